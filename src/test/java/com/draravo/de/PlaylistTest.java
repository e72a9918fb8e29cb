/*
 * Checks the playlist path: the splash screen fetching the song list, the cache file behind it,
 * and the player screen's rows, buttons, modes and lifecycle. A JDK HttpServer in this JVM answers
 * the app's playlist address. Each test sets status and body before opening the list, so one
 * server gives success, error and empty replies. Phone runs the looper and applies stack changes.
 * Rows are found by view id name and by their order on screen, and the selected row is read from
 * the names of their icon backgrounds.
 */
package com.draravo.de;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Three rows in index order. This exact string is what the splash is expected to pass on in
     * the json extra and to write to the cache.
     */
    private static final String SONGS = "[{\"H_index\":0,\"H_name\":\"One\",\"H_url\":\"a.mp3\"},"
            + "{\"H_index\":1,\"H_name\":\"Two\",\"H_url\":\"b.mp3\"},{\"H_index\":2,\"H_name\":\"Three\",\"H_url\":\"c.mp3\"}]";
    private final Phone phone = new Phone(60000, 30000);
    private HttpServer server;
    /**
     * The handler reads status and body on each request, so a test can change the reply between
     * fetches.
     */
    private int status = 200;
    private String body = SONGS;

    /** Serves the playlist's address from this JVM with the reply the test sets. */
    @Before
    public void serve() throws IOException {
        URL url = new URL(phone.app.getString(R.string.app_url));
        // The server binds to the host and port of the app's own app_url string, so the fetch
        // reaches it without a real network.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] bytes = body.getBytes(UTF_8);
            // A length of -1 tells HttpServer that no body follows. This way an empty body is sent
            // as an empty reply rather than in chunked form.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    private MusicPlayer openPlaylist() {
        phone.launch();
        phone.tap("btn_vigo2");
        // The 2100 ms cover the splash's 2000 ms wait before the player opens. The method returns
        // null when the player did not open.
        phone.idle(2100);
        return phone.top() instanceof MusicPlayer ? (MusicPlayer) phone.top() : null;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // find is asked for ever higher indexes until it returns null, so only rows that are shown
        // are listed.
        for (int row = 0; phone.find("titleSong1", row) != null; row++) {
            titles.add(((TextView) phone.find("titleSong1", row)).getText().toString());
        }
        return titles;
    }

    private int selectedRow() {
        List<String> icons = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            icons.add(phone.name(phone.find("icSong1", row).getBackground()));
        }
        // Exactly two of the three rows must show ic_playi. The row with ic_playt is the selected
        // one, and indexOf gives -1 when no row has it.
        assertEquals(2, icons.stream().filter("ic_playi"::equals).count());
        return icons.indexOf("ic_playt");
    }

    private MediaPlayer audio() {
        return ReflectionHelpers.getField(phone.top(), "mediaPlayer");
    }

    private void assertPlaying(String track) {
        // The expected source is the audio base address followed by the row's file name from
        // SONGS.
        assertEquals(DataSource.toDataSource("https://tracks.example/audio/" + track), shadowOf(audio()).getDataSource());
        assertTrue(audio().isPlaying());
    }

    private String image(int id) {
        return phone.name(((ImageView) phone.top().findViewById(id)).getDrawable());
    }

    @Test
    public void splashDownloadsThePlaylistTwoSecondsAfterOpeningAndCachesIt() throws IOException {
        phone.launch();
        phone.tap("btn_vigo2");
        // At 1900 ms the splash is still on top. The next 100 ms cross the 2000 ms mark.
        phone.idle(1900);
        assertTrue(phone.top() instanceof SplashActivity);
        phone.idle(100);
        assertTrue(phone.top() instanceof MusicPlayer);
        assertEquals(SONGS, phone.top().getIntent().getStringExtra("json"));
        assertEquals(SONGS, new String(Files.readAllBytes(new File(phone.app.getFilesDir(), "Music.json").toPath()), UTF_8));
        // Two entries, the clip screen and the player, mean the splash finished itself after it
        // opened the player.
        assertEquals(2, phone.stack.size());
    }

    @Test
    public void theCacheServesWhenTheReplyIsNot200OrTheNetworkIsDown() throws IOException {
        // A cache file written in advance must be used both when the server answers 500 and when
        // no active network is reported.
        Files.write(new File(phone.app.getFilesDir(), "Music.json").toPath(), SONGS.getBytes(UTF_8));
        status = 500;
        body = "[]";
        openPlaylist();
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());

        status = 200;
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openPlaylist();
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());
    }

    @Test
    public void withoutACacheAFailedEmptyOrOfflineFetchShowsTheToastAndOpensNothing() {
        status = 500;
        assertNoSongs();

        status = 200;
        body = "";
        assertNoSongs();

        // The cache file is deleted, so the stopped-server case runs without one.
        new File(phone.app.getFilesDir(), "Music.json").delete();
        server.stop(0);
        assertNoSongs();

        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNoSongs();
    }

    private void assertNoSongs() {
        // The toast is reset so that the toast checked below comes only from this attempt. The
        // clip screen must stay on top.
        ShadowToast.reset();
        assertNull(openPlaylist());
        assertEquals("لا توجد اغاني حاول الاتصال بالانترنت..", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof MusicActivity);
    }

    @Test
    public void tappingARowsIconHeartOrTitleSelectsAndPlaysItAndTappingItAgainPlaysOn() {
        openPlaylist();
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());
        String[] parts = {"icSong1", "icFav1", "titleSong1"};
        String[] tracks = {"a.mp3", "b.mp3", "c.mp3"};
        for (int row = 0; row < 3; row++) {
            // Row 0 is tapped on its icon, row 1 on its heart and row 2 on its title, so each part
            // is shown to select and play its row.
            phone.find(parts[row], row).performClick();
            phone.idle(100);
            assertEquals(row, selectedRow());
            assertPlaying(tracks[row]);
        }
        // Track sources report 30000 ms, so the timer ends at 00:30 and the seek bar's maximum is
        // 30000.
        assertEquals("00:00 / 00:30", ((TextView) phone.top().findViewById(R.id.textTimer)).getText().toString());
        assertEquals(30000, ((SeekBar) phone.top().findViewById(R.id.seekbar)).getMax());
        assertEquals("ic_pause", image(R.id.btn_play));
        assertEquals("eq_on", image(R.id.equalizer));
        assertEquals("ic_unmute", image(R.id.btn_mute));

        phone.idle(2000);
        // Tapping the row that is already playing keeps the position past the 2000 ms that ran,
        // instead of restarting the track.
        phone.find("titleSong1", 2).performClick();
        phone.idle(100);
        assertEquals(2, selectedRow());
        assertTrue(audio().getCurrentPosition() >= 2000);
    }

    @Test
    public void playStartsTheFirstRowThenPausesResumesAndRestartsAfterStop() {
        openPlaylist();
        phone.tap("btn_play");
        phone.idle(100);
        assertEquals(0, selectedRow());
        assertPlaying("a.mp3");

        phone.idle(2000);
        phone.tap("btn_play");
        assertFalse(audio().isPlaying());
        assertEquals("ic_playnow", image(R.id.btn_play));
        assertEquals("eq_pause", image(R.id.equalizer));
        int paused = audio().getCurrentPosition();
        phone.tap("btn_play");
        assertTrue(audio().isPlaying());
        assertEquals(paused, audio().getCurrentPosition());

        phone.tap("btn_stop");
        phone.tap("btn_play");
        assertTrue(audio().isPlaying());
        assertEquals(0, audio().getCurrentPosition());
    }

    @Test
    public void stopPausesAndRewinds() {
        openPlaylist();
        phone.tap("btn_play");
        phone.idle(2000);
        phone.tap("btn_stop");
        assertFalse(audio().isPlaying());
        assertEquals(0, audio().getCurrentPosition());
        assertEquals("ic_playnow", image(R.id.btn_play));
        assertEquals("eq_off", image(R.id.equalizer));
    }

    @Test
    public void nextWrapsToTheFirstRowAndPreviousStopsThere() {
        openPlaylist();
        phone.find("titleSong1", 2).performClick();
        phone.idle(100);
        phone.tap("btn_forward");
        phone.idle(100);
        assertEquals(0, selectedRow());
        assertPlaying("a.mp3");
        phone.tap("btn_rewind");
        phone.idle(100);
        assertEquals(0, selectedRow());

        phone.tap("btn_forward");
        phone.idle(100);
        phone.tap("btn_rewind");
        phone.idle(100);
        assertEquals(0, selectedRow());
        assertPlaying("a.mp3");
    }

    @Test
    public void endOfTrackPlaysTheNextTheSameOrARandomRowAsTheModeSays() {
        openPlaylist();
        phone.find("titleSong1", 2).performClick();
        // 30200 ms run row 2's 30000 ms track to its end. In the default mode, the row after the
        // last one is row 0.
        phone.idle(30200);
        assertEquals(0, selectedRow());
        assertPlaying("a.mp3");

        // Each tap moves the mode on: repeat one, then random, then back to repeat all. Each
        // change shows its own toast.
        phone.tap("btn_random");
        assertEquals("ic_repeat_one", image(R.id.btn_random));
        assertEquals("تم تفعيل وضع إعادة هذه الأغنية أوتوماتيكياً", ShadowToast.getTextOfLatestToast());
        phone.idle(30000);
        assertEquals(0, selectedRow());
        assertPlaying("a.mp3");
        // A position under 1000 ms shows that the same track started again from its beginning.
        assertTrue(audio().getCurrentPosition() < 1000);

        phone.tap("btn_random");
        assertEquals("ic_random", image(R.id.btn_random));
        assertEquals("تم تفعيل وضع الإنتقال العشوائي بين الأغاني", ShadowToast.getTextOfLatestToast());
        phone.idle(30000);
        // In random mode any row may follow, so the test only checks that some row is selected and
        // playing.
        assertTrue(selectedRow() >= 0);
        assertTrue(audio().isPlaying());
        assertTrue(audio().getCurrentPosition() < 1000);

        phone.tap("btn_random");
        assertEquals("ic_repeat_all", image(R.id.btn_random));
        assertEquals("تم الرجوع إلي وضع الإنتقال العادي بين الأغاني", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void muteLastsUntilTheNextTrackIsPrepared() {
        openPlaylist();
        phone.tap("btn_play");
        phone.idle(100);
        phone.tap("btn_mute");
        assertEquals(0f, shadowOf(audio()).getLeftVolume(), 0f);
        assertEquals("ic_mute", image(R.id.btn_mute));
        phone.tap("btn_mute");
        assertEquals(1f, shadowOf(audio()).getLeftVolume(), 0f);
        assertEquals("ic_unmute", image(R.id.btn_mute));

        phone.tap("btn_mute");
        // A mute set just before forward is dropped once the next track is prepared, so the volume
        // is back at 1.
        phone.tap("btn_forward");
        phone.idle(100);
        assertEquals(1f, shadowOf(audio()).getLeftVolume(), 0f);
        assertEquals("ic_unmute", image(R.id.btn_mute));
    }

    @Test
    public void draggingHoldsTheThumbAndReleasingSeeksThereAndPlaysOn() {
        openPlaylist();
        phone.tap("btn_play");
        phone.idle(100);
        SeekBar bar = phone.top().findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The drag is driven by hand without a release, to check that 500 ms of timer updates
        // leave the thumb at 20000.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(20000);
        drag.onProgressChanged(bar, 20000, true);
        phone.idle(500);
        assertEquals(20000, bar.getProgress());

        // Only the release seeks the audio to 20000, and playback goes on.
        drag.onStopTrackingTouch(bar);
        phone.idle(0);
        assertEquals(20000, audio().getCurrentPosition());
        assertTrue(audio().isPlaying());
    }

    @Test
    public void timerShowsThePositionAndBufferingMovesTheSecondaryProgress() {
        openPlaylist();
        phone.tap("btn_play");
        phone.idle(2100);
        assertEquals("00:02 / 00:30", ((TextView) phone.top().findViewById(R.id.textTimer)).getText().toString());

        // The listener is taken from MediaPlayer's private field and called with 40. For the 30000
        // ms track this gives a secondary progress of 12000.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(audio(), "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(audio(), 40);
        assertEquals(12000, ((SeekBar) phone.top().findViewById(R.id.seekbar)).getSecondaryProgress());
    }

    @Test
    public void minimizeMovesTheTaskBackAndPlaybackGoesOn() {
        openPlaylist();
        phone.tap("btn_play");
        phone.idle(100);
        // btn_minimez moves the task to the back, and playback must go on through the 1000 ms that
        // follow.
        phone.tap("btn_minimez");
        assertTrue(phone.background);
        phone.idle(1000);
        assertTrue(audio().isPlaying());
    }

    @Test
    public void aRecreatedScreenShowsTheSameListAndOneGivenNoListOpensEmpty() {
        MusicPlayer first = openPlaylist();
        // Recreating the controller gives a new activity instance, which must still show the three
        // titles.
        phone.stack.peek().recreate();
        phone.idle(100);
        assertTrue(phone.top() != first);
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());

        // A player built without the list extra is reached through getInstance, and its adapter
        // must have no items.
        Robolectric.buildActivity(MusicPlayer.class).setup();
        assertEquals(0, ((RecyclerView) MusicPlayer.getInstance().findViewById(R.id.playlist1)).getAdapter().getItemCount());
    }

    @Test
    public void backClosesThePlayerAndFreesItsPlayerAndTimer() {
        MusicPlayer player = openPlaylist();
        phone.tap("btn_play");
        phone.idle(100);
        MediaPlayer audio = audio();
        // Back finishes the player, and settle destroys it. The clip screen is on top again, the
        // player is released to END and the timer runnable is gone from its handler.
        player.onBackPressed();
        phone.idle(100);
        assertTrue(phone.top() instanceof MusicActivity);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
        Handler timer = ReflectionHelpers.getField(player, "myHandler");
        assertFalse(timer.hasCallbacks(ReflectionHelpers.getField(player, "UpdateSongTime")));
    }
}
