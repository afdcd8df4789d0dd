/*
 * Server stand-in (stubs/server): one request to the stand-in and its answer. Parameters are
 * gathered from the query string, a form, JSON or multipart body, and the "key/value" path
 * segments that follow the route (the app's RequestParams.buildUrl writes them so).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

    public final HttpExchange exchange;
    public final State state;
    public final String method;
    /** The path of the request (decoded), e.g. /api/my/getinfo/a_version/11 */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Uploaded files of a multipart body, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public byte[] body = new byte[0];
    private boolean answered;

    Call(HttpExchange exchange, State state) throws IOException {
        this.exchange = exchange;
        this.state = state;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        parseQuery(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        parseBody();
    }

    /** Adds the "key/value" segments of the path after the route. */
    void addPathParams(String rest) {
        String[] parts = rest.split("/");
        int start = 0;
        while (start < parts.length && parts[start].isEmpty()) start++;
        for (int i = start; i + 1 < parts.length; i += 2) {
            if (!parts[i].isEmpty() && !params.containsKey(parts[i])) params.put(parts[i], parts[i + 1]);
        }
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void parseBody() {
        if (body.length == 0) return;
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            try {
                JSONObject json = JSON.parseObject(text);
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    Object value = entry.getValue();
                    params.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            } catch (Exception e) {
                State.log("unparsed JSON body on " + path);
            }
        } else {
            parseQuery(text.trim());
        }
    }

    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + header("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** The account (phone number or e-mail) a request names. */
    public String accountParam() {
        return !param("mobile").isEmpty() ? param("mobile") : param("email");
    }

    /** The sso of the request: a parameter, a header or a cookie named sso. */
    public String sso() {
        if (!param("sso").isEmpty()) return param("sso");
        if (header("sso") != null) return header("sso").trim();
        String cookies = header("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sso")) return kv[1];
            }
        }
        return "";
    }

    /** The logged-in account, or null. */
    public State.Account account() {
        return state.accountForSso(sso());
    }

    // ---- answers ----

    /** {"errno":"0","errmsg":"","data":data} */
    public void ok(Object data) throws IOException {
        JSONObject envelope = new JSONObject(true);
        envelope.put("errno", "0");
        envelope.put("errmsg", "");
        envelope.put("data", data == null ? "" : data);
        send(200, "application/json; charset=utf-8",
                JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    /** {"errno":errno,"errmsg":message,"data":""} */
    public void fail(String errno, String message) throws IOException {
        JSONObject envelope = new JSONObject(true);
        envelope.put("errno", errno);
        envelope.put("errmsg", message);
        envelope.put("data", "");
        State.log(method + " " + path + " -> errno " + errno + " " + message);
        send(200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    public void text(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] bytes) throws IOException {
        if (answered) return;
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    boolean answered() {
        return answered;
    }
}
