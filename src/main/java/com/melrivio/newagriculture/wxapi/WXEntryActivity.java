/*
 * Activity that only logs when it is created or handed a new Intent; it neither reads the Intent
 * nor finishes itself, so it stays on screen once started.
 */
package com.melrivio.newagriculture.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;

public class WXEntryActivity extends Activity {
  
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        Logger.d("WXEntryActivity onCreate()");
	    }

	    @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
            Logger.d("WXEntryActivity onNewIntent()");
    }
}
