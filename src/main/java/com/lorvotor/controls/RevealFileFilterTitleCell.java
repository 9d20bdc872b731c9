/*
 * A text filter cell for the file title field whose items are RevealFileFilterItemTitle instances,
 * grouped under that class's title group.
 */
package com.lorvotor.controls;

public class RevealFileFilterTitleCell extends EMBasicFilterTextViewCell
{
    public RevealFileFilterTitleCell(String contextId, ExecutionBlock onValueCallback)
    {
        super(contextId, onValueCallback);
    }

    public String getField() { return RevealFile.titleKey; }
    protected String getItemsGroup() { return RevealFileFilterItemTitle.titleGroup;}
    protected EMFilterItemBase createFilterItem() { return new RevealFileFilterItemTitle(this.getContextId()); }    
}
