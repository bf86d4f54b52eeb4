/*
 * Receives each Location that Listener gets from the LocationManager.
 */
package position;

import android.location.Location;

public interface SuccessListener {
    void onLocation(Location location);
}
