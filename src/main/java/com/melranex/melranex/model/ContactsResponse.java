/*
 * Response model that adds a Contacts list in its data field to what BaseResponse carries; the
 * list is null unless it is set.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

/**
 * 通讯录返回
 *
 */
public class ContactsResponse extends BaseResponse {
	private ArrayList<Contacts> data;

	public ArrayList<Contacts> getData() {
		return data;
	}

	public void setData(ArrayList<Contacts> data) {
		this.data = data;
	}
}
