/*
 * Takes fetched update info from a kind-1 ChannelHandler and launches the matching update intent
 * through the activity, replying true. It replies false when availability is not 2 or when no
 * intent exists for the chosen update type. The immediate flag chosen by the method call decides
 * which update type is requested. Any throwable raised along the way propagates unchanged and no
 * reply is sent.
 */
package app.channel;

import kotlin.Unit;

import appupdate.AppUpdateInfo;
import appupdate.UpdateManager;
import appupdate.UpdateOptions;

import functions.ActivityResultListener;

import com.aixnew.aixvt.MainActivity;

import plugin.MethodResult;

public final class UpdateInstallListener implements ActivityResultListener {
    public final boolean immediate;
    public final MethodResult result;
    public final MainActivity activity;

    public UpdateInstallListener(boolean immediate, MethodResult methodResult, UpdateManager appUpdateManager, MainActivity mainActivity) {
        this.immediate = immediate;
        this.result = methodResult;
        this.activity = mainActivity;
    }

    @Override
    public final Object startUpdateFlow(Object obj) {
        try {
            AppUpdateInfo info = (AppUpdateInfo) obj;
            int availability = info.availability;
            if (availability == 2) {
                byte setFlags = (byte) ((byte) (0 | 1) | 2);
                if (setFlags != 3) {
                    StringBuilder sb = new StringBuilder();
                    if ((setFlags & 1) == 0) {
                        sb.append(" appUpdateType");
                    }
                    if ((setFlags & 2) == 0) {
                        sb.append(" allowAssetPackDeletion");
                    }
                    throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
                }
                // Immediate maps to update type 1 and anything else to 0; the same type is used
                // both to check for an intent and to launch it.
                int updateType = this.immediate ? 1 : 0;
                if (info.intentFor(new UpdateOptions(updateType)) != null) {
                    byte setFlags2 = (byte) ((byte) (0 | 1) | 2);
                    if (setFlags2 != 3) {
                        StringBuilder sb2 = new StringBuilder();
                        if ((setFlags2 & 1) == 0) {
                            sb2.append(" appUpdateType");
                        }
                        if ((setFlags2 & 2) == 0) {
                            sb2.append(" allowAssetPackDeletion");
                        }
                        throw new IllegalStateException("Missing required properties:".concat(sb2.toString()));
                    }
                    UpdateOptions updateOptions = new UpdateOptions(updateType);
                    MainActivity mainActivity = this.activity;
                    // The activity's updateRequestCode tags the launch, so the activity can
                    // recognise this flow's result when it returns.
                    int requestCode = mainActivity.updateRequestCode;
                    // intentUsed marks the info so that its intent is launched at most once. A
                    // repeat call with the same info skips the launch but still replies true.
                    if (info.intentFor(updateOptions) != null && !info.intentUsed) {
                        info.intentUsed = true;
                        mainActivity.startIntentSenderForResult(info.intentFor(updateOptions).getIntentSender(), requestCode, null, 0, 0, 0, null);
                    }
                    result.success(Boolean.TRUE);
                } else {
                    result.success(Boolean.FALSE);
                }
            } else {
                result.success(Boolean.FALSE);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Checked exceptions, such as those from startIntentSenderForResult, leave here
            // without being wrapped, even though the method declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
