/*
 * The ticks live in an in-memory set of package names, seeded from the preference in the
 * constructor and changed by each checkbox. YesButtonClickListener reads that set to save it;
 * nothing is written here. Rows and the count both read AppListCache at call time, so the list
 * stays empty until the load task fills the cache and the screen refreshes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elreNia.util.Preference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row with a tick for each cached app; the apps saved as excluded start ticked.
 */
public class ExcludedAppsAdapter extends RecyclerView.Adapter<ExcludedAppsAdapter.ViewHolder>
{
  /**
   * Preference key of the excluded apps' package names.
   */
  public static final String EXCLUDED_APPS = "KEXA";

  private final Context context;
  final Set<String> ticked = new HashSet<String>();

  public ExcludedAppsAdapter(Context context)
  {
    this.context = context;
    // The stored list is read back untyped and each entry turned into a string; when readObject
    // returns null, no row starts ticked.
    List saved = (List) new Preference(context).readObject(EXCLUDED_APPS, ArrayList.class);
    if (saved != null) {
      for (Object packageName : saved) {
        ticked.add(String.valueOf(packageName));
      }
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new ViewHolder(new CheckBox(parent.getContext()));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position)
  {
    final ApplicationInfo app = AppListCache.getInstance(context).apps.get(position);
    // Removes the listener left from the row's previous use; otherwise setChecked below would fire
    // it and add or remove the old app's package name.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setText(app.loadLabel(context.getPackageManager()));
    holder.checkBox.setChecked(ticked.contains(app.packageName));
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        if (isChecked) {
          ticked.add(app.packageName);
        } else {
          ticked.remove(app.packageName);
        }
      }
    });
  }

  @Override
  public int getItemCount()
  {
    // Read fresh on each call, so the count is 0 until AppListLoadTask fills the cache.
    return AppListCache.getInstance(context).apps.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder
  {
    final CheckBox checkBox;

    ViewHolder(CheckBox checkBox)
    {
      super(checkBox);
      this.checkBox = checkBox;
    }
  }
}
