package com.android.jsbcmasterapp.moduleconfig;

import android.app.Activity;

/** The home screen of the larger program, whose code is not here. */
public class MainActivity extends Activity {
}
