/*
 * String filter item on the team description key; it applies its operator only through a
 * TeamsFilterQueryBuilder, so the builder passed in must be one.
 */
package com.lorvotor.controls;

class EMTeamFilterItemDescription extends EMFilterItemStringBase
{
    public EMTeamFilterItemDescription(String docType)
    {
        super(docType);
    }
    public EMTeamFilterItemDescription(String docType, CPJSONObject obj)
    {
        super(docType, obj);
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator o)
    {
        ((TeamsFilterQueryBuilder)builder).setDescription(o);
    }

    @Override
    protected String resolveType()
    {
        return EMTeam.descriptionKey;
    }
}
