/*
 * Two parallel switches turn an error number into a code and a message; keep their cases in step,
 * since the pair describes one error. Any number other than 2 or 3 yields the unknown-error pair.
 */
package errors;

/**
 * Error code strings and messages answered to the Dart side.
 */
public final class ErrorCodes {
    public static String toCode(int code) {
        switch (code) {
            case 2:
                return "LOCATION_UNAVAILABLE";
            case 3:
                return "LOCATION_SERVICES_UNKNOWN";
            default:
                return "UNKNOWN_ERROR";
        }
    }

    public static String toMessage(int code) {
        switch (code) {
            case 2:
                return "The last known location could not be read.";
            case 3:
                return "Location services are off or their state is unknown.";
            default:
                return "An unknown error occurred.";
        }
    }
}
