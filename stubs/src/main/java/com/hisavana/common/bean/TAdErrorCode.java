// Stand-in for the HiSavana ad SDK class com.hisavana.common.bean.TAdErrorCode; no network.
package com.hisavana.common.bean;

/** An error reported to a {@link com.hisavana.common.interfacz.TAdListener}: a code and a message. */
public class TAdErrorCode {

    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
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
        return "TAdErrorCode{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
