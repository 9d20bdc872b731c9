/*
 * A date filter cell bound to the "modified" field and labelled with the localized modified-date
 * text. Its filter items are RevealFileFilterItemModifiedDate instances created for the same
 * context.
 */
package com.lorvotor.controls;

public class RevealFileFilterModifiedDateCell extends EMBasicFilterDateCell
{
    public RevealFileFilterModifiedDateCell(String contextID, ExecutionBlock onValueBlock)
    {
        super(contextID, onValueBlock);
    }

    protected String getFieldLabel() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedDate); }

    public String getField() { return "modified";  }
    
    protected EMFilterItemDateBase createFilterItemMember()
    {
        return new RevealFileFilterItemModifiedDate(this.getContextId());
    }
}
