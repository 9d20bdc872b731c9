/*
 * Builds a modal dialog where the user edits the training description of a VisualizationAI and
 * then either removes it or applies it. setupViews creates a multi-line text box and a button area
 * with Remove and Update buttons; each button closes the popup through the id stored by
 * setPopupId, writes the description into the same VisualizationAI and passes it to the action
 * handler. The static show method builds the title and hands a new view to the popup manager,
 * whose delegate calls move focus into and out of the text box.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.VisualizationAI;

public class RPEditorTrainAIView extends CPViewBase implements CPPopupViewDelegate
{
	public RPEditorTrainAIView(String contextId, ObjectBlock actionHandler, VisualizationAI viz) 
	{
		super(contextId);
		// A null viz is replaced by an empty VisualizationAI, so the button handlers can write to
		// it without null checks.
		_visualizationAI = viz != null ? viz : new VisualizationAI();
        
		_timerDebounce = new CPTimer(contextId);
        
		_actionHandler = actionHandler;
		
		this.setupViews();
	}
	
	private VisualizationAI _visualizationAI;
	private ObjectBlock _actionHandler;
	private CPTimer _timerDebounce;
	
	private CPDialogTextBox _descriptionInput;
    public void setupViews()
	{
		_descriptionInput = new CPDialogTextBox(getContextId(), true, CPTheme.itemGuideStyleMedium, "descriptionInput");
		_descriptionInput.setHintText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aITrainingDescriptionHint), RVUtility.utility(this.getContextId()).getAIName()));
		// The box is prefilled only when a description exists; otherwise it starts empty and shows
		// the hint naming the AI.
		if(_visualizationAI != null && _visualizationAI.getDescription() != null)
		{
			_descriptionInput.setText(_visualizationAI.getDescription());
		}
		_descriptionInput.topAligned = true;
		_descriptionInput.setIcon(EMIcons.icons().getAlignLeftIcon());
		this.addView(_descriptionInput);
		
		_buttonArea = new CPButtonAreaView(this.getContextId());
		this.addView(_buttonArea);
        
		_removeTrainingButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.aITrainingRemove), new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				removeTraining();
			}
		}
		, CPIconButtonStyle.BORDERED);
		
		_updateTrainingButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				updateTraining();
			}
		}
		, CPIconButtonStyle.ACCENT);
	}
	
	private void removeTraining()
	{
		// The handler gets the VisualizationAI passed in (a new one when none was), changed in
		// place. A null description signals that the training was removed.
		this.close();
		_visualizationAI.setDescription(null);
		_actionHandler.invoke(_visualizationAI);
	}
	
	private void updateTraining()
	{
		this.close();
		// Unlike removal, the current text box content becomes the description before the handler
		// runs.
		_visualizationAI.setDescription(_descriptionInput.getText());
		_actionHandler.invoke(_visualizationAI);
	}
	
	private void close()
	{
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}
	
	public void unload()
	{
		super.unload();
		
		// Nulling the timer after stopping it makes a repeated unload skip this block.
		if(_timerDebounce != null)
		{
			_timerDebounce.stop();
			_timerDebounce = null;
		}
	}
	
	private CPButtonAreaView _buttonArea;
	private CPIconLabelButton _removeTrainingButton;
	private CPIconLabelButton _updateTrainingButton;
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int tempPadding = this.getCurrentTheme().getPadding10();
		// The text box is centered with modal padding on both sides: width 400 and padding 20 give
		// contentWidth 360 at x 20, placed two padding10 steps from the top and four rows tall;
		// the button area spans the full width at the bottom.
		int contentWidth = width - (this.getCurrentTheme().resolvePaddingForModal(width) * 2);
		
		
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
		
		int inputHeight = _descriptionInput.getCalculatedHeight() * 4;
		
		int x = (width / 2) - (contentWidth / 2);
		int y = tempPadding + tempPadding;
		this.measureView(_descriptionInput, x, y, contentWidth, inputHeight, 1.0);
		
		this.measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1.0);
	}
	
	public int getCalculatedWidth()
	{
		// Division runs before multiplication, so a medium dialog width of 505 gives 50 * 9 = 450.
		return (this.getCurrentTheme().getMediumDialogWidth() / 10) * 9;
	}
	
	public int getCalculatedHeight()
	{
		// Buttons are measured at the dialog's calculated width, and the height adds the header,
		// the buttons, three padding5 steps and the four-row text box.
		int modalPadding = this.getCalculatedWidth();
		int tempPadding = this.getCurrentTheme().getPadding5();
		
		int buttonHeight = _buttonArea.getCalculatedHeight(modalPadding);
		int inputHeight = _descriptionInput.getCalculatedHeight() * 4;
		return this.getCurrentTheme().getHeaderHeight() + buttonHeight + tempPadding * 2 + inputHeight + tempPadding;
	}
	
	private String _popupId;
	public String setPopupId(String value) 
	{
		_popupId = value;
		return _popupId;
	}
	
	public String getPopupId() 
	{
		return _popupId;
	}
	
	public void cleanupAfterPopupCloses() 
	{
		_descriptionInput.clearFocus();
	}
	public void popupClosing() 
	{		
	}
	// Called AFTER the popup is finished animating open.
    public void popupFinishedShowing()
	{
		_descriptionInput.setFocus();
    }
    
	public static String show(String contextId, CPViewBase sourceView, ObjectBlock actionHandler, VisualizationAI visualizationAI, PathIcon icon)
	{
        String aiName = RVUtility.utility(contextId).getAIName();
        String title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aITrainingDialogTitle), aiName);
		
		return CPPopupManager.showModalDialogWithView(sourceView, new RPEditorTrainAIView(contextId, actionHandler, visualizationAI), title, icon, false);
	}
}
