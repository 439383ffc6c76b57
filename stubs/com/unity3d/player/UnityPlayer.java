package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the Unity engine's player, which is not to be had here: it holds the activity
 * that hosts the game and passes each message meant for a GameObject on as one log line.
 */
public class UnityPlayer {

	public static Activity currentActivity;

	/**
	 * The stub only logs a "Unity" line; Unity passes the message to that GameObject's method.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
