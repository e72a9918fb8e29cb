/*
 * Runs the launcher path and the push path through Phone, then checks what the first screen and
 * the posted notification show. Phone is built with a clip of known length, so the timer text and
 * the seek bar maximum can be checked against it.
 */
package com.draravo.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * A 125000 ms clip is 2 minutes 5 seconds, so the timer is expected to read 02:05. Every other
     * source reports 30000 ms.
     */
    private final Phone phone = new Phone(125000, 30000);

    @Test
    public void launcherOpensTheClipScreenAtItsStart() {
        MusicActivity screen = (MusicActivity) phone.launch();
        phone.idle(1000);

        assertEquals("00:00 / 02:05", ((TextView) screen.findViewById(R.id.textTimer2)).getText().toString());
        assertEquals(125000, ((SeekBar) screen.findViewById(R.id.seekbar2)).getMax());
        assertEquals("ic_playnow", phone.name(((ImageButton) screen.findViewById(R.id.btn_play2)).getDrawable()));
    }

    @Test
    public void pushIsShownWithTheBundledLargeIcon() throws Exception {
        phone.push("News", "A new song");

        assertEquals(1, phone.notifications().size());
        Notification shown = phone.notifications().get(0);
        assertEquals("News", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap icon = ((BitmapDrawable) shown.getLargeIcon().loadDrawable(phone.app)).getBitmap();
        assertTrue(icon.sameAs(BitmapFactory.decodeResource(phone.app.getResources(), R.drawable.ic_stat_onesignal_default)));
        String logged = ShadowLog.getLogsForTag("OneSignalExample").get(0).msg;
        // The id is the last space-separated word of the first message logged under that tag. It
        // must name the same notification that the manager holds.
        int id = Integer.parseInt(logged.substring(logged.lastIndexOf(' ') + 1));
        assertEquals(shown, shadowOf((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id));
    }
}
