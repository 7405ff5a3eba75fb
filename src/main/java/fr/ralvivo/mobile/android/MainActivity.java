package fr.ralvivo.mobile.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fr.ralvivo.mobile.android.utils.UrlHelper;

/**
 * Home screen with three buttons; each click opens VilleDeRalvivoActivity with an "URL" extra
 * selecting which site it loads.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	View	oUiBtnCarto		= null;
	View	oUiBtnParking	= null;
	View	oUiBtnSiteMobile			= null;

	/* Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		oUiBtnCarto 	= findViewById(R.id.btn_carto);
		oUiBtnParking	= findViewById(R.id.btn_parking);
		oUiBtnSiteMobile			= findViewById(R.id.btn_sitemobile);
		
		oUiBtnCarto.setOnClickListener(this);
		oUiBtnParking.setOnClickListener(this);
		oUiBtnSiteMobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View p_oView)
	{
		// 1 : cartographie, 2 : parking, 3 : site mobile
		int site = 0;
		// A click on any other view leaves site at 0, which VilleDeRalvivoActivity treats as the
		// city site.
		switch (p_oView.getId())
		{
			case R.id.btn_carto:
				site=UrlHelper.CARTO;
				break;
				
			case R.id.btn_parking:
				site=UrlHelper.PARKING;
				break;
				
			case R.id.btn_sitemobile:
				site=UrlHelper.SITE_MOBILE;
				break;

			default:
				break;
		}
		Intent destination = new Intent(MainActivity.this, VilleDeRalvivoActivity.class);
		// The extra is an int code, not an address: 1 maps, 2 parking, 3 city site.
		destination.putExtra("URL", site);
		startActivity(destination);
	}
}
