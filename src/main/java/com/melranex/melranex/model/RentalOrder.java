/*
 * Serializable record of one rental order: a numeric id and a text serial, the car's brand, model
 * and number, pick-up and return store names, addresses and times, a numeric status with its
 * separate text form, an order type and two store objects.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class RentalOrder  implements Serializable {

    /**
     * order_id and order_sn are two separate identifiers; neither is checked against the other.
     */
    private int order_id;
    private String order_sn;
    private String brand;
    private String model;
    private String carnumber;
    private String quche_mendian;
    private String quche_address;
    /**
     * Times are kept as raw strings; nothing here parses them or requires the return to follow the
     * pick-up.
     */
    private String quche_time;
    private String huanche_mendian;
    private String huanche_address;
    private String huanche_time;
    /**
     * The numeric status and status_format are stored independently, so setting one does not
     * change the other.
     */
    private int status;
    private String status_format;
    private String order_type;
    /** The two stores of the rental, for booking the same rental again. */
    private RentalStore quche_store;
    private RentalStore huanche_store;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getQuche_mendian() {
        return quche_mendian;
    }

    public void setQuche_mendian(String quche_mendian) {
        this.quche_mendian = quche_mendian;
    }

    public String getQuche_address() {
        return quche_address;
    }

    public void setQuche_address(String quche_address) {
        this.quche_address = quche_address;
    }

    /**
     * The getters follow a different order from the fields, but each one still returns its own
     * field.
     */
    public String getHuanche_time() {
        return huanche_time;
    }

    public void setHuanche_time(String huanche_time) {
        this.huanche_time = huanche_time;
    }

    public String getHuanche_mendian() {
        return huanche_mendian;
    }

    public void setHuanche_mendian(String huanche_mendian) {
        this.huanche_mendian = huanche_mendian;
    }

    public String getHuanche_address() {
        return huanche_address;
    }

    public void setHuanche_address(String huanche_address) {
        this.huanche_address = huanche_address;
    }

    public String getQuche_time() {
        return quche_time;
    }

    public void setQuche_time(String quche_time) {
        this.quche_time = quche_time;
    }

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

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Only read access is offered for the two stores; nothing in this class assigns them, so both
     * read as null until written from outside.
     */
    public RentalStore getQuche_store() {
        return quche_store;
    }

    public RentalStore getHuanche_store() {
        return huanche_store;
    }
}
