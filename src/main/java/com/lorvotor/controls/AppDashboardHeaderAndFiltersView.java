/*
 * Header-and-filters area for app dashboards. It supplies an AppDashboardHeaderView whose back
 * action may first prompt about open edits, and it reserves no row before the global filters.
 */
package com.lorvotor.controls;

public class AppDashboardHeaderAndFiltersView extends SimpleDashboardHeaderAndFiltersView
{
    private ExecutionBlock _navigateBackBlock;
    private ExecutionBlock _saveAsBlock;

    public AppDashboardHeaderAndFiltersView(IDataClientFactory dataClientFactory, String contextId,
            ExecutionBlock navigateBackBlock, ExecutionBlock saveAsBlock)
    {
        super(dataClientFactory, contextId);

        this._navigateBackBlock = navigateBackBlock;
        this._saveAsBlock = saveAsBlock;
    }

    /**
     * The cast holds because loadHeaderView creates an AppDashboardHeaderView.
     */
    private AppDashboardHeaderView getAppHeader()
    {
        return (AppDashboardHeaderView)getHeader();
    }

    public void setTitleAndDescription(String title, String description)
    {
        getHeader().setTitleAndDescription(title, description);
    }

    public void updateCertification()
    {
        getAppHeader().updateCertification();
    }

    @Override
    protected BaseDashboardHeaderView loadHeaderView() 
    {
        return new AppDashboardHeaderView(getContextId(), new ExecutionBlock() {
            @Override
            public void invoke() {
                navigateBack();
            }
        }, _saveAsBlock);
    }

    /**
     * While editing, navigation continues only if the prompt invokes its callback; otherwise it
     * goes ahead at once.
     */
    private void navigateBack()
    {
        if (_dashboardView.getIsEditing())
        {
            _dashboardView.promptForCloseAndContinue(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        performNavigationBack();
                    }
                });
        }
        else
        {
            performNavigationBack();
        }
    }

    protected void performNavigationBack()
    {
        // A null block makes back navigation a no-op.
        ExecutionBlock navigateBackBlock = _navigateBackBlock;
        if (navigateBackBlock != null)
        {
            navigateBackBlock.invoke();
        }
    }

    @Override
    protected int layoutRowBeforeGlobalFilters(int x, int y, int width, int height, boolean doLayout)
    {
        // Returns y unchanged, so no height is used before the global filters.
        return y;
    }
}
