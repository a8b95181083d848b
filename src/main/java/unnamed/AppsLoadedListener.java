package unnamed;

import com.solvoRix.ExcludedAppsActivity;

/**
 * Shows the loaded apps on the excluded-apps screen.
 */
public class AppsLoadedListener
{
  private final ExcludedAppsActivity activity;

  public AppsLoadedListener(ExcludedAppsActivity activity)
  {
    this.activity = activity;
  }

  public void appsLoaded()
  {
    // Rebinds every row, as the cache was cleared and refilled in place.
    activity.adapter.notifyDataSetChanged();
  }
}
