/*
 * Supplies the SharedPreferences file name, e.g. "secure_storage" in the cipher tests.
 */
package plugin;

public interface PrefNameProvider {
    String getPreferencesName();
}
