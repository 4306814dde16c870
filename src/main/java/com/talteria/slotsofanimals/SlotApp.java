/*
 * Hosts the slot game as an Activity. onCreate must run first: it builds the GLSurfaceView and
 * GlRenderer, the gesture detector, the ad SDK and the sound players that the touch and menu
 * handlers then use. A touch-down starts the reels through the renderer and plays a sound. The
 * options menu can post the player's credits, reopen the game or exit. The static fields
 * myActivity and switchToGame are shared with GlRenderer, whose onDrawFrame checks switchToGame
 * and rebuilds the game view on the UI thread.
 */
package com.talteria.slotsofanimals;

import android.app.Activity;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.greystripe.android.sdk.GSSDK;

public class SlotApp extends Activity 
{
	private static boolean fullscreen=true;
	
	GLSurfaceView surface;
	GlRenderer renderer;
	private GestureDetector gestureDetector;
	
	static MediaPlayer cheerAudio;
	static MediaPlayer electricFanAudio;
	static MediaPlayer musicAudio;
	
	private GSSDK sdk;
		
	public static boolean switchToGame=false;

	WebView mWebView=null;
	
	public static Activity myActivity;
	
	
	//Builds the status text with the player's current credits.
	public String getFacebookStr()
	{
		// money counts cents, so 1234 gives dollars 12 and cents 34, and the text reads "Credits:
		// $12.34".
		int money=renderer.slotmachine.money;
		int dollars=money/100;
		int cents=money%100;
		
		String centstring;
		
		// Pads single-digit cents to two places, so 705 shows as $7.05 rather than $7.5.
		if(cents<10)
			centstring= "0"+cents;
		else centstring=""+cents;
		
		
		String moneystring= "Credits: $"+dollars+"."+centstring;
		String fullstr="Playing Slots Of Animals on Android - "+moneystring;
		
		return(fullstr);					
	}
	
	
	
	public boolean onOptionsItemSelected(MenuItem item)
	{ 
		switch(item.getItemId()){
		case R.id.facebook:
				
	/////////////////////////// Facebook extensions code ///////////////////////////
			FBMike.tryAuth();
			
		return(true);
			
			
		case R.id.tweet:
			
			//// This is the Twitter Code
			setContentView(R.layout.main);
			
			mWebView = (WebView) findViewById(R.id.webview);
			// Each link opens inside this WebView. When a URL contains "complete", a new surface
			// is built around the same renderer, so the slot machine and its credits carry over.
			mWebView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					if((url!=null)&&(url.indexOf("complete")>-1))
					{
						surface=new GLSurfaceView(myActivity);
						surface.setRenderer(renderer);
						setContentView(surface);		
					}
					return(true);
				}
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
					
				}
				
			});
			// Focus is requested here and on each touch so the page's text fields can take
			// keyboard input.
			mWebView.requestFocus(View.FOCUS_DOWN);
			mWebView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
			        switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        case MotionEvent.ACTION_UP:
			            if (!v.hasFocus()) {
			                v.requestFocus();
			            }
			            break;
			        }
			        return false;
			    }
			});		
							
			// Formats the credits the same way as getFacebookStr and adds them to the tweet text
			// in the URL.
			int money=renderer.slotmachine.money;
			int dollars=money/100;
			int cents=money%100;
			
			String centstring;
			
			if(cents<10)
				centstring= "0"+cents;
			else centstring=""+cents;
			
			
			String moneystring= "Credits: $"+dollars+"."+centstring;
			String urlstr="http://twitter.com/intent/tweet?text=Playing+Slots+Of+Animals+on+Android+-+"+moneystring;
			mWebView.loadUrl(urlstr);
			
		return(true);
		case R.id.play:
			// This runs the slot machine game from the menu
			
			surface=new GLSurfaceView(this);
			surface.setRenderer(renderer);
			setContentView(surface);		

		return(true);
		case R.id.exit:
			System.exit(0);
		return(true);

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return(true);
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		myActivity=this;
	
		// Android needs window features requested before any setContentView call, which is why
		// this comes first.
		if(fullscreen)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		    gestureDetector = new GestureDetector(this, new GlAppGestureListener(this));
		    surface = new GLSurfaceView(this);
			
			renderer=new GlRenderer(this);
		    
		    surface.setRenderer(renderer);
		    
		 // Initialize the GSSDK with an application ID.
		    sdk = GSSDK.initialize(getApplicationContext(), "YOUR_GSSDK_APP_ID");
			
			setContentView(surface);		
			
			// These players are released in onDestroy; electricFanAudio is started on every
			// touch-down.
			electricFanAudio	=	MediaPlayer.create(this,R.raw.efan);
			cheerAudio	=	MediaPlayer.create(this,R.raw.cheer);
			
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    surface.onPause(); // Do not forget to pause
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    surface.onResume(); // resume render thread
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // onCreate makes new players, so this activity's are released.
	    electricFanAudio.release();
	    cheerAudio.release();
	}

	
	/**
	 * Polls the WebView's URL once a second. When the URL contains "complete", it loads another
	 * page and sets switchToGame for the render thread, then waits ten seconds so the same URL is
	 * not acted on again at once.
	 */
	public class WebWatcher extends Thread
	{
		public void run()
		{
			while(true)
			{
				if(mWebView!=null)
				{
					String s=mWebView.getUrl();
					if((s!=null)&&(s.indexOf("complete")>-1))
					{
						mWebView.loadUrl("http://www.yahoo.com/");
						switchToGame=true;
						try {Thread.sleep(10000);} catch (InterruptedException e) { e.printStackTrace(); }
					}
				}
				
				try {Thread.sleep(1000);} catch (InterruptedException e) { e.printStackTrace(); }
				
			}
		}
	}

	public static boolean StoppingEarly=false;
	
	
	@Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
		// Any touch event, moves included, has a one-in-a-hundred chance to show an ad.
		double res=Math.random();
		if(res<.01)
			sdk.displayAd(this);
		// Only the first contact starts a roll; later moves and the lift do not.
		if(event.getAction() ==MotionEvent.ACTION_DOWN)
		{
			renderer.startrolling();
			electricFanAudio.start();
		}
	        if (gestureDetector.onTouchEvent(event))
	        {
	            return(true);
	        }
	        return super.onTouchEvent(event);
	  }
	
	
	/**
	 * Because onDoubleTap returns true, the detector reports a double-tap as handled, and
	 * onTouchEvent then returns true without calling super.
	 */
	private class GlAppGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		 
	        private SlotApp glApp;
	 
	        public GlAppGestureListener(SlotApp glApp) 
	        {
	            this.glApp = glApp;
	        }
	 
	        
	       
	        public boolean onDoubleTap(MotionEvent e) 
	        {
	           return(true);
	        }
	    }
	
	
	
	}
