package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer, which is not part of this build. The game receives
 * the SDK's results through UnitySendMessage; this prints each message and keeps it for the
 * example and the tests.
 */
public class UnityPlayer {

    public record Message(String gameObject, String method, String msg) {
    }

    private static final List<Message> MESSAGES = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String method, String msg) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + msg);
        MESSAGES.add(new Message(gameObject, method, msg));
    }

    /** A copy of every message sent since the start or the last clear(). */
    public static synchronized List<Message> messages() {
        return new ArrayList<>(MESSAGES);
    }

    public static synchronized void clear() {
        MESSAGES.clear();
    }
}
