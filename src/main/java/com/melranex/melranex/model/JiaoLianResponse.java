/*
 * Response model whose data field carries one JiaoLian record, made of three String fields and an
 * int online value; both classes are Serializable.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class JiaoLianResponse extends BaseResponse implements Serializable{
	private JiaoLian data;
	public JiaoLian getData() {
		return data;
	}
	public void setData(JiaoLian data) {
		this.data = data;
	}

	/**
	 * JiaoLian is a non-static inner class, so each instance keeps a hidden reference to its
	 * enclosing response, and serializing it writes that response too.
	 */
	public class JiaoLian implements Serializable{
		private String jialing;
		private String biansu;
		private int online;
		private String car_model;
		
		public String getJialing() {
			return jialing;
		}
		public void setJialing(String jialing) {
			this.jialing = jialing;
		}
		public String getBiansu() {
			return biansu;
		}
		public void setBiansu(String biansu) {
			this.biansu = biansu;
		}
		public int getOnline() {
			return online;
		}
		public void setOnline(int online) {
			this.online = online;
		}
		public String getCar_model() {
			return car_model;
		}
		public void setCar_model(String car_model) {
			this.car_model = car_model;
		}
		
		
	}
}
