/*
 * Serializable holder of public place fields: four text fields that default to empty strings, lat
 * and lng held as strings that default to "0", and a float alt.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class Location implements Serializable {

	private static final long serialVersionUID = -3959117147664466166L;

	public String province = "";

	public String city = "";
	
	public String name = "";
	
	public String country = "";

	public String lat = "0";
	
	public String lng = "0";
	
	public float alt;

}
