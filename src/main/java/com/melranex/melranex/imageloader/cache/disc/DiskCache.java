/*
 * Adds no members, so any implementation must provide every DiscCacheAware method.
 */
package com.melranex.melranex.imageloader.cache.disc;

public interface DiskCache extends DiscCacheAware {
}
