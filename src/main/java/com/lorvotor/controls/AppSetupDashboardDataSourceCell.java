/*
 * Shows one setup row for a dashboard visualization data source. The constructor builds the views,
 * then starts runAggregate, which counts catalog data sources of the same provider owned by the
 * user or the user's root-level teams. A spinner and a progress label hold the button's place
 * while the count runs. processTotalAggregates turns the count into a flag, and
 * readyToSetupProvider then shows the button either as a picker prompt or as a create-new action.
 * Both actions end in dataSourceSelected, which marks the row connected and passes the
 * visualization data source and the chosen catalog data source to the callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class AppSetupDashboardDataSourceCell extends CPGridViewCellBase {

    /**
     * Names the count aggregate in runAggregate and is also the key read back from each result row
     * in processTotalAggregates.
     */
    private static String totalKey = "total";

    String _wsid;
    EMSearchGroupingInfo _aggregate;
    /**
     * Becomes true only in dataSourceSelected; from then on readyToSetupProvider renders the
     * disabled connected state whatever the match flag says.
     */
    boolean _dataSourceIsConnected;
    /**
     * Set from the count result; when the button is clicked, true opens the picker and false
     * starts creating a new data source.
     */
    boolean _hasItemsThaMatchProvider;
    DoubleObjectBlock _callback;
    VisualizationDataSource _visDS;
    String _provider;
    String _providerName;

    PathIconView _dsIconView;
    CPLabel _titleLabel;

    CPIconLabelButton _button;
    /**
     * Non-null only after openDSPicker has opened a picker, so dataSourceSelected knows whether
     * there is a popup to close.
     */
    String _dsPickerPopupId;

    CPView _progressContainerView;
    ProgressView _progress;
    CPLabel _progressDisplayLabel;

    public AppSetupDashboardDataSourceCell(String contextId, String wsid, VisualizationDataSource visDS, DoubleObjectBlock callback){
        super(contextId, "x");
        _wsid = wsid;
        _callback = callback;

        this.setSupportsInteractionOpacity(false);
        this.setCornerRadius(0.0d);
        this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());


        _visDS = visDS;
        // The provider drives the icon, the title text and the provider condition of the catalog
        // query in runAggregate.
        _provider = visDS.getDataSource().getProvider();
        DatasourceUIMetadata metadata = DatasourceUIMetadataRegistry.instance(this.getContextId()).getMetadataForProvider(_provider);
        _providerName = metadata.getLocalizedTitle();

        _dsIconView = new PathIconView(this.getContextId());
        _dsIconView.outlineOnly = false;
        _dsIconView.setIcon(metadata.getIcon());
        this.addView(_dsIconView);

        _titleLabel = new CPLabel(this.getContextId());
        _titleLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getBoldFont());
        _titleLabel.setTextWrapping(true);
        // The provider's localized title is substituted as the parameter of the localized title
        // template.
        _titleLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDashboardWithProvider), _providerName));
        this.addView(_titleLabel);

        _button = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                buttonClicked();
            }
        });
        // Stays hidden until readyToSetupProvider has chosen its text and icon; until then the
        // progress views occupy the same spot.
        _button.setIsHidden(true);
        this.addView(_button);


        // A shadowed, rounded backdrop for the spinner and progress label, laid over the button's
        // frame in sizeChanged.
        _progressContainerView = new CPView(this.getContextId());
        _progressContainerView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        this.addView(_progressContainerView);

        this.getCurrentTheme().applyLevel2Shadow(_progressContainerView);

        _progress = new ProgressView(this.getContextId(), true);
        _progress.start();
        this.addView(_progress);

        _progressDisplayLabel = new CPLabel(this.getContextId());
        _progressDisplayLabel.setFont(getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
        _progressDisplayLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.lookForConnections));
        this.addView(_progressDisplayLabel);
        // Must run last, because its completion reaches readyToSetupProvider and endProgress,
        // which use every view created above.
        this.runAggregate();

    }

    /**
     * Stops the spinner and hides it together with its backdrop and label, uncovering the button's
     * area.
     */
    private void endProgress(){
        _progress.stop();
        _progress.setIsHidden(true);
        _progressContainerView.setIsHidden(true);
        _progressDisplayLabel.setIsHidden(true);
    }

    /**
     * Appends each source item to the target in order, adding the same item objects rather than
     * copies. A null source or null source item list leaves the target unchanged, while the
     * target's own item list must exist.
     */
    protected static void copyFilterItems(EMFilter targetFilter, EMFilter sourceFilter){
        if(sourceFilter!=null && sourceFilter.getItems()!=null){
            ArrayList items = sourceFilter.getItems();
            int itemCount = items.size();
            for(int i = 0; i<itemCount; i++){
                targetFilter.getItems().add(items.get(i));
            }

        }
    }

    /**
     * Matches catalog items whose provider equals this row's provider and whose kind is data
     * source. It limits them to the owners collected below and asks the manager for a count stored
     * under totalKey.
     */
    private void runAggregate(){
        RevealDataCatalogItemManager mgr = RevealDataCatalogItemManager.manager(this.getContextId());
        RevealDataCatalogItemFilter filter = new RevealDataCatalogItemFilter(this.getContextId());
        RVCatalogFilterProvider providerItem = new RVCatalogFilterProvider();
        providerItem.setProvider(_provider);
        providerItem.setOperator(EMFilter.filterOperator_Equals);
        providerItem.setLogicalOperator(EMFilter.logicalOperator_AND);
        providerItem.setGroupId(RevealDataCatalogItem.providerKey);
        filter.getItems().add(providerItem);

        RevealDataCatalogItemFilterItemType isDSFilterItem = new RevealDataCatalogItemFilterItemType();
        isDSFilterItem.setLogicalOperator(EMFilter.logicalOperator_AND);
        isDSFilterItem.setValue(RevealDataCatalogItem.kindTypeDataSource);
        isDSFilterItem.setOperator(EMFilter.filterOperator_Equals);
        isDSFilterItem.setGroupId("x");



        // The query comes from this second filter, which holds the provider condition copied from
        // filter plus the kind condition, joined with AND.
        EMFilter isDSFilter = new RevealDataCatalogItemFilter(this.getContextId());
        copyFilterItems(isDSFilter, filter);
        isDSFilter.getItems().add(isDSFilterItem);

        LinkedDocumentFilterQueryBuilder query = isDSFilter.buildQuery();

        // Restrict the count to items owned by the user or one of the user's root level teams
        ArrayList ownerIds = new ArrayList();
        ownerIds.add(EMUserFileManager.getUserFile(this.getContextId()).getIdentifier());
        ArrayList rootLevelTeams = EMUserFileManager.getUserFile(this.getContextId()).getRootLevelTeams();
        // The user's identifier comes first, then each root-level team id, so a user in two teams
        // yields three owner ids.
        for(int i=0;i<rootLevelTeams.size();i++){
            String teamId = (String)rootLevelTeams.get(i);
            ownerIds.add(teamId);
        }
        ParentsQueryOperator linksQuery = ParentsQueryOperator.create(this.getContextId(), mgr.getDocumentType(),
                ownerIds, false);
        query.setLinksOperator(linksQuery);
        _aggregate = new EMSearchGroupingInfo(this.getContextId(), mgr.getDocumentType());
        _aggregate.addAggregate(totalKey, EMSearchGroupingInfo.AGGREGATE_COUNT, null);
        // The same handler is registered for updates and passed as the groupBy completion. The
        // count is therefore processed on completion and again on each update, and each pass
        // re-renders the button.
        _aggregate.registerForUpdates(new ExecutionBlock() {
            @Override
            public void invoke() {
                processTotalAggregates();
            }
        });
        _aggregate.setQuery(query);



        mgr.groupBy(_aggregate, new ExecutionBlock() {
            @Override
            public void invoke() {
                processTotalAggregates();
            }
        });
    }

    /**
     * Takes the count from the last result row that contains totalKey; rows without the key are
     * skipped, and no rows leaves the count at 0. For rows [{total: 3}] the count is 3, so the
     * flag becomes true and the button opens the picker; a count of 0 falls back to create-new.
     */
    private void processTotalAggregates(){



        ArrayList values = _aggregate.getAggregateValues();
        boolean hasItems = false;
        int numItems = 0;
        for(int i = 0; i<values.size(); i++){
            Object valObj = values.get(i);
            CPJSONObject item = CPJSONObject.createFromJSONObject(valObj);
            if(item.containsKey(totalKey)){
                numItems = item.resolveIntegerForKey(totalKey);
            }
        }

        // hasItems stays false, so the flag comes down to numItems > 0.
        _hasItemsThaMatchProvider = numItems > 0 ? true : hasItems;

        readyToSetupProvider();
    }

    /**
     * A failed count is treated as no matches, so the button offers to create a new data source.
     */
    private void failedToRunAggregate(){
        _hasItemsThaMatchProvider = false;
        readyToSetupProvider();
    }

    /**
     * Renders one of three button states, then reveals the button in place of the progress views.
     * It runs after each count result and again after every selection.
     */
    private void readyToSetupProvider(){
        if(_dataSourceIsConnected){
            // Disabled so it can't be clicked again, but kept at full opacity so it reads as a
            // status badge rather than a greyed-out control.
            _button.disable();
            _button.setIgnoreDisabledOpacity(true);
            _button.setRestOpacity(1.0);
            _button.setFont(this.getCurrentTheme().getBoldFont());
            _button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.connected));
            _button.setIcon(EMIcons.icons().getDoneIcon(0));
            _button.changeButtonStyle(CPIconButtonStyle.BORDERED);
            _button.setColor(this.getCurrentTheme().getSuccessColor().getNative());
            _button.update();
        }else {
            // With matches the button is a picker prompt with no icon; otherwise it shows a plus
            // icon next to the provider name.
            if (_hasItemsThaMatchProvider) {
                _button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickADataSource));
                _button.setIcon(null);
            } else {
                _button.setIcon(EMIcons.icons().getPlusIcon());
                _button.setText(_providerName);
                _button.update();
            }

        }

        // The new text and icon change the button's size, so the button is resized first and the
        // whole cell is laid out again last.
        _button.setIsHidden(false);
        _button.triggerSizeChanged();
        endProgress();
        this.triggerSizeChanged();
    }

    private void buttonClicked(){
        if(_hasItemsThaMatchProvider){
            this.openDSPicker();
        }else {
            this.openCreateNewDS();
        }
    }

    private void openDSPicker(){


        // The returned popup id is kept so dataSourceSelected can close the picker; the string
        // block does nothing.
        _dsPickerPopupId = RVTeamDataConnectionsNavigationViewItem.showForProvider(this, _wsid, _provider, new ObjectBlock() {
            @Override
            public void invoke(Object item) {
                RevealDataCatalogDataSource ds = (RevealDataCatalogDataSource) item;
                dataSourceSelected(ds);

            }
        }, new StringBlock(){

            @Override
            public void invoke(String param) {

            }
        });
    }

    RVConnectDataSourceHelper _connectionHelper;
    private void openCreateNewDS(){
        // Created on the first click and reused on later ones.
        if(_connectionHelper == null) {
            _connectionHelper = new RVConnectDataSourceHelper(this.getContextId());
        }
        // Anchored to the button; on success it reports the new data source's document id as a
        // string.
        _connectionHelper.show(_provider, _wsid, null, _button, null, new ObjectBlock() {
            @Override
            public void invoke(Object item) {
                String docId = (String)item;
                dataSourceAdded(docId);
            }
        });
    }

    /**
     * The create flow yields only a document id, so the full catalog document is fetched before it
     * is handled like a picked one.
     */
    private void dataSourceAdded(String docId){
        RevealDataCatalogItemManager mgr = RevealDataCatalogItemManager.manager(this.getContextId());
        mgr.requestDocument(docId, new ObjectBlock() {
            @Override
            public void invoke(Object item) {
                dataSourceSelected((RevealDataCatalogDataSource) item);
            }
        });
    }

    /**
     * Shared end of the picker and create flows. It closes the picker if one is open (the create
     * flow never sets the id), marks the row connected and restyles the button. It then reports
     * the pair to the callback, if one was given.
     */
    private void dataSourceSelected(RevealDataCatalogDataSource ds){
        if(_dsPickerPopupId != null){
            CPPopupManager.manager(this.getContextId()).closePopup(_dsPickerPopupId, false);
            _dsPickerPopupId = null;
        }
        _dataSourceIsConnected = true;
        this.readyToSetupProvider();
        if(_callback != null){
            _callback.invoke(_visDS, ds);
        }
    }



    /**
     * The title gets w minus two left margins, the icon and one padding: with w = 400, padding 10
     * and icon 24 that leaves 346. Title and button get equal integer gaps above, between and
     * below: with h = 110, title 20 and button 30, vGap is 20, so the title sits at y 20 and the
     * button at y 60.
     */
    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        int leftMargin = this.getCurrentTheme().getPadding10();
        int iconSize = this.getCurrentTheme().getMediumIconSize();
        int labelSize = w - (leftMargin + iconSize + (this.getCurrentTheme().getPadding10()) + leftMargin);

        _titleLabel.calculateSizeToFit(labelSize);
        int titleHeight = _titleLabel.getCalculatedHeight();

        _button.calculateSizeToFit();
        int buttonWidth = _button.getCalculatedWidth();
        int buttonHeight = _button.getCalculatedHeight();

        int vGap = (h - (titleHeight + buttonHeight)) / 3;

        // The icon is centred vertically on the title's midline rather than on the whole row.
        this.measureView(_dsIconView, leftMargin, vGap+(titleHeight/2) - (iconSize / 2), iconSize, iconSize, 1.0);
        this.measureView(_titleLabel, leftMargin+iconSize+(this.getCurrentTheme().getPadding10()), vGap, labelSize, titleHeight, this.getCurrentTheme().getRestOpacity());


        this.measureView(_button, leftMargin, vGap+(titleHeight + vGap), buttonWidth, buttonHeight, 1.0);

        // The progress backdrop, spinner and label sit on the button's frame, so they occupy the
        // exact place where the button appears once loading ends.
        int buttonViewX = leftMargin;
        int buttonViewY = vGap + (titleHeight + vGap);

        _progressDisplayLabel.calculateSizeToFit();

        int dispLabelWidth = _progressDisplayLabel.getCalculatedWidth();
        int dispLabelHeight = _progressDisplayLabel.getCalculatedHeight();
        int progrViewHOffset = this.getCurrentTheme().getPadding5();
        // Fits a square spinner as tall as the button, a small gap, the label and trailing
        // padding; a corner radius of half the height makes the backdrop pill-shaped.
        int progrViewWidth = buttonHeight+progrViewHOffset+dispLabelWidth+getCurrentTheme().getPadding10();
        _progressContainerView.setCornerRadius(buttonHeight/2.0d);
        this.measureView(_progressContainerView, buttonViewX, buttonViewY, progrViewWidth, buttonHeight, 1.0);
        this.measureView(_progress, buttonViewX, buttonViewY, buttonHeight, buttonHeight, 1.0);
        this.measureView(_progressDisplayLabel, buttonViewX + buttonHeight +progrViewHOffset, buttonViewY + ((buttonHeight/2) - (dispLabelHeight / 2)), dispLabelWidth, dispLabelHeight, this.getCurrentTheme().getDisabledOpacity());


    }

    @Override
    public void unload() {
        super.unload();
        // The spinner is unloaded separately, after the base cleanup.
        _progress.unload();
    }
}
