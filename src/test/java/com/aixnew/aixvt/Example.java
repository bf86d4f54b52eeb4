/*
 * Calls each update-channel method once, including a good and a missing install path and an
 * unhandled method, then round-trips a string through cipher mode 1; nothing is asserted, only
 * printed.
 */
package com.aixnew.aixvt;

import static com.aixnew.aixvt.RecordingResult.send;

import app.security.storage.KeyCodec;
import app.security.storage.SharedPrefCipher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: launches MainActivity, plays the Dart side on its update channel and prints
 * each answer. Run it with mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Written under the cache directory because installApk refuses files outside it, as
        // UpdateChannelTest checks.
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), new byte[] {1});
        print("currentVersionCode", null);
        print("canRequestPackageInstalls", null);
        print("installApk", Map.of("path", apk.getPath()));
        print("installApk", Map.of("path", "/no/such/update.apk"));
        print("requestPackageInstallPermission", null);
        // No AppUpdateInfo is offered to the store stub here, so its info task fails and false is
        // expected.
        print("checkPlayUpdate", null);
        print("startPlayUpdate", Map.of("immediate", true));
        print("uninstall", null);

        // A separate preferences name keeps this key apart from the tests' "secure_storage" file.
        SharedPrefCipher cipher = new SharedPrefCipher(activity, new KeyCodec(), () -> "example_storage", 1);
        byte[] encrypted = cipher.encrypt("secret".getBytes(StandardCharsets.UTF_8));
        System.out.println("SharedPrefCipher GCM: " + encrypted.length + " bytes -> "
                + new String(cipher.decrypt(encrypted), StandardCharsets.UTF_8));
    }

    private static void print(String method, Map<String, Object> arguments) {
        // send returns the answers list, so each line ends in a list such as [true].
        System.out.println(method + (arguments == null ? "" : " " + arguments) + " -> " + send(method, arguments));
    }
}
