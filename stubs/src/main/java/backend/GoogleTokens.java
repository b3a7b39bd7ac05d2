package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Google's id tokens: the Google sign-in stand-in issues a token for an account's e-mail, signed with
 * this process's key, and the backend stand-in accepts only tokens that carry a valid signature.
 */
public final class GoogleTokens {

    /** One key per process, kept in a system property so every class loader (app under test, server) shares it. */
    private static final byte[] KEY = Base64.getDecoder().decode(System.getProperties().computeIfAbsent(
            "backend.google_token_key", k -> randomKey()).toString());

    private static String randomKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private GoogleTokens() {
    }

    public static String issue(String email) {
        String body = Base64.getUrlEncoder().withoutPadding().encodeToString(email.getBytes(StandardCharsets.UTF_8));
        return body + "." + sign(body);
    }

    /** The e-mail the token was issued for, or null when it was not issued here. */
    public static String verify(String token) {
        int dot = token.indexOf('.');
        if (dot < 0 || !sign(token.substring(0, dot)).equals(token.substring(dot + 1))) return null;
        return new String(Base64.getUrlDecoder().decode(token.substring(0, dot)), StandardCharsets.UTF_8);
    }

    private static String sign(String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
