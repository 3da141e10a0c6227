package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the push server (push-api.example) and the image-preview server (img.example), which
 * cannot be had here. One HTTPS server on 127.0.0.1:443, with the key and certificate that the
 * javax.net.ssl.keyStore setting names; the hosts file in stubs/ points both host names here.
 * POST /API/v1/app/{appId} with data=d... decrypts the request with that app's key (this ten-minute
 * key or the one before), keeps the device's token on "register", drops it on "unregister", records
 * every command and answers {"code":"ok"}, or {"code":"err"} for an unknown app or a body that does
 * not decrypt. GET /framework2/ImgPreview.aspx?w=&file= answers the image at file scaled to width w, as PNG.
 */
public class PushServer {

    /** The app keys by app id; a test may change them. */
    public final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** The registered token of each device uid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every request that decrypted, with "appId" added. */
    public final List<JSONObject> commands = new CopyOnWriteArrayList<>();

    private static PushServer running;

    /** Starts the server once for the test JVM. */
    public static synchronized PushServer start(String appId, String appKey) throws Exception {
        if (running == null) {
            PushServer server = new PushServer();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/API/v1/app/", server::command);
            https.createContext("/framework2/ImgPreview.aspx", server::preview);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            running = server;
        }
        running.appKeys.put(appId, appKey);
        return running;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The commands of one device, by name, in the order they came. */
    public List<JSONObject> commands(String uid, String command) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject json : commands) {
            if (uid.equals(json.optString("uid")) && command.equals(json.optString("command"))) {
                found.add(json);
            }
        }
        return found;
    }

    private void command(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestURI().getPath().substring("/API/v1/app/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject json = decrypt(appKeys.get(appId), URLDecoder.decode(body, "UTF-8"));
        if (json != null) {
            String uid = json.optString("uid");
            switch (json.optString("command")) {
                case "register":
                    tokens.put(uid, json.optString("token"));
                    break;
                case "unregister":
                    tokens.remove(uid);
                    break;
            }
            try {
                json.put("appId", appId);
            } catch (Exception e) {
                throw new IOException(e);
            }
            commands.add(json);
        }
        answer(exchange, "application/json", ("{\"code\":\"" + (json == null ? "err" : "ok") + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject decrypt(String appKey, String body) {
        if (appKey == null || !body.startsWith("data=d")) {
            return null;
        }
        byte[] encrypted;
        try {
            encrypted = Base64.getUrlDecoder().decode(body.substring("data=d".length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
        SimpleDateFormat minutes = new SimpleDateFormat("yyyyMMddHHmm");
        minutes.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        for (long time : new long[] {now, now - 10 * 60 * 1000}) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] key = md5.digest((appKey + minutes.format(new Date(time)).substring(0, 11)).getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
                return new JSONObject(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
            } catch (Exception wrongKey) {
                // try the key of the ten minutes before
            }
        }
        return null;
    }

    private void preview(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        BufferedImage image;
        try (InputStream in = new URL(query.get("file")).openStream()) {
            image = ImageIO.read(in);
        }
        int width = Integer.parseInt(query.get("w"));
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        scaled.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        answer(exchange, "image/png", png.toByteArray());
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
