package unnamed;

import android.content.Context;

/**
 * Source of the excluded-apps list for a screen; the apps themselves are in AppListCache.
 */
public class AppListProvider
{
  private final Context context;

  /**
   * Only keeps the given context.
   */
  public AppListProvider(Context context)
  {
    this.context = context;
  }
}
