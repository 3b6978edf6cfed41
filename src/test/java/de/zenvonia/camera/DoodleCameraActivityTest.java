/*
 * Robolectric tests that start DoodleCameraActivity through DoodleCameraLauncher. They feed
 * synthetic gray frames as camera previews and read back the drawn bitmap's pixels. They also
 * click the effect, quality and camera buttons and compare background drawables and toasts, and
 * they check the fifth-launch rating dialog and one Sobel result.
 */
package de.zenvonia.camera;

import static de.zenvonia.camera.DoodleCameraActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.*;

import de.zenvonia.effects.DoodleEffects;

import org.junit.*;
import org.junit.runner.RunWith;
import org.opencv.core.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DoodleCameraActivityTest {

	private DoodleCameraActivity activity;

	@Before
	public void setUp() {
		// quality and currentEffect are static, so values left over from an earlier test would
		// change every result here.
		quality = 0;
		currentEffect = FINELINER;
		activity = DoodleCameraLauncher.start();
	}

	// doodle pixel (x, 120) of a frame black left of column 160, white from it
	private int edgeFrame(int x) {
		Mat picture = new Mat(240, 320, CvType.CV_8UC1, Scalar.all(0));
		picture.colRange(160, 320).setTo(Scalar.all(255));
		DoodleCameraLauncher.frame(activity, picture);
		return activity.dCameraView.bitmap.getPixel(x, 120);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int art(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsControls() {
		for (int id : new int[] { R.id.effectText, R.id.effectButton, R.id.quality, R.id.cameraButton })
			assertTrue(activity.findViewById(id).isShown());
	}

	@Test
	public void previewDrawsEffectAndQuality() {
		// With FINELINER and no blur, column 20 has no edge and becomes white after inversion,
		// while column 159 next to the step is drawn as a black line.
		assertEquals(0xFFFFFFFF, edgeFrame(20));
		assertEquals(0xFF000000, edgeFrame(159));
		currentEffect = TEST;
		quality = 3;
		// TEST shows the blurred gray without inversion. The 7x7 box at column 157 covers columns
		// 154 to 160, and column 160 is white, so the value is about 255/7 ≈ 36 rather than 0.
		assertNotEquals(0xFF000000, edgeFrame(157));
	}

	@Test
	public void effectButtonCyclesEffectsAndResetsQuality() {
		quality = 2;
		// Starting from FINELINER, seven clicks visit every effect in this order and wrap back to
		// FINELINER.
		for (int[] step : new int[][] { { PENCIL, R.drawable.pencil }, { CHALK, R.drawable.chalk }, { REDCLAY, R.drawable.redclay },
				{ BLUESCREEN, R.drawable.bluescreen }, { DIA, R.drawable.dia }, { GRAVURE, R.drawable.gravure }, { FINELINER, R.drawable.fineliner } })
		{
			click(R.id.effectButton);
			assertArrayEquals(step, new int[] { currentEffect, art(R.id.effectText) });
		}
		// quality was 2 before the clicks, so changing the effect must have reset it to 0 with the
		// first badge.
		assertArrayEquals(new int[] { 0, R.drawable.one }, new int[] { quality, art(R.id.quality) });
	}

	@Test
	public void qualityButtonCyclesQuality() {
		int[] badges = { R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four };
		for (int i = 1; i <= 4; i++)
		{
			click(R.id.quality);
			// The fourth click wraps 4 % 4 back to quality 0 and the first badge.
			assertArrayEquals(new int[] { i % 4, badges[i % 4] }, new int[] { quality, art(R.id.quality) });
		}
	}

	@Test
	public void saveWritesNextDoodleOnlyWithSdCard() {
		click(R.id.cameraButton);
		assertEquals("Insert sdcard to take a picture! ", ShadowToast.getTextOfLatestToast());
		// This frame arrives while no picture was requested, so it must not add a file.
		edgeFrame(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(R.id.cameraButton);
		assertEquals("Doodle Saved!! ", ShadowToast.getTextOfLatestToast());
		edgeFrame(0);
		// Joining all names must match a single doodle file name, so an extra file from the
		// earlier frame would fail the match.
		assertTrue(String.join(" ", Environment.getExternalStorageDirectory().list()).matches("doodle_\\d+\\.png"));
	}

	@Test
	public void fifthLaunchAsksToRate() {
		// setUp already made launch 1, so this loop makes launches 2 to 4 and no dialog may appear
		// yet.
		for (int launch = 2; launch < 5; launch++)
			Robolectric.setupActivity(DoodleCameraActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		DoodleCameraActivity fifth = Robolectric.setupActivity(DoodleCameraActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// ACTION_VIEW: bare data
		assertEquals("market://details?id=de.zenvonia.camera", shadowOf(fifth).getNextStartedActivity().toUri(0));
	}

	@Test
	public void sobelMarksFallingEdges() {
		Mat gray = new Mat(100, 100, CvType.CV_8UC1, Scalar.all(0)), edges = new Mat();
		gray.submat(30, 70, 30, 70).setTo(Scalar.all(200));
		DoodleEffects.sobelEffect(gray, edges);
		// The 200-valued square ends at row and column 70. Pixel (50, 70) lies on its right edge
		// and (70, 50) on its bottom edge, and the sum 510 requires both to reach 255.
		assertEquals(510, edges.get(50, 70)[0] + edges.get(70, 50)[0], 0);
	}

}
