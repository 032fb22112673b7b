/*
 * Listens to events from an ORPlayer on behalf of a BuyOutNativeView. It starts playback once the
 * player reports that it is prepared, and logs any playback error together with the view's scene
 * id.
 */
package com.transsion.ad.middle.nativead

import com.transsion.ad.AdLogger
import com.transsion.player.MediaSource
import com.transsion.player.orplayer.IPlayerListener
import com.transsion.player.orplayer.ORPlayer
import com.transsion.player.orplayer.PlayError

internal class BuyOutPlayerListener(
    private val nativeView: BuyOutNativeView,
    private val player: ORPlayer
) : IPlayerListener {

    override fun onPlayError(errorInfo: PlayError, mediaSource: MediaSource?) {
        super.onPlayError(errorInfo, mediaSource)
        AdLogger.logSdkNative("${this@BuyOutPlayerListener.javaClass.simpleName} --> playVideo() --> onPlayError() --> errorInfo = $errorInfo -- sceneId = ${nativeView.mSceneId}", false)
    }

    override fun onPrepare(mediaSource: MediaSource?) {
        super.onPrepare(mediaSource)
        // Playback starts only after preparation is reported, so the owner never calls play
        // itself.
        player.play()
    }
}
