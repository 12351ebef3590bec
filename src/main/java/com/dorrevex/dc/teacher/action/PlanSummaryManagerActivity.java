/*
 * Hosts a drawer-driven manager screen for plans and summaries. setupViews wires a DrawerLayout
 * with a toggle and fills the drawer list from buildNavItems, onCreate shows the my-plan list
 * fragment, and each drawer tap picks a fragment class by the item's title resource and hands it
 * to showFragment. showFragment keeps one fragment per class, tagged by class name, in a single
 * container, and switches between them by hiding and showing instead of replacing, so a section
 * keeps its state; currentFragment records the one on screen. The drawer opens by itself only on
 * the first start, tracked by a stored preference flag, and currentTitle keeps the chosen
 * section's title for later starts.
 */
package com.dorrevex.dc.teacher.action;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import android.support.v7.app.ActionBarDrawerToggle;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.action.fragments.DepartPlanFragment;
import com.dorrevex.dc.teacher.action.fragments.PlanSummaryFragment;
import com.dorrevex.dc.teacher.action.fragments.MyAttentionFragment;
import com.dorrevex.dc.teacher.action.fragments.MyPlanFragment;
import com.dorrevex.dc.teacher.action.fragments.MyPlanListFragment;
import com.dorrevex.dc.teacher.action.fragments.PlanSummaryListFragment;
import com.dorrevex.dc.teacher.action.fragments.PlanSummaryFragment2;
import com.dorrevex.dc.teacher.action.fragments.UnitPlanFragment;
import com.dorrevex.dc.teacher.adapter.DrawerMenuAdapter;
import com.dorrevex.dc.teacher.adapter.DrawerMenuAdapter.DrawerMenuItem;

import java.util.ArrayList;

public class PlanSummaryManagerActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ActionBar actionBar;
    private DrawerLayout drawerLayout;
    private LinearLayout leftDrawer;
    /**
     * Title resource used by onStart when the drawer does not auto-open; it starts as the my-plan
     * title to match the fragment onCreate shows, and onItemClick replaces it on each tap.
     */
    int currentTitle = R.string.navigation_my_plan;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerMenuAdapter navAdapter;
    /**
     * The fragment now visible in the container; null until the first showFragment call, which is
     * how showFragment tells the first display apart from a switch.
     */
    private Fragment currentFragment;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.plansummary_left_drawer);
        ListView centralIndicator = (ListView) findViewById(R.id.plansummary_centerview_indicator);
        ToggleStateListener onDrawerStateChanged = new ToggleStateListener(
                PlanSummaryManagerActivity.this, this);
        drawerToggle = new DrawerToggleHelper(PlanSummaryManagerActivity.this, this, drawerLayout,
                onDrawerStateChanged, R.string.drawer_open, R.string.drawer_close);
        // Registering the toggle as drawer listener lets it follow each slide, open and close, and
        // syncState then matches its indicator to the drawer's present state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navAdapter = new DrawerMenuAdapter(this, buildNavItems());
        // 左导航列表
        centralIndicator.setAdapter(navAdapter);
        centralIndicator.setOnItemClickListener(this);
    }

    /**
     * Looks a fragment up by its class name, used as the tag, and only instantiates one when none
     * exists, so a section visited before is reused with its old state and any new data is ignored
     * for it. A call for the fragment already shown does nothing. Example: from my-plan, the first
     * tap on department plan hides my-plan and adds the new fragment; tapping my-plan again finds
     * it by tag, hides department and shows it.
     */
    private void showFragment(String fragmentClassName, Bundle data) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentClassName);
        if (fragment == null) {
            // Fragment.instantiate builds the class through its no-argument constructor and sets
            // data, which may be null, as its arguments.
            fragment = Fragment.instantiate(getApplicationContext(), fragmentClassName, data);
        }
        if (currentFragment != fragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            // On the first call, from onCreate, there is nothing to hide, so the fragment is only
            // added, unless it was already restored by the fragment manager.
            if (currentFragment == null) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.plansummary_views_container, fragment, fragmentClassName);
                } else {
                    // Restored after a recreation, where another section may be the one shown:
                    // only this one stays shown.
                    for (Fragment restored : manager.getFragments()) {
                        if (restored != fragment && restored.getId() == R.id.plansummary_views_container) {
                            transaction.hide(restored);
                        }
                    }
                    transaction.show(fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    transaction.hide(currentFragment).show(fragment);
                    // The outgoing section gets onPause in both branches; the incoming one is only
                    // resumed by hand when it was already added, since a newly added fragment goes
                    // through its normal lifecycle when the transaction runs.
                    currentFragment.onPause();
                    // 已添加的fragment手动回调生命周期方法
                    fragment.onAttach(this);
                    fragment.onResume();
                } else {
                    transaction.hide(currentFragment).add(R.id.plansummary_views_container,
                            fragment, fragmentClassName);
                    currentFragment.onPause();
                }
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state was
            // saved, at the cost of that change being lost if the activity is then recreated;
            // currentFragment is updated at once, before the transaction executes.
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    /**
     * The list order is the drawer order: seven fixed items, and an eighth only under the server
     * condition below. onItemClick maps by titleResId rather than position, so reordering here needs
     * no change there.
     */
    private ArrayList<DrawerMenuItem> buildNavItems() {
        ArrayList<DrawerMenuItem> navItems = new ArrayList<DrawerMenuItem>();
        DrawerMenuItem navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_my_plan;
        navItem.normalIconResId = R.drawable.my_plan_normal;
        navItem.selectedIconResId = R.drawable.my_plan_pressed;
        navItems.add(navItem);
        navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_department_plan;
        navItem.normalIconResId = R.drawable.department_plan_normal;
        navItem.selectedIconResId = R.drawable.department_plan_pressed;
        navItems.add(navItem);
        navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_unit_plan;
        navItem.normalIconResId = R.drawable.unit_plan_normal;
        navItem.selectedIconResId = R.drawable.unit_plan_pressed;
        navItems.add(navItem);
        navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_other_plan;
        navItem.normalIconResId = R.drawable.other_plan_normal;
        navItem.selectedIconResId = R.drawable.other_plan_pressed;
        navItems.add(navItem);
        navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_report_me;
        navItem.normalIconResId = R.drawable.report_me_normal;
        navItem.selectedIconResId = R.drawable.report_me_pressed;
        navItems.add(navItem);
        navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_share_me;
        navItem.normalIconResId = R.drawable.share_me_normal;
        navItem.selectedIconResId = R.drawable.share_me_pressed;
        navItems.add(navItem);
        navItem = new DrawerMenuItem();
        navItem.titleResId = R.string.navigation_my_attention;
        navItem.normalIconResId = R.drawable.my_attention_normal;
        navItem.selectedIconResId = R.drawable.my_attention_pressed;
        navItems.add(navItem);
        // 只有指定的服务器配置才显示纪律计划
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The eighth item appears only when the stored server key equals one fixed value; a
        // missing key reads as null and hides it.
        String primarykey = prefs
                .getString("com.common.library.config.ip.primarykey", null);
        if (primarykey != null && primarykey.equals("8a8084b04591cc410145ca5ca50e0120")) {
            navItem = new DrawerMenuItem();
            navItem.titleResId = R.string.navigation_discipline_plan;
            navItem.normalIconResId = R.drawable.discipline_plan_normal;
            navItem.selectedIconResId = R.drawable.discipline_plan_pressed;
            navItems.add(navItem);
        }
        return navItems;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing again after creation lets the toggle indicator reflect a drawer state that the
        // DrawerLayout restored on its own.
        drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 第一次进入时应该打开抽屉，同时设定状态，切换到每次进入都不打开抽屉的状态
         */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so a fresh install or cleared preferences open the drawer
        // once; apply then stores false in the background, and later starts show currentTitle
        // instead.
        boolean firstOpen = prefs.getBoolean("plan.summary.manager.init.open", true);
        if (firstOpen) {
            drawerLayout.openDrawer(leftDrawer);
            actionBar.setTitle(R.string.navigation_plan_summary);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("plan.summary.manager.init.open", false).apply();
        } else {
            // onStart also runs when returning from another screen, so this puts back the title of
            // the section last chosen in the drawer.
            actionBar.setTitle(currentTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.plan_summary_manager_layout);
        // actionBar must be set here because onStart uses it; the showFragment call below passes
        // savedInstanceState as the first fragment's arguments, which only matter when no my-plan
        // fragment was restored under its tag.
        actionBar = getSupportActionBar();
        // 切换显示第一个fragment
        showFragment(MyPlanListFragment.class.getName(), savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button toggles the drawer; it is consumed here, so BaseActivity does
                // not take it as back.
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.plansummary_manager_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        navAdapter.setSelectedPosition(position);
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        }
        // Rows map to sections by their title resource, not their position; a title with no case
        // below keeps the my-plan list class set as the default.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof DrawerMenuItem) {
            DrawerMenuItem navItem = (DrawerMenuItem) object;
            int title = navItem.titleResId;
            // Saved so onStart can restore this title when the screen starts again.
            currentTitle = title;
            actionBar.setTitle(title);
            String className = MyPlanListFragment.class.getName();
            Bundle data = null;
            switch (title) {
                case R.string.navigation_department_plan:
                    className = DepartPlanFragment.class.getName();
                    break;
                case R.string.navigation_discipline_plan:
                    className = PlanSummaryFragment.class.getName();
                    break;
                case R.string.navigation_my_plan:
                    className = MyPlanListFragment.class.getName();
                    break;
                case R.string.navigation_my_attention:
                    className = MyAttentionFragment.class.getName();
                    break;
                case R.string.navigation_other_plan:
                    // Others' plans (identity 4); a tap on an author opens that colleague's page.
                    className = MyPlanFragment.class.getName();
                    data = new Bundle();
                    data.putInt(MyPlanFragment.ARG_TYPE_KEY, 4);
                    break;
                case R.string.navigation_report_me:
                    className = PlanSummaryListFragment.class.getName();
                    break;
                case R.string.navigation_share_me:
                    className = PlanSummaryFragment2.class.getName();
                    break;
                case R.string.navigation_unit_plan:
                    className = UnitPlanFragment.class.getName();
                    break;
            }
            // Only the others' plans section gets arguments: its list identity.
            showFragment(className, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs configuration changes, such as rotation, to rebuild its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

}
