/*
 * Status and message fields that a parser fills. They start at 0 and null, so an object nobody
 * filled reads as a failure with no message.
 */
package com.jalbetra.entity;

/**
 * Status and message of a server answer. A status of 0 means failure; the message is in error.
 */
public class Response {
	int status;
	String error;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
