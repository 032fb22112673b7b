// Stand-in for the player SDK interface com.transsion.player.orplayer.IPlayerListener; nothing is decoded.
package com.transsion.player.orplayer;

import com.transsion.player.MediaSource;
import com.transsion.player.orplayer.global.TnPlayerType;
import com.transsion.player.tracks.TnTracks;

/** Player events, called on the thread that drove the player. Every method is an empty default. */
public interface IPlayerListener {

    default void initPlayer() {
    }

    default void onSetDataSource() {
    }

    default void onPrepare(MediaSource mediaSource) {
    }

    default void onVideoStart(MediaSource mediaSource) {
    }

    default void onVideoPause(MediaSource mediaSource) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onCompletion(MediaSource mediaSource) {
    }

    default void onLoopingStart() {
    }

    default void onPlayError(PlayError errorInfo, MediaSource mediaSource) {
    }

    default void onPlayErrorChangePayer(TnPlayerType errorType, MediaSource mediaSource) {
    }

    default void onAliyunDecodeErrorChangeSoftwareDecoder(MediaSource mediaSource) {
    }

    default void onPlayerRelease(MediaSource mediaSource) {
    }

    default void onPlayerReset() {
    }

    default void onProgress(long progress, MediaSource mediaSource) {
    }

    default void onBufferedPosition(long progress, MediaSource mediaSource) {
    }

    default void onLoadingBegin(MediaSource mediaSource) {
    }

    default void onLoadingEnd(MediaSource mediaSource) {
    }

    default void onLoadingProgress(int percent, float netSpeed, MediaSource mediaSource) {
    }

    default void onFocusChange(boolean focusLoss) {
    }

    default void onMediaItemTransition(String uuid) {
    }

    default void onRenderFirstFrame() {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onTracksChange(TnTracks tracks) {
    }

    default void onTracksAudioBitrateChange(int audioBitrate) {
    }

    default void onTracksVideoBitrateChange(int videoBitrate) {
    }

    default void setOnSeekCompleteListener() {
    }
}
