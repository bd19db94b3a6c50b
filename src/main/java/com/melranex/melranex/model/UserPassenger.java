/*
 * Holds one passenger's int id, passenger_name and passenger_mobile.
 */
package com.melranex.melranex.model;

/** A passenger I book trips for. */
public class UserPassenger {
    private int id;
    private String passenger_name;
    /**
     * passenger_mobile is a String, so leading zeros and symbols are kept as entered, and its
     * format is not checked.
     */
    private String passenger_mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_mobile() {
        return passenger_mobile;
    }

    public void setPassenger_mobile(String passenger_mobile) {
        this.passenger_mobile = passenger_mobile;
    }
}
