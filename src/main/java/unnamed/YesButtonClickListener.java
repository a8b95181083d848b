/*
 * Finishing comes only after writeObject returns, so the ticked set is stored before the screen
 * closes.
 */
package unnamed;

import android.view.View;

import com.elreNia.util.Preference;
import com.solvoRix.ExcludedAppsActivity;

import java.util.ArrayList;

/**
 * Stores the ticked apps as excluded, then closes the screen.
 */
public class YesButtonClickListener implements View.OnClickListener
{
  private final ExcludedAppsActivity activity;

  public YesButtonClickListener(ExcludedAppsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // The set is copied into an ArrayList because the adapter reads the key back as
    // ArrayList.class; the saved order follows the HashSet's iteration.
    new Preference(activity.getApplicationContext()).writeObject(ExcludedAppsAdapter.EXCLUDED_APPS, new ArrayList<String>(activity.adapter.ticked));
    activity.finish();
  }
}
