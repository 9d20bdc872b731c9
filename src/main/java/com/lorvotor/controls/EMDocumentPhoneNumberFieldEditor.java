/*
 * Supplies the invalid-state message for phone number editing by filling the localized
 * max-characters message with the field's character limit and name; the cast requires a text
 * field, which the phone number field is.
 */
package com.lorvotor.controls;

public class EMDocumentPhoneNumberFieldEditor extends EMDocumentTextFieldBaseEditor {
    public EMDocumentPhoneNumberFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock changeBlock) {
        super(contextId, field, viewMode, changeBlock);
    }

    @Override
    protected String resolveFieldInInvalidStateMessage() {
        EMDocumentTextField textField = (EMDocumentTextField) this.getField();

        return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxTextFieldCharactersMessage), Integer.toString(textField.getCharacterLimit()), textField.getName());
    }
}
