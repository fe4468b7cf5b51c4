/*
 * Reads and writes the current user's profile values in SharedPreferences through
 * SharedPreferencesUitl, choosing the key from the stored "USER_LAST_LOGIN_TYPE". Each field has a
 * three-entry key array in a fixed order. key() turns the login type into an index into that
 * array, and get() reads the chosen key with an empty-string default. Setters write under the key
 * for the current login type only, so values saved under one login type are not seen after the
 * stored type changes.
 */
package com.tencent.banma.helper;

import com.tencent.banma.Utils.SharedPreferencesUitl;

/**
 * 当前登录用户信息，按USER_LAST_LOGIN_TYPE读取对应登录方式("phoneNum"/"qq"/"wx")保存的字段
 */
public class UserInfoHelper {

    /**
     * In every array, index 0 is phone login, index 1 is "qq" and index 2 is "wx", matching key();
     * a new array must keep that order.
     */
    private static final String[] TOKEN = {"Phone_Login_Servet_Token", "qq_register_servet_token", "wx_register_servet_token"};
    private static final String[] SECRET = {"Phone_Login_Servet_Secret", "qq_register_servet_secret", "wx_register_servet_secret"};
    private static final String[] UID = {"Phone_Login_Servet_UserId", "qq_register_servet_id", "wx_register_servet_id"};
    private static final String[] NICKNAME = {"Phone_Login_Servet_Nickname", "qq_register_servet_nickname", "wx_register_servet_nickname"};
    private static final String[] SIGNATURE = {"Phone_Login_Servet_Signature", "qq_register_servet_signature", "wx_register_servet_signature"};
    private static final String[] HEADURL = {"Phone_Login_Servet_Headimgurl", "qq_register_servet_headimgurl", "wx_register_servet_headimgurl"};
    private static final String[] PHONENUM = {"Phone_Login_Servet_Phonenum", "qq_register_servet_phonenum", "wx_register_servet_phoneNum"};

    private static volatile UserInfoHelper instance = null;

    private UserInfoHelper(){}

    public static UserInfoHelper getInstance(){
        if (instance == null){
            synchronized (UserInfoHelper.class){
                if (instance == null){
                    instance = new UserInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The login type is read on every call and never cached, so a new login takes effect on the
     * next read. Example: a stored "wx" gives keys[2]; nothing stored gives "", which falls
     * through to keys[0].
     */
    private String key(String[] keys){
        String loginType = SharedPreferencesUitl.getUserDefaultString("USER_LAST_LOGIN_TYPE", "");
        if (loginType.equals("qq")){
            return keys[1];
        }else if (loginType.equals("wx")){
            return keys[2];
        }
        return keys[0];
    }

    /**
     * The empty string passed here is the default for any key that has no stored value.
     */
    private String get(String[] keys){
        return SharedPreferencesUitl.getUserDefaultString(key(keys), "");
    }

    /**
     * Token, secret, uid and phone number have no setter here; they are only read.
     */
    public String getToken(){
        return get(TOKEN);
    }

    public String getSecret(){
        return get(SECRET);
    }

    public String getUid(){
        return get(UID);
    }

    public String getNickname(){
        return get(NICKNAME);
    }

    /**
     * Only the entry for the current login type is written; the other two entries keep their old
     * values.
     */
    public void setNickname(String nickname){
        SharedPreferencesUitl.setUserDefaultString(key(NICKNAME), nickname);
    }

    public String getSignature(){
        return get(SIGNATURE);
    }

    public void setSignature(String signature){
        SharedPreferencesUitl.setUserDefaultString(key(SIGNATURE), signature);
    }

    public String getHeadurl(){
        return get(HEADURL);
    }

    public void setHeadurl(String headurl){
        SharedPreferencesUitl.setUserDefaultString(key(HEADURL), headurl);
    }

    public String getPhoneNum(){
        return get(PHONENUM);
    }
}
