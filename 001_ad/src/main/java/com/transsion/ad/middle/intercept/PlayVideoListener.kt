/*
 * Connects ORPlayer events to the countdown and completion state of a BaseInterceptMbAdActivity.
 * This listener calls play only from onPrepare. Video start and play errors start the activity's
 * countdown, a pause halts it, and completion ends it and marks the ad as closable. Every other
 * callback just defers to the IPlayerListener default. The caller supplies the player and the
 * activity, and neither is released here.
 */
package com.transsion.ad.middle.intercept

import com.transsion.ad.AdLogger
import com.transsion.player.MediaSource
import com.transsion.player.orplayer.IPlayerListener
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.PlayError
import com.transsion.player.orplayer.global.TnPlayerType
import com.transsion.player.tracks.TnTracks

/**
 * Keeps only the activity and player it was built with and holds no state of its own.
 */
internal class PlayVideoListener(
    private val activity: BaseInterceptMbAdActivity,
    private val mPlayer: ORPlayer
) : IPlayerListener {
    /**
     * Pass-through overrides like this one add nothing beyond the IPlayerListener default.
     */
    override fun initPlayer() {
        super.initPlayer()
    }

    override fun onLoopingStart() {
        super.onLoopingStart()
    }

    override fun onAliyunDecodeErrorChangeSoftwareDecoder(mediaSource: MediaSource?) {
        super.onAliyunDecodeErrorChangeSoftwareDecoder(mediaSource)
    }

    override fun onBufferedPosition(progress: Long, mediaSource: MediaSource?) {
        super.onBufferedPosition(progress, mediaSource)
    }

    override fun onFocusChange(focusLoss: Boolean) {
        super.onFocusChange(focusLoss)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
    }

    override fun onLoadingBegin(mediaSource: MediaSource?) {
        super.onLoadingBegin(mediaSource)
    }

    /**
     * A video that fails before playing never sends onVideoStart, so the countdown is started here
     * and closing is allowed once it runs out.
     */
    override fun onPlayError(errorInfo: PlayError, mediaSource: MediaSource?) {
        super.onPlayError(errorInfo, mediaSource)
        AdLogger.logSdkInterceptE(
            "${this.javaClass.simpleName} --> playVideo() --> onPlayError() --> errorInfo = $errorInfo -- sceneId = ${activity.mSceneId}"
        )
        activity.startCountDown()
    }

    override fun onLoadingEnd(mediaSource: MediaSource?) {
        super.onLoadingEnd(mediaSource)
    }

    override fun onLoadingProgress(percent: Int, netSpeed: Float, mediaSource: MediaSource?) {
        super.onLoadingProgress(percent, netSpeed, mediaSource)
    }

    override fun onMediaItemTransition(uuid: String?) {
        super.onMediaItemTransition(uuid)
    }

    override fun onPlayErrorChangePayer(errorType: TnPlayerType, mediaSource: MediaSource?) {
        super.onPlayErrorChangePayer(errorType, mediaSource)
    }

    override fun onPlayerRelease(mediaSource: MediaSource?) {
        super.onPlayerRelease(mediaSource)
    }

    override fun onPlayerReset() {
        super.onPlayerReset()
    }

    override fun onProgress(progress: Long, mediaSource: MediaSource?) {
        super.onProgress(progress, mediaSource)
    }

    /**
     * Playback begins here, once the player reports the source is prepared; no other callback in
     * this listener calls play.
     */
    override fun onPrepare(mediaSource: MediaSource?) {
        super.onPrepare(mediaSource)
        mPlayer.play()
    }

    /**
     * On completion the countdown is halted, the activity is told the ad finished, closing is
     * allowed and the countdown view is set to 0, whatever time the countdown still had left.
     */
    override fun onCompletion(mediaSource: MediaSource?) {
        super.onCompletion(mediaSource)
        activity.pauseCountDown()
        activity.onAdCompletion()
        activity.isCanFinish = true
        activity.refreshCountDownView(0)
    }

    override fun onRenderFirstFrame() {
        super.onRenderFirstFrame()
    }

    override fun onSetDataSource() {
        super.onSetDataSource()
    }

    override fun onTracksAudioBitrateChange(audioBitrate: Int) {
        super.onTracksAudioBitrateChange(audioBitrate)
    }

    override fun onTracksChange(tracks: TnTracks) {
        super.onTracksChange(tracks)
    }

    override fun onTracksVideoBitrateChange(videoBitrate: Int) {
        super.onTracksVideoBitrateChange(videoBitrate)
    }

    /**
     * Pausing the video pauses the countdown as well, so the time shown does not run down while
     * playback is stopped.
     */
    override fun onVideoPause(mediaSource: MediaSource?) {
        super.onVideoPause(mediaSource)
        activity.pauseCountDown()
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)
    }

    /**
     * Each reported video start starts the countdown again, which pairs with the pause handling
     * above.
     */
    override fun onVideoStart(mediaSource: MediaSource?) {
        super.onVideoStart(mediaSource)
        activity.startCountDown()
    }

    override fun setOnSeekCompleteListener() {
        super.setOnSeekCompleteListener()
    }
}
