/*
 * Drives the view without camera hardware. start sets up the activity and calls the surface
 * callbacks registered on Robolectric's fake holder by hand, so the view opens its camera and
 * allocates its buffers. frame then passes a gray picture to the camera's preview callback as NV21
 * data.
 */
package de.zenvonia.camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.*;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

// starts the app and saves the doodle of the picture -Dimage in target/
@RunWith(RobolectricTestRunner.class)
public class DoodleCameraLauncher {

	@Test
	public void run() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target"));
		DoodleCameraActivity activity = start();
		// The click comes before the single frame so that this frame is the one that is saved.
		activity.findViewById(R.id.cameraButton).performClick();
		frame(activity, Imgcodecs.imread(System.getProperty("image"), Imgcodecs.IMREAD_GRAYSCALE));
	}

	static DoodleCameraActivity start() {
		DoodleCameraActivity activity = Robolectric.setupActivity(DoodleCameraActivity.class);
		SurfaceHolder holder = activity.dCameraView.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(activity.dCameraView).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(holder);
			// The 800x480 surface size is not used by the view, which sizes everything from the
			// first supported preview size.
			callback.surfaceChanged(holder, 0, 800, 480);
		}
		return activity;
	}

	// a gray picture as the next NV21 frame
	static void frame(DoodleCameraActivity activity, Mat gray) {
		Camera.Size size = activity.dCameraView.camera.getParameters().getPreviewSize();
		// Resizing to the preview size makes gray.get fill exactly the width*height luma bytes at
		// the front of the buffer.
		Imgproc.resize(gray, gray, new Size(size.width, size.height));
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// NV21 takes 1.5 bytes per pixel, so 320x240 needs 115200 bytes. A value of 128 in the
		// chroma half means no colour.
		Arrays.fill(nv21, (byte) 128);
		gray.get(0, 0, nv21);
		shadowOf(activity.dCameraView.camera).invokePreviewCallback(nv21);
	}

}
