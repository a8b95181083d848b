/*
 * Finishing the activity is all it does, so ticks made on the screen are dropped and the saved
 * preference stays as it was.
 */
package unnamed;

import android.view.View;

import com.solvoRix.ExcludedAppsActivity;

/**
 * Closes the excluded-apps screen without storing anything.
 */
public class NoButtonClickListener implements View.OnClickListener
{
  private final ExcludedAppsActivity activity;

  public NoButtonClickListener(ExcludedAppsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    activity.finish();
  }
}
