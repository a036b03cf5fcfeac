/*
 * Declares one boolean query, isSection, that every implementer must supply; nothing here defines
 * what it returns.
 */
package com.jalbetra.entity;

public interface Item {

	public boolean isSection();
}
