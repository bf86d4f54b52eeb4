// Stand-in for Play services' location settings answer, whose content holds the settings flags.
package settings;

public final class UpdateDetails {
    public final Content content;

    public UpdateDetails(UpdateFlags flags) {
        this.content = new Content(flags);
    }

    public static final class Content {
        public final UpdateFlags flags;

        Content(UpdateFlags flags) {
            this.flags = flags;
        }
    }
}
