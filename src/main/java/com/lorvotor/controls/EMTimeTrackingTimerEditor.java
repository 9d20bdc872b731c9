/*
 * Compact time-tracking control for one document field: a play/stop button, then in the same slot
 * either a total-time button or a hover-revealed button that opens the time logs. updateUI binds
 * the field and document and registers with EMTimeTrackingManager once for tracking events;
 * ensureTimeTrackingTick adds a per-tick callback only while this document's timer is running and
 * removes it otherwise. Start/stop events, ticks and clicks all work from the _doc and _field set
 * by updateUI, and unload clears both and unregisters both callbacks. The total-time button, the
 * hidden button, the keyboard command and clicks on empty space all open the same details view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTimeTrackingTimerEditor extends CPInteractionView implements EMTimeTrackingDelegate, EMTimeTrackingTimerDelegate
{
    
    EMDocumentFieldButtonMode _mode = EMDocumentFieldButtonMode.__DEFAULT;
    /**
     * Registration id for tracking-event callbacks; non-null means registered, so updateUI
     * registers only once.
     */
    String _timeTrackingRefId;
    /**
     * Registration id for per-tick callbacks; non-null only while a running timer for this
     * document has been seen.
     */
    String _timeTrackingTimerRefId;
    EMLinkedDocument _doc;
    EMDocumentTimeTrackingField _field;
    boolean _canEdit;
    CPIconButton _playStopButton;
    CPIconLabelButton _totalTimeButton;
    CPIconLabelButton _addViewTimeLogsButton;
    ExecutionBlock _updateBlock;
    
    String _sizingGuide;
    int _totalHeight;
    
    public EMTimeTrackingTimerEditor(String contextId, String sizingGuide, EMDocumentFieldButtonMode mode, ExecutionBlock updateBlock)
    {
        super(contextId);
        
        this._updateBlock = updateBlock;
        this._mode = mode;
        
        this._sizingGuide = sizingGuide;
        
        // Height comes from the sizing guide as passed, before the minimum-size cap below is
        // applied. Example: a guide of size 24 plus a padding10 of 10 gives 34.
        this._totalHeight = this.getCurrentTheme().resolveButtonGuide(this._sizingGuide).getSize() + this.getCurrentTheme().getPadding10();
        
        CPButtonLayoutGuide buttonGuide = this.getCurrentTheme().resolveButtonGuide(this._sizingGuide);
        CPButtonLayoutGuide mediumSmall = this.getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleMediumSmall);
        // Guides smaller than medium-small are raised to medium-small for the two label buttons;
        // the play/stop button uses medium-small in every case.
        if (buttonGuide.getSize() < mediumSmall.getSize())
        {
            // cap min size
            this._sizingGuide = mediumSmall.getName();
        }
        
        this._playStopButton = new CPIconButton(this.getContextId(), mediumSmall.getName(), CPIconButtonStyle.ACCENT_SMALL);
        this._playStopButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                EMTimeTrackingTimerEditor.this.playStopClicked();
            }
        });
        this.addView(this._playStopButton);
        
        this._totalTimeButton = new CPIconLabelButton(this.getContextId(), this._sizingGuide, CPIconButtonStyle.STANDARD);
        this._totalTimeButton.setOverrideLabelEdgePadding(this.getCurrentTheme().getPadding5());
        this._totalTimeButton.setIgnoreDisabledOpacity(true);
        this._totalTimeButton.addSelfReferenceClickHandler(new ObjectBlock()
        {
            public void invoke(Object viewObject)
            {
                EMTimeTrackingTimerEditor.this.showLogView((CPViewBase)viewObject);
            }
        });
        this.addView(this._totalTimeButton);
        
        this._addViewTimeLogsButton = new CPIconLabelButton(this.getContextId(), this._sizingGuide, CPIconButtonStyle.STANDARD);
        this._addViewTimeLogsButton.setIsHidden(true);
        this._addViewTimeLogsButton.addSelfReferenceClickHandler(new ObjectBlock()
        {
            public void invoke(Object viewObject)
            {
                EMTimeTrackingTimerEditor.this.showLogView((CPViewBase)viewObject);
            }
        });
        this.addView(this._addViewTimeLogsButton);
        
        
        this.setCursor(CPCursors.DEFAULT);
        
        this.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
    }
    
    protected void handleTouchClick(int x, int y)
    {
        super.handleTouchClick(x, y);
        
        // A click opens the logs from the editor itself only when neither label button is visible,
        // i.e. when the click did not land on one.
        if (this._addViewTimeLogsButton.getIsHidden() && this._totalTimeButton.getIsHidden())
        {
            this.showLogView(this);
        }
    }
    
    public int resolveOffset()
    {
        return this.getCurrentTheme().getPadding5();
    }
    
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        this._playStopButton.calculateSizeToFit();
        int playStopWidth = this._playStopButton.getCalculatedWidth();
        int playStopHeight = this._playStopButton.getCalculatedHeight();
        // Each button is centred vertically. Example: height 34 and button height 24 give y = 17 -
        // 12 = 5.
        this.measureView(this._playStopButton, 0, (height / 2) - (playStopHeight / 2), playStopWidth, playStopHeight, 1);
        
        this._totalTimeButton.calculateSizeToFit();
        int totalTimeHeight = this._totalTimeButton.getCalculatedHeight();
        int totalTimeWidth = this._totalTimeButton.getCalculatedWidth();
        this.measureView(this._totalTimeButton, playStopWidth, (height / 2) - (totalTimeHeight / 2), totalTimeWidth, totalTimeHeight, 1);
        
        this._addViewTimeLogsButton.calculateSizeToFit();
        int addViewTimeHeight = this._addViewTimeLogsButton.getCalculatedHeight();
        int addViewTimeWidth = this._addViewTimeLogsButton.getCalculatedWidth();
        // This button is placed on top of the total-time button at the same x; handleMouseEnter
        // reveals it only while the total-time button is hidden.
        this.measureView(this._addViewTimeLogsButton, playStopWidth, (height / 2) - (addViewTimeHeight / 2), addViewTimeWidth, addViewTimeHeight, 1);
    }
    
    public ArrayList getSupportedKeyCommands()
    {
        ArrayList superCommands = super.getSupportedKeyCommands();
        
        superCommands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock()
        {
            public void invoke(CPKeyCombo combo)
            {
                EMTimeTrackingTimerEditor.this.showLogView(EMTimeTrackingTimerEditor.this);
            }
        }));
        
        return superCommands;
    }
    
    @Override
    public int getCalculatedWidth()
    {
        // Only the play/stop and total-time buttons are measured; the hidden button's width is not
        // included, and padding10 is added on top.
        this._playStopButton.calculateSizeToFit();
        int playStopWidth = this._playStopButton.getCalculatedWidth();
        
        this._totalTimeButton.calculateSizeToFit();
        int totalTimeWidth = this._totalTimeButton.getCalculatedWidth();
        
        int totalWidth = playStopWidth + totalTimeWidth;
        
        totalWidth += this.getCurrentTheme().getPadding10();
        return totalWidth;
    }
    
    @Override
    public int getCalculatedHeight()
    {
        return this._totalHeight;
    }
    
    private void playStopClicked()
    {
        // Does nothing before updateUI has supplied a document or after unload.
        if (this._doc != null)
        {
            String docId = this._doc.getIdentifier();
            EMTimeTrackingManager trackingManager = EMTimeTrackingManager.manager(this.getContextId());
            EMTimeTrackingRunningInfo running = trackingManager.findTimeTrackingTimerForDocId(docId);
            
            // A running timer for this document is turned into a logged entry through the field,
            // with _updateBlock passed along; otherwise a new timer is started for this document
            // id and type.
            if (running != null && running.getIsRunning())
            {
                // this is already running
                
                this._field.logRunningEntry(this._doc, this._updateBlock);
            }
            else
            {
                // start tracking 
                trackingManager.startTimeTrackingTimer(docId, this._doc.getDocType());
            }
            
            // The icon and total-time display are not set here; they change when the manager
            // reports start or stop through timeTrackingTimerStarted/Stopped.
            this._addViewTimeLogsButton.setIsHidden(true);
            this.triggerSizeChanged();
        }
    }
    
    public void updateUI(EMDocumentTimeTrackingField field, EMLinkedDocument doc, boolean canEdit)
    {
        this._field = field;
        this._doc = doc;
        // Templates are never editable, whatever canEdit says.
        this._canEdit = canEdit && !doc.getIsTemplate();
        
        // Runs on every update so the icon, tick registration and total match the manager's
        // current state for this document.
        this.ensureTimeTrackingTick(doc.getIdentifier());
        
        if (this._timeTrackingRefId == null)
        {
            // set up time tracking
            EMTimeTrackingManager trackingManager = EMTimeTrackingManager.manager(this.getContextId());
            this._timeTrackingRefId = trackingManager.registerTimeTrackingCallback(this);
        }
        
        // set auxiliary button text
        if (this._canEdit)
        {
            this._addViewTimeLogsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterTime));
            
            // Play/stop is enabled only when the user can edit and the document has an identifier;
            // in every other case it is disabled.
            if (CPStringUtility.isNullOrEmpty(doc.getIdentifier()))
            {
                // cannot track time on an unsaved document
                this._playStopButton.disable();
            }
            else
            {
                this._playStopButton.enable();
            }
            
        }
        else
        {
            this._addViewTimeLogsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.seeTimeLogs));
            this._playStopButton.disable();
        }
        
        this._totalTimeButton.markViewAsDirty();
    }
    
    protected void handleMouseEnter(int x, int y)
    {
        super.handleMouseEnter(x, y);
        
        // In schema-editing mode the hidden button never appears on hover.
        if (this._totalTimeButton.getIsHidden() && this._mode != EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE)
        {
            this._addViewTimeLogsButton.setIsHidden(false);
        }
    }
    
    protected void handleMouseLeave(int x, int y)
    {
        super.handleMouseLeave(x, y);
        this._addViewTimeLogsButton.setIsHidden(true);
    }
    
    
    private void ensureTimeTrackingTick(String docId)
    {
        EMTimeTrackingManager trackingManager = EMTimeTrackingManager.manager(this.getContextId());
        
        EMTimeTrackingRunningInfo running = trackingManager.findTimeTrackingTimerForDocId(docId);
        // Running: register for ticks once, show the stop icon in the error colour and disable the
        // total-time button. Not running: enable it, drop any tick registration and show the play
        // icon.
        if (running != null && running.getIsRunning())
        {
            if (this._timeTrackingTimerRefId == null)
            {
                this._timeTrackingTimerRefId = trackingManager.registerTimerCallback(this);
            }
            
            // show stop button
            this._playStopButton.setIcon(EMIcons.icons().getStopIcon());
            this._playStopButton.setAccentColor(this.getCurrentTheme().getErrorColor());
            this._totalTimeButton.disable();
        }
        else
        {
            // enable durations
            this._totalTimeButton.enable();
            
            this.unregisterTimeTrackingTick();
            
            // show play button
            this._playStopButton.setIcon(EMIcons.icons().getPlayIcon());
            this._playStopButton.setAccentColor(this.getCurrentTheme().getAccentColor());
        }
        
        this._playStopButton.update();
        
        // Refreshes the total in both states.
        this.updateTotalTime();
    }
    
    private void updateTotalTime()
    {
        // A null display string hides the total-time button, which then lets hovering reveal the
        // logs button in the same slot.
        String totalTime = this._field.resolveDisplayForDuration(null, this._doc);
        this._totalTimeButton.setText(totalTime);
        
        if (totalTime == null)
        {
            this._totalTimeButton.setIsHidden(true);
        }
        else if (this._totalTimeButton.getIsHidden())
        {
            this._totalTimeButton.setIsHidden(false);
        }
    }
    
    private void unregisterTimeTrackingTick()
    {
        // Safe to call repeatedly; it does nothing when no tick registration exists.
        if (this._timeTrackingTimerRefId != null)
        {
            // unregister from our timer if we have one
            EMTimeTrackingManager trackingManager = EMTimeTrackingManager.manager(this.getContextId());
            trackingManager.unregisterTimerCallback(this._timeTrackingTimerRefId);
            this._timeTrackingTimerRefId = null;
        }
    }
    
    public void unload()
    {
        super.unload();
        // The tick and event registrations are removed below, so later callbacks hit the null-_doc
        // guards.
        this._doc = null;
        this._field = null;
        this.unregisterTimeTrackingTick();
        
        if (this._timeTrackingRefId != null)
        {
            EMTimeTrackingManager trackingManager = EMTimeTrackingManager.manager(this.getContextId());
            trackingManager.unregisterTimeTrackingCallback(this._timeTrackingRefId);
            this._timeTrackingRefId = null;
        }
    }
    
    public void timeTrackingTimerStarted()
    {
        // Both start and stop re-query the manager for this document, so the view follows whatever
        // state the manager reports.
        if (this._doc != null)
        {
            String docId = this._doc.getIdentifier();
            this.ensureTimeTrackingTick(docId);
            this.triggerSizeChanged();
        }
    }
    
    public void timeTrackingTimerStopped()
    {
        if (this._doc != null)
        {
            String docId = this._doc.getIdentifier();
            this.ensureTimeTrackingTick(docId);
            this.triggerSizeChanged();
        }
    }
    
    public void timeTrackingCleared()
    {
    }
    
    public void timeTrackingRecentsChanged()
    {
    }
    
    /**
     * The total text changes on every tick, so layout is refreshed as well to fit its new width.
     */
    public void timeTrackingTimerTick()
    {
        this.updateTotalTime();
        this.triggerSizeChanged();
    }
    
    private void showLogView(CPViewBase view)
    {
        // The details view is opened for whichever view triggered it, with the total-time button
        // also passed in, and calls back here when the document changes.
        EMTimeTrackingDetailsView.show(view, this._totalTimeButton, this._field, this._doc, this._canEdit, this._mode, (new ExecutionBlock()
        {
            public void invoke()
            {
                EMTimeTrackingTimerEditor.this.docUpdatedInDetailsView();
            }
        }));
    }
    
    /**
     * Tells the owner the document changed, then re-lays out because the total may have changed.
     */
    private void docUpdatedInDetailsView()
    {
        if (this._updateBlock != null)
        {
            this._updateBlock.invoke();
        }
        
        this.triggerSizeChanged();
    }
}
