/*
 * String filter on team status with search turned off. Equality to the none status is widened into
 * an OR of two sub-queries, so teams that store no status also match; any other operator sets the
 * status directly.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTeamFilterItemStatus extends EMFilterItemStringBase
{
    public EMTeamFilterItemStatus(String docType)
    {
        super(docType);
    }
    public EMTeamFilterItemStatus(String docType, CPJSONObject obj)
    {
        super(docType, obj);
    }

    public boolean getUseSearch()
    {
        return false;
    }

    @Override
    protected void setPropertyOnBuilder(LinkedDocumentFilterQueryBuilder builder, StringQueryOperator o)
    {
        if (o.getEqual().equals(EMTeam.workspaceStatus_None))
        {
            // The two builders give status equals none, or status is null, and their JSON is set
            // as the OR on the outer builder.
            ArrayList ors = new ArrayList();
            TeamsFilterQueryBuilder b1 = new TeamsFilterQueryBuilder(this.getDocType());
            b1.setStatus(o);
            ors.add(b1.getJSONObject());

            b1 = new TeamsFilterQueryBuilder(this.getDocType());
            StringQueryOperator o2 = new StringQueryOperator();
            o2.setIsNull(true);
            b1.setStatus(o2);
            ors.add(b1.getJSONObject());

            ((TeamsFilterQueryBuilder)builder).setOr(ors);
        }
        else
        {
            ((TeamsFilterQueryBuilder)builder).setStatus(o);
        }
    }

    @Override
    protected String resolveType()
    {
        return EMTeam.statusKey;
    }
}
