/*
 * A bank's id and name, set in the constructor and only read afterwards.
 */
package com.jalbetra.entity;

/**
 * The id is kept as text; the placeholder entry of a bank list has id "0".
 */
public class BankItem {
	String id, name;

	public BankItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
