package unnamed;

import com.solvoRix.R;

/**
 * The app's strings that the excluded-apps screen shows while it loads.
 */
public class StringResources
{
  /**
   * Resource ids from com.solvoRix.R for the progress dialog's title and text.
   */
  public static final int appslist_progresbar_title = R.string.appslist_progresbar_title;
  public static final int applist_progressbar_content = R.string.applist_progressbar_content;
}
