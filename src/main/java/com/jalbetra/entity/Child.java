/*
 * Holds one child's id, gender and birth date, set by the constructor, plus an initial that is set
 * only through its setter.
 */
package com.jalbetra.entity;

public class Child {
	public String getChild_intial() {
		return child_intial;
	}

	public void setChild_intial(String child_intial) {
		this.child_intial = child_intial;
	}

	String child_gender, child_birthdate, child_intial;

	/**
	 * child_intial is not set here, so it stays null until setChild_intial is called.
	 */
	public Child(int id, String gen, String dob) {
		child_id = id;
		child_gender = gen;
		child_birthdate = dob;
	}

	int child_id;

	public String getChild_gender() {
		return child_gender;
	}

	public void setChild_gender(String child_gender) {
		this.child_gender = child_gender;
	}

	/**
	 * Reads child_birthdate, so the bean property seen through this getter is child_dob.
	 */
	public String getChild_dob() {
		return child_birthdate;
	}

	public void setChild_dob(String child_dob) {
		this.child_birthdate = child_dob;
	}

	public int getChild_id() {
		return child_id;
	}

	public void setChild_id(int child_id) {
		this.child_id = child_id;
	}

}
