/*
 * Base class for ad loaders that decides, on each load, whether to serve a cached ad or start a
 * new request, and always defers that work to the main thread. load() records the preload and
 * force flags, checks whether the cache is valid, and then posts the loader to a shared
 * main-looper Handler. The Handler later calls the subclass's cacheLoaded() or loadRequest().
 * Subclasses supply those two steps and the log-tag name, and may override noCacheHandled() to
 * stop before a request is made.
 */
package com.transsion.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.transsion.ad.AdConfigManager;
import com.transsion.ad.data.Scenes;
import com.transsion.ad.util.AdLog;

public abstract class AbstractAdLoader<T> implements ILoader<T> {
    /**
     * This initializer runs inside the superclass constructor, before the subclass's own fields
     * are set, so getClassName() must not depend on subclass fields.
     */
    protected final String TAG = "ad_sd_log_" + getClassName();
    /**
     * load() sets isPreload and isForceLoad, and it sets isCache on both paths that post work;
     * isShowed is only read by toString() here.
     */
    protected boolean isCache, isPreload, isForceLoad, isShowed;
    protected String responseInfo;
    protected Scenes scenes;
    protected T listener;

    public AbstractAdLoader(Scenes scenes) {
        this.scenes = scenes;
    }

    @Override
    public Context getContext() {
        return AdConfigManager.getInstance().getValidActivity();
    }

    @Override
    public boolean isPreload() {
        return isPreload;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public boolean isForceLoad() {
        return isForceLoad;
    }

    @Override
    public void setScenes(Scenes scenes) {
        this.scenes = scenes;
    }

    @Override
    public Scenes getScenes() {
        return scenes;
    }

    @Override
    public String getResponseInfo() {
        return getSubResponseInfo();
    }

    @NonNull
    @Override
    public String toString() {
        return "{preload:" + isPreload() + "; cache:" + isCache() + "; force:" + isForceLoad() +
                "; scenes:" + scenes + "; ad showed:" + isShowed + "; responseInfo:" + responseInfo + "}";
    }

    @Override
    public void destroy() {
        AdLog.i(TAG, "loader destroyed:"+this);
    }
    /**
     * The flags must be stored before isCacheValid() runs, because it reads isForceLoad(). For
     * example, load(true, false) makes isCacheValid() false, so the cache is skipped.
     */
    protected void load(boolean force, boolean preload) {
        AdLog.i(TAG, "start load ad; scenes = "+scenes+"; preload = "+preload+"; force: "+force);
        this.isPreload = preload;
        this.isForceLoad = force;

        // isCache is set before posting so that cacheLoaded(), which runs later on the main
        // thread, sees it.
        if (isCacheValid()) {
            isCache = true;
            AdRequestHandler.getInstance().addCacheTask(this);
            return;
        }

        // If a subclass returns true here, the load ends with no task posted and isCache left
        // unchanged.
        if (noCacheHandled()) {
            AdLog.i(TAG, "no cache; preload = "+preload+"; scenes = "+scenes);
            return;
        }

        isCache = false;
        AdRequestHandler.getInstance().addRequestTask(this);
    }

    /**
     * The default returns false, so load() goes on to post a request task.
     */
    protected boolean noCacheHandled() {
        AdLog.i(TAG, "no cache, no handle; preload = "+isCache+"; scenes = "+scenes);
        return false;
    }

    /**
     * The cache counts as valid only when the load is not forced and isExpired(false) reports
     * false.
     */
    protected boolean isCacheValid() {
        return !isForceLoad() && !isExpired(false);
    }

    protected abstract void cacheLoaded();
    protected abstract void loadRequest();
    protected abstract String getClassName();


    /**
     * Singleton Handler on the main looper, created lazily through the holder class on the first
     * getInstance(). Posted tasks run on a later main-thread turn, even when load() is called from
     * the main thread.
     */
    private static class AdRequestHandler extends Handler {
        private AdRequestHandler() {
            super(Looper.getMainLooper());
        }

        private static class AdRequestHolder {
            private final static AdRequestHandler instance = new AdRequestHandler();
        }

        public static AdRequestHandler getInstance() {
            return AdRequestHolder.instance;
        }

        private final static int WHAT_LOAD_REQUEST = 1;
        private final static int WHAT_LOAD_CACHE = 2;

        public<T> void addRequestTask(AbstractAdLoader<T> loader) {
            Message message = obtainMessage();
            message.what = WHAT_LOAD_REQUEST;
            message.obj = loader;
            message.sendToTarget();
        }
        public<T> void addCacheTask(AbstractAdLoader<T> loader) {
            Message message = obtainMessage();
            message.what = WHAT_LOAD_CACHE;
            message.obj = loader;
            message.sendToTarget();
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // msg.obj always holds the loader passed to addRequestTask or addCacheTask.
            AbstractAdLoader abstractAdLoader = (AbstractAdLoader) msg.obj;
            switch (msg.what) {
                case WHAT_LOAD_REQUEST:
                    abstractAdLoader.loadRequest();
                    AdLog.i(abstractAdLoader.TAG, "end request; preload = "+abstractAdLoader.isPreload()+"; scenes = "+abstractAdLoader.getScenes());
                    break;
                case WHAT_LOAD_CACHE:
                    abstractAdLoader.cacheLoaded();
                    AdLog.i(abstractAdLoader.TAG, "end cache; preload = "+abstractAdLoader.isPreload()+"; scenes = "+abstractAdLoader.getScenes());
                    break;
            }
        }
    }
}
