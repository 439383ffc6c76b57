/*
 * Bridges Unity scripts to Android UI and storage by showing toasts, showing one-, two- or
 * three-button alert dialogs, and writing PNG images into a DCIM subfolder. Each toast and dialog
 * call posts its work to the UI thread of UnityPlayer.currentActivity. Button presses come back
 * through UnitySendMessage as "pressedPositive", "pressedNegative" or "pressedNeutral", carrying
 * the caller's tag. Every reply goes to the game object named in objName, so setObjectName should
 * run before any call whose answer matters. StoreImageToGallery decodes bytes into a Bitmap and
 * passes it to saveImage, and either step reports "failed" through "bytesToImageResponse".
 */
package com.dalveria.androidutilities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("NewApi")
public class CallActivity {

	/**
	 * Created on the first getInstance call; the field is public, so callers can also read or
	 * replace it directly.
	 */
	public static CallActivity instance;
	
	UnityPlayer mUnityPlayer;
	/**
	 * Receiver of every Unity callback; it stays empty until setObjectName assigns it.
	 */
	String objName = "";
	String title = "";
	String msg = "";
	String positive = "";
	String negative = "";
	String neutral = "";
	String iconName = "";
	String funcName = "";
	boolean toastLength = false;
	public static CallActivity getInstance() {
		if (instance == null) {
			instance = new CallActivity();
		}
		return instance;
	}
	
	public Activity getActivity() {
		// The activity currently hosting the Unity player
		return UnityPlayer.currentActivity;
	}

	/**
	 * Toast.makeText runs inside runOnUiThread, so this can be called from Unity's own thread.
	 */
	public void toastLong(final String text) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getActivity(), text,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	public void toastShort(final String text) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getActivity(), text,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * TAG is sent back unchanged with either button's callback, so the Unity side can tell which
	 * dialog was answered.
	 */
	public void dialogBoxWithTwoButtons(final String title, final String msg, final String PositiveName, final String negativeName, final String iconName, final String TAG) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context dialogContext;

				// API 11 and later get the Holo dialog theme without an action bar, and older
				// devices get the light theme without a title bar.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
				} else {
					dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogContext);

				alertDialog.setTitle(title);

				alertDialog.setMessage(msg);

				// getIdentifier returns 0 when no drawable has this name, so the icon > 0 check
				// leaves the dialog without an icon instead of passing an invalid id.
				int icon =  getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
				Log.d("icon id ", iconName + " " + String.valueOf(icon));
				if (icon > 0) {
					alertDialog.setIcon(icon);
				}

				alertDialog.setPositiveButton(PositiveName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(objName, "pressedPositive", TAG);
					}
				});

				alertDialog.setNegativeButton(negativeName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(objName, "pressedNegative", TAG);
					}
				});

				alertDialog.create().show();
			}
		});
	}

	/**
	 * Same flow as the two-button dialog, plus a neutral button that reports "pressedNeutral".
	 */
	public void dialogBoxWithThreeButtons(final String title, final String msg, final String PositiveName, final String negativeName, final String neutralName, final String iconName, final String TAG) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context dialogContext;

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
				} else {
					dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogContext);

				alertDialog.setTitle(title);

				alertDialog.setMessage(msg);

				int icon =  getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
				Log.d("icon id ", iconName + " " + String.valueOf(icon));
				if (icon > 0) {
					alertDialog.setIcon(icon);
				}

				alertDialog.setPositiveButton(PositiveName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(objName, "pressedPositive", TAG);
					}
				});

				alertDialog.setNegativeButton(negativeName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(objName, "pressedNegative", TAG);
					}
				});

				alertDialog.setNeutralButton(neutralName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(objName, "pressedNeutral", TAG);
					}
				});

				alertDialog.show();
			}
		});
	}

	/**
	 * The single button is registered as the positive button, so a press reports
	 * "pressedPositive".
	 */
	public void dialogBoxWithOneButton(final String title, final String msg, final String buttonName, final String iconName, final String TAG) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context dialogContext;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
				} else {
					dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogContext);

				alertDialog.setTitle(title);

				alertDialog.setMessage(msg);

				int icon =  getActivity().getResources().getIdentifier(iconName, "drawable", getActivity().getPackageName());
				Log.d("icon id ", iconName + " " + String.valueOf(icon));
				if (icon > 0) {
					alertDialog.setIcon(icon);
				}

				alertDialog.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(objName, "pressedPositive", TAG);
					}
				});

				alertDialog.show();
			}
		});
	}

	/**
	 * The click listeners read objName when a button is pressed, not when the dialog is built, so
	 * renaming the object before a click redirects that reply.
	 */
	public void setObjectName(String objectName) {
		Log.d("NATIVE", "Object Name " + objectName);
		this.objName = objectName;
	}

	/**
	 * Reports "failed" when decoding throws or, for bytes that make no image, returns null;
	 * then no file is written. saveImage reports "failed" too when writing the file fails.
	 */
	public void StoreImageToGallery(byte[] bmpBytes, String folderName, String nameWithExtension) {
		Log.d("NATIVE", "StoreImageToGallery");
		Bitmap bmp = null;
		try{
			// A null array throws on bmpBytes.length and reaches the same catch, so it also
			// reports "failed".
			bmp = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);
			if (bmp == null) throw new IllegalArgumentException("no image");
		}
		catch (Exception e) {
			UnityPlayer.UnitySendMessage(objName, "bytesToImageResponse", "failed");
			return;
		}
		saveImage(bmp, folderName, nameWithExtension);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	void saveImage(Bitmap myBitmap, String folderName, String nameWithExtension) {
		// For a folderName of "Quiz", this gives the "Quiz" directory inside the public DCIM
		// directory.
		File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + folderName);
		if(!path.exists()) {
			// mkdirs also creates any missing parent directories.
			path.mkdirs();
			Log.d("NATIVE", "path does NOT exist");

		} else {
			Log.d("NATIVE", "path exists");
		}
		String pathInString = path.getAbsolutePath();
		Log.d("NATIVE", "pathInString " + pathInString);
		// FileOutputStream replaces any existing file with this name.
		File f = new File(path, nameWithExtension);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// PNG is lossless, so compress ignores the quality value of 100.
			myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			// The scan broadcast asks the media scanner to index the new file so gallery apps can
			// list it.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			 Uri contentUri = Uri.fromFile(f);
			 mediaScanIntent.setData(contentUri);
			 getActivity().sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
			e.printStackTrace();
			// Only failures send a reply, and a successful save sends no message to Unity.
			UnityPlayer.UnitySendMessage(objName, "bytesToImageResponse", "failed");
		} finally {
			// This closes the stream when an exception skipped the earlier close; closing an
			// already closed FileOutputStream has no effect.
			if (out != null) try { out.close(); } catch (Exception e) { }
		}
		// Logged after both success and failure, because the catch does not return.
		Log.d("NATIVE", "saveImage Done");
	}
}
