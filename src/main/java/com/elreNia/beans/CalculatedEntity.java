/*
 * Pairs a Unit with a number kept as text and parses it on demand. A non-numeric value makes the
 * float and double getters throw NumberFormatException.
 */
package com.elreNia.beans;

public class CalculatedEntity {

    private Unit unit;
    private String value;

    public CalculatedEntity(Unit unit, String value) {
        this.unit = unit;
        this.value = value;
    }

    public Unit getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public float getFloatValue() {
        return Float.parseFloat(value);
    }

	public double getDoubleValue() {
		return Double.parseDouble(value);
	}
}
