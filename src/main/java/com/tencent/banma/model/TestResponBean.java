/*
 * Maps a reply of code, data and msg. data is a profile with string fields createdAt,
 * followmeCount, headimgurl, id, mefollowCount, nickname, projectCount, sex and signature, plus an
 * int follow. All fields are private and reached through getters and setters, and Gson fills them
 * by reflection. followmeCount, mefollowCount and projectCount are strings, so callers must parse
 * them before doing arithmetic. The layout matches the nested profile in UserBean, except that
 * follow is bound to its key by annotation.
 */
package com.tencent.banma.model;

import com.google.gson.annotations.SerializedName;

public class TestResponBean {

    /**
     * Stays 0 when the reply has no code key, which matches neither of BaseResult's 200 and 401
     * constants.
     */
    private int code;

    /**
     * Null when the reply carries no data object, so a caller of getData() must check it before
     * reading the profile.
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
     * Static, because Gson can build a static nested class but not an inner class that needs an
     * enclosing TestResponBean.
     */
    public static class DataBean {
        private String createdAt;
        private String followmeCount;
        private String headimgurl;
        private String id;
        private String mefollowCount;
        private String nickname;
        private String projectCount;
        private String sex;
        private String signature;
        /**
         * Gson fills this field from the follow key. It stays 0 when the key is absent.
         */
        @SerializedName("follow")
        private int follow;

        public String getCreatedAt() {
            return createdAt;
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

        public int getFollow() {
            return follow;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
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

        public void setFollow(int follow) {
            this.follow = follow;
        }
    }
}
