// Stand-in for the player SDK class com.transsion.player.orplayer.PlayError; nothing is decoded.
package com.transsion.player.orplayer;

/** Why playback failed: a code and a message. */
public class PlayError {

    /** The data source is missing or has no url. */
    public static final int ERROR_NO_SOURCE = 1;

    private final int errorCode;
    private final String errorMessage;

    public PlayError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "PlayError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
