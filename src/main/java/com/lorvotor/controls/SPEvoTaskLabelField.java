/*
 * Defines the label field used for task documents: it reports the task document type, the "label"
 * special key, the label localization key and the tag icon. The data constructor hands its data to
 * the base class, while the context-only constructor starts with no data and seeds seven fixed
 * items.
 */
package com.lorvotor.controls;

@SuppressWarnings("UnusedDeclaration")
class SPEvoTaskLabelField extends EMDocumentLabelsField {

    /**
     * Public, static and non-final, so assigning it changes the key that every instance returns.
     */
    public static String defaultFieldKey = "label";

    public SPEvoTaskLabelField (String contextId, CPJSONObject data) {
        super(contextId, data);
    }

    public SPEvoTaskLabelField (String contextId) {
        super(contextId, null);
        //add in all the default items
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "1", "1", 6));
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "2", "2", 1));
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "Larger Item cause overflow", "3", 0));
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "A lot more text", "4", 2));
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "0123456789 0123456789 012345 Excess", "5", 3));
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "Testing more items", "6", 4));
        addItem(new EMDocumentLabelsFieldItem(this.getContextId(), "Last Item", "7", 5));
    }

    @Override
    protected String getFallbackSpecialFieldKey () {
        return defaultFieldKey;
    }

    @Override
    protected String getFallbackFieldDocType () {
        return DocumentLink.documentTypeTask;
    }

    @Override
    public String getDefaultFiedLocKey () {
        return EMLocalizationKeys.label;
    }

    @Override
    public PathIcon getFieldIcon () {
        return EMIcons.icons().getTagIcon();
    }

}
