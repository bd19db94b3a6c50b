package com.melranex.melranex.model;

import java.io.Serializable;

/** An insurance company a quote request can name; logo is a full URL. */
public class Baoxiangongsi implements Serializable {
    private int id;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
