/*
 * Shows an animated splash while a WebView loads a remote page whose script can push settings back
 * through a JavaScript bridge. The page calls generalSetting to store ad, exit, sound and
 * start-URL settings in the private "datas" preferences, and it may raise an update dialog. Three
 * main-thread timers run from onCreate. They animate the logo at 1 s and the title at 2 s. At 20 s
 * they open SplashAcivity, unless an update dialog is up or the activity has been paused. Pausing
 * and returning skips the rest of the wait.
 */
package com.atm.millionaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.atm.millionaire.utils.Animax;

public class Splash extends Activity {
	private static long unixTime = System.currentTimeMillis() / 1000;
	/**
	 * Set to 1 by showUpdateNotice. While it is nonzero, the 20-second timer does nothing and the
	 * dialog's buttons decide navigation.
	 */
	int is_update = 0;
	private SharedPreferences pref;
	private SharedPreferences.Editor edit;
	/**
	 * Default start page. The scheme and host of this value also limit which changeMainUrl values
	 * generalSetting accepts.
	 */
	private static String url = "https://config.example/mgm/?type=square&ver=1.6";
	/**
	 * Becomes 1 on the first onPause and tells onResume to move on at once.
	 */
	int next = 0;
	/**
	 * Cleared by onPause and by the dialog's back handler, so the delayed 20 s Runnable cannot
	 * start SplashAcivity a second time.
	 */
	Boolean can_go_next = true;
	Boolean adAir = false;
	String mainUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.splash);
		
		pref = getSharedPreferences("datas", MODE_PRIVATE);
		edit = pref.edit();
		adAir = pref.getBoolean("adAir", false);
		// A URL saved earlier by generalSetting wins over the default. A newly pushed start page
		// therefore takes effect only on the next launch, because this one is already loading.
		mainUrl = pref.getString("mainUrl", url);
		
		WebView myWebView = findViewById(R.id.web);
		
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// Exposes WebAppInterface to page script under the name "pss". Only methods marked
		// @JavascriptInterface are callable, and the page can use them only because JavaScript is
		// enabled above.
		myWebView.addJavascriptInterface(new WebAppInterface(this),"pss");
		myWebView.loadUrl(mainUrl);
		
		// Handlers made here use the main looper, so each Runnable runs on the UI thread. All
		// three delays count from onCreate, not from one another.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				Animax.run_in(findViewById(R.id.imageView1), 1000, "down");
			}
		}, 1000);

		Handler h1 = new Handler();
		h1.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animax.fade_big_small(findViewById(R.id.textView1));
			}
		}, 2000);

		Handler h2 = new Handler();
		h2.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Proceeds only if is_update is still 0 and there has been no pause since
				// onCreate. Finishing first keeps Splash off the back stack.
				if (Splash.this.is_update == 0 && can_go_next) {
					finish();
					startActivity(new Intent(Splash.this, SplashAcivity.class));
				}
			}
		}, 20000);
	}

	/**
	 * Runs when another activity covers this one or when it finishes, and either way it disables
	 * the 20 s Runnable.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		next = 1;
		can_go_next = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Triggered only by a return after a pause, for example after opening the store from the
		// update dialog and coming back, which then leads straight to SplashAcivity.
		if (next == 1) {
			can_go_next = false;
			finish();
			startActivity(new Intent(Splash.this, SplashAcivity.class));
		}
	}
	
	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
	
	/**
	 * Bridge object handed to the WebView. Its methods are invoked on a WebView background thread,
	 * not on the UI thread.
	 */
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    /** Store the settings sent by the web page */
	    @JavascriptInterface
	    public void generalSetting(final String showMe,final String showUpdate,final String updateText,final String AdSetting,final String AdAir,final String customExit, final String customExitUrl, final String changeMainUrl, final String is_sound) {
	    	// All nine arguments are strings from the page. Boolean-like ones are compared
	    	// case-insensitively with "true", except is_sound, which must be exactly "true". View
	    	// and dialog work is moved to the UI thread here.
	    	Splash.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(showMe.equalsIgnoreCase("true")){
                		WebView mya = findViewById(R.id.web);
	    		        mya.setVisibility(View.VISIBLE);
                	}
	    		    
	    			// Stored as sent with no parsing. Each put is committed at once through the
	    			// single shared editor.
	    			edit.putString("adSetting",AdSetting).commit();
	    		    
	    		    if(AdAir.equalsIgnoreCase("true")){
	    		    	edit.putBoolean("adAir",true).commit();
	    		    }else{
	    		    	edit.putBoolean("adAir",false).commit();
	    		    }
	    		    
	    		    if(showUpdate.equalsIgnoreCase("true")){
	    		    	showUpdateNotice(updateText);
	    		    }
	    		    if(customExit.equalsIgnoreCase("true")){
	    		    	// The exit URL is written only when customExit is on; when it is off, an
	    		    	// earlier stored URL stays in place.
	    		    	edit.putBoolean("customExit",true).commit();
		    		    edit.putString("customExitUrl",customExitUrl).commit();
	    		    }else{
	    		    	edit.putBoolean("customExit",false).commit();
	    		    }
	    		    // the page moves only within its own server (https, the host of url)
	    		    if(!changeMainUrl.equalsIgnoreCase("no") && changeMainUrl.startsWith(url.substring(0, url.indexOf("/", 8) + 1))){
	    		    	edit.putString("mainUrl",changeMainUrl).commit();
	    		    }
	    		    if(is_sound.equals("true")){
	    		    	edit.putBoolean("sound", true).commit();
	    		    }else{
	    		    	edit.putBoolean("sound", false).commit();
	    		    }
                }
            });
	    }
	    
	    
	    /**
	     * Opens the store listing for the given package through the market scheme. If no app
	     * handles that scheme, it falls back to the web listing.
	     */
	    @JavascriptInterface
	    public void gotoApp(String appPackage) {
	    	try {
	           	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackage)));
	        }catch (android.content.ActivityNotFoundException anfe) {
	           	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appPackage)));
	        }
	    	
	    }
	    
	    /**
	     * When reached through generalSetting, this runs on the UI thread. Setting is_update first
	     * stops the 20 s timer from moving on while the dialog is shown.
	     */
	    @JavascriptInterface
	    public void showUpdateNotice(String text) 
	    {
	    	Splash.this.is_update = 1;
	        final String appName = getPackageName();//application package name used for the store link
	        AlertDialog.Builder alert = new AlertDialog.Builder(Splash.this);
	        alert.setTitle(getString(R.string.app_name));//access app name from string value
	        alert.setIcon(R.drawable.ic_launcher);
	        alert.setMessage(text);
	        // Opens this app's store page. The dialog closes but the activity stays, and onPause
	        // then marks it to move on when the user comes back.
	        alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                try {
	                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName)));
	                }catch (android.content.ActivityNotFoundException anfe) {
	                	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appName)));
	                }
	            }
	        });
	        // Declining the update continues straight to SplashAcivity.
	        alert.setNegativeButton("Nanti",new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	finish();
	            	startActivity(new Intent(Splash.this, SplashAcivity.class));
	            }
	        });
	        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                if (keyCode == KeyEvent.KEYCODE_BACK) {
	                    can_go_next = false;
	                	finish();
	                	startActivity(new Intent(Splash.this, SplashAcivity.class));
	                	dialog.dismiss();
	                }
	                // Returning true consumes every key while the dialog is open, not only back,
	                // so no other key closes it.
	                return true;
	            }
	        });
	        alert.show();
	    }
	}
}
