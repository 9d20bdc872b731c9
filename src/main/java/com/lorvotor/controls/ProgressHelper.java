/*
 * Shows one shared progress overlay over a view the caller supplies, and removes it again. The
 * static showProgress and hideProgress calls all go through one lazily created helper instance, so
 * these calls manage one overlay at a time. Showing a new overlay first removes the previous one.
 * The overlay is a full-size container, optionally dimmed, holding a ProgressDisplayView. A
 * size-change listener registered on the host view keeps that display centred. The label passed to
 * showProgress is kept in a static field and decides whether the display is laid out as a square
 * or as a wider labelled strip.
 */
package com.lorvotor.controls;

public class ProgressHelper {
    public ProgressHelper() { }

    public ProgressHelper(String contextId) { this(); }


    /**
     * Shared instance used by every static call; ensureHelper creates it on first use.
     */
    static ProgressHelper _helper;
    /**
     * Label from the most recent showProgress call. sizeChanged reads it to choose the layout, so
     * it is assigned before show runs.
     */
    static String _label;

    public static void ensureHelper()
    {
        if (_helper == null)
        {
            _helper =new ProgressHelper();
        }
    }

    public static void showProgress(CPViewBase view)
    {
        showProgress(view, null, null, false, true);
    }

    /**
     * Returns the shared helper so the caller can push values to it through updateProgress.
     */
    public static ProgressHelper showProgress(CPViewBase view, String label, ExecutionBlock cancel, boolean dimBackground, boolean indefinite)
    {
        ensureHelper();
        _label =label;
        _helper.show(view, _label, cancel, dimBackground, indefinite, label);

        return _helper;
    }

    /**
     * Does nothing unless the overlay is currently attached to this same view.
     */
    public static void hideProgress(CPViewBase view, boolean animate)
    {
        ensureHelper();
        _helper.hide(view, animate);
    }

	/**
	 * public void updateProgress - Updates the progress view with a new value.
	 * @param progress
	 */
    public void updateProgress(double progress)
    {
        // Only meaningful while an overlay is showing: show sets _progress and finishHide clears
        // it.
        _progress.updateProgress(progress);
    }

    SizeChangeBlock _block;

    private void show(CPViewBase view, String label, final ExecutionBlock cancel, boolean dimBackground, boolean indefinite)
    {
        show(view, label, cancel, dimBackground, indefinite, null);
    }

    private void show(CPViewBase view, String label, final ExecutionBlock cancel, boolean dimBackground, boolean indefinite, String message)
    {
        // An overlay already showing is removed from its own parent without animation. finishHide
        // clears _progress, so the block below then builds a fresh one.
        if (_progress != null)
        {
            CPViewBase existingView = (CPViewBase)_progressContainer.getParent();
            hide(existingView, false);
        }

        if (_progress == null)
        {
            _progressContainer = new CPViewBase();

            if (dimBackground)
            {
                // Black at alpha 100 of 255 dims the host view; alpha 0 keeps the container
                // transparent.
                _progressContainer.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(100, 0, 0, 0)));
            } else
            {
                _progressContainer.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.createColor(0,0,0,0)));
            }

            view.addView(_progressContainer);

            _progress = new ProgressDisplayView(indefinite, label, cancel);
            _progressContainer.addView(_progress);

            _progress.start();

            _block = new SizeChangeBlock() {
                @Override
                public void invoke(int width, int height) {
                    sizeChanged(width, height);
                }
            };

            view.registerSizeChangedListener(_block);

            // A width of zero means the view has not been laid out yet; the registered listener
            // positions the display once it is.
            if (view.getCurrentWidth() != 0)
            {
                sizeChanged(view.getCurrentWidth(), view.getCurrentHeight());
            }
        }
    }

    ProgressDisplayView _progress;
    CPViewBase _progressContainer;

    private void sizeChanged(int width, int height)
    {
        if (_progressContainer != null)
        {
            if (_label == null || _label.equals(""))
            {
                // Unlabelled layout: a square a quarter of the shorter side, capped at
                // densify(100). For 800x600 the quarter is 150, so when the cap is larger the
                // square is 150 and sits at (325, 225).
                int minDimension = (int)Math.min(Math.min(width, height) * 0.25, NativeUIUtility.utility().densify(100));

                _progressContainer.measureView(_progress, ((width / 2) - (minDimension /2)), ((height/2) - (minDimension/2)), minDimension, minDimension);
            }
            else
            {
                // Labelled layout: a fixed density-scaled height and the width the display
                // computes for that height, centred the same way.
                int defaultHeight = NativeUIUtility.utility().densify(40);
                int calculatedWidth = _progress.calculateWidth(defaultHeight);

                _progressContainer.measureView(_progress, ((width / 2) - (calculatedWidth /2)), ((height/2) - (defaultHeight/2)), calculatedWidth, defaultHeight);
            }

            ((CPViewBase)_progressContainer.getParent()).measureView(_progressContainer, 0, 0, width, height, 1);
        }
    }

    private void hide(final CPViewBase view, boolean animate)
    {
        if (_progress != null)
        {
            final CPViewBase parent = (CPViewBase)_progressContainer.getParent();

            if (parent == view)
            {
                _progress.stop();

                // Animation needs a measured parent; otherwise the overlay is removed at once.
                if (animate && parent != null && parent.getCurrentWidth() > 0 && parent.getCurrentHeight() > 0)
                {
                    final CPViewBase container = _progressContainer;
                    parent.animate(.45, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            parent.measureView(_progressContainer, 0, 0, parent.getCurrentWidth(), parent.getCurrentHeight(), 0);
                        }
                    }, new ExecutionBoolBlock() {
                        @Override
                        public void invoke(boolean b) {

                            // A show that runs during the animation replaces the container.
                            // Finishing then would remove the new overlay, so only the captured
                            // container is finished.
                            if (_progressContainer == container)
                            {
                                finishHide();
                            }
                        }
                    });
                }
                else
                {
                    finishHide();
                }
            }
        }
    }

    private void finishHide()
    {
        if (_progressContainer != null)
        {
            CPViewBase parent = (CPViewBase)_progressContainer.getParent();
            parent.removeView(_progressContainer);

            _progress = null;
            _progressContainer = null;

            // Unregisters from the same parent view that show registered the listener on.
            parent.unregisterSizeChangedListener(_block);
        }
    }
}
