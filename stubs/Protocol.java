// The stand-in gateway's side of the client's wire protocol (CryptoFactory, Communicator): reading
// a request and writing a signed, encrypted reply. Function codes are none of its business.

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Protocol {
    /** 3DES key for error replies when the request's RAM could not be recovered. */
    static final String NO_RAM = "stand-in-gateway-no-ram!";
    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    /** An ENCKEY of the client's key set; KID is its number. */
    static final class EncKey {
        final String kid;
        final BigInteger modulus;
        final BigInteger publicExponent;
        final PrivateKey privateKey;

        EncKey(String kid, BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent)
                throws Exception {
            this.kid = kid;
            this.modulus = modulus;
            this.publicExponent = publicExponent;
            this.privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
        }
    }

    /** A check that failed: answered with CODE code, encrypted with ram when it is known. */
    static final class Refusal extends Exception {
        final int code;
        final String ram;

        Refusal(int code, String message, String ram) {
            super(message);
            this.code = code;
            this.ram = ram;
        }
    }

    private static final Map<String, EncKey> encKeys = new TreeMap<>();
    private static PrivateKey signKey;
    private static PublicKey clientKey;

    private Protocol() {
    }

    /** Reads gateway-keys.properties; values are url-encoded Base64 of BigInteger.toByteArray(). */
    static void loadKeys(Path file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        signKey = rsa.generatePrivate(new RSAPrivateKeySpec(number(p, "gateway.sign.modulus"),
                number(p, "gateway.sign.private")));
        clientKey = rsa.generatePublic(new RSAPublicKeySpec(number(p, "client.sign.modulus"),
                number(p, "client.sign.public")));
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("enc.") && name.endsWith(".modulus")) {
                String kid = name.substring(4, name.length() - 8);
                encKeys.put(kid, new EncKey(kid, number(p, name), number(p, "enc." + kid + ".public"),
                        number(p, "enc." + kid + ".private")));
            }
        }
    }

    static Iterable<EncKey> encKeys() {
        return encKeys.values();
    }

    /** The client's key xml form of a number: url-encoded Base64 of its toByteArray(). */
    static String keyText(BigInteger n) {
        return urlEncode(b64(n.toByteArray()));
    }

    private static BigInteger number(Properties p, String name) {
        String value = p.getProperty(name);
        if (value == null) {
            throw new IllegalArgumentException("gateway-keys.properties lacks " + name);
        }
        return new BigInteger(unb64(urlDecode(value)));
    }

    /** Checks and decrypts one request: headers KID FCD KEYMAC KEYCODE MAC ENCRYPT, body BUSIDATA=&MERPRIVE=&SIGNMSG=. */
    static Request read(Headers headers, String body) throws Refusal {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String fcd = headers.getFirst("FCD");
        String kid = headers.getFirst("KID");
        String keymac = headers.getFirst("KEYMAC");
        String keycode = headers.getFirst("KEYCODE");
        String mac = headers.getFirst("MAC");
        String busidata = form.get("BUSIDATA");
        String signmsg = form.get("SIGNMSG");
        if (fcd == null || kid == null || keymac == null || keycode == null || mac == null
                || busidata == null || signmsg == null) {
            throw new Refusal(Reply.BAD_REQUEST, "request lacks a header or body field", null);
        }
        EncKey key = encKeys.get(kid);
        if (key == null || !keymac.equals(digest(key.modulus.toByteArray()))) {
            throw new Refusal(Reply.KEY_ERROR, "unknown key " + kid, null);
        }
        boolean plain = "9".equals(headers.getFirst("ENCRYPT"));
        String ram;
        try {
            byte[] code = unb64(urlDecode(keycode));
            ram = new String(plain ? code : rsa(key, code), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal(Reply.KEY_ERROR, "KEYCODE does not open with key " + kid, null);
        }
        if (ram.length() != 24) {
            throw new Refusal(Reply.KEY_ERROR, "RAM is not 24 characters", null);
        }
        if (!mac.equals(digest(busidata.getBytes(StandardCharsets.UTF_8)))) {
            throw new Refusal(Reply.MAC_ERROR, "MAC does not match BUSIDATA", ram);
        }
        if (!verify(busidata, signmsg)) {
            throw new Refusal(Reply.SIGN_ERROR, "SIGNMSG does not verify with the client's key", ram);
        }
        String xml;
        try {
            byte[] data = unb64(urlDecode(busidata));
            xml = new String(plain ? data : des(Cipher.DECRYPT_MODE, ram, data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal(Reply.BAD_REQUEST, "BUSIDATA does not decrypt", ram);
        }
        Request request = Request.parse(fcd, kid, ram, xml.stripTrailing());
        String version = headers.getFirst("TVERSION");
        request.version = version == null ? "" : version;
        return request;
    }

    /** Sends a reply: headers CODE FCD MAC, one body line BUSIDATA=&MERPRIVE=&SIGNMSG=. */
    static void send(HttpExchange exchange, String fcd, String ram, int code, String xml,
            boolean breakSignature) throws IOException {
        String busidata;
        byte[] signature;
        try {
            busidata = urlEncode(b64(des(Cipher.ENCRYPT_MODE, ram, xml.getBytes(StandardCharsets.UTF_8))));
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(signKey);
            s.update(busidata.getBytes(StandardCharsets.UTF_8));
            signature = s.sign();
        } catch (Exception e) {
            throw new IOException("cannot seal the reply", e);
        }
        if (breakSignature) {
            signature[signature.length / 2] ^= 0x5a;
        }
        String body = "BUSIDATA=" + busidata + "&MERPRIVE=&SIGNMSG=" + urlEncode(b64(signature));
        Headers out = exchange.getResponseHeaders();
        out.set("CODE", String.valueOf(code));
        out.set("FCD", fcd == null ? "" : fcd);
        out.set("MAC", digest(busidata.getBytes(StandardCharsets.UTF_8)));
        out.set("Content-Encoding", "UTF-8");
        out.set("Content-Type", "text/plain; charset=UTF-8");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static boolean verify(String busidata, String signmsg) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initVerify(clientKey);
            s.update(busidata.getBytes(StandardCharsets.UTF_8));
            return s.verify(unb64(urlDecode(signmsg)));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] rsa(EncKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key.privateKey);
        return cipher.doFinal(data);
    }

    private static byte[] des(int mode, String ram, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(ram.getBytes(StandardCharsets.UTF_8), "DESede"),
                new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    /** url-encoded Base64 of SHA-256, the form of MAC and KEYMAC. */
    private static String digest(byte[] data) {
        try {
            return urlEncode(b64(MessageDigest.getInstance("SHA-256").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] unb64(String text) {
        return Base64.getDecoder().decode(text);
    }

    private static String urlEncode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String urlDecode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
