/*
 * Response model that holds a Shoucang list in the field shoucanglists, rather than in a data
 * field as most sibling responses do.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

public class ShoucangResponse extends BaseResponse {
	private ArrayList<Shoucang> shoucanglists;

	public ArrayList<Shoucang> getShoucanglists() {
		return shoucanglists;
	}

	public void setShoucanglists(ArrayList<Shoucang> shoucanglists) {
		this.shoucanglists = shoucanglists;
	}

}
