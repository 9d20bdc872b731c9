/*
 * Supplies the table-cell editor for numeric fields. createProviderTextBox builds a numeric text
 * box, updateProviderTextBoxUI loads the field's value into it, and updateDocumentFromTextBox
 * validates the text before storing it. Both update methods act only when the schema resolves the
 * field to a numeric field; otherwise updateDocumentFromTextBox defers to the base class.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNumberType;

class EMDocumentNumericFieldTableViewCellEditorProvider extends EMDocumentFieldTableViewCellEditorProvider {
	public EMDocumentNumericFieldTableViewCellEditorProvider(String contextId, String docType, String fieldId) {
		super(contextId, docType, fieldId);
	}

	@Override
	public int getProviderCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_TEXTBOX;
	}

	@Override
	public CPGridViewItemTextBoxCell createProviderTextBox(String style) {
        // The update methods cast their textBox argument back to the numeric cell, so the box they
        // receive has to be one created here.
        CPGridViewItemNumericTextBoxCell textBox = new CPGridViewItemNumericTextBoxCell(this.getContextId(), style, "x");
        textBox.getTextView().setTextAlignment(5);
        textBox.setSupportsEmptyValueButton(true);
        textBox.getTextView().setTextClipping(true);
        textBox.setShowPlaceholders(true);
        
        int fontSize = this.getCurrentTheme().resolveItemGuide(style).getButtonGuide().getFontSize();
        textBox.setOverrideFontSize(fontSize);

        return textBox;
	}

	@Override
	public void updateProviderTextBoxUI(CPGridViewItemTextBoxCell textBox, EMLinkedDocument doc, EMDocumentSchema schema, boolean updateText) {
        // The base update runs first. The numeric field then re-initializes the box from the
        // document, and any error left by an earlier failed update is cleared.
        super.updateProviderTextBoxUI(textBox, doc, schema, updateText);
        EMDocumentField field = this.resolveField(schema);
        if (field instanceof EMDocumentNumericField) {
        	EMDocumentNumericField numField = (EMDocumentNumericField)field;

            CPGridViewItemNumericTextBoxCell numEditor = (CPGridViewItemNumericTextBoxCell)textBox;
            numField.initializeEditor(numEditor, doc);
            numEditor.setEmptyValueButtonText(getEmptyValueButtonPrompt(numField.getNumericType()));
            numEditor.clearError();
        }
	}

    /**
     * Currency and percent each get their own prompt; any other type, including null, gets the
     * generic number prompt.
     */
    private static String getEmptyValueButtonPrompt(FormatSettingsNumberType numberType) {
        if (numberType == FormatSettingsNumberType.CURRENCY) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterCurrencyPrompt);
        }
        else if (numberType == FormatSettingsNumberType.PERCENT) {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterPercentPrompt);
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterNumberPrompt);
    }

	/**
	 * Checks run in this order: unparsable, above max, below min. The first failure sets its
	 * message and returns false without touching the document; only a value that passes all three
	 * is stored, and the method then returns true.
	 */
	@Override
	public boolean updateDocumentFromTextBox(CPGridViewItemTextBoxCell textBox, EMLinkedDocument doc, EMDocumentSchema schema) {
        EMDocumentField field = this.resolveField(schema);
        if (field instanceof EMDocumentNumericField) {
            EMDocumentNumericField numField = (EMDocumentNumericField)field;

            CPGridViewItemNumericTextBoxCell numEditor = (CPGridViewItemNumericTextBoxCell)textBox;
            if (numEditor.getIsInvalidValue()) {
                // if the value is not a number, show an error and don't set the field.
                numEditor.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.expressionMustBeNumber));
                return false;
            }
            else if (numEditor.getIsAboveMax()) {
                // if the value is above max, show an error and don't set the field.
                numEditor.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberAboveMaxMessage));
                return false;
            }
            else if (numEditor.getIsBelowMin()) {
                // if the value is below min, show an error and don't set the field.
                numEditor.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.numberBelowMinMessage));
                return false;
            }
                        
            numField.setFieldValue(doc, numEditor.getValue());
            return true;
		}

		return super.updateDocumentFromTextBox(textBox, doc, schema);
	}

	@Override
	public boolean getSupportsAutoResize() {
	    return true;
	}
}
