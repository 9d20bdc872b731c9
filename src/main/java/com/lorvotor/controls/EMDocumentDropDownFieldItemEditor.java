/*
 * Row editor for one drop-down option; all editing behaviour comes from the items-type base, and
 * this class only supplies how to clone itself.
 */
package com.lorvotor.controls;

/**
 * Row contents for editing a drop-down option. 
 */
public class EMDocumentDropDownFieldItemEditor extends EMDocumentItemsTypeFieldItemEditor
{
    public EMDocumentDropDownFieldItemEditor(String contextId, String sizingGuideName, String identifier, boolean supportsReordering, ObjectBlock removeItemAction)
    {
        super(contextId, sizingGuideName, identifier, supportsReordering, removeItemAction);
    }

    @Override
    protected EMDocumentItemsTypeFieldItemEditor createClone()
    {
        // The clone reuses this row's sizing guide name, takes the fixed identifier "x", enables
        // reordering and has no remove action.
        return new EMDocumentDropDownFieldItemEditor(getContextId(), getSizingGuide().getName(), "x", true, null);
    }
}
