/*
 * Hosts the five tab pages in one container: onCreate adds every page hidden, wires each tab view
 * to select, and shows the first tab. Four pages go through the platform fragment manager, while
 * the ranking page at index 2 goes through the support fragment manager, so select has to drive
 * both. The activity also starts the location request and keeps itself in a static field that
 * getInstent returns.
 */
package com.melranex.melranex.ui;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.melranex.melranex.MelranexApplication;
import com.melranex.melranex.R;
import com.melranex.melranex.ui.fragment.DongtaiFragment;
import com.melranex.melranex.ui.fragment.FaxianFragment;
import com.melranex.melranex.ui.fragment.IndexFragment;
import com.melranex.melranex.ui.fragment.PaihangbangFragment;
import com.melranex.melranex.ui.fragment.UserCenterFragment;

/**
 * The main screen: five tabs (用车, 动态, 排行榜, 发现, 我的) over one content area. It asks for a
 * location fix, which the tabs' screens read from MelranexApplication. The running instance is
 * reachable through getInstent() until it is destroyed.
 */
public class MainTabActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null when no instance is alive.
     */
    private static MainTabActivity instance;

    /**
     * The order matches pages, so TABS[i] is the tab for pages[i]; select casts each of these
     * views to TextView.
     */
    private static final int[] TABS = {R.id.tab_yongche, R.id.tab_dongtai, R.id.tab_paihang, R.id.tab_faxian, R.id.tab_wode};
    /**
     * Slot 2 stays null because that tab's page lives in paihang under the support manager.
     */
    private android.app.Fragment[] pages;
    private PaihangbangFragment paihang;

    public static MainTabActivity getInstent() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_maintab);
        MelranexApplication.requestLocated(this);
        pages = new android.app.Fragment[]{IndexFragment.newInstance(), DongtaiFragment.newInstance("动态"), null,
                FaxianFragment.newInstance("发现"), UserCenterFragment.newInstance("我的")};
        paihang = new PaihangbangFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (android.app.Fragment page : pages) {
            if (page != null) {
                // Adding and hiding in the same transaction keeps every page invisible until
                // select(0) shows one.
                transaction.add(R.id.tab_content, page).hide(page);
            }
        }
        transaction.commit();
        // The ranking page gets its own transaction on the other manager and starts hidden in the
        // same way.
        getSupportFragmentManager().beginTransaction().add(R.id.tab_content, paihang).hide(paihang).commit();
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            // Copying i into a final gives each listener its own index.
            findViewById(TABS[i]).setOnClickListener(v -> select(tab));
        }
        select(0);
    }

    /** Shows the page of the tab and marks the tab. */
    public void select(int tab) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // For example, select(3) shows page 3, hides pages 0, 1 and 4, and skips the null slot 2;
        // only TABS[3] is marked selected, and paihang is hidden below.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                if (i == tab) {
                    transaction.show(pages[i]);
                } else {
                    transaction.hide(pages[i]);
                }
            }
            ((TextView) findViewById(TABS[i])).setSelected(i == tab);
        }
        transaction.commit();
        // Tab 2 has no entry in pages, so its visibility is set here on the support manager.
        if (tab == 2) {
            getSupportFragmentManager().beginTransaction().show(paihang).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(paihang).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only while the field still points at this instance, so an older instance's
        // destroy cannot wipe a newer one stored by its own onCreate.
        if (instance == this) {
            instance = null;
        }
    }
}
