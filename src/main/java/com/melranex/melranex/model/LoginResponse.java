package com.melranex.melranex.model;

public class LoginResponse extends BaseResponse {

    /**
     * This field has the same name as its type; in setUserInfo, UserInfo refers to the field.
     */
    private UserInfo UserInfo;

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    /** The same user: the profile screens call it so. */
    public UserInfo getdUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        UserInfo = userInfo;
    }


}
