/*
 * Plays a playlist parsed from a JSON extra, with transport buttons, a seek bar and a timer label.
 * Selecting a row never starts audio directly: changeSelectedSong updates the adapter's selection
 * and marks rows for rebinding, and the adapter's bind calls back through the static instance into
 * MusicRun. MusicRun resets the single MediaPlayer and prepares the track asynchronously. When a
 * track completes, the next row is chosen by the mode in randomplay: in order, repeat one, or
 * random. A Handler loop refreshes the timer and seek bar every 100 ms, while the button tags
 * carry playing and muted state between handlers.
 */
package com.draravo.de;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MusicPlayer extends Activity {
    private MusicAdapter MyAdapter;
    private RecyclerView recyclerMusic;
    private MediaPlayer mediaPlayer;
    /**
     * True from a user drag on the seek bar until its release, so the timer loop does not
     * overwrite the thumb being dragged.
     */
    private boolean userSeeking;
    private Handler myHandler = new Handler();
    private SeekBar seekbar;
    private ImageButton PlayNow, Btn_mute,Btn_random;
    /**
     * currentIndex mirrors the adapter's selected row and is re-read from it before each move;
     * randomplay is 0 for in-order playback, 1 for repeating the current track and 2 for a random
     * pick.
     */
    private int currentIndex = -1, randomplay = 0;

     private GifImageView gifimg;
    private TextView TextTimer;
    /**
     * Track length and playback position in milliseconds, kept as doubles and cast for the seek
     * bar and the timer text.
     */
    private double finalTime = 0;
    private double startTime = 0;
    private List<DataMusic> musicList = new ArrayList<DataMusic>();
     private InterstitialAd mInterstitialAd;
    /**
     * Set in onCreate so the adapter can reach this activity's MusicRun; it stays null until the
     * first onCreate runs.
     */
    private static MusicPlayer instance = null;
    private int forwardTime = 5000;
    /**
     * IsStop is 1 after stop was pressed, which tells play to restart from the beginning instead
     * of resuming.
     */
    private int backwardTime = 5000, IsStop = 0, begolez = 0;

    public static MusicPlayer getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        instance = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



         AdView mBannerad = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        mBannerad.loadAd(adRequest);
        mInterstitialAd.loadAd(adRequest);



        String json = null;
        // A recreated activity reads the JSON back from the state written in onSaveInstanceState;
        // a fresh start takes it from the launching intent's "json" extra.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                json = null;
            } else {
                json = extras.getString("json");
            }
        } else {
            json = (String) savedInstanceState.getSerializable("json");
        }
        // A JSON error ends parsing silently; rows already added stay, so the list may be partial
        // or empty. No JSON at all gives an empty list.
        try {
            musicList.clear();
            JSONArray musicArray = json == null ? new JSONArray() : new JSONArray(json);
            for (int i = 0; i < musicArray.length(); i++) {
                JSONObject musicJson = musicArray.getJSONObject(i);
                DataMusic informationmusic = new DataMusic();
                // Each element must carry the keys H_index, H_name and H_url.
                informationmusic.MusicIndex = musicJson.getInt("H_index");
                informationmusic.MusicName = musicJson.getString("H_name");
                informationmusic.MusicUrl = musicJson.getString("H_url");
                musicList.add(informationmusic);
            }
        } catch (JSONException e) {   }

        recyclerMusic = findViewById(R.id.playlist1);
        MyAdapter = new MusicAdapter(this, musicList);
        recyclerMusic.setAdapter(MyAdapter);
        // A one-column grid lays the rows out as a single vertical list.
        recyclerMusic.setLayoutManager(new GridLayoutManager(this, 1));
        PlayNow = findViewById(R.id.btn_play);
        // PlayNow's tag is true while playing; Btn_mute's tag is true while sound is on.
        PlayNow.setTag(false);
        Btn_mute = findViewById(R.id.btn_mute);
        Btn_mute.setTag(true);
        Btn_random = findViewById(R.id.btn_random);
        randomplay=0;
        gifimg = findViewById(R.id.equalizer);
        TextTimer = findViewById(R.id.textTimer);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setClickable(true);
        // Starts the refresh loop in UpdateSongTime, which runs even before any track is chosen
        // and stops only in onDestroy.
        myHandler.postDelayed(UpdateSongTime, 100);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user raise userSeeking; setProgress calls from the timer loop
                // arrive with fromUser false.
                if (mediaPlayer != null && fromUser) {
                   userSeeking = true;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    // Progress is in milliseconds because setMax takes the track duration, so it
                    // maps directly to seekTo. When playing, pause then start keeps playback going
                    // from the new position. Clearing IsStop makes a later play resume from the
                    // dragged spot rather than from zero.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    if ((Boolean) PlayNow.getTag()) {
                        mediaPlayer.pause();
                        mediaPlayer.start();
                    }
                }
                IsStop = 0;
                userSeeking = false;
            }
        });

    }

    /**
     * Loads and starts one track on the shared MediaPlayer; it is called from the adapter when a
     * row is newly selected, not by this class directly. Any exception while setting up the source
     * is printed and swallowed, leaving the controls as they were.
     */
    public void MusicRun(final String Music) {
        try {

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer != null) {
                // reset returns a reused player to the idle state that setDataSource requires, and
                // it also stops whatever track was playing.
                mediaPlayer.reset();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The track's MusicUrl is appended to a fixed base address to form the stream
            // location.
            mediaPlayer.setDataSource("https://tracks.example/audio/" + Music);
            seekbar.setSecondaryProgress(0);
            // Preparation runs in the background; playback begins only in onPrepared below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Converts the buffered percentage to milliseconds on the seek bar's scale,
                    // e.g. 40 percent of a 200000 ms track gives a secondary progress of 80000.
                    double ratio = percent / 100.0;
                    double bufferingLevel = mp.getDuration() * ratio;
                    seekbar.setSecondaryProgress((int) bufferingLevel);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Each new track starts unmuted at full volume with the pause icon shown,
                    // whatever the mute button showed before.
                    finalTime = mp.getDuration();
                    mp.setVolume(1, 1);
                    PlayNow.setTag(true);
                    PlayNow.setImageResource(R.drawable.ic_pause);
                    Btn_mute.setTag(true);
                    Btn_mute.setImageResource(R.drawable.ic_unmute);
                    gifimg.setImageResource(R.drawable.eq_on);
                    finalTime = mp.getDuration();
                    startTime = mp.getCurrentPosition();
                    seekbar.setMax((int) finalTime);
                    seekbar.setProgress((int) startTime);
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The selection is read back from the adapter because tapping a row in the
                    // list changes it without going through this class.
                    currentIndex = MyAdapter.getSelectedPosition();
                    switch(randomplay) {
                        case 0: // play the next song, wrapping to the first
                            // In-order mode wraps: with 3 tracks and row 2 finishing, 3 is not
                            // below 3, so row 0 is selected next.
                            if (currentIndex + 1 < musicList.size()) {

                                mp.reset();
                                changeSelectedSong(currentIndex + 1);
                            } else {

                                mp.reset();
                                changeSelectedSong(0);

                            }
                        break;
                        case 1: // repeat the current song

                            // Repeat mode replays the same prepared track in place, without
                            // rebinding any row.
                            mp.seekTo(0);
                            seekbar.setProgress(0);
                            mp.start();
                            break;
                        case 2: // play a random song
                            Random randomObj = new Random();
                            int min = 0;
                            int max = musicList.size() - 1;
                            // nextInt(max - min + 1) yields 0 to size - 1, e.g. 5 tracks give 0 to
                            // 4. The pick may be the row that just finished; it still restarts
                            // because setSelectedPosition clears the adapter's started marker.
                            int randomSongPosition = randomObj.nextInt((max - min) + 1) + min;
                            changeSelectedSong(randomSongPosition);
                           break;
                        }
                   }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Runnable UpdateSongTime = new Runnable() {
             @Override
            public void run() {
                 if (mediaPlayer!=null) {
                     startTime = mediaPlayer.getCurrentPosition();
                     // Splits milliseconds into minutes and leftover seconds: 125000 ms gives 2
                     // minutes and 125 - 120 = 5 seconds, shown as 02:05.
                     TextTimer.setText(String.format("%02d:%02d / %02d:%02d",
                             TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                             TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                                     TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)),
                             TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                             TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                     TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
                     if (!userSeeking) {
                         seekbar.setProgress((int) startTime);
                     }

                 }
                // Reposts itself even when no player exists, so the loop keeps running until
                // onDestroy removes it.
                myHandler.postDelayed(this, 100);
                }
            };
    private void changeSelectedSong(int selectedSongPosition) {
        // Marks the old and new rows for rebinding. When they rebind, the new selection is already
        // set, so the old row shows as unselected and the new row's bind calls MusicRun, because
        // setSelectedPosition cleared the adapter's started marker.
        MyAdapter.notifyItemChanged(MyAdapter.getSelectedPosition());
        currentIndex = selectedSongPosition;
        MyAdapter.setSelectedPosition(currentIndex);
        MyAdapter.notifyItemChanged(currentIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the launching intent's JSON so that a recreated activity rebuilds the same list.
        outState.putSerializable("json", getIntent().getStringExtra("json"));
    }

    @Override
    public void onDestroy() {
        // Stops the refresh loop first so it no longer reads from the player once it is released.
        myHandler.removeCallbacks(UpdateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    /**
     * Toggles between pause and play. An interstitial ad, if one is loaded, is shown first on
     * every press.
     */
    public void play(View view) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        if ((Boolean) PlayNow.getTag()) {
            if (mediaPlayer!=null) {
                mediaPlayer.pause();
            }
            gifimg.setImageResource(R.drawable.eq_pause);
            PlayNow.setImageResource(R.drawable.ic_playnow); // img.play
            PlayNow.setTag(false);
        } else {
            // After stop, playback restarts from zero rather than resuming.
            if (IsStop == 1) {
                seekbar.setProgress(0);
                if (mediaPlayer!=null) {
                    mediaPlayer.seekTo(0);
                    startTime = mediaPlayer.getCurrentPosition();
                }
                IsStop = 0;
            }
            if (mediaPlayer!=null) {
                // Resuming requires the player to report a duration above 1 ms.
                if (mediaPlayer.getDuration() > 1) {
                    PlayNow.setImageResource(R.drawable.ic_pause);//img.pause
                    PlayNow.setTag(true);
                    gifimg.setImageResource(R.drawable.eq_on);
                    if (mediaPlayer!=null) {
                        mediaPlayer.start();
                        finalTime = mediaPlayer.getDuration();
                        startTime = mediaPlayer.getCurrentPosition();
                    }
                }
            }else{
                // With no player yet, selecting row 0 is what starts the first track, through the
                // adapter's bind.
                changeSelectedSong(0);
            }
        }
    }
     public void minimez(View view) {
        moveTaskToBack(true);
    }


    /**
     * Pauses and rewinds to zero instead of stopping the player, so play can resume without
     * preparing again. The timer label here uses startTime as last recorded by the refresh loop.
     */
    public void stop(View view) {

        // Show an ad if one is ready. Otherwise, continue.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        seekbar.setProgress(0);
        PlayNow.setTag(false);
        PlayNow.setImageResource(R.drawable.ic_playnow);
        gifimg.setImageResource(R.drawable.eq_off);
        IsStop = 1;
        TextTimer.setText(String.format("%02d:%02d / %02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime)),
                TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
    }


    /**
     * Moves to the next row and wraps from the last row to row 0; with no selection (-1) it
     * selects row 0.
     */
    public void forward(View view) {
        currentIndex = MyAdapter.getSelectedPosition();
        if (currentIndex + 1 <= musicList.size() - 1) {
            changeSelectedSong(currentIndex + 1);
        } else {
            changeSelectedSong(0);

        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }
    public void randomPlay (View view ){
        // Each press advances the mode from 0 to 1 to 2 and back to 0, updating the icon and
        // showing a toast. The new mode takes effect at the next track completion.
        switch(randomplay) {
            case 0:
                Btn_random.setImageResource(R.drawable.ic_repeat_one);
                randomplay = 1;
                Toast.makeText(MusicPlayer.this,"تم تفعيل وضع إعادة هذه الأغنية أوتوماتيكياً",Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Btn_random.setImageResource(R.drawable.ic_random);
                randomplay = 2;
                Toast.makeText(MusicPlayer.this,"تم تفعيل وضع الإنتقال العشوائي بين الأغاني",Toast.LENGTH_SHORT).show();

                break;
            case 2:
                Btn_random.setImageResource(R.drawable.ic_repeat_all);
                Toast.makeText(MusicPlayer.this,"تم الرجوع إلي وضع الإنتقال العادي بين الأغاني",Toast.LENGTH_SHORT).show();
                randomplay = 0;
                break;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    public void rewind(View view) {
        currentIndex = MyAdapter.getSelectedPosition();
        // At row 0, or with no selection, nothing changes; there is no wrap to the last row.
        if (currentIndex > 0) {
            changeSelectedSong(currentIndex - 1);
        }

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }
    /**
     * Btn_mute's tag flips only while a player exists, and onPrepared resets it to sound on for
     * each new track.
     */
    public void muteUnmute(View view) {

        if (mediaPlayer != null) {
            if ((Boolean) Btn_mute.getTag()) {
                mediaPlayer.setVolume(0,0);
                Btn_mute.setImageResource(R.drawable.ic_mute);
                Btn_mute.setTag(false);
            } else {
                mediaPlayer.setVolume(1,1);
                Btn_mute.setImageResource(R.drawable.ic_unmute);
                Btn_mute.setTag(true);
            }
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }
}
