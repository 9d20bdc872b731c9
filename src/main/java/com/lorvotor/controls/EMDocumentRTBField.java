/*
 * Concrete rich text field that keeps its text, formatted blocks and attached cards under keys
 * resolved by property type. It supplies the keys and card operations the base class relies on,
 * always manages its cards field, and builds the edit activity that describes each text change.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentRTBField extends EMDocumentRTBFieldBase {
    public EMDocumentRTBField(String contextId, CPJSONObject jsonObject) {
        super(contextId, jsonObject);
    }

    public String getRichTextCardsKey() {
        // Key under which the document holds this field's list of cards.
        return resolveFieldKeyForPropertyType(propertyTypeCards);
    }

    public String getRichTextBlocksKey() {
        return resolveFieldKeyForPropertyType(propertyTypeRichTextBlocks);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        return new EMDocumentRTBField(getContextId(), jsonObject);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // A copy created from an identifier starts with no JSON and takes this field's doc type.
        EMDocumentRTBField field = new EMDocumentRTBField(getContextId(), null);
        field.setIdentifier(identifier);
        field.setFieldDocType(getFieldDocType());
        return field;
    }

    public void addCardToDocument(EMLinkedDocument document, EMDataCard card) {
        EMDocumentField.addCard(getRichTextCardsKey(), document, card, true, null);
    }

    public void removeCardFromDocument(EMLinkedDocument document, EMDataCard card) {
        EMDocumentField.removeCard(getRichTextCardsKey(), document, card, true, null);
    }

    protected BackingStoreActivity createTextActivity(EMLinkedDocument document, ArrayList oldBlocks, String oldText,
            ArrayList newBlocks, String newText) {
        String locKey = EMLocalizationKeys.fieldSetToValue;
        boolean addParam = false;
        // The message is picked case by case. Blank text with no blocks reports the field as
        // cleared. Blank text with blocks that contain images reports an image-only value. Every
        // other case reports the new value and passes newText as the parameter.
        if (CPStringUtility.isBlank(newText) && (newBlocks == null || newBlocks.size() == 0)) {
            locKey = EMLocalizationKeys.fieldCleared;
        } else if (newBlocks != null && CPStringUtility.isBlank(newText)) {
            ArrayList images = RichTextDocumentUtilities.getImagesFromBlocks(newBlocks);

            if (images != null && images.size() > 0) {
                locKey = EMLocalizationKeys.richTextFieldImageOnly;
            } else {
                addParam = true;
            }
        } else {
            addParam = true;
        }

        BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, locKey);
        // The activity is attributed to the document's override user id.
        activity.overrideUserId = document.getOverrideActivityUserId();

        addNameToActivity(activity);

        if (addParam) {
            activity.localizationParams.add(newText);
        }

        return activity;
    }

    public void updateEditor(EMDescriptionEditor editor, EMLinkedDocument document, ArrayList cards) {
        editor.setText(getText(document), null, getRichTextBlocks(document), cards);
    }

    public EMDocumentTemplateSupport getSupportsTemplating() {
        return EMDocumentTemplateSupport.SUPPORTED;
    }

    public ArrayList getTemplateFieldKeys() {
        // The blocks key and the cards key are appended after the base class keys, so both are
        // part of templating.
        ArrayList keys = super.getTemplateFieldKeys();

        keys.add(getRichTextBlocksKey());
        keys.add(getRichTextCardsKey());

        return keys;
    }

    protected boolean shouldManageCardsField(EMLinkedDocument document) {
        return true;
    }
}
