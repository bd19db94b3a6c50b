/*
 * Response model that holds a CarListItem list in the field CarList and exposes it through
 * getMyCarList and setMyCarList.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

public class MyCarList extends BaseResponse {

	private ArrayList<CarListItem> CarList;

	public ArrayList<CarListItem> getMyCarList() {
		return CarList;
	}

	public void setMyCarList(ArrayList<CarListItem> myCarList) {
		CarList = myCarList;
	}
}
