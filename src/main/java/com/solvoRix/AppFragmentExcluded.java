/*
 * Shows an app list in a fragment. onCreateView inflates the app_excluded layout and sets up its
 * RecyclerView with a linear layout and an ExcludedAppsAdapter built from the host activity, and
 * onSaveInstanceState keeps the saved bundle from being empty.
 */
package com.solvoRix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvoRix.components.MyRecycleView;

import unnamed.AppListProvider;
import com.elreNia.util.ResolutionUtils;
import unnamed.ExcludedAppsAdapter;

public final class AppFragmentExcluded extends Fragment
{
  MyRecycleView recyclerView;
  AppListProvider appListProvider;
  ExcludedAppsAdapter adapter;
  
  @Override
  public final void onStart()
  {
    super.onStart();
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = null;
    // With a null inflater the view stays null, all setup is skipped and null is returned.
    if (inflater != null) {
      view = inflater.inflate(R.layout.app_excluded, container, false);
    }
    if (view != null)
    {
      recyclerView = ((MyRecycleView)view.findViewById(R.id.my_recycler_view));
      recyclerView.setHasFixedSize(true);
      // The top padding is 10dp, turned into pixels for the activity's screen density.
      recyclerView.setPadding(0, ResolutionUtils.convertDipToPixels(10.0F, getActivity()), 0, 0);
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
      recyclerView.setLayoutManager(layoutManager);
      appListProvider = new AppListProvider(getActivity());
      adapter = new ExcludedAppsAdapter(getActivity());
      recyclerView.setAdapter(adapter);
    }
    return view;
  }
  
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Only when the superclass saved nothing is one boolean entry added, so the bundle always
    // holds at least one key.
    if (outState.isEmpty()) {
      outState.putBoolean("bug:fix", true);
    }
  }
}
