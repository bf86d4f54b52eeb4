// Stand-in for the store's in-app update manager. No store is on this machine, so the info task
// fails unless a test's own call offers an AppUpdateInfo.
package appupdate;

import tasks.Task;

public final class UpdateManager {
    private static AppUpdateInfo offered;

    // Only tests call this; null takes the offer back.
    public static void offer(AppUpdateInfo info) {
        offered = info;
    }

    public Task getAppUpdateInfo() {
        if (offered == null) {
            return Task.forException(new IllegalStateException("No app store is available"));
        }
        return Task.forResult(offered);
    }
}
