/*
 * Full-screen, top-most popup that accepts no input and is shown while the server is under
 * maintenance. A 60-second timer checks the maintenance endpoint when its interval completes, and
 * each fetched result is passed to the application. The popup closes when maintenance is no longer
 * scheduled or when loading the server version returns a result. Closing and cleanUp both stop the
 * timer, and show only adds the view while the timer still exists.
 */
package com.lorvotor.controls;

/**
 * @suppress
 */
class EMServerMaintenancePopupManager extends CPPopupManagerBase {
	
    EMAppUnderMaintenanceView _view;
    EMServerMaintenanceInfo _info;
    CPTimer _timer;
    
    public EMServerMaintenancePopupManager(EMServerMaintenanceInfo info) {
    	_info = info;
    	_timer = new CPTimer();
    	_timer.start(60.0, true, new AnimationTickBlock() {
			// no per-tick work; the server is checked on completion of each interval
			public void invoke(double secs) {
    			
    		}
    	}, new ExecutionBlock() {
    		public void invoke() {
    			checkServerStatus();
    		}
    	});
    }
    
    private void checkServerStatus() {
    	EMServerMaintenanceInfo.getServerMaintenanceInfo(new ObjectBlock() {
    		public void invoke(final Object result) {
    			checkMaintenanceInfo((EMServerMaintenanceInfo)result);
    		}
    	}, new ExecutionBlock() {
    		public void invoke() { }
    	});
    }
    
    private void checkMaintenanceInfo(EMServerMaintenanceInfo info) {
    	// The application receives every fetched info before the popup decides whether to close.
    	EMApplication.getCurrent().setServerMaintenance(info);
    	// while maintenance is still scheduled, close once the server version can be loaded
        if (!info.getHasScheduledMaintenance()) {
    		closeMaintenancePopup();
    	}
    	else {
    		EMVersionManager.manager().loadVersion(new ObjectBlock() {
    			@Override
    			public void invoke(final Object result) {
    				// A null result from loading the version keeps the popup open until a later
    				// check.
    				if (result != null) {
    					closeMaintenancePopup();
    				}
    			}
    		}, false);
    	}
    }
    
    private void closeMaintenancePopup() {
    	_timer.stop();
    	closePopup(false);    	
    }
    
    public void layoutPopup(CPPopupContainerView popupsContainerView, CPViewBase popupTarget, int containerWidth, int containerHeight) {
        super.layoutPopup(popupsContainerView, popupTarget, containerWidth, containerHeight);
        // The view exists only after show, so a layout before then only runs the base layout.
        if (_view != null) {
        	popupsContainerView.measureView(_view, 0, 0, containerWidth, containerHeight, 1.0);
        }
    }
    
    public void cleanUp() {
    	super.cleanUp();
    	if (_timer != null) {
    		_timer.stop();
    		_timer = null;
    	}
    }
    
    public boolean getAcceptsInput() {
        return false;
    }

    public boolean getAutoHidesAfterDuration() { 
        return false;
    }
    
    public boolean getAutoHideWhenClickingOutsideView() { 
        return false;
    }
    
    public boolean getKeepTopMost() {
    	return true;
    }
    
    public void show(CPPopupContainerView container) {
    	// After cleanUp the timer is null, so a late show adds no view.
    	if (_timer != null) {
	    	// The view is given the local end time of the maintenance window.
	    	_view = new EMAppUnderMaintenanceView(_info.getEndDateLocal());
	    	container.addView(_view);
    	}
    }
    
    public void hide() { }
    
	public boolean getSupportsAnimating() { return false; }


}
