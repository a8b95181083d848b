/*
 * onCreateView looks up the page's three custom views, and every onStart reloads and redraws them
 * through animatePlan. The reload step, the title, and the editor and alarm URIs are protected
 * hooks. PlanWifiFragment overrides them to point the same layout and menu at Wi-Fi data.
 * onDrawNavi finds the floating menu, and setUserVisibleHint hides it whenever the pager reports
 * the page as not visible.
 */
package com.solvoRix;

import com.getbase.floatingactionbutton.FloatingActionButton;
import FloatingActionButton.FloatingActionsMenu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvoRix.components.ElapsedMyView;
import com.solvoRix.components.PlanDaysView;
import com.solvoRix.components.TMyView;
import com.solvoRix.components.Utils;
import com.elreNia.R;

/**
 * The mobile plan page: the share of the plan left, the amount left and the days left, and a
 * floating menu that opens the plan editor and the plan alarms. PlanWifiFragment is the same page
 * for the Wi-Fi plan.
 */
public class PlanFragment extends BaseFragment {
    private View view = null;
    FloatingActionsMenu navigation;
    TMyView percentView;
    ElapsedMyView elapsedView;
    PlanDaysView daysView;
    TextView title;
    /**
     * The popup the page shows, if any; MainActivity's Back closes it.
     */
    PopupWindow popupWindow;

    public FloatingActionsMenu getNavigation() {
        return navigation;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has found the views, so each return to the page reloads and
        // redraws them.
        animatePlan();
    }

    /**
     * Reloads the three views from the plan and the mobile entity and draws them again from the
     * start.
     */
    public void animatePlan() {
        // percentView is set only once onCreateView has run, so an earlier call does nothing; the
        // other two views are found in the same step, so one check covers all three.
        if (percentView != null) {
            // The data is reloaded before the invalidate calls so that the redraw uses it.
            reload();
            percentView.invalidate();
            elapsedView.invalidate();
            daysView.invalidate();
        }
    }

    /**
     * Subclasses override this to read another network's data; animatePlan is its only caller
     * here.
     */
    protected void reload() {
        percentView.reloadDataInPercent(true);
        elapsedView.reloadMobileData();
        daysView.setDrawProgress(true);
    }

    protected int titleText() {
        return R.string.plan_activity_title;
    }

    protected String editorUri() {
        return "settings_plan://settings_plan";
    }

    protected String alarmsUri() {
        return "alarm_plan://alarm_plan";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls the pager makes before onCreateView has found the menu.
        if (navigation != null)
            navigation.hide(!isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflater is null, view keeps whatever an earlier call stored; with none, the method
        // returns null.
        if (inflater != null) {
            view = inflater.inflate(R.layout.fragment_plan, container, false);
        }
        if (view != null) {
            percentView = (TMyView) view.findViewById(R.id.plan_percent_view);
            elapsedView = (ElapsedMyView) view.findViewById(R.id.plan_elapsed_view);
            daysView = (PlanDaysView) view.findViewById(R.id.plan_days_view);
            title = (TextView) view.findViewById(R.id.plan_title);
            // titleText is a hook, so the Wi-Fi subclass gets its own title from this same code.
            title.setText(titleText());
            title.setTypeface(Utils.getFontInstance(getActivity().getApplicationContext(), "Sansation-Light.ttf"));
            // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being
            // scaled a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size16));
            onDrawNavi(view);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // One boolean is added only when the superclass saved nothing, so the bundle handed back
        // is never empty.
        if (outState.isEmpty()) {
            outState.putBoolean("bug:fix", true);
        }
    }

    /**
     * Each action collapses the menu, then starts an ACTION_PICK intent on a custom-scheme URI,
     * as GsmFragment's actions do.
     */
    public void onDrawNavi(View view) {
        navigation = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions_plan);
        FloatingActionButton settings = (FloatingActionButton) view.findViewById(R.id.action_a);
        settings.setIcon(R.drawable.plan_icon);
        settings.setSize(FloatingActionButton.SIZE_MINI);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing first leaves the menu closed when the user comes back from the
                // started screen.
                navigation.collapse();
                // editorUri decides which editor opens; an activity must declare an ACTION_PICK
                // filter for that scheme, or startActivity throws ActivityNotFoundException.
                getActivity().startActivity(new Intent(Intent.ACTION_PICK, Uri.parse(editorUri())));
            }
        });

        FloatingActionButton alarms = (FloatingActionButton) view.findViewById(R.id.action_b);
        alarms.setIcon(R.drawable.alarm_icon);
        alarms.setSize(FloatingActionButton.SIZE_MINI);
        alarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation.collapse();
                getActivity().startActivity(new Intent(Intent.ACTION_PICK, Uri.parse(alarmsUri())));
            }
        });
    }
}
