/*
 * Stand-in for the water platform's HTTP API, the tenant's web page and the shared RTK account
 * server, none of which can be had here (JDK HttpServer). Its accounts, codes and keys are in
 * stubs/standin/data.json; what it receives is kept in records() and printed.
 * Run: see README ("server stand-ins").
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    public static final Path DIR = Paths.get("stubs", "standin");

    private final JsonObject data;
    private final HttpServer server;
    private final List<String> records = Collections.synchronizedList(new ArrayList<>());

    public PlatformServer(int port) throws IOException {
        data = new Gson().fromJson(Files.readString(DIR.resolve("data.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/server/select", this::select);
        server.createContext("/wisdomwater/security/mobile/login", this::login);
        server.createContext("/appPublicLog/insertAppLog", this::insertAppLog);
        server.createContext("/msgCallback", this::msgCallback);
        server.createContext("/shareAccount/use", this::shareAccount);
        server.createContext("/mobile-app/", ex -> send(ex, 200, "text/html", Files.readAllBytes(DIR.resolve("mobile-app.html"))));
        server.createContext("/files/", this::file);
    }

    public PlatformServer start() {
        server.start();
        System.out.println("platform stand-in on http://localhost:" + port());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What was received, one line each: "<path> <fields>". */
    public List<String> records() {
        return records;
    }

    private void select(HttpExchange ex) throws IOException {
        String code = query(ex).get("code");
        if (code != null && data.getAsJsonArray("codes").toString().contains("\"" + code + "\"")) {
            String host = ex.getRequestHeaders().getFirst("Host");
            answer(ex, ok("http://" + host + "/mobile-app/"));
        } else {
            answer(ex, fail("授权码无效"));
        }
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(body(ex));
        String user = form.get("username");
        String password = decrypt(form.get("password"));
        JsonObject users = data.getAsJsonObject("users");
        if (user != null && users.has(user) && users.get(user).getAsString().equals(password)) {
            record("login " + user);
            answer(ex, ok(UUID.randomUUID().toString()));
        } else {
            answer(ex, fail("用户名或密码错误"));
        }
    }

    private void insertAppLog(HttpExchange ex) throws IOException {
        String timestamp = ex.getRequestHeaders().getFirst("Timestamp");
        String signature = ex.getRequestHeaders().getFirst("Signature");
        Map<String, String> form = parse(body(ex));
        if (timestamp == null || !md5(timestamp + data.get("signKey").getAsString()).equalsIgnoreCase(signature)) {
            answer(ex, fail("签名错误"));
            return;
        }
        record("insertAppLog " + form);
        answer(ex, ok(null));
    }

    private void msgCallback(HttpExchange ex) throws IOException {
        record("msgCallback " + query(ex));
        answer(ex, ok(null));
    }

    private void shareAccount(HttpExchange ex) throws IOException {
        record("shareAccount " + body(ex));
        JsonObject answer = new JsonObject();
        answer.add("data", data.getAsJsonObject("shareAccount"));
        answer(ex, answer);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path path = DIR.resolve("files").resolve(name).normalize();
        if (!name.contains("..") && Files.isRegularFile(path)) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(path));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void record(String line) {
        records.add(line);
        System.out.println(line);
    }

    private static JsonObject ok(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        o.addProperty("data", value);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAIL");
        o.addProperty("message", message);
        return o;
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(data.get("aesKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parse(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Ports and the caster's correction file come from -Dplatform.port, -Dcaster.port and -Dcaster.corrections. */
    public static void main(String[] args) throws Exception {
        new PlatformServer(Integer.getInteger("platform.port", 18080)).start();
        String corrections = System.getProperty("caster.corrections");
        new NtripCaster(Integer.getInteger("caster.port", 2101),
                corrections == null ? new byte[0] : Files.readAllBytes(Paths.get(corrections))).start();
    }
}
