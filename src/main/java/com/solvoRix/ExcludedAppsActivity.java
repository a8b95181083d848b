/*
 * Shows the app_excluded list with yes and no buttons whose click listeners receive this activity.
 * onCreate wires the RecyclerView and adapter. While the shared AppListCache has no apps, onStart
 * shows a progress dialog and starts an AppListLoadTask on the thread pool, with an
 * AppsLoadedListener for this activity. The adapter and view are public fields, so code in other
 * classes can reach them.
 */
package com.solvoRix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Button;

import com.solvoRix.components.MyRecycleView;

import unnamed.AppContextHolder;
import unnamed.AppListCache;
import unnamed.AppListLoadTask;
import unnamed.AppListLoader;
import unnamed.AppListProvider;
import unnamed.AppsLoadedListener;
import com.elreNia.util.ResolutionUtils;
import unnamed.ExcludedAppsAdapter;
import unnamed.NoButtonClickListener;
import unnamed.StringResources;
import unnamed.YesButtonClickListener;

public class ExcludedAppsActivity extends Activity
{
  Button noButton;
  Button yesButton;
  AppListProvider appListProvider;
  public ExcludedAppsAdapter adapter;
  public MyRecycleView recyclerView;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_excluded);
  
    recyclerView = (MyRecycleView) findViewById(R.id.my_recycler_view);
    recyclerView.setHasFixedSize(true);
    // The 10dp top padding is converted using the application context's density.
    recyclerView.setPadding(0, ResolutionUtils.convertDipToPixels(10.0F, getApplicationContext()), 0, 0);
  
    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(layoutManager);
    appListProvider = new AppListProvider(this.getApplicationContext());
    adapter = new ExcludedAppsAdapter(this.getApplicationContext());
    recyclerView.setAdapter(adapter);
  
    yesButton = (Button)findViewById(R.id.yes);
    noButton = (Button)findViewById(R.id.no);
  
    yesButton.setOnClickListener(new YesButtonClickListener(this));
  
    noButton.setOnClickListener(new NoButtonClickListener(this));
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
  
    // Load the installed apps list when the cache is still empty
    if ( AppListCache.getInstance(AppContextHolder.context).apps.size() == 0) {
    
      AppListLoader loader = new AppListLoader(this, new AppsLoadedListener(this));
    
      // The indeterminate dialog is shown on the loader's context, which is this activity. It is
      // stored on the loader before the task that takes the loader is built.
      loader.progressDialog = ProgressDialog.show(loader.context, loader.context.getApplicationContext().getString(StringResources.appslist_progresbar_title), loader.context.getApplicationContext().getString(StringResources.applist_progressbar_content), true);
                    
      AppListLoadTask loadTask = new AppListLoadTask(loader);
      // A newly built AsyncTask reports PENDING, so this loop ends at once.
      while ((loadTask.getStatus() == AsyncTask.Status.FINISHED) || (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {}
    
      // The thread pool executor lets the task run alongside other AsyncTasks, and the task gets
      // no string arguments.
      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
  }
}
