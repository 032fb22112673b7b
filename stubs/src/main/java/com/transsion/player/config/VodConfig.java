// Stand-in for the player SDK class com.transsion.player.config.VodConfig; nothing is decoded.
package com.transsion.player.config;

/**
 * Player settings. This stand-in decodes nothing, so only {@link #isPrint()} (log player events)
 * changes what it does; the rest are kept for the callers. Numbers of 0 mean "player default".
 */
public class VodConfig {

    private String cacheDir;
    private boolean preload = true;
    private int maxBufferMs;
    private int minBufferMs;
    private int bufferForPlaybackMs;
    private int bufferForPlaybackAfterRebufferMs;
    private int preloadSizeKb;
    private int preloadCount;
    private int connectTimeoutMs;
    private int readTimeoutMs;
    private int retryCount;
    private boolean mmdncReportEnable;
    private boolean print = true;
    private boolean hardwareDecode;
    private boolean cacheEnable;
    private boolean audioFocus;
    private String userAgent;

    /** Defaults: preload and event log on, the rest off or 0. */
    public VodConfig() {
    }

    public VodConfig(String cacheDir, boolean preload, int maxBufferMs, int minBufferMs,
                     int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int preloadSizeKb,
                     int preloadCount, int connectTimeoutMs, int readTimeoutMs, int retryCount,
                     boolean mmdncReportEnable, boolean print, boolean hardwareDecode,
                     boolean cacheEnable, boolean audioFocus, String userAgent) {
        this.cacheDir = cacheDir;
        this.preload = preload;
        this.maxBufferMs = maxBufferMs;
        this.minBufferMs = minBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.preloadSizeKb = preloadSizeKb;
        this.preloadCount = preloadCount;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.retryCount = retryCount;
        this.mmdncReportEnable = mmdncReportEnable;
        this.print = print;
        this.hardwareDecode = hardwareDecode;
        this.cacheEnable = cacheEnable;
        this.audioFocus = audioFocus;
        this.userAgent = userAgent;
    }

    /** Load media before prepare() is called. */
    public boolean getPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /** Send playback quality reports. */
    public boolean getMmdncReportEnable() {
        return mmdncReportEnable;
    }

    public void setMmdncReportEnable(boolean mmdncReportEnable) {
        this.mmdncReportEnable = mmdncReportEnable;
    }

    /** Log player events. */
    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }
}
