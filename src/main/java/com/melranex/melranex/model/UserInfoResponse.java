package com.melranex.melranex.model;

/** The reply to a registration or a password login: the flag, the message and the user. */
public class UserInfoResponse {
    private boolean success;
    private String message;
    private UserInfo data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getData() {
        return data;
    }
}
