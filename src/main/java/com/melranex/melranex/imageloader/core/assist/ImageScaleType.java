/*
 * Six ways a decoded image may be scaled; the constants carry no data or behaviour.
 */
package com.melranex.melranex.imageloader.core.assist;

public enum ImageScaleType {

    NONE,

    NONE_SAFE,

    IN_SAMPLE_POWER_OF_2,

    IN_SAMPLE_INT,

    EXACTLY,

    EXACTLY_STRETCHED
}
