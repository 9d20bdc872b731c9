/*
 * Date filter item on the team end-date key that writes a long operator into a
 * TeamsFilterQueryBuilder. It turns off the no-date option and so returns empty no-date text.
 */
package com.lorvotor.controls;

class EMTeamFilterItemEndDate extends EMFilterItemDateBase
{
    public EMTeamFilterItemEndDate(String docType)
    {
        super(docType);
    }
    public EMTeamFilterItemEndDate(String docType, CPJSONObject obj)
    {
        super(docType, obj);
    }

    @Override
    protected String getNoDateText()
    {
        return "";
    }
    @Override
    public boolean getSupportsNoDate() {
        return false;
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, LongQueryOperator o)
    {
        ((TeamsFilterQueryBuilder)builder).setEndDate(o);
    }

    @Override
    protected String resolveType()
    {
        return EMTeam.endDateKey;
    }
}
