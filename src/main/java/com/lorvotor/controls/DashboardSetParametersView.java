/*
 * Copies the name and description from the name view into the dashboard insert info after the base
 * class has collected its own parameters, so that addDashboard can set the title of the saved
 * copy.
 */
package com.lorvotor.controls;

public class DashboardSetParametersView extends EMTemplateSetParametersViewBase
{

    // region Construction

    public DashboardSetParametersView(String inContextId, String inDocId,
                                             DashboardTemplateInsertInfo insertInfo, ObjectBlock closeBlock)
    {
        super(inContextId, inDocId, insertInfo, closeBlock);
    }

    // endregion

    // region Overrides

    @Override
    protected void collectParameters()
    {
        super.collectParameters();

        ((DashboardTemplateInsertInfo)getInsertInfo()).name = getNameView().getName();
        ((DashboardTemplateInsertInfo)getInsertInfo()).description = getNameView().getDescription();
    }

    // endregion
}
