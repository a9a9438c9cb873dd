/*
 * Launches the game activity through create, start and resume, with the store service and the
 * Firebase provider in place. It then prints the calls the Unity player recorded and every message
 * sent to Unity, and it asserts nothing.
 */
package com.lanvara.cookingadventure;

import com.google.firebase.provider.FirebaseInitProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game as a device would and prints what the Unity stand-in received. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        PlayStore.install();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanvara.cookingadventure.firebaseinitprovider");
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).create().start().resume().get();
        // calls lists the player methods in the order the activity invoked them.
        System.out.println("Unity player calls: " + game.mUnityPlayer.calls);
        for (String[] m : UnityPlayer.messages) {
            System.out.println("UnitySendMessage: " + String.join(" ", m));
        }
    }
}
