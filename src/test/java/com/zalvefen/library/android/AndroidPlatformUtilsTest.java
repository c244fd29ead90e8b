/*
 * Checks what AndroidPlatformUtils asks Android to start for the camera, the gallery and the QR
 * scanner. It also checks which callback errors come back when the camera permission is missing.
 * Both callbacks record each event as a line in calls, so the order and text of the errors can be
 * compared as one string. Each test builds a new activity and registers a new
 * AndroidPlatformInterface in an emptied PlatformManager.
 */
package com.zalvefen.library.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.zalvefen.library.android.platform.AndroidPlatformInterface;
import com.zalvefen.library.android.platform.AndroidPlatformUtils;
import com.zalvefen.library.platform.PlatformManager;
import com.zalvefen.library.platform.PlatformUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Camera, gallery and QR scan: what each asks Android to start, and the errors its callback gets. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformUtilsTest {
	private Activity activity;
	private AndroidPlatformUtils utils;
	/**
	 * Both callbacks fill this in the order they are called, so it stays empty while no result or
	 * error has come back.
	 */
	private final List<String> calls = new ArrayList<>();

	private final PlatformUtils.CameraCallback camera = new PlatformUtils.CameraCallback() {
		@Override
		public void onPictureTaken(String path, byte[] imageData) {
			calls.add("taken " + path);
		}

		@Override
		public void onPictureTakenError() {
			calls.add("camera error");
		}
	};
	private final PlatformUtils.QRCodeScanCallback scan = new PlatformUtils.QRCodeScanCallback() {
		@Override
		public void onScanResult(String result) {
			calls.add("scanned " + result);
		}

		@Override
		public void onScanError(String errorMessage) {
			// The message is quoted so that an empty one still shows in the recorded line.
			calls.add("scan error \"" + errorMessage + "\"");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		// PlatformManager keeps the first object of a class for the whole test JVM.
		ReflectionHelpers.<Map<?, ?>>getStaticField(PlatformManager.class, "map").clear();
		PlatformManager.registerPlatformInterface(new AndroidPlatformInterface(activity, layout));
		utils = new AndroidPlatformUtils(activity);
	}

	@After
	public void tearDown() {
		ReflectionHelpers.<Map<?, ?>>getStaticField(PlatformManager.class, "map").clear();
	}

	@Test
	public void cameraGalleryAndScannerAreStartedForTheirResults() {
		// With the permission granted, the camera and the scanner start activities instead of
		// reporting an error.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		utils.takePicture(camera, 2);
		// A null callback still starts the gallery pick.
		utils.pickPicture(null, 2);
		utils.startQRCodeScan(scan);

		// Starts come back most recent first: the scanner, then the gallery, then the camera.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AndroidPlatformUtils.SCANNIN_GREQUEST_CODE, started.requestCode);
		assertEquals("com.zalvefen.magicbox.zxing.CaptureActivity", started.intent.getComponent().getClassName());

		started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AndroidPlatformUtils.GALLERY_PICK_PICTURE_REQUEST_CODE, started.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		// The number passed to takePicture and pickPicture prefixes the file name each uses, here
		// 2_pick_picture_back.png.
		assertTrue(AndroidPlatformUtils.pickPictureString.endsWith("/2_pick_picture_back.png"));

		started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AndroidPlatformUtils.TAKE_PICTURE_REQUEST_CODE, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write its picture into the file named by takePictureString.
		assertEquals(Uri.fromFile(new File(AndroidPlatformUtils.takePictureString)), output);
		assertTrue(AndroidPlatformUtils.takePictureString.endsWith("/2_take_picture_back.png"));
		// No started activity has returned a result, so neither callback has run.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void withoutTheCameraPermissionTheCallbacksGetTheError() {
		// Without the camera permission both calls fail at once and nothing is started. The camera
		// callback gets its error and the scan callback gets an empty message, in call order.
		utils.takePicture(camera, 2);
		utils.startQRCodeScan(scan);

		assertEquals("[camera error, scan error \"\"]", calls.toString());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
