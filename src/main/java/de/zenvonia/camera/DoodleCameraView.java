/*
 * Opens the camera when the surface is created and sizes the preview and all frame buffers from
 * the first supported preview size. Each NV21 preview frame then becomes a line-drawing bitmap
 * drawn centred on the surface. The effect and blur strength come from DoodleCameraActivity's
 * static currentEffect and quality, read again for every frame. takePicture only raises a flag, so
 * the next frame to arrive is also written as a PNG to external storage.
 */
package de.zenvonia.camera;

import static de.zenvonia.camera.DoodleCameraActivity.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.zenvonia.effects.DoodleEffects;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class DoodleCameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "DoodleCameraView";

	// GRAVURE, REDCLAY, BLUESCREEN
	private static final Scalar[] TINTS = { new Scalar(255, 225, 175, 255), new Scalar(200, 110, 80, 255), new Scalar(90, 150, 255, 255) };

	static {
		// Loads OpenCV's native code before the Mat field initialisers below run.
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}

	public List<Camera.Size> sizes;
	Camera camera;
	Bitmap bitmap;
	/**
	 * doodle and rgba are reused for every frame, while gray is allocated in surfaceChanged, so
	 * frames can only be handled after that call.
	 */
	private Mat gray, doodle = new Mat(), rgba = new Mat();
	private byte[] pixels;
	private boolean saveNext;

	public DoodleCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		sizes = camera.getParameters().getSupportedPreviewSizes();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// gray, bitmap and pixels all take this one size, so their lengths match the frame data.
		// For 320x240, pixels holds 320*240*4 = 307200 RGBA bytes.
		Camera.Size size = sizes.get(0);
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(size.width, size.height);
		camera.setParameters(params);
		gray = new Mat(size.height, size.width, CvType.CV_8UC1);
		bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		pixels = new byte[size.width * size.height * 4];
		try {
			// The preview goes to an offscreen texture, and the holder's surface is drawn only by
			// onPreviewFrame.
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException e) {
			Log.e(TAG, "preview", e);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.release();
	}

	public void takePicture() {
		saveNext = true;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// NV21 starts with the gray picture; put drops the chroma
		gray.put(0, 0, data);
		// The kernel is 2*quality+1 pixels wide: quality 0 gives 1x1, which leaves the image
		// unchanged, and quality 3 gives 7x7.
		Imgproc.blur(gray, gray, new Size(2 * quality + 1, 2 * quality + 1));
		switch(currentEffect)
		{
		case TEST:
		case DIA:
			gray.copyTo(doodle);
			break;
		case FINELINER:
		case REDCLAY:
		case BLUESCREEN:
			DoodleEffects.cannyEffect(gray, doodle);
			break;
		default:
			DoodleEffects.sobelEffect(gray, doodle);
		}
		// Inverting turns bright edges on black into dark lines on white, except for TEST and
		// CHALK.
		if (currentEffect != TEST && currentEffect != CHALK)
			Core.bitwise_not(doodle, doodle);
		Imgproc.cvtColor(doodle, rgba, Imgproc.COLOR_GRAY2RGBA);
		if (currentEffect >= GRAVURE)
			Core.multiply(rgba, TINTS[currentEffect - GRAVURE], rgba, 1 / 255.0);
		rgba.get(0, 0, pixels);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
		Canvas canvas = getHolder().lockCanvas();
		if (canvas != null)
		{
			// If the bitmap is larger than the canvas, the negative offsets crop it equally on
			// both sides.
			canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2, (canvas.getHeight() - bitmap.getHeight()) / 2, null);
			getHolder().unlockCanvasAndPost(canvas);
		}
		if (saveNext)
		{
			saveNext = false;
			// imwrite expects BGR order, so rgba is converted in place; the next frame's cvtColor
			// rebuilds it.
			Imgproc.cvtColor(rgba, rgba, Imgproc.COLOR_RGBA2BGR);
			Imgcodecs.imwrite(Environment.getExternalStorageDirectory() + "/doodle_" + System.currentTimeMillis() + ".png", rgba);
		}
	}

}
