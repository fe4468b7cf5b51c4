// Stand-in for the app's backend: the accounts, users, stamps, praises and follows it keeps in memory.
package backend;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class Api {
    static final String BUILT_IN_SECRET = "YOUR_API_SECRET";
    static final String[][] TEMPLATES = {{"基础", "base", "#ffffff"}, {"暖阳", "warm", "#fff1d6"}};
    private static final int PAGE = 10;
    private static final List<String> UNSIGNED = Arrays.asList("upload/image", "site/version");
    private static final List<String> OPEN = Arrays.asList("site/sms", "site/register", "site/login", "site/resetpassword", "site/version");

    private final Random random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, Stamp> stamps = new LinkedHashMap<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    String newVersion = System.getProperty("banma.newversion");
    String describe = System.getProperty("banma.describe", "");
    File apk = System.getProperty("banma.apk") == null ? null : new File(System.getProperty("banma.apk"));
    boolean force = Boolean.getBoolean("banma.force");

    static class User {
        String id, phone = "", password, openId, nickname = "", headimgurl = "", signature = "", sex = "3";
        long createdAt = now();
    }

    static class Stamp {
        String id, uid, title, tname, topimg, gpsText, options, content, description = "";
        int status, visits;
        long createdAt = now(), updatedAt = createdAt;
        List<String> images = new ArrayList<>();
    }

    synchronized String lastSmsCode(String phone) {
        return smsSent.get(phone);
    }

    synchronized Stamp publicStamp(String id) {
        Stamp st = stamps.get(id);
        return st != null && st.status == 2 ? st : null;
    }

    synchronized Map<String, Object> call(String path, Map<String, String> p, Map<String, byte[]> files, String base) throws Exception {
        String[] session = sessions.get(p.get("token"));
        if (session == null && !OPEN.contains(path)) {
            return err(401, "请重新登录");
        }
        if (!UNSIGNED.contains(path) && !signed(p, session)) {
            return err(-1001, "签名错误");
        }
        User me = session == null ? null : users.get(session[0]);
        switch (path) {
            case "site/sms":
                return sms(p);
            case "site/register":
                return "3".equals(p.get("origin")) || "6".equals(p.get("origin")) ? openRegister(p) : phoneRegister(p);
            case "site/login":
                return login(p);
            case "site/resetpassword": {
                User u = byPhone(p.get("phoneNum"));
                if (u == null) {
                    return err(-1003, "该手机号未注册");
                }
                if (empty(p.get("password"))) {
                    return err(-1, "密码不能为空");
                }
                if (!useCode(p.get("phoneNum"), p.get("captcha"))) {
                    return err(-1004, "验证码错误");
                }
                u.password = p.get("password");
                return ok(null);
            }
            case "site/version":
                if (newVersion == null || apk == null) {
                    return ok(map("isupdate", "0", "newversion", opt(p.get("version")), "size", "0", "url", "", "describe", ""));
                }
                return ok(map("isupdate", force ? "1" : "0", "newversion", newVersion,
                        "size", String.format(Locale.ROOT, "%.2fM", apk.length() / 1048576.0),
                        "url", base + "files/" + apk.getName(), "describe", describe));
            case "site/logout":
                sessions.remove(p.get("token"));
                return ok(null);
            case "user/detail": {
                User u = users.get(p.get("id"));
                return u == null ? err(-1, "用户不存在") : ok(userDetail(u, me));
            }
            case "user/update":
                me.headimgurl = p.containsKey("headimgurl") ? p.get("headimgurl") : me.headimgurl;
                me.nickname = p.containsKey("nickname") ? p.get("nickname") : me.nickname;
                me.signature = p.containsKey("signature") ? p.get("signature") : me.signature;
                return ok(userDetail(me, me));
            case "user/updatephonenum": {
                User other = byPhone(p.get("phoneNum"));
                if (empty(p.get("phoneNum")) || other != null && other != me) {
                    return err(-1005, "该手机号已被绑定");
                }
                if (!useCode(p.get("phoneNum"), p.get("captcha"))) {
                    return err(-1004, "验证码错误");
                }
                me.phone = p.get("phoneNum");
                return ok(null);
            }
            case "user/updatepassword":
                if (me.password != null && !me.password.equals(p.get("oldpassword"))) {
                    return err(-1002, "原密码错误");
                }
                if (empty(p.get("password"))) {
                    return err(-1, "密码不能为空");
                }
                me.password = p.get("password");
                return ok(null);
            case "user/list": {
                User owner = users.get(p.get("id"));
                if (owner == null) {
                    return err(-1, "用户不存在");
                }
                List<Object> list = new ArrayList<>();
                for (User u : users.values()) {
                    boolean in = "followme".equals(p.get("action")) ? following(u.id).contains(owner.id) : following(owner.id).contains(u.id);
                    if (in) {
                        list.add(userItem(u, me));
                    }
                }
                return page(list, p);
            }
            case "user/search": {
                String q = opt(p.get("nickname")).trim().toLowerCase(Locale.ROOT);
                List<Object> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (!q.isEmpty() && u != me && u.nickname.toLowerCase(Locale.ROOT).contains(q)) {
                        list.add(userItem(u, me));
                    }
                }
                return page(list, p);
            }
            case "user/follow": {
                User target = users.get(p.get("target"));
                if (target == null || target == me) {
                    return err(-1, target == null ? "用户不存在" : "不能关注自己");
                }
                if ("follow".equals(p.get("action"))) {
                    following(me.id).add(target.id);
                } else if ("unfollow".equals(p.get("action"))) {
                    following(me.id).remove(target.id);
                } else {
                    return err(-1, "参数错误");
                }
                return ok(map("followed", following(me.id).contains(target.id) ? 1 : 0));
            }
            case "project/discover": {
                List<Object> list = new ArrayList<>();
                for (Stamp st : newestFirst()) {
                    if (st.status == 2 && (!"meFollow".equals(p.get("filter")) || following(me.id).contains(st.uid))) {
                        list.add(stampItem(st, me));
                    }
                }
                return page(list, p);
            }
            case "project/list": {
                if (!users.containsKey(p.get("uid"))) {
                    return err(-1, "用户不存在");
                }
                List<Object> list = new ArrayList<>();
                for (Stamp st : newestFirst()) {
                    if (st.uid.equals(p.get("uid")) && visible(st, me)) {
                        list.add(stampItem(st, me));
                    }
                }
                return page(list, p);
            }
            case "project/detail": {
                Stamp st = stamps.get(p.get("id"));
                if (st == null || !visible(st, me)) {
                    return err(-1, "图记不存在");
                }
                st.visits++;
                Map<String, Object> m = stampItem(st, me);
                List<Object> praisers = new ArrayList<>();
                for (String uid : praisers(st.id)) {
                    User u = users.get(uid);
                    praisers.add(0, map("uid", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl));
                }
                m.putAll(map("status", st.status + "", "tname", st.tname, "topimg", st.topimg, "options", st.options,
                        "content", st.content, "praise", praisers));
                return ok(m);
            }
            case "project/delete": {
                Stamp st = stamps.get(p.get("id"));
                if (st == null || !st.uid.equals(me.id)) {
                    return err(-1, st == null ? "图记不存在" : "没有权限");
                }
                stamps.remove(st.id);
                praises.remove(st.id);
                return ok(null);
            }
            case "project/praise": {
                Stamp st = stamps.get(p.get("projectId"));
                if (st == null || !visible(st, me)) {
                    return err(-1, "图记不存在");
                }
                if ("praise".equals(p.get("action"))) {
                    praisers(st.id).add(me.id);
                } else if ("cancel".equals(p.get("action"))) {
                    praisers(st.id).remove(me.id);
                } else {
                    return err(-1, "参数错误");
                }
                return ok(map("praiseCount", praisers(st.id).size() + ""));
            }
            case "project/save":
                return save(p, me);
            case "template/list": {
                List<Object> list = new ArrayList<>();
                for (String[] t : TEMPLATES) {
                    list.add(map("title", t[0], "name", t[1], "cover", base + "files/" + t[1] + ".png", "rank", list.size() + 1 + ""));
                }
                return ok(list);
            }
            case "upload/image": {
                String file = opt(p.get("file"));
                if (!files.containsKey("file")) {
                    return err(-1, "没有上传文件");
                }
                String name = newId(12) + (file.matches(".+\\.[A-Za-z0-9]+") ? file.substring(file.lastIndexOf('.')) : ".jpg");
                uploads.put(name, files.get("file"));
                return ok(map("url", base + "files/" + name));
            }
        }
        return err(404, "接口不存在");
    }

    private Map<String, Object> sms(Map<String, String> p) {
        String phone = p.get("phoneNum");
        if (empty(phone)) {
            return err(-1, "手机号不能为空");
        }
        if ("forget".equals(p.get("action")) && byPhone(phone) == null) {
            return err(-1003, "该手机号未注册");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsSent.put(phone, code);
        // The code is printed to standard output, not sent to the phone as a text message, so a
        // tester reads it from the console or through lastSmsCode.
        System.out.println("短信验证码 " + phone + ": " + code);
        return ok(null);
    }

    synchronized String addPhoneUser(String phone, String password, String nickname) {
        User u = newUser();
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        return u.id;
    }

    private Map<String, Object> phoneRegister(Map<String, String> p) {
        String phone = p.get("phoneNum");
        if (empty(phone) || empty(p.get("password"))) {
            return err(-1005, "手机号和密码不能为空");
        }
        if (byPhone(phone) != null) {
            return err(-1005, "该手机号已注册");
        }
        if (!useCode(phone, p.get("captcha"))) {
            return err(-1005, "验证码错误");
        }
        User u = newUser();
        u.phone = phone;
        u.password = p.get("password");
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        return ok(map("id", u.id, "username", phone, "nickname", u.nickname));
    }

    private Map<String, Object> openRegister(Map<String, String> p) {
        if (empty(p.get("openId"))) {
            return err(-1005, "openId不能为空");
        }
        String openId = p.get("origin") + ":" + p.get("openId");
        User u = null;
        for (User x : users.values()) {
            if (openId.equals(x.openId)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser();
            u.openId = openId;
            u.nickname = opt(p.get("nickname"));
            u.headimgurl = opt(p.get("headimgurl"));
            u.signature = opt(p.get("signature"));
            u.sex = p.containsKey("sex") ? p.get("sex") : "3";
        }
        return ok(map("id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl, "sex", u.sex));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u;
        if (p.containsKey("phoneNum")) {
            u = byPhone(p.get("phoneNum"));
            if (u == null) {
                return err(-1003, "该手机号未注册");
            }
            if (u.password == null || !u.password.equals(p.get("password"))) {
                return err(-1002, "密码错误");
            }
        } else {
            u = users.get(p.get("id"));
            if (u == null) {
                return err(-1003, "用户不存在");
            }
        }
        String token = newId(32);
        String secret = newId(16);
        sessions.put(token, new String[]{u.id, secret});
        return ok(map("id", u.id, "token", token, "secret", secret, "nickname", u.nickname, "headimgurl", u.headimgurl,
                "phoneNum", u.phone, "signature", u.signature, "sex", u.sex));
    }

    private Map<String, Object> save(Map<String, String> p, User me) {
        Stamp st = new Stamp();
        if (!empty(p.get("id"))) {
            st = stamps.get(p.get("id"));
            if (st == null || !st.uid.equals(me.id)) {
                return err(-1, st == null ? "图记不存在" : "没有权限");
            }
        }
        Object blocks;
        try {
            blocks = Json.parse(opt(p.get("content")));
        } catch (RuntimeException e) {
            blocks = null;
        }
        if (!(blocks instanceof List)) {
            return err(-1, "内容格式错误");
        }
        st.images.clear();
        st.description = "";
        for (Object b : (List<?>) blocks) {
            Object data = b instanceof Map ? ((Map<?, ?>) b).get("data") : null;
            Object text = data instanceof Map ? ((Map<?, ?>) data).get("content") : null;
            if (text == null || text.toString().isEmpty()) {
                continue;
            }
            if ("img".equals(((Map<?, ?>) b).get("type"))) {
                st.images.add(text.toString());
            } else if (st.description.isEmpty()) {
                st.description = text.toString();
            }
        }
        if (st.id == null) {
            st.id = newId(8);
            st.uid = me.id;
            stamps.put(st.id, st);
        }
        st.title = opt(p.get("title"));
        st.tname = empty(p.get("tname")) ? "base" : p.get("tname");
        st.topimg = opt(p.get("topimg"));
        st.gpsText = opt(p.get("gpsText"));
        st.options = empty(p.get("options")) ? "{}" : p.get("options");
        st.content = p.get("content");
        st.status = "0".equals(p.get("status")) ? 0 : 2;
        st.updatedAt = now();
        return ok(map("id", st.id));
    }

    private Map<String, Object> userDetail(User u, User me) {
        int projects = 0;
        int fans = 0;
        for (Stamp st : stamps.values()) {
            projects += st.uid.equals(u.id) && visible(st, me) ? 1 : 0;
        }
        for (User x : users.values()) {
            fans += following(x.id).contains(u.id) ? 1 : 0;
        }
        return map("id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl, "signature", u.signature, "sex", u.sex,
                "createdAt", u.createdAt + "", "phoneNum", u.phone, "follow", following(me.id).contains(u.id) ? 1 : 0,
                "followmeCount", fans + "", "mefollowCount", following(u.id).size() + "", "projectCount", projects + "");
    }

    private Map<String, Object> userItem(User u, User me) {
        Map<String, Object> d = userDetail(u, me);
        return map("id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl, "signature", u.signature,
                "projectCount", d.get("projectCount"), "followed", d.get("follow"));
    }

    private Map<String, Object> stampItem(Stamp st, User me) {
        User u = users.get(st.uid);
        String cover = !st.topimg.isEmpty() || st.images.isEmpty() ? st.topimg : st.images.get(0);
        return map("id", st.id, "title", st.title, "description", st.description, "gpsText", st.gpsText,
                "imageCount", st.images.size() + "", "listCover", Json.write(st.images.subList(0, Math.min(3, st.images.size()))),
                "cover", cover, "praiseCount", praisers(st.id).size() + "", "visitCount", st.visits + "",
                "createdAt", st.createdAt + "", "updatedAt", st.updatedAt + "", "praised", praisers(st.id).contains(me.id) ? 1 : 0,
                "status", st.status, "user", map("id", u.id, "nickname", u.nickname, "headimgurl", u.headimgurl));
    }

    private Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int n = 1;
        try {
            n = Math.max(1, Integer.parseInt(p.get("p")));
        } catch (NumberFormatException e) {
        }
        int from = Math.min(all.size(), (n - 1) * PAGE);
        int to = Math.min(all.size(), from + PAGE);
        return ok(map("hasMore", to < all.size() ? 1 : 0, "result", new ArrayList<>(all.subList(from, to))));
    }

    private List<Stamp> newestFirst() {
        List<Stamp> list = new ArrayList<>(stamps.values());
        Collections.reverse(list);
        return list;
    }

    private boolean visible(Stamp st, User me) {
        return st.status == 2 || st.uid.equals(me.id);
    }

    private Set<String> following(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Set<String> praisers(String id) {
        return praises.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    private User newUser() {
        User u = new User();
        u.id = newId(8);
        users.put(u.id, u);
        return u;
    }

    private boolean signed(Map<String, String> p, String[] session) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        String sign = p.get("sign");
        return sign != null && (sign.equalsIgnoreCase(sha1(b + BUILT_IN_SECRET)) || session != null && sign.equalsIgnoreCase(sha1(b + session[1])));
    }

    static String sha1(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    String newId(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        while (b.length() < n) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("code", 200, "msg", "ok");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> err(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String opt(String s) {
        return s == null ? "" : s;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
