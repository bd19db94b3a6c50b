/*
 * Holds a price breakdown as mutable float fields: distance and duration, several component
 * amounts, a total, a dispatching amount, a discount, a final amount and a url. Each setter stores
 * its value unchanged. No method sums the components or applies the discount, so whoever fills the
 * object must keep totalamount, discount and amount consistent. getCost and getAmount both read
 * the single amount field.
 */
package com.melranex.melranex.model;

public class ExpPrice {
    private float distance;
    private float duration;
    private float timeamount;
    private float distanceamount;
    private float nightamount;
    private float longdistanceamount;
    private float peaktimeamount;
    private float xingchengamount;
    private float ewaiamount;
    /**
     * totalamount and amount are separate fields; for example, setTotalamount(30f) with
     * setDiscount(5f) leaves amount at 0, not 25.
     */
    private float totalamount;
    private float dispatchingamount;
    /**
     * Stored as given and never applied to any amount in this class.
     */
    private float discount;
    private float amount;
    /**
     * Null until set.
     */
    private String url;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getTimeamount() {
        return timeamount;
    }

    public void setTimeamount(float timeamount) {
        this.timeamount = timeamount;
    }

    public float getDistanceamount() {
        return distanceamount;
    }

    public void setDistanceamount(float distanceamount) {
        this.distanceamount = distanceamount;
    }

    public float getNightamount() {
        return nightamount;
    }

    public void setNightamount(float nightamount) {
        this.nightamount = nightamount;
    }

    public float getLongdistanceamount() {
        return longdistanceamount;
    }

    public void setLongdistanceamount(float longdistanceamount) {
        this.longdistanceamount = longdistanceamount;
    }

    public float getPeaktimeamount() {
        return peaktimeamount;
    }

    public void setPeaktimeamount(float peaktimeamount) {
        this.peaktimeamount = peaktimeamount;
    }

    public float getXingchengamount() {
        return xingchengamount;
    }

    public void setXingchengamount(float xingchengamount) {
        this.xingchengamount = xingchengamount;
    }

    public float getEwaiamount() {
        return ewaiamount;
    }

    public void setEwaiamount(float ewaiamount) {
        this.ewaiamount = ewaiamount;
    }

    public float getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(float totalamount) {
        this.totalamount = totalamount;
    }

    public float getDispatchingamount() {
        return dispatchingamount;
    }

    public void setDispatchingamount(float dispatchingamount) {
        this.dispatchingamount = dispatchingamount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /** The estimated fare: the amount the server computed. */
    public float getCost() {
        // Reads the same field as getAmount(), so after setAmount(12.5f) both return 12.5.
        return amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
