package com.melranex.melranex.model;

/** How many unread messages there are of one kind. */
public class Tongji {
    private int counts;

    public int getCounts() {
        return counts;
    }
}
