/*
 * Offers fixed shared Unit instances for byte sizes (B, KB, MB, GB) and for bit and byte rates per
 * second.
 */
package com.elreNia.beans;

public class Unit {

	public static final Unit UNIT_B = new Unit("B");
	public static final Unit UNIT_GB = new Unit("GB");
	public static final Unit UNIT_MB = new Unit("MB");
	public static final Unit UNIT_KB = new Unit("KB");

	public static final Unit UNIT_Mb = new Unit("Mb/s");
	public static final Unit UNIT_Kb = new Unit("Kb/s");
	public static final Unit UNIT_Gb = new Unit("Gb/s");

	public static final Unit UNIT_MBS = new Unit("MB/s");
	public static final Unit UNIT_KBS = new Unit("KB/s");
	public static final Unit UNIT_GBS = new Unit("GB/s");

	private String unit;

	/**
	 * Package-private, so code outside this package can only use the shared constants.
	 */
	Unit(String unit) {
		this.unit = unit;
	}

	/**
	 * equals is not overridden, so these checks compare identity. Only the shared constant
	 * matches, never another Unit built with the same name.
	 */
	public boolean isMbitS() {
		return this.equals(UNIT_Mb);
	}

	public String getName() {
		return this.unit;
	}

	public boolean isGB() {
		return this.equals(UNIT_GB);
	}

	public boolean isMB() {
		return this.equals(UNIT_MB);
	}
	
	public boolean isKB() {
		return this.equals(UNIT_KB);
	}
	
}
