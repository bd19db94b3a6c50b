package com.melranex.melranex.model;

/** The logged-in user, as the server sends it at login and as it is saved locally. */
public class UserInfo {
    private int userid;
    private String token;

    public int getUserid() { return userid; }
    public void setUserid(int userid) { this.userid = userid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
