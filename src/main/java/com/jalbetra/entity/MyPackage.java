/*
 * Wraps two non-static inner classes: a package record with its type, expiry date and allowed and
 * used counts, and a response holder that pairs a list of those records with status and message
 * strings. Because both are inner classes, creating one needs an enclosing instance, as in new
 * MyPackage().new Package(). All their fields are public and also have setters, so either route
 * can change them.
 */
package com.jalbetra.entity;

import java.util.List;

public class MyPackage {

	/**
	 * Inside MyPackage, the simple name Package means this class and shadows java.lang.Package.
	 */
	public class Package {
		public String curr_pack_id;
		public String pac_free;
		public String pac_title;
		public String pac_type;
		public String curr_exp_date;

		public String getCurr_pack_id() {
			return curr_pack_id;
		}

		public void setCurr_pack_id(String curr_pack_id) {
			this.curr_pack_id = curr_pack_id;
		}

		public String getPac_free() {
			return pac_free;
		}

		public void setPac_free(String pac_free) {
			this.pac_free = pac_free;
		}

		public String getPac_title() {
			return pac_title;
		}

		public void setPac_title(String pac_title) {
			this.pac_title = pac_title;
		}

		public String getPac_type() {
			return pac_type;
		}

		public void setPac_type(String pac_type) {
			this.pac_type = pac_type;
		}

		public String getCurr_exp_date() {
			return curr_exp_date;
		}

		public void setCurr_exp_date(String curr_exp_date) {
			this.curr_exp_date = curr_exp_date;
		}

		/**
		 * The allowed and used counts are Strings, so a remaining count must be parsed first; for
		 * example, allowed "10" and used "3" give 10 - 3 = 7.
		 */
		public String curr_allow_upload_count;
		public String curr_used_upload_count;
		public String curr_allow_higher_count;
		public String curr_used_higher_count;
		public String curr_allow_push_count;
		public String curr_used_push_count;

		public String getCurr_allow_upload_count() {
			return curr_allow_upload_count;
		}

		public void setCurr_allow_upload_count(String curr_allow_upload_count) {
			this.curr_allow_upload_count = curr_allow_upload_count;
		}

		public String getCurr_used_upload_count() {
			return curr_used_upload_count;
		}

		public void setCurr_used_upload_count(String curr_used_upload_count) {
			this.curr_used_upload_count = curr_used_upload_count;
		}

		public String getCurr_allow_higher_count() {
			return curr_allow_higher_count;
		}

		public void setCurr_allow_higher_count(String curr_allow_higher_count) {
			this.curr_allow_higher_count = curr_allow_higher_count;
		}

		public String getCurr_used_higher_count() {
			return curr_used_higher_count;
		}

		public void setCurr_used_higher_count(String curr_used_higher_count) {
			this.curr_used_higher_count = curr_used_higher_count;
		}

		public String getCurr_allow_push_count() {
			return curr_allow_push_count;
		}

		public void setCurr_allow_push_count(String curr_allow_push_count) {
			this.curr_allow_push_count = curr_allow_push_count;
		}

		public String getCurr_used_push_count() {
			return curr_used_push_count;
		}

		public void setCurr_used_push_count(String curr_used_push_count) {
			this.curr_used_push_count = curr_used_push_count;
		}

	}

	public class RootObject {
		/**
		 * The capitalized field name lets setPackages assign it without this.; the getter returns
		 * the stored list itself, not a copy.
		 */
		public List<Package> Packages;
		public String status;
		public String msg;

		public List<Package> getPackages() {
			return Packages;
		}

		public void setPackages(List<Package> packages) {
			Packages = packages;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
