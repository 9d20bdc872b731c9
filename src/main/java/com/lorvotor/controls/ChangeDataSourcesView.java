/*
 * Builds a two-section dialog where the user picks a source data source and a target data source,
 * then confirms replacing the source with the target. The constructor preselects the first entry
 * of the passed list as the source. Each row click opens a picker, and the picker's callback
 * stores new cell data and calls updateGridData, which rebuilds both sections and re-checks
 * whether the accent Update button is enabled. Update asks for confirmation, closes this dialog,
 * and passes the success block a map from the source's referenced catalog item id to the target,
 * plus optional item properties.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeDataSourcesView extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate {
   
    // #region Private Static Fields
    
    private static boolean mapOnboardingData = false;
    /**
     * Section keys that createHeaderCell and cellClicked compare against the resolved key to
     * choose a header title and which picker to open.
     */
    private static String sectionKeyFrom = "_from";
    private static String sectionKeyTo = "_to";
    
    // #endregion
    
    // #region Private Fields
    
    private CPButtonAreaView _buttonArea;
    private CPIconLabelButton _updateButton;
    private CPGridView _grid;
    /**
     * Holds the two single-row sections, which updateGridData clears and rebuilds after every
     * selection change.
     */
    private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    private RVCatalogDatasourceCellData _fromCellData;
    private RVCatalogDatasourceCellData _toCellData;
    /**
     * Entries are either RPExistingProvider or BaseDataSource objects, the two shapes
     * toCatalogDataSource converts.
     */
    private ArrayList _dataSources;
    private DoubleObjectBlock _successBlock;
    /**
     * Extra properties handed to the success block; set only when an onboarding sheet is chosen,
     * otherwise null.
     */
    private NativeTypedDictionary _itemProperties;
    private String _popupId;
    /**
     * Reported by the target picker through its StringBlock so targetDataSourceSelected can close
     * that picker once a choice arrives.
     */
    private String _targetDataSourcePopupId;
    
    // #endregion
    
    // #region Private Properties
    
    private void setTargetDataSourcePopupId(String value) {
        _targetDataSourcePopupId = value;
    }
    
    private String getTargetDataSourcePopupId() {
        return _targetDataSourcePopupId;
    }
    
    /**
     * Each section always holds exactly one row: the cell data when chosen, otherwise an empty
     * string, so the section is never empty.
     */
    private ArrayList getDataForSectionFrom() {
        ArrayList r = new ArrayList();
        Object fromCell = (this._fromCellData != null ? this._fromCellData : "");
        r.add(fromCell);
        return r;
    }
    
    private ArrayList getDataForSectionTo() {
        ArrayList r = new ArrayList();
        Object toCell = (this._toCellData != null ? this._toCellData : "");
        r.add(toCell);
        return r;
    }
    
    // #endregion
    // #region Constructors
    
    public ChangeDataSourcesView(String contextId, ArrayList dataSources, DoubleObjectBlock successBlock) {
        super(contextId);
        this._dataSources = dataSources;
        this._successBlock = successBlock;
        this._grid = new CPGridView(contextId);
        this._grid.headerHeight = 0;
        this._grid.rowHeight = this.getCurrentTheme().getVerySmallHitSize() * 2;
        // Every row is built by createCell, so each one is a select cell whose click is routed to
        // cellClicked; this view also serves as the cell setup delegate.
        this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), this, new CreateNewCellBlock() { public CPGridViewCellBase invoke(String reuseId) { return ChangeDataSourcesView.this.createCell(reuseId); } }));
        // With an empty list the source row starts blank; with several entries only index 0 is
        // preselected.
        if (this._dataSources.size() > 0) {
           this._fromCellData = new RVCatalogDatasourceCellData(ChangeDataSourcesView.toCatalogDataSource(contextId, this._dataSources.get(0)));
        }
        // From is added before to, the same order updateGridData uses when it rebuilds.
        this._dsh.addSection(sectionKeyFrom, this.getDataForSectionFrom());
        this._dsh.addSection(sectionKeyTo, this.getDataForSectionTo());
        this._dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
           public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath path) {
              return ChangeDataSourcesView.this.createHeaderCell(gridView, path);
           }
        };
        this._grid.setDataSource(this._dsh);
        this.addView(this._grid);
        this._buttonArea = new CPButtonAreaView(contextId);
        this._updateButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.update), new PointExecutionBlock() { 
                       public void invoke(int clickType, int clickModifier) {
                          ChangeDataSourcesView.this.askToPerformUpdate();
                       }
                    }, CPIconButtonStyle.ACCENT);
        // Starts disabled because no target is chosen yet; checkUpdateEnabled toggles it after
        // each selection.
        this._updateButton.disable();
        this.addView(this._buttonArea);
    }
    
    // #endregion
    // #region Static Methods
    
    public static RevealDataCatalogDataSource toCatalogDataSource(String contextId, Object ds) {
        if (ds instanceof RPExistingProvider) {
           RPExistingProvider ep = (RPExistingProvider)ds;
           RevealDataCatalogDataSource catalogDataSource = RVDataCatalogHelper.convertToCatalogDataSource(
              contextId,
              ep.getDataSource(),
              ep.getDataSourceItem(),
              ep.getResourceSource(),
              ep.getDataSourceItem() == null ? null: ep.getDataSourceItem().getResourceItem(),
              null);
           catalogDataSource.setIdentifier((ep.getResourceSource() == null? ep.getDataSource(): ep.getResourceSource()).getId());
           return catalogDataSource;
        }
        else {
           BaseDataSource backendDataSource = (BaseDataSource)ds;
           RevealDataCatalogDataSource catalogDataSource = RVDataCatalogHelper.convertToCatalogDataSource(contextId, backendDataSource, null, null, null, null);
           catalogDataSource.setIdentifier(backendDataSource.getId());
           return catalogDataSource;
        }
    }
    
    // #endregion
    // #region Private Methods
    
    private void askToPerformUpdate() {
        // performUpdate runs only from the accept block; no callback is given for cancel.
        CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.replaceDataSourceConfirmation), NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.replace), NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.cancel), this.getCurrentTheme().getAccentColor().getNative(), null, new ObjectBlock() {
            public void invoke(Object param) {
                ChangeDataSourcesView.this.performUpdate();
            }
        }, null);
    }
    
    /**
     * Relies on both cells being set, which holds whenever the Update button is enabled, because
     * isUpdateEnabled requires both. The result map has a single entry keyed by the referenced
     * catalog item id derived from the source identifier.
     */
    private void performUpdate() {
        RevealDataCatalogDataSource sourceDs = _fromCellData.getCatalogDs();
        RevealDataCatalogDataSource targetDs = _toCellData.getCatalogDs();
        HashMap<String, RevealDataCatalogDataSource> dictionary = new HashMap<String, RevealDataCatalogDataSource>();
        dictionary.put(RVDataCatalogHelper.getReferencedCatalogItemId(sourceDs.getIdentifier()), targetDs);
        // Closes this dialog before notifying, when a popup id has been assigned; without one, the
        // success block still runs.
        if (this.getPopupId() != null) {
           CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
        }
        if (this._successBlock != null) {
           this._successBlock.invoke(dictionary, _itemProperties);
        }
    }
    
    private void checkUpdateEnabled() {
        if (this.isUpdateEnabled()) {
           this._updateButton.enable();
        }
        else {
           this._updateButton.disable();
        }
    }
    
    /**
     * Both selections must exist and have compatible providers, and either both or neither must
     * carry a resource. Example: a source with a resource and a target without one gives false;
     * two resource-less data sources with a CSV source and an Excel target give true.
     */
    private boolean isUpdateEnabled() {
        if (this._fromCellData != null && this._toCellData != null) {
           if (this._fromCellData.getCatalogDs().getResource() != null) {
              boolean isAllowed = this._toCellData.getCatalogDs().getResource() != null && areCompatibleProviders(this._fromCellData.getCatalogDs().getProvider(), this._toCellData.getCatalogDs().getProvider());
              return isAllowed;
           }
           else if (this._toCellData.getCatalogDs().getResource() == null && areCompatibleProviders(this._fromCellData.getCatalogDs().getProvider(), this._toCellData.getCatalogDs().getProvider())) {
              return true;
           }
        }
        return false;
    }
    
    /**
     * A CSV source may be replaced by an Excel target, but an Excel source with a CSV target falls
     * through to the canonical comparison. Otherwise providers match after canonical mapping, so
     * Azure SQL and Azure Synapse each match SQL Server and each other. Keys must be non-null,
     * since getCanonicalProvider calls equals on them.
     */
    private static boolean areCompatibleProviders(String sourceProvider, String targetProvider) {
        if (com.lorvotor.controls.CPStringUtility.areStringsEqual(sourceProvider, com.lorvotor.reportplus.datalayer.api.ProviderKeys.cSVProviderKey)) {
           if (com.lorvotor.controls.CPStringUtility.areStringsEqual(targetProvider, com.lorvotor.reportplus.datalayer.api.ProviderKeys.excelProviderKey)) {
              return true;
           }
        }
        String sourceCanonicalProvider = getCanonicalProvider(sourceProvider);
        String targetCanonicalProvider = getCanonicalProvider(targetProvider);
        return com.lorvotor.controls.CPStringUtility.areStringsEqual(sourceCanonicalProvider, targetCanonicalProvider);
    }
    
    /**
     * Azure Analysis Services maps to SSAS, and Azure SQL and Azure Synapse map to SQL Server; any
     * other key is returned unchanged.
     */
    private static String getCanonicalProvider(String provider) {
        String r = provider;
        if (provider.equals(com.lorvotor.reportplus.datalayer.api.ProviderKeys.azureAnalysisServicesKey)) {
           r = com.lorvotor.reportplus.datalayer.api.ProviderKeys.sSASProviderKey;
        }
        else if (provider.equals(com.lorvotor.reportplus.datalayer.api.ProviderKeys.azureSQLProviderKey) || provider.equals(com.lorvotor.reportplus.datalayer.api.ProviderKeys.azureSynapseProviderKey)) {
           r = com.lorvotor.reportplus.datalayer.api.ProviderKeys.sQLServerProviderKey;
        }
        return r;
    }
    
    /**
     * The click block receives the cell itself and forwards it to cellClicked, which reads its
     * section from cell.path.
     */
    private CPGridViewCellBase createCell(String reuseId) {
        return new ChangeDataSourcesSelectCell(this.getContextId(), CPTheme.itemGuideStyleMedium, reuseId, new ObjectBlock() {
            public void invoke(Object cell) { 
                      ChangeDataSourcesView.this.cellClicked((CPGridViewCellBase)cell);
                    }
         });
    }
    
    /**
     * Prefixing the reuse id with the section key keeps the two headers distinct; an unrecognized
     * key leaves the label text unset.
     */
    private CPGridViewCellBase createHeaderCell(CPGridView g, CPCellPath path) {
        String key = this._dsh.resolveSectionKey(path.sectionIndex);
        CPGridViewItemSectionHeaderCell cell = new CPGridViewItemSectionHeaderCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "header_" + key);
        if (key.equals(sectionKeyFrom)) {
           cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.replaceDataSourceTitleSource));
       }
        else if (key.equals(sectionKeyTo)) {
           cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.replaceDataSourceTitleTarget));
        }
        return cell;
    }
    
    // #endregion
    // #region Public Methods
    
    public static String show(CPViewBase view, ArrayList dataSources, final DoubleObjectBlock successBlock) {
        // Returns whatever showModalDialogWithView returns for the dialog it opens over the given
        // view.
        ChangeDataSourcesView contentView = new ChangeDataSourcesView(view.getContextId(), dataSources, successBlock);
        return CPPopupManager.showModalDialogWithView(view, contentView, NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.replaceDataSource), EMIcons.icons().getDataSourceListIcon(), true);
    }
    
    // #endregion
    // #region Overrides
    
    public void sizeChanged(int width, int height) {
        // The button area is pinned to the bottom at its calculated height for this width, and the
        // grid fills the rest. Example: height 400 and button height 60 put the buttons at y 340
        // and give the grid a height of 340.
        super.sizeChanged(width, height);
        int ba_h = this._buttonArea.getCalculatedHeight(width);
        int ba_y = height - ba_h;
        this.measureView(this._buttonArea, 0, ba_y, width, ba_h);
        this.measureView(this._grid, 0, 0, width, ba_y);
    }
    
    public int getCalculatedHeight() {
        // Fixed height of 400 units, converted for screen density.
        return NativeUIUtility.utility().densify(400);
    }
    
    public int getCalculatedWidth() {
        return this.getCurrentTheme().getNarrowDialogWidth();
    }
    
    // #endregion
    // #region Delegate Interfaces
    
    public void cellDataSet(CPGridViewCellBase cell) {
        // nothing to do
    }
    
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        return null;
    }
    
    public void cleanupAfterPopupCloses() {}
    
    public void popupClosing() {}
    
    public void popupFinishedShowing() {}
    
    // #endregion
    // #region Popup Id and Cell Handling
    
    // Properties
    public String setPopupId(String value) {
        // Returns the same value it stores.
        this._popupId = value;
        return value;
    }
    
    public String getPopupId() {
        return this._popupId;
    }
    
    // Methods
    public void cellClicked(CPGridViewCellBase cell) {
        // A click whose section key resolves to null is ignored.
        String key = this._dsh.resolveSectionKey(cell.path.sectionIndex);
        if (key != null) {
           if (key.equals(sectionKeyFrom)) {
              // The source picker lists the original data sources passed to the constructor.
              DashboardDataSourcesListView.show(cell, _dataSources, new ObjectBlock() {
                        public void invoke(Object dataSource) {
                           ChangeDataSourcesView.this.sourceDataSourceSelected((RevealDataCatalogDataSource)dataSource);
                        }
                     });
           }
           else if (key.equals(sectionKeyTo)) {
              // The target picker is filtered by the source's provider key, which stays null when
              // no source has been chosen.
              final String toUser = EMUserFileManager.getUserFile(this.getContextId()).getIdentifier();
              String fromProviderKey = null;
              if (_fromCellData != null && _fromCellData.getCatalogDs() != null) {
                 fromProviderKey = this._fromCellData.getCatalogDs().getProvider();
              }
              if (mapOnboardingData) {
                 final ArrayList options = new ArrayList();
                 ArrayList onboardingSheetNames = new ArrayList();
                 onboardingSheetNames.add("Accounting & Finance");
                 onboardingSheetNames.add("General Management");
                 onboardingSheetNames.add("Human Resources");
                 onboardingSheetNames.add("IT");
                 onboardingSheetNames.add("Marketing & Advertising");
                 onboardingSheetNames.add("Operations");
                 onboardingSheetNames.add("Consulting");
                 onboardingSheetNames.add("R&D");
                 onboardingSheetNames.add("Sales");
                 onboardingSheetNames.add("Newsletters");
                 // One shared block serves every list item; it casts its parameter to the sheet
                 // name and returns true.
                 CancellableObjectBlock block = new CancellableObjectBlock() {
                    public boolean invoke(Object param) {
                       String sheetName = (String)param;
                       ChangeDataSourcesView.this.onboardingSheetSelected(sheetName);
                       return true;
                    }
                 };
                 for (int i = 0; i < onboardingSheetNames.size(); i++) {
                    String s = (String)onboardingSheetNames.get(i);
                    CPPopupListItem popupListItem = new CPPopupListItem(this.getContextId(), null, s, s, block);
                    options.add(popupListItem);
                 }
                 CPPopupManager.showList(this, options, null);
              }
              else {
                 // The second block reports the picker's popup id so the picker can be closed once
                 // a target is chosen.
                 RVTeamDataConnectionsNavigationViewItem.showForProvider(cell, toUser, fromProviderKey, new ObjectBlock() {
                           public void invoke(Object selectedDs) {
                              ChangeDataSourcesView.this.targetDataSourceSelected((RevealDataCatalogDataSource)selectedDs, null);
                           }
                        }, new StringBlock() { 
                           public void invoke(String popupId) {
                              ChangeDataSourcesView.this.setTargetDataSourcePopupId(popupId);
                           }
                        });
              }
           }
        }
    }
    
    private void onboardingSheetSelected(String sheetName) {
        // The target is always the first sample data source. The sheet name appears as its
        // subtitle and is stored under "Sheet" in the item properties. Those properties are set
        // after the grid refresh, which is fine because only performUpdate reads them.
        RevealDataCatalogDataSource revealDataCatalogDataSource = (RevealDataCatalogDataSource) RVDataCatalogHelper.getSampleDataSources().get(0);
        this.targetDataSourceSelected(revealDataCatalogDataSource, sheetName);
        this._itemProperties = new NativeTypedDictionary();
        this._itemProperties.setObjectValue("Sheet", sheetName);
    }
    
    private void sourceDataSourceSelected(RevealDataCatalogDataSource selectedDs) {
        this._fromCellData = new RVCatalogDatasourceCellData(selectedDs);
        this.updateGridData();
    }
    
    private void targetDataSourceSelected(RevealDataCatalogDataSource selectedDs, String subTitleText) {
        // Closes the target picker first, if its id was reported. A null subtitle leaves the
        // target cell without a subtitle.
        if (this.getTargetDataSourcePopupId() != null) {
           CPPopupManager.manager(this.getContextId()).closePopup(this.getTargetDataSourcePopupId(), true);
        }
        this._toCellData = new RVCatalogDatasourceCellData(selectedDs);
        this._toCellData.setSubTitleText(subTitleText);
        this.updateGridData();
    }
    
    private void updateGridData() {
        // Clears the sections and re-adds both in constructor order, refreshes the grid, and
        // re-checks the Update button last so the button reflects the new selections.
        this._dsh.invalidateData();
        this._dsh.addSection(sectionKeyFrom, this.getDataForSectionFrom());
        this._dsh.addSection(sectionKeyTo, this.getDataForSectionTo());
        this._grid.updateData(true);
        this.checkUpdateEnabled();
    }
    
    // #endregion

}
