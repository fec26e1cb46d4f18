/*
 * Empty Activity subclass; it adds no fields or behavior of its own.
 */
package com.android.repair.mtepair.ui.activity.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
