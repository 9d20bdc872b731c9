/*
 * Mutable bag of options for a custom template. Every flag starts false and selectInfo starts
 * null. The no-argument constructor delegates with isOutOfBox false.
 */
package com.lorvotor.controls;

class EMCustomTemplateInfo
{
    public boolean includeMembers;
    public boolean includeSchemasFields;
    public boolean saveToWorkspace;
    public boolean structreOnly;
    public CPJSONObject selectInfo;
    public boolean isOutOfBox;
    public EMCustomTemplateInfo()
    {
        this(false);
    }
    public EMCustomTemplateInfo(boolean isOutOfBox)
    {
        this.isOutOfBox = isOutOfBox;
    }
}
