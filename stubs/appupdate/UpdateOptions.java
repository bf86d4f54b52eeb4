// Stand-in for the store's in-app update options: 0 is the flexible type, 1 the immediate one.
package appupdate;

public final class UpdateOptions {
    public final int updateType;

    public UpdateOptions(int updateType) {
        this.updateType = updateType;
    }
}
