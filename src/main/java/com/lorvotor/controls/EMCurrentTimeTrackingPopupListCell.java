/*
 * Popup list cell showing the currently running time-tracking timer. It has a clickable duration
 * label and a red stop button. On the first setItem it registers with EMTimeTrackingManager for
 * ticks, and each tick rewrites the label. cleanup unregisters that callback. Clicking the label
 * previews the running document and closes the popup; clicking stop stops the timer for the
 * current document.
 */
package com.lorvotor.controls;

public class EMCurrentTimeTrackingPopupListCell extends
		CPPopupListViewCellBase implements EMTimeTrackingTimerDelegate{

	CPIconButton _stopTimerButton;
	CPIconLabelButton _timerLabelButton;
	String _timerRefId;
	/**
	 * Last measured label width, starting at 0; it is used to request a relayout only when the
	 * label actually changes size.
	 */
	int _prevTimerLabelWidth;
	
	public EMCurrentTimeTrackingPopupListCell(String contextId, String reuseIdentifier) {
		super(contextId, reuseIdentifier);
		// The base is painted with the theme's item background rather than a popup highlight.
		this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		this.setPreferredCursor(CPCursors.DEFAULT);
		this.setSupportsInteractionOpacity(false);
		
		_timerLabelButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.STANDARD);
		_timerLabelButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int arg1, int arg2) {
				timerLabelClicked();
				
			}
		});
		this.getContentContainer().addView(_timerLabelButton);
		
		_stopTimerButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMediumSmall, CPIconButtonStyle.ACCENT_SMALL);
		_stopTimerButton.setAccentColor(this.getCurrentTheme().getErrorColor());
		_stopTimerButton.setIcon(EMIcons.icons().getStopIcon());
		_stopTimerButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				stopButtonClicked();
			}
		});
		this.getContentContainer().addView(_stopTimerButton);
		
		// Fills the label at construction so it shows a value before the first tick arrives.
		this.updateTimerLabel();
	}
	
	@Override
	public void setItem(CPPopupListItemBase value)
	{
		super.setItem(value);
		
		// Registers only once per cell, even when the cell is reused for another item; the
		// returned id is kept so cleanup can unregister.
		if (_timerRefId == null)
		{
			_timerRefId = EMTimeTrackingManager.manager(this.getContextId()).registerTimerCallback(this);
		}
	}
	
	void stopButtonClicked()
	{
		EMTimeTrackingManager timeTrackingManager = EMTimeTrackingManager.manager(this.getContextId());
    	timeTrackingManager.stopTimeTrackingTimer(timeTrackingManager.getCurrentDocId(), false, true);
	}
	
	void timerLabelClicked()
	{
		EMTimeTrackingManager timeTrackingManager = EMTimeTrackingManager.manager(this.getContextId());
		EMLinkedDocumentManager docManager = EMManager.managerForDocType(this.getContextId(), timeTrackingManager.getCurrentDocType());
		// With no manager for the document type, nothing happens and the popup stays open.
		if (docManager != null)
		{
			docManager.previewDocument(timeTrackingManager.getCurrentDocId(), null);
			// The popup is closed only after the preview is requested.
			if (this.popup != null) this.popup.hide(true);
		}
	}

	
	@Override
	protected void layoutCenterContentArea(int contentX, int contentWidth, int contentHeight, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(contentX, contentWidth, contentHeight, layoutGuide);
		
		_stopTimerButton.calculateSizeToFit();
		int stopTimerButtonWidth = _stopTimerButton.getCalculatedWidth();
		int stopTimerButtonHeight = _stopTimerButton.getCalculatedHeight();
		_timerLabelButton.calculateSizeToFit();
		int timerLabelButtonWidth = _timerLabelButton.getCalculatedWidth();
		
		// Vertical centering: contentHeight 40 and button height 24 give y = 8. Both buttons use
		// the stop button's height so they line up.
		int buttonY = (contentHeight - stopTimerButtonHeight)/2;
		
		this.getContentContainer().measureView(_timerLabelButton, contentX, buttonY, timerLabelButtonWidth, stopTimerButtonHeight, 1.0);
		// The label sits at contentX and the stop button at x = contentWidth - its width, for
		// example 250 - 24 = 226.
		this.getContentContainer().measureView(_stopTimerButton, contentWidth - stopTimerButtonWidth, buttonY, stopTimerButtonWidth, stopTimerButtonHeight, 1.0); 
	}
	
	private void updateTimerLabel()
	{
		EMTimeTrackingManager timeTrackingManager = EMTimeTrackingManager.manager(this.getContextId());
		EMDocumentTimeTrackingField timeTrackingField = timeTrackingManager.resolveCurrentlyRunningDocumentField();
		// With no running field, the label keeps its previous text.
		if (timeTrackingField != null)
		{
			_timerLabelButton.setText(timeTrackingField.resolveDisplayForDuration(null, timeTrackingManager.resolveCurrentlyRunningDocument()));
            _timerLabelButton.calculateSizeToFit();
            int newWidth = _timerLabelButton.getCalculatedWidth();
            // Ticks that keep the same width, such as 0:09 becoming 0:10 in most fonts, skip the
            // size change and so avoid a relayout every second.
            if (newWidth != _prevTimerLabelWidth)
            {
                _prevTimerLabelWidth = newWidth;
                this.triggerSizeChanged();
            }
		}   
	}
	
	@Override
    protected void cleanup()
    {
        super.cleanup();
        if (_timerRefId != null)
        {
            EMTimeTrackingManager.manager(this.getContextId()).unregisterTimerCallback(_timerRefId);
            // Nulling the id prevents a second unregister on a repeated cleanup and lets a later
            // setItem register again.
            _timerRefId = null;
        }
    }
	
	@Override
	public boolean getHasTextArea() 
	{
		return true;
	}
	
	@Override
	public void timeTrackingTimerTick() 
	{
		this.updateTimerLabel();
	}

	

}
