/*
 * Turns incoming push broadcasts into tappable system notifications. onReceive reads the message,
 * notifiable_type, target_id and target_type extras. It drops the broadcast when message, target
 * id or target type is missing, or when UserSession reports no current user, and passes the rest
 * to showNotification. That method picks the screen to open from target_type, wraps it in a
 * PendingIntent and posts the notification. A shared static counter serves as both the request
 * code and the notification id.
 */
package com.lorlalin.fontli.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.lorlalin.fontli.R;
import com.lorlalin.fontli.screens.DeepTypeListActivity;
import com.lorlalin.fontli.screens.FeedDetailFontList;
import com.lorlalin.fontli.screens.UserProfileActivity;
import com.lorlalin.fontli.util.UserSession;

public class GCMReceiver extends BroadcastReceiver {

    /**
     * Static, so receiver instances in the process share it; the first notification gets 1, the
     * tenth 0, and the values cycle through 0 to 9.
     */
    private static int requestCounter = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        String notifiableType = intent.getStringExtra("notifiable_type");
        String target_id = intent.getStringExtra("target_id");
        String target_type = intent.getStringExtra("target_type");

        // notifiableType is not checked here; it is passed along, but showNotification never reads
        // it.
        if (message == null || target_type == null || target_id == null) {
            return;
        }

        if (UserSession.INSTANCE.getCurrentUser(context) != null) {
            showNotification(context, message, notifiableType, target_id, target_type);
        }
    }

    private void showNotification(Context context, String message, String notifiableType, String target_id, String target_type) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = null;

        // target_type is matched case-insensitively, so "user" and "USER" both open the profile;
        // any value other than User, Photo or DeepType leaves intent null and no notification is
        // posted.
        if (target_type != null && target_type.equalsIgnoreCase("User")) {
            intent = new Intent(context, UserProfileActivity.class);
            Bundle bundle = new Bundle();
            // The payload carries no name, so a placeholder is sent and the profile screen gets
            // only the id plus the from_notification flag.
            bundle.putString("UserName", "Unknown");
            bundle.putString("UserId", target_id);
            bundle.putBoolean("from_notification", true);
            intent.putExtras(bundle);
        } else if (target_type != null && target_type.equalsIgnoreCase("Photo")) {
            intent = new Intent(context, FeedDetailFontList.class);
            Bundle bundle = new Bundle();
            bundle.putString("feedId", target_id);
            bundle.putBoolean("from_tag", false);
            bundle.putBoolean("from_notification", true);
            intent.putExtras(bundle);
        } else if (target_type != null && target_type.equalsIgnoreCase("DeepType")) {
            // The list scrolls to the DeepType that became ready.
            intent = new Intent(context, DeepTypeListActivity.class);
            intent.putExtra("ready_deeptype_id", target_id);
        }

        if (intent != null) {
            // The same value is the request code and the notify id, so the eleventh notification
            // reuses id 1. It replaces the first notification and, through FLAG_UPDATE_CURRENT,
            // the extras of its pending intent.
            requestCounter = (requestCounter + 1) % 10; // We take a modulus so that it is bounded to 10
            // CLEAR_TASK together with NEW_TASK starts the target screen in a fresh task and
            // discards what that task held; EXCLUDE_FROM_RECENTS keeps it out of the recents list.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCounter,
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // BigTextStyle shows the full message when the notification is expanded,
            // setContentText gives the collapsed line, and auto-cancel removes the notification
            // once it is tapped.
            NotificationCompat.Builder builder = createNotificationBuilder(context)
                    .setContentTitle("Fontli Notification")
                    .setStyle(
                            new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setSound(defaultSoundUri).setAutoCancel(true);
            builder.setContentIntent(resultPendingIntent);
            notificationManager.notify(requestCounter, builder.build());
        }
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context) {
        // From Lollipop on, the system draws small icons as white silhouettes, so the white icon
        // is used with a red accent color; older versions get the plain icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_notification);
        } else {
            return new NotificationCompat.Builder(context).setColor(Color.parseColor("#CB0000")).setSmallIcon(R.drawable.ic_notification_white);
        }
    }
}
