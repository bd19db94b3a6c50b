/*
 * Two queue orders for processing work, first-in-first-out or last-in-first-out.
 */
package com.melranex.melranex.imageloader.core.assist;

public enum QueueProcessingType {

    FIFO, LIFO
}
