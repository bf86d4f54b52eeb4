/*
 * Tests SharedPrefCipher over its three modes: round trips, ciphertext length and randomness, and
 * whether a stored key outlives one instance and is removed by deleteKey.
 */
package app.security.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefCipherTest {
    private static final byte[] HELLO = "hello".getBytes(StandardCharsets.UTF_8);
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPrefCipher cipher(int mode) throws Exception {
        return new SharedPrefCipher(context, new KeyCodec(), () -> "secure_storage", mode);
    }

    @Test
    public void roundTripsInCbcForEveryModeButOneAndInGcmForOne() throws Exception {
        byte[][] inputs = {new byte[0], HELLO, new byte[100]};
        for (int mode : new int[] {0, 1, 2}) {
            SharedPrefCipher cipher = cipher(mode);
            for (byte[] input : inputs) {
                assertArrayEquals(input, cipher.decrypt(cipher.encrypt(input)));
            }
            // For the 5-byte "hello", 33 fits GCM's 12-byte nonce, 5 ciphertext bytes and 16-byte
            // tag; 32 fits CBC's 16-byte IV plus one padded block.
            assertEquals(mode == 1 ? 33 : 32, cipher.encrypt(HELLO).length);
            // Equal inputs must encrypt differently, so each call needs a fresh random IV or
            // nonce.
            assertFalse(Arrays.equals(cipher.encrypt(HELLO), cipher.encrypt(HELLO)));
        }
    }

    @Test
    public void nextInstanceReusesStoredKeyUntilDeleteKeyDropsIt() throws Exception {
        SharedPrefCipher gcm = cipher(1);
        byte[] old = gcm.encrypt(HELLO);
        // Mode 2 keeps the CBC key; deleting it leaves the GCM key in place.
        cipher(2).deleteKey(context);
        // A new mode-1 instance decrypts the old ciphertext, so the key is read back from
        // preferences.
        assertArrayEquals(HELLO, cipher(1).decrypt(old));
        assertEquals(1, context.getSharedPreferences("secure_storage", 0).getAll().size());

        gcm.deleteKey(context);
        // Once the GCM key is deleted, decrypting the old ciphertext must throw.
        assertThrows(GeneralSecurityException.class, () -> cipher(1).decrypt(old));
    }
}
