package com.dorrevex.dc.teacher.action.fragment;

import android.os.Bundle;

import com.dorrevex.dc.teacher.action.fragments.WebViewFragment;
import com.dorrevex.dc.teacher.entity.LoginEntity;

/**
 * Repair faults to accept, for a repairer (role 3 in RepairManagerActivity): the school server's
 * repair list page (mobile/repair/repairList.action, the page of module 1655), which shows a
 * repairer every report and lets them mark it handled.
 */
public class AcceptFaultFragment extends WebViewFragment {

    /**
     * @param args extra arguments, may be null
     */
    public static AcceptFaultFragment newInstance(Bundle args) {
        AcceptFaultFragment fragment = new AcceptFaultFragment();
        fragment.setArguments(repairListArguments(args));
        return fragment;
    }

    /**
     * The arguments with the repair list page's url, relative to the school server, with the login
     * as in AppUtils2 (module 1655).
     */
    static Bundle repairListArguments(Bundle args) {
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        LoginEntity login = LoginEntity.getLoginResult();
        arguments.putString("url", "mobile/repair/repairList.action?userid=" + login.userid
                + "&code=" + login.validateCode + "&username=" + login.username);
        return arguments;
    }
}
