/*
 * Checks under Robolectric that the package's launcher intent opens MainActivity, and that each of
 * its three buttons shows the expected label and starts VilleDeRalvivoActivity with an int "URL"
 * extra equal to its position plus one.
 */
package fr.ralvivo.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launcherOpensHomeAndEachButtonStartsItsSite()
	{
		Intent oLaunch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("fr.ralvivo.mobile.android");
		assertEquals(MainActivity.class.getName(), oLaunch.getComponent().getClassName());
		Activity oHome = Robolectric.buildActivity(MainActivity.class, oLaunch).setup().get();

		// The two arrays pair by index, so the button at index i must send code i + 1: map 1,
		// parking 2, mobile site 3. Reordering either array breaks that pairing.
		int[] aButtons = { R.id.btn_carto, R.id.btn_parking, R.id.btn_sitemobile };
		String[] aWords = { "Cartographie", "Parking", "Site mobile" };
		for (int i = 0; i < aButtons.length; i++)
		{
			Button oButton = oHome.findViewById(aButtons[i]);
			assertEquals(aWords[i], oButton.getText().toString());
			oButton.performClick();
			// getNextStartedActivity removes the intent from the queue, so each pass sees only the
			// intent started by its own click.
			Intent oStarted = shadowOf(oHome).getNextStartedActivity();
			assertEquals(VilleDeRalvivoActivity.class.getName(), oStarted.getComponent().getClassName());
			assertEquals(i + 1, oStarted.getIntExtra("URL", 0));
		}
	}
}
