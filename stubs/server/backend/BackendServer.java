// Stand-in for the app's backend and WeChat's sign-in service: java -cp <classes> backend.BackendServer <port>
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final String PAGE_SCRIPT = "var d = JSON.parse(window.getToken.getToken()), o = {}, c = [];\n"
            + "try { o = JSON.parse(d.options || '{}'); c = JSON.parse(d.content || '[]'); } catch (x) {}\n"
            + "function e(s) { return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/\"/g, '&quot;'); }\n"
            + "var h = '<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head>'\n"
            + "    + '<body style=\"margin:0;background:' + (skins[d.tname] || '#ffffff') + '\">';\n"
            + "if (d.topimg) h += '<img style=\"width:100%\" src=\"' + e(d.topimg) + '\">';\n"
            + "if (o.titleDispaly != 'no') h += '<h2 style=\"padding:0 12px\">' + e(d.title) + '</h2>';\n"
            + "for (var i = 0; i < c.length; i++) {\n"
            + "  var x = c[i].data || {};\n"
            + "  if (c[i].type == 'img') h += '<p><img style=\"width:100%\" src=\"' + e(x.content)\n"
            + "      + '\" onclick=\"window.getToken.imagePreview(this.getAttribute(\\'src\\'))\"><br>' + e(x.legend) + '</p>';\n"
            + "  else h += '<p style=\"padding:0 12px;white-space:pre-wrap;text-align:' + e(x.textAlign || 'left') + ';font-weight:'\n"
            + "      + e(x.textWeight || 'normal') + (x.style == 'title' ? ';font-size:1.3em' : '') + '\">' + e(x.content) + '</p>';\n"
            + "}\n"
            + "window.getToken.onResult(h + '</body></html>');\n";

    private final HttpServer http;
    private final Api api = new Api();
    private final File filesDir = new File(System.getProperty("banma.files", "stubs/server/files"));
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Map<String, String> wxRefresh = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the loopback port (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + server.url() + " (run the app with -Dbanma.server=" + server.url() + ")");
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /** Makes a phone account for a run or a test, as site/register would; returns its id. */
    public String addPhoneUser(String phone, String password, String nickname) {
        return api.addPhoneUser(phone, password, nickname);
    }

    /** The version site/version offers, the APK it serves under files/, and whether the update is forced. */
    public void setNewestVersion(String version, File apk, boolean force, String describe) {
        synchronized (api) {
            api.newVersion = version;
            api.apk = apk;
            api.force = force;
            api.describe = describe;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else {
                form(new String(body, UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            if (path.equals("apphtml")) {
                send(ex, 200, "text/html; charset=utf-8", page(null));
            } else if (path.startsWith("p/share/id/")) {
                Api.Stamp st = api.publicStamp(path.substring(11));
                send(ex, st == null ? 404 : 200, "text/html; charset=utf-8", st == null ? "<p>图记不存在</p>".getBytes(UTF_8)
                        : page(Api.map("title", st.title, "tname", st.tname, "topimg", st.topimg, "options", st.options, "content", st.content)));
            } else if (path.startsWith("files/")) {
                file(ex, path.substring(6).replaceAll("!.*", ""));
            } else if (path.startsWith("sns/")) {
                send(ex, 200, "application/json; charset=utf-8", Json.write(wechat(path, p)).getBytes(UTF_8));
            } else {
                Map<String, Object> r = api.call(path.toLowerCase(Locale.ROOT), p, files, base);
                System.out.println(ex.getRequestMethod() + " /" + path + " -> " + r.get("code"));
                send(ex, 200, "application/json; charset=utf-8", Json.write(r).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error".getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private byte[] page(Map<String, Object> stamp) {
        Map<String, Object> skins = new LinkedHashMap<>();
        for (String[] t : Api.TEMPLATES) {
            skins.put(t[1], t[2]);
        }
        String bridge = stamp == null ? "" : "window.getToken = {getToken: function () { return " + Json.write(Json.write(stamp))
                + "; }, imagePreview: function () {}, onResult: function (h) { document.open(); document.write(h); document.close(); }};\n";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><script>\nvar skins = " + Json.write(skins) + ";\n"
                + bridge.replace("</", "<\\/") + PAGE_SCRIPT + "</script></body></html>").getBytes(UTF_8);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        File apk = api.apk;
        File f = apk != null && apk.getName().equals(name) ? apk : new File(filesDir, new File(name).getName());
        byte[] data = api.uploads.get(name);
        if (data == null && f.isFile()) {
            data = Files.readAllBytes(f.toPath());
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        send(ex, data == null ? 404 : 200, data == null ? "text/plain" : type, data == null ? "not found".getBytes(UTF_8) : data);
    }

    private Map<String, Object> wechat(String path, Map<String, String> q) throws Exception {
        String openid = null;
        // Only the code's presence is checked: appid, secret and grant_type are ignored, and the
        // same code can be exchanged any number of times, always giving the same openid. WeChat
        // itself rejects a code used a second time.
        if (path.equals("sns/oauth2/access_token") && q.get("code") != null && !q.get("code").isEmpty()) {
            openid = "o" + Api.sha1(q.get("code")).substring(0, 20);
        } else if (path.equals("sns/oauth2/refresh_token")) {
            openid = wxRefresh.get(q.get("refresh_token"));
        } else if (path.equals("sns/auth") || path.equals("sns/userinfo")) {
            String known = wxTokens.get(q.get("access_token"));
            if (known == null || !known.equals(q.get("openid"))) {
                return Api.map("errcode", 40001, "errmsg", "invalid credential");
            }
            return path.equals("sns/auth") ? Api.map("errcode", 0, "errmsg", "ok")
                    : Api.map("openid", known, "nickname", "微信用户" + known.substring(1, 5), "sex", 1, "headimgurl", "", "country", "CN");
        }
        if (openid == null) {
            return Api.map("errcode", 40029, "errmsg", "invalid code");
        }
        // Tokens stay in these maps for the life of the server. The expires_in of 7200 is only
        // reported, so unlike WeChat, an access or refresh token issued here never lapses.
        String access = "AT" + api.newId(24);
        String refresh = "RT" + api.newId(24);
        wxTokens.put(access, openid);
        wxRefresh.put(refresh, openid);
        return Api.map("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", openid, "scope", "snsapi_userinfo");
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            String head = h < 0 ? "" : part.substring(0, h);
            if (!head.matches("(?s).*\\bname=\".*")) {
                continue;
            }
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (head.contains("filename=\"")) {
                files.put(name, value);
                p.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                p.put(name, new String(value, UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
    }
}
