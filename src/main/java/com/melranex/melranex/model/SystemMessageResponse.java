/*
 * Response model whose data field carries a list of SystemMessage entries, null unless set.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

/**
 * 系统消息返回Response
 *
 */
public class SystemMessageResponse extends BaseResponse {
	private ArrayList<SystemMessage> data;

	public ArrayList<SystemMessage> getData() {
		return data;
	}

	public void setData(ArrayList<SystemMessage> data) {
		this.data = data;
	}
}
