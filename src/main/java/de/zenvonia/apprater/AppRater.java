/*
 * Counts app launches in the "apprater" shared preferences and, on exactly the fifth launch, shows
 * a dialog whose Rate button opens this package's market details page.
 */
package de.zenvonia.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	public static void app_launched(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		int launches = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", launches).commit();
		// Only a count of 5 gets past this check: counts 1 to 4 and 6 onward return, so the dialog
		// appears once unless the stored count is cleared.
		if (launches != 5)
			return;
		new AlertDialog.Builder(context)
			.setTitle("Rate Doodle Camera")
			.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				}
			})
			.setNegativeButton("No, thanks", null)
			.show();
	}

}
