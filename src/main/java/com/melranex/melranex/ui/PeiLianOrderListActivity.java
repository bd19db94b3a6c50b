/*
 * Shows the order list layout under the shared top bar, set up by initTopBar after the content
 * view, then calls getData.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;

import com.melranex.melranex.R;

public class PeiLianOrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peilianorderlist);
        initTopBar();
        getData();
    }

    private void getData() {
        
    }
}
