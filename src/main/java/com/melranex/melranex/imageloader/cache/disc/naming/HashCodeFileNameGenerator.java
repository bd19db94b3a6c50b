/*
 * Names a file by the URI's decimal String.hashCode, so a name can be negative, such as "-123",
 * and two different URIs can get the same name.
 */
package com.melranex.melranex.imageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
