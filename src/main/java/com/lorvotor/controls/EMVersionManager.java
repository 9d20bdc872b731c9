/*
 * Keeps one shared manager that fetches the running app's version info, caches it and passes the
 * result to waiting callbacks. loadVersion answers at once from the cache unless forceReload is
 * set; otherwise it queues the callback and starts a fetch if none is in flight. The success and
 * error blocks store or clear the cache and then flush the queue, while reset() cancels the fetch
 * and drops both queue and cache.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
class EMVersionManager {
    public EMVersionManager() { }

    public EMVersionManager(String contextId) { this(); }

    static EMVersionManager _manager;

    /**
     * Every contextId yields the same shared instance as manager().
     */
    public static EMVersionManager manager(String contextId) { return manager(); }

    public static EMVersionManager manager() {
        if (_manager == null) {
            _manager = new EMVersionManager();
            // setup() creates the callback list, which loadVersion and resetManager need to be
            // non-null.
            _manager.setup();
        }

        return _manager;
    }

    private void setup() {
        this._versionCallbacks = new ArrayList();
    }

    public static void reset() {
        manager().resetManager();
    }

    private void resetManager() {
        if (this._versionRequest != null) {
            this._versionRequest.cancel();
            this._versionRequest = null;
        }

        this._versionCallbacks.clear();
        this._versionInfo = null;
    }

    ArrayList _versionCallbacks;
    VersionInfo _versionInfo;

    public void loadVersion(final ObjectBlock callback, boolean forceReload) {
        if (this._versionInfo != null && !forceReload) {
            if (callback != null) {
                callback.invoke(this._versionInfo);
            }

            return;
        }

        // A null callback is not queued, but the fetch still starts.
        if (callback != null) {
            this._versionCallbacks.add(callback);
        }
        manager().loadVersionInfo();
    }

    IRequest _versionRequest;

    private void loadVersionInfo() {
        // While a request is pending, a second call starts nothing new; every queued callback
        // receives that request's result.
        if (this._versionRequest == null) {
            ObjectBlock successCallback = new ObjectBlock() {
                @Override
                public void invoke(Object item) {
                    versionLoaded((VersionInfo) item);
                }
            };

            ErrorBlock errorBlock = new ErrorBlock() {
                @Override
                public void invoke(CPError error) {
                    versionFailedToLoad();
                }
            };

            this._versionRequest = AppVersionManager.getInstance().createFetchRunningAppVersionInfoRequest(successCallback, errorBlock);
            this._versionRequest.execute();
        }
    }

    private void notifyCallbacks(VersionInfo versionInfo) {
        // The size is re-read on each pass, so callbacks appended while notifying also run before
        // the list is cleared.
        for (int i = 0; i < this._versionCallbacks.size(); i++) {
            ((ObjectBlock) this._versionCallbacks.get(i)).invoke(versionInfo);
        }

        this._versionCallbacks.clear();
    }

    private void versionLoaded(VersionInfo versionInfo) {
        gotVersionInfo(versionInfo);

        // When getInReview() and isReviewVersion() both hold, the configuration key is switched
        // before callbacks run. If the version is blocking instead, the updating view is shown and
        // the early return leaves the queue unflushed, so those callbacks wait for a later load or
        // reset().
        if (versionInfo.getInReview()) {
            if (versionInfo.isReviewVersion()) {
                EMUtility.setConfigurationKey(versionInfo.getReviewEnvironment());
            } else if (versionInfo.getIsReviewBlocking()) {
                EMAppUpdatingView updatingView = new EMAppUpdatingView();
                updatingView.show();

                return;
            }
        }

        notifyCallbacks(versionInfo);
    }

    private void versionFailedToLoad() {
        failedToGetVersionInfo();
        // On failure waiters get null, so every callback must accept a null VersionInfo.
        notifyCallbacks((VersionInfo) null);
    }

    public VersionInfo getVersionInfo() {
        // A cached object whose getIsSet() is false is reported as null.
        if (manager()._versionInfo != null && manager()._versionInfo.getIsSet()) {
            return manager()._versionInfo;
        }

        return null;
    }

    public void failedToGetVersionInfo() {
        this._versionRequest = null;
        this._versionInfo = null;
    }

    private void gotVersionInfo(VersionInfo versionInfo) {
        this._versionRequest = null;
        this._versionInfo = versionInfo;
    }
}
