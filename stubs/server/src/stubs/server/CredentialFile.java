// Stand-in for the console server's device credential file (the body of POST api/v1/device/record):
// the text encrypted the way the app's app.devicesetup.AesDecryptor reads it back
// (AES/CBC/PKCS5Padding with the key and IV that class holds). That is the file's format.
package stubs.server;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;

final class CredentialFile {

    private static final int[] IV = {148, 231, 3, 62, 178, 168, 86, 134, 154, 35, 16, 79, 108, 104, 144, 137};
    private static final byte[] KEY = new byte[32];

    private CredentialFile() {
    }

    static byte[] encrypt(String text) {
        byte[] iv = new byte[IV.length];
        for (int i = 0; i < iv.length; i++) iv[i] = (byte) IV[i];
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
