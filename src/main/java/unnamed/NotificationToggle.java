/*
 * start has BaseService's notification service update the notification and then sets enabled; stop
 * cancels the notification and leaves enabled as it is.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.elreNia.service.BaseService;

/**
 * Shows or takes away the app's status notification (id 1).
 */
public class NotificationToggle
{
  public boolean enabled;

  private final Context context;

  public NotificationToggle(Context context)
  {
    this.context = context;
  }

  public void start()
  {
    BaseService.get(context).getNotificationService().update(context);
    enabled = true;
  }

  public void stop()
  {
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
  }
}
