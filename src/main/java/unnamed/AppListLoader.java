package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * What one load of the app list needs: the screen, its progress dialog and who to tell.
 */
public class AppListLoader
{
  /**
   * Not set by the constructor and may stay null; the load task checks for that.
   */
  public ProgressDialog progressDialog;
  public Activity context;
  final AppsLoadedListener listener;

  public AppListLoader(Activity context, AppsLoadedListener listener)
  {
    this.context = context;
    this.listener = listener;
  }
}
