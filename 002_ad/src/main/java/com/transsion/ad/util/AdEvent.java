/*
 * Sends ad analytics events, event tokens and ad revenue values to one background HandlerThread.
 * There they are handed to callbacks registered with the setters. Each add or send method only
 * enqueues a message and returns at once. EventHandler dispatches by message type and drops the
 * item if no matching callback is set when the message is handled. A single shared instance is
 * created lazily through the holder class.
 */
package com.transsion.ad.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.transsion.ad.sdk.wrap.AdValueWrapper;

public class AdEvent {

    /**
     * Public keys and event names for callers building Event objects; this class never reads them
     * itself.
     */
    public static final String TYPE = "fc_type";
    public static final String RESULT = "result";
    public static final String REASON = "reason";
    public static final String AREA = "area";
    public static final String AD_SOURCE = "ad_source";
    public static final String AD_ID = "ad_id";
    public static final String DURATION = "duration";
    public static final String POSITION = "position";
    public static final String SOURCE = "source";
    public static final String AD_TYPE = "ad_type";

    public static final String AD_REQUEST = "ad_request";
    public static final String AD_REQUEST_RESULT = "ad_request_result";

    public static final String AD_SHOW = "ad_show";

    public static final String AD_CLICK = "ad_click_page";

    public static final String AD_CLOSE = "ad_close";
    public static final String AD_INIT = "ad_init";
    public static final String AD_MATCH = "ad_match";

    /**
     * Plain carrier passed unchanged to AdEventCallBack.onAdEvent.
     */
    public static class Event {
        public String name;
        public Bundle bundle;
    }

    private final EventHandler handler;
    /**
     * Each instance starts its own HandlerThread, and nothing here stops it, so the thread lives
     * as long as the process.
     */
    public AdEvent() {
        HandlerThread thread = new HandlerThread("ad_event_thread");
        thread.start();
        handler = new EventHandler(thread.getLooper());
    }

    private static class EventHolder {
        public static  AdEvent instance = new AdEvent();
    }

    public static AdEvent getInstance() {
        return EventHolder.instance;
    }

    /**
     * The event object itself is queued, so changes made to it before the handler thread runs will
     * be seen by the callback.
     */
    public void addEventInfo(@NonNull Event event) {
        Message message = handler.obtainMessage();
        message.obj = event;
        message.what = EventHandler.AD_EVENT;
        message.sendToTarget();
    }

    public void addAdjustEvent(String event) {
        Message message = handler.obtainMessage();
        message.what = EventHandler.ADJUST_EVENT;
        message.obj = event;
        message.sendToTarget();
    }
    public void sendAdRevenueInfoToAdjust(AdValueWrapper adValue) {
        Message message = handler.obtainMessage();
        message.what = EventHandler.AD_VALUE_EVENT;
        message.obj = adValue;
        message.sendToTarget();
    }

    /**
     * The callback is stored on the handler, so it applies to messages handled after this point,
     * including ones already queued.
     */
    public void setAdEventCallBack(AdEventCallBack adEventCallBack) {
        handler.setAdEventCallBack(adEventCallBack);
    }

    public void setAdjustEventCallBack(AdjustEventCallBack adjustEventCallBack) {
        handler.setAdjustEventCallBack(adjustEventCallBack);
    }

    public interface AdEventCallBack {
        void onAdEvent(String name, Bundle bundle);
    }

    public interface AdjustEventCallBack {
        void onAdjustEvent(String eventToken);
        void onAdRevenueInfo(AdValueWrapper adValue);
    }

    /**
     * Runs on the background thread's looper; the what code picks both the cast of msg.obj and the
     * callback used.
     */
    private static class EventHandler extends Handler {
        private static final int AD_EVENT = 0;
        private static final int ADJUST_EVENT = 1;
        private static final int AD_VALUE_EVENT = 2;

        public EventHandler(@NonNull Looper looper) {
            super(looper);
        }

        private AdEventCallBack adEventCallBack;
        private AdjustEventCallBack adjustEventCallBack;

        public void setAdEventCallBack(AdEventCallBack adEventCallBack) {
            this.adEventCallBack = adEventCallBack;
        }

        public void setAdjustEventCallBack(AdjustEventCallBack adjustEventCallBack) {
            this.adjustEventCallBack = adjustEventCallBack;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AD_EVENT:
                    Event event = (Event) msg.obj;
                    // With no callback set the message is simply discarded; returning here has the
                    // same effect as breaking out of the switch.
                    if (adEventCallBack == null) return;
                    adEventCallBack.onAdEvent(event.name, event.bundle);
                    break;
                // ADJUST_EVENT and AD_VALUE_EVENT both go to adjustEventCallBack, so if it is
                // missing both kinds are dropped.
                case ADJUST_EVENT:
                    String eventToken = (String) msg.obj;
                    if (adjustEventCallBack == null) return;
                    adjustEventCallBack.onAdjustEvent(eventToken);
                    break;
                case AD_VALUE_EVENT:
                    AdValueWrapper valueWrapper = (AdValueWrapper) msg.obj;
                    if (adjustEventCallBack == null) return;
                    adjustEventCallBack.onAdRevenueInfo(valueWrapper);
                    break;
            }
        }

    }
}
