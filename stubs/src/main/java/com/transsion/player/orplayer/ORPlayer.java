// Stand-in for the player SDK class com.transsion.player.orplayer.ORPlayer; nothing is decoded:
// a state machine that tells its listener what a real player would.
package com.transsion.player.orplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;

import com.transsion.player.MediaSource;
import com.transsion.player.config.VodConfig;
import com.transsion.player.enum_.ScaleMode;

/**
 * A video player without decoding. States: idle, source set, prepared, playing, paused, completed,
 * error, released. The listener is called at once, on the calling thread:
 * <ul>
 * <li>{@link #setDataSource} -> onSetDataSource;</li>
 * <li>{@link #prepare()} -> onPrepare for a source with a url, onPlayError otherwise;</li>
 * <li>{@link #play()} -> onVideoStart, onIsPlayingChanged(true) (a play before prepare waits for it);</li>
 * <li>{@link #pause()} -> onVideoPause, onIsPlayingChanged(false);</li>
 * <li>{@link #complete()} (the end of the media, driven by tests) -> onLoopingStart when looping,
 * else onCompletion, onIsPlayingChanged(false);</li>
 * <li>{@link #release()} -> onPlayerRelease; the player is dead afterwards.</li>
 * </ul>
 */
public class ORPlayer {

    private static final String TAG = "ORPlayer";

    private enum State { IDLE, SOURCE_SET, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR, RELEASED }

    private final Context context;
    private final VodConfig vodConfig;
    private State state = State.IDLE;
    private IPlayerListener listener;
    private MediaSource mediaSource;
    private TextureView textureView;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean mute;
    private boolean looping;
    /** play() came before the player was prepared. */
    private boolean playWhenReady;

    private ORPlayer(Context context, VodConfig vodConfig) {
        this.context = context;
        this.vodConfig = vodConfig == null ? new VodConfig() : vodConfig;
    }

    public void setPlayerListener(IPlayerListener listener) {
        this.listener = listener;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Sets what to play; the player must be prepared again. */
    public void setDataSource(MediaSource mediaSource) {
        if (state == State.RELEASED) {
            return;
        }
        this.mediaSource = mediaSource;
        state = State.SOURCE_SET;
        log("setDataSource " + mediaSource);
        IPlayerListener l = listener;
        if (l != null) {
            l.onSetDataSource();
        }
    }

    public void prepare() {
        if (state == State.RELEASED) {
            return;
        }
        IPlayerListener l = listener;
        if (mediaSource == null || TextUtils.isEmpty(mediaSource.getUrl())) {
            state = State.ERROR;
            playWhenReady = false;
            PlayError error = new PlayError(PlayError.ERROR_NO_SOURCE, "no media url to play");
            log("prepare failed: " + error);
            if (l != null) {
                l.onPlayError(error, mediaSource);
            }
            return;
        }
        state = State.PREPARED;
        log("prepared " + mediaSource);
        if (l != null) {
            l.onPrepare(mediaSource);
        }
        if (playWhenReady && state == State.PREPARED) {
            play();
        }
    }

    /** Starts or resumes; after completion it plays again from the start. */
    public void play() {
        switch (state) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                break;
            case IDLE:
            case SOURCE_SET:
                playWhenReady = true;
                return;
            default:
                return;
        }
        playWhenReady = false;
        state = State.PLAYING;
        log("play");
        IPlayerListener l = listener;
        if (l != null) {
            l.onVideoStart(mediaSource);
            l.onIsPlayingChanged(true);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (state != State.PLAYING) {
            return;
        }
        state = State.PAUSED;
        log("pause");
        IPlayerListener l = listener;
        if (l != null) {
            l.onVideoPause(mediaSource);
            l.onIsPlayingChanged(false);
        }
    }

    /**
     * The media played to its end (there is no decoding, so tests call this). Looping players
     * start over and keep playing; others complete.
     */
    public void complete() {
        if (state != State.PLAYING) {
            return;
        }
        IPlayerListener l = listener;
        if (looping) {
            log("looping start");
            if (l != null) {
                l.onLoopingStart();
            }
            return;
        }
        state = State.COMPLETED;
        log("completed");
        if (l != null) {
            l.onCompletion(mediaSource);
            l.onIsPlayingChanged(false);
        }
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }

    public boolean isComplete() {
        return state == State.COMPLETED;
    }

    /** Stops for good and lets go of the listener and the view. */
    public void release() {
        if (state == State.RELEASED) {
            return;
        }
        state = State.RELEASED;
        playWhenReady = false;
        log("release");
        IPlayerListener l = listener;
        listener = null;
        textureView = null;
        if (l != null) {
            l.onPlayerRelease(mediaSource);
        }
    }

    private void log(String msg) {
        if (vodConfig.isPrint()) {
            Log.d(TAG, msg);
        }
    }

    /** Builds an {@link ORPlayer}. */
    public static class Builder {

        private final Context context;
        private VodConfig vodConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder vodConfig(VodConfig vodConfig) {
            this.vodConfig = vodConfig;
            return this;
        }

        public ORPlayer builder() {
            return new ORPlayer(context, vodConfig);
        }
    }
}
