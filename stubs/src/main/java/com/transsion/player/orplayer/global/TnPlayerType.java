// Stand-in for the player SDK enum com.transsion.player.orplayer.global.TnPlayerType; nothing is decoded.
package com.transsion.player.orplayer.global;

/** The decoding engine a player uses (reported when a failure makes it switch engine). */
public enum TnPlayerType {
    EXO,
    ALIYUN
}
