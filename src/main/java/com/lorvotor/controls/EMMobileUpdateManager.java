/*
 * Polls for a newer app version on a repeating timer, through one shared instance that every
 * static accessor reaches via instance(), which creates it on first use. startCheckingForUpdate
 * clears saved info, starts or restarts the timer and runs a check at once; each tick calls
 * checkForUpdate, which sends a version request unless one is pending. On success in production,
 * when the running version is not current and not in review, the result is stored and listeners
 * are told if the flag changed. A mandatory update then shows a blocking screen, while an optional
 * one shows a toast and stops polling. Listeners register under generated UIDs in a map that is
 * created on first access.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMMobileUpdateManager {
    int _checkInterval;
    CPTimer _timer;
    boolean _isUpdateAvailable;
    String _availableVersion;
    String _installedVersion;
    String _downloadUrl;
    static EMMobileUpdateManager _instance;

    public static String getAvailableVersion() {
        return EMMobileUpdateManager.instance()._availableVersion;
    }

    /**
     * Stores the period and, when polling is active (a timer exists), stops and restarts the timer
     * so the new period applies at once; when inactive, the value is only used on the next start.
     */
    public static int setCheckInterval(final int value) {
        EMMobileUpdateManager.instance()._checkInterval = value;
        if (EMMobileUpdateManager.instance()._timer != null) {
            EMMobileUpdateManager.instance()._timer.stop();
            EMMobileUpdateManager.instance().startTimer();
        }

        return value;
    }

    public static int getCheckInterval() {
        return EMMobileUpdateManager.instance()._checkInterval;
    }

    public static String getDownloadUrl() {
        return EMMobileUpdateManager.instance()._downloadUrl;
    }

    public static String getInstalledVersion() {
        return EMMobileUpdateManager.instance()._installedVersion;
    }

    /**
     * Active means a timer object exists; stopCheckingForUpdate sets it back to null.
     */
    public static boolean getIsActive() {
        return EMMobileUpdateManager.instance()._timer != null;
    }

    private static boolean setIsUpdateAvailable(final boolean value) {
        EMMobileUpdateManager.instance()._isUpdateAvailable = value;
        return value;
    }

    public static boolean getIsUpdateAvailable() {
        return EMMobileUpdateManager.instance()._isUpdateAvailable;
    }

    /**
     * Maps each UID from registerOnIsUpdateAvailableCallback to its ExecutionBoolBlock; read only
     * through the getter, which creates it on demand.
     */
    HashMap _onIsUpdateAvailableCallbacks;

    private HashMap getOnIsUpdateAvailableCallbacks() {
        if (_onIsUpdateAvailableCallbacks == null) {
            _onIsUpdateAvailableCallbacks = new HashMap();
        }

        return _onIsUpdateAvailableCallbacks;
    }

    /**
     * A listener that registers after an update was found is called at once with true, so it does
     * not miss the earlier notification; otherwise it waits for the next change. Keep the returned
     * UID to unregister.
     */
    public static String registerOnIsUpdateAvailableCallback(final ExecutionBoolBlock callback) {
        String uid = NativeStringUtility.generateUID();
        EMMobileUpdateManager.instance().getOnIsUpdateAvailableCallbacks().put(uid, callback);
        if (EMMobileUpdateManager.getIsUpdateAvailable()) {
            callback.invoke(EMMobileUpdateManager.getIsUpdateAvailable());
        }

        return uid;
    }

    public static void startCheckingForUpdate() {
        // Clearing first means the flag is false when the immediate check captures its old value,
        // so a found update counts as a change and notifies listeners.
        EMMobileUpdateManager.instance().clearUpdateInfo();
        if (EMMobileUpdateManager.instance()._timer == null) {
            EMMobileUpdateManager.instance()._timer = new CPTimer();
        } else {
            EMMobileUpdateManager.instance()._timer.stop();
        }

        EMMobileUpdateManager.instance().startTimer();
        EMMobileUpdateManager.instance().checkForUpdate();
    }

    public static void stopCheckingForUpdate() {
        if (EMMobileUpdateManager.instance()._timer != null) {
            EMMobileUpdateManager.instance()._timer.stop();
            EMMobileUpdateManager.instance()._timer = null;
        }
    }

    /**
     * Unknown or already removed IDs are ignored.
     */
    public static void unregisterOnIsUpdateAvailableCallback(final String callbackID) {
        HashMap onIsUpdateAvailableCallbacks = EMMobileUpdateManager.instance().getOnIsUpdateAvailableCallbacks();
        if (NativeDictionaryUtility.containsKey(onIsUpdateAvailableCallbacks, callbackID)) {
            NativeDictionaryUtility.removeValue(onIsUpdateAvailableCallbacks, callbackID);
        }
    }

    /**
     * contextId is not used, and the object built here is separate from the one instance()
     * returns, which all static members read.
     */
    public EMMobileUpdateManager(String contextId) { this(); }

    private EMMobileUpdateManager() {
        // 240 × 60 = 14400, the period handed to the repeating timer.
        _checkInterval = 240 * 60;
    }

    private void checkForUpdate() {
        // A tick that arrives while a fetch is outstanding is dropped, so requests never overlap.
        if (_isVersionInfoRequestPending) {
            return;
        }

        final boolean oldIsUpdateAvailable = EMMobileUpdateManager.getIsUpdateAvailable();
        _versionRequest = AppVersionManager.getInstance().createFetchRunningAppVersionInfoRequest(new ObjectBlock() {

            @Override
            public void invoke(Object v) {
                EMMobileUpdateManager.this.getVersionSuccess((VersionInfo) v, oldIsUpdateAvailable);
            }
        } , new ErrorBlock() {

            @Override
            public void invoke(CPError e) {
                EMMobileUpdateManager.this.getVersionError();
            }
        });

        // Set before execute() so that a handler run during execute() clears the flag rather than
        // having it set afterwards.
        _isVersionInfoRequestPending = true;
        _versionRequest.execute();
    }

    IRequest _versionRequest;
    boolean _isVersionInfoRequestPending;

    /**
     * The second argument is the flag captured before the request. Example: it was false,
     * saveUpdateInfo sets it true, the values differ and every listener gets true; if it was
     * already true, nobody is notified. Info that is unset, outside production, current or in
     * review leaves state untouched.
     */
    void getVersionSuccess(final VersionInfo info, final boolean isUpdateAvailable) {
        _isVersionInfoRequestPending = false;
        if (info != null && info.getIsSet() && EMUtility.isProduction()) {
            if (info != null && !info.isCurrent() && !info.getInReview()) {
                final String newVersion = info.getCurrentVersion();
                final String oldVersion = EMUtility.getVersion();
                saveUpdateInfo(newVersion, oldVersion, info.getDownloadUrl());
                if (EMMobileUpdateManager.getIsUpdateAvailable() != isUpdateAvailable) {
                    notifyIsUpdateAvailableChanged(EMMobileUpdateManager.getIsUpdateAvailable());
                }

                // A mandatory update keeps the timer running, while an optional one stops polling
                // after one toast.
                if (info.mustUpdate()) {
                    showMandatoryScreen(newVersion, oldVersion, info.getDownloadUrl());
                } else {
                    EMUtility.displayUpdateAvailableToast();
                    stopCheckingForUpdate();
                }
            }
        }

        _versionRequest = null;
    }

    void showMandatoryScreen(final String newVersion, final String oldVersion, final String url) {
        EMUtility.displayManadatoryUpdateMessage(newVersion, oldVersion, new ExecutionBlock() {
            @Override
            public void invoke() {
                EMMobileUpdateManager.this.getNewVersion(newVersion, oldVersion, url);
            }
        });
    }

    CPTimer _progressTimer;

    /**
     * Opens the download URL, covers the screen with progress and, when the 15.0 timer ends, hides
     * it and shows the mandatory screen again, so returning to the app without updating brings the
     * prompt back. The timer object is reused across calls.
     */
    void getNewVersion(final String newVersion, final String oldVersion, final String url) {
        NativeUIUtility.utility().openUrl(url);
        if (_progressTimer == null) {
            _progressTimer = new CPTimer();
        }

        _progressTimer.start(15.0D, new AnimationTickBlock() {
            @Override
            public void invoke(double progress) {
            }
        }, new ExecutionBlock() {

            @Override
            public void invoke() {
                EMMobileUpdateManager.this._progressTimer.stop();
                CPPopupManager.hideFullScreenProgress();
                EMMobileUpdateManager.this.showMandatoryScreen(newVersion, oldVersion, url);
            }
        });

        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
    }

    /**
     * Failures are dropped without changing the update flag; the next tick retries.
     */
    void getVersionError() {
        _isVersionInfoRequestPending = false;
        _versionRequest = null;
    }

    private void clearUpdateInfo() {
        _isUpdateAvailable = false;
        _availableVersion = _installedVersion = null;
    }

    public static EMMobileUpdateManager instance() {
        if (_instance == null) {
            _instance = new EMMobileUpdateManager();
        }

        return _instance;
    }

    /**
     * Reads the keys once and calls each listener with the current flag.
     */
    private void notifyIsUpdateAvailableChanged(final boolean value) {
        HashMap onIsUpdateAvailableCallbacks = EMMobileUpdateManager.instance().getOnIsUpdateAvailableCallbacks();
        ArrayList keys = NativeDictionaryUtility.getKeys(onIsUpdateAvailableCallbacks);
        int count = keys.size();
        for (int i = 0; i < count; i++) {
            ExecutionBoolBlock cb = (ExecutionBoolBlock) onIsUpdateAvailableCallbacks.get((String) keys.get(i));
            cb.invoke(EMMobileUpdateManager.getIsUpdateAvailable());
        }
    }

    private void saveUpdateInfo(final String newVersion, final String oldVersion, final String downloadUrl) {
        _isUpdateAvailable = true;
        _availableVersion = newVersion;
        _installedVersion = oldVersion;
        _downloadUrl = downloadUrl;
    }

    /**
     * The second argument makes the timer repeat; _timer must already exist, which is why callers
     * create it first or check it for null.
     */
    private void startTimer() {
        _timer.start(_checkInterval, true, null, new ExecutionBlock() {

            @Override
            public void invoke() {
                EMMobileUpdateManager.this.checkForUpdate();
            }
        });
    }
}
