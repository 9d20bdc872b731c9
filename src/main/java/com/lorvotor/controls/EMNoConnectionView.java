/*
 * Offline empty-state screen that offers a retry. A retry comes from the empty state's callback,
 * or runs automatically when the app becomes active. It checks sockets or the internet, depending
 * on the reason given at construction. Reconnecting reloads the app; failure hides the progress
 * and shows the hint label again. The active-state listener is registered in the constructor and
 * removed in unload, using the stored registration id.
 */
package com.lorvotor.controls;

public class EMNoConnectionView extends CPViewBase {
    EMEmptyStateView _emptyState;
    String _appActiveChangedRegId;
    String _reason;

    public EMNoConnectionView(String reason) {
        super();

        this._reason = reason;
        this._emptyState = new EMEmptyStateView(new ExecutionBlock() {
            @Override
            public void invoke() {
                // The retry callback handed to the empty state runs tryAgain.
                EMNoConnectionView.this.tryAgain();
            }
        },
                EMIcons.icons().getEmptyStateLostConnectionIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDisconnectedTitle),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateDisconnectedSubTitle),
                true, null, null, null);

        this._emptyState.setHintLabelText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryAgain), true);
        // Starts with no spinner; only a retry shows progress.
        this._emptyState.hideProgress();
        this.addView(this._emptyState);


        // The id is kept so that unload can remove this listener.
        this._appActiveChangedRegId = EMUtility.utility().registerOnIsActiveChanged(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean isActive) {
                EMNoConnectionView.this.appActiveStateChanged(isActive);
            }
        });
    }

    private void tryAgain() {
        // Swaps the hint for a spinner while the check runs.
        this._emptyState.hideShowMeLabel();
        this._emptyState.showProgress();

        // called when the connection is still broken
        ExecutionBlock failedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                EMNoConnectionView.this.failed();
            }
        };

        // A reason that matches neither constant starts no check, so the spinner stays and the
        // hint stays hidden.
        if (this._reason.equals(EMOfflineDetector.OFFLINE_REASON_SOCKETS)) {
            // A true result reloads right away; otherwise failure is reported through failedBlock.
            if (EMOfflineDetector.tryToConnectSockets(failedBlock)) {
                this.connectionChanged(true);
            }
        } else if (this._reason.equals(EMOfflineDetector.OFFLINE_REASON_INTERNET)) {
            // The result arrives in the callback and goes to connectionChanged, which either
            // reloads or restores the hint.
            EMOfflineDetector.checkIfConnectedToInternet(new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean connected) {
                    EMNoConnectionView.this.connectionChanged(connected);
                }
            });
        }
    }

    public void appActiveStateChanged(boolean isActive) {
        if (isActive) {
            // Coming back to the foreground retries without user action.
            this.tryAgain();
        }
    }

    private void connectionChanged(boolean connected) {
        // reload once the connection is back
        if (connected) {
            // A reconnect reloads the whole app rather than only this view.
            EMUtility.reload();
        } else {
            this.failed();
        }
    }

    private void failed() {
        // Brings back the hint label and stops the spinner so the user can retry.
        this._emptyState.unhideShowMeLabel();
        this._emptyState.hideProgress();
    }

    @Override
    public void unload() {
        super.unload();

        this._emptyState.unload();

        // Only a registration that returned an id is removed.
        if (this._appActiveChangedRegId != null) {
            EMUtility.utility().unregisterOnIsActiveChanged(this._appActiveChangedRegId);
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The empty state fills the whole view.
        this.measureView(this._emptyState, 0, 0, width, height, 1.0);
    }
}
