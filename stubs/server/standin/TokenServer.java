package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the mobile token server, in the content stand-in's process and at its address.
 * POST {base}/token/activateToken, completeTokenActivation, simpleSync, deepSync, changePin and ack
 * take the app's envelope (app.token.request.MtRequest): the form field request = {"payload": the
 * JSON body under AES-256-CBC with a fresh key and IV, "aK"/"aI": that key and IV under this
 * server's RSA key (PKCS#1), "sign": SHA256withRSA of the body by the token's own key}. Each answer
 * is {"code", "res": the JSON answer under the request's key and IV, "sign": SHA256withRSA by this
 * server's key over res|code, or over the code alone}.
 * Tokens live in memory, one per activation: device fingerprint, token key pair, stored key,
 * challenges, PIN, status and wrong-PIN count. One-time codes and PINs are checked with the app's
 * algorithm (token.MobileTokenService), and the error codes come from that state: 212 unknown
 * user; 206, 207, 215 and 216 for a disabled, suspended, disabled and suspended, or blocked user
 * or token; 201, 217, 218, 219 and 220 for a PIN that is trivial, a repeated sequence, not six
 * digits, a common one or one used before; 402, 410 and 405 for the wrong PINs before the token
 * blocks; 404 for a token unknown here, a bad signature, another device or a wrong code; 302 for
 * challenges out of step; 408 for a stale timestamp. The users and their states are in accounts.
 * POST {base}/token/trace opens the trace upload with this server's key and keeps it in traces.
 * POST {base}/token/checkOtp/TARGET stands in for the bank's check of a code sent with an operation
 * (fields activationID, otp, payload, security_level as the OTP label takes it, dyna_challenge):
 * it answers as a remote action, the screen TARGET with the fields and otp_check = accettato or
 * rifiutato.
 * The key is made at the first start; the system property fenlatec.tokenKey names its public part,
 * which the app reads in place of the code's key (it.fenlatec.TokenServerKey).
 */
public final class TokenServer {
    public static final String KEY_SETTING = "fenlatec.tokenKey";
    public static final String PATH = "/token/";
    static final int CHALLENGES = 8;
    static final int PIN_ATTEMPTS = 3;
    static final long STALE_SECONDS = 300;
    static final List<String> COMMON_PINS = List.of("112233", "159753", "147258", "258369", "102030");

    /** The bank's users and their state: active, suspended, disabled, disabled_suspended or blocked. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The tokens by activation id. */
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** The trace uploads received, each the JSON the app sent. */
    public final List<String> traces = Collections.synchronizedList(new ArrayList<>());
    /** Set by a test's own call: the next answer goes out with a spoiled signature. */
    public volatile boolean spoilNextSignature;

    private final KeyPair key;
    private final SecureRandom random = new SecureRandom();

    /** A refused call: the error code of the answer. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    /** One call: the answer's JSON (null for none) from the opened body. */
    interface Call {
        String answer(Map<String, String> body, String json, String sign) throws Refusal, GeneralSecurityException;
    }

    TokenServer(ContentServer content) throws IOException, GeneralSecurityException {
        key = loadOrCreateKey();
        accounts.put("mario.rossi", "active");
        accounts.put("anna.verdi", "active");
        accounts.put("carlo.sospeso", "suspended");
        accounts.put("dario.disabilitato", "disabled");
        accounts.put("elena.sospesa", "disabled_suspended");
        accounts.put("franco.bloccato", "blocked");
        String base = ContentServer.BASE_PATH + PATH;
        content.handle(base + "activateToken", exchange -> serve(exchange, this::activate));
        content.handle(base + "completeTokenActivation", exchange -> serve(exchange, this::complete));
        content.handle(base + "simpleSync", exchange -> serve(exchange, (body, json, sign) -> sync(body, json, sign, false)));
        content.handle(base + "deepSync", exchange -> serve(exchange, (body, json, sign) -> sync(body, json, sign, true)));
        content.handle(base + "changePin", exchange -> serve(exchange, this::changePin));
        content.handle(base + "ack", exchange -> serve(exchange, this::ack));
        content.handle(base + "trace", exchange -> {
            traces.add(open(fields(field(exchange, "request")))[0]);
            ContentServer.reply(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8), null);
        });
        content.handle(base + "checkOtp/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = RemoteActions.fields(body(exchange));
            fields.put("otp_check", checkOtp(fields) ? "accettato" : "rifiutato");
            RemoteActions.answer(content, exchange, path.substring(path.indexOf("checkOtp/") + 9), fields);
        });
    }

    // ---------------------------------------------------------------- the calls

    private String activate(Map<String, String> body, String json, String sign) throws Refusal, GeneralSecurityException {
        String state = accounts.get(String.valueOf(body.get("username")));
        if (state == null) {
            throw new Refusal(212);
        }
        refuse(state);
        checkNewPin(body.get("pin"), List.of(), body);
        Token token = new Token(body.get("username"), body.get("fingerprint"), body.get("pin"));
        tokens.put(token.activationId, token);
        RSAPrivateKey tokenKey = (RSAPrivateKey) token.keyPair.getPrivate();
        return "{\"modulus\":" + quote(tokenKey.getModulus().toString())
                + ",\"exponent\":" + quote(tokenKey.getPrivateExponent().toString())
                + ",\"challenges\":" + array(token.challenges) + ",\"challenges_id\":" + quote(token.challengesId)
                + ",\"seeds\":" + array(token.seeds) + ",\"sequenceSeed\":" + quote(base64(token.sequenceSeed))
                + ",\"storedKey\":" + quote(base64(token.storedKey)) + ",\"activationID\":" + quote(token.activationId)
                + ",\"dc\":" + quote(token.dynamicChallenge) + ",\"checksum\":" + quote(String.valueOf(token.checksum())) + "}";
    }

    private String complete(Map<String, String> body, String json, String sign) throws Refusal, GeneralSecurityException {
        Token token = token(body, json, sign, "pending");
        String expected = token.code(27, token.challenges[token.challenges.length - 1],
                "Activation|" + token.activationId + "|null", token.dynamicChallenge.getBytes(StandardCharsets.UTF_8), 0);
        if (!token.dynamicChallenge.equals(body.get("challenge")) || !expected.equals(body.get("otp"))) {
            token.status = "disabled";
            throw new Refusal(405);
        }
        // the user's earlier token stops working
        for (Token other : tokens.values()) {
            if (other != token && other.user.equals(token.user)) {
                other.status = "disabled";
            }
        }
        token.status = "active";
        return null;
    }

    private String sync(Map<String, String> body, String json, String sign, boolean deep) throws Refusal, GeneralSecurityException {
        Token token = protocolCall(body, json, sign, deep);
        if (!deep) {
            return "{\"status\":\"2\"}";
        }
        token.newChallenges();
        return "{\"status\":\"2\",\"challenges\":" + array(token.challenges) + ",\"challenges_id\":" + quote(token.challengesId) + "}";
    }

    private String changePin(Map<String, String> body, String json, String sign) throws Refusal, GeneralSecurityException {
        Token token = protocolCall(body, json, sign, true);
        checkNewPin(body.get("newpin"), token.pins, body);
        token.setPin(body.get("newpin"));
        token.newChallenges();
        return "{\"challenges\":" + array(token.challenges) + ",\"challenges_id\":" + quote(token.challengesId)
                + ",\"status\":\"2\",\"checksum\":" + quote(String.valueOf(token.checksum())) + "}";
    }

    private String ack(Map<String, String> body, String json, String sign) throws Refusal, GeneralSecurityException {
        Token token = token(body, json, sign, "active");
        if (!token.challengesId.equals(body.get("challenges_id"))) {
            throw new Refusal(302);
        }
        token.acknowledged = true;
        return null;
    }

    /**
     * A sync or PIN change: a fresh timestamp, the challenges in step, the PIN when it is sent
     * with the code, and the code over "challenge|1|activationID|2|timestamp" with the reserved
     * last challenge (level 25 with the PIN, 24 without).
     */
    private Token protocolCall(Map<String, String> body, String json, String sign, boolean withPin)
            throws Refusal, GeneralSecurityException {
        Token token = token(body, json, sign, "active");
        long timestamp;
        try {
            timestamp = Long.parseLong(body.get("timestamp"));
        } catch (NumberFormatException e) {
            throw new Refusal(408);
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - timestamp) > STALE_SECONDS) {
            throw new Refusal(408);
        }
        if (!token.challengesId.equals(body.get("challenges_id"))) {
            throw new Refusal(302);
        }
        if (withPin) {
            token.checkPin(body.get("pin"));
        }
        String datiOp = body.get("challenge") + "|1|" + token.activationId + "|2|" + body.get("timestamp");
        if (!token.code(withPin ? 25 : 24, token.challenges[token.challenges.length - 1], datiOp, null, 0)
                .equals(body.get("otp"))) {
            throw new Refusal(404);
        }
        return token;
    }

    /** The token of the call, signed by its key, from its device, and neither blocked nor disabled. */
    private Token token(Map<String, String> body, String json, String sign, String status)
            throws Refusal, GeneralSecurityException {
        Token token = tokens.get(String.valueOf(body.get("activationID")));
        if (token == null || sign == null || !token.signed(json, sign)
                || (body.containsKey("fingerprint") && !token.fingerprint.equals(body.get("fingerprint")))) {
            throw new Refusal(404);
        }
        refuse(accounts.getOrDefault(token.user, "active"));
        refuse(token.status);
        if (!token.status.equals(status)) {
            throw new Refusal(404);
        }
        return token;
    }

    private static void refuse(String state) throws Refusal {
        switch (state) {
            case "disabled": throw new Refusal(206);
            case "suspended": throw new Refusal(207);
            case "disabled_suspended": throw new Refusal(215);
            case "blocked": throw new Refusal(216);
            default:
        }
    }

    /**
     * The bank's rules for a new PIN; used are the PINs the token had before. Under touch id the
     * PIN is the app's own random code, which the user never chose: no rule applies.
     */
    static void checkNewPin(String pin, List<String> used, Map<String, String> body) throws Refusal {
        if ("touchid".equals(body.get("auth_method"))) {
            return;
        }
        if (pin == null || !pin.matches("[0-9]{6}")) {
            throw new Refusal(218);
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pin.length(); i++) {
            int step = pin.charAt(i) - pin.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        if (same || up || down) {
            throw new Refusal(201);
        }
        if (pin.substring(2).equals(pin.substring(0, 4)) || pin.substring(3).equals(pin.substring(0, 3))) {
            throw new Refusal(217);
        }
        if (COMMON_PINS.contains(pin)) {
            throw new Refusal(219);
        }
        if (used.contains(pin)) {
            throw new Refusal(220);
        }
    }

    /** The bank's check of a code sent with an operation: unused challenges in order, the time window around now. */
    private synchronized boolean checkOtp(Map<String, String> fields) throws GeneralSecurityException {
        Token token = tokens.get(String.valueOf(fields.get("activationID")));
        String otp = fields.get("otp");
        if (token == null || !token.status.equals("active") || otp == null) {
            return false;
        }
        int level = 0;
        String letters = String.valueOf(fields.get("security_level")).toUpperCase();
        // the label's reading: a T after a D counts for nothing
        for (int i = 0; i < letters.length(); i++) {
            int bit = "PDTSF".indexOf(letters.charAt(i));
            level |= bit < 0 || (bit == 2 && (level & 2) != 0) ? 0 : 1 << bit;
        }
        String dyna = fields.get("dyna_challenge");
        byte[] challenge = dyna == null || dyna.isEmpty() ? null : Base64.getDecoder().decode(dyna);
        long now = System.currentTimeMillis() / 30000L;
        for (int i = token.next; i < token.challenges.length - 1; i++) {
            for (long window = now - 1; window <= now + 1; window++) {
                if (otp.equals(token.code(level, token.challenges[i], fields.get("payload"), challenge, window))) {
                    token.next = i + 1;
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- a token

    /** A token as the server keeps it. */
    public final class Token {
        public final String activationId;
        public final String user;
        public final String fingerprint;
        final KeyPair keyPair;
        final byte[] storedKey = bytes(32);
        final byte[] sequenceSeed = bytes(32);
        final byte[][] seeds = {bytes(32), bytes(32)};
        final String dynamicChallenge = hex(bytes(12));
        /** The PINs the token had, the current one last. */
        final List<String> pins = new ArrayList<>();
        byte[][] challenges;
        public String challengesId;
        /** The first challenge that no accepted code has used yet. */
        int next;
        public String status = "pending";
        public int wrongPins;
        public boolean acknowledged;

        Token(String user, String fingerprint, String pin) throws GeneralSecurityException {
            this.activationId = "A" + hex(bytes(8)).toUpperCase();
            this.user = user;
            this.fingerprint = fingerprint;
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
            pins.add(pin);
            newChallenges();
        }

        void newChallenges() {
            challenges = new byte[CHALLENGES][];
            for (int i = 0; i < CHALLENGES; i++) {
                challenges[i] = bytes(16);
            }
            challengesId = hex(bytes(6));
            next = 0;
            acknowledged = false;
        }

        void setPin(String pin) {
            pins.add(pin);
            wrongPins = 0;
        }

        public String pin() {
            return pins.get(pins.size() - 1);
        }

        /** The PIN check: the wrong ones before the last attempt, the last attempt, then the block. */
        void checkPin(String pin) throws Refusal {
            if (pin().equals(pin)) {
                wrongPins = 0;
                return;
            }
            wrongPins++;
            if (wrongPins >= PIN_ATTEMPTS) {
                status = "blocked";
                accounts.put(user, "blocked");
                throw new Refusal(405);
            }
            throw new Refusal(wrongPins == PIN_ATTEMPTS - 1 ? 410 : 402);
        }

        /** The PIN checksum the app checks a typed PIN with: HMAC-SHA256(stored key, PIN), 4 bytes, mod 1000. */
        int checksum() throws GeneralSecurityException {
            byte[] h = hmac(storedKey, pin().getBytes(StandardCharsets.UTF_8));
            return (int) ((ByteBuffer.wrap(h).getInt() & 0xffffffffL) % 1000);
        }

        /**
         * The one-time code: HMAC-SHA256(stored key, int32(level) | challenge | SHA-256(datiOp) |
         * dynamic challenge (D) | int64(time / 30 s) (T) | SHA-256(PIN) (P)), 8 digits by dynamic
         * truncation. A dynamic challenge that is not 32 bytes is first derived to 32 (HKDF-SHA256
         * of its hex text, zero salt), as the app's request does.
         */
        String code(int level, byte[] challenge, String datiOp, byte[] dynamic, long window) throws GeneralSecurityException {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] dyn = new byte[0];
            if ((level & 2) != 0 && dynamic != null) {
                dyn = dynamic.length == 32 ? dynamic : derive(hex(dynamic).getBytes(StandardCharsets.UTF_8));
            }
            byte[] h = hmac(storedKey, ByteBuffer.allocate(4).putInt(level).array(), challenge,
                    sha.digest((datiOp == null ? "" : datiOp).getBytes(StandardCharsets.UTF_8)), dyn,
                    (level & 4) != 0 ? ByteBuffer.allocate(8).putLong(window).array() : new byte[0],
                    (level & 1) != 0 ? sha.digest(pin().getBytes(StandardCharsets.UTF_8)) : new byte[0]);
            int offset = h[h.length - 1] & 15;
            int code = (ByteBuffer.wrap(h, offset, 4).getInt() & 0x7fffffff) % 100000000;
            return String.format("%08d", code);
        }

        boolean signed(String json, String sign) throws GeneralSecurityException {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(keyPair.getPublic());
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            try {
                return signature.verify(Base64.getDecoder().decode(sign));
            } catch (IllegalArgumentException | GeneralSecurityException e) {
                return false;
            }
        }
    }

    // ---------------------------------------------------------------- the envelope

    private void serve(HttpExchange exchange, Call call) throws Exception {
        String[] opened = open(fields(field(exchange, "request")));
        int code = 0;
        String res;
        synchronized (this) {
            try {
                res = call.answer(fields(opened[0]), opened[0], opened[3]);
            } catch (Refusal refusal) {
                code = refusal.code;
                res = null;
            }
        }
        String sealed = res == null ? null
                : base64(aes(Cipher.ENCRYPT_MODE, Base64.getDecoder().decode(opened[1]), Base64.getDecoder().decode(opened[2]),
                res.getBytes(StandardCharsets.UTF_8)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key.getPrivate());
        signature.update(((sealed != null ? sealed + "|" : "") + code).getBytes(StandardCharsets.UTF_8));
        byte[] signed = signature.sign();
        if (spoilNextSignature) {
            spoilNextSignature = false;
            signed[signed.length / 2] ^= 1;
        }
        String answer = "{\"code\":" + quote(String.valueOf(code)) + (sealed != null ? ",\"res\":" + quote(sealed) : "")
                + ",\"sign\":" + quote(base64(signed)) + "}";
        ContentServer.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8), null);
    }

    /** The envelope's body (plain JSON), AES key, IV (Base64) and signature. */
    private String[] open(Map<String, String> envelope) throws GeneralSecurityException, IOException {
        if (!envelope.containsKey("payload") || !envelope.containsKey("aK") || !envelope.containsKey("aI")) {
            throw new IOException("not a token request: " + envelope.keySet());
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key.getPrivate());
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(envelope.get("aK")));
        byte[] iv = rsa.doFinal(Base64.getDecoder().decode(envelope.get("aI")));
        byte[] body = aes(Cipher.DECRYPT_MODE, aesKey, iv, Base64.getDecoder().decode(envelope.get("payload")));
        return new String[] {new String(body, StandardCharsets.UTF_8), base64(aesKey), base64(iv), envelope.get("sign")};
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return aes.doFinal(data);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String field(HttpExchange exchange, String name) throws IOException {
        String value = RemoteActions.fields(body(exchange)).get(name);
        if (value == null) {
            throw new IOException("no " + name + " field");
        }
        return value;
    }

    /** The members of a flat JSON object, string values unescaped and others as written. */
    static Map<String, String> fields(String json) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        int[] at = {json.indexOf('{') + 1};
        while (true) {
            skip(json, at);
            if (at[0] >= json.length() || json.charAt(at[0]) == '}') {
                return fields;
            }
            String name = string(json, at);
            skip(json, at);
            at[0]++;
            skip(json, at);
            String value;
            if (json.charAt(at[0]) == '"') {
                value = string(json, at);
            } else {
                int start = at[0];
                while (at[0] < json.length() && ",}".indexOf(json.charAt(at[0])) < 0) {
                    at[0]++;
                }
                value = json.substring(start, at[0]).trim();
            }
            fields.put(name, value);
            skip(json, at);
            if (at[0] < json.length() && json.charAt(at[0]) == ',') {
                at[0]++;
            }
        }
    }

    private static void skip(String json, int[] at) {
        while (at[0] < json.length() && Character.isWhitespace(json.charAt(at[0]))) {
            at[0]++;
        }
    }

    private static String string(String json, int[] at) throws IOException {
        if (json.charAt(at[0]) != '"') {
            throw new IOException("bad JSON at " + at[0] + ": " + json);
        }
        StringBuilder out = new StringBuilder();
        for (int i = at[0] + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                at[0] = i + 1;
                return out.toString();
            }
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    int escape = "bfnrt".indexOf(c);
                    c = escape < 0 ? c : "\b\f\n\r\t".charAt(escape);
                }
            }
            out.append(c);
        }
        throw new IOException("unterminated JSON string: " + json);
    }

    // ---------------------------------------------------------------- helpers

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String array(byte[][] values) {
        StringBuilder out = new StringBuilder("[");
        for (byte[] value : values) {
            out.append(out.length() > 1 ? "," : "").append(quote(base64(value)));
        }
        return out.append(']').toString();
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private byte[] bytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] hmac(byte[] key, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    /** 32 bytes from the material: HKDF-SHA256 with a zero salt and no info. */
    private static byte[] derive(byte[] material) throws GeneralSecurityException {
        byte[] prk = hmac(new byte[32], material);
        return hmac(prk, new byte[] {1});
    }

    /**
     * One key per JVM, as for the content key: an app reads the key file that the setting names,
     * so a later server in the same JVM reuses it.
     */
    private static synchronized KeyPair loadOrCreateKey() throws IOException, GeneralSecurityException {
        String path = System.getProperty(KEY_SETTING);
        if (path != null && new File(path + ".private").isFile()) {
            Properties saved = new Properties();
            try (InputStream in = Files.newInputStream(new File(path).toPath())) {
                saved.load(in);
            }
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = factory.generatePublic(new RSAPublicKeySpec(
                    new BigInteger(saved.getProperty("modulus")), new BigInteger(saved.getProperty("exponent"))));
            PrivateKey privateKey = factory.generatePrivate(
                    new PKCS8EncodedKeySpec(Files.readAllBytes(new File(path + ".private").toPath())));
            return new KeyPair(publicKey, privateKey);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Properties saved = new Properties();
        saved.setProperty("modulus", ((RSAPublicKey) pair.getPublic()).getModulus().toString());
        saved.setProperty("exponent", ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString());
        File file = File.createTempFile("token-key", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            saved.store(out, "token stand-in key: RSA public part");
        }
        File privateFile = new File(file.getPath() + ".private");
        privateFile.deleteOnExit();
        Files.write(privateFile.toPath(), pair.getPrivate().getEncoded());
        System.setProperty(KEY_SETTING, file.getPath());
        return pair;
    }
}
