package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import position.SuccessListener;

/**
 * The location client: asks Android's LocationManager for updates from a provider and hands each
 * Location to its SuccessListener.
 */
public final class Listener implements LocationListener {
    // The provider to ask, e.g. LocationManager.GPS_PROVIDER
    public final Object value;
    private final LocationManager locationManager;
    private final SuccessListener successListener;

    public Listener(Context context, Object provider, SuccessListener successListener) {
        this.value = provider;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.successListener = successListener;
    }

    public void apply(Object provider) {
        this.locationManager.requestLocationUpdates((String) provider, 0L, 0f, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(Location location) {
        this.successListener.onLocation(location);
    }
}
