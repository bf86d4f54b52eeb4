/*
 * Flattens an Android Location into a map of boxed values keyed by field name, ready to answer to
 * Dart.
 */
package converters;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public final class LocationConverter {
    public static Map<String, Object> convert(Location location) {
        Map<String, Object> map = new HashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        // Float readings are widened to double, so all fields but the long timestamp arrive as
        // Double; heading is the bearing.
        map.put("accuracy", (double) location.getAccuracy());
        map.put("altitude", location.getAltitude());
        map.put("speed", (double) location.getSpeed());
        map.put("heading", (double) location.getBearing());
        map.put("timestamp", location.getTime());
        return map;
    }
}
