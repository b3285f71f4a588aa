/*
 * Shows a titled web page inside an embedded WebView, taking the title from the "name" intent
 * extra and the address from the "url" extra, so the launching screen must supply both. The header
 * logo comes from a stored preference when one is set, otherwise from a bundled drawable. The page
 * loads only when a connection is detected, and the WebViewClient hides the progress bar once a
 * page finishes.
 */
package com.lanvitia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanvitia.Util.ConnectionDetector;
import com.lanvitia.Util.Utility;

public class BillActivity extends Activity {
	private WebView webView;
	Context appContext;
	ProgressBar progressBar;
	ConnectionDetector cd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		appContext =this;
		init();
	}
	private void init() {
		TextView txtBill=(TextView)findViewById(R.id.txtBill);
		txtBill.setText(getIntent().getExtras().getString("name"));

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        final ImageView applicationLogo = (ImageView) findViewById(R.id.application_logo);
		// A non-empty "isLOGO" preference is appended to the logo path and fetched by Glide as a
		// center-cropped bitmap; an empty value falls back to the app_logo resource.
		if (!Utility.getSharedPreferences(appContext, "isLOGO").isEmpty())
        {
            Glide.with(appContext)
                    .load("https://www.app-host.example/files/businesslogo_mobile/" + Utility.getSharedPreferences(appContext, "isLOGO"))
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(applicationLogo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Wraps the decoded bitmap in a RoundedBitmapDrawable instead of
                            // letting the target set the plain bitmap.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
                            applicationLogo.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
		else
        {
            applicationLogo.setBackgroundResource(R.drawable.app_logo);
        }


		cd=new ConnectionDetector(appContext);
		// Without a connection the WebView is never set up or loaded, so the progress bar stays
		// visible and only the toast appears.
		if(cd.isConnectingToInternet())
		{
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new MyBrowser());
			webView.setWebChromeClient(new WebChromeClient());
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.loadUrl(getIntent().getExtras().getString("url"));
		}
		else
		{
			Toast.makeText(appContext, "Please check internet connection.",Toast.LENGTH_LONG).show();
		}
	}
	private class MyBrowser extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView and returns true so the link is not handed to
			// another app.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Once hidden, the bar is never shown again, so later navigations show no progress.
			progressBar.setVisibility(View.GONE);
		}
	}
}
