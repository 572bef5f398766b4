/*
 * Shows a web page whose address and title come from the "url" and "title" extras, such as the
 * service policy opened from registration. The extras are read before the layout is built, because
 * the title bar and the WebView use them. Links followed inside the page stay in this WebView, and
 * the progress bar is shown from the start of each page load until it finishes. The back key steps
 * back through the page history before it leaves the activity.
 */
package com.cybevio.loaide.launch;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybevio.loaide.BaseActivity;
import com.cybevio.loaide.R;
import com.cybevio.loaide.util.Global;

public class WebkitPolicyActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout topLayout;
	
	private LinearLayout midLayout;
	
	private View topView;
	
	private TextView tvTitle;
	
	private TextView tvTopLeft;
	
	private WebView mWebView;
	
	private String url;
	
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before initWidget, which puts the title into the title bar and loads the
		// address.
		initExtra();
		setContentView(R.layout.base);
		initWidget();
	}
	
	private void initExtra()
	{
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			title = b.getString("title");
			url = b.getString("url");
			// A missing or empty address shows an error toast and finishes the activity.
			if(url == null || url.length() == 0)
			{
				toastShow(R.string.url_err,2000);
				finish();
			}
		}
		else
		{
			toastShow(R.string.param_err,2000);
			finish();
		}
	}
	
	private void initWidget()
	{
		topLayout = (LinearLayout) findViewById(R.id.base_top);
		midLayout = (LinearLayout) findViewById(R.id.base_middle);
		initTopView();
		initMidView();
	}
	
	private void initTopView()
	{
		topView = inflater.inflate(R.layout.base_top, null);
		tvTitle = (TextView) topView.findViewById(R.id.top_title);
		tvTitle.setText(title);
		tvTopLeft = (TextView) topView.findViewById(R.id.top_left_text);
		tvTopLeft.setText(R.string.back);
		tvTopLeft.setVisibility(View.VISIBLE);
		topLayout.addView(topView, Global.LP_FP);
	}
	
	private void initMidView()
	{
		// The WebView is built in code rather than inflated, with caching off so the page is
		// fetched from the network each time.
		mWebView = new WebView(this);
    	WebSettings settings = mWebView.getSettings();
    	settings.setUseWideViewPort(true);
    	settings.setLoadWithOverviewMode(true);
    	settings.setSupportZoom(true);
    	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
    	mWebView.setWebViewClient(new WebViewClient()
    	{
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                    // Loads every followed link into the same view and returns true, so no outside
                    // browser is opened.
                    view.loadUrl(url);
                    return true;
            }
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) 
        	{
        		// Each page start shows the bar again, so one link-following navigation gives a
        		// show and hide pair for every page it loads.
        		showProgressBar(PRO_TEXT.HIDE);
        		super.onPageStarted(view, url, favicon);
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url)
        	{
        		hideProgressBar();
        		super.onPageFinished(view, url);
        	}
        });
    	// The view fills the middle slot of the base layout.
    	midLayout.addView(mWebView, Global.LINEAR_FILL_FILL);
    	mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.top_left_text:
			{
				finish();
				break;
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back moves through the WebView's history first; only when there is nothing left to go
		// back to does the key reach the base class.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
    }
}
