/*
 * Declares an Android activity that adds nothing, so it behaves as a plain Activity.
 */
package com.melrivio.newagriculture.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
