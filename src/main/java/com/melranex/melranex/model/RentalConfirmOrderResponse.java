package com.melranex.melranex.model;

/** The reply with what a rental between two stores would be. */
public class RentalConfirmOrderResponse extends BaseResponse {
    private boolean success;
    private RentalConfirmOrder data;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public RentalConfirmOrder getData() {
        return data;
    }
}
