/*
 * Response model whose data field carries a list of OrderMessage entries, null unless set.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

/**
 * 订单消息返回Response
 *
 */
public class OrderMessageResponse extends BaseResponse {
	private ArrayList<OrderMessage> data;

	public ArrayList<OrderMessage> getData() {
		return data;
	}

	public void setData(ArrayList<OrderMessage> data) {
		this.data = data;
	}
}
