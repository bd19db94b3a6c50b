/*
 * Contract for turning an image URI into a file name string.
 */
package com.melranex.melranex.imageloader.cache.disc.naming;

public interface FileNameGenerator {
    String generate(String imageUri);
}
