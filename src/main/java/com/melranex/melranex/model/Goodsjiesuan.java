/*
 * Serializable holder for the values of a single checkout, covering the address, the goods, the
 * pricing figures and the delivery details. It only stores these values, so the amount due is
 * never worked out here from the price, quantity, discount and fee. Callers must set each value
 * themselves.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class Goodsjiesuan implements Serializable{
	private Address defaultaddress;
	private Goods goods;
	private boolean isrealgoods;// 是否是实物
	private String shippingname;// 配送方式
	/**
	 * Money values are float, so sums built from them can carry rounding error.
	 */
	private float goodsprice;// 商品价格
	/**
	 * A plain int with no check, so zero or negative quantities are accepted.
	 */
	private int number;// 商品数量
	private float discount;// 折扣
	private float shipping_fee;// 配送费用
	private float amount;// 应付款金额
	/**
	 * Kept as a String with no format check.
	 */
	private String smsphone;
	
	public Address getDefaultaddress() {
		return defaultaddress;
	}
	public void setDefaultaddress(Address defaultaddress) {
		this.defaultaddress = defaultaddress;
	}
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public String getShippingname() {
		return shippingname;
	}
	public void setShippingname(String shippingname) {
		this.shippingname = shippingname;
	}
	public float getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(float goodsprice) {
		this.goodsprice = goodsprice;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public float getDiscount() {
		return discount;
	}
	public void setDiscount(float discount) {
		this.discount = discount;
	}
	public float getShipping_fee() {
		return shipping_fee;
	}
	public void setShipping_fee(float shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public boolean isrealgoods() {
		return isrealgoods;
	}
	public void setIsrealgoods(boolean isrealgoods) {
		this.isrealgoods = isrealgoods;
	}
	public String getSmsphone() {
		return smsphone;
	}
	public void setSmsphone(String smsphone) {
		this.smsphone = smsphone;
	}
	
	
}
