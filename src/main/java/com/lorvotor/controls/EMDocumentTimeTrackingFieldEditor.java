/*
 * Builds the options panel for a time-tracking field: a switch that shows or hides the estimated
 * time, and two checkboxes for remaining time and time progress, with thin divider views between
 * them. setupUI creates the cells and copies the field's hide flags into them through
 * updateUIWithField. Each cell callback writes the matching hide flag back to the field and then
 * calls ensureButtonState. layoutAdditionalContent stacks the cells vertically, and shrinks the
 * panel to the switch alone when the estimate is hidden or there is no field.
 */
package com.lorvotor.controls;

public class EMDocumentTimeTrackingFieldEditor extends EMDocumentFieldEditorBase
{
  /**
   * _sep1 divides the switch from the remaining-time checkbox, and _sep2 divides the
   * remaining-time checkbox from the progress checkbox.
   */
  CPViewBase _sep1;
  CPViewBase _sep2;
  CPGridViewItemSwitchCell _showEst;
  CPGridViewItemCheckBoxCell _showProg;
  CPGridViewItemCheckBoxCell _showRem;

  public EMDocumentTimeTrackingFieldEditor(String contextID, EMDocumentField field, EMDocumentFieldViewMode mode, ObjectBlock block)
  {
    super(contextID, field, mode, block);
  }

  @Override
  protected void setupNewField(EMDocumentField field)
  {
    super.setupNewField(field);
  }

  @Override
  protected void setupUI(EMDocumentField field)
  {
    _sep1 = new CPViewBase(getContextId());
    _sep1.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
    getContainerView().addView(_sep1);
    
    _sep2 = new CPViewBase(getContextId());
    _sep2.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
    getContainerView().addView(_sep2);
    
    _showEst = createSwitchCell("se", NativeEMLocalizeUtil.localize(EMLocalizationKeys.showEstimatedTime), new ExecutionBoolBlock() {
      @Override
      public void invoke(boolean on) {
        showEstChanged(on);
      }
    });
    
    getContainerView().addView(_showEst);
    
    _showRem = createCheckboxCell("sr", NativeEMLocalizeUtil.localize(EMLocalizationKeys.showRemainingTime), new ExecutionBlock() {
      @Override
      public void invoke() {
        showRemainingChanged();
      }
    });
    
    getContainerView().addView(_showRem);
    
    _showProg = createCheckboxCell("sp", NativeEMLocalizeUtil.localize(EMLocalizationKeys.showTimeProgress), new ExecutionBlock() {
      @Override
      public void invoke() {
        showTimeProgressChanged();
      }
    });
    
    getContainerView().addView(_showProg);
    
    // The cast assumes this editor is only built for an EMDocumentTimeTrackingField. The cells are
    // synced before any layout so they start out matching the stored flags.
    updateUIWithField((EMDocumentTimeTrackingField)field);
    
    // Without edit rights the cells still show the field's state but cannot be changed.
    if(!getCanEdit())
    {
      _showEst.disable();
      _showRem.disable();
      _showProg.disable();
    }
  }
  
  /**
   * Only the off branch re-syncs the cells and calls ensureRequiredUIHasTheValue.
   * invalidatePopupSize is needed because the panel height changes: with hit 44, border 1 and
   * padding 8 it goes from 142 to 52.
   */
  private void showEstChanged(boolean on) {
    EMDocumentTimeTrackingField atf = (EMDocumentTimeTrackingField)getField();
    if (on) {
    	atf.setHideEstimatedField(false);
    }
    else {
    	atf.setHideEstimatedField(true);
      updateUIWithField(atf);
      ensureRequiredUIHasTheValue(atf);
    }
    ensureButtonState();
    invalidatePopupSize();
  }
  
  private void showRemainingChanged() {
    EMDocumentTimeTrackingField atf = (EMDocumentTimeTrackingField)getField();
    // The checkbox state is read after it has toggled; CHECKED means the part is shown, so the
    // hide flag is set to the opposite.
    if (_showRem.getCheckBox().getState() == CPCheckedState.CHECKED) {
      atf.setHideRemainingField(false);
    }
    else {
      atf.setHideRemainingField(true);
    }
    
    ensureButtonState();
  }
  
  private void showTimeProgressChanged() {
    EMDocumentTimeTrackingField atf = (EMDocumentTimeTrackingField)getField();
    if (_showProg.getCheckBox().getState() == CPCheckedState.CHECKED) {
      atf.setHideTimeProgressField(false);
    }
    else {
      atf.setHideTimeProgressField(true);
    }
    
    ensureButtonState();
  }
  
  private void updateUIWithField(EMDocumentTimeTrackingField field)
  {
    // The cells express "shown", so each stored hide flag is inverted.
    _showEst.setToggle(!field.getHideEstimatedField());
    _showRem.setCheckedState(resolveState(!field.getHideRemainingField()));
    _showProg.setCheckedState(resolveState(!field.getHideTimeProgressField()));
  }
  
  private CPCheckedState resolveState(boolean enabled) {
  	if (enabled) {
  		return CPCheckedState.CHECKED;
  	}
  	else {
  		return CPCheckedState.NOT_CHECKED;
  	}
  }
  

  /**
   * When layout is false, the same steps compute the height without moving any views. With hit 44,
   * border 1 and padding 8, the full stack is 44+1+44+1+44+8 = 142.
   */
  @Override
  protected int layoutAdditionalContent(int x, int y, int maxWidth, int padding, boolean layout)
  {
    int standardHitHeight = getCurrentTheme().getMediumHitSize();
    // the returned value is the height of the added content, not an absolute position
    int startY = y;
    
    if (layout) {
      // The switch is always placed first, even when the rest of the stack is hidden.
      getContainerView().measureView(_showEst, 0, y, getCurrentWidth(), standardHitHeight, 1);
    }
    
    EMDocumentTimeTrackingField atf = (EMDocumentTimeTrackingField)getField();
    // A missing field is treated like a hidden estimate, so only the switch row plus padding is
    // counted.
    if (atf == null || atf.getHideEstimatedField()) {
      _showProg.setIsHidden(true);
      _showRem.setIsHidden(true);
      _sep1.setIsHidden(true);
      _sep2.setIsHidden(true);
      
      return standardHitHeight + padding;
    }
    
    _showProg.setIsHidden(false);
    _showRem.setIsHidden(false);
    
    int borderWidth = getCurrentTheme().getBorderWidth1();
    // y advances in the same order the views are measured, so the returned height matches the
    // positions used.
    y = y + standardHitHeight;
    
    if (layout) {
      getContainerView().measureView(_sep1, 0, y, getCurrentWidth(), borderWidth, 1);
    }
    
    y = y + borderWidth;
    
    if (layout) {
      getContainerView().measureView(_showRem, 0, y, getCurrentWidth(), standardHitHeight, 1);
    }
    
    y = y + standardHitHeight;
    
    if (layout) {
      getContainerView().measureView(_sep2, 0, y, getCurrentWidth(), borderWidth, 1);
    }
    
    y = y + borderWidth;
    
    if (layout) {
      getContainerView().measureView(_showProg, 0, y, getCurrentWidth(), standardHitHeight, 1);
    }
    
    y = y + standardHitHeight;
    
    return (y - startY) + padding;
  }

}
