package com.dorrevex.dc.teacher.action.fragment;

import android.os.Bundle;

import com.dorrevex.dc.teacher.action.fragments.WebViewFragment;

/**
 * My repair reports, for an ordinary user (role 1 in RepairManagerActivity): the school server's
 * repair list page (mobile/repair/repairList.action, the page of module 1655), which shows the
 * user's own reports and the form for a new one.
 */
public class ProductionFaultFragment extends WebViewFragment {

    /**
     * @param args extra arguments, may be null
     */
    public static ProductionFaultFragment newInstance(Bundle args) {
        ProductionFaultFragment fragment = new ProductionFaultFragment();
        fragment.setArguments(AcceptFaultFragment.repairListArguments(args));
        return fragment;
    }
}
