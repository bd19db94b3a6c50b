/*
 * Deprecated generic cache contract that stores, looks up, drops and lists values of type V under
 * keys of type K.
 */
package com.melranex.melranex.imageloader.cache.memory;

import java.util.Collection;

@Deprecated
public interface MemoryCacheAware<K, V> {
    boolean put(K key, V value);

    V get(K key);

    V remove(K key);

    Collection<K> keys();

    void clear();
}
