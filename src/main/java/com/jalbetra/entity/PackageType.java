/*
 * Groups two data classes for a package listing: RootObject carries a status, a message and a list
 * of Package entries, and each Package carries one package's id, type, title, duration, price and
 * allowance counts. Both are inner, non-static classes, so creating one needs an enclosing
 * PackageType instance, as in new PackageType().new Package(). Every value is a public String
 * reachable both directly and through its getter and setter.
 */
package com.jalbetra.entity;

import java.util.List;

public class PackageType {

    /**
     * Being a non-static inner class, each Package holds a hidden reference to the PackageType
     * that created it and cannot be built without one.
     */
    public class Package {
        /**
         * These fields are public, so code can change them directly without going through the
         * setters below; both routes touch the same field.
         */
        public String pac_id;
        public String pac_type;
        public String pac_title;
        public String pac_duration;
        /**
         * Price, duration and the allowance counts are text, so comparing or adding them needs
         * parsing first; for example the strings "10" and "9" compare with "10" as the smaller.
         */
        public String pac_price;
        public String pac_allow_upload_count;
        public String pac_allow_higher_count;
        public String pac_allow_pushmsg_count;
        /**
         * Kept as text rather than a boolean, so callers must decide which string values count as
         * true.
         */
        public String pac_get_next_month_free;


        /**
         * @return The pac_id
         */
        public String getPac_id() {
            return pac_id;
        }

        /**
         * @param pac_id The pac_id
         */
        public void setPac_id(String pac_id) {
            this.pac_id = pac_id;
        }

        /**
         * @return The pac_type
         */
        public String getPac_type() {
            return pac_type;
        }

        /**
         * @param pac_type The pac_type
         */
        public void setPac_type(String pac_type) {
            this.pac_type = pac_type;
        }

        /**
         * @return The pac_title
         */
        public String getPac_title() {
            return pac_title;
        }

        /**
         * @param pac_title The pac_title
         */
        public void setPac_title(String pac_title) {
            this.pac_title = pac_title;
        }

        /**
         * @return The pac_duration
         */
        public String getPac_duration() {
            return pac_duration;
        }

        /**
         * @param pac_duration The pac_duration
         */
        public void setPac_duration(String pac_duration) {
            this.pac_duration = pac_duration;
        }

        /**
         * @return The pac_price
         */
        public String getPac_price() {
            return pac_price;
        }

        /**
         * @param pac_price The pac_price
         */
        public void setPac_price(String pac_price) {
            this.pac_price = pac_price;
        }

        /**
         * @return The pac_allow_upload_count
         */
        public String getPac_allow_upload_count() {
            return pac_allow_upload_count;
        }

        /**
         * @param pac_allow_upload_count The pac_allow_upload_count
         */
        public void setPac_allow_upload_count(String pac_allow_upload_count) {
            this.pac_allow_upload_count = pac_allow_upload_count;
        }

        /**
         * @return The pac_allow_higher_count
         */
        public String getPac_allow_higher_count() {
            return pac_allow_higher_count;
        }

        /**
         * @param pac_allow_higher_count The pac_allow_higher_count
         */
        public void setPac_allow_higher_count(String pac_allow_higher_count) {
            this.pac_allow_higher_count = pac_allow_higher_count;
        }

        /**
         * @return The pac_allow_pushmsg_count
         */
        public String getPac_allow_pushmsg_count() {
            return pac_allow_pushmsg_count;
        }

        /**
         * @param pac_allow_pushmsg_count The pac_allow_pushmsg_count
         */
        public void setPac_allow_pushmsg_count(String pac_allow_pushmsg_count) {
            this.pac_allow_pushmsg_count = pac_allow_pushmsg_count;
        }

        /**
         * @return The pac_get_next_month_free
         */
        public String getPac_get_next_month_free() {
            return pac_get_next_month_free;
        }

        /**
         * @param pac_get_next_month_free The pac_get_next_month_free
         */
        public void setPac_get_next_month_free(String pac_get_next_month_free) {
            this.pac_get_next_month_free = pac_get_next_month_free;
        }

    }

    /**
     * Wraps the list of packages with the status and message strings; like Package it needs an
     * enclosing PackageType instance to be created.
     */
    public class RootObject {

        /**
         * Null until set; getPackages returns this same list object, so changes to the returned
         * list change the one held here.
         */
        public List<Package> Packages;
        /**
         * Status and message are stored as given; nothing here checks the status before the
         * package list is read.
         */
        public String status;
        public String msg;

        /**
         * @return The Packages
         */
        public List<Package> getPackages() {
            return Packages;
        }

        /**
         * @param Packages The Packages
         */
        public void setPackages(List<Package> Packages) {
            this.Packages = Packages;
        }

        /**
         * @return The status
         */
        public String getStatus() {
            return status;
        }

        /**
         * @param status The status
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * @return The msg
         */
        public String getMsg() {
            return msg;
        }

        /**
         * @param msg The msg
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }

    }
}
