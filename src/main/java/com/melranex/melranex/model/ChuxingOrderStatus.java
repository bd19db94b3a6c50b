/*
 * Carries one status snapshot as mutable properties: an int status with a string form, the
 * driver's position and motion readings, and three float amounts. Getters and setters only read
 * and overwrite fields. Nothing keeps status_format in step with status, or totalamount in step
 * with the other amounts. It is Serializable, so the whole snapshot can be passed or stored as one
 * object.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class ChuxingOrderStatus implements Serializable {
    /**
     * status and status_format are set separately, so a caller that changes one must change the
     * other itself.
     */
    private int status;
    private String status_format;
    /**
     * driverlat and driverlng are doubles that start at 0.0, so an unset position reads as 0, 0
     * and not as missing.
     */
    private double driverlat;
    private double driverlng;
    /**
     * Accuracy, speed and bearing are floats while altitude is a double; this class fixes no units
     * for any of them.
     */
    private float driveraccuracy;
    private double driveraltitude;
    private float driverspeed;
    private float driverbearing;
    /**
     * Each amount is stored as given; setting distanceamount or timeamount leaves totalamount
     * unchanged.
     */
    private float distanceamount;
    private float timeamount;
    private float totalamount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_format() {
        return status_format;
    }

    public void setStatus_format(String status_format) {
        this.status_format = status_format;
    }

    public double getDriverlat() {
        return driverlat;
    }

    public void setDriverlat(double driverlat) {
        this.driverlat = driverlat;
    }

    public double getDriverlng() {
        return driverlng;
    }

    public void setDriverlng(double driverlng) {
        this.driverlng = driverlng;
    }

    public float getDriveraccuracy() {
        return driveraccuracy;
    }

    public void setDriveraccuracy(float driveraccuracy) {
        this.driveraccuracy = driveraccuracy;
    }

    public double getDriveraltitude() {
        return driveraltitude;
    }

    public void setDriveraltitude(double driveraltitude) {
        this.driveraltitude = driveraltitude;
    }

    public float getDriverspeed() {
        return driverspeed;
    }

    public void setDriverspeed(float driverspeed) {
        this.driverspeed = driverspeed;
    }

    public float getDriverbearing() {
        return driverbearing;
    }

    public void setDriverbearing(float driverbearing) {
        this.driverbearing = driverbearing;
    }

    public float getDistanceamount() {
        return distanceamount;
    }

    public void setDistanceamount(float distanceamount) {
        this.distanceamount = distanceamount;
    }

    public float getTimeamount() {
        return timeamount;
    }

    public void setTimeamount(float timeamount) {
        this.timeamount = timeamount;
    }

    public float getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(float totalamount) {
        this.totalamount = totalamount;
    }
}
