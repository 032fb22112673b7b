// Stand-in for the player SDK class com.transsion.player.tracks.TnTracks; nothing is decoded.
package com.transsion.player.tracks;

/** The audio and video tracks of a media; this stand-in decodes nothing, so it never reports any. */
public class TnTracks {
}
