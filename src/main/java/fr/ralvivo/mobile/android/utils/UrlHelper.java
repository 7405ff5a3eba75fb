/*
 * Keeps one shared helper that checks whether a URI targets one of the app's configured internal
 * sites and whether a network is active, reading both from the given Context on each call.
 */
package fr.ralvivo.mobile.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import fr.ralvivo.mobile.android.R;

public class UrlHelper {

	public static final int CARTO = 1;
	public static final int PARKING = 2;
	public static final int SITE_MOBILE = 3;
	
	private ConnectivityManager cm = null;
	private String[] sUrlInternes = null;

	private static UrlHelper _instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized UrlHelper getInstance() {
		if (_instance == null) {
			_instance = new UrlHelper();
		}

		return _instance;
	}

	public boolean isInternalUrl(Context context, Uri uri) {
		
		boolean is = false;
		
		sUrlInternes = context.getResources().getStringArray(R.array.url_internes);
		Uri current;
		for(String urlInterne : sUrlInternes) {
			current = Uri.parse(urlInterne);
			if(current.getHost().equals(uri.getHost())
				&& current.getScheme().equals(uri.getScheme())
				&& current.getPort() == uri.getPort()) {
				is = true;
				break;
			}
		}
		
		return is;
	}
	
	public boolean isNetworkConnectionAvailable(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network yields null, which counts as offline.
		if(info == null) return false;
		return info.isConnectedOrConnecting();
	}
	
}
