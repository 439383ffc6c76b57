/*
 * Plays a short session the way the game would and prints each result instead of asserting it. It
 * shows a toast, opens a two-button dialog and presses its negative button, then stores a PNG
 * under DCIM/Quiz and prints its path and size.
 */
package com.dalveria.androidutilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Does what the Unity game does with the plug-in, and prints what comes back; not a test.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		// Streams log output to the console, so each reply sent through UnityPlayer prints as it
		// is logged, including the dialog's answer.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		CallActivity plugin = CallActivity.getInstance();
		plugin.setObjectName("QuizManager");

		plugin.toastLong("Welcome back!");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		plugin.dialogBoxWithTwoButtons("Quit", "Leave the quiz?", "Yes", "No", "test_dialog_icon", "quit");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + " / "
				+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ", " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the click's posted work run so its reply is printed here.
		ShadowLooper.idleMainLooper();

		Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xff3366cc);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		plugin.StoreImageToGallery(png.toByteArray(), "Quiz", "score.png");
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Quiz/score.png");
		// File.length gives 0 when nothing was written, so a size of 0 bytes means the store
		// failed.
		System.out.println("saved: " + saved + " (" + saved.length() + " bytes)");
	}
}
