package com.melranex.melranex.model;

public class Region {
    private int region_id;
    private String region_name;
    private boolean haschild;

    public int getRegion_id() { return region_id; }
    public String getRegion_name() { return region_name; }
    public boolean isHaschild() { return haschild; }
}
