package com.telbero.android.lib.controller.deeplink;

/**
 * State of the deep links answered by the server: the serial of the last deepLinkResponse, which
 * deepLinkResponseFinished compares with.
 */
public final class DeepLinkState {

    public String logTag = getClass().getSimpleName();

    /**
     * The serial of the last deep link received; -1 when none is pending.
     */
    public int lastReceivedSerial = -1;
}
