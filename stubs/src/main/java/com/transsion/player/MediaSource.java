// Stand-in for the player SDK class com.transsion.player.MediaSource; nothing is decoded.
package com.transsion.player;

/** What the player plays: an id and the url or local path of the media. */
public class MediaSource {

    private final String mediaId;
    private final String url;

    public MediaSource(String mediaId, String url) {
        this.mediaId = mediaId;
        this.url = url;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "MediaSource{mediaId='" + mediaId + "', url='" + url + "'}";
    }
}
