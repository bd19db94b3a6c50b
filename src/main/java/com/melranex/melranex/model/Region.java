/*
 * Holds one node of the region tree: int region_id, String region_name and a haschild flag. The
 * whole node is serializable.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A region of the address tree (province, city, county). */
public class Region implements Serializable {
    private int region_id;
    private String region_name;
    /**
     * haschild reads false until set, so a walk down the tree stops at any node whose flag was
     * never filled.
     */
    private boolean haschild;

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }
}
