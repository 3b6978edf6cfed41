/*
 * Shows a full-screen camera view with three controls: a shutter button that asks the
 * DoodleCameraView to take a picture when external storage is mounted, a quality button that
 * cycles through four levels, and an effect button that cycles through drawing styles. The chosen
 * quality and effect are kept in public static fields, so they persist across instances of the
 * activity and can be read by other classes. Changing the effect always resets quality to its
 * first level. onCreate also calls AppRater.app_launched once the listeners are in place.
 */
package de.zenvonia.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.zenvonia.apprater.AppRater;

import java.util.List;

public class DoodleCameraActivity extends Activity {

	private static final String TAG = "DoodleCameraActivity::Activity";

	public DoodleCameraView dCameraView;
	private TextView effectTextView;
	/**
	 * Quality level in the range 0 to 3. The quality button advances it, every effect change
	 * resets it to 0, and setEffectLabel sets it to 1.
	 */
	public static int quality = 0;
	/**
	 * Holds one of the effect constants below and starts at FINELINER.
	 */
	public static int currentEffect  = DoodleCameraActivity.FINELINER;
	/**
	 * Filled from dCameraView.sizes when the resolution dialog is built.
	 */
	public List<Camera.Size> cameraSizes;

	public static final int TEST         = 0;
	public static final int CHALK        = 1;
	public static final int FINELINER    = 2;
	public static final int PENCIL       = 3;
	public static final int DIA          = 4;
	public static final int GRAVURE      = 5;
	public static final int REDCLAY      = 6;
	public static final int BLUESCREEN   = 7;


	public DoodleCameraActivity() {
		Log.i(TAG, "Instantiated new " + this.getClass());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		// Must run before the findViewById calls, which search this layout; the window feature
		// request must come before it.
		setContentView(R.layout.main);

		final TextView cameraButton = this.findViewById(R.id.cameraButton);
		cameraButton.setSelected(true);
		this.dCameraView = this.findViewById(R.id.cameraView);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Storage is checked on each tap, so mounting or removing the card between shots
				// takes effect at once. The success toast appears as soon as takePicture returns.
				if (isSdPresent())
				{
					dCameraView.takePicture();
					Toast.makeText(v.getContext(), "Doodle Saved!! ", Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(v.getContext(), "Insert sdcard to take a picture! ", Toast.LENGTH_SHORT).show();
			} 
		});

		this.effectTextView = this.findViewById(R.id.effectText);

		final TextView qualityButton = this.findViewById(R.id.quality);
		qualityButton.setSelected(true);
		qualityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cycles 0 to 1 to 2 to 3 and back to 0, changing the button image to match. A
				// value outside 0 to 3 matches no case and is left as it is.
				switch(quality)
				{
				case 0:
					quality = 1;
					qualityButton.setBackgroundResource(R.drawable.two);
					break; 
				case 1:
					quality = 2;
					qualityButton.setBackgroundResource(R.drawable.three);
					break; 
				case 2:
					quality = 3;
					qualityButton.setBackgroundResource(R.drawable.four);
					break; 
				case 3:
					quality = 0;
					qualityButton.setBackgroundResource(R.drawable.one);
					break; 
				}
			} 
		});

		final TextView effectButton = this.findViewById(R.id.effectButton);
		effectButton.setSelected(true);
		effectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching effect puts quality back to its first level and image.
				quality      = 0;
				qualityButton.setBackgroundResource(R.drawable.one);
				// Effects rotate FINELINER, PENCIL, CHALK, REDCLAY, BLUESCREEN, DIA, GRAVURE, then
				// back to FINELINER. The TEST case leaves the effect as it is.
				switch(currentEffect)
				{
				case TEST: 
					break; 
				case CHALK: 
					currentEffect = REDCLAY;
					effectTextView.setBackgroundResource(R.drawable.redclay);
					break; 
				case FINELINER: 
					currentEffect = PENCIL;
					effectTextView.setBackgroundResource(R.drawable.pencil);
					break; 
				case PENCIL: 
					currentEffect = CHALK;
					effectTextView.setBackgroundResource(R.drawable.chalk);
					break; 
				case DIA: 
					currentEffect = GRAVURE;
					effectTextView.setBackgroundResource(R.drawable.gravure);
					break; 
				case GRAVURE: 
					currentEffect = FINELINER;
					effectTextView.setBackgroundResource(R.drawable.fineliner);
					break; 
				case REDCLAY: 
					currentEffect = BLUESCREEN;
					effectTextView.setBackgroundResource(R.drawable.bluescreen);
					break; 
				case BLUESCREEN: 
					currentEffect = DIA;
					effectTextView.setBackgroundResource(R.drawable.dia);
					break; 
				}
			} 
		});

		AppRater.app_launched(this);
	}

	/**
	 * Builds the dialog without showing it, with one radio button per entry of dCameraView.sizes.
	 * That list must be non-null, because iterating a null list throws. The Ok button only
	 * dismisses the dialog.
	 */
	private AlertDialog.Builder createResolutionDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Choose Resolution");
		final RadioGroup mRadioGroup = new RadioGroup(this);
		alert.setView(mRadioGroup);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();	
			}
		});
		LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);	
		int index = 0;
		cameraSizes = this.dCameraView.sizes;
		
		for(Camera.Size size : cameraSizes)
		{
			RadioButton newRadioButton = new RadioButton(this);
			newRadioButton.setText(size.width + "x" + size.height);
			// The id equals the size's index in cameraSizes, so a checked id maps straight back to
			// the list even though the buttons appear in reverse order.
			newRadioButton.setId(index++);
			// each new button is inserted at the top of the group
			mRadioGroup.addView(newRadioButton,0,params);
		}
		return alert;
	}

	/**
	 * Sets quality to 1 and shows the image for currentEffect. Effects without a case here leave
	 * the label unchanged.
	 */
	private void setEffectLabel()
	{
		quality = 1;
		switch(currentEffect)
		{
		case CHALK:
			this.effectTextView.setBackgroundResource(R.drawable.chalk);
			break;
		case PENCIL:
			this.effectTextView.setBackgroundResource(R.drawable.pencil);
			break;
		case FINELINER:
			this.effectTextView.setBackgroundResource(R.drawable.fineliner);
			break;
		case GRAVURE:
			this.effectTextView.setBackgroundResource(R.drawable.gravure);
			break;
		case DIA:
			this.effectTextView.setBackgroundResource(R.drawable.dia);
			break;
		case REDCLAY:
			this.effectTextView.setBackgroundResource(R.drawable.redclay);
			break;
		}

	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
	 * counts as absent.
	 */
	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
