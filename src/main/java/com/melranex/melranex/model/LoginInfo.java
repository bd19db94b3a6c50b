/*
 * Mutable holder for a login session: an access token, its expiry as both a string and a long, an
 * external id, a login type code and a nickname.
 */
package com.melranex.melranex.model;

public class LoginInfo {
    /**
     * Codes for login_type; setLoginType accepts any int, not only these three.
     */
    public static final int LOGIN_TYPE_OFFICAL = 100;
    public static final int LOGIN_TYPE_WEIBO = 101;
    public static final int LOGIN_TYPE_QQ = 102;

    private String access_token;
    /**
     * Kept as text and separate from expires_time; nothing here converts one into the other or
     * keeps them in step.
     */
    private String expires_in;
    private String other_id;
    private int login_type;
    private String nick_name;
    private long expires_time;

    public String getAccessToken(){
        return access_token;
    }
    public void setAccessToken(String access_token){
        this.access_token = access_token;
    }

    public String getExpires(){
        return expires_in;
    }
    public void setExpires(String expires_in){
        this.expires_in = expires_in;
    }

    public String getOtherId(){
        return other_id;
    }
    /**
     * The parameter is named uid, but it is stored in other_id.
     */
    public void setOtherId(String uid){
        other_id =uid;
    }

    public int getLoginType(){
        return login_type;
    }
    public void setLoginType(int login_type){
        this.login_type = login_type;

    }

    public long getExpires_time() {
        return expires_time;
    }

    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    public String getNickName() {
        return nick_name;
    }

    public void setNickName(String nick_name) {
        this.nick_name = nick_name;
    }


}
