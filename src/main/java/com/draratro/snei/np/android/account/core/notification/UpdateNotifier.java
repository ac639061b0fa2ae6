/*
 * Posts status-bar notifications telling the user that an update is needed or that support has
 * ended. Both public helpers read their title, ticker and text from resources, turn a non-empty
 * URL into an ACTION_VIEW intent, and hand everything to showNotification. That method builds the
 * notification, attaches a channel on API 26 and later, and posts it through NotificationManager.
 */
package com.draratro.snei.np.android.account.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.draratro.snei.np.android.account.core.NotificationIds;
import com.draratro.snei.np.android.account.core.ResourceIds;

public class UpdateNotifier {
    /**
     * Single channel id shared by every notification this class posts.
     */
    private static final String CHANNEL_ID = "update";
    /* fields */
    private final Context context;

    public UpdateNotifier(final Context context) {
        super();
        this.context = context;
    }

    /**
     * Resolves a string resource through the context given to the constructor.
     */
    private String getString(int id) {
        return this.context.getString(id);
    }

    private void notify(int id, Notification n) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, n);
    }

    /**
     * The notification id decides which earlier notification this one replaces; a null intent
     * leaves it with no tap action, and autoCancel dismisses it when it is tapped.
     */
    public void showNotification(int notificationId, int iconId,
            final String title, final String ticker, final String text, Intent intent, boolean autoCancel) {
        final Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(iconId);
        builder.setAutoCancel(autoCancel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification without a channel is not shown.
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(ResourceIds.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(channel);
            // Creating the channel again with the same id on later calls does not add a second
            // channel, so repeated calls keep one update channel.
            builder.setChannelId(CHANNEL_ID);
        }
        if (intent != null) {
            // Request code 0, so the pending intent is told apart from others only by the intent
            // itself. Apps targeting API 31 and later must say whether it is mutable.
            final PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);
        }
        notify(notificationId, builder.getNotification());
    }

    public void showTerminateNotification(final String url) {
        final int iconId = NotificationIds.icn_notification;
        final String title = getString(ResourceIds.msg_terminate_notification_title);
        final String ticker = getString(ResourceIds.msg_terminate_notification_ticker);
        final String text = getString(ResourceIds.msg_terminate_notification_text);
        // Both helpers use id 0, so showing the update notification and then the termination one
        // leaves only the termination one in the status bar.
        final int id = 0;
        final boolean autoCancel = true;
        Intent intent = null;
        // Without a URL the notification is still posted, just with no intent to open.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }
        showNotification(id, iconId, title, ticker, text, intent, autoCancel);
    }

    public void showUpdateNotification(final String url) {
        final int iconId = NotificationIds.icn_notification;
        final String title = getString(ResourceIds.msg_update_notification_title);
        final String ticker = getString(ResourceIds.msg_update_notification_ticker);
        final String text = getString(ResourceIds.msg_update_notification_text);
        final int id = 0;
        final boolean autoCancel = true;
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }
        showNotification(id, iconId, title, ticker, text, intent, autoCancel);
    }
}
