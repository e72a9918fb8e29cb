/*
 * Drives the clip screen that the launcher opens through Phone, then checks its audio player,
 * video view, buttons, timer, notifications and dialogs. Each test starts from the screen that
 * launch builds. Taps and drags go through Phone, so the main looper runs and stack changes are
 * applied before the asserts. The private player is read by reflection, and each button's state is
 * checked by the name of the drawable resource it shows.
 */
package com.draravo.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * The clip lasts 60000 ms, so the timer ends at 01:00 and the seek bar's maximum is 60000.
     * Other sources report 30000 ms.
     */
    private final Phone phone = new Phone(60000, 30000);
    private MusicActivity screen;
    private MediaPlayer audio;
    private VideoView video;
    private SeekBar seekbar;

    @Before
    public void launch() {
        screen = (MusicActivity) phone.launch();
        // mediaPlayer is a private field of the screen, so it is read by reflection, and only
        // after launch has built the screen.
        audio = ReflectionHelpers.getField(screen, "mediaPlayer");
        video = screen.findViewById(R.id.simpleVideoView2);
        seekbar = screen.findViewById(R.id.seekbar2);
    }

    private String image(int id) {
        return phone.name(((ImageView) screen.findViewById(id)).getDrawable());
    }

    private int videoState() {
        return shadowOf(video).getCurrentVideoState();
    }

    private NotificationManager notifications() {
        return (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Two back presses with no looper time between them fall inside the double-press window, so
     * the second one opens the exit dialog.
     */
    private Dialog openExitDialog() {
        screen.onBackPressed();
        screen.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playPausesAndPlaysAgainFromZeroAfterStop() {
        phone.tap("btn_play2");
        assertTrue(audio.isPlaying());
        assertEquals(ShadowVideoView.START, videoState());
        assertEquals("ic_pause", image(R.id.btn_play2));
        assertEquals("eq_on", image(R.id.equalizer2));

        phone.idle(3000);
        phone.tap("btn_play2");
        assertFalse(audio.isPlaying());
        assertEquals(ShadowVideoView.PAUSE, videoState());
        assertEquals("ic_playnow", image(R.id.btn_play2));
        assertEquals("eq_pause", image(R.id.equalizer2));
        // The video is paused at the 3000 ms that ran. A later play resumes from there, but stop
        // then play must start both players again from zero.
        assertEquals(3000, video.getCurrentPosition());

        phone.tap("btn_play2");
        assertEquals(3000, audio.getCurrentPosition());
        phone.tap("btn_stop2");
        phone.tap("btn_play2");
        assertTrue(audio.isPlaying());
        assertEquals(0, audio.getCurrentPosition());
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void stopRewindsBothPlayersAndShowsTheStillsOnlyAfterAPlay() {
        // A stop with nothing played leaves eq_pause. A stop after a play in video mode shows
        // eq_off, shows the still vid1 and hides the video view.
        phone.tap("btn_stop2");
        assertEquals("eq_pause", image(R.id.equalizer2));

        phone.tap("btn_vigor");
        phone.idle(2000);
        phone.tap("btn_stop2");
        assertFalse(audio.isPlaying());
        assertEquals(0, audio.getCurrentPosition());
        assertEquals(ShadowVideoView.PAUSE, videoState());
        assertEquals(0, video.getCurrentPosition());
        assertEquals("eq_off", image(R.id.equalizer2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vid1).getVisibility());
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void forwardAndRewindJumpFiveSecondsOnlyInsideTheClip() {
        phone.tap("btn_play2");
        phone.idle(1000);
        phone.tap("btn_rewind2");
        assertEquals(1000, audio.getCurrentPosition());

        phone.tap("btn_forward2");
        int jumped = audio.getCurrentPosition();
        // Forward adds 5000 to about 1000 and is checked within 100 ms. The video must follow to
        // the same position.
        assertEquals(6000, jumped, 100);
        assertEquals(jumped, video.getCurrentPosition());
        phone.tap("btn_rewind2");
        assertEquals(jumped - 5000, audio.getCurrentPosition());
        assertEquals(jumped - 5000, video.getCurrentPosition());

        // Dragging to 56000 of a 60000 ms clip leaves less than 5000 ms, so forward is expected to
        // leave the position where it is.
        phone.drag(seekbar, 56000);
        phone.idle(100);
        int end = audio.getCurrentPosition();
        phone.tap("btn_forward2");
        assertEquals(end, audio.getCurrentPosition());
    }

    @Test
    public void muteSilencesTheAudioAndUnmuteRestoresIt() {
        phone.tap("btn_mute2");
        assertEquals(0f, shadowOf(audio).getLeftVolume(), 0f);
        assertEquals("ic_mute", image(R.id.btn_mute2));
        phone.tap("btn_mute2");
        assertEquals(1f, shadowOf(audio).getLeftVolume(), 0f);
        assertEquals("ic_unmute", image(R.id.btn_mute2));
    }

    @Test
    public void videoModeShowsThePlayingVideoAtTheAudiosPositionUntilTheScreenResumes() {
        phone.tap("btn_play2");
        phone.idle(2000);
        phone.tap("btn_play2");
        phone.tap("btn_vigor");
        assertEquals(View.GONE, screen.findViewById(R.id.vid1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vid2).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        // Switching to video mode while paused starts the audio again. The video starts at the
        // audio's 2000 ms.
        assertTrue(audio.isPlaying());
        assertEquals("ic_pause", image(R.id.btn_play2));
        assertEquals(2000, video.getCurrentPosition());
        assertEquals("android.resource://com.draravo.de/" + R.raw.vid, shadowOf(video).getVideoURIString());

        // Pausing and resuming the controller directly bypasses Phone. On resume the stills return
        // and the video view is hidden.
        phone.stack.peek().pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vid1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vid2).getVisibility());
        assertEquals(View.GONE, video.getVisibility());
    }

    @Test
    public void userDragSeeksBothPlayersButTimerUpdatesDoNot() {
        phone.tap("btn_play2");
        phone.drag(seekbar, 30000);
        assertEquals(30000, audio.getCurrentPosition());
        assertEquals(30000, video.getCurrentPosition());
        // Only the user's drag seeks both players. After 500 ms the audio has moved on to 30500,
        // but the video stays at 30000, so timer updates of the bar do not seek it.
        phone.idle(500);
        assertEquals(30500, audio.getCurrentPosition());
        assertEquals(30000, video.getCurrentPosition());
    }

    @Test
    public void timerFollowsTheAudioAndRestartsAStoppedVideoAtItsPosition() {
        phone.tap("btn_play2");
        phone.idle(2500);
        assertEquals("00:02 / 01:00", ((TextView) screen.findViewById(R.id.textTimer2)).getText().toString());
        assertEquals(audio.getCurrentPosition(), seekbar.getProgress(), 100);

        // The video is stopped outside the screen's controls. Within one 100 ms step it must start
        // again at the seek bar's position.
        video.stopPlayback();
        phone.idle(100);
        assertEquals(ShadowVideoView.START, videoState());
        assertEquals(seekbar.getProgress(), video.getCurrentPosition());
    }

    @Test
    public void minimizePostsTheNotificationThatReopensTheScreen() throws Exception {
        phone.tap("btn_minimiz");
        assertTrue(phone.background);
        // Notification 234 on channel my_channel_01 is the one posted when the screen leaves the
        // foreground.
        Notification back = shadowOf(notifications()).getNotification(234);
        assertEquals("my_channel_01", back.getChannelId());
        assertEquals(screen.getString(R.string.app_name), back.extras.getCharSequence(Notification.EXTRA_TITLE));

        // The content intent starts the app's activity again. idle lets Phone's settle bring the
        // task to the front and clear background.
        back.contentIntent.send();
        phone.idle(0);
        assertFalse(phone.background);
        assertTrue(phone.top() instanceof MusicActivity);
    }

    @Test
    public void anyOtherPausePostsTheNotificationAndDestroyClearsIt() {
        // Calls on the controller bypass Phone's settle. Pause alone posts notification 234, and
        // destroy removes every notification.
        phone.stack.peek().pause();
        assertTrue(shadowOf(notifications()).getNotification(234) != null);
        phone.stack.peek().stop().destroy();
        assertTrue(phone.notifications().isEmpty());
    }

    @Test
    public void ratingDialogOpensOnce12SecondsAfterTheFirstPlayAndNotNowClosesIt() {
        phone.tap("btn_play2");
        // After 11900 ms no dialog exists yet. The next 100 ms reach the 12000 ms mark, where the
        // rating dialog opens.
        phone.idle(11900);
        assertNull(ShadowDialog.getLatestDialog());
        phone.idle(100);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        phone.tap("btn_notnowrate");
        assertFalse(rating.isShowing());

        phone.tap("btn_play2");
        phone.tap("btn_play2");
        // Playing again and waiting past 12000 ms must not open a second dialog. assertSame shows
        // that the latest dialog is still the first one.
        phone.idle(13000);
        assertSame(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateNowOpensTheWebPageWhenNoStoreAnswers() {
        // With checkActivities on, starting an intent that nothing resolves throws. Only the web
        // address is given a resolving activity, so the rate button must end up starting that
        // address.
        shadowOf(phone.app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.draravo.de")), browser);
        phone.tap("btn_play2");
        phone.idle(12000);
        phone.tap("btn_ratenow");
        assertEquals(1, phone.outside.size());
        assertEquals("http", phone.outside.get(0).getData().getScheme());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithin2500msOpensTheExitDialog() {
        // The first back press only shows the toast. After 2600 ms, which is past the 2500 ms
        // window, a single press starts the count again.
        screen.onBackPressed();
        assertEquals("اضغط مرة اخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        phone.idle(2600);
        screen.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        screen.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(phone.find("btn_exit", 0) != null);
    }

    @Test
    public void exitDialogMinimisePlaysOnInTheBackground() {
        phone.tap("btn_vigor");
        phone.tap("btn_play2");
        Dialog exit = openExitDialog();
        // Minimise keeps the audio playing, leaves video mode, moves the task to the back, posts
        // notification 234 and closes the dialog.
        phone.tap("btn_minimise");
        assertTrue(audio.isPlaying());
        assertEquals("ic_pause", image(R.id.btn_play2));
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(phone.background);
        assertTrue(shadowOf(notifications()).getNotification(234) != null);
        assertFalse(exit.isShowing());
    }

    @Test
    public void exitDialogExitFinishesFreesThePlayerAndPostsNoMoreNotifications() {
        phone.tap("btn_play2");
        Dialog exit = openExitDialog();
        phone.tap("btn_exit");
        // Exit finishes the screen, so settle destroys it and the stack empties. The player is
        // released to END, and the timer runnable is removed from its handler.
        assertTrue(phone.stack.isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        Handler timer = ReflectionHelpers.getField(screen, "myHandler");
        assertFalse(timer.hasCallbacks(ReflectionHelpers.getField(screen, "UpdateSongTime")));
        // Once the screen has exited, addNotification posts nothing. A further 13000 ms opens no
        // rating dialog, so the exit dialog stays the latest one.
        screen.addNotification();
        assertTrue(phone.notifications().isEmpty());
        phone.idle(13000);
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitDialogRateOpensTheStorePage() {
        Dialog exit = openExitDialog();
        phone.tap("btn_ratez");
        assertEquals("market://details?id=com.draravo.de", phone.outside.get(0).getDataString());
        assertFalse(exit.isShowing());
    }

    @Test
    public void exitDialogHomeResetsAndOpensThePlaylist() {
        phone.tap("btn_play2");
        phone.idle(2000);
        openExitDialog();
        phone.tap("btn_home");
        assertResetAndPlaylistOpened();
    }

    @Test
    public void playlistButtonResetsAndOpensThePlaylist() {
        phone.tap("btn_play2");
        phone.idle(2000);
        phone.tap("btn_vigo2");
        assertResetAndPlaylistOpened();
    }

    /**
     * Shared by the home and playlist paths. Both players are stopped at zero, the splash screen
     * is on top and no notification remains.
     */
    private void assertResetAndPlaylistOpened() {
        assertFalse(audio.isPlaying());
        assertEquals(0, audio.getCurrentPosition());
        assertEquals(0, video.getCurrentPosition());
        assertEquals("eq_off", image(R.id.equalizer2));
        assertTrue(phone.top() instanceof SplashActivity);
        assertTrue(phone.notifications().isEmpty());
    }
}
