/*
 * A basic filter cell for the modified-by field that labels itself, builds
 * RevealFileFilterItemModifiedBy members and opens its popup to the right. The scope given at
 * construction decides whether a dynamic "me" member is offered.
 */
package com.lorvotor.controls;

public class RevealFileFilterModifiedByCell extends EMBasicFilterMemberCell
{
    /**
     * Read only by getIncludeDynamicMeMember.
     */
    EMFilterScope _filterScope;

    public RevealFileFilterModifiedByCell(String contextID, String docID, EMFilterScope scope, ExecutionBlock onValueBlock)
    {
        super(contextID, docID, onValueBlock);
            _filterScope = scope;

        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.modifiedBy));
    }

    public String getField() { return "modifiedByUser";  }
    protected CPPopupPosition getPreferredPopupPosition() { return CPPopupPosition.RIGHT; }

    protected EMFilterItemMemberBase createFilterItemMember()
    {
        return new RevealFileFilterItemModifiedBy(this.getContextId());
    }

    /**
     * Both conditions must hold. In SEARCH scope this returns false even when the app supports
     * dynamic me.
     */
    protected boolean getIncludeDynamicMeMember()
    {
        return 
                EMApplicationInfo.appInfo(this.getContextId()).getSupportsDynamicMe()
                &&
                _filterScope != EMFilterScope.SEARCH;
    }

    /**
     * The not-set member is never offered for this field.
     */
    protected boolean getIncludeNotSetMember()
    {
        return false;
    }
}
