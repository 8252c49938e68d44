/*
 * Shows a full-screen promotional screen with a close button and a download button that opens
 * another app's store page and then finishes. Unless the launching intent sets "isAutoClose" to
 * false, a delayed handler message finishes it after eight seconds.
 */
package com.sytetor.game.appads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sytetor.galaxys4.leafred.R;

public class DiggActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before setContentView because window features must be requested before content is
		// set.
		setFullscreen();
        
        setContentView(R.layout.digg_main);
        
        setupButtons();
	}
	
	public void setFullscreen(){
		//set full screen
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
    	Window window=getWindow();
    	window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    	window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
    private void setupButtons(){
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 closeActivity();
			}
		}); 
        
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarketPage();
			}
		});
        
        // A missing extra defaults to true, so auto-close is on unless the caller passes false.
        boolean isAuto = getIntent().getBooleanExtra("isAutoClose", true);
        if(isAuto){
        	autoCloseHandler.sendEmptyMessageDelayed(0, 8000);
        }
    }
    
    /**
     * Any message it receives finishes the activity.
     */
    Handler autoCloseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeActivity();
		}
	};
    
    private void closeActivity(){
    	finish();
    }
    
    private void openMarketPage(){
    	try
        {
            Uri uri = Uri.parse("market://details?id=" + "com.sytetor.game.bubbleshootermad");
            Intent downloadAndroid = new Intent();
            downloadAndroid.setData(uri);
            // If no app handles the market URI, this throws, so the catch logs it and the activity
            // stays open.
            startActivity(downloadAndroid);
            closeActivity();
        }
        catch(Exception ex)
        { 
        	ex.printStackTrace();
        }
    }
}
