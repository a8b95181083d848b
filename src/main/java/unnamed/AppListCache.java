/*
 * Holds one process-wide list of ApplicationInfo; getInstance creates it lazily under the class
 * lock and ignores its context argument.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps, loaded once per process by AppListLoadTask.
 */
public class AppListCache
{
  private static AppListCache instance;

  public final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

  public static synchronized AppListCache getInstance(Context context)
  {
    if (instance == null) {
      instance = new AppListCache();
    }
    return instance;
  }
}
