/*
 * Flat holder for a token reply that also carries project and user fields. Every string starts
 * empty, including gpsLat and gpsLng, which hold coordinates as text. The nested user stays null
 * until set.
 */
package com.tencent.banma.model;

/**
 * 用户token
 */
public class TokenBean {

    public String token = "";

    public String secret = "";

    public String content = "";

    public String uid = "";

    public String cover = "";

    public String options = "";

    public String topimg = "";

    public String title = "";

    public String tname = "";

    public String templateId = "";

    public String status = "";

    public String gpsLat = "";

    public String gpsLng = "";

    public String gpsText = "";

    public String timestamp = "";

    public String id = "";

    public String headimgurl = "";

    public String nickname = "";

    public UserBean user;

    /**
     * This inner UserBean is not the top-level UserBean, and creating one needs an enclosing
     * TokenBean instance.
     */
    public class UserBean{

        public String id;

        public String headimgurl;

        public String nickname;
    }
}
