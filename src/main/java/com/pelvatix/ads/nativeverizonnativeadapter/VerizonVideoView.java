/*
 * Native ad media view that plays a video asset with a mute toggle, a replay button and, when
 * autoplay is off, a play button laid over the player. A ViewabilityWatcher calls
 * onViewableChanged as the view's visible share crosses a configured percentage, and that plays or
 * pauses the player. The player's callbacks arrive through VideoViewListener and become OMSDK
 * VideoEvents calls posted to the UI thread. Shared flags track whether playback ever started,
 * whether the last state was a pause, and which quartile was last reported, while the replay
 * button's visibility doubles as the completed flag.
 */
package com.pelvatix.ads.nativeverizonnativeadapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.iab.omid.library.oath.adsession.video.Position;
import com.iab.omid.library.oath.adsession.video.VastProperties;
import com.iab.omid.library.oath.adsession.video.VideoEvents;
import com.pelvatix.ads.Configuration;
import com.pelvatix.ads.Logger;
import com.pelvatix.ads.nativeplacement.VASDisplayMediaView;
import com.pelvatix.ads.support.utils.ViewabilityWatcher;
import com.pelvatix.ads.utils.ThreadUtils;
import com.pelvatix.ads.videoplayer.VideoView;

import java.io.File;

public class VerizonVideoView extends VASDisplayMediaView
        implements ViewabilityWatcher.ViewabilityListener, VideoView.VideoViewListener {
    /**
     * Configuration domain and key under which the autoplay visibility threshold is looked up.
     */
    private static final String DOMAIN = "com.pelvatix.ads.nativeverizonnativeadapter";
    private static final String NATIVE_VIDEO_PLAYBACK_THRESHOLD_PERCENTAGE_KEY = "nativeVideoAutoplayThresholdPercentage";
    /**
     * Percentage used when the configuration holds no value for the key.
     */
    private static final int DEFAULT_THRESHOLD = 10;
    private final static Logger logger = Logger.getInstance(VerizonVideoView.class);

    //region variables
    final boolean autoPlay;
    final ViewabilityWatcher playbackControlWatcher;
    final VideoView videoView;
    final Button replayButton;
    final VideoEvents videoEvents;
    Button playButton;
    /**
     * Cached player length, set on the UI thread in onLoaded and read by onProgress for the
     * quartile math. It stays zero until loading finishes.
     */
    int duration;
    /**
     * Becomes true on the first onPlay, which lets a non-autoplay view resume on visibility once
     * playback has started.
     */
    volatile boolean playbackInitiated = false;
    /**
     * Chooses between OMSDK start and resume on the next onPlay. onPaused sets it, and each onPlay
     * clears it.
     */
    volatile boolean paused = false;
    /**
     * Highest quartile index already reported. Replay resets it to 0 so that quartile events can
     * fire again.
     */
    volatile int lastQuartileFired = 0;
    //endregion

    public VerizonVideoView(final Context context,
                            final int width,
                            final int height,
                            final boolean autoPlay,
                            final VideoEvents videoEvents) {
        super(context);
        this.autoPlay = autoPlay;
        this.videoEvents = videoEvents;

        videoView = new VideoView(context);
        videoView.registerListener(this);
        // Playback starts muted. The toggle's checked state later maps to volume 1, and unchecked
        // back to 0.
        videoView.setVolume(0);

        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                width,
                height);

        addView(videoView, videoLayoutParams);

        playbackControlWatcher = new ViewabilityWatcher(this, this);
        int threshold = Configuration.getInt(DOMAIN, NATIVE_VIDEO_PLAYBACK_THRESHOLD_PERCENTAGE_KEY,
                DEFAULT_THRESHOLD);
        // With the default of 10, the watcher treats the view as viewable once 10 percent of it is
        // visible.
        playbackControlWatcher.setMinViewabilityPercent(threshold);
        // Watching runs from here until release stops it.
        playbackControlWatcher.startWatching();

        // Mute button
        ToggleButton muteButton = new ToggleButton(context);
        // Text is blanked for every state so that only the drawable shows.
        muteButton.setText("");
        muteButton.setTextOff("");
        muteButton.setTextOn("");
        muteButton.setTag("MUTE_UNMUTE_TOGGLE");
        muteButton.setBackgroundResource(R.drawable.verizon_ads_sdk_mute_toggle);
        muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                videoView.setVolume(isChecked ? 1 : 0);
            }
        });

        RelativeLayout.LayoutParams muteLayoutParams = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.verizon_ads_sdk_mute_width),
                (int) getResources().getDimension(R.dimen.verizon_ads_sdk_mute_width));

        muteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        muteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        videoView.addView(muteButton, muteLayoutParams);

        // Replay button
        replayButton = new Button(context);
        replayButton.setTag("REPLAY_BUTTON");
        // Hidden until onComplete shows it. isPlaybackComplete reads this visibility, so showing
        // or hiding the button changes whether viewability may drive playback.
        replayButton.setVisibility(View.GONE);
        replayButton.setBackgroundResource(R.drawable.verizon_ads_sdk_replay);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting before replay lets the first quartile, midpoint and third quartile be
                // reported again.
                lastQuartileFired = 0;
                videoView.replay();
            }
        });

        RelativeLayout.LayoutParams replayLayoutParams = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width),
                (int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width));

        replayLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView.addView(replayButton, replayLayoutParams);

        // Play button
        if (!autoPlay) {
            playButton = new Button(context);
            playButton.setTag("PLAY_BUTTON");
            playButton.setBackgroundResource(R.drawable.verizon_ads_sdk_replay);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    play();
                }
            });

            RelativeLayout.LayoutParams playLayoutParams = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width),
                    (int) getResources().getDimension(R.dimen.verizon_ads_sdk_replay_width));

            playLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            videoView.addView(playButton, playLayoutParams);
        }
    }

    /**
     * Loads the video asset.
     *
     * @param asset The asset to load
     */
    public void loadAsset(final File asset) {
        videoView.load(Uri.fromFile(asset));
    }

    // region VideoViewListener implementation
    @Override
    public void onLoaded(final VideoView videoView) {
        logger.d("video asset loaded.");

        // Posted to the UI thread, like every OMSDK call in this view, so duration is written on
        // the same thread that later posts read from.
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                duration = videoView.getDuration();
                if (videoEvents != null) {
                    try {
                        // Reported to OMSDK as non-skippable, as the view has no skip control,
                        // with its autoPlay setting, at a standalone position.
                        VastProperties vastProperties = VastProperties.createVastPropertiesForNonSkippableVideo(autoPlay, Position.STANDALONE);
                        videoEvents.loaded(vastProperties);
                        logger.d("Fired OMSDK loaded event.");
                    } catch (Throwable t) {
                        logger.e("Error recording load event with OMSDK.", t);
                    }
                }
            }
        });
    }

    @Override
    public void onReady(VideoView videoView) {
        logger.d("video is ready for playback.");
    }

    @Override
    public void onUnloaded(VideoView videoView) {
        logger.d("video asset unloaded.");
    }

    @Override
    public void onPlay(final VideoView videoView) {
        logger.d("video is playing.");

        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set on every play, so onViewableChanged may resume a non-autoplay view after
                // playback has been started.
                playbackInitiated = true;
                if (videoEvents != null) {
                    // A play that follows onPaused is reported as resume. Otherwise it is reported
                    // as start, with the player's current duration and volume.
                    if (!paused) {
                        try {
                            videoEvents.start(videoView.getDuration(), videoView.getVolume());
                            logger.d("Fired OMSDK start event.");
                        } catch (Throwable t) {
                            logger.e("Error occurred firing OMSDK start event.", t);
                        }
                    } else {
                        try {
                            videoEvents.resume();
                            logger.d("Fired OMSDK resume event.");
                        } catch (Throwable t) {
                            logger.e("Error occurred firing OMSDK resume event.", t);
                        }
                    }
                }
                // Cleared after the event is chosen, so the next play counts as a start unless a
                // pause comes in between.
                paused = false;
                replayButton.setVisibility(View.GONE);
                if (playButton != null) {
                    // The play button is removed on the first play and never added back; later
                    // restarts go through the replay button.
                    videoView.removeView(playButton);
                }
            }
        });
    }

    @Override
    public void onPaused(final VideoView videoView) {
        logger.d("video is paused.");
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                paused = true;
                if (videoEvents != null) {
                    try {
                        videoEvents.pause();
                        logger.d("Fired OMSDK pause event.");
                    } catch (Throwable t) {
                        logger.e("Error occurred firing OMSDK pause event.", t);
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(final VideoView videoView) {
        logger.d("video playback completed.");

        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoEvents != null) {
                    try {
                        videoEvents.complete();
                        logger.d("Fired OMSDK complete event.");
                    } catch (Throwable t) {
                        logger.e("Error occurred firing OMSDK complete event.", t);
                    }
                }

                // Showing the replay button marks playback as complete. From then on,
                // onViewableChanged ignores visibility changes until onPlay hides the button
                // again.
                replayButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onError(VideoView videoView) {
        logger.e("video playback error.");
    }

    @Override
    public void onSeekCompleted(VideoView videoView) {
    }

    @Override
    public void onProgress(VideoView videoView, int position) {
        // Uses the duration cached in onLoaded rather than asking the player.
        reportQuartile(duration, position);
    }

    /**
     * Fires the OMSDK quartile event for the given playback position once it passes
     * a quartile boundary that has not been reported yet.
     */
    void reportQuartile(final int duration, final int position) {
        // Example: a duration of 20000 gives a quartile length of 5000, and position 12000 yields
        // 2.4, truncated to 2, so midpoint fires if lastQuartileFired was below 2. If progress
        // jumps from 4000 straight to 11000, only quartile 2 is reported and the first quartile is
        // skipped. A position equal to the duration gives 4, which is recorded but falls to the
        // default branch.
        float quartileFloat = (float) duration / 4;
        final int quartile = (int) ((float) position / quartileFloat);
        if (quartile > lastQuartileFired) {
            // Updated on the calling thread before posting, so a second progress tick in the same
            // quartile does not post the event twice.
            lastQuartileFired = quartile;
            postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (quartile) {
                        case 1:
                            firstQuartile();
                            break;
                        case 2:
                            midpoint();
                            break;
                        case 3:
                            thirdQuartile();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Every UI-thread hop in this class goes through this method.
     */
    void postOnUiThread(Runnable runnable) {
        ThreadUtils.postOnUiThread(runnable);
    }

    /**
     * Each quartile helper catches any Throwable from OMSDK and logs it, so a tracking failure
     * does not propagate into the posted runnable.
     */
    void firstQuartile() {
        if (videoEvents != null) {
            try {
                videoEvents.firstQuartile();
                logger.d("Fired OMSDK firstQuartile event.");
            } catch (Throwable t) {
                logger.e("Error occurred firing OMSDK firstQuartile event.", t);
            }
        }
    }

    void midpoint() {
        if (videoEvents != null) {
            try {
                videoEvents.midpoint();
                logger.d("Fired OMSDK midpoint event.");
            } catch (Throwable t) {
                logger.e("Error occurred firing OMSDK midpoint event.", t);
            }
        }
    }

    void thirdQuartile() {
        if (videoEvents != null) {
            try {
                videoEvents.thirdQuartile();
                logger.d("Fired OMSDK thirdQuartile event.");
            } catch (Throwable t) {
                logger.e("Error occurred firing OMSDK thirdQuartile event.", t);
            }
        }
    }

    @Override
    public void onVolumeChanged(VideoView videoView, final float volume) {
        // The level check skips formatting the message when debug logging is off.
        if (Logger.isLogLevelEnabled(Log.DEBUG)) {
            logger.d(String.format("video player volume changed to <%f>", volume));
        }
        postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoEvents != null) {
                    try {
                        videoEvents.volumeChange(volume);
                        logger.d("Fired OMSDK volume change event.");
                    } catch (Throwable t) {
                        logger.e("Error occurred firing OMSDK volume change event.", t);
                    }
                }
            }
        });
    }
    //endregion

    // region ViewabilityListener
    @Override
    public void onViewableChanged(boolean viewable) {
        // Once playback has completed, visibility changes neither restart nor pause the video.
        if (isPlaybackComplete()) {
            return;
        }
        // Plays only when the view is visible and either autoplay is on or playback was started
        // before. Every other case calls pause, including a non-autoplay view that was never
        // started.
        if (viewable && (autoPlay || playbackInitiated)) {
            play();
        } else {
            pause();
        }
    }
    //endregion

    void pause() {
        videoView.pause();
    }

    void play() {
        videoView.play();
    }

    boolean isPlaybackComplete() {
        // Completion is read from the replay button, which onComplete shows and onPlay hides.
        return replayButton.getVisibility() == VISIBLE;
    }

    // region VASDisplayMediaView
    public float getVolume() {
        return videoView.getVolume();
    }

    @Override
    public void release() {
        // The watcher is stopped first, so visibility changes no longer call play or pause on the
        // player that is being unloaded.
        if (playbackControlWatcher != null) {
            playbackControlWatcher.stopWatching();
        }
        if (videoView != null) {
            pause();
            videoView.unload();
        }
    }
    // endregion
}
