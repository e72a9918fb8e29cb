/*
 * Plays one bundled raw resource as two streams kept in step: a looping MediaPlayer gives the
 * sound, and a muted VideoView shows the picture and is repeatedly seeked to the audio position.
 * onCreate builds both players and starts UpdateSongTime, a 100 ms handler loop that refreshes the
 * timer text and seek bar and restarts the video whenever audio plays without it. The public
 * View-taking handlers change both players together and keep play and mute state in the Boolean
 * tags of the two buttons. Leaving the screen posts a notification that reopens it, unless the
 * home path to SplashActivity or the Exit button has set a flag that stops it. Interstitial ads
 * show after several controls whenever one has loaded.
 */
package com.draravo.de;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

/**
 * Most state lives in int fields used as 0/1 flags and in the Boolean tags of the play and mute
 * buttons.
 */
public class MusicActivity extends Activity {

	/**
	 * Its tag is a Boolean that is true while playing; onResume, play2 and vigor cast it, so
	 * onCreate must set it before any of them run.
	 */
	private ImageButton PlayNow; 

	/**
	 * Tag true means sound on; muteUnmute2 flips the tag and the MediaPlayer volume together.
	 */
	private ImageButton Btn_mute; 

	/**
	 * Overlays shown while the video view is hidden; vid_on being GONE marks the video mode that
	 * vigor enters.
	 */
	private LinearLayout vid_on, vid_fz; 
	private GifImageView gifimg; 
	private TextView TextTimer;
	private SeekBar seekbar;

	/**
	 * Created during field setup on the main thread, so the runnables it posts can touch views.
	 */
	private Handler myHandler = new Handler();
	private InterstitialAd mInterstitialAd; 


	/**
	 * A second back press while this is true opens the exit dialog.
	 */
	boolean doubleBackToExitPressedOnce = false;
	/**
	 * Set in onCreate and used as the Context when opening SplashActivity.
	 */
	private static MusicActivity mInstance; 


	private MediaPlayer mediaPlayer;
	/**
	 * Audio position in ms, refreshed every 100 ms by UpdateSongTime and used as the base for the
	 * forward2 and rewind2 jumps.
	 */
	private double startTime = 0;
	/**
	 * Track length in ms, which is also the seek bar maximum.
	 */
	private double finalTime = 0;

	/**
	 * Jump sizes in ms for forward2 and rewind2.
	 */
	private int forwardTime = 5000;
	private int backwardTime = 5000; 

	/**
	 * Set by the stop and home resets so the next play2 rewinds to 0 before starting, then
	 * cleared.
	 */
	private int IsStop = 0;
	/**
	 * Set by play2 and vigor; the stop and home resets do nothing until it is 1.
	 */
	private int playedOnce=0;
	/**
	 * Set to 1 by Exit so the onPause that follows finish() posts no notification.
	 */
	private int exitme=0;
	/**
	 * Becomes 1 once the rating dialog has shown and is never reset, so the dialog appears at most
	 * once per activity instance.
	 */
	private int onetimerate=0;
	/**
	 * Set to 1 just before SplashActivity opens, so the next onPause cancels notifications instead
	 * of posting one.
	 */
	private int openingSplash=0;
	VideoView simpleVideoView;

	MediaController mediaControls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.musicscreen); 
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		PlayNow = findViewById(R.id.btn_play2);
		Btn_mute = findViewById(R.id.btn_mute2);
		vid_on = findViewById(R.id.vid1);
		vid_fz = findViewById(R.id.vid2);
		gifimg = findViewById(R.id.equalizer2);
		TextTimer = findViewById(R.id.textTimer2);
		seekbar = findViewById(R.id.seekbar2);
		seekbar.setClickable(true); 
		mInstance=this;
  
		 simpleVideoView = findViewById(R.id.simpleVideoView2); 
		// The controller is attached but hidden, so only the screen's own buttons drive playback.
		if (mediaControls == null) {
			mediaControls = new MediaController(MusicActivity.this);
			mediaControls.setAnchorView(simpleVideoView);
			mediaControls.setMediaPlayer(simpleVideoView);
			mediaControls
					.setVisibility(View.GONE);
		}

		AdView vwadView = findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd = new InterstitialAd(MusicActivity.this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
		
		 
		vwadView.loadAd(adRequest);
		mInterstitialAd.loadAd(adRequest); 

  
		simpleVideoView.setMediaController(mediaControls);
		// Video and audio both load the same raw resource, so their timelines match and positions
		// can be copied between them.
		simpleVideoView.setVideoURI(Uri.parse("android.resource://"
				+ getPackageName() + "/" + R.raw.vid)); 
	 
		mediaPlayer = MediaPlayer.create(this, R.raw.vid);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		finalTime = mediaPlayer.getDuration();
		mediaPlayer.setVolume(1.0f, 1.0f);
		// Only the audio is set to loop here, so the video's completion listener has to restart
		// the video.
		mediaPlayer.setLooping(true);
		// Starts paused and unmuted, matching the tags that the handlers read.
		PlayNow.setTag(false);
		PlayNow.setImageResource(R.drawable.ic_playnow);

		Btn_mute.setImageResource(R.drawable.ic_unmute);
		Btn_mute.setTag(true);
		gifimg.setImageResource(R.drawable.eq_pause);

		finalTime = mediaPlayer.getDuration();
		startTime = mediaPlayer.getCurrentPosition();
		// Progress and max are both in ms, so the player position can be passed straight to
		// setProgress.
		seekbar.setMax((int) finalTime); 
		simpleVideoView
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Only when the video is showing is it restarted, at the looping audio's current
				// position; otherwise it stays stopped.
				if(vid_on.getVisibility()==View.GONE)
				{
					vid_fz.setVisibility(View.GONE);
					mp.seekTo(mediaPlayer.getCurrentPosition());
					mp.start();
				} 
				  // Each time the video reaches its end, an interstitial shows if one has loaded.
				  if (mInterstitialAd.isLoaded()) {
				    	mInterstitialAd.show(); 

					}
			}
		});
		
		 simpleVideoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// the video is muted; audio comes from mediaPlayer
				mp.setVolume(0, 0);
			}
		}); 

		// Formats position and length as mm:ss, using the minutes and then the total seconds minus
		// the whole minutes; for example 125000 ms gives 2 and 125 − 120 = 5, shown as 02:05.
		TextTimer.setText(String.format("%02d:%02d / %02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes((long) startTime),
				TimeUnit.MILLISECONDS.toSeconds((long) startTime)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes((long) startTime)),

				TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
				TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes((long) finalTime)))); 
		seekbar.setProgress((int) startTime); 
		// Starts the refresh loop, which keeps reposting itself until onDestroy removes it.
		myHandler.postDelayed(UpdateSongTime, 100); 
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags seek; the loop's own setProgress calls arrive with fromUser
				// false, so they never feed back into seeks.
				if (mediaPlayer != null && fromUser) {
					mediaPlayer.seekTo(progress);
					simpleVideoView.seekTo(progress);
				}

			}
		}); 
	}
	 public void addNotification() {  
		 // Exit sets exitme before finishing, so the onPause that finish() triggers skips all of
		 // this.
		 if(exitme==0)
		 { 
	        NotificationManager mNotificationManager =
	            (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
	        // Channels exist only on Android O and later; the builder below uses the same channel
	        // id.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { 
				NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "my_channel", NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setDescription("اضغط هنا للرجوع!");
				notificationChannel.setShowBadge(true);
				if (mNotificationManager != null) { 
					mNotificationManager.createNotificationChannel(notificationChannel);
				}
			} 
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"my_channel_01")
	        .setContentTitle(getString(R.string.app_name)) 
			.setStyle(new NotificationCompat.BigTextStyle().bigText("اضغط هنا للرجوع!")) 
	        .setSmallIcon(R.drawable.ic_img)
		    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
	        .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MusicActivity.class), Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
	        .setOngoing(false) 
	        .setColor(getResources().getColor(android.R.color.holo_red_dark)); 

	        if (mNotificationManager != null) { 
				// The id is fixed at 234, so a repeat call (minimiz followed by its onPause)
				// replaces the notification instead of adding a second one.
				mNotificationManager.notify( 234, builder.build()); 
	        }  
		 
	 } 
	  
	}
	@Override
	protected void onPause() { 
		super.onPause(); 
		// After the home path to SplashActivity, notifications are removed instead of posted, and
		// the flag is cleared for the next pause.
		if (openingSplash == 1) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancelAll();
			nm.cancel(4);
			openingSplash=0;
		}
		else
		{
			// Any other pause, including a move to the background, posts the return notification.
			addNotification();
		}
	}

	@Override
	protected void onResume() { 
		super.onResume();
		// Back on screen, the video stays hidden behind the overlays until vigor shows it again.
		openingSplash=0;
		vid_on.setVisibility(View.VISIBLE);
		vid_fz.setVisibility(View.VISIBLE);
		simpleVideoView.setVisibility(View.GONE);
        // While paused, the hidden video is parked at the audio position so that it resumes in
        // step.
        if (!(Boolean) PlayNow.getTag()) {
        	simpleVideoView.seekTo(mediaPlayer.getCurrentPosition());
        	simpleVideoView.pause();
		} 
	}
	@Override
	public void onDestroy() { 
		// Clears the return notification, stops the timer loop and frees the player, so none of
		// them outlives the activity.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
		nm.cancel(4);
		myHandler.removeCallbacks(UpdateSongTime);
		mediaPlayer.release();
		super.onDestroy();
	}

	public void play2(View v) {
		playedOnce=1;
		// Tag true means playing, so this branch pauses both players and moves the video to where
		// the audio stopped.
		if ((Boolean) PlayNow.getTag()) {
			mediaPlayer.pause();
			simpleVideoView.pause();
			gifimg.setImageResource(R.drawable.eq_pause);
			PlayNow.setImageResource(R.drawable.ic_playnow);
			PlayNow.setTag(false);
			simpleVideoView.seekTo(mediaPlayer.getCurrentPosition());
		} else {
			// After a stop or home reset, rewinds the bar and both players to 0 and clears the
			// flag.
			if (IsStop == 1) {
				seekbar.setProgress(0);
				mediaPlayer.seekTo(0);
				simpleVideoView.seekTo(0); 
				startTime = mediaPlayer.getCurrentPosition(); 
				IsStop = 0;
			}

			PlayNow.setImageResource(R.drawable.ic_pause);
			PlayNow.setTag(true);
			gifimg.setImageResource(R.drawable.eq_on);
			mediaPlayer.start();
			simpleVideoView.start();
			finalTime = mediaPlayer.getDuration();
			startTime = mediaPlayer.getCurrentPosition();
			// Both players have started; copying the audio position to the video lines them up
			// from the start.
			simpleVideoView.seekTo(mediaPlayer.getCurrentPosition()); 
	    	// Each play tap in the first 12 s posts another runnable; the check inside lets only
	    	// the first one show the dialog, and none once Exit has finished the activity.
	    	if(onetimerate==0){ 
				   Handler handler = new Handler();
			        handler.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	if(onetimerate==0 && !isFinishing())
							{
			          	  final Dialog dialog = new Dialog(MusicActivity.this);
				          	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				          	  dialog. setCancelable(true);
				          	  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				          	  dialog.setContentView(R.layout.rating_dialog);  
				          	  LinearLayout btn_notnowrate = dialog.findViewById(R.id.btn_notnowrate);
				        	  LinearLayout btn_ratenow = dialog.findViewById(R.id.btn_ratenow);
				        	
				        	  btn_notnowrate.setOnClickListener(new View.OnClickListener() { 
				        			@Override
				        			public void onClick(View view) { 
				        		    	  dialog.dismiss();

				        			}
				        		}); 
				        	  btn_ratenow.setOnClickListener(new View.OnClickListener() { 
				        			@Override
				        			public void onClick(View view) {
				        				   try {
				        		    		    // Opens the store app page, falling back to the web
				        		    		    // page when no activity handles the market: link.
				        		    		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				        		    		} catch (ActivityNotFoundException anfe) {
				        		    		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				        		    		} 
				        		    	  dialog.dismiss();
				        			}
				        		});
			          
				          	  dialog.show();
				          	onetimerate=1;
							}
			            }
			        }, 12000); } 
		} 
		  
    	// Runs on every tap, whether it plays or pauses, whenever an interstitial has loaded.
    	if (mInterstitialAd.isLoaded()) {
	    	mInterstitialAd.show(); 
	    	
		} 
		
	} 
	@Override
	public void onBackPressed() { 
		// A second press within the 2500 ms window shows the exit dialog with its minimize, exit,
		// rate and home choices.
		if(doubleBackToExitPressedOnce)
		{
			  final Dialog dialog = new Dialog(this);
        	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	  dialog. setCancelable(true);
        	  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        	  dialog.setContentView(R.layout.exit_dialog);  
        	  LinearLayout btnMinimize = dialog.findViewById(R.id.btn_minimise);
        	  LinearLayout btnExit = dialog.findViewById(R.id.btn_exit); 
        	  LinearLayout btnRate = dialog.findViewById(R.id.btn_ratez); 
        	  LinearLayout btn_home = dialog.findViewById(R.id.btn_home); 

				  {
					  btn_home.setVisibility(View.VISIBLE);
				  }
				  
				  
        	  btnMinimize.setOnClickListener(new View.OnClickListener() { 
        		@Override
        		public void onClick(View view) {
        			// Posts the notification and sends the task back, then keeps audio playing
        			// even if it was paused, while the video is paused, synced and hidden.
        			addNotification();
        			MusicActivity.this.moveTaskToBack(true); 
        			PlayNow.setImageResource(R.drawable.ic_pause);
        			PlayNow.setTag(true);
        			gifimg.setImageResource(R.drawable.eq_on);
        			mediaPlayer.start(); 
        			simpleVideoView.pause();
        			finalTime = mediaPlayer.getDuration();
        			startTime = mediaPlayer.getCurrentPosition();
        			simpleVideoView.seekTo(mediaPlayer.getCurrentPosition());
        			vid_on.setVisibility(View.VISIBLE);
        			vid_fz.setVisibility(View.VISIBLE);
        			simpleVideoView.setVisibility(View.GONE); 
        			dialog.dismiss();
        		}
        	});
        	  
        	  btnExit.setOnClickListener(new View.OnClickListener() { 
          		@Override
          		public void onClick(View view) { 
          			// Set before finish() so that onPause posts no notification.
          			exitme=1;
        			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        			nm.cancelAll();
          			mediaPlayer.pause(); 
            		MusicActivity.this.finish(); 
          			dialog.dismiss();
          		}
          	}); 
        	  btnRate.setOnClickListener(new View.OnClickListener() { 
        		@Override
        		public void onClick(View view) { 
        			 try {
        		    		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        		    		} catch (ActivityNotFoundException anfe) {
        		    		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        		    		} 
        			dialog.dismiss();
        		}
        	}); 
        	
        	  btn_home.setOnClickListener(new View.OnClickListener() { 
          		@Override
          		public void onClick(View view) { 
          			// Same reset as stop2; openingSplash is then set, so the onPause caused by
          			// opening SplashActivity cancels the notification instead of posting it.
          			if(playedOnce==1)
					{
					seekbar.setProgress(0);
					PlayNow.setTag(false);
					PlayNow.setImageResource(R.drawable.ic_playnow);
					gifimg.setImageResource(R.drawable.eq_off);
					mediaPlayer.pause();
					simpleVideoView.pause();
					vid_fz.setVisibility(View.VISIBLE);
					vid_on.setVisibility(View.VISIBLE);
					simpleVideoView.setVisibility(View.GONE);
					IsStop = 1;
					mediaPlayer.seekTo(0);
					simpleVideoView.seekTo(0);
					} 
          			openingSplash=1;
         		    startActivity(new Intent(MusicActivity.mInstance,SplashActivity.class));
          			dialog.dismiss(); 
          		}
          	});
        	  dialog.show();
		}

		 // Runs on every press, including the one that opened the dialog, and each press posts its
		 // own 2500 ms reset.
		 this.doubleBackToExitPressedOnce = true; 
		 Toast.makeText(this, "اضغط مرة اخرى للخروج", Toast.LENGTH_SHORT).show();

		 new Handler().postDelayed(new Runnable() {
 
		     @Override
		     public void run() {
		    	 doubleBackToExitPressedOnce=false;                
		    	 }
		 }, 2500);
	}

	/**
	 * Every 100 ms, reads the audio position into the timer text and seek bar, and restarts the
	 * video at that position whenever audio plays but the video has stopped, as after the minimize
	 * button pauses it.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			startTime = mediaPlayer.getCurrentPosition();
			TextTimer.setText(String.format(
					"%02d:%02d / %02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes((long) startTime),
					TimeUnit.MILLISECONDS.toSeconds((long) startTime)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) startTime)),

					TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
					TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) finalTime)))); 
			
			seekbar.setProgress((int) startTime); 
			if(mediaPlayer.isPlaying())
			{ 
				if(!simpleVideoView.isPlaying())
				{ 
					simpleVideoView.seekTo(mediaPlayer.getCurrentPosition());
					simpleVideoView.start(); 
				}
			} 
			// Reposts itself; onDestroy removes it before releasing the player that it reads.
			myHandler.postDelayed(this, 100);
		}
	};
	public void stop2(View v) {
		// Does nothing before the first play; afterwards it parks both players at 0, shows the
		// overlays and sets IsStop for play2.
		if(playedOnce==1)
		{
		seekbar.setProgress(0);
		PlayNow.setTag(false);
		PlayNow.setImageResource(R.drawable.ic_playnow);
		gifimg.setImageResource(R.drawable.eq_off);
		mediaPlayer.pause();
		simpleVideoView.pause();
		vid_fz.setVisibility(View.VISIBLE);
		vid_on.setVisibility(View.VISIBLE);
		simpleVideoView.setVisibility(View.GONE);
		IsStop = 1;
		mediaPlayer.seekTo(0);
		simpleVideoView.seekTo(0);
		} 
	} 
	public void forward2(View v) {

		// Jumps only if the target stays within the track: with finalTime at 60000, a startTime of
		// 57000 gives 62000, so nothing moves; startTime can be up to 100 ms old.
		if ((startTime + forwardTime) <= finalTime) {
			startTime = startTime + forwardTime;
			mediaPlayer.seekTo((int) startTime);
			simpleVideoView.seekTo((int)startTime);
		}
    	// An interstitial shows on every forward tap once one has loaded, whether or not the jump
    	// happened.
    	if (mInterstitialAd.isLoaded()) {
	    	mInterstitialAd.show(); 
	    	
		}
	}

	public void muteUnmute2(View v) {
		// Only the audio player's volume changes; the video stays at 0 from onPrepared.
		if ((Boolean) Btn_mute.getTag()) {
			mediaPlayer.setVolume(0, 0);
			Btn_mute.setImageResource(R.drawable.ic_mute);
			Btn_mute.setTag(false);
		} else {
			mediaPlayer.setVolume(1.0f, 1.0f);
			Btn_mute.setImageResource(R.drawable.ic_unmute);
			Btn_mute.setTag(true);
		}
	}

	  
	
	public void minimiz(View v){
		// Posts the notification, then moves to the back; the onPause that follows posts again
		// under the same id, replacing it.
		addNotification();
		MusicActivity.this.moveTaskToBack(true); 
	}
	/**
	 * Does the same reset as stop2, then opens SplashActivity with openingSplash set so no
	 * notification is posted.
	 */
	public void vigo2(View v){
			if(playedOnce==1)
		{
		seekbar.setProgress(0);
		PlayNow.setTag(false);
		PlayNow.setImageResource(R.drawable.ic_playnow);
		gifimg.setImageResource(R.drawable.eq_off);
		mediaPlayer.pause();
		simpleVideoView.pause();
		vid_fz.setVisibility(View.VISIBLE);
		vid_on.setVisibility(View.VISIBLE);
		simpleVideoView.setVisibility(View.GONE);
		IsStop = 1;
		mediaPlayer.seekTo(0);
		simpleVideoView.seekTo(0);
		} 
		openingSplash=1;
    	startActivity(new Intent(MusicActivity.mInstance,SplashActivity.class));
	}
	/**
	 * Switches to video mode by hiding the overlays and showing the video, and starts both players
	 * if they are paused; in either case the video is then lined up with the audio.
	 */
	public void vigor(View v){
		playedOnce=1;
		vid_on.setVisibility(View.GONE);
		vid_fz.setVisibility(View.GONE);
		simpleVideoView.setVisibility(View.VISIBLE);
        if (!(Boolean) PlayNow.getTag()) {
    
        	
			PlayNow.setImageResource(R.drawable.ic_pause);
			PlayNow.setTag(true);
			gifimg.setImageResource(R.drawable.eq_on);
			mediaPlayer.start();
			simpleVideoView.start();
			finalTime = mediaPlayer.getDuration();
			startTime = mediaPlayer.getCurrentPosition();
		}
        simpleVideoView.seekTo(mediaPlayer.getCurrentPosition());
    	if (mInterstitialAd.isLoaded()) {
	    	mInterstitialAd.show(); 
	    	
		}
	}
	public void rewind2(View v) {
		// The target must be strictly above 0: from 5000 the target 0 is skipped and nothing
		// moves, while from 7000 it seeks to 2000.
		if ((startTime - backwardTime) > 0) {
			startTime = startTime - backwardTime;
			mediaPlayer.seekTo((int) startTime);
			simpleVideoView.seekTo((int) startTime);
		}
    	// As with forward2, an interstitial shows on each tap once loaded, even when no jump
    	// happened.
    	if (mInterstitialAd.isLoaded()) {
	    	mInterstitialAd.show(); 
	    	
		}
	}
	

}
