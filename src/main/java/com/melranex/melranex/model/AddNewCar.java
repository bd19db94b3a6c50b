package com.melranex.melranex.model;

/** The reply to adding a car: the flag and message, and the car as saved. */
public class AddNewCar extends BaseResponse {
    private CarListItem CarList;

    public CarListItem getCarList() {
        return CarList;
    }

    public void setCarList(CarListItem carList) {
        CarList = carList;
    }
}
