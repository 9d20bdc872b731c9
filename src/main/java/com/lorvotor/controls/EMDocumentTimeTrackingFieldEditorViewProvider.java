/*
 * Creates and lays out the views for the parts of a time-tracking field: an estimate entry editor,
 * a timer editor, a remaining-time label and a progress view, each chosen by its field key. Typing
 * an estimate goes to onTextChanged, which validates the input and stores it with setEstimate.
 * updateNeeded then refreshes the timer, remaining and progress views and notifies that the
 * document changed. updateUI pushes document values into the editors with _ignoreTextChanged set,
 * so text set by code is not handled as a user edit. cleanup unregisters the text view that
 * createEditor registered.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentTimeTrackingFieldEditorViewProvider extends EMFieldEditorViewProvider
{
  /**
   * Only true while updateUI is writing the estimate into the entry editor.
   */
  boolean _ignoreTextChanged;
  
  public EMDocumentTimeTrackingFieldEditorViewProvider(String contextID, EMDocumentSchema schema, String docType, String fieldId, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
  {
    super(contextID, schema, docType, fieldId, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
  }
  
  @Override
  protected CPViewBase createEditor(String fieldName, String styleName) {
    // The guide's font size is applied to the entry editor and the remaining-time label.
    CPButtonLayoutGuide guide = getCurrentTheme().resolveButtonGuide(styleName);
    if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.estimatedTimeKey)) {
      EMTimeTrackingEntryEditor tte = new EMTimeTrackingEntryEditor(getContextId(), styleName, "x");
      tte.useBorder = true;
      tte.useDislabedBGColor();
      tte.useShadow = false;
      tte.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
      tte.supportsHoverBackground = false;
      tte.setIgnoreDisabledOpacity(true);
      tte.setOverrideFontSize(guide.getFontSize());
      // The registration is paired with the unregisterTextView call in cleanup.
      CPTextViewManager.register(tte.getTextView(), "numericCell");
      tte.setLinkElementFocusToTextFocus(true);
      tte.ensureStates();
      // The callback receives the editor itself, which is cast back before validation.
      tte.registerSelfRefTextChangedBlock(new ObjectBlock() {
        @Override
        public void invoke(Object editor) {
          onTextChanged((EMTimeTrackingEntryEditor)editor);
        }
      });
      tte.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
        @Override
        public void invoke() {
          triggerEnterAction();
        }
      });
      tte.getTextView().registerEscapeKeyPressed(new ExecutionBlock() {
        @Override
        public void invoke() {
          triggerEscapeAction();
        }
      });
      // Focus stays only while the editor is in edit mode, no validation popup is open, and
      // exitEditMode(false, true) fails. This lets the user correct a value that cannot be
      // committed.
      tte.getTextView().registerShouldKeepFocus(new BoolExecutionBlock() {
        @Override
        public boolean invoke() {
          return shouldKeepFocusInEditMode();
        }
      });

      
      return tte;
    }
    else if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.timeTrackingKey)) {
    	EMDocumentFieldButtonMode mode = getIsEditSchemaMode() ? EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE : EMDocumentFieldButtonMode.EDITOR;
      // Timer changes go through updateNeeded, so the remaining-time and progress views follow the
      // timer.
      EMTimeTrackingTimerEditor tte = new EMTimeTrackingTimerEditor(getContextId(), styleName, mode, new ExecutionBlock() {
        @Override
        public void invoke() {
        	updateNeeded();
        }
      });
      return tte;
    }
    else if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.remainingTimeKey)) {
      CPOverflowLabel l = new CPOverflowLabel(getContextId());
      l.setFont(guide.getFontSize(), getCurrentTheme().getRegularFont());
      
      return l;
    }
    else if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.timeProgressKey)) {
    	EMTimeTrackingProgressView tpv = new EMTimeTrackingProgressView(getContextId(), styleName);
      return tpv;
    }

    
    // Keys not handled here fall back to the base provider's editors.
    return super.createEditor(fieldName, styleName);
  }

  @Override
  public boolean getIsInErrorState()
  {
    // resolveTimeInSeconds returns -1 for input it cannot parse, which forces the error state
    // before the base checks run.
    EMTimeTrackingEntryEditor estimated = (EMTimeTrackingEntryEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.estimatedTimeKey);
    if (estimated != null) {
      long time = estimated.resolveTimeInSeconds();
      if (time == -1) {
        return true;
      }
    }
    
    return super.getIsInErrorState();
  }
  
  private boolean shouldKeepFocusInEditMode() {
    EMTimeTrackingEntryEditor e = (EMTimeTrackingEntryEditor)getEditor();
    if (e != null && e.getIsInEditMode()) {
      if (!e.getIsValidationPopupOpen()) {
        if (!e.exitEditMode(false, true)) {
          return true;
        }
      }
    }
    
    return false;
  }
  
  private void triggerEscapeAction() {
    EMTimeTrackingEntryEditor e = (EMTimeTrackingEntryEditor)getEditor();
    // Escape first reverts dirty, invalid input while in edit mode; any other Escape closes
    // through triggerCloseBlock(null).
    if (e != null && e.getIsInEditMode() && e.getTextView().isTextDirty() && e.getIsInvalidValue()) {
      e.revertToOriginalValue();
      return;
    }
    
    triggerCloseBlock(null);
  }
  
  private void onTextChanged(EMTimeTrackingEntryEditor entry) {
    // Skips changes caused by updateUI writing into the editor, so they are not stored as new
    // estimates.
    if (_ignoreTextChanged) {
      return;
    }
    
    EMLinkedDocument document = getDocument();
    EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)getField();
    if (field == null || document == null) {
      return;
    }
    
    long time = entry.resolveTimeInSeconds();
    // Invalid input shows an error and leaves the stored estimate unchanged.
    if (time == -1) {
      entry.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.expressionMustBeNumber));
      return;
    }
    
    entry.clearError();
    
    field.setEstimate(document, time);
    
    // UI updates
    updateNeeded();
  }
  
  private void updateNeeded() {
    // Always refreshes with canEdit true, whatever the caller's edit state is.
    updateRemainingTimetUI(true);
    notifyDocumentUpdated();
  }
  
  @Override
  public int layoutUI(String fieldName, CPViewBase view, int x, int y, int w)
  {
    if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.estimatedTimeKey)) {
      EMTimeTrackingEntryEditor te = (EMTimeTrackingEntryEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.estimatedTimeKey);
      if (te != null) {
        te.calculateSizeToFit();
        int h = te.getCalculatedHeight();
        int prefW = te .getCalculatedWidth();
        // Width is raised to a densified 125 and then capped at w. A calculated 90 becomes 125,
        // and 400 with w 300 becomes 300. If w is below 125, the cap wins and the width is w.
        int minW = NativeUIUtility.utility().densify(125);
        prefW = prefW < minW ? minW : prefW;
        prefW = prefW > w ? w : prefW;
        int padding = getCurrentTheme().getPadding3();
        // The editor sits padding below y, and the returned height counts padding above and below
        // it.
        view.measureView(te, x, y + padding, prefW, h);
        
        return h + (padding * 2);
      }
    }
    else if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.timeTrackingKey)) {
      EMTimeTrackingTimerEditor me = (EMTimeTrackingTimerEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.timeTrackingKey);
      if (me != null) {
        me.calculateSizeToFit();
        int pw = me.getCalculatedWidth();
        int ph = me.getCalculatedHeight();
        pw = pw > w ? w : pw;
        // The timer is placed padding5 to the left of x and is no wider than w.
        view.measureView(me, x - getCurrentTheme().getPadding5(), y, pw, ph, 1.0);
        
        return ph;
      }
    }
    else if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.remainingTimeKey)) {
      CPOverflowLabel l = (CPOverflowLabel)resolveEditorForFieldId(EMDocumentTimeTrackingField.remainingTimeKey);
      if (l != null) {
        l.calculateSizeToFit();
        int ph = l.getCalculatedHeight();
        int size = getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleMedium).getSize();
        // The label is centred in a row as tall as a medium button. With size 40 and ph 20, t is
        // 10; the full size is returned so rows stay even.
        int t = (size / 2) - (ph / 2);
        view.measureView(l, x, y + t, w, ph, 1.0);
        
        return size;
      }
    }
    else if (CPStringUtility.areStringsEqual(fieldName, EMDocumentTimeTrackingField.timeProgressKey)) {
      EMTimeTrackingProgressView l = (EMTimeTrackingProgressView)resolveEditorForFieldId(EMDocumentTimeTrackingField.timeProgressKey);
      if (l != null) {
        l.calculateSizeToFit();
        int ph = l.getCalculatedHeight();
        int size = getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleMedium).getSize();
        int t = (size - ph) / 2;
        // The progress bar is as wide as the densified default width, or w if that is smaller.
        int pw = Math.min(w, NativeUIUtility.utility().densify(EMDocumentTimeTrackingField.defaultTimeProgressFieldWidth));
        view.measureView(l, x - getCurrentTheme().getPadding15(), y + t, pw, ph, 1.0);
        
        return size;
      }
    }
    
    // A medium button height is returned when the key is unknown or its editor was not created.
    return getCurrentTheme().resolveButtonGuide(CPTheme.buttonGuideStyleMedium).getSize();
  }
  
  @Override
  public void cleanup() {
    EMTimeTrackingEntryEditor te = (EMTimeTrackingEntryEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.estimatedTimeKey);
    if (te != null) {
      CPTextViewManager.unregisterTextView(te.getTextView());
    }
    
    super.cleanup();
  }
  
  @Override
  public void updateUI(boolean canEdit, boolean force) {
    EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)getField();
    EMLinkedDocument document = getDocument();
    // With no document, nothing is refreshed. The field cast assumes a time-tracking field.
    if (document == null) {
      return;
    }
    
    EMTimeTrackingEntryEditor te = (EMTimeTrackingEntryEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.estimatedTimeKey);
    if (te != null) {
      // The flag brackets the update so onTextChanged ignores the text this call writes.
      _ignoreTextChanged = true;
      field.updateEstimateUI(te, document, canEdit);
      _ignoreTextChanged = false;
    }
    
    updateRemainingTimetUI(canEdit);
  }
  
  @Override
  public ArrayList getFocusableElements() {
    ArrayList elements = new ArrayList();
    
    // Focus order is the estimate entry, then the timer; the label and progress view are not
    // focusable.
    EMTimeTrackingEntryEditor te = (EMTimeTrackingEntryEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.estimatedTimeKey);
    if (te != null) {
      elements.add(te);
    }
    
    EMTimeTrackingTimerEditor me = (EMTimeTrackingTimerEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.timeTrackingKey);
    if (me != null) {
      elements.add(me);
    }
    
    return elements;
  }
  
  private void updateRemainingTimetUI(boolean canEdit) {
    EMDocumentTimeTrackingField field = (EMDocumentTimeTrackingField)getField();
    EMLinkedDocument document = getDocument();
    if (document == null) {
      return;
    }
    
    EMTimeTrackingTimerEditor me = (EMTimeTrackingTimerEditor)resolveEditorForFieldId(EMDocumentTimeTrackingField.timeTrackingKey);
    if (me != null) {
      field.updateTimeTrackingUI(me, document, canEdit);
    }

    CPOverflowLabel l = (CPOverflowLabel)resolveEditorForFieldId(EMDocumentTimeTrackingField.remainingTimeKey);
    if (l != null) {
      // The remaining label is always updated with enabled false, whatever the caller passed.
      field.updateRemainingTimetUI(l, document, false);
    }
    
    EMTimeTrackingProgressView tp = (EMTimeTrackingProgressView)resolveEditorForFieldId(EMDocumentTimeTrackingField.timeProgressKey);
    if (tp != null) {
      field.updateTimeProgressUI(tp, document, canEdit);
    }
  }
}
