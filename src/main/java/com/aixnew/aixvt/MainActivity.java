package com.aixnew.aixvt;

import android.app.Activity;
import android.os.Bundle;

import app.channel.ChannelHandler;

import channels.MethodChannel;

/**
 * The screen is drawn by the Flutter engine; this activity answers the Dart side's update calls.
 */
public class MainActivity extends Activity {
    public static final String CHANNEL = "com.aixnew.aixvt/update";
    // Request code under which the store's update flow reports back
    public final int updateRequestCode = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MethodChannel(CHANNEL).setMethodCallHandler(new ChannelHandler(0, this));
    }
}
