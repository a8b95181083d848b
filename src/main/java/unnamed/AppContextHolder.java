package unnamed;

import android.content.Context;

/**
 * The context that the excluded-apps screen hands to the shared app list cache.
 */
public class AppContextHolder
{
  /**
   * Static and public: any code may set it, and it stays set for the process until replaced.
   */
  public static Context context;
}
