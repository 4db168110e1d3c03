package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

/**
 * Stand-in for the OTML content server, on 127.0.0.1. It serves a folder of content the way the app
 * asks for it: POST {base}/otmlUpdate.htm answers the manifest (text/otml-manifest) listing every
 * file of maps/, images/ and styles/ with the Base64 SHA-1 the app checks, and GET {base}/res/...
 * answers each file; both carry X-OTMLSign, a SHA1withRSA signature made with the server's own key.
 * The key (RSA, with the AES key and IV the app keeps content encrypted with) is made at the first
 * start and written to the file named by the system property fenlatec.contentKey, which the app
 * reads (it.fenlatec.RsaPublicKeyConstants); fenlatec.baseAddress points the app at this server.
 * Started in the app's JVM it sets both properties; run from the command line it prints them.
 * POST {base}/otml/trace opens the app's encrypted trace upload and keeps it in traces.
 * Other answers (remote actions) are added with handle(path, handler); the token server's
 * stand-in (TokenServer) answers at the same address, under {base}/token/.
 *
 * Usage: ContentServer [content folder, default stubs/content] [port, default any free one]
 */
public final class ContentServer {
    public static final String KEY_SETTING = "fenlatec.contentKey";
    public static final String BASE_ADDRESS_SETTING = "fenlatec.baseAddress";
    public static final String BASE_PATH = "/app";
    static final String[] SECTIONS = {"maps", "images", "styles"};

    public final File contentDir;
    public final HttpServer server;
    private final PrivateKey privateKey;

    private ContentServer(File contentDir, int port) throws IOException, GeneralSecurityException {
        this.contentDir = contentDir;
        this.privateKey = loadOrCreateKey();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle(BASE_PATH + "/otmlUpdate.htm", exchange -> {
            drain(exchange);
            byte[] manifest = manifest();
            reply(exchange, 200, "text/otml-manifest", manifest, sign(manifest));
        });
        handle(BASE_PATH + "/res/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(BASE_PATH.length() + 5);
            File file = new File(contentDir, name);
            if (name.contains("..") || !file.isFile()) {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            byte[] content = Files.readAllBytes(file.toPath());
            reply(exchange, 200, "application/octet-stream", content, sign(content));
        });
        handle(BASE_PATH + RemoteActions.PATH, exchange -> RemoteActions.answer(this, exchange));
        handle(BASE_PATH + "/otml/trace", exchange -> {
            traces.add(openTrace(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8), null);
        });
        token = new TokenServer(this);
    }

    /** The token server's stand-in, at this server's address (TokenServer). */
    public final TokenServer token;

    /** The trace uploads received, each the JSON the app sent ({"traces": [...]}). */
    public final java.util.List<String> traces = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * Opens the form field request={"payload","aK","aI"}: aK and aI are the AES key and IV under the
     * server's RSA key (PKCS#1), payload the AES/CBC encrypted JSON.
     */
    private String openTrace(String form) throws GeneralSecurityException, IOException {
        String request = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("request=")) {
                request = java.net.URLDecoder.decode(pair.substring(8), "UTF-8");
            }
        }
        if (request == null) {
            throw new IOException("no request field");
        }
        javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(javax.crypto.Cipher.DECRYPT_MODE, privateKey);
        byte[] key = rsa.doFinal(field(request, "aK"));
        byte[] iv = rsa.doFinal(field(request, "aI"));
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        return new String(aes.doFinal(field(request, "payload")), StandardCharsets.UTF_8);
    }

    private static byte[] field(String json, String name) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        if (!m.find()) {
            throw new IOException("no " + name + " field");
        }
        return Base64.getDecoder().decode(m.group(1).replace("\\/", "/"));
    }

    /**
     * Starts a server for the folder and points the app of this JVM at it.
     */
    public static ContentServer start(File contentDir, int port) throws IOException, GeneralSecurityException {
        ContentServer contentServer = new ContentServer(contentDir, port);
        contentServer.server.start();
        System.setProperty(BASE_ADDRESS_SETTING, contentServer.baseAddress());
        return contentServer;
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/content");
        ContentServer contentServer = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Content stand-in serving " + dir.getAbsolutePath());
        System.out.println("-D" + BASE_ADDRESS_SETTING + "=" + contentServer.baseAddress()
                + " -D" + KEY_SETTING + "=" + System.getProperty(KEY_SETTING)
                + " -D" + TokenServer.KEY_SETTING + "=" + System.getProperty(TokenServer.KEY_SETTING));
    }

    public String baseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    /**
     * An answer to one path; an exception becomes a 500 reply.
     */
    public interface Answer {
        void answer(HttpExchange exchange) throws Exception;
    }

    public void handle(String path, Answer answer) {
        server.createContext(path, exchange -> {
            try {
                answer.answer(exchange);
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            } finally {
                exchange.close();
            }
        });
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The manifest of the folder as it is now: unchanged files give the same bytes and signature.
     */
    public byte[] manifest() throws IOException, GeneralSecurityException {
        StringBuilder xml = new StringBuilder("<manifest>\n");
        for (String section : SECTIONS) {
            File[] files = new File(contentDir, section).listFiles(File::isFile);
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            String tag = section.equals("images") ? "img" : section.substring(0, section.length() - 1);
            xml.append(" <").append(section).append(">\n");
            for (File file : files) {
                String name = file.getName();
                name = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()));
                xml.append("  <").append(tag).append(" name=\"").append(name)
                        .append("\" hash=\"").append(Base64.getEncoder().encodeToString(sha1))
                        .append("\" url=\"[baseaddr]/res/").append(section).append('/').append(file.getName())
                        .append("\"/>\n");
            }
            xml.append(" </").append(section).append(">\n");
        }
        return xml.append("</manifest>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    public String sign(byte[] content) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey);
        signature.update(content);
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body, String signature) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (signature != null) {
            exchange.getResponseHeaders().set("X-OTMLSign", signature);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void drain(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
    }

    /**
     * One key per JVM: an app reads its key once, so a later server in the same JVM reuses the key
     * file that the setting names.
     */
    private static synchronized PrivateKey loadOrCreateKey() throws IOException, GeneralSecurityException {
        String path = System.getProperty(KEY_SETTING);
        if (path != null && new File(path + ".private").isFile()) {
            byte[] encoded = Files.readAllBytes(new File(path + ".private").toPath());
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        SecureRandom random = new SecureRandom();
        byte[] aesKey = new byte[32];
        byte[] aesIv = new byte[16];
        random.nextBytes(aesKey);
        random.nextBytes(aesIv);
        Properties key = new Properties();
        key.setProperty("modulus", ((RSAPublicKey) pair.getPublic()).getModulus().toString());
        key.setProperty("exponent", ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString());
        key.setProperty("key", Base64.getEncoder().encodeToString(aesKey));
        key.setProperty("iv", Base64.getEncoder().encodeToString(aesIv));
        File file = File.createTempFile("content-key", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            key.store(out, "content stand-in key: RSA public part, at-rest AES key and IV");
        }
        File privateFile = new File(file.getPath() + ".private");
        privateFile.deleteOnExit();
        Files.write(privateFile.toPath(), pair.getPrivate().getEncoded());
        System.setProperty(KEY_SETTING, file.getPath());
        return pair.getPrivate();
    }
}
