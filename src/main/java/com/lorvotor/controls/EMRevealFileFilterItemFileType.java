/*
 * Filter item that matches dashboard files by their "type" string and passes the operator to the
 * builder's file-type criterion. Search input is turned off for it.
 */
package com.lorvotor.controls;

public class EMRevealFileFilterItemFileType extends EMFilterItemStringBase
{
    public EMRevealFileFilterItemFileType()
    {
        super(DocumentLink.documentTypeDashboardFile);
    }

    public EMRevealFileFilterItemFileType(CPJSONObject jsonObject)
    {
        super(DocumentLink.documentTypeDashboardFile, jsonObject);
    }

    @Override
    protected String resolveType()
    {
        return "type";
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator op)
    {
        ((RevealFileFilterQueryBuilder)builder).setFileType(op);
    }

    @Override
    public boolean getUseSearch() { return false; }
}
