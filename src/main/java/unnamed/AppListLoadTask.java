/*
 * The sort runs in doInBackground, off the main thread. The cache update, the dialog dismissal and
 * the listener call run in onPostExecute on the main thread, where the adapter also reads the
 * cache. The loader supplies the activity, the optional dialog and the listener.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fills the app list cache from the PackageManager, sorted by label, then dismisses the dialog and
 * tells the listener.
 */
public class AppListLoadTask extends AsyncTask<String, Void, List<ApplicationInfo>>
{
  private final AppListLoader loader;

  public AppListLoadTask(AppListLoader loader)
  {
    this.loader = loader;
  }

  @Override
  protected List<ApplicationInfo> doInBackground(String... params)
  {
    final PackageManager packageManager = loader.context.getPackageManager();
    List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
    Collections.sort(apps, new Comparator<ApplicationInfo>()
    {
      @Override
      public int compare(ApplicationInfo first, ApplicationInfo second)
      {
        // loadLabel returns a CharSequence; String.valueOf turns it into text so labels sort
        // without regard to case, "apple" before "Banana".
        return String.valueOf(first.loadLabel(packageManager)).compareToIgnoreCase(String.valueOf(second.loadLabel(packageManager)));
      }
    });
    return apps;
  }

  @Override
  protected void onPostExecute(List<ApplicationInfo> apps)
  {
    AppListCache cache = AppListCache.getInstance(loader.context);
    // Clearing before addAll replaces the cached list rather than appending to it, so a second
    // load leaves no duplicates.
    cache.apps.clear();
    cache.apps.addAll(apps);
    if (loader.progressDialog != null) {
      loader.progressDialog.dismiss();
    }
    loader.listener.appsLoaded();
  }
}
