/*
 * Base for a screen showing a browser view that holds back its first request until the view has a
 * real size. Layout drives the flow. Each layoutSubviews call first checks whether the one-time
 * load is still pending and the view is non-empty. It then sizes either the empty-state view alone
 * or every child to the full bounds. toggleEmptyState adds or removes a retry prompt and re-runs
 * layout.
 */
package com.lorvotor.controls;

public abstract class BrowserViewController extends ViewControllerBase {
	/**
	 * Set once the first load starts and never cleared, so loadRequest runs at most once per
	 * controller.
	 */
	boolean _requestLoaded = false;
	EMEmptyStateView _emptyStateView;
	
	public Object getBrowser() {
		return this.getView();
	}

	@Override
	public void viewWillAppear(boolean animated) {
		super.viewWillAppear(animated);
		// We want to wait until the view is loaded until we try and make request
	}

	@Override
	public void viewWillDisappear(boolean animated) {
		super.viewWillDisappear(animated);
	}
	
	@Override
	public void setup() {
		super.setup();
	}
	
	protected abstract void loadRequest();
	
	@Override
	public void layoutSubviews(int width, int height) {
		super.layoutSubviews(width, height);
		ensureRequest();
		// While the empty state is shown it is brought to the front, and the other children are
		// not resized.
		if (_emptyStateView != null) {
			measureView(_emptyStateView, 0, 0, width, height);
			_emptyStateView.bringToFront();
            return;
		}
		int count = this.getView().getChildCount();
		for (int i = 0; i < count; i++) {
			measureView(this.getView().getChildAt(i), 0, 0, width, height);
		}
	}
	
	private void ensureRequest() {
		if (!_requestLoaded) {
			// A zero width or height means the view has no size yet, so the load waits for a later
			// layout pass.
			if (this.getView().getCurrentHeight() > 0 && this.getView().getCurrentWidth() > 0)
				handleLoad();
        }
	}

    private void handleLoad() {
        _requestLoaded = true;
        loadRequest();
    }
    
    protected void toggleEmptyState(boolean shouldShow, ExecutionBlock action) {
        // A second show call while the view exists adds nothing. Hiding clears the field, so a
        // later show builds a new view.
        if (shouldShow && _emptyStateView == null) {
            _emptyStateView = new EMEmptyStateView(action,
                		EMIcons.icons().getBrowserLoginIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.openedBrowserLogin),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cantFindLoginScreen),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.letsTryAgain),
                        false, null, null, null);

            this.getView().addView(_emptyStateView);
        }
        else if (!shouldShow) {
            this.getView().removeView(_emptyStateView);
            _emptyStateView = null;
        }
        
        layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
    }
}
