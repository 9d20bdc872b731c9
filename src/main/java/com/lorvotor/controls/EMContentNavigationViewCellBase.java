/*
 * A grid checkbox cell that follows one file upload and shows progress for both uploading and
 * opening a file. registerUpload subscribes the cell to EMFileUploadManager and remembers the file
 * id. uploadStateChanged then drives the upload progress view: it swaps the view once on the first
 * UPLOADING event, refreshes the grid on UPLOADED and shows a localized error in the subtitle on
 * ERROR. The subscription is dropped when the cell gets new data, detaches or unloads, so a reused
 * cell gets no events for an earlier file.
 */
package com.lorvotor.controls;

public class EMContentNavigationViewCellBase extends CPGridViewItemCheckBoxCell implements EMFileUploadNotificationDelegate
{
    public EMContentNavigationViewCellBase(String reuseIdentifier) {
		super(CPTheme.itemGuideStyleLarge, reuseIdentifier);

		uploadProgressView.setIsHidden(true);
		addView(uploadProgressView);
		
		openProgressView = new ProgressDisplayView(true, null, null);
        openProgressView.setIsHidden(true);
        addView(openProgressView);
	}

	boolean _wasInErrorState;
    @Override
	protected void dataSet() {
		// Restores the normal subtitle colour that an ERROR event set, before the reused cell
		// shows new data.
		if (_wasInErrorState)
        {
			_wasInErrorState = false;
			getSubTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        }
        // Drops the previous item's listener first, so registerUpload must be called again after
        // new data is set if the new item is uploading.
        unregisterUpload();
        super.dataSet();
	}

    @Override
    public void onDetached() {
		super.onDetached();
		unregisterUpload();
	}

	@Override
	public void unload() {
		super.unload();
		unregisterUpload();
	}

	public void registerUpload(EMFileUploadInfo uploadInfo)
    {
		_fileUploadRegistrationId = EMFileUploadManager.registerUploadStateListener(uploadInfo, null, this);
		_fileUploadedId = uploadInfo.getFileId();
	}

	private void unregisterUpload()
    {
		String regId = _fileUploadRegistrationId;
		
		// Does nothing when nothing is registered; both ids are cleared together.
		if (regId != null)
        {
			EMFileUploadManager.unregisterUploadStateListener(_fileUploadedId, regId);
			_fileUploadRegistrationId = null;
			_fileUploadedId = null;
		}
	}

	private void cancelUpload()
    {
		// The id is copied before unregisterUpload clears the field, because cancelFileUpload
		// still needs it.
		String fileUploadedId = _fileUploadedId;
		
		if (fileUploadedId != null)
        {
			unregisterUpload();
			
			EMFileUploadManager.cancelFileUpload(fileUploadedId);
		}
		
		// The grid is refreshed even when no upload was registered.
		if (this.gridView != null)
        {
			this.gridView.updateData(true);
		}
	}
	
	private String _fileUploadRegistrationId;
    private String _fileUploadedId;
    private UploadState _previousUploadState;
    
    /**
     * Declared before uploadProgressView because field initializers run in order, so the block
     * exists when the progress view is built with it.
     */
    private ExecutionBlock _cancelUploadBlock = new ExecutionBlock()
    {
        public void invoke()
        {
            cancelUpload();
        }
    };
    
    protected ProgressDisplayView uploadProgressView = new ProgressDisplayView(true, null, _cancelUploadBlock);
    protected ProgressDisplayView openProgressView;
    
    public void showUploadViews()
    {
    	uploadProgressView.setIsHidden(false);
    	uploadProgressView.start();
    	// Recording STARTED lets the first UPLOADING event swap in the second kind of progress
    	// view.
    	_previousUploadState = UploadState.STARTED;
    }
    
    public void hideUploadViews()
    {
    	uploadProgressView.setIsHidden(true);
    }
    
    public void startOpenProgress()
    {
    	openProgressView.setIsHidden(false);
    	openProgressView.start();
    	getIconView().setIsHidden(true);
    }
    
    public void stopOpenProgress()
    {
    	openProgressView.setIsHidden(true);
    	openProgressView.stop();
    	getIconView().setIsHidden(false);
    }
    
    // EMFileUploadNotificationDelegate interface
	public void uploadStateChanged(EMFileUploadInfo uploadInfo)
	{
		// Events that arrive after unregisterUpload are ignored.
		if (_fileUploadRegistrationId != null)
        {
			switch (uploadInfo.getState())
            {
                case STARTED:
                    uploadProgressView.start();
                    break;
                case UPLOADING:
                	// The swap happens once, because the state moves to UPLOADING; later events
                	// only update progress. If showUploadViews was never called, the state is not
                	// STARTED and no swap occurs.
                	if (_previousUploadState == UploadState.STARTED)
                	{
                		_previousUploadState = UploadState.UPLOADING;
                		
	                    removeView(uploadProgressView);
	                    uploadProgressView = new ProgressDisplayView(false, null, _cancelUploadBlock);
	                    addView(uploadProgressView);
	                    uploadProgressView.start();
	                    
	                    layoutCell();
                	}
                    
                    uploadProgressView.updateProgress(uploadInfo.getProgress());
                    break;
                case UPLOADED:
                	this.gridView.updateData(true);
                    break;
                case ERROR:
                    uploadProgressView.stop();
                    uploadProgressView.setIsHidden(true);
                    
                    // Lets dataSet restore the subtitle colour when the cell is reused.
                    _wasInErrorState = true;
                    getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError));
                    getSubTextLabel().setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
                    
                    layoutCell();
                    break;
            }
		}
	}
    
    public void uploadComplete(int current, int total) {}
}
