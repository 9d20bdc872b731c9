/*
 * A list cell for editing one email address inside a list editor. A text box fills the cell, a
 * warning icon sits just after the text, and a clear button sits at the right edge. Each edit
 * copies the trimmed text into the cell's EMDocumentEmailFieldItem as its name. When the cell
 * allows multiple entries, pasted or committed text is split on commas, semicolons and spaces: the
 * first part stays in this cell and the rest go to the registered strings-to-add block. The
 * warning is hidden while typing and re-checked when data is set and when focus is gained or lost;
 * the clear button follows focus and pointer hover. The focus, hover and text-change handlers then
 * mark the text box for resizing and trigger a cell size change, so layoutContentView can place
 * the buttons again.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentEmailFieldListCell extends EMDocumentFieldListCell {
    public EMDocumentEmailFieldListCell(String contextId, String sizingGuideName,
                                        String fieldId, boolean isInline, boolean allowMultiple,  ObjectForObjectBlock resolveItemBlock,
                                        ObjectBlock changedBlock) {
        super(contextId, sizingGuideName, fieldId, isInline, allowMultiple, resolveItemBlock, changedBlock);

    }
    // ---------------------------------------------------------------
    // region Overrides
    // ---------------------------------------------------------------

    @Override
    protected CPViewBase createContentView() {
        // Builds the cell's view tree and keeps each child in a field, because the handlers and
        // layoutContentView reach them directly. The returned view is the same _contentView.
        _contentView = new CPInteractionView(getContextId());
        _contentView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        // The hover handlers only show or hide the clear button when the text box does not have
        // focus; see cellPointerEnter and cellPointerLeave.
        _contentView.addPointerEnterHandler(new ExecutionBlock(){ public void invoke(){
            cellPointerEnter();
        }});
        _contentView.addPointerLeaveHandler(new ExecutionBlock(){ public void invoke(){
            cellPointerLeave();
        }});
        _tb = new CPDialogTextBox(this.getContextId(), false,  this.getSizingGuide().getName(), "x");
        _tb.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterEmail));
        // The character limit and the limit-reached message both read maxEmailLength, so changing
        // that one field keeps them in step.
        _tb.setCharacterLimit(maxEmailLength);
        _tb.setFocusBorderColor(this.getCurrentTheme().getAccentColor());
        _tb.setOverrideFocusBorderWidth(this.getCurrentTheme().getBorderWidth2());
        _tb.setOverrideErrorBorderWidth(this.getCurrentTheme().getBorderWidth2());
        // Errors raised in the text box show no icon of their own; an invalid address is shown by
        // _warningButton instead.
        _tb.showErrorIconOnError = false;
        _tb.getTextView().setTextClipping(true);
        // Paste events go to textBoxOnPaste, which may mark an event handled so the text box does
        // not insert the pasted text itself.
        _tb.registerPasteEvent(new ObjectBlock(){ public void invoke(Object obj){
            textBoxOnPaste(obj);
        }});
        _tb.registerTextChanged(new ExecutionBlock(){ public void invoke(){
            textBoxTextChanged();
        }});
        _tb.registerLostFocus(new ExecutionBlock(){ public void invoke(){
            textBoxLostFocus();
        }});
        _tb.registerGotFocus(new ExecutionBlock(){ public void invoke(){
            textBoxGotFocus();
        }});
        _tb.registerCharacterLimitReached(new ExecutionBlock(){ public void invoke(){
            characterLimitReached();
        }});
        // Lets this cell add its own previous and next navigation commands to the text view's key
        // command list; see customTextViewKeyCommands.
        _tb.registerCustomKeyCommandsCallback(new ListBlock(){ public void invoke(ArrayList data){
            customTextViewKeyCommands(data);
        }});
        _tb.getTextView().registerEnterKeyPressed(new ExecutionBlock(){ public void invoke(){
            enterPressed();
        }});
        _tb.getTextView().registerEscapeKeyPressed(new ExecutionBlock(){ public void invoke(){
            escapePressed();
        }});
       
        _contentView.addView(_tb);

        _warningButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        // Neither icon button takes focus from the text box, so clicking one leaves the text box
        // focused.
        _warningButton.setShouldSteaFocusFromTextEditors(false);
        _warningButton.setIcon(EMIcons.icons().getWarningAlertMonoIcon(this.getContextId()));
        _warningButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidEmailMessage), null);
        // Starts hidden, and validateEntry decides when it shows. Clicking it shows the
        // invalid-address tooltip at once rather than waiting for hover.
        _warningButton.setIsHidden(true);
        _warningButton.addMouseClickHandler(new PointExecutionBlock(){ public void invoke(int x, int y){ _warningButton.showTooltip(); }});
        _contentView.addView(_warningButton);

        _clearButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _clearButton.setShouldSteaFocusFromTextEditors(false);
        _clearButton.setIcon(EMIcons.icons().getCloseCircleIcon(this.getContextId()));
        _clearButton.setOverrideIconSize(NativeUIUtility.utility().densify(20));
        _clearButton.addClickHandler(new PointExecutionBlock(){ public void invoke(int x, int y){ clearTextButtonClicked(); }});
        // Starts hidden; the focus, text and hover handlers show it only when the box has text.
        _clearButton.setIsHidden(true);
        _contentView.addView(_clearButton);
        
        return _contentView;
    }

    @Override
    protected void dataSet() {
        super.dataSet();

        EMDocumentEmailFieldItem fieldItem = (EMDocumentEmailFieldItem)this.getFieldItem();
        if(fieldItem != null) {
            // Loads the stored address into the text box and only then validates, so the warning
            // reflects the newly set item.
            _tb.setText(fieldItem.getName());
            this.validateEntry();
        }
    }    // region Public API
    // ---------------------------------------------------------------
    public void registerStringsToAdd(ListBlock block) {
        // The owner's block receives the extra addresses split off during paste or focus loss in
        // multiple mode.
        _stringsToAdd = block;
    }
    /**
     * The block is called with this cell when Enter is pressed, after focus has been cleared.
     */
    public void registerEnterPressed(ObjectBlock block) {
        _enterPressed = block;
    }
    public void registerEscapePressed(ExecutionBlock block) {
        _escapePressed = block;
    }

    // ---------------------------------------------------------------
    // Fields
    CPInteractionView           _contentView;
    CPDialogTextBox             _tb;
    CPIconButton                _warningButton;
    CPIconButton                _clearButton;
    /**
     * Created lazily by getMeasuredLabelWidth and reused on every layout pass.
     */
    CPLabel                     _measureLabel;
    String                      _charLimitPopupId;
    ListBlock                   _stringsToAdd;
    ObjectBlock                 _enterPressed;
    ExecutionBlock              _escapePressed;

    /**
     * Upper bound on typed characters. It is also substituted for %1 in the limit-reached message.
     */
    private static int maxEmailLength = 320;

    /**
     * Shows the warning only when the item's stored name is not a valid address and the text box
     * is not empty. For example, stored name "abc" with text "abc" shows it, while an empty box
     * keeps it hidden whatever the name is. With no field item the warning stays hidden. Because
     * it checks the name rather than the box, callers update the name first.
     */
    private void validateEntry() {
        boolean hidden = true;
        String tbString = _tb.getText();
        EMDocumentEmailFieldItem fieldItem = (EMDocumentEmailFieldItem)this.getFieldItem();
        if (fieldItem != null) {
            boolean validEmail = CPStringUtility.isValidEmailAddress(fieldItem.getName());
            if (validEmail == false && CPStringUtility.isNullOrEmpty(tbString) == false) {
                hidden = false;
            }
        }

        _warningButton.setIsHidden(hidden);
    }
    /**
     * Runs on each edit. The trimmed text becomes the item name at once, so the item matches the
     * box while typing. Validation waits for a focus change, so the warning is hidden here.
     */
    private void textBoxTextChanged() {
        EMDocumentEmailFieldItem fieldItem = (EMDocumentEmailFieldItem)this.getFieldItem();
        String text = _tb.getText();
        if (fieldItem != null) {
            fieldItem.setName(NativeStringUtility.trim(text));
        }

        _warningButton.setIsHidden(true);

        // Empty text always hides the clear button. Non-empty text shows it only while the text
        // view has user focus; otherwise its hover state is left as it is.
        if (CPStringUtility.isNullOrEmpty(text) == true) {
            _clearButton.setIsHidden(true);
        } else if (_tb.getTextView().hasUserFocus() == true) {
            _clearButton.setIsHidden(false);
        }

        // Removes an error such as the character-limit message as soon as the user edits again.
        _tb.clearError();

        _tb.markViewAsNeedSizeChanged();
        this.triggerSizeChanged();

        if (CPStringUtility.isNullOrEmpty(_charLimitPopupId) == false) {
            CPPopupManager.manager(this.getContextId()).closePopup(_charLimitPopupId, false);
        }

        // Notifies the base class last, after the item and the layout request are updated.
        this.cellChanged();
    }
    private void textBoxOnPaste(Object data) {
        CPPasteEvent evt = (CPPasteEvent)data;
        EMDocumentEmailFieldItem fieldItem = (EMDocumentEmailFieldItem)this.getFieldItem();

        if (fieldItem != null) {
            if(this.getAllowMultiple() == true) {
                if(evt != null) {

                    if(evt.getEventType().equals(CPPasteEvent.textEventType)) {
                        String tbString = _tb.getText();
                        tbString = tbString + evt.getText();

                        this.splitEmailStrings(tbString, fieldItem);
                        _tb.setText(fieldItem.getName());
                        // Marking the event handled stops the text box from inserting the pasted
                        // text again after setText has already shown the result.
                        evt.setHandled(true);
                        _tb.markViewAsNeedSizeChanged();
                        this.triggerSizeChanged();
                    }
                }
            }
        }
    }

    /**
     * Example: with maxEmailLength 320, %1 in the localized message becomes "320" before the
     * message is set as the text box error and shown as a tooltip.
     */
    private void characterLimitReached() {
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxNumberOfCharactersMessage);
        message = NativeStringUtility.replace( message, "%1", Integer.toString(maxEmailLength));
        _tb.setError(message);
        _tb.showTooltip();
    }

    /**
     * On focus the clear button appears when there is text, and the warning is re-checked because
     * typing hid it.
     */
    private void textBoxGotFocus() {
        boolean clearHidden = true;

        String tbString = _tb.getText();

        if (CPStringUtility.isNullOrEmpty(tbString) == false) {
            clearHidden = false;
        }

        _clearButton.setIsHidden(clearHidden);

        this.validateEntry();

        _tb.markViewAsNeedSizeChanged();
        this.triggerSizeChanged();
    }
    /**
     * Commits the edit. The text is trimmed; in multiple mode it is split, the box keeps only the
     * first address and the rest go to the strings-to-add block. In single mode the trimmed text
     * is stored as the name while the box keeps its untrimmed text. With no field item, only error
     * clearing and validation run.
     */
    private void textBoxLostFocus() {
        EMDocumentEmailFieldItem fieldItem = (EMDocumentEmailFieldItem)this.getFieldItem();

        if (fieldItem != null) {
            _clearButton.setIsHidden(true);

            String tbText = _tb.getText();
            tbText = NativeStringUtility.trim(tbText);

            if(this.getAllowMultiple() == true) {
                this.splitEmailStrings(tbText, fieldItem);
                _tb.setText(fieldItem.getName());
            } else {
                fieldItem.setName(tbText);
            }
        }

        _tb.clearError();

        _tb.markViewAsNeedSizeChanged();
        // Validation runs after the name is committed, so it judges the final value.
        this.validateEntry();
        this.triggerSizeChanged();
    }

    /**
     * Splits on comma, semicolon and space. The first part always becomes the item name, even when
     * it is empty (for example after a leading comma), while empty later parts are dropped. The
     * block is called only when it is registered and at least one non-empty extra part exists.
     * parts[0] is read without a length check, so splitString must return at least one element.
     */
    private void splitEmailStrings(String stringToSplit, EMDocumentEmailFieldItem fieldItem) {
        
        String tbText = stringToSplit;
        String[] parts = CPStringUtility.splitString(tbText, new String[] { ",", ";", " " });

        fieldItem.setName(parts[0]);

        String val;
        if(parts.length > 1) {
            ArrayList<String> lst = new ArrayList<String>();
            for(int i = 1; i < parts.length; i++) {

                val = parts[i];
                if (CPStringUtility.isNullOrEmpty(val) == false) {
                    lst.add(val);
                }
            }

            if(lst.size() > 0) {
                if( _stringsToAdd != null) {
                    _stringsToAdd.invoke(lst);
                }
            }
        }
    }
    /**
     * Hover shows the clear button only when the box is unfocused and not empty; while the box is
     * focused, the focus and text handlers control its visibility.
     */
    private void cellPointerEnter() {
        if (_tb.getTextView().hasUserFocus() == false) {
            if (CPStringUtility.isNullOrEmpty(_tb.getText()) == false) {
                _clearButton.setIsHidden(false);
                _tb.markViewAsNeedSizeChanged();
                this.triggerSizeChanged();
            }
        }
    }
    /**
     * Leaving the cell hides the button whenever the box is unfocused, even if empty text had
     * already hidden it.
     */
    private void cellPointerLeave() {
        if (_tb.getTextView().hasUserFocus() == false) {
            _clearButton.setIsHidden(true);
            _tb.markViewAsNeedSizeChanged();
            this.triggerSizeChanged();
        }
    }

    /**
     * Adds two key combos for each direction that is available, so navigation commands exist only
     * where canMovePrev or canMoveNext allow a move.
     */
    private void customTextViewKeyCommands(ArrayList keyCommands){
        
        if (this.canMovePrev()) {
            keyCommands.add(new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock(){ public void invoke(CPKeyCombo combo){
                movePrev();
            }}));
            
            keyCommands.add(new CPKeyCommand(new CPKeyCombo(null, 61, false, true, false), new CPKeyboardCommandBlock(){ public void invoke(CPKeyCombo combo){
                movePrev();
            }}));
        }

        if (this.canMoveNext()) {
            keyCommands.add(new CPKeyCommand(new CPKeyCombo(20), new CPKeyboardCommandBlock(){ public void invoke(CPKeyCombo combo){
               moveNext();
            }}));
            
            keyCommands.add(new CPKeyCommand(new CPKeyCombo(61), new CPKeyboardCommandBlock(){ public void invoke(CPKeyCombo combo){
                moveNext();
            }}));
        }
        
    }
    /**
     * Focus is cleared first, so editing ends before the owner is notified with this cell.
     */
    private void enterPressed() {
        _tb.clearFocus();
        if(_enterPressed != null) {
            _enterPressed.invoke(this); 
        }
    }
    private void escapePressed() {
        if(_escapePressed != null) {
            _escapePressed.invoke();
        }
    }

    /**
     * Focuses the cell and its text box before emptying the box, leaving the user ready to type a
     * new address.
     */
    private void clearTextButtonClicked() {
        this.setFocusToCell();

        _tb.setText("");
    }
    @Override
    public void setFocusToCell() {
        // Extends the base focus so keyboard focus also lands in the text box;
        // clearTextButtonClicked depends on this.
        super.setFocusToCell();
        this.setFocusToTextEditor();
    }
    public void setFocusToTextEditor() {
        _tb.setFocus();
    }

    @Override
    protected EMDocumentFieldListCell createClone() {
        // The clone shares the context, sizing guide, multiple flag and resolve block, but gets no
        // changed block.
        return new EMDocumentEmailFieldListCell(this.getContextId(), this.getSizingGuide().getName(), "x", false, this.getAllowMultiple(), this.getResolveListItemBlock(), null);
    }

    /**
     * Measures the width of the current text with an off-screen label that uses the text box's
     * font and size, limited to containerWidth.
     */
    private int getMeasuredLabelWidth(int containerWidth) {
        if (_measureLabel == null) {
            _measureLabel = new CPLabel(this.getContextId());
            _measureLabel.setFont(_tb.getSizingGuide().getFontSize(), _tb.getFont());
            _measureLabel.setTextClipping(true);
        }

        _measureLabel.setText(_tb.getText());
        _measureLabel.calculateSizeToFit(containerWidth);

        return _measureLabel.getCalculatedWidth();
    }

    @Override
    protected void layoutContentView(int parentWidth, int parentHeight, CPItemLayoutGuide itemLayoutGuide) {
        // Layout works from right to left: the clear button hugs the right edge, and the warning
        // sits after the text but left of the clear button. A hidden button keeps zero size, so it
        // reserves no space.
        super.layoutContentView(parentWidth, parentHeight, itemLayoutGuide);

        int clearButtonWidth = 0;
        int clearButtonHeight = 0;
        if (_clearButton.getIsHidden() == false) {
            _clearButton.calculateSizeToFit();
            clearButtonWidth = _clearButton.getCalculatedWidth();
            clearButtonHeight = _clearButton.getCalculatedHeight();
        } 
        int warningWidth = 0;
        int warningHeight = 0;
        if (_warningButton.getIsHidden() == false) {
            _warningButton.calculateSizeToFit();
            warningWidth = _warningButton.getCalculatedWidth();
            warningHeight = _warningButton.getCalculatedHeight();
        }
        
        // Example: parentWidth 300, clear width 24 and warning width 20 give clearButtonX 276 and
        // warningX 256. With the clear button hidden, clearButtonX is 300.
        int clearButtonX = parentWidth - clearButtonWidth;
        int warningX = clearButtonX - warningWidth;

        // The text box's right padding is at least the clear button's width, so typed text does
        // not run under the clear button.
        _tb.setCustomNoRightContentEdgePadding(Math.max(itemLayoutGuide.getButtonGuide().getLabelEdgePadding(), clearButtonWidth));

        // The text is measured within the space left of the warning, so a long address clips
        // there.
        int measuredLabelWidth = this.getMeasuredLabelWidth(warningX);

        // The warning icon sits right after the text, but never past the clear button
        warningX = Math.min(Math.min(warningX, measuredLabelWidth + itemLayoutGuide.getButtonGuide().getLabelEdgePadding()), warningX);

        _contentView.measureView(_tb, 0, 0, parentWidth, parentHeight, 1.0);
        // Continuing the example, text measured at 100 with label edge padding 8 puts the warning
        // at x 108 instead of 256. Both buttons are centred vertically: a height of 40 with a
        // 20-high icon gives y 10.
        _contentView.measureView(_warningButton, warningX, (parentHeight / 2) - (warningHeight / 2), warningWidth, warningHeight, 1.0);
        _contentView.measureView(_clearButton, clearButtonX, (parentHeight / 2) - (clearButtonHeight / 2), clearButtonWidth, clearButtonHeight, 1.0);
    }    // endregion
}
