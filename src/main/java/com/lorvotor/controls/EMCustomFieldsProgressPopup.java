/*
 * Transparent view that hosts a ProgressDisplayView centered inside it, shown as a modal popup.
 * show builds the view and opens it with a clear background through CPPopupManager. It then marks
 * the resulting local popup manager as modal. The progress animation starts once the popup
 * finishes showing and stops when the popup closes, and unload also unloads the progress view.
 */
package com.lorvotor.controls;

public class EMCustomFieldsProgressPopup extends CPViewBase implements CPPopupViewDelegate
{
	private String _popupId;
	
	ProgressDisplayView _progress;
	
	public EMCustomFieldsProgressPopup(String contextId, String displayText)
	{
		super(contextId);
		this.setBackgroundColor(CPTheme.clearColor().getNative());
		
		_progress = new ProgressDisplayView(this.getContextId(), true, displayText, null);
        this.addView(_progress);
	}
	
	public static EMCustomFieldsProgressPopup show(String contextId, String message)
	{
	    EMCustomFieldsProgressPopup progressPopup = new EMCustomFieldsProgressPopup(contextId, message);
	    String popupId = CPPopupManager.showContentPopupWithClearBackground(EMUtility.rootView(contextId), null, progressPopup, -1, -1, CPPopupPosition.MODAL, null, null);
	    // The cast requires the manager registered for this popup id to be a CPLocalPopupManager;
	    // any other type throws ClassCastException.
	    CPLocalPopupManager localPopupManager = (CPLocalPopupManager)CPPopupManager.manager(contextId).getPopupManagerById(popupId);
	    localPopupManager.setTreatAsModal(true);
	    
	    return progressPopup;
	}
	
	@Override
	public String setPopupId(String value)
	{
	    _popupId = value;
	    return value;
	}

	@Override
	public String getPopupId() {
	    return _popupId;
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		// The progress view is one medium hit size tall and centered: width 300 and a progress
		// width of 100 give x = 150 - 50 = 100.
		int viewHeight = getCurrentTheme().getMediumHitSize();
        int progressWidth = _progress.calculateWidth(viewHeight);
        
        // center it
        this.measureView(_progress, width / 2 - progressWidth / 2, height / 2 - viewHeight / 2, progressWidth, viewHeight, 1.0);
	}
	
	@Override
	public int getCalculatedWidth()
	{
		// The size is fixed by the theme, whatever the message length.
		return this.getCurrentTheme().getVerySmallDialogWidth();
	}
	
	@Override
	public int getCalculatedHeight()
	{
		return this.getCurrentTheme().getMaxTooltipHeight();
	}
	
	 public void popupClosing() 
	 {
	     _progress.stop();
	 }

	 public void popupFinishedShowing()
	 {
	     // Animation runs only while the popup is visible, between popupFinishedShowing and
	     // popupClosing.
	     _progress.start();
	 }

	 public void cleanupAfterPopupCloses() 
	 {
	 }
	 
	 @Override
	 public void unload()
	 {
		 super.unload();
		 _progress.unload();
	 }
}
