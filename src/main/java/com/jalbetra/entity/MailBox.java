/*
 * Pairs the unread count with the mail list. Each is set on its own, so nothing ties count to the
 * size of mails.
 */
package com.jalbetra.entity;

import java.util.ArrayList;

/**
 * count is the number of unread mails the server reported; mails stays null until set.
 */
public class MailBox {
	int count;
	ArrayList<Mail> mails;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<Mail> getMails() {
		return mails;
	}

	public void setMails(ArrayList<Mail> mails) {
		this.mails = mails;
	}
}
