/*
 * Opens a screen whose only setup, after the base onCreate, is the inherited top bar.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;

public class ModifyPhoneActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}
}
