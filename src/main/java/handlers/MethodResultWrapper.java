package handlers;

import appupdate.AppUpdateInfo;

import plugin.MethodResult;

/**
 * Answers whether the store reports an update as available.
 */
public final class MethodResultWrapper {
    public final MethodResult result;

    public MethodResultWrapper(MethodResult methodResult) {
        this.result = methodResult;
    }

    public void onResult(Object info) {
        // Availability 2 means an update is available.
        this.result.success(((AppUpdateInfo) info).availability == 2);
    }
}
