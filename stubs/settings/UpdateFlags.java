// Stand-in for Play services' location settings states: whether location is enabled and usable.
package settings;

public final class UpdateFlags {
    public final boolean enabled;
    public final boolean usable;

    public UpdateFlags(boolean enabled, boolean usable) {
        this.enabled = enabled;
        this.usable = usable;
    }
}
