/*
 * Holds a token reply: access and refresh tokens, openid, scope and an int expires_in. The field
 * names match the reply's keys, so a reflective parser can map them directly. toString prints all
 * five fields.
 */
package com.tencent.banma.model;

public class WXAccessTokenInfo {

    /**
     * access_token
     */
    public String access_token;


    /**
     * 超时时间
     */
    public int expires_in;
    /**
     * refresh_token
     */
    public String refresh_token;

    /**
     * openid
     */
    public String openid;

    /**
     * 授权作用域
     */
    public String scope;

    @Override
    public String toString() {
        return "WXAccessTokenInfo{" +
                "expires_in=" + expires_in +
                ", access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
