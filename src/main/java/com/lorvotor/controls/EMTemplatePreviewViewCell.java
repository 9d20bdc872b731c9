/*
 * Shows a document thumbnail filling a grid cell, with a centred progress indicator on top while
 * the bound thumbnail instructions say no document is loaded yet. dataSet passes the cell's data
 * to the thumbnail view. It then either starts the progress indicator, or renders the thumbnail
 * and stops the indicator. The thumbnail's rendered callback also stops the indicator.
 */
package com.lorvotor.controls;

public class EMTemplatePreviewViewCell extends CPGridViewCellBase {
	public EMTemplatePreviewViewCell(String contextId, String reuseId) {
		super(contextId, reuseId);
		
		_previewView = new EMDocumentThumbnailView(getContextId());
		
		// Removing the indicator once rendering finishes means a cell that started progress does
		// not keep showing it after the thumbnail appears.
		_previewView.setInstructionsRendered(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				stopProgress();
				
			}
		});
		
		addView(_previewView);
	}
	
	ProgressDisplayView _progressView;
	EMDocumentThumbnailView _previewView;
	
	
	private void startProgress()
	{
		// The progress view is created lazily on start, and later starts reuse it until it is stopped.
		if (_progressView == null)
		{
			// create with translucent set to true
			_progressView = new ProgressDisplayView(getContextId(), true, null, null);
			addView(_progressView);
		}
		
		_progressView.start();
		
		// make sure cell gets rearanged
		triggerSizeChanged();
	}
	
	private void stopProgress()
	{
		if (_progressView != null)
		{
			_progressView.unload();
			removeView(_progressView);
			_progressView = null;
		}
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		// docs should automatically scale
		measureView(_previewView, 0, 0, width, height, 1);
		
		if (_progressView != null)
		{
			// The box is a density-scaled square. For example, if densify returns 200 in a 600x400
			// cell, the origin is (600/2 - 100, 400/2 - 100) = (200, 100).
			int progressSize = NativeUIUtility.utility().densify(100);
			// center the progress view
			measureView(_progressView,
					(width / 2) - (progressSize / 2), 
					(height / 2) - (progressSize / 2),
					progressSize, 
					progressSize, 
					1);
		}
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		EMDocumentThumbnailInstructions docI = (EMDocumentThumbnailInstructions) getData();
		_previewView.setInstructions(docI);
		
		// Null data takes the else branch, so the thumbnail is asked to render and any indicator
		// is removed.
		if (docI != null && docI.getHasDocumentLoaded() == false)
		{
			startProgress();			
		}
		else
		{
			_previewView.render(false);
			stopProgress();
		}
	}
	
	
	@Override
	public void unload() 
	{
		super.unload();
		_previewView.unload();
		stopProgress();
	}
	
	
}
