package com.melranex.melranex.model;

/** The WeChat sign-in token; logging out clears it. */
public class WXAccess_Token {
    private String token;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
