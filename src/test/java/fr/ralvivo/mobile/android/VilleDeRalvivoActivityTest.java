/*
 * Drives VilleDeRalvivoActivity under Robolectric by starting it through start() with an optional
 * int "URL" code. No real page loads, so each test then calls the WebViewClient and
 * WebChromeClient the activity installed directly. The helpers webView, client, chrome and lastUrl
 * read the activity's view and its shadow, so assertions check the URL the activity last asked the
 * WebView to load. Together the tests fix the expected flow: a bundled background page first, then
 * the site chosen by the code once that page finishes. They also cover the error page, the
 * location-settings prompt, link routing, progress, dialogs, and the back and menu buttons.
 */
package fr.ralvivo.mobile.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VilleDeRalvivoActivityTest
{
	private static final String FOND = "file:///android_asset/fond_carto.html";
	private static final String ERREUR = "file:///android_asset/fond_carto_erreur.html";
	private static final String CARTO = "http://localhost:8080/cartographie/";
	private static final String PARKING = "http://localhost:8080/parking/";
	private static final String RALVIVO = "http://localhost:8080/";

	/** Robolectric's WebView answers false to canGoBackOrForward; this one reads its history. */
	@Implements(WebView.class)
	public static class ShadowHistoryWebView extends ShadowWebView
	{
		/**
		 * A step is possible only if current index plus steps lands inside the list. With three
		 * entries at index 2, steps -2 gives index 0 (true) and -3 gives -1 (false).
		 */
		@Implementation
		protected boolean canGoBackOrForward(int p_iSteps)
		{
			WebBackForwardList oHistory = copyBackForwardList();
			int iTarget = oHistory.getCurrentIndex() + p_iSteps;
			return iTarget >= 0 && iTarget < oHistory.getSize();
		}
	}

	/**
	 * A null code leaves the extra out entirely. setup() runs create, start and resume, so the
	 * first load has already been requested when this returns.
	 */
	private Activity start(Integer p_iCode)
	{
		Intent oIntent = new Intent(RuntimeEnvironment.getApplication(), VilleDeRalvivoActivity.class);
		if (p_iCode != null)
		{
			oIntent.putExtra("URL", p_iCode.intValue());
		}
		return Robolectric.buildActivity(VilleDeRalvivoActivity.class, oIntent).setup().get();
	}

	private static WebView webView(Activity p_oActivity)
	{
		return p_oActivity.findViewById(R.id.main_webview);
	}

	private static WebViewClient client(Activity p_oActivity)
	{
		return shadowOf(webView(p_oActivity)).getWebViewClient();
	}

	private static WebChromeClient chrome(Activity p_oActivity)
	{
		return shadowOf(webView(p_oActivity)).getWebChromeClient();
	}

	private static String lastUrl(Activity p_oActivity)
	{
		return shadowOf(webView(p_oActivity)).getLastLoadedUrl();
	}

	/**
	 * Idling the main looper runs the work the click posted, such as dismissing the dialog or
	 * starting settings, before the caller asserts.
	 */
	private static void click(AlertDialog p_oDialog, int p_iButton)
	{
		p_oDialog.getButton(p_iButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backgroundThenSiteForEachCode()
	{
		// A missing code opens the map and 2 opens parking. 7, which is not one of the codes the
		// home screen sends, falls back to the main site.
		Integer[] aCodes = { null, 2, 7 };
		String[] aSites = { CARTO, PARKING, RALVIVO };
		for (int i = 0; i < aCodes.length; i++)
		{
			Activity oActivity = start(aCodes[i]);
			assertEquals(FOND, lastUrl(oActivity));
			// Finishing the background page is what makes the activity load the site.
			client(oActivity).onPageFinished(webView(oActivity), FOND);
			assertEquals(aSites[i], lastUrl(oActivity));
		}
	}

	@Test
	public void errorPageStaysOfflineAndAfterALoadError()
	{
		ConnectivityManager oCm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved before being cleared so it can be restored later in this
		// test. A null network means offline to the activity.
		NetworkInfo oNetwork = oCm.getActiveNetworkInfo();
		shadowOf(oCm).setActiveNetworkInfo(null);
		Activity oActivity = start(3);
		assertEquals(ERREUR, lastUrl(oActivity));
		// Finishing the error page must not move on to a site while offline.
		client(oActivity).onPageFinished(webView(oActivity), ERREUR);
		assertEquals(ERREUR, lastUrl(oActivity));

		shadowOf(oCm).setActiveNetworkInfo(oNetwork);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. Even with the network back, a failed load
		// switches to the error page, and finishing that page keeps it there.
		client(oActivity).onReceivedError(webView(oActivity), -2, "hôte introuvable", RALVIVO);
		assertEquals(ERREUR, lastUrl(oActivity));
		client(oActivity).onPageFinished(webView(oActivity), ERREUR);
		assertEquals(ERREUR, lastUrl(oActivity));
	}

	@Test
	public void locationOffOffersSettingsForMapsAndParkingOnly()
	{
		LocationManager oLm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are disabled, so no location source is on.
		shadowOf(oLm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(oLm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		// Code 3 must not ask for location, so no dialog has been shown at this point.
		start(3);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Activity oActivity = start(1);
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(oActivity.getString(R.string.location_msg_sensor), shadowOf(oDialog).getMessage());
		click(oDialog, DialogInterface.BUTTON_POSITIVE);
		// The settings screen is started for a result, which is why it is read from the for-result
		// queue.
		Intent oSettings = shadowOf(oActivity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, oSettings.getAction());
		// While the settings screen is open, the background page can still finish and load the
		// map.
		client(oActivity).onPageFinished(webView(oActivity), FOND);
		assertEquals(CARTO, lastUrl(oActivity));
		// Coming back from settings reloads the background page, so the site load follows again
		// once it finishes.
		shadowOf(oActivity).receiveResult(oSettings, Activity.RESULT_CANCELED, null);
		assertEquals(FOND, lastUrl(oActivity));

		Activity oParking = start(2);
		oDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the prompt without opening settings.
		click(oDialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(oDialog.isShowing());
		assertNull(shadowOf(oParking).getNextStartedActivityForResult());
	}

	@Test
	public void onlyInternalOriginsStayInTheWebView()
	{
		Activity oActivity = start(3);
		WebViewClient oClient = client(oActivity);
		// Same scheme, host and port count as internal whatever the path or query, so false lets
		// the WebView load the page itself.
		assertFalse(oClient.shouldOverrideUrlLoading(webView(oActivity), "http://localhost:8080/agenda?jour=1"));
		assertNull(shadowOf(oActivity).getNextStartedActivity());

		// Each URL differs from the site in only one of port, scheme or host. Each must leave the
		// app through an ACTION_VIEW intent carrying the exact URL.
		String[] aExternal = { "http://localhost:9090/", "https://localhost:8080/", "http://example.org/" };
		for (String sUrl : aExternal)
		{
			assertTrue(sUrl, oClient.shouldOverrideUrlLoading(webView(oActivity), sUrl));
			Intent oView = shadowOf(oActivity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, oView.getAction());
			assertEquals(Uri.parse(sUrl), oView.getData());
		}
		// checkActivities(true) makes startActivity throw when nothing resolves the intent. The
		// tel: link must still be reported as handled without that exception escaping.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(oClient.shouldOverrideUrlLoading(webView(oActivity), "tel:0102030405"));
	}

	@Test
	public void progressShowsOnSitePagesOnly()
	{
		Activity oActivity = start(3);
		WebView oWebView = webView(oActivity);
		ProgressBar oBar = oActivity.findViewById(R.id.progressbar);
		String sName = oActivity.getString(R.string.app_name);

		// Before the background page finishes, progress is ignored: the bar stays at 0 and the
		// title is unchanged.
		chrome(oActivity).onProgressChanged(oWebView, 40);
		assertEquals(0, oBar.getProgress());
		assertEquals(sName, oActivity.getTitle().toString());

		client(oActivity).onPageFinished(oWebView, FOND);
		chrome(oActivity).onProgressChanged(oWebView, 40);
		// Between 0 and 100 the bar shows the value and the title switches to a loading text. At
		// 100 the bar hides and the app name returns.
		assertEquals(40, oBar.getProgress());
		assertEquals(View.VISIBLE, oBar.getVisibility());
		assertEquals("Chargement ...", oActivity.getTitle().toString());
		chrome(oActivity).onProgressChanged(oWebView, 100);
		assertEquals(View.INVISIBLE, oBar.getVisibility());
		assertEquals(sName, oActivity.getTitle().toString());
	}

	@Test
	public void javaScriptAlertIsShownAndConfirmed()
	{
		Activity oActivity = start(3);
		final boolean[] aConfirmed = { false };
		// The callback records the result, so aConfirmed turns true only if the result is
		// confirmed. The test expects this when onJsAlert returns, with no button click.
		JsResult oResult = new JsResult(p_oResult -> aConfirmed[0] = p_oResult.getResult());
		assertTrue(chrome(oActivity).onJsAlert(webView(oActivity), RALVIVO, "Bonjour", oResult));
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bonjour", shadowOf(oDialog).getMessage());
		assertEquals(oActivity.getString(R.string.alert_message_title), shadowOf(oDialog).getTitle());
		assertTrue(aConfirmed[0]);
	}

	@Test
	public void geolocationPromptAnswersTheOrigin()
	{
		Activity oActivity = start(1);
		int[] aButtons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		// Each row holds the allow and retain values the callback must receive for the matching
		// button: positive allows and remembers, neutral allows this time only, negative refuses.
		boolean[][] aAnswers = { { true, true }, { true, false }, { false, false } };
		for (int i = 0; i < aButtons.length; i++)
		{
			// A fresh array per prompt keeps a pass from seeing values left by the previous one.
			final Object[] aGiven = new Object[3];
			chrome(oActivity).onGeolocationPermissionsShowPrompt(RALVIVO, (sOrigin, bAllow, bRetain) -> {
				aGiven[0] = sOrigin;
				aGiven[1] = bAllow;
				aGiven[2] = bRetain;
			});
			click(ShadowAlertDialog.getLatestAlertDialog(), aButtons[i]);
			assertArrayEquals(new Object[] { RALVIVO, aAnswers[i][0], aAnswers[i][1] }, aGiven);
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void fullAppCacheDoublesTheSpaceNeeded()
	{
		Activity oActivity = start(3);
		final long[] aQuota = { 0 };
		// The requested quota is twice the space needed: 3000 * 2 = 6000, even though that is
		// below the current 8000.
		chrome(oActivity).onReachedMaxAppCacheSize(3000, 8000, p_lQuota -> aQuota[0] = p_lQuota);
		assertEquals(6000, aQuota[0]);
	}

	@Test
	@Config(shadows = ShadowHistoryWebView.class)
	public void backGoesTwoStepsAndMenuOpensHome()
	{
		// The shadow set in @Config is needed because back handling asks canGoBackOrForward, which
		// Robolectric's own WebView always answers false.
		Activity oActivity = start(3);
		WebView oWebView = webView(oActivity);
		View oBack = oActivity.findViewById(R.id.btn_back);
		// With no history yet, the back button starts hidden.
		assertEquals(View.INVISIBLE, oBack.getVisibility());

		ShadowWebView oShadow = shadowOf(oWebView);
		// History becomes background, site home, agenda, with agenda current. Once it finishes,
		// the back button shows.
		oShadow.pushEntryToHistory(FOND);
		oShadow.pushEntryToHistory(RALVIVO);
		oShadow.pushEntryToHistory(RALVIVO + "agenda");
		client(oActivity).onPageFinished(oWebView, RALVIVO + "agenda");
		assertEquals(View.VISIBLE, oBack.getVisibility());
		// Back moves two steps, from index 2 to index 0, landing on the background page rather
		// than the site home.
		oBack.performClick();
		assertEquals(FOND, oWebView.getOriginalUrl());

		oShadow.pushEntryToHistory(RALVIVO);
		oShadow.pushEntryToHistory(RALVIVO + "agenda");
		// The back key does the same two-step jump. A second press, made from the background page,
		// finishes the activity instead.
		pressBack(oActivity);
		assertEquals(FOND, oWebView.getOriginalUrl());
		assertFalse(oActivity.isFinishing());
		pressBack(oActivity);
		assertTrue(oActivity.isFinishing());

		// The menu button returns to MainActivity.
		oActivity.findViewById(R.id.btn_menu).performClick();
		Intent oHome = shadowOf(oActivity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), oHome.getComponent().getClassName());
	}

	private static void pressBack(Activity p_oActivity)
	{
		// Both down and up events are sent, as a real key press would send them, since an activity
		// may act on either.
		p_oActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p_oActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
