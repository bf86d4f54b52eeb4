/*
 * Contract for a byte-array cipher that encrypts, decrypts and deletes its key given a Context.
 */
package app.security.storage;

import android.content.Context;

import java.security.GeneralSecurityException;

public interface CipherStrategy {
    byte[] encrypt(byte[] data) throws GeneralSecurityException;

    byte[] decrypt(byte[] data) throws GeneralSecurityException;

    void deleteKey(Context context);
}
