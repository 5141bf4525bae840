/*
 * A WebView that shows an inline HTML page embedding a remote script in a 320-pixel-wide box, with
 * a meta refresh reloading it every 30 seconds. onResume reloads the page, and onPause blanks it
 * and clears history and cache. dispose also detaches the view from its parent and destroys it,
 * after which it must not be used.
 */
package com.miderex.wallpaper.sexy.girl.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

public class MiderexAdView extends WebView {

    String html = 
    		  "<html><head><META HTTP-EQUIV='Refresh' CONTENT='30'>"
          + "<meta name='viewport' content='width=320, user-scalable=no'/>"

          + "</head><body style='margin:auto;padding:auto;'>"
          + "<div style='width:320px;margin:auto;padding:auto;'>"
          + "<script type='text/javascript' src='https://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_SECTION_ID'></script>" 
          + "</div></body></html>";

    public MiderexAdView(Context context) {
        super(context);
        // JavaScript must be on for the embedded script tag to run, and a background colour of 0
        // is fully transparent.
        this.getSettings().setJavaScriptEnabled(true);
        this.setBackgroundColor(0);
        loadAd();
        
        Log.e("AdView", "loading");
    }

    public MiderexAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getSettings().setJavaScriptEnabled(true);
        this.setBackgroundColor(0);
        loadAd();
        Log.e("AdView", "loading");
    }

    public void loadAd() {
        this.loadData(html, "text/html", "utf-8");
    }

    @Override
    public void onPause() {
        // Replacing the page with a blank one stops the refresh and the script while paused.
        this.loadUrl("about:blank");
        this.clearHistory();
        this.clearCache(true);
        this.clearView();
    }

    @Override
    public void onResume() {
    	loadAd();  
    }
    
    public void dispose() {
    	this.loadUrl("about:blank");   
    	// The settings screen swaps this view out of its container while offline.
    	if (getParent() != null) {
    		((ViewGroup)getParent()).removeView(this);
    	}
    	// destroy comes last because the WebView cannot be used after it.
    	this.clearHistory();
    	this.clearCache(true);
    	this.clearView();
    	this.removeAllViews();
    	this.destroy();
    }
    
}
