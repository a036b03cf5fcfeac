/*
 * Single callback, onChange, that hands an int value to implementers.
 */
package com.jalbetra.interfaces;

public interface ShipMethodChange {

	public void onChange(int value);

}
