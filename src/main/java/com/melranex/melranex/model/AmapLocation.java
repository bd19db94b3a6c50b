/*
 * A mutable holder for one location reading. It has seven address strings, latitude, longitude and
 * altitude as doubles, accuracy, bearing and speed as floats, and an int istrace. Each field has a
 * one-line getter and setter that copies the value without checks.
 */
package com.melranex.melranex.model;

/** The device's last location fix, as the app keeps and uploads it. */
public class AmapLocation {
    /**
     * istrace is an int that defaults to 0, and no code here limits it to particular values.
     */
    private int istrace;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetnumber;
    private String citycode;
    private String address;
    /**
     * lat and lng are primitives, so an object never filled reads as 0.0, 0.0, which cannot be
     * told apart from a real reading at that point.
     */
    private double lat;
    private double lng;
    /**
     * accuracy, bearing and speed are floats while altitude is a double, so passing a double into
     * those three setters needs an explicit cast.
     */
    private float accuracy;
    private double altitude;
    private float bearing;
    private float speed;

    public int getIstrace() { return istrace; }
    public void setIstrace(int istrace) { this.istrace = istrace; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetnumber() { return streetnumber; }
    public void setStreetnumber(String streetnumber) { this.streetnumber = streetnumber; }
    public String getCitycode() { return citycode; }
    public void setCitycode(String citycode) { this.citycode = citycode; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public float getBearing() { return bearing; }
    public void setBearing(float bearing) { this.bearing = bearing; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
}
