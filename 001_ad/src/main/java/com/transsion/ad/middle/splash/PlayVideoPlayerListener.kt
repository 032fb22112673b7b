/*
 * Drives an ORPlayer from its own callbacks: when the player reports it is prepared, this listener
 * tells that same player to play, so a caller only needs to attach it and start preparation.
 * Playback errors go to the splash error log rather than being rethrown. Every other callback
 * simply forwards to the interface's default, so it behaves as if it were not overridden.
 */
package com.transsion.ad.middle.splash

import com.transsion.ad.AdLogger
import com.transsion.player.MediaSource
import com.transsion.player.orplayer.IPlayerListener
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.PlayError
import com.transsion.player.orplayer.global.TnPlayerType
import com.transsion.player.tracks.TnTracks

/**
 * Starts playback once the player is prepared and logs playback errors.
 */
class PlayVideoPlayerListener(private val player:ORPlayer): IPlayerListener {

    /**
     * Calls the interface default first and then only logs; nothing in this listener stops,
     * retries or releases the player after an error.
     */
    override fun onPlayError(errorInfo: PlayError, mediaSource: MediaSource?) {
        super.onPlayError(errorInfo, mediaSource)
        AdLogger.logSdkSplashE(
            "${javaClass.simpleName} --> playVideo() --> onPlayError() --> errorInfo = $errorInfo"
        )
    }

    /**
     * Playback is started here, so play() runs only after preparation has completed. The player
     * given to the constructor must be the one this listener is registered on, or a different
     * instance would be started.
     */
    override fun onPrepare(mediaSource: MediaSource?) {
        super.onPrepare(mediaSource)
        player.play()
    }

    /**
     * This override and all the ones after it only delegate to the interface defaults. They can be
     * removed or filled in without affecting the prepare-then-play flow above.
     */
    override fun initPlayer() {
        super.initPlayer()
    }

    override fun onAliyunDecodeErrorChangeSoftwareDecoder(mediaSource: MediaSource?) {
        super.onAliyunDecodeErrorChangeSoftwareDecoder(mediaSource)
    }

    override fun onBufferedPosition(progress: Long, mediaSource: MediaSource?) {
        super.onBufferedPosition(progress, mediaSource)
    }

    override fun onCompletion(mediaSource: MediaSource?) {
        super.onCompletion(mediaSource)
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

    override fun onLoadingEnd(mediaSource: MediaSource?) {
        super.onLoadingEnd(mediaSource)
    }

    override fun onLoadingProgress(percent: Int, netSpeed: Float, mediaSource: MediaSource?) {
        super.onLoadingProgress(percent, netSpeed, mediaSource)
    }

    override fun onLoopingStart() {
        super.onLoopingStart()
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

    override fun onVideoPause(mediaSource: MediaSource?) {
        super.onVideoPause(mediaSource)
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)
    }

    override fun onVideoStart(mediaSource: MediaSource?) {
        super.onVideoStart(mediaSource)
    }

    override fun setOnSeekCompleteListener() {
        super.setOnSeekCompleteListener()
    }
}
