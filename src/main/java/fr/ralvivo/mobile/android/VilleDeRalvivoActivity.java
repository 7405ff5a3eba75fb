/*
 * Shows one of three web sites in a WebView, chosen by the "URL" int extra read in onCreate and
 * stored in sURLInitWebView. Each start first loads a local background page, or a local error page
 * when there is no network, and only after that page finishes does the WebView client load the
 * real URL. Links that UrlHelper does not recognise as internal are handed to other apps. The two
 * client classes share the activity's progress bar, back button and start URL, and the back button
 * and system back both step two history entries at a time.
 */
package fr.ralvivo.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import fr.ralvivo.mobile.android.utils.UrlHelper;

public class VilleDeRalvivoActivity extends Activity implements View.OnClickListener
{	
	public static final String TAG = "VilleDeRalvivoActivity";
	
	/**
	 * Request code for the location settings screen; onActivityResult matches it to reload the
	 * start page on return.
	 */
	private static final int LOCATION_SETTINGS_ACTIVITY = 12;
		
	View			oUiBtnBack		= null;
	View			oUiBtnMenu		= null;
	WebView			oUiWebView		= null;
	ProgressBar		oUiProgressBar	= null;
	/**
	 * Set once in onCreate, before onStart and the page callbacks read it, so it is never null
	 * when they run.
	 */
	String sURLInitWebView =null;
	
	class MyWebChromeClient extends WebChromeClient 
	{
		private static final String	LOG_TAG	= "MyWebChromeClient";

		/**
		 * Receives alert dialogs; onJsAlert falls back to the view's context when this is null.
		 */
		private Activity	activity	= null;

		public MyWebChromeClient(Activity p_oCaller)
		{
			activity = p_oCaller;
		}

		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			// Si on est sur une page du dossier local on ne change pas la progression
			if(view.getOriginalUrl()==null || !view.getOriginalUrl().startsWith("file:///android_asset/") )
			{
				activity.setTitle("Chargement ...");
				// The window progress bar runs from 0 to 10000, so the WebView's 0 to 100 is
				// scaled up: progress 45 becomes 4500.
				activity.setProgress(progress * 100);
				if (progress == 100)
				{
					activity.setTitle(R.string.app_name);
					oUiProgressBar.setVisibility(View.INVISIBLE);
				}
				else
				{
					if (oUiProgressBar.getVisibility() != View.VISIBLE)
					{
						oUiProgressBar.setVisibility(View.VISIBLE);
					}
				}
				oUiProgressBar.setProgress(progress);
			}
		}
		
		


		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			Log.d(LOG_TAG, message);
			try
			{
				// on essaie de creer le dialog par rapport a l'activity de WebBrowser principal,
				// mais si le flow de l'application est revenu sur l'activity en cours, on va
				// essayer de creer le dialog sur le contexte de la vue
				Context oContext = activity;
				// The constructor may be given null, in which case the WebView's own context hosts
				// the dialog.
				if (oContext == null)
				{
					oContext = view.getContext();
				}
				if (oContext != null)
				{
					AlertDialog.Builder alertBldr = new AlertDialog.Builder(oContext);
					alertBldr.setMessage(message);
					alertBldr.setTitle(R.string.alert_message_title);
					alertBldr.show();
				}
			}
			catch (WindowManager.BadTokenException e)
			{
				Log.e(TAG, "impossible de créer le dialog sur un contexte n'existant plus", e);
			}

			// The page's alert() call waits on the JsResult, so it is confirmed even when the
			// dialog could not be shown; returning true marks the alert as handled here.
			result.confirm();
			return true;
		}
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
		{
			Log.i(TAG, "onGeolocationPermissionsShowPrompt()");

		    // Three choices are offered: allow and remember, allow this time only, or refuse.
		    final AlertDialog.Builder builder = new AlertDialog.Builder(VilleDeRalvivoActivity.this);
		    builder.setTitle(R.string.location_msg_title);
		    builder.setMessage( R.string.location_msg_message).setCancelable(true).setPositiveButton(R.string.location_msg_ok,
		            new DialogInterface.OnClickListener()
		            {
		                public void onClick(final DialogInterface dialog, final int id)
		                {
		                    // origin, allow, remember
		                    callback.invoke(origin, true, true);
		                }
		            }).setNeutralButton(R.string.location_msg_one,
		    		
		                new DialogInterface.OnClickListener()
		                {
		                    @Override
		                    public void onClick(DialogInterface dialog, int id)
		                    {
		                        callback.invoke(origin, true, false);
		                    }
		                }).setNegativeButton(R.string.location_msg_ko,
		                new DialogInterface.OnClickListener()
		                {
		                    public void onClick(final DialogInterface dialog, final int id)
		                    {
		                        callback.invoke(origin, false, false);
		                    }
		                });
		    builder.show();

		}


		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// Grants twice the space asked for, so a page needing 2 MB gets a 4 MB quota and hits
			// the limit less often.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}
	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean overrideUrl = false;
			Uri oCurrentUri = Uri.parse(url);
			// Returning false lets the WebView load internal URLs itself.
			if (UrlHelper.getInstance().isInternalUrl(VilleDeRalvivoActivity.this, oCurrentUri))
			{
				overrideUrl = false;
			}
			else
			{
				// Any other URL goes to an app that can view it; true is returned even when no app
				// exists, so the WebView never loads it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try
				{
					VilleDeRalvivoActivity.this.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Log.e(TAG, "aucune application pour ouvrir : " + url, e);
				}
				overrideUrl = true;
			}
			return overrideUrl;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Runs after every load, so the back button follows the history whether the load came
			// from a link, a redirect or a back step.
			enableBtnBack();
			// si c'est le bon fond, on remplace l'url pour etre connecte
			if (url.equals("file:///android_asset/fond_carto.html")	&& !sURLInitWebView.equalsIgnoreCase(url)
					&& UrlHelper.getInstance().isNetworkConnectionAvailable(VilleDeRalvivoActivity.this))
			{
				oUiWebView.loadUrl(sURLInitWebView);
			}
		}
		
		

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Any load error replaces the page with the local error page, which stays until the
			// screen starts again.
			view.loadUrl("file:///android_asset/fond_carto_erreur.html");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webbrowse);
		oUiWebView = findViewById(R.id.main_webview);
		oUiBtnBack = findViewById(R.id.btn_back);
		oUiBtnMenu = findViewById(R.id.btn_menu);
		oUiProgressBar = findViewById(R.id.progressbar);

		oUiBtnBack.setOnClickListener(this);
		oUiBtnMenu.setOnClickListener(this);

		oUiWebView.getSettings().setJavaScriptEnabled(true);
		oUiWebView.getSettings().setDomStorageEnabled(true);

		// activation du cache applicatif
		oUiWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		oUiWebView.getSettings().setAppCachePath(appCachePath);
		oUiWebView.getSettings().setAllowFileAccess(true);
		oUiWebView.getSettings().setAppCacheEnabled(true);
		oUiWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		oUiWebView.getSettings().setBuiltInZoomControls(false);
		// Pour accéder à la géolocalisation
		oUiWebView.getSettings().setGeolocationDatabasePath(getDatabasePath("villeDeRalvivo").getAbsolutePath());

		oUiWebView.setWebChromeClient(new MyWebChromeClient(this));
		oUiWebView.setWebViewClient(new MyWebViewClient());
		
		// 1 : cartographie, 2 : parking, sinon le site de la ville
		int iSite = getIntent().getIntExtra("URL", UrlHelper.CARTO);
		boolean bLocationNeeded = false;
		switch(iSite)
		{
			case UrlHelper.CARTO:
				sURLInitWebView=getString(R.string.url_cartographie_default);
				bLocationNeeded = true;
				break;
			
			case UrlHelper.PARKING:
				sURLInitWebView=getString(R.string.url_parking);
				bLocationNeeded = true;
				break;
				
			default:
				sURLInitWebView=getString(R.string.url_ralvivo);
				break;
		}
		// Only the map and parking sites ask about location; the page still loads in onStart
		// whatever the user answers.
		if (bLocationNeeded)
		{	
			if (!checkLocationProviderEnabled()) {
				buildAlertMessageNoLocation();
				} 
		}	
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every return to the foreground, so the site restarts from the background page
		// each time the screen becomes visible.
		launchURL(sURLInitWebView);
	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		enableBtnBack();
	}

	private void enableBtnBack()
	{
		// The button shows only when the WebView can step two entries back, matching what
		// onBackPressed and onClick do.
		if (oUiWebView.canGoBackOrForward(-2))
		{
			oUiBtnBack.setVisibility(View.VISIBLE);
		}
		else
		{
			oUiBtnBack.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void launchURL(String p_sUrl)
	{
		if (UrlHelper.getInstance().isNetworkConnectionAvailable(this))
		{
			Log.d(TAG, "Reseau ok pour url : " + sURLInitWebView);
			// Only the local page is loaded here; onPageFinished then loads sURLInitWebView once
			// this page is done.
			oUiWebView.loadUrl("file:///android_asset/fond_carto.html");
		}
		else
		{
			Log.d(TAG, "Pas de connexion active ");
			oUiWebView.loadUrl("file:///android_asset/fond_carto_erreur.html");
		}
	}

	private boolean checkLocationProviderEnabled()
	{
		LocationManager oLocationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Either GPS or the network provider counts as enabled.
		return oLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) || oLocationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private void buildAlertMessageNoLocation()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the user has to pick an answer; "Oui" opens the system location
		// settings for a result.
		builder.setTitle(R.string.location_msg_title)
		.setMessage(R.string.location_msg_sensor)
				.setCancelable(false)
				.setPositiveButton("Oui", new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),LOCATION_SETTINGS_ACTIVITY) ;
					}
				}).setNegativeButton("Non", new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int id)
					{
						dialog.cancel();
					}
				});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case LOCATION_SETTINGS_ACTIVITY:
				// resultCode is ignored: whatever the user changed in settings, the start page is
				// loaded again.
				launchURL(sURLInitWebView);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onBackPressed()
	{
		// Steps back two entries when it can; otherwise the activity is closed as usual.
		if (oUiWebView.canGoBackOrForward(-2))
		{
			oUiWebView.goBackOrForward(-2);
			// Called here at once so the button matches the new history position.
			enableBtnBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View p_oView)
	{
		switch (p_oView.getId())
		{
			case R.id.btn_back:
				if (oUiWebView.canGoBackOrForward(-2))
				{
					oUiWebView.goBackOrForward(-2);
				}
				break;
			case R.id.btn_menu:
				// Starts a new home screen on top of this one rather than finishing this activity.
				startActivity(new Intent(this,MainActivity.class));
				break;
			default:
				break;
		}
	}
}
