package com.aixnew.aixvt;

import channels.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import messages.MethodCall;
import plugin.MethodResult;

/**
 * Plays the Dart side: records every answer the Java side gives.
 */
public final class RecordingResult implements MethodResult {
    public final List<Object> answers = new ArrayList<>();

    // Sends a call through MainActivity's channel and gives back its answers.
    public static List<Object> send(String method, Map<String, Object> arguments) {
        RecordingResult result = new RecordingResult();
        MethodChannel.send(MainActivity.CHANNEL, new MethodCall(method, arguments), result);
        return result.answers;
    }

    @Override
    public void success(Object result) {
        answers.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answers.add("error " + errorCode + ": " + errorMessage);
    }

    @Override
    public void notImplemented() {
        answers.add("notImplemented");
    }
}
