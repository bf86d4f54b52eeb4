/*
 * Calls MainActivity's update channel as Dart would, through RecordingResult.send, and checks each
 * answer and any activity started. Launching a fresh activity per test registers its handler in
 * the static channel map, and the store stub's static offer is withdrawn after each test so no
 * AppUpdateInfo leaks between tests.
 */
package com.aixnew.aixvt;

import static com.aixnew.aixvt.RecordingResult.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import appupdate.AppUpdateInfo;
import appupdate.UpdateManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateChannelTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The shadow package manager keeps this setting from one test to the next.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    @After
    public void withdrawOffer() {
        UpdateManager.offer(null);
    }

    private File write(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file;
    }

    /**
     * The action only labels the flow, letting tests tell the immediate PendingIntent from the
     * flexible one.
     */
    private PendingIntent flow(String action) {
        return PendingIntent.getActivity(activity, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void installApkOpensInstallerForFileInCache() throws Exception {
        File apk = write(activity.getCacheDir(), "update.apk");
        assertEquals(List.of(true), send("installApk", Map.of("path", apk.getPath())));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The APK is shared through a content URI under the com.aixnew.aixvt.updates authority,
        // keeping its file name, not as a file path.
        assertEquals("content://com.aixnew.aixvt.updates/updates/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Exactly these two flags: the installer may read the URI, and it starts in a new task.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void installApkRefusesMissingPathMissingFileAndFileOutsideCache() throws Exception {
        File outside = write(activity.getFilesDir(), "update.apk");
        // Refused cases in order: no path argument, a cache path with no file, and an existing
        // file outside the cache.
        assertEquals(List.of(false), send("installApk", Map.of()));
        assertEquals(List.of(false), send("installApk", Map.of("path", activity.getCacheDir() + "/none.apk")));
        assertEquals(List.of(false), send("installApk", Map.of("path", outside.getPath())));
        // No refusal may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void currentVersionCodeIsManifestVersionCode() {
        // The version code answers as a Long; an Integer 1 would fail this equality.
        assertEquals(List.of(1L), send("currentVersionCode", null));
    }

    @Test
    public void canRequestPackageInstallsFollowsPackageManager() {
        assertEquals(List.of(false), send("canRequestPackageInstalls", null));
        // The answer follows the package manager at each call, so flipping the shadow setting
        // flips the next answer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(List.of(true), send("canRequestPackageInstalls", null));
    }

    @Test
    public void requestPackageInstallPermissionOpensSettingsUnlessAllowed() {
        // While installs aren't allowed it answers false and opens the unknown-sources settings
        // for this package.
        assertEquals(List.of(false), send("requestPackageInstallPermission", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", intent.getAction());
        assertEquals("package:com.aixnew.aixvt", intent.getDataString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once allowed it answers true and starts nothing.
        assertEquals(List.of(true), send("requestPackageInstallPermission", null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checkPlayUpdateAnswersAvailability() {
        // With no offer the info task fails, and the failure answers false, not an error.
        assertEquals(List.of(false), send("checkPlayUpdate", null));
        UpdateManager.offer(new AppUpdateInfo(2, null, null));
        assertEquals(List.of(true), send("checkPlayUpdate", null));
        // Any availability but 2 answers false.
        UpdateManager.offer(new AppUpdateInfo(1, null, null));
        assertEquals(List.of(false), send("checkPlayUpdate", null));
    }

    @Test
    public void startPlayUpdateStartsImmediateFlowOnce() {
        PendingIntent immediate = flow("immediate");
        UpdateManager.offer(new AppUpdateInfo(2, flow("flexible"), immediate));
        // immediate:true must start the immediate PendingIntent, not the flexible one.
        assertEquals(List.of(true), send("startPlayUpdate", Map.of("immediate", true)));
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(immediate.getIntentSender(), request.intentSender);
        // The flow is started for a result under updateRequestCode, 1001.
        assertEquals(activity.updateRequestCode, request.requestCode);

        assertEquals(List.of(true), send("startPlayUpdate", Map.of("immediate", true)));
        // A repeat call still answers true but starts no second flow: the last request is
        // unchanged.
        assertEquals(request, shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void startPlayUpdateAnswersFalseWithoutFlowOrUpdate() {
        UpdateManager.offer(new AppUpdateInfo(2, flow("flexible"), null));
        // No immediate intent gives false even though an update is available.
        assertEquals(List.of(false), send("startPlayUpdate", Map.of("immediate", true)));
        UpdateManager.offer(new AppUpdateInfo(1, flow("flexible"), flow("immediate")));
        assertEquals(List.of(false), send("startPlayUpdate", Map.of("immediate", true)));
        UpdateManager.offer(null);
        assertEquals(List.of(false), send("startPlayUpdate", Map.of("immediate", true)));
        // None of the three false cases may start a flow.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void unknownOrMissingMethodIsNotImplemented() {
        assertEquals(List.of("notImplemented"), send("uninstall", null));
        // A null method name answers notImplemented too, rather than an error.
        assertEquals(List.of("notImplemented"), send(null, null));
    }
}
