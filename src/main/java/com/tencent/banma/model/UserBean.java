/*
 * Maps a user-info reply of code, msg and a nested data profile, all private and reached through
 * getters and setters. The profile holds createdAt, an int follow, followmeCount, mefollowCount
 * and projectCount as strings, headimgurl, id, nickname, sex and signature. follow binds here by
 * its field name alone. It is the same key that TestResponBean names with an annotation.
 */
package com.tencent.banma.model;

/**
 * 用户基本信息
 */
public class UserBean {

    /**
     * Stays 0 when the reply has no code key.
     */
    private int code;

    /**
     * Null when no data object arrives, so check getData() before reading any profile field.
     */
    private DataBean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static, so a DataBean can be created without a UserBean instance. StampItemInfo holds the
     * outer UserBean type, not this nested one.
     */
    public static class DataBean {
        private String createdAt;
        /**
         * follow is the only int in the profile and is 0 until set. The counts next to it are
         * strings and must be parsed before arithmetic.
         */
        private int follow;
        private String followmeCount;
        private String headimgurl;
        private String id;
        private String mefollowCount;
        private String nickname;
        private String projectCount;
        private String sex;
        private String signature;

        public String getCreatedAt() {
            return createdAt;
        }

        public int getFollow() {
            return follow;
        }

        public String getFollowmeCount() {
            return followmeCount;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getId() {
            return id;
        }

        public String getMefollowCount() {
            return mefollowCount;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProjectCount() {
            return projectCount;
        }

        public String getSex() {
            return sex;
        }

        public String getSignature() {
            return signature;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public void setFollowmeCount(String followmeCount) {
            this.followmeCount = followmeCount;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMefollowCount(String mefollowCount) {
            this.mefollowCount = mefollowCount;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProjectCount(String projectCount) {
            this.projectCount = projectCount;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }
}
