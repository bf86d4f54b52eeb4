// Stand-in for the store's in-app update info: availability 2 means an update is available, and
// each update type may have a PendingIntent that starts its flow.
package appupdate;

import android.app.PendingIntent;

public final class AppUpdateInfo {
    public final int availability;
    public boolean intentUsed;
    private final PendingIntent flexibleIntent;
    private final PendingIntent immediateIntent;

    public AppUpdateInfo(int availability, PendingIntent flexibleIntent, PendingIntent immediateIntent) {
        this.availability = availability;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
    }

    public PendingIntent intentFor(UpdateOptions options) {
        return options.updateType == 1 ? immediateIntent : flexibleIntent;
    }
}
