/*
 * A Serializable record of one named entry with an int id and a string index, read and written
 * through plain accessors.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A region with the index letter it is grouped under. */
public class Diqu implements Serializable {
    private int id;
    private String name;
    /**
     * index is a string with no length check, so a grouping key of any length, or null, can be
     * stored.
     */
    private String index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
