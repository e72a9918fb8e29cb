package com.draravo.de;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of running the app in Robolectric as a phone would: it gives the media decoder
 * that the JVM lacks a duration for each source, starts the manifest's launcher activity, moves
 * the activity stack as startActivity, finish and moveTaskToBack ask, lets the main looper run,
 * taps views, and prints what the screen shows.
 */
public class Phone {
    private static final String CLIP = "android.resource://com.draravo.de/" + R.raw.vid;
    public final Application app = RuntimeEnvironment.getApplication();
    public final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Started intents that no activity of the app answers, such as the store page. */
    public final List<Intent> outside = new ArrayList<>();
    /** True while the task is moved to the back, as after the home button. */
    public boolean background;
    /** Background tasks under way, each on a thread of its own. */
    private final AtomicInteger working = new AtomicInteger();

    public Phone(int clipMs, int trackMs) {
        DataSource clip = DataSource.toDataSource(CLIP);
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(source.equals(clip) ? clipMs : trackMs, 0));
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            working.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    working.decrementAndGet();
                }
            }).start();
        });
    }

    /** Starts the activity that the manifest gives the launcher, as the home screen does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        open(main.setClassName(info.packageName, info.name));
        idle(0);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> below = background ? null : stack.peek();
        if (below != null) {
            below.pause();
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null) {
            below.stop();
        }
        background = false;
    }

    /** Applies what the app asked of the stack: started activities, finishes, moving to the back. */
    private void settle() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
            } else {
                outside.add(next);
            }
        }
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                boolean shown = controller == stack.peek() && !background;
                if (shown) {
                    controller.pause().stop();
                }
                controller.destroy();
                it.remove();
                if (shown && !stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
        }
        if (!background && top() != null && shadowOf(top()).isTaskMovedToBack()) {
            ReflectionHelpers.setField(shadowOf(top()), "isTaskMovedToBack", false);
            stack.peek().pause().stop();
            background = true;
        }
    }

    /** Lets the main looper's clock run ms, waiting for background work as it goes. */
    public void idle(long ms) {
        long step = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - step)));
            while (working.get() > 0) {
                Thread.yield();
            }
            shadowOf(Looper.getMainLooper()).idle();
            settle();
            step += 100;
        } while (step < ms);
    }

    /** The n-th shown view with that id name, in the open dialog first, then on the screen. */
    public View find(String name, int n) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), id, found);
        }
        collect(top().getWindow().getDecorView(), id, found);
        return found.size() > n ? found.get(n) : null;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    public void tap(String name) {
        find(name, 0).performClick();
        idle(0);
    }

    /** A user's drag of a seek bar to a position: touch, move, release. */
    public void drag(SeekBar bar, int position) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(position);
        listener.onProgressChanged(bar, position, true);
        listener.onStopTrackingTouch(bar);
        idle(0);
    }

    /** A push arriving: handed to the service that the manifest registers for the push action. */
    public void push(String title, String message) throws ClassNotFoundException {
        Intent push = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("message", message);
        String service = app.getPackageManager().resolveService(push, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), push)
                .create().startCommand(0, 1).destroy();
    }

    public List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** The name of the app's resource a drawable was made from, or "" for none. */
    public String name(Drawable drawable) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id >>> 24 == 0x7f ? app.getResources().getResourceEntryName(id) : "";
    }

    /** Prints the screen's shown views that carry something to read, then toasts and notifications. */
    public void print() {
        if (top() == null || background) {
            System.out.println("== home screen");
        } else {
            System.out.println("== " + top().getClass().getSimpleName());
            describe(top().getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("-- dialog");
                describe(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        for (Notification n : notifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        for (Intent intent : outside) {
            System.out.println("opened outside: " + intent.getData());
        }
    }

    private void describe(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && !name(((ImageView) view).getDrawable()).isEmpty()) {
            line += " " + name(((ImageView) view).getDrawable());
        }
        if (view instanceof ImageView && !name(view.getBackground()).isEmpty()) {
            line += " " + name(view.getBackground());
        }
        if (view instanceof SeekBar) {
            line += " " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
        }
        if (view instanceof VideoView) {
            line += ((VideoView) view).isPlaying() ? " video playing" : " video still";
        }
        if (!line.isEmpty()) {
            String id = view.getId() > 0 ? app.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  " + id + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
