/*
 * Drives a playback control bar for a MediaPlayerControl. It inflates a seek bar, a position label
 * and a play/pause button, and keeps them in step with the player by polling. show() refreshes the
 * controls and posts updateRunnable, which reposts itself every 100 ms while playing and sends
 * VIDEO_ENDED once per completion. showWithTimeout also queues hideRunnable. User drags seek the
 * player and button clicks toggle play and pause. Until setMediaPlayer is called, only the
 * play/pause icon is updated.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class MediaController extends FrameLayout implements OnClickListener, OnSeekBarChangeListener {
    
    public enum VideoEvent {
        VIDEO_ENDED, VIDEO_SEEKED, VIDEO_PLAYED, VIDEO_PAUSED
    };

    VideoEventListener listener = null;
    /**
     * True while updateRunnable is queued or repeating, so show() does not start a second polling
     * loop.
     */
    boolean updateScheduled;
    /**
     * Set after VIDEO_ENDED is sent, so a finished video reports its end only once until playback
     * is moved off the end.
     */
    boolean endedNotified;

    MediaPlayerControl mediaPlayer;
    private TextView timerText;

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(getContext(), LayoutResourceIds.playback_media_control, this);

        endedNotified = false;

        SeekBar sb = (SeekBar) findViewById(ViewResourceIds.playbackSeekBar);
        if (sb != null) {
            // Progress is kept in thousandths of the duration: 30 s into a 120 s video is 250.
            sb.setMax(1000);
            sb.setOnSeekBarChangeListener(this);
        }

        timerText = (TextView) findViewById(ViewResourceIds.progressTimer);
        ImageView pb = (ImageView) findViewById(ViewResourceIds.playPauseButton);
        if (pb != null) {
            pb.setOnClickListener(this);
        }
    }

    public void setOnVideoStateChangedListener(VideoEventListener listener) {
        this.listener = listener;
    }
    
    public boolean isPlaybackComplete() {
        // Requires the position to equal the duration exactly; returns false when no player is
        // set.
        return (mediaPlayer != null && 
                mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration());   
    }    

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void showWithTimeout(int timeout) {
        show();
        // show() has just removed any older hide, so this timer alone decides when the bar goes.
        postDelayed(hideRunnable, timeout);
    }

    public void show() {
        if (isEnabled()) {
            // Drops any pending hide, so an earlier timeout cannot close the bar that is being
            // shown.
            removeCallbacks(hideRunnable);
            updateProgress();
            setVisibility(VISIBLE);
            if (!updateScheduled) {
                updateScheduled = true;
                post(updateRunnable);
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    private String formatTime(int time) {
        // Milliseconds are truncated to whole seconds. For example, 3,725,000 ms gives 1 h 2 min 5
        // s, printed 1:02:05, while 65,000 ms prints 01:05 with no hour field.
        time = time / 1000;

        int sec = time % 60;
        int min = (int)Math.floor(time / 60);
        int hour = (int)Math.floor(min / 60);
        min = min % 60;

        String ret = "";

        if (hour == 0) {
            ret = String.format("%02d:%02d", min, sec);
        }
        else 
        {
            ret = String.format("%d:%02d:%02d", hour, min, sec);
        }

        return ret;    
    }

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Polls every 100 ms only while playing. Once playback stops the flag clears, so a
            // later show() can start polling again.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                postDelayed(this, 100);
            } 
            else {
                updateScheduled = false;
            }    

            // VIDEO_ENDED fires when playback is complete and the flag is clear. A tick that finds
            // playback incomplete clears the flag.
            if (listener != null && !endedNotified && isPlaybackComplete()) {
                listener.onVideoEvent(VideoEvent.VIDEO_ENDED);
                endedNotified = true;
            }
            else if (!isPlaybackComplete()) {
                endedNotified = false;
            }
        }
    };

    final void updateProgress() 
    {
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            SeekBar sb = (SeekBar) findViewById(ViewResourceIds.playbackSeekBar);
            float ratio = (float)mediaPlayer.getCurrentPosition() / (float)mediaPlayer.getDuration();
            sb.setProgress((int)(1000.0f * ratio));
            String timeStr = formatTime(mediaPlayer.getCurrentPosition());
            timerText.setText(timeStr);
        }
        updatePlayPauseButton();
    }

    private void updatePlayPauseButton() {
        ImageView pb = (ImageView) findViewById(ViewResourceIds.playPauseButton);
        // With no player set, the play icon is shown.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            pb.setImageResource(DrawableResourceIds.play_btn_preview);
        } else {
            pb.setImageResource(DrawableResourceIds.pause_btn_preview);
        }

    }


    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;

        TextView total = (TextView)this.findViewById(ViewResourceIds.totalVideoDuration);
        // The player must be non-null, because its duration is read at once to fill the total-time
        // label.
        total.setText(formatTime(mediaPlayer.getDuration()));

        updatePlayPauseButton();
        updateProgress();
        if (!updateScheduled) {
            post(updateRunnable);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null && fromUser) {
            // Only user drags seek: progress 250 on a 120 s video seeks to 30,000 ms. Changes made
            // by updateProgress arrive with fromUser false and do not seek back.
            float ratio = progress / 1000.0f;
            int time = (int) (ratio*mediaPlayer.getDuration());
            mediaPlayer.seekTo(time);
            String timeStr = formatTime(mediaPlayer.getCurrentPosition());
            timerText.setText(timeStr);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onVideoEvent(VideoEvent.VIDEO_SEEKED);
        }
        // show() with no timeout keeps the bar up during the drag; onStopTrackingTouch then starts
        // a 5 s hide.
        show();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showWithTimeout(5000);
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer != null) {
            // VIDEO_PLAYED is sent before start(); the pause branch sends no event.
            if (!mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onVideoEvent(VideoEvent.VIDEO_PLAYED);
                }
                mediaPlayer.start();
            }
            else {
                mediaPlayer.pause();
            }
        }
        showWithTimeout(5000);
    }


}
