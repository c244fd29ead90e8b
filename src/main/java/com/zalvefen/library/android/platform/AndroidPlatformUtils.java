/*
 * Starts three camera or gallery flows on the held Activity with startActivityForResult, each
 * under its own request code, and hands results back through callbacks. Each method first stores
 * its callback in a public static field. The two camera flows then check the CAMERA permission and
 * report an error at once instead of launching. The two picture methods also record an absolute
 * file path in a static string, built from the platform's writable path, an integer and a fixed
 * suffix, for result handling to read later.
 */
package com.zalvefen.library.android.platform;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalvefen.library.platform.PlatformManager;
import com.zalvefen.library.platform.PlatformUtils;

import java.io.File;

public class AndroidPlatformUtils implements PlatformUtils {

	private Activity activity;
	/**
	 * Static and shared by every instance; each call overwrites the previous callback, so only the
	 * latest request of each kind can be answered.
	 */
	public static QRCodeScanCallback scanCallback;
	public static CameraCallback cameraCallback;
	public static GalleryPickCallback galleryPickCallback;
	public static String takePictureString;
	public static String pickPictureString;

	public AndroidPlatformUtils(Activity gameActivity) {
		activity = gameActivity;
	}

	/**
	 * Passed to startActivityForResult so that a returned result can be matched to the flow that
	 * started it.
	 */
	public final static int SCANNIN_GREQUEST_CODE = 1;
	public final static int TAKE_PICTURE_REQUEST_CODE = 2;
	public final static int GALLERY_PICK_PICTURE_REQUEST_CODE = 3;

	@Override
	public void startQRCodeScan(QRCodeScanCallback callback) {
		scanCallback = callback;
		// The callback is already stored when permission is denied; the error carries an empty
		// message and no activity is launched.
		if (activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			callback.onScanError("");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setComponent(new ComponentName("com.zalvefen.library.android", "com.zalvefen.magicbox.zxing.CaptureActivity"));
				activity.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
	}

	@Override
	public void takePicture(CameraCallback callback, final int platformT) {
		cameraCallback = callback;
		if (activity.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
			callback.onPictureTakenError();
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Building the URI also sets takePictureString, so the stored path matches the
				// file the camera app is told to write.
				i.putExtra(MediaStore.EXTRA_OUTPUT, getCaptureImageUri(platformT));
				activity.startActivityForResult(i, TAKE_PICTURE_REQUEST_CODE);
			}
		});
	}

	@Override
	public void pickPicture(GalleryPickCallback callback, final int platformT) {
		galleryPickCallback = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The returned URI is discarded and never put on the gallery intent; this call
				// only sets pickPictureString.
				getPickImageUri(platformT);

				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				activity.startActivityForResult(intent, GALLERY_PICK_PICTURE_REQUEST_CODE);
			}
		});
	}

	public Uri getCaptureImageUri(int platformT) {
		// The integer is concatenated straight onto the writable path, e.g. "/files/" and 7 give
		// "/files/7_take_picture_back.png", so the writable path needs its own trailing separator.
		File imageFile = new File(PlatformManager.getPlatformInterface(AndroidPlatformInterface.class).getWritablePath() + platformT + "_take_picture_back.png");
		Uri u = Uri.fromFile(imageFile);
		takePictureString = imageFile.getAbsolutePath();
		return u;
	}

	public Uri getPickImageUri(int platformT) {
		File imageFile = new File(PlatformManager.getPlatformInterface(AndroidPlatformInterface.class).getWritablePath() + platformT + "_pick_picture_back.png");
		Uri u = Uri.fromFile(imageFile);
		pickPictureString = imageFile.getAbsolutePath();
		return u;
	}
}
