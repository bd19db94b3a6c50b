/*
 * Plain holder of three String fields, caozuoren, shijian and jindu, plus a boolean isok that
 * defaults to false. Unlike the response models, it extends nothing and is not Serializable.
 */
package com.melranex.melranex.model;

public class OrderJindu {
	private String caozuoren;
	private String shijian;
	private String jindu;
	private boolean isok;
	public boolean isIsok() {
		return isok;
	}
	public void setIsok(boolean isok) {
		this.isok = isok;
	}
	public String getCaozuoren() {
		return caozuoren;
	}
	public void setCaozuoren(String caozuoren) {
		this.caozuoren = caozuoren;
	}
	public String getShijian() {
		return shijian;
	}
	public void setShijian(String shijian) {
		this.shijian = shijian;
	}
	public String getJindu() {
		return jindu;
	}
	public void setJindu(String jindu) {
		this.jindu = jindu;
	}
	
	
}
