/*
 * Holds the user's profile and session values: userid, gender and islock as ints, the rest as
 * Strings. Only userid, uid, token, mobile, nickname, avatar, gender and photovisition have
 * setters. username, grade, share_code, location, chexing and signature can be read but not
 * changed through this class.
 */
package com.melranex.melranex.model;

/** The logged-in user, as the server sends it at login and as it is saved locally. */
public class UserInfo {
    /**
     * userid is an int and uid a String; they are two separate fields with nothing here linking
     * them.
     */
    private int userid;
    private String uid;
    private String token;
    private String mobile;
    private String nickname;
    private String avatar;
    private String username;
    private String grade;
    private String share_code;
    private int gender;
    /**
     * islock has a getter but no setter, so local code cannot clear the lock through this class.
     */
    private int islock;
    private String lat;
    private String lng;
    private String address;
    private String photovisition;
    private String chexing;
    private String signature;

    public int getUserid() { return userid; }
    public void setUserid(int userid) { this.userid = userid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getUsername() { return username; }
    public String getGrade() { return grade; }
    /**
     * Reads share_code, though the getter name drops the field's underscore, unlike getters such
     * as getProfile_jishi_image_url.
     */
    public String getSharecode() { return share_code; }
    /** 1 male, 0 female. */
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    /** 1 when the account is locked or its login has expired. */
    public int getIslock() { return islock; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getAddress() { return address; }
    /** Changes with each avatar upload. */
    public String getPhotovisition() { return photovisition; }
    public void setPhotovisition(String photovisition) { this.photovisition = photovisition; }
    public String getChexing() { return chexing; }
    public String getSignature() { return signature; }
}
