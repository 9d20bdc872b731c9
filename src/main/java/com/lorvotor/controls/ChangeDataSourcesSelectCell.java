/*
 * Renders a grid cell that either prompts the user to pick a data source or shows the chosen
 * catalog data source. The constructor builds a catalog title view, a document location line and
 * an embedded-source label, and hides all three. dataSet then shows the prompt when the data is a
 * String. Otherwise it shows the catalog view and a chevron button, both of which call the select
 * block, and looks up the referenced catalog document, either at once or through an asynchronous
 * request. dataSourceReceived swaps between the location line and the label. Layout places
 * whichever of those is visible in a bottom strip and gives the catalog view the height above it.
 * unload releases the subviews.
 */
package com.lorvotor.controls;

public class ChangeDataSourcesSelectCell extends CPGridViewItemCell 
{
    /**
     * May be null; callSelectBlock then does nothing.
     */
    private ObjectBlock _selectBlock;
    private RVDataSourceListTitleCellView _catalogCell;
    private DocumentLocationView _locationView;
    private CPLabel _embeddedLocationLabel;

    /**
     * The chevron click and the catalog view's own callback both go through callSelectBlock. The
     * location view is given a block that lets it ask this cell to resize.
     */
    public ChangeDataSourcesSelectCell(String contextId, String itemStyle, String identifier, ObjectBlock selectBlock)
    {
        super(contextId,itemStyle, identifier);

        _selectBlock = selectBlock;

        getOverFlowButton().setIcon(UIPathIcons.icons().getChevronDownIcon());

        getOverFlowButton().addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                callSelectBlock();
            }
        });



        RVDataSourceListTitleCellView catalog =  new RVDataSourceListTitleCellView(contextId, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                callSelectBlock();
            }
        }, itemStyle, identifier + "_catalog");
        _catalogCell = catalog;
        addView(catalog);
        catalog.setIsHidden(true);

        DocumentLocationView locationView = new DocumentLocationView(contextId, new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        });
        _locationView = locationView;
        addView(locationView);
        locationView.setIsHidden(true);

        _embeddedLocationLabel = new CPLabel(contextId);
        _embeddedLocationLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceEmbeddedInDashboard));
        _embeddedLocationLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        addView(_embeddedLocationLabel);

        _embeddedLocationLabel.setIsHidden(true);
    }

    @Override
    protected void updateInteractionStates(boolean interacting, boolean pressed) {
        super.updateInteractionStates(interacting, pressed);

        // Mirrors the cell's hover and pressed state onto the catalog view so that view highlights
        // together with the cell.
        _catalogCell.updateInteractionStates(interacting, pressed);
    }

    private void callSelectBlock() {
        if (_selectBlock != null)   {
            // Passes this cell to the handler, so the handler can tell which cell was clicked.
            _selectBlock.invoke(this);
        }
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        if (getData() instanceof String)
        {
            // select data source cell

            getTextLabel().setText("Select data source ...");
            getOverFlowButton().setIsHidden(true);
            _catalogCell.setIsHidden(true);
            _locationView.setIsHidden(true);
            _embeddedLocationLabel.setIsHidden(true);
        }
        else
        {
            // Data source has been set...
            getTextLabel().setText(null);

            _catalogCell.setData(this.getData());
            _catalogCell.setIsHidden(false);

            getOverFlowButton().setIsHidden(false);

            // Any non-String data must be an RVCatalogDatasourceCellData, or this cast throws.
            RevealDataCatalogDataSource cds = ((RVCatalogDatasourceCellData) this.getData()).getCatalogDs();

            RevealDataCatalogDataSource ds = null;
            String _referenceCatalogId = null;

            if (cds.getIdentifier() != null)   {
                _referenceCatalogId = RVCatalogMetadataUtils.getReferencedCatalogItemId(cds.getIdentifier());
            }

            // A missing identifier, no reference id, or an id the file manager rejects all count
            // as an embedded source. The label keeps whatever text it currently has.
            if (_referenceCatalogId == null || !RevealFileManager.isValidDocumentId(_referenceCatalogId))    {
                _locationView.setIsHidden(true);
                _embeddedLocationLabel.setIsHidden(false);
            }
            else {
                // The manager may return the document at once; a null result means it must be
                // requested.
                ds = (RevealDataCatalogDataSource) RevealDataCatalogItemManager.manager(this.getContextId()).resolveDocumentById(_referenceCatalogId);

                if (ds == null) {
                    // Captured so late callbacks can check that the cell still shows the same
                    // data. This guards against a reused cell getting another item's result. The
                    // _locationView check skips callbacks that arrive after unload has cleared it.
                    final Object requestedData = this.getData();
                    RevealDataCatalogItemManager.manager(this.getContextId()).requestDocument(_referenceCatalogId, new ObjectBlock() {
                        @Override
                        public void invoke(Object ds) {
                            if (_locationView != null && getData() == requestedData) {
                                // resize is true because the answer may come after dataSet has
                                // already called triggerSizeChanged.
                                dataSourceReceived((RevealDataCatalogDataSource) ds, true);
                            }
                        }
                    }, new StringObjectBlock() {
                        @Override
                        public void invoke(String type, Object entity) {
                            if (_locationView != null && getData() == requestedData) {
                                // A failed request is shown the same way as a missing document,
                                // with the embedded label.
                                dataSourceReceived(null, true);
                            }
                        }
                    });
                } else {
                    // resize is false because dataSet calls triggerSizeChanged right after this.
                    dataSourceReceived(ds, false);
                }
            }


        }

        triggerSizeChanged();

    }

    /**
     * With null, the cell shows the label, using the data's subtitle when present and otherwise
     * the localized embedded text. With a document, it shows the location line and hides the
     * label.
     */
    private void dataSourceReceived(RevealDataCatalogDataSource ds, boolean resize)    {
        if (ds == null) {
            _locationView.setIsHidden(true);
            _embeddedLocationLabel.setIsHidden(false);
            RVCatalogDatasourceCellData dsData = (RVCatalogDatasourceCellData) this.getData();
            if (dsData != null && dsData.getSubTitleText() != null) {
                _embeddedLocationLabel.setText(dsData.getSubTitleText());
            } else {
                _embeddedLocationLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSourceEmbeddedInDashboard));
            }
        } else {
            _locationView.setDocument(ds);
            _locationView.setIsHidden(false);
            _embeddedLocationLabel.setIsHidden(true);
        }

        if (resize) {
            triggerSizeChanged();
        }
    }

    @Override
    protected void layoutCenterContentArea(int x, int availableWidth, int availableHeight, CPItemLayoutGuide minSize)
    {
        super.layoutCenterContentArea(x, availableWidth, availableHeight, minSize);

        // The bottom strip is one small hit size tall.
        int iconSize = getCurrentTheme().getVerySmallHitSize();

        // The location line takes the bottom strip; the catalog cell gets the remaining height.
        if (_locationView.getIsHidden() == false) {
            _locationView.calculateSizeToFit(availableWidth);
            // Example: availableHeight 60 and iconSize 24 place the location line at y=36 with
            // height 24, leaving 36 for the catalog view.
            availableHeight -= iconSize;
            measureView(_locationView, 0, availableHeight, _locationView.getCalculatedWidth(), iconSize);
        }
        else if (_embeddedLocationLabel.getIsHidden() == false) {
            // The label is indented by padding40, and its width shrinks by the same amount.
            int paddingL = getCurrentTheme().getPadding40();
            int fullWidth = availableWidth - paddingL;
            _embeddedLocationLabel.calculateSizeToFit(fullWidth);
            availableHeight -= iconSize;
            // This centers the label in the strip. A label 16 high in a 24 strip gives negY=4, so
            // it sits at y=availableHeight+4.
            int negY = (iconSize - _embeddedLocationLabel.getCalculatedHeight()) /2;
            measureView(_embeddedLocationLabel, paddingL, availableHeight + negY, fullWidth, _embeddedLocationLabel.getCalculatedHeight());
        }

        // When neither strip is shown, availableHeight is unchanged, so the catalog view fills the
        // full height.
        if (_catalogCell.getIsHidden() == false)   {
            measureView(_catalogCell, 0, 0, availableWidth, availableHeight );
        }
    }

    /**
     * Nulling _locationView also makes any pending document callbacks skip their update.
     */
    @Override
    public void unload() {
        super.unload();

        if (_catalogCell != null)
        {
            _catalogCell.unload();
            _catalogCell = null;
        }
        if (_locationView != null)
        {
            _locationView.unload();
            _locationView = null;
        }
    }

    @Override
    public boolean getHasCenterContentArea() {
        return  true;
    }
}
