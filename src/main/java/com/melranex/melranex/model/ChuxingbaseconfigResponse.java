package com.melranex.melranex.model;

/** The reply with the ride base config of a city. */
public class ChuxingbaseconfigResponse {
    private boolean success;
    private Chuxingbaseconfig data;

    public boolean isSuccess() {
        return success;
    }

    public Chuxingbaseconfig getData() {
        return data;
    }
}
