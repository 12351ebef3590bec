package com.dorrevex.dc.teacher.action.fragment;

import android.os.Bundle;

import com.dorrevex.dc.teacher.action.fragments.WebViewFragment;
import com.dorrevex.dc.teacher.entity.LoginEntity;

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
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        LoginEntity login = LoginEntity.getLoginResult();
        // Without a saved login there is no page to ask for; the view stays blank.
        if (login != null) {
            // Relative to the school server, with the login as in AppUtils2 (module 1655).
            arguments.putString("url", "mobile/repair/repairList.action?userid=" + login.userid
                    + "&code=" + login.validateCode + "&username=" + login.username);
        }
        ProductionFaultFragment fragment = new ProductionFaultFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
