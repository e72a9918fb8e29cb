package com.draravo.de;

import android.app.Notification;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher in Robolectric, lets it run, then does the steps of -Dtaps,
 * printing the screen after each: a view's id name (name@N for the N-th of that id), back,
 * wait:MS, seek:NAME:MS (a user's drag of that seek bar), notification (tap the first one that
 * opens something) and push:TITLE:MESSAGE (an incoming push).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone(20000, 30000);
        phone.launch();
        phone.idle(3000);
        phone.print();
        for (String step : System.getProperty("taps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String[] part = step.split("[:@]");
            if (step.equals("back")) {
                phone.top().onBackPressed();
            } else if (part[0].equals("wait")) {
                phone.idle(Long.parseLong(part[1]));
            } else if (part[0].equals("seek")) {
                phone.drag((SeekBar) phone.find(part[1], 0), Integer.parseInt(part[2]));
            } else if (part[0].equals("push")) {
                phone.push(part[1], part[2]);
            } else if (step.equals("notification")) {
                for (Notification shown : phone.notifications()) {
                    if (shown.contentIntent != null) {
                        shown.contentIntent.send();
                        break;
                    }
                }
            } else {
                phone.find(part[0], part.length > 1 ? Integer.parseInt(part[1]) : 0).performClick();
            }
            phone.idle(300);
            phone.print();
        }
    }
}
