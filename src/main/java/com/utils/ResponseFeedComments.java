/*
 * Describes the shape of a feed comments response: a RootObject holding a status, a message and a
 * list of FeedComment entries. Both types are inner classes rather than static ones, so creating
 * either directly needs an instance of the outer class. All fields are public and also have
 * matching getters and setters, so the data can be read or changed either way.
 */
package com.utils;

import java.util.List;

public class ResponseFeedComments {

    /**
     * One comment entry. Every field is a plain string, including the creation time and the delete
     * flag, so no parsing or type checking happens here.
     */
    public  class FeedComment {
        public String comment_text;
        public String member_name;
        public String member_image;
        public String time_created;
        public String mem_id;
        public String mem_is_delete;

/**
 * The constructor does not set comment_text, so it stays null until setComment_text is called.
 */
public FeedComment(String member_name, String member_image, String time_created, String mem_id, String mem_is_delete) {
    this.member_name = member_name;
    this.member_image = member_image;
    this.time_created = time_created;
    this.mem_id = mem_id;
    this.mem_is_delete = mem_is_delete;

}
        public String getMem_is_delete() {
            return mem_is_delete;
        }

        public void setMem_is_delete(String mem_is_delete) {
            this.mem_is_delete = mem_is_delete;
        }

        public String getComment_text() {
            return comment_text;
        }

        public void setComment_text(String comment_text) {
            this.comment_text = comment_text;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getMember_image() {
            return member_image;
        }

        public void setMember_image(String member_image) {
            this.member_image = member_image;
        }

        public String getTime_created() {
            return time_created;
        }

        public void setTime_created(String time_created) {
            this.time_created = time_created;
        }

        public String getMem_id() {
            return mem_id;
        }

        public void setMem_id(String mem_id) {
            this.mem_id = mem_id;
        }
    }
    /**
     * Top-level response object. feed_comments is null until it is assigned, so check it before
     * iterating.
     */
    public class RootObject{
        public String status;
        public String msg;
        public List<FeedComment> feed_comments;

        public List<FeedComment> getFeed_comments() {
            return feed_comments;
        }

        public void setFeed_comments(List<FeedComment> feed_comments) {
            this.feed_comments = feed_comments;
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
