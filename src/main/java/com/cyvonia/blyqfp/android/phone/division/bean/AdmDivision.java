/*
 * Holds the name of one administrative division, immutable after construction.
 */
package com.cyvonia.blyqfp.android.phone.division.bean;

/** 行政区划（村）。 */
public class AdmDivision {
	private String name;

	public AdmDivision(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
