// Stand-in for the player SDK enum com.transsion.player.enum_.ScaleMode; nothing is decoded.
package com.transsion.player.enum_;

/** How the video fits its view. */
public enum ScaleMode {
    /** Whole video visible, letterboxed. */
    SCALE_ASPECT_FIT,
    /** View filled, video cropped. */
    SCALE_ASPECT_FILL,
    /** View filled, video stretched. */
    SCALE_TO_FILL
}
