package com.lorvotor.controls;

/// <summary>
///     A helper class that implements standard tree-cell behavior.
/// </summary>
public abstract class CPGridViewItemTreeCell extends CPGridViewItemExpandableCell {

//region Members
    Object _actualData;

    ProgressView _progressView;
//endregion

//region Constructor
    public CPGridViewItemTreeCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);

        this.setIndent(true);

        this.setExpansionType(CPGridViewItemExpandableType.TREE);

        // Starts hidden and is shown only while loadDataForExpansion waits for data.
        _progressView = new ProgressView(true);
        _progressView.setIsHidden(true);
        this.addView(_progressView);
    }

    @Override
    public boolean getHasIndentContent(){
        return true;
    }

//endregion

//region Methods

    protected boolean isReadyToExpand(){
        return true;
    }
//endregion

//region Expansion Methods

    @Override
    protected void animateRowExpansion(boolean expanded, boolean animated, double time, ExecutionBlock block){

        // If the data is not ready, loading starts and no rows toggle. readyToExpandCollapse later
        // performs the toggle using the current expanded state.
        if (this.isReadyToExpand())
        {
            this.animateExpandCollapse(expanded, this.getChangeCount(expanded));
        }
        else
        {
            this.loadDataForExpansion();
        }
    }

    /**
     * Number of rows added or removed by the toggle, passed to toggleRowExpansion.
     */
    protected abstract int getChangeCount(boolean expanded);

    protected void readyToExpandCollapse()
    {
        _progressView.setIsHidden(true);
        _progressView.stop();

        // The size change fires after the progress view is hidden and before the rows toggle.
        this.triggerSizeChanged();

        int changeCount = this.getChangeCount(this.getIsExpanded());
        this.animateExpandCollapse(this.getIsExpanded(), changeCount);
    }

    protected void loadDataForExpansion()
    {
        _progressView.setIsHidden(false);
        this.triggerSizeChanged();
        _progressView.start();
    }

    protected void animateExpandCollapse(boolean expanded, int changeCount)
    {
        this.gridView.toggleRowExpansion(this.path, changeCount, expanded);
    }
//endregion


//region data

    @Override
    protected void dataSet(){
        // Data is captured before the base dataSet runs.
        _actualData = this.getData();


        super.dataSet();

        // Load the children if the row is expanded but its data isn't ready yet.
        if (this.getIsExpanded() && !this.isReadyToExpand())
        {
            this.loadDataForExpansion();
        }
    }
//endregion


//region Layout

    @Override
    protected void layoutIndentContentArea(int offset, CPItemLayoutGuide _layoutGuide)
    {
        super.layoutIndentContentArea(offset, _layoutGuide);

        this.layoutButton(_progressView, false, false, offset, _layoutGuide);
    }

//endregion

//region Recycle

    /// <summary>
    ///     Prepares the cell for reuse.
    /// </summary>
    @Override
    protected void cleanup()
    {
        // Hides and stops the progress view so a reused cell never shows another row's loading
        // state.
        super.cleanup();


        _progressView.setIsHidden(true);
        _progressView.stop();
    }

    /**
     * Left empty; this class handles expansion through animateRowExpansion.
     */
    @Override
    protected void expansionStateChaged()
    {
    }

//endregion


}
