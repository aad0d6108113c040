/*
 * Helpers for the auth request: a timestamp, the carrier type name, and AES-CBC sealing of
 * messages. seal makes a random 16-byte IV, encrypts the UTF-8 text with PKCS5 padding, and
 * returns Base64 of the IV followed by the ciphertext; open reverses this. parseResponse opens a
 * sealed answer with the Base64 key made alongside the request, parses the JSON and adds the trace
 * id.
 */
package cn.com.chinatelecom.account.api.util;

import android.content.Context;
import android.net.Network;
import android.util.Base64;

import cn.com.chinatelecom.account.api.AuthType;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 认证请求的辅助方法。报文以 AES/CBC 加密，Base64(IV + 密文) 传输
 */
public final class AuthUtils {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private AuthUtils() {
    }

    /**
     * The context is not used; the value is wall-clock milliseconds, so it moves if the device
     * clock is changed.
     */
    public static long getTimestamp(Context context) {
        return System.currentTimeMillis();
    }

    public static String getCarrierType(int authType) {
        // Any value other than PRIMARY, including 0 or a negative number, gives secondary.
        return authType == AuthType.PRIMARY ? "primary" : "secondary";
    }

    /**
     * Opens the server's answer: when sealed, it is Base64(IV + AES ciphertext) under the key "k"
     * (Base64) that was made with the request; otherwise it is the JSON itself. The trace id is
     * added as "reqId".
     */
    public static JSONObject parseResponse(Context context, String response, String key, Network network, boolean sealed,
                                           String traceId) throws Exception {
        // context and network are not used; an unsealed answer is parsed as it stands.
        String text = sealed ? open(Base64.decode(key, Base64.NO_WRAP), response) : response;
        JSONObject result = new JSONObject(text);
        // put replaces any reqId the server sent.
        result.put("reqId", traceId);
        return result;
    }

    static String seal(byte[] key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call means the same text sealed twice gives different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The key length selects AES-128, 192 or 256; the 16-byte key from RequestParams gives
        // AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // copyOf pads the IV out to the full length with zeros; the ciphertext is then copied in
        // from byte 16 onward.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    static String open(byte[] key, String sealed) throws GeneralSecurityException {
        // trim removes surrounding whitespace, such as a trailing newline from the server, before
        // decoding.
        byte[] in = Base64.decode(sealed.trim(), Base64.NO_WRAP);
        // The input must hold the 16-byte IV and at least one more byte; anything shorter fails
        // before decryption.
        if (in.length <= IV_LENGTH) throw new GeneralSecurityException("sealed text too short");
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
        // Decrypts everything after the IV and reads the result as UTF-8.
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
