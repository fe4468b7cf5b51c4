/*
 * Builds signed parameter maps for server requests. Each method puts its fields into a key-sorted
 * TreeMap and joins them as key=value pairs separated by '&', with each value URL-encoded as
 * UTF-8. It then appends a secret directly after the last value and uses the SHA-1 of that string,
 * from CommomUtils.sha1, as the "sign" value. The generic methods sign a map the caller supplies,
 * either adding "sign" to it or returning only the digest. The login, reset, SMS and register
 * methods assemble fixed fields from their arguments or from SharedPreferencesUitl values and
 * return a new map. The methods are static and share no state between calls.
 */
package com.tencent.banma.common;

import com.tencent.banma.Utils.CommomUtils;
import com.tencent.banma.Utils.SharedPreferencesUitl;
import com.tencent.banma.helper.UserInfoHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ServetRequestDataHelper {
    /**
     * Signs the caller's map in place: a "sign" entry is added to the map passed in, and that same
     * object is returned. Returns null for a null or empty map. Every value must be a non-null
     * String, because each one is cast and then URL-encoded, so an Integer value throws
     * ClassCastException. A "sign" key already in the map is signed along with the other keys and
     * then overwritten.
     */
    public static HashMap<String, Object> getCommonSign(HashMap<String, Object> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if (params == null || params.size() == 0) {
            return null;
        }

        // Gives the same order as natural String order. compareTo compares UTF-16 code units, so
        // uppercase keys sort before lowercase ones; for example "Zone" comes before "age". The
        // signed string depends on this order, so changing the comparator changes every sign this
        // class produces.
        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // Copying into the TreeMap sorts the keys. The caller's HashMap keeps its own order and is
        // only changed later, by the "sign" put.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            tmpmap.put(entry.getKey(), (String) entry.getValue());
        }

        // 按键排序拼接 key=value，末尾追加密钥后做 SHA1 签名
        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            // Keys are appended as they are, while values are encoded. For example,
            // {"b":"2","a":"x y"} becomes "a=x+y&b=2&", because URLEncoder turns a space into '+'.
            urlParamBuilder.append(key + "=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        // Drops the trailing '&'. A non-empty map guarantees at least one pair, so this substring
        // never gets a negative end.
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        // Takes the secret from the UserInfoHelper instance and falls back to the built-in literal
        // when it is empty. The secret is appended with no separator, as in "a=x+y&b=2" followed
        // by the secret.
        String serverSecret = UserInfoHelper.getInstance().getSecret();
        if(serverSecret.isEmpty()){
            serverSecret = "YOUR_API_SECRET";
        }
        urlParam = urlParam + serverSecret;

        // The digest covers the key set, the order, every encoded value and the secret, so a
        // change to any of them changes the sign.
        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);

        return params;
    }

    /**
     * Uses the same algorithm as getCommonSign but always signs with the built-in literal. It also
     * mutates and returns the given map, and returns null for null or empty input.
     */
    public static HashMap<String, Object> getCommonSignByLocalSecret(HashMap<String, Object> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if (params == null || params.size() == 0) {
            return null;
        }

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            tmpmap.put(entry.getKey(), (String) entry.getValue());
        }

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key + "=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        // Neither UserInfoHelper nor the preferences are consulted here. This sign therefore
        // equals getCommonSign's for the same map only when the user secret is empty.
        String serverSecret = "YOUR_API_SECRET";

        urlParam = urlParam + serverSecret;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);

        return params;
    }

    /**
     * String-typed counterpart of getCommonSignByLocalSecret. No cast is needed, but each value
     * must still be non-null because it is URL-encoded.
     */
    public static HashMap<String, String> getCommonSignByLocalSecretNew(HashMap<String, String> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if (params == null || params.size() == 0) {
            return null;
        }

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        for (Map.Entry<String, String> entry : params.entrySet()) {
            tmpmap.put(entry.getKey(), entry.getValue());
        }

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key + "=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        String serverSecret = "YOUR_API_SECRET";

        urlParam = urlParam + serverSecret;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);

        return params;
    }

    /**
     * String-typed counterpart of getCommonSign. It uses the UserInfoHelper secret with the
     * literal as fallback and adds "sign" to the map it is given.
     */
    public static HashMap<String, String> getCommonSignNew(HashMap<String, String> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if (params == null || params.size() == 0) {
            return null;
        }

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        for (Map.Entry<String, String> entry : params.entrySet()) {
            tmpmap.put(entry.getKey(), entry.getValue());
        }

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key + "=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        String serverSecret = UserInfoHelper.getInstance().getSecret();
        if(serverSecret.isEmpty()){
            serverSecret = "YOUR_API_SECRET";
        }
        urlParam = urlParam + serverSecret;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);

        return params;
    }

    /**
     * Computes the same digest as getCommonSign for the same map. It returns only the sign string
     * and leaves the map unchanged, or returns null for null or empty input.
     */
    public static String getCommonStirngSign(HashMap<String, Object> params) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if (params == null || params.size() == 0) {
            return null;
        }

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            tmpmap.put(entry.getKey(), (String) entry.getValue());
        }

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key + "=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        String serverSecret = UserInfoHelper.getInstance().getSecret();
        if(serverSecret.isEmpty()){
            serverSecret = "YOUR_API_SECRET";
        }
        urlParam = urlParam + serverSecret;

        sign = CommomUtils.sha1(urlParam);

        return sign;
    }

    /**
     * Builds a new map for a phone login. Returns null when either argument is empty. A null
     * argument throws NullPointerException at the isEmpty checks.
     */
    public static HashMap<String, Object> getPhoneLoginSign(String phonenum,String passwd) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if(phonenum.isEmpty() || passwd.isEmpty())
            return null;

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The timestamp is in whole seconds, so 1234567 ms since the epoch gives 1234. It is
        // signed as its decimal text but stored in the result as a Long, so whatever serialises
        // the map must print the same digits.
        Long tsLong = System.currentTimeMillis()/1000;
        // This secret comes from the stored "server_api_secret" preference instead of
        // UserInfoHelper. An empty stored value falls back to the literal.
        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // After sorting, the string reads
        // "loginBy=phoneNum&password=...&phoneNum=...&timestamp=..." followed by the secret.
        // "password" precedes "phoneNum" because 'a' sorts before 'h'.
        tmpmap.put("phoneNum", phonenum);
        tmpmap.put("password", passwd);
        tmpmap.put("loginBy","phoneNum");
        tmpmap.put("timestamp", tsLong+"");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);

        // The result repeats exactly the signed fields plus "sign". A field added here but not to
        // tmpmap would be sent without being covered by the signature.
        params.put("sign", sign);
        params.put("phoneNum",phonenum);
        params.put("password",passwd);
        params.put("loginBy","phoneNum");
        params.put("timestamp",tsLong);

        return params;
    }


    /**
     * Follows the same flow as phone login, with the captcha in place of loginBy. Only phonenum
     * and passwd are checked for emptiness; code must be non-null because it is URL-encoded.
     */
    public static HashMap<String, Object> getPhoneReSetSign(String phonenum,String passwd,String code) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        if(phonenum.isEmpty() || passwd.isEmpty())
            return null;

        HashMap<String, Object> params = new HashMap<String, Object>();
        Long tsLong = System.currentTimeMillis()/1000;
        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // The sorted signing order is captcha, password, phoneNum, timestamp.
        tmpmap.put("phoneNum", phonenum);
        tmpmap.put("password", passwd);
        tmpmap.put("captcha",code);
        tmpmap.put("timestamp", tsLong+"");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);
        params.put("phoneNum",phonenum);
        params.put("password",passwd);
        params.put("captcha",code);
        params.put("timestamp",tsLong);

        return params;
    }

    /**
     * Only phonenum is checked, so passwd and code may be empty but must be non-null. The result
     * map is created before the check, yet null is still returned when phonenum is empty.
     */
    public static HashMap<String, Object> getPhonenumSmsRegisterSign(String phonenum,String passwd,String code) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(phonenum.isEmpty())
            return null;

        Long tsLong = System.currentTimeMillis()/1000;
        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        tmpmap.put("phoneNum", phonenum);
        tmpmap.put("password", passwd);
        tmpmap.put("captcha",code);
        // origin is signed as the text "5" but stored below as the Integer 5. Both render as the
        // same digit. The sorted order is captcha, origin, password, phoneNum, timestamp.
        tmpmap.put("origin",5+"");
        tmpmap.put("timestamp", tsLong+"");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);
        params.put("phoneNum",phonenum);
        params.put("password",passwd);
        params.put("captcha",code);
        params.put("origin",5);
        params.put("timestamp",tsLong);

        return params;
    }

    /**
     * Signs an SMS request for a phone number and an action. The action is not checked and must be
     * non-null because it is URL-encoded.
     */
    public static HashMap<String, Object> getPhonenumSmsSign(String phonenum,String action) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(phonenum.isEmpty())
            return null;

        Long tsLong = System.currentTimeMillis()/1000;
        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // Signs as "action=...&phoneNum=...&timestamp=..." followed by the secret.
        tmpmap.put("phoneNum", phonenum);
        tmpmap.put("action", action);
        tmpmap.put("timestamp", tsLong+"");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);
        params.put("phoneNum",phonenum);
        params.put("action",action);
        params.put("timestamp",tsLong);

        return params;
    }

    /**
     * Takes no arguments and signs a registration from the QQ profile fields saved in preferences.
     * Returns null when openid or nickname is missing, which is detected through the defaults
     * "none" and "nonickname". A stored value literally equal to one of those defaults also yields
     * null.
     */
    public static HashMap<String, Object> getQQRegisterSign() throws UnsupportedEncodingException, NoSuchAlgorithmException {

        String sign;

        String openid = SharedPreferencesUitl.getUserDefaultString("qq_openid", "none");
        String nickname = SharedPreferencesUitl.getUserDefaultString("qq_nickname", "nonickname");
        String headimgurl = SharedPreferencesUitl.getUserDefaultString("qq_headimgurl", "");
        String tmpSex = SharedPreferencesUitl.getUserDefaultString("qq_sex","");
        // The sex code is 1 or 2 for the two recognised stored strings and 3 for anything else,
        // including an empty or absent value.
        int sex = 3;
        if(tmpSex.equals("男"))
            sex = 1;
        else  if(tmpSex.equals("女"))
            sex = 2;

        HashMap<String, Object> params = new HashMap<String, Object>();
        if(openid.equals("none") || nickname.equals("nonickname"))
            return null;
        Long tsLong = System.currentTimeMillis()/1000;

        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // The sorted order is headimgurl, nickname, openId, sex, signature, timestamp. "signature"
        // is signed with an empty value, so "signature=" appears in the string, and it is sent as
        // "" as well.
        tmpmap.put("openId", openid);
        tmpmap.put("nickname", nickname);
        tmpmap.put("headimgurl",headimgurl);
        tmpmap.put("sex", sex+"");
        tmpmap.put("timestamp", tsLong+"");
        tmpmap.put("signature","");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);

        params.put("sign", sign);
        params.put("timestamp",tsLong);
        params.put("openId",openid);
        params.put("nickname",nickname);
        params.put("headimgurl", headimgurl);
        // sex is stored as an int, while its signed form is the decimal text; for example, 2 is
        // signed as "sex=2".
        params.put("sex",sex);
        params.put("signature","");

        return params;

    }

    /**
     * Any argument other than "wx" selects the QQ id, and a null argument throws
     * NullPointerException at equals. Returns null when the chosen stored id is empty or absent.
     */
    public static HashMap<String, Object> getWXLoginSign(String wxorqq) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;

        Long tsLong = System.currentTimeMillis()/1000;
        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;
        String id="";
        if(wxorqq.equals("wx")) {
            id = SharedPreferencesUitl.getUserDefaultString("wx_register_servet_id", "");
        }
        else {
            id = SharedPreferencesUitl.getUserDefaultString("qq_register_servet_id", "");
        }
        if(id.isEmpty())
            return null;


        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // Signs as "id=...&timestamp=..." followed by the secret.
        tmpmap.put("id", id);
        tmpmap.put("timestamp", tsLong+"");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);
        // Here the result map is created only after signing and holds just sign, timestamp and id.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sign", sign);
        params.put("timestamp",tsLong);
        params.put("id",id);

        return params;

    }
    /**
     * Uses the wx_ preference keys and the same "none"/"nonickname" rule as getQQRegisterSign. sex
     * is read as a stored integer defaulting to 3 instead of being mapped from text. origin is
     * added as the String "6", both when it is signed and when it is returned.
     */
    public static HashMap<String, Object> getWXRegisterSign() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String sign;

        String openid = SharedPreferencesUitl.getUserDefaultString("wx_openid", "none");
        String nickname = SharedPreferencesUitl.getUserDefaultString("wx_nickname", "nonickname");
        String headimgurl = SharedPreferencesUitl.getUserDefaultString("wx_headimgurl", "");
        int sex = SharedPreferencesUitl.getUserDefaultInteger("wx_sex",3);

        HashMap<String, Object> params = new HashMap<String, Object>();
        if(openid.equals("none") || nickname.equals("nonickname"))
            return null;
        Long tsLong = System.currentTimeMillis()/1000;

        String tmp = SharedPreferencesUitl.getUserDefaultString("server_api_secret", "");
        String real_secret = "YOUR_API_SECRET";
        if(!tmp.isEmpty())
            real_secret = tmp;

        Map<String, String> tmpmap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        // The sorted order is headimgurl, nickname, openId, origin, sex, signature, timestamp.
        // openId comes before origin because 'p' sorts before 'r'.
        tmpmap.put("openId", openid);
        tmpmap.put("nickname", nickname);
        tmpmap.put("origin", "6");
        tmpmap.put("headimgurl",headimgurl);
        tmpmap.put("sex", sex+"");
        tmpmap.put("timestamp", tsLong+"");
        tmpmap.put("signature","");

        StringBuilder urlParamBuilder = new StringBuilder();
        Set<String> st = tmpmap.keySet();
        Iterator<String> iter = st.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = tmpmap.get(key);

            urlParamBuilder.append(key+"=");
            urlParamBuilder.append(URLEncoder.encode(value, "UTF-8") + "&");
            System.out.println(key + ":" + tmpmap.get(key));
        }

        String urlParam = urlParamBuilder.toString();
        urlParam = urlParam.substring(0, urlParam.length() - 1);

        urlParam = urlParam + real_secret;

        if(urlParam.isEmpty())
            return null;

        sign = CommomUtils.sha1(urlParam);

        // The returned fields mirror the signed ones. sex is an Integer whose decimal text is what
        // was signed, and timestamp is a Long in seconds.
        params.put("sign", sign);
        params.put("timestamp",tsLong);
        params.put("openId",openid);
        params.put("origin","6");
        params.put("nickname",nickname);
        params.put("headimgurl", headimgurl);
        params.put("sex",sex);
        params.put("signature","");

        return params;
    }
}
