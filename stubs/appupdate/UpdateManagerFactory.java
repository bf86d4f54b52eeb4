// Stand-in for the store's in-app update manager factory.
package appupdate;

import android.content.Context;

public final class UpdateManagerFactory {
    public static UpdateManager create(Context context) {
        return new UpdateManager();
    }
}
