/*
 * Tests the CallActivity plug-in under Robolectric by calling it the way the Unity side would,
 * then checking the toasts, alert dialogs and DCIM image files it produces. Before each test, a
 * freshly built activity is placed in UnityPlayer.currentActivity, and the plug-in is fetched and
 * told to answer the object "Quiz". Replies meant for Unity are read back from log lines under the
 * tag "Unity", so each expected reply reads Quiz.method(argument).
 */
package com.dalveria.androidutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.melririo.thetenyearchallenge.ultimatequiz.resources.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

	private Activity activity;
	private CallActivity plugin;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before the plug-in is fetched, because the assertions expect its toasts, dialogs and
		// broadcasts to land on this activity.
		UnityPlayer.currentActivity = activity;
		plugin = CallActivity.getInstance();
		// Every expected reply below starts with "Quiz." because of this name.
		plugin.setObjectName("Quiz");
	}

	/**
	 * UnityPlayer.UnitySendMessage logs each reply under the tag "Unity", so this returns the
	 * replies in the order they were sent.
	 */
	private List<String> answers() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void toastsShowTheirTextForTheirLength() {
		plugin.toastLong("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		plugin.toastShort("Hi");
		assertEquals("Hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	/** Checks the latest dialog's text and icon, then presses each of its buttons in turn. */
	private void pressEachButton(boolean withIcon, String... names) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		ImageView icon = dialog.findViewById(android.R.id.icon);
		// A visible icon must come from the named drawable, and a hidden one is expected when the
		// name matches no resource.
		assertEquals(withIcon, icon.getVisibility() == View.VISIBLE);
		if (withIcon) {
			assertEquals(R.drawable.test_dialog_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// The two arrays pair up by index: button i must exist only when i < names.length. With
		// "Yes", "No", positive and negative are clicked and neutral must be GONE, so expected
		// becomes [Quiz.pressedPositive(tag), Quiz.pressedNegative(tag)].
		int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		String[] methods = {"pressedPositive", "pressedNegative", "pressedNeutral"};
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < which.length; i++) {
			Button button = dialog.getButton(which[i]);
			if (i < names.length) {
				assertEquals(names[i], button.getText().toString());
				button.performClick();
				// Runs anything posted to the main looper by the click, so the reply is logged
				// before the final comparison.
				ShadowLooper.idleMainLooper();
				expected.add("Quiz." + methods[i] + "(tag)");
			} else {
				assertEquals(View.GONE, button.getVisibility());
			}
		}
		assertEquals(expected, answers());
	}

	@Test
	public void oneButtonDialogWithUnknownIconAnswersPositive() {
		// "no_such_icon" names no drawable, so the helper is told to expect a hidden icon.
		plugin.dialogBoxWithOneButton("Title", "Message", "OK", "no_such_icon", "tag");
		pressEachButton(false, "OK");
	}

	@Test
	public void twoButtonDialogShowsIconAndAnswersBothButtons() {
		plugin.dialogBoxWithTwoButtons("Title", "Message", "Yes", "No", "test_dialog_icon", "tag");
		pressEachButton(true, "Yes", "No");
	}

	@Test
	public void threeButtonDialogShowsIconAndAnswersAllButtons() {
		plugin.dialogBoxWithThreeButtons("Title", "Message", "Yes", "No", "Later", "test_dialog_icon", "tag");
		pressEachButton(true, "Yes", "No", "Later");
	}

	private File dcim(String name) {
		// Folder argument "Shots" plus file name, under the public DCIM directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Shots/" + name);
	}

	@Test
	public void pngBytesAreSavedUnderDcimAndScanned() throws Exception {
		// A 3×2 bitmap with one red pixel, so sameAs compares real content; PNG at quality 100
		// keeps the pixels exact.
		Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		image.setPixel(1, 1, Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		plugin.StoreImageToGallery(png.toByteArray(), "Shots", "a.png");
		byte[] saved = Files.readAllBytes(dcim("a.png").toPath());
		assertTrue(image.sameAs(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
		// The first broadcast must be the media-scanner request for the saved file's URI.
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(dcim("a.png")), scan.getData());
	}

	@Test
	public void nullOrNonImageBytesAnswerFailedAndWriteNothing() {
		plugin.StoreImageToGallery(null, "Shots", "b.png");
		// Three bytes that are not an image; like null, each call must reply "failed", giving two
		// replies.
		plugin.StoreImageToGallery(new byte[] {1, 2, 3}, "Shots", "c.png");
		assertEquals(List.of("Quiz.bytesToImageResponse(failed)", "Quiz.bytesToImageResponse(failed)"), answers());
		assertFalse(dcim("b.png").exists() || dcim("c.png").exists());
	}
}
