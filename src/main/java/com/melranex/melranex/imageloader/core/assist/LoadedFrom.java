/*
 * Records whether an image came from the network, the disc cache or the memory cache.
 */
package com.melranex.melranex.imageloader.core.assist;

public enum LoadedFrom {

    NETWORK,

    DISC_CACHE,

    MEMORY_CACHE
}
