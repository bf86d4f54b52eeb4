package app.security.storage;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * Turns the AES key into the bytes that are stored and back.
 */
public class KeyCodec {
    public byte[] encodeKey(Key key) {
        return key.getEncoded();
    }

    public Key decodeKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }
}
