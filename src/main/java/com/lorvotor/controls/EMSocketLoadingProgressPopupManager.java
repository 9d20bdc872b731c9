/*
 * Shows a popup that takes no input. It holds a centred spinner in the theme's colours and, when
 * it is built with a message, a no-connection view that fills the popup. The message constructor
 * starts a one-shot timer whose callback runs unhideNoConnection on the main thread. If show() has
 * already run, that reveals the hidden view and removes the spinner. If show() has not run yet, it
 * clears _showProgress, so show() later adds the view visible and adds no spinner. cleanUp() stops
 * the spinner, cancels the timer and unloads the no-connection view.
 */
package com.lorvotor.controls;

class EMSocketLoadingProgressPopupManager extends CPPopupManagerBase
{
    /**
     * Created in show() only while _showProgress is true; layoutPopup and themeChanged skip it
     * while it is null.
     */
    ProgressDisplayView _progressView;
    /**
     * Created in show() only while _noConnectionTimer is set, so only for the message constructor
     * and only before cleanUp().
     */
    EMNoConnectionView _noConnectionView;

    /**
     * True only when a message was given; getKeepTopMost returns it.
     */
    boolean _canBeTopMost;
    String _noConnectionReason;
    CPTimer _noConnectionTimer;
    /**
     * The timer callback clears this when it fires before show(), and show() then adds no spinner.
     */
    boolean _showProgress;

    /**
     * The spinner alone, with no no-connection message.
     */
    public EMSocketLoadingProgressPopupManager(String contextId)
    {
        this(null, true);
    }

    /**
     * Gives a showing spinner the colours of the current theme.
     */
    public void themeChanged()
    {
        if (_progressView != null)
        {
            _progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), ThemeManager.theme().getAccentColor()
                    .getColor());
        }
    }

    public EMSocketLoadingProgressPopupManager(String message, boolean showProgress)
    {
        _showProgress = showProgress;

        if (null != message)
        {
            _canBeTopMost = true;
            _noConnectionReason = message;
            _noConnectionTimer = new CPTimer();
            // Reveal the no-connection view if still loading once the delay elapses
            _noConnectionTimer.startAndFireOnce(10, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    // unhideNoConnection changes views, so the callback posts it to the main
                    // thread instead of running it in place.
                    NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
                    {
                        @Override
                        public void invoke()
                        {
                           unhideNoConnection();
                        }
                    });
                }
            });
        }
        else
        {
            _canBeTopMost = false;
        }
    }

    private void unhideNoConnection()
    {
        if (null == _noConnectionView)
        {
            // Not shown yet: show() will then add the no-connection view visible, without a spinner.
            _showProgress = false;
            return;
        }
        _noConnectionView.setIsHidden(false);
        // The spinner is stopped and unloaded once the message takes its place.
        killProgress();
    }

    private void stopSplashScreenTimer()
    {
        if (null != _noConnectionTimer)
        {
            _noConnectionTimer.stop();
            // Setting the field to null also stops a later show() from creating the no-connection
            // view.
            _noConnectionTimer = null;
        }
    }

    public boolean getKeepTopMost()
    {
        return _canBeTopMost;
    }

    public boolean getAcceptsInput()
    {
        return false;
    }

    public void layoutPopup(CPPopupContainerView popupView, CPViewBase sourceView, int width,
            int height)
    {
        super.layoutPopup(popupView, sourceView, width, height);

        if (null != _progressView)
        {
            // The spinner is spinnerSize tall, as wide as the value in left, and centred; for
            // example, width 400, height 800, spinnerSize 40 and left 100 place it at x 150, y
            // 380.
            int spinnerSize = NativeUIUtility.utility().densify(40);
            int left = _progressView.calculateWidth(spinnerSize);

            popupView.measureView(_progressView, (width / 2) - (left / 2), (height / 2) - (spinnerSize / 2), left, spinnerSize);
        }

        if (null != _noConnectionView)
        {
            // The no-connection view covers the whole popup area.
            popupView.measureView(_noConnectionView, 0, 0, width, height, 1.0);
        }
    }

    public void cleanUp()
    {
        super.cleanUp();

        killProgress();
        // Stopping the timer here means the delayed reveal cannot act on views that are being
        // unloaded.
        stopSplashScreenTimer();

        if (null != _noConnectionView)
        {
            _noConnectionView.unload();
        }
    }

    private void killProgress()
    {
        if (null != _progressView)
        {
            this._progressView.stop();
            this._progressView.unload();
        }
    }

    public boolean getAutoHideWhenClickingOutsideView()
    {
        return false;
    }

    public boolean getAutoHidesAfterDuration()
    {
        return false;
    }

    public boolean getSupportsAnimating()
    {
        return false;
    }

    public void hide()
    {
    }

    public void show(CPPopupContainerView toastView)
    {
        if (_showProgress == true)
        {
            _progressView = new ProgressDisplayView(true, null, null);
            _progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), ThemeManager.theme().getAccentColor()
                    .getColor());

            toastView.addView(_progressView);

            _progressView.start();
        }

        if (null != _noConnectionTimer)
        {
            _noConnectionView = new EMNoConnectionView(_noConnectionReason);
            // The view stays hidden while the spinner runs, and is visible from the start when the
            // timer has already cleared _showProgress.
            _noConnectionView.setIsHidden(_showProgress);
            toastView.addView(_noConnectionView);
        }
    }
}
