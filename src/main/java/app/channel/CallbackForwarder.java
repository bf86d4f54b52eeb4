/*
 * Forwards asynchronous callbacks to a MethodResult. A location becomes a converted success value,
 * a task failure becomes a false success, and a numeric error code becomes an error whose code and
 * message both come from ErrorCodes.
 */
package app.channel;

import android.location.Location;

import converters.LocationConverter;

import errors.ErrorCodes;

import plugin.MethodResult;

import tasks.OnFailureListener;

import position.SuccessListener;

import location.ErrorListener;

public final class CallbackForwarder implements OnFailureListener, SuccessListener, ErrorListener {
    /**
     * Role tag set by the creator: ChannelHandler passes 0 for startPlayUpdate failures and 1 for
     * checkPlayUpdate failures.
     */
    public final int kind;
    public final MethodResult result;

    public CallbackForwarder(MethodResult methodResult, int kind) {
        this.kind = kind;
        this.result = methodResult;
    }

    @Override
    public void onLocation(Location location) {
        this.result.success(LocationConverter.convert(location));
    }

    @Override
    public void onFailure(Exception e) {
        switch (this.kind) {
            case 0: {
                // A failed task is reported as a successful reply of false rather than as an
                // error, so the caller only sees false.
                this.result.success(Boolean.FALSE);
                return;
            }
            default: {
                this.result.success(Boolean.FALSE);
                return;
            }
        }
    }

    @Override
    public void onError(int code) {
        switch (this.kind) {
            case 3:
                this.result.error(ErrorCodes.toCode(code), ErrorCodes.toMessage(code), null);
                return;
            default:
                this.result.error(ErrorCodes.toCode(code), ErrorCodes.toMessage(code), null);
                return;
        }
    }
}
