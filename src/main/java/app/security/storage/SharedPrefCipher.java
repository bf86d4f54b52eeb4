/*
 * Encrypts and decrypts byte arrays with an AES key kept in the app's private shared preferences;
 * mode 1 uses GCM and every other mode uses CBC. The constructor loads the stored key through
 * KeyCodec or, if none is stored, generates a random 16-byte key and saves its encoded form as
 * Base64. encrypt and decrypt share one Cipher that is reinitialised on each call, and a JCE
 * Cipher is not thread-safe, so calls on one instance must not overlap. deleteKey removes only the
 * stored preference; this instance keeps using the key it already holds.
 */
package app.security.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import plugin.PrefNameProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SharedPrefCipher implements CipherStrategy {
    public final int mode;
    public final Cipher cipher;
    public final Key key;
    public final String prefName;
    public final SecureRandom random;

    public SharedPrefCipher(Context context, KeyCodec keyCodec, PrefNameProvider prefNameProvider, int mode) throws Exception {
        this.mode = mode;
        // Stored so that deleteKey opens the same preferences file.
        String name = prefNameProvider.getPreferencesName();
        this.prefName = name;
        this.random = new SecureRandom();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Mode 1 uses AES/GCM, every other mode AES/CBC; each keeps its key under its own preference
        String keyName = mode == 1
                ? "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK"
                : "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
        // A null result means no key has been saved yet for this mode.
        String encodedKey = sharedPreferences.getString(keyName, null);
        this.cipher = Cipher.getInstance(mode == 1 ? "AES/GCM/NoPadding" : "AES/CBC/PKCS7Padding");
        if (encodedKey != null) {
            // The stored text is Base64 of whatever KeyCodec.encodeKey produced, so it is decoded
            // through the same codec.
            this.key = keyCodec.decodeKey(Base64.decode(encodedKey, Base64.DEFAULT));
            return;
        }
        // Sixteen random bytes give a 128-bit AES key.
        byte[] keyBytes = new byte[16];
        this.random.nextBytes(keyBytes);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        this.key = secretKeySpec;
        edit.putString(keyName, Base64.encodeToString(keyCodec.encodeKey(secretKeySpec), Base64.DEFAULT));
        // apply writes in the background; the new key is already in use in memory before the write
        // completes.
        edit.apply();
    }

    // Input is the IV followed by the ciphertext
    @Override
    public byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Every mode but 1 treats the first 16 bytes as the CBC IV. Input shorter than 16 bytes
        // throws before any decryption.
        if (this.mode != 1) {
            byte[] iv = new byte[16];
            System.arraycopy(data, 0, iv, 0, 16);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // Everything after the IV is ciphertext; for example, a 48-byte input leaves 32 bytes,
            // which is two AES blocks.
            byte[] enData = new byte[data.length - 16];
            System.arraycopy(data, 16, enData, 0, enData.length);
            this.cipher.init(Cipher.DECRYPT_MODE, this.key, ivSpec);
            return this.cipher.doFinal(enData);
        }
        // Mode 1 is read as GCM with a 12-byte IV and a 128-bit tag at the end.
        // If the tag does not match, doFinal throws AEADBadTagException, which is a
        // BadPaddingException.
        byte[] iv = new byte[12];
        System.arraycopy(data, 0, iv, 0, iv.length);
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
        // For example, a 40-byte input leaves 28 bytes here: 12 bytes of ciphertext followed by
        // the 16-byte tag.
        byte[] enData = new byte[data.length - iv.length];
        System.arraycopy(data, 12, enData, 0, enData.length);
        this.cipher.init(Cipher.DECRYPT_MODE, this.key, gcmParameterSpec);
        return this.cipher.doFinal(enData);
    }

    @Override
    public void deleteKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        // Removes only the key for this instance's mode; a key stored for the other mode remains.
        sharedPreferences.edit().remove(this.mode != 1
                ? "VGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK"
                : "AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK").apply();
    }

    // Output is the freshly generated IV followed by the ciphertext
    @Override
    public byte[] encrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        if (this.mode != 1) {
            byte[] newIv = new byte[16];
            // A fresh random IV on each call makes equal plaintexts encrypt to different outputs.
            this.random.nextBytes(newIv);
            IvParameterSpec ivSpec = new IvParameterSpec(newIv);
            this.cipher.init(Cipher.ENCRYPT_MODE, this.key, ivSpec);
            // Padding rounds up to a whole block: 20 bytes in give 32 bytes here and 48 bytes once
            // the IV is prepended.
            byte[] enData = this.cipher.doFinal(data);
            byte[] combined = new byte[newIv.length + enData.length];
            System.arraycopy(newIv, 0, combined, 0, newIv.length);
            System.arraycopy(enData, 0, combined, newIv.length, enData.length);
            return combined;
        }
        byte[] newIv = new byte[12];
        this.random.nextBytes(newIv);
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, newIv);
        this.cipher.init(Cipher.ENCRYPT_MODE, this.key, gcmParameterSpec);
        // GCM appends the 16-byte tag: 20 bytes in give 36 bytes here and 48 bytes once the
        // 12-byte IV is prepended.
        byte[] enData = this.cipher.doFinal(data);
        byte[] combined = new byte[newIv.length + enData.length];
        System.arraycopy(newIv, 0, combined, 0, newIv.length);
        System.arraycopy(enData, 0, combined, newIv.length, enData.length);
        return combined;
    }
}
