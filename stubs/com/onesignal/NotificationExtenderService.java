// Stand-in for the push SDK's NotificationExtenderService, the SDK's part on this phone: it takes an
// incoming push (extras "title" and "message"), hands it to onNotificationProcessing, and shows it
// itself when that returns false.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {
    private static int lastId = 0;
    private Intent push;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        push = intent;
        if (!onNotificationProcessing(new OSNotificationReceivedResult())) {
            displayNotification(new OverrideSettings());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Builds the notification from the push, applies the extender, posts it and returns its id. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(push.getStringExtra("title"))
                .setContentText(push.getStringExtra("message"))
                .setAutoCancel(true);
        if (settings.extender != null) {
            builder.extend(settings.extender);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = ++lastId;
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }
}
