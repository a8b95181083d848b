package unnamed;

import android.content.Context;

/**
 * The app's state shared across its components, one per process.
 */
public class AppState
{
  private static AppState instance;

  public final State state = new State();

  /**
   * The context is not used; the first call creates the single instance.
   */
  public static synchronized AppState getInstance(Context context)
  {
    if (instance == null) {
      instance = new AppState();
    }
    return instance;
  }

  public static class State
  {
    /**
     * Null until some component sets it.
     */
    public NotificationToggle notificationToggle;
  }
}
