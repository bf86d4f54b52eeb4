/*
 * Drives ChannelHandler's callbacks directly: key-event replies, last-known-location success and
 * failure, location-settings task completion, and starting position updates once settings pass;
 * answers land in RecordingResult or a sink list, with errors compared as RecordingResult's text.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.aixnew.aixvt.RecordingResult;

import errors.ErrorCodes;

import holder.ResultHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import location.Listener;

import messages.ResponseSink;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import settings.UpdateDetails;
import settings.UpdateFlags;

import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class HostCallbacksTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty answers list.
     */
    private final RecordingResult result = new RecordingResult();

    /**
     * A GPS fix whose latitude, longitude and time are the exact values assertLocationAnswered
     * expects back.
     */
    private static Location location() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setTime(1700000000000L);
        return location;
    }

    private void assertLocationAnswered() {
        Map<?, ?> map = (Map<?, ?>) result.answers.get(0);
        assertEquals(1, result.answers.size());
        assertEquals(52.5, map.get("latitude"));
        assertEquals(13.4, map.get("longitude"));
        // The timestamp must stay a Long, as LocationConverter stores getTime() without widening.
        assertEquals(1700000000000L, map.get("timestamp"));
    }

    /**
     * Rebuilds RecordingResult's error text, e.g. 2 gives "error LOCATION_UNAVAILABLE: The last
     * known location could not be read."
     */
    private static String error(int code) {
        return "error " + ErrorCodes.toCode(code) + ": " + ErrorCodes.toMessage(code);
    }

    @Test
    public void keyEventReplySendsHandledFlag() throws Exception {
        List<Boolean> sent = new ArrayList<>();
        // The outer handler wraps a second handler that wraps the sink, whose list collects each
        // flag sent.
        ChannelHandler reply = new ChannelHandler(0, new ChannelHandler(0, (ResponseSink) sent::add));
        reply.onKeyEventReply(new JSONObject("{\"handled\":true}"));
        reply.onKeyEventReply(new JSONObject("{\"handled\":false}"));
        reply.onKeyEventReply(null);
        reply.onKeyEventReply(new JSONObject("{}"));
        // Only handled:true yields true; a null reply and an object without handled both yield
        // false, and something must be logged under KeyEventChannel.
        assertEquals(List.of(true, false, false, false), sent);
        assertFalse(ShadowLog.getLogsForTag("KeyEventChannel").isEmpty());
    }

    @Test
    public void lastKnownLocationAnswersMapOrError() {
        ChannelHandler handler = new ChannelHandler(0, new CallbackForwarder(result, 3));
        handler.dispatch(location());
        assertLocationAnswered();

        // Cleared so the failure's answer is checked on its own.
        result.answers.clear();
        handler.onFailure(new IllegalStateException("no last location"));
        assertEquals(List.of(error(2)), result.answers);
    }

    @Test
    public void locationServiceCheckAnswersFlagsOrError() {
        ChannelHandler handler = new ChannelHandler(0, new ResultHolder(result));
        handler.onComplete(Task.forResult(new UpdateDetails(new UpdateFlags(true, false))));
        handler.onComplete(Task.forResult(new UpdateDetails(new UpdateFlags(false, true))));
        handler.onComplete(Task.forResult(new UpdateDetails(new UpdateFlags(false, false))));
        handler.onComplete(Task.forResult(new UpdateDetails(null)));
        handler.onComplete(Task.forException(new IllegalStateException("settings unavailable")));
        handler.onComplete(Task.forResult(null));
        // Either flag set gives true; both clear or null flags give false; a failed task or a null
        // result gives error 3.
        assertEquals(List.of(true, true, false, false, error(3), error(3)), result.answers);
    }

    @Test
    public void settingsPassedStartsPositionUpdates() {
        Context context = RuntimeEnvironment.getApplication();
        Listener listener = new Listener(context, LocationManager.GPS_PROVIDER, new CallbackForwarder(result, 3));
        // Settings with both flags true should start updates on the GPS provider through the
        // Listener.
        new ChannelHandler(4, listener).dispatch(new UpdateDetails(new UpdateFlags(true, true)));
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location());
        // Listener registers on the main looper, so the simulated fix is delivered only after the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertLocationAnswered();
    }
}
