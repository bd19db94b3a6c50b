/*
 * Response model whose data field carries a single USERID value.
 */
package com.melranex.melranex.model;

public class RegistInfo extends BaseResponse {
	private USERID data;

	public USERID getData() {
		return data;
	}

	public void setData(USERID data) {
		this.data = data;
	}
}
