/*
 * Stand-in for the Unity engine's player view (the engine is a host program and is not rebuilt).
 * It is a plain view; it keeps and logs every message sent to the game, so that a run can read
 * what the game received, and records which engine calls reached it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Each message the game received, as {object, method, text}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /** The engine calls that reached this player, by name, oldest first. */
    public final List<String> calls = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("Unity", gameObject + "." + method + " " + text);
        messages.add(new String[] {gameObject, method, text});
    }

    public void quit() { calls.add("quit"); }

    public void pause() { calls.add("pause"); }

    public void resume() { calls.add("resume"); }

    public void start() { calls.add("start"); }

    public void stop() { calls.add("stop"); }

    public void lowMemory() { calls.add("lowMemory"); }

    public void configurationChanged(Configuration config) { calls.add("configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
