/*
 * Edits a text field's settings, with a grid text box cell as the default-value control. Typing in
 * the box stores the text as the schema default, with blank stored as null, then checks it against
 * the field's character limit and refreshes the buttons. ensureDefaultValueInEditor pushes the
 * stored default into the box while _ignoreDefaultTextChanged is set, so the change handler does
 * not write it back. canAddOrUpdate refuses while the visible box is in an error state. The casts
 * assume the field is an EMDocumentTextField and the default editor is a
 * CPGridViewItemTextBoxCell.
 */
package com.lorvotor.controls;

public class EMDocumentTextFieldBaseEditor extends EMDocumentFieldEditorBase
{
    public EMDocumentTextFieldBaseEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock deleteFieldCallback)
    {
        super(contextId, field, viewMode, deleteFieldCallback);
    }

    @Override
    protected boolean canAddOrUpdate(EMDocumentField field)
    {
        // this one will also look at the name validity...if it has an issue, we should return false
        if (!super.canAddOrUpdate(field))
        {    
            return false;
        }
        else
        {
            CPViewBase defaultValue = getDefaultValueEditor();
            // An absent or hidden default editor does not block the update; otherwise the box must
            // not be in an error state.
            return (defaultValue == null || defaultValue.getIsHidden() || !((CPGridViewItemTextBoxCell)defaultValue).getIsInErrorState());
        }
    }

    /**
     * Sets a too-many-characters error when the text is longer than the field's limit; otherwise
     * the error is cleared. For example, with the default limit of 255, a 256-character default is
     * flagged and a 255-character one is cleared. A null text also clears the error, and a hidden
     * or absent editor is left untouched.
     */
    protected void ensureDefaultValueState()
    {
        CPViewBase defaultValue = getDefaultValueEditor();
        // handle some potential nulls
        if (defaultValue != null && !defaultValue.getIsHidden())
        {
            String text = ((CPGridViewItemTextBoxCell)defaultValue).getText();
            
            if (text != null)
            {    
                EMDocumentTextField textField = (EMDocumentTextField)getField();
                
                if (text.length() > textField.getCharacterLimit())
                {
                    ((CPGridViewItemTextBoxCell)defaultValue).setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tooManyChars));
                    // Returning here keeps the error from being cleared below.
                    return;
                }
            }
            
            ((CPGridViewItemTextBoxCell)defaultValue).clearError();
        }
    }

    /**
     * Empty here, so this editor adds no extra UI.
     */
    protected void setupUI(EMDocumentField field)
    {
    }

    protected String resolveFieldInInvalidStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultValTooLong);
    }
    
    protected String resolveFieldInInvalidStateMessage()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.defaultValTooLongMessage);
    }

    protected CPViewBase createDefaultValueEditor(final ExecutionBlock callback)
    {
        final CPGridViewItemTextBoxCell textFieldEditor = new CPGridViewItemTextBoxCell(getContextId(), CPTheme.itemGuideStyleMedium,"x");
        textFieldEditor.useBorder = true;
        textFieldEditor.useShadow = false;
        textFieldEditor.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
        textFieldEditor.supportsHoverBackground = false;
        textFieldEditor.setIgnoreDisabledOpacity(true);
        
        textFieldEditor.getTextView().registerGotFocus(new ExecutionBlock()
        {

            @Override 
            public void invoke()
            {
                // Focusing the box selects all its text.
                textFieldEditor.getTextView().selectAllText();
            }
        });
        
        textFieldEditor.registerSelfRefTextChangedBlock(new ObjectBlock()
        {

            public void invoke(Object arg)
            {
                // Set while ensureDefaultValueInEditor writes into the box, so programmatic text
                // is not stored back onto the field.
                if (!_ignoreDefaultTextChanged)
                {
                    CPGridViewItemTextBoxCell refEditor = (CPGridViewItemTextBoxCell)arg;
                    EMDocumentTextField textField = (EMDocumentTextField)getField();
                
                    String text = refEditor.getText();
                    
                    // blank text clears the default, otherwise the text is stored as typed
                    if (CPStringUtility.isNullOrEmpty(NativeStringUtility.trim(text)))
                    {    
                        // Only the blank check uses trimmed text, so "  " becomes null while " a "
                        // is stored as " a ".
                        text = null;
                    }
                    
                    // The value is stored first, then validated and the buttons refreshed, and
                    // only then is the callback invoked, so it sees the updated state.
                    textField.setDefaultStringValueToStoreOnSchema(text);
                    ensureDefaultValueState();
                    ensureButtonState();
                    
                    callback.invoke();
                }
            }
        });
        
        return textFieldEditor;
    }
    
    protected void ensureDefaultValueInEditor(CPViewBase view)
    {
        CPGridViewItemTextBoxCell defaultValueEditor = (CPGridViewItemTextBoxCell)view;
        
        final EMDocumentTextField textField = (EMDocumentTextField)getField();     
        
        // The previous flag value is saved and restored rather than reset to false, which keeps an
        // already set flag intact.
        boolean currentValue = _ignoreDefaultTextChanged;
        _ignoreDefaultTextChanged = true;
        
        if (!CPStringUtility.areStringsEqual(defaultValueEditor.getText(), textField.getDefaultStringValueToStoreOnSchema()))
        {
            // only update it if it doesn't match...
            defaultValueEditor.setText(textField.getDefaultStringValueToStoreOnSchema());
        }
        
        _ignoreDefaultTextChanged = currentValue;
        
        // Validity is recomputed after the flag is restored, since the text may have changed.
        ensureDefaultValueState();

        // we may have changed validity state
        ensureButtonState();
        super.ensureDefaultValueInEditor(view);
    }

    protected void layoutDefaultValueEditor(CPViewBase parent, CPViewBase defaultValueEditor, int x, int y, int width, int height)
    {
        super.layoutDefaultValueEditor(parent, defaultValueEditor, x, y, width, height);
        
        int defaultPadding = getCurrentTheme().getPadding5();
        // Re-measures the box after the base layout, inset from the top by one padding and
        // shortened by two paddings. With padding p, the box sits at y + p and has height − 2p.
        parent.measureView(defaultValueEditor, x, y + defaultPadding, width, height - defaultPadding * 2, 1.0d);
    }

    protected int layoutAdditionalContent(int x, int y, int width, int height, boolean isFirstLayout)
    {
        // No additional content is laid out, and 0 is returned.
        return 0;
    }
    
    // MARK: Properties
    
    private boolean _ignoreDefaultTextChanged;
}
