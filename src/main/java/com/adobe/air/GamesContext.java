/*
 * Native side of an AIR extension that shows ads from several networks, reports analytics and
 * overlays on-screen game keys. The runtime calls the functions from getFunctions by name. The
 * first of them stores the context, starts the SDKs, builds the key overlay and schedules an AdMob
 * interstitial, and the keypad functions rely on the state it sets. When nothing is ready, ad
 * requests fall back from one network to another. The shared isExit flag lets an ad shown on a
 * back press end the game once it closes or fails, and that exit request goes back to the runtime
 * as a status event.
 */
package com.adobe.air;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GamesContext extends FREContext {
	private static final String appId = "YOUR_CHARTBOOST_APP_ID";
	private static final String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

	/**
	 * Set when a back press shows an ad in place of quitting; the close, dismiss and load-failure
	 * callbacks clear it and call AppDestery, so the exit waits for the ad.
	 */
	public static boolean isExit = false;
	/**
	 * Cleared when a more-apps load fails and set again when a more-apps screen is dismissed.
	 */
	public static boolean binternormal = true;

	/**
	 * Static, so it is shared across contexts and created only on first use in showStartAppAd.
	 */
	static StartAppAd startAppAd = null;
	/**
	 * The context Game_Scen1 was called with; ChartboostFun and KeypadViews read it, so they must
	 * run after it is set.
	 */
	protected GamesContext gsc;

    	/**
    	 * Shows the current StartApp ad and then requests another load for the next call.
    	 */
    	public void showStartAppAd() { 	    	
		if (startAppAd == null) startAppAd = new StartAppAd(this.getActivity());
		startAppAd.showAd(); startAppAd.loadAd();     		
    	}	    

    	/**
    	 * Closing an interstitial or more-apps screen completes a pending exit, and a failed
    	 * interstitial load falls back through Ads_ShowMore.
    	 */
    	private ChartboostDelegate Delegate = new ChartboostDelegate() {
    	    @Override
    	    public void didDismissInterstitial(String location) { if (isExit) { isExit = false; AppDestery(); }  }  
    	    @Override
    	    public void didDismissMoreApps(String location) { binternormal = true; if (isExit) { isExit = false; AppDestery(); }  }          	        
    	    @Override
    	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error){ Ads_ShowMore(); super.didFailToLoadInterstitial(location, error); }

    	    @Override
    	    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error){ binternormal = false; super.didFailToLoadMoreApps(location, error); }    	        
    	}; 
    	
    	/**
    	 * Starts Chartboost with the activity held by gsc, then feeds it create, start and resume
    	 * in that order, and pre-caches both ad types only when a network is up.
    	 */
    	public void ChartboostFun(){
		Chartboost.startWithAppId(gsc.getActivity(), appId, appSignature);
		Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkAir);
		Chartboost.setImpressionsUseActivities(true);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.setDelegate(Delegate);
		Chartboost.onCreate(this.getActivity());
		Chartboost.onStart(this.getActivity());	
		Chartboost.onResume(this.getActivity());
		if (iNetworkConnect()) {		
			Chartboost.cacheInterstitial("Default");
			Chartboost.cacheMoreApps("Default");
		}		
    	}    	    

    	
    	/**
    	 * The show check follows the cache request at once, so only an interstitial the SDK
    	 * already reports as cached is shown; otherwise nothing appears on this call.
    	 */
    	public void Ads_ShowHalf(){
    		if (iNetworkConnect()) { Chartboost.cacheInterstitial("Default");  }
    		if (Chartboost.hasInterstitial("Default")) Chartboost.showInterstitial("Default");
    	}    		    	    

    	
    	/**
    	 * Falls back in order: more-apps screen, then a cached interstitial, then a StartApp ad,
    	 * which needs no cached Chartboost content.
    	 */
    	public void Ads_ShowMore(){
    		if (iNetworkConnect()) { Chartboost.cacheMoreApps("Default"); }
    		if (Chartboost.hasMoreApps("Default")) {
            Chartboost.showMoreApps("Default");
    		}
    		else if (Chartboost.hasInterstitial("Default")) Chartboost.showInterstitial("Default");
    		else {showStartAppAd();}
    	}    	    	

    	
	/**
	 * Returns true only when Chartboost handled the back press itself. Otherwise an exit ad is
	 * shown (AdMob first, then Chartboost interstitial, then more apps) with isExit set so its
	 * close ends the game, or, with nothing ready, the exit is requested at once; false is
	 * returned in both cases.
	 */
	public Boolean onBackPressed()	{
		Boolean b;
		if(Chartboost.onBackPressed()) { b = true; }
		else {		
    			if (interstitial != null && interstitial.isLoaded())
    			{
    	       			isExit = true; interstitial.show();
    			}
    			else if (Chartboost.hasInterstitial("Default")) { isExit = true; Chartboost.showInterstitial("Default"); }
	    		else if (Chartboost.hasMoreApps("Default")) { isExit = true; Chartboost.showMoreApps("Default"); } 
	    		else AppDestery();
    			b = false;		
		}    	
		return b;
	}        
    
    

	 /**
	  * True when the active network is connected or connecting; with no active network the info is
	  * null and the result is false.
	  */
	 public boolean iNetworkConnect() {
	    ConnectivityManager cm =
	        (ConnectivityManager)  getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnectedOrConnecting());
	}    	


	    /**
	     * Built once and then reused. Each showAdMobInterstitial call issues a new load and installs a
	     * fresh listener.
	     */
	    private InterstitialAd interstitial = null;
	    /**
	     * Creates the AdMob interstitial on first use, then requests an ad; what follows a load, a
	     * failure or a close is decided in the listener.
	     */
	    public void showAdMobInterstitial() { 	    	
			if ( interstitial == null )
			{
				interstitial = new InterstitialAd(this.getActivity());
	        		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			}
			if( interstitial != null )
		        {
	        	AdRequest adRequest = new AdRequest.Builder().build();
	        	interstitial.loadAd(adRequest);
	        		AdListener admob_Listener = new AdListener() {
				    
	        			@Override
	        			public void onAdLoaded() {
	        				// The ad is shown as soon as it loads, so every showAdMobInterstitial call
	        				// displays an interstitial when one is filled.
	        				if (interstitial.isLoaded()) interstitial.show();
				        }
				        
				        @Override
	        			public void onAdFailedToLoad(int errorCode) {
	        				boolean b = isExit;
	        				// The single & always runs the network check. With an exit pending the
	        				// app ends, offline at once, online behind the StartApp ad shown instead.
	        				if (!iNetworkConnect() & b) { isExit = false; AppDestery(); } else { showStartAppAd(); if (b) { isExit = false; AppDestery(); } } 
				        }
	        			
	        			@Override
	        			public void onAdClosed() {
					         // Closing the ad completes an exit that a back press left pending.
					         if (isExit) { isExit = false; AppDestery(); }
					    }					    
				   };
				   interstitial.setAdListener(admob_Listener);			    
		        }
    	}	    	    

    	
	/**
	 * Stops Chartboost in pause, stop, destroy order, pauses StartApp only if an ad object was
	 * ever created, and notifies Umeng analytics of the pause and the process exit.
	 */
	@Override
	public void dispose() {
			Chartboost.onPause(this.getActivity());
			Chartboost.onStop(this.getActivity());
			Chartboost.onDestroy(this.getActivity());
			if (startAppAd != null) startAppAd.onPause(); MobclickAgent.onPause(getActivity());	MobclickAgent.onKillProcess(getActivity());
	
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map on every call; its keys are the names the ActionScript side uses to call these
		// functions.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		
		map.put("gamescen1", new Game_Scen1());//初始化 			
		map.put("gamescen2", new Game_Scen2());//按返回键 			
		map.put("gamescen3", new Game_Scen3());//banner广告		
        	map.put("gamescen4", new Game_Scen4());//大尺寸广告	
        	map.put("gamescen5", new Game_Scen5());//开屏广告  	  		
        	map.put("gamescen6", new Game_Scen6());//开屏、轮盘混合广告  			
		map.put("gamescen7", new Game_Scen7());//生成键盘		 			
		map.put("gamescen8", new Game_Scen8());//移除键盘
		return map;
	}
	
	/**
	 * Must be the first function called: it stores the context in gsc and creates mf before
	 * ChartboostFun and KeypadViews use them.
	 */
	public class Game_Scen1 implements FREFunction  {
		public FREObject call(FREContext arg0, FREObject[] arg1) { 
                		gsc = (GamesContext) arg0; 
				
            			AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");		
            			StartAppSDK.init(getActivity(), "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);             		

				mf = new FrameLayout(GamesContext.this.getActivity());			
			
				ChartboostFun();
				KeypadViews();
				MobclickAgent.onResume(getActivity());
				if (startAppAd != null) startAppAd.onResume();	
						
	            		// The Handler binds to the calling thread's looper, and the AdMob
	            		// interstitial is requested 4000 ms after setup.
	            		Handler h=new Handler(); 
	            		h.postDelayed(new Runnable(){ public void run() { showAdMobInterstitial(); }}, 4000);	           		

				return null;
			
		}
	}//初始化
		
	
	/**
	 * The result of onBackPressed is dropped; the runtime always receives null.
	 */
	public class Game_Scen2 implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] arg1) { 
    				onBackPressed();
			return null;
		}
	}//按返回键 	

	public class Game_Scen3 implements FREFunction  {
        		public FREObject call(FREContext arg0, FREObject[] arg1) {
                		showAdMobBanner();				
			return null;
		}
	}//banner广告

	/**
	 * adView is the current banner; gView is set to it only after it has been added to the screen,
	 * so a non-null gView means a view to detach.
	 */
	private AdView adView = null;	
    	private View gView = null;    		
	
	public void showAdMobBanner()
	{
    			// A previous banner, loaded or not, is taken off the screen and destroyed, and both
    			// references are cleared before the new one is built.
    			if ( adView != null) RemoveAdsView();
    			
			adView = new AdView(this.getActivity());
	    		adView.setAdSize(AdSize.BANNER);
	    		adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
	    		adView.loadAd(new AdRequest.Builder().build());
	    		AdListener admob_listener = new AdListener() {
			               @Override
                			public void onAdLoaded() {
				        	// onAdLoaded can fire again when the banner refreshes; gView makes the
				        	// view be added only once.
				        	if ( gView == null)
				        	{
						    	int diWidth = 320;
						    	int diHeight = 50;
				    			// The banner is 320 x 50 density-independent pixels; at density
				    			// 2.0 the layout is 640 x 100 px, truncated to int.
				    			float density = getActivity().getResources().getDisplayMetrics().density;										
				        		FrameLayout.LayoutParams imLayoutParams = new FrameLayout.LayoutParams(
						                   (int)(diWidth * density),
						                   (int)(diHeight * density));																						
						    imLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;  					
				        	// setAlpha exists only from API 11, so older devices show the banner
				        	// fully opaque.
				        	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
						    	{adView.setAlpha(0.8F);}      
				    		getActivity().addContentView(adView, imLayoutParams);
				    		adView.setVisibility(View.VISIBLE);
		        			gView = adView;
					}
				    } 
			    @Override 
			    public void onAdFailedToLoad(int errorCode) {
			    }		    
	    	};
	    	adView.setAdListener(admob_listener);

    	} 	    	    	

    	/**
    	 * Detaches the banner from its parent only if it was shown, then destroys it; with no
    	 * banner it does nothing.
    	 */
    	public void RemoveAdsView() {
		if (adView != null)
		{	
			if (gView != null) ((ViewGroup) gView.getParent()).removeView(gView);
			adView.destroy(); adView = null; gView = null;
		}
	}
	
	public class Game_Scen4 implements FREFunction  {
        		public FREObject call(FREContext arg0, FREObject[] arg1) {
                		showAdMobInterstitial();				
			return null;
		}
	}//大尺寸广告
	
	public class Game_Scen5 implements FREFunction  {
        		public FREObject call(FREContext arg0, FREObject[] arg1) {
        			Ads_ShowMore();//全屏
			return null;
		}
	}//开屏广告
		
	
	public class Game_Scen6 implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
			Random rand = new Random();
			int num = rand.nextInt(3);//num = 0 1 2
			if (num == 0) Ads_ShowMore();// 1/3概率出更多应用，2/3概率出插屏
    				else  Ads_ShowHalf();//插屏广告
			return null;
		}
	}

	/**
	 * Full-screen overlay that hosts the keypad keys; created in Game_Scen1 and must exist before
	 * KeypadViews runs.
	 */
	public FrameLayout mf = null; 
	void KeypadViews(){
		// keypad must exist before the touch listener below can forward events to it.
		keypad = new KeyEventDate(gsc,mf);
		mf.setBackgroundColor(Color.TRANSPARENT);	//背景透明	
		mf.setFocusable(true);
		mf.setFocusableInTouchMode(true);
		// A touch is consumed only when keypad reports a key hit or release.
		mf.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View arg0, MotionEvent arg1) { return keypad.onTouchEvent(arg1); 	} });
		// FILL_PARENT makes the transparent overlay cover the whole content area over the game, so
		// only the key views are visible.
		getActivity().addContentView(mf, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT,0,0,WindowManager.LayoutParams.TYPE_PHONE,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,PixelFormat.RGBA_8888));	
	}
	
    	/**
    	 * Created by KeypadViews; null until Game_Scen1 has run.
    	 */
    	public KeyEventDate keypad = null;
	public class Game_Scen7 implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
				// gsc and keypad are set only by Game_Scen1, so calling this earlier does nothing.
				if (gsc != null) keypad.addKeys();
			return null;
		}
	}//屏幕键盘
	
	public class Game_Scen8 implements FREFunction {
		public FREObject call(FREContext arg0, FREObject[] arg1) {
				// Same guard as Game_Scen7.
				if (gsc != null) keypad.removeKeys();
			return null;
		}
	}	

        /**
         * Only posts the GameStatus event with level ondestroy to the runtime; nothing here closes
         * the activity.
         */
        public void AppDestery(){
                dispatchStatusEventAsync("GameStatus","ondestroy");
        }



}
