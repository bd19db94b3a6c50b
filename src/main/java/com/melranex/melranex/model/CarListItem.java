/*
 * A Serializable record of one car, with int id, userid and model_id plus strings for chepai,
 * car_model, car_number, birth, addtime and logo. Each field sits behind a plain getter and
 * setter.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/**
 * Every field is an int or a String, so default Java serialization handles it with no extra code.
 */
public class CarListItem implements Serializable {
    private int id;
    private String chepai;
    private int userid;
    private String car_model;
    private String car_number;
    /**
     * birth and addtime are plain strings, and nothing here parses them as dates, so their format
     * is whatever was stored.
     */
    private String birth;
    private String addtime;
    private String logo;
    /**
     * model_id is an int kept beside the car_model string, and each setter changes its own field,
     * so nothing keeps the two in step.
     */
    private int model_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChepai() {
        return chepai;
    }

    public void setChepai(String chepai) {
        this.chepai = chepai;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getModel_id() {
        return model_id;
    }

    public void setModel_id(int model_id) {
        this.model_id = model_id;
    }
}
