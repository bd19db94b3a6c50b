/*
 * Holds one car's id, brand, model, two description strings and a thumb, all as plain properties.
 * It is serializable because every field is an int or a String.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A car of a rental store. */
public class RentalCar implements Serializable {
    private int id;
    private String brand;
    private String model;
    /**
     * desc and desc2 are two independent free-text fields that nothing here combines or orders.
     * Either reads null until set.
     */
    private String desc;
    private String desc2;
    private String thumb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
