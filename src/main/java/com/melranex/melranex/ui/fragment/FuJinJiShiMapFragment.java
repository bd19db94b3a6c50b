package com.melranex.melranex.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * The nearby-technicians map page that FujinjishiMapActivity declares. The activity never creates
 * or shows it, so it has no content of its own.
 */
public class FuJinJiShiMapFragment extends Fragment {
}
