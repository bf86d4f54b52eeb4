/*
 * Handles method-channel calls for app self-update and install permissions, and also serves as a
 * small callback adapter whose behaviour is chosen by kind. The target is cast to whatever type
 * the called method expects, so an instance built with the wrong target fails with
 * ClassCastException only when that callback fires. onMethodCall treats target as the activity.
 * The Play update branches fetch update info asynchronously and attach new ChannelHandler
 * instances (kind 1 or 2) and CallbackForwarder instances as listeners, so their replies arrive
 * later through dispatch or the forwarder rather than inside onMethodCall.
 */
package app.channel;

import settings.UpdateDetails;
import settings.UpdateFlags;

import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;

import appupdate.UpdateManager;
import appupdate.UpdateManagerFactory;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import errors.ErrorCodes;

import handlers.MethodResultWrapper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.aixnew.aixvt.MainActivity;

import plugin.MethodResult;

import java.io.File;
import java.io.IOException;

import holder.ResultHolder;

import location.Listener;

import messages.MethodCall;
import messages.ResponseSink;

import org.json.JSONException;
import org.json.JSONObject;

import channels.MethodCallHandler;
import channels.ReplyHandler;

public final class ChannelHandler implements MethodCallHandler, OnSuccessListener, OnCompleteListener, OnFailureListener, ReplyHandler {
    // Selects which callback role this instance plays in dispatch
    public final int kind;
    /**
     * Type depends on the callback used: the activity for onMethodCall, a ChannelHandler whose own
     * target is a ResponseSink for onKeyEventReply, a CallbackForwarder for onFailure and a
     * ResultHolder for onComplete.
     */
    public final Object target;

    public ChannelHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Success callback routed by kind. 1 passes the fetched update info to startUpdateFlow, 2
     * hands it to the result wrapper, and 4 ignores obj and applies the listener to its own stored
     * value. Any other kind treats obj as a Location for a CallbackForwarder.
     */
    public void dispatch(Object obj) {
        switch (kind) {
            case 1: {
                UpdateInstallListener updateInstallListener = (UpdateInstallListener) target;
                updateInstallListener.startUpdateFlow(obj);
                return;
            }
            case 2: {
                MethodResultWrapper methodResultWrapper = (MethodResultWrapper) target;
                methodResultWrapper.onResult(obj);
                return;
            }
            case 4: {
                Listener listener = (Listener) target;
                listener.apply(listener.value);
                return;
            }
            default:
                ((CallbackForwarder) target).onLocation((Location) obj);
                return;
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodResult methodResult) throws PackageManager.NameNotFoundException, IOException {
        File file;
        MainActivity mainActivity = (MainActivity) this.target;
        Intrinsics.checkNotNullParameter(methodCall, "call");
        String methodName = methodCall.method;
        // Starts as true so that before Android O, where no per-app install check is made, both
        // permission queries report true.
        boolean canInstall = true;
        if (methodName != null) {
            switch (methodName) {
                case "installApk":
                    String path = (String) methodCall.argument("path");
                    mainActivity.getClass();
                    // A missing path argument leaves file null, which falls through to a false
                    // reply, as does a path that is not a regular file.
                    file = path != null ? new File(path) : null;
                    if (file != null && file.isFile()) {
                        // Canonical paths resolve symbolic links and ".." segments before the
                        // prefix comparison below.
                        String canonicalPath = file.getCanonicalPath();
                        Intrinsics.checkNotNullExpressionValue(canonicalPath, "getCanonicalPath(...)");
                        String cacheDirPath = mainActivity.getCacheDir().getCanonicalPath();
                        Intrinsics.checkNotNullExpressionValue(cacheDirPath, "getCanonicalPath(...)");
                        // Only files under the app's cache directory are handed to the installer;
                        // the final false makes the comparison case-sensitive. A file outside that
                        // directory gets a false reply.
                        if (StringsKt.startsWith(canonicalPath, cacheDirPath, false)) {
                            // The authority is the package name plus ".updates". FileProvider
                            // throws if no provider with that authority has a path that covers
                            // this file.
                            Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".updates", file);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // The read grant gives the installer access to the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                            // True only means the installer screen was started, not that the
                            // package was installed.
                            methodResult.success(Boolean.TRUE);
                            return;
                        }
                    }
                    methodResult.success(Boolean.FALSE);
                    return;
                case "currentVersionCode":
                    // From Android P the long version code is read; earlier releases widen the int
                    // versionCode, so the reply is a Long either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        methodResult.success(Long.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).getLongVersionCode()));
                        return;
                    } else {
                        methodResult.success(Long.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode));
                        return;
                    }
                case "canRequestPackageInstalls":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        canInstall = mainActivity.getPackageManager().canRequestPackageInstalls();
                    } else {
                        mainActivity.getClass();
                    }
                    methodResult.success(Boolean.valueOf(canInstall));
                    return;
                case "requestPackageInstallPermission":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        canInstall = mainActivity.getPackageManager().canRequestPackageInstalls();
                    } else {
                        mainActivity.getClass();
                    }
                    if (canInstall) {
                        methodResult.success(Boolean.TRUE);
                        return;
                    }
                    // When installs are not allowed yet on Android O or later, the system settings
                    // screen for this package is opened and the reply is false, because the user
                    // has not decided yet.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName())));
                        methodResult.success(Boolean.FALSE);
                        return;
                    }
                    methodResult.success(Boolean.TRUE);
                    return;
                case "checkPlayUpdate":
                    mainActivity.getClass();
                    // Success goes to a kind-2 handler that wraps the result; failure goes to a
                    // forwarder that replies false.
                    UpdateManager manager = UpdateManagerFactory.create(mainActivity);
                    Task infoTask = manager.getAppUpdateInfo();
                    MethodResultWrapper methodResultWrapper = new MethodResultWrapper(methodResult);
                    infoTask.addOnSuccessListener(new ChannelHandler(2, methodResultWrapper));
                    infoTask.addOnFailureListener(new CallbackForwarder(methodResult, 1));
                    return;
                case "startPlayUpdate":
                    // Only a Boolean TRUE argument sets immediate; null or any other value gives
                    // false.
                    boolean immediate = Intrinsics.areEqual(methodCall.argument("immediate"), Boolean.TRUE);
                    mainActivity.getClass();
                    UpdateManager updateManager = UpdateManagerFactory.create(mainActivity);
                    Intrinsics.checkNotNullExpressionValue(updateManager, "create(...)");
                    Task updateInfoTask = updateManager.getAppUpdateInfo();
                    // On success, the kind-1 handler passes the update info to startUpdateFlow,
                    // which makes the reply; on failure, the forwarder replies false.
                    UpdateInstallListener updateInstallListener = new UpdateInstallListener(immediate, methodResult, updateManager, mainActivity);
                    updateInfoTask.addOnSuccessListener(new ChannelHandler(1, updateInstallListener));
                    updateInfoTask.addOnFailureListener(new CallbackForwarder(methodResult, 0));
                    return;
            }
        }
        methodResult.notImplemented();
    }

    @Override
    public void onKeyEventReply(Object obj) {
        ChannelHandler channelHandler = (ChannelHandler) this.target;
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((ResponseSink) channelHandler.target).send(handled);
    }

    @Override
    public void onFailure(Exception e) {
        CallbackForwarder callbackForwarder = (CallbackForwarder) this.target;
        Log.e("Geolocator", "Error trying to get last the last known GPS location");
        callbackForwarder.onError(2);
    }

    @Override
    public void onComplete(Task task) {
        ResultHolder resultHolder = (ResultHolder) this.target;
        if (!task.isSuccessful()) {
            ((MethodResult) resultHolder.value).error(ErrorCodes.toCode(3), ErrorCodes.toMessage(3), null);
            return;
        }
        UpdateDetails updateDetails = (UpdateDetails) task.getResult();
        if (updateDetails != null) {
            UpdateFlags updateFlags = updateDetails.content.flags;
            boolean enabled = updateFlags != null && updateFlags.enabled;
            boolean usable = updateFlags != null && updateFlags.usable;
            ((MethodResult) resultHolder.value).success(enabled || usable);
            return;
        }
        ((MethodResult) resultHolder.value).error(ErrorCodes.toCode(3), ErrorCodes.toMessage(3), null);
    }
}
