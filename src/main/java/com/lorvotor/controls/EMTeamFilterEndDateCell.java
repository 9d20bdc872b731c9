/*
 * Date filter cell on the "endDate" field, labelled with the localized due-date text; each filter
 * item it creates is an end-date item for the stored doc type.
 */
package com.lorvotor.controls;

public class EMTeamFilterEndDateCell extends EMBasicFilterDateCell
{
    String _docType;
    public EMTeamFilterEndDateCell(String docType, ExecutionBlock updated)
    {
        super(updated);
        _docType = docType;
    }

    @Override
    protected String getFieldLabel()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate);
    }

    @Override
    protected EMFilterItemDateBase createFilterItemMember()
    {
        return new EMTeamFilterItemEndDate(_docType);
    }

    @Override
    public String getField()
    {
        return "endDate";
    }
}
