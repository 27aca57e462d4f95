package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encoding of its stored data. Encryption is AES with a fixed key and no IV, so the same
 * text always gives the same Base64 result and rows can be looked up by their encrypted key.
 */
public class TextCipher {
    private static final byte[] KEY = "kP9#rQ2$vL7@xT4!".getBytes(StandardCharsets.UTF_8);

    public String encrypt(String text) throws GeneralSecurityException {
        byte[] bytes = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        byte[] bytes = run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Turns Base64 text into the UTF-8 text it encodes.
     */
    public String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher.doFinal(input);
    }
}
