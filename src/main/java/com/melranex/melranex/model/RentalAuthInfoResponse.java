package com.melranex.melranex.model;

/** The reply with my rental verification states. */
public class RentalAuthInfoResponse extends BaseResponse {
    private boolean success;
    private RentalAuthInfo data;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public RentalAuthInfo getData() {
        return data;
    }
}
