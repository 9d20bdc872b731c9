/*
 * Shows the tables found in a JSON data source as radio-button cells, lets the user pick one,
 * preview it, or refine it in a full-screen advanced selector. Each time the view appears, the
 * table list is requested from the metadata client; the results are renamed and matched against a
 * saved table name, then pushed into the DSH and the grid by displayTables. The selected metadata
 * item is the shared state: setting it enables or disables Done, the preview reads it, and the
 * advanced selector starts from its data source item. Closing the preview with OK keeps the
 * selection, while cancelling clears it; choosing edit from the preview closes it and opens the
 * advanced selector.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

/**
 * This class is for viewing and selecting tables for an Json data source.
 */
public class RPJsonMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate {

    /**
     * Holds the metadata item picked in a cell, shared with its preview callback.
     */
     class CreateCellState {
        /**
         * Set by the cell's select callback and read later by the preview's completion block, so
         * the callback knows which item to re-select; each created cell gets its own holder.
         */
        public DataSourceItemMetadata data;
    }


    /**
     * Handed to the DSH as the advanced-editor action; it opens the selector without table
     * editing.
     */
    ExecutionBlock _advancedEditorClicked;
    /**
     * Drives the Done button: null disables it, any other value enables it.
     */
    protected DataSourceItemMetadata _selectedMetadataItem;


    /**
     * gets and sets the selected metadata item
     * @param value
     */
    public DataSourceItemMetadata setSelectedMetadataItem(DataSourceItemMetadata value) {
        // Returns the value it was given, so the call can be used as an expression.
        this._selectedMetadataItem = value;

        if (this._selectedMetadataItem == null)
            this.disableDone();
        else
            this.enableDone();
        return value;
    }
    public DataSourceItemMetadata getSelectedMetadataItem() {
        return this._selectedMetadataItem;
    }



    /**
     * Copy of the incoming metadata item, made only when a change-data-source block is supplied;
     * every rebuild of the table list puts it first.
     */
    DataSourceItemMetadata _storedMetadataItem;

    /**
     * Id of the advanced selector dialog, closed by advancedSelectorCompleted.
     */
    String _popupId;
    /**
     * Id of the preview dialog, closed by the preview's completion block or by editPreviewTable.
     */
    private String _previewPopupId;

    /**
     * Pending getChildren request, kept so cancelTableLoad can stop it.
     */
    TaskHandle _tableRequestTask;
    /**
     * Holds DataSourceItemMetadata entries, or the single EMPTY_STATE string when there is nothing
     * to show.
     */
    ArrayList _tables;


    /**
     * Initializes a new instance of the RPJsonMetadataBrowserViewController class.
     * @param datasource
     * @param metadataItem
     * @param isEditing
     * @param dataSourceItemSelected
     * @param changeDataSourceClicked
     */
    public RPJsonMetadataBrowserViewController(BaseDataSource datasource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked) {
        super(datasource, metadataItem, isEditing, dataSourceItemSelected, changeDataSourceClicked);

        this._advancedEditorClicked = new ExecutionBlock() {


           public void invoke() {
               advancedEditorClicked(false);
           }


        };

        this._tables = new ArrayList();

        // With no change-data-source block, nothing is stored and the list starts empty.
        if (this._changeDataSourceClicked != null)
            this._storedMetadataItem = new DataSourceItemMetadata(metadataItem);
    }


    /**
     * Performs additional set up after the view loads.  Subclasses should override these method to do additional set up, but should call super.
     */
    public void loadSubviews() {
        super.loadSubviews();

        // Shows the stored item, already selected, before the asynchronous table load finishes.
        if (this._storedMetadataItem != null) {
            this._tables = new ArrayList();
            this._tables.add(this._storedMetadataItem);
            this.setSelectedMetadataItem(this._storedMetadataItem);
            this.displayTables();
        }
    }


    /**
     * editTable is true only when reached from the preview's edit action.
     */
    void advancedEditorClicked(boolean editTable) {
        // Starts from the selected item's data source item, or the browser's own item when nothing
        // is selected.
        JsonAdvancedSelectorViewController controller = new JsonAdvancedSelectorViewController(this._resourceSource, this.getSelectedDataSourceItem(),  new ObjectBlock() {


           public void invoke(Object dsItem) {
               advancedSelectorCompleted((BaseDataSourceItem)(dsItem));
           }


        }, editTable);
        controller.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);
        this._popupId = CPPopupManager.showModalDialog(this.getView(), controller, true);
    }


    void advancedSelectorCompleted(BaseDataSourceItem dsItem) {
        if (this.getSelectedMetadataItem() != null)
            (this.getSelectedMetadataItem()).setDataSpec(null); // last selected item must refresh its data spec for preview
        (this.getMetadataItem()).setDataSourceItem(dsItem);
        this.datasourceItemSelected();
        CPPopupManager.closePopup(this._popupId, true);
    }


    /**
     * Event raised when the cell is clicked.
     * @param cell
     */
    public void cellClicked(CPGridViewCellBase cell) {
        DataSourceItemMetadata cellItem = (DataSourceItemMetadata)(cell.getData());

        // Compares by reference, so clicking the already selected cell changes nothing and never
        // deselects it.
        if (this.getSelectedMetadataItem() != cellItem) {
            this.setSelectedMetadataItem(cellItem);
            cell.setSelected(true, true);
        }
    }

    /**
     * Event raised when the cell data is set.
     * @param cell
     */
    public void cellDataSet(CPGridViewCellBase cell) {
        DataSourceItemMetadata metadataObj = (DataSourceItemMetadata)(cell.getData());
        RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell)(cell);
        radioCell.getTextLabel().setText(metadataObj.getDisplayName());
        // Only the very same object as the selection shows as checked; an equal copy does not.
        radioCell.setSelected(metadataObj == this.getSelectedMetadataItem(), false);

        // A transposed-data icon is used only when the item has a data spec marked transposed;
        // otherwise the table icon is shown.
        radioCell.setIcon((metadataObj != null && metadataObj.getDataSpec() != null ? ((TabularDataSpec)(metadataObj.getDataSpec())).getIsTransposed() : false) ? EMIcons.icons().getDataTransposedIcon() : EMContentIcons.icons().getDataTableIcon());
        radioCell.getSubTextLabel().setText(metadataObj.getDescription());

        if (metadataObj.getDisplayName() != null)
            UIUtility.setAccessibilityName(radioCell, "cell_metadataBrowser_" + metadataObj.getDisplayName());
    }


    /**
     * Get the DSH responsible for displaying the metadata.
     */
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
        return new JsonMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {


            /**
             * Factory method used to create cells for the grid view.
             */
           public CPGridViewCellBase invoke(String reuseIdentifier) {
               return createCell(reuseIdentifier);
           }


        }), super.getMetadataItem(), this.getResourceSource(), this._changeDataSourceClicked, this._advancedEditorClicked, this.metadataFilteredBlock);
    }

    private CPGridViewCellBase createCell(String reuseIdentifier) {
        // A new holder per cell keeps each cell's preview callback apart from the others.
        final CreateCellState state = new CreateCellState();
        return new RPMetadataItemCell(reuseIdentifier, new ObjectBlock() {


           public void invoke(Object selectedItem) {
               // The selection is set first because the preview is built from
               // getSelectedMetadataItem.
               state.data = (DataSourceItemMetadata)(selectedItem);
               setSelectedMetadataItem(state.data);
               RPPreviewDataViewController controller = new RPPreviewDataViewController(getSelectedMetadataItem(), getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(),  new ObjectBlock() {


                  public void invoke(Object isOK) {
                      CPPopupManager.closePopup(_previewPopupId, false);
                      // isOK is expected to be a Boolean; true restores this cell's item as the
                      // selection, false clears it and so disables Done.
                      if ((((Boolean)(isOK)))){
                          setSelectedMetadataItem(state.data);
                      }
                      else{
                          setSelectedMetadataItem(null);
                      }
                      // Refreshes the grid so the radio states match the new selection.
                      _grid.updateData(true);
                  }


               },  new ExecutionBlock() {


                  public void invoke() {
                      editPreviewTable();
                  }


               });
               _previewPopupId = CPPopupManager.showModalDialog(getView(), controller, false);
           }


        });
    }

    void editPreviewTable() {
        // The preview is closed before the advanced selector opens in edit mode, so the two
        // dialogs are not shown together.
        CPPopupManager.closePopup(this._previewPopupId, false);
        this.advancedEditorClicked(true);
    }

    /**
     * Called when the view appears.  Make sure you call the super method.
     * @param animated
     */
    public void viewDidAppear(boolean animated) {
        super.viewDidAppear(animated);

        // Tables are requested again on every appearance, then Done is relabelled as a load-data
        // action.
        this.loadTables();
        this._doneButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadData));
    }


    /**
     * Returns the title for the screen.
     */
    public String getScreenTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupData);
    }


    /**
     * Gets the subtitle of the screen
     */
    public String getScreenSubTitle() {
        // FILTER mode asks for a table for a filter; every other mode asks for a table for a
        // visualization.
        if (mode == DataSourceSelectorMode.FILTER)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectTableForFilter);
        else
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectTableForVis);
    }


    /**
     * Marker placed as the only list item when no tables are available.
     */
    public static String EMPTY_STATE = "EMPTY_STATE";



    /**
     * Property key whose value in the current data source item names the table to preselect.
     */
    public static String tableProperty = "TABLE_NAME";



    private void loadTables() {
        // The progress overlay offers cancel, which routes to cancelTableLoad.
        ProgressHelper.showProgress(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.scanningFile),  new ExecutionBlock() {


           public void invoke() {
               cancelTableLoad();
           }


        }, true, true);

        // Done stays disabled during the load when nothing is selected yet.
        if (this.getSelectedMetadataItem() == null)
            this.disableDone();

        this._tableRequestTask = this.getMetadataClient().getChildren(this.getResourceSource(), this.getMetadataItem(),  new ObjectBlock() {


           public void invoke(Object returns) {
               ArrayList dsItems = ((ArrayList)(returns));
               _tables = new ArrayList();

               if (_storedMetadataItem != null)
                   _tables.add(_storedMetadataItem);

               // Stays null when there is no data source item or no table property; equals(null)
               // is then false, so nothing is preselected.
               String tableName = null;
               if ((getMetadataItem().getDataSourceItem() != null) && (getMetadataItem().getDataSourceItem().getProperties().containsKey(tableProperty)))
                   tableName = ((String)(getMetadataItem().getDataSourceItem().getProperties().getObjectValue(tableProperty)));

               int suggestionCount = 0;
               for (int i = 0; i < dsItems.size(); i++) {
                   DataSourceItemMetadata metaDataItem = new DataSourceItemMetadata(((MetadataItem)(dsItems.get(i))));

                   // Items named with the "SUGGESTION " prefix get a localized label plus a
                   // running count, e.g. the third such item ends with " 3"; only these items
                   // advance the count.
                   if (metaDataItem.getDisplayName().startsWith("SUGGESTION ")) {
                       suggestionCount++;
                       metaDataItem.setDisplayName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.suggestedTable) + " " + Integer.toString(suggestionCount));
                   }

                   // The match uses the name after renaming; if several items match, the last one
                   // ends up selected.
                   if (metaDataItem.getDisplayName().equals(tableName))
                       setSelectedMetadataItem(metaDataItem);

                   _tables.add(metaDataItem);
               }

               // displayTables also hides the progress overlay.
               displayTables();
           }


        },  new ObjectBlock() {


           public void invoke(Object err) {
               // On failure the list holds only the stored item, or the empty-state marker when
               // there is none.
               _tables = new ArrayList();

               if (_storedMetadataItem != null)
                   _tables.add(_storedMetadataItem);

               displayTables();
               ProgressHelper.hideProgress(getView(), false);
           }


        });
    }

    private void cancelTableLoad() {
        if (this._tableRequestTask != null) {
            // The handle is cleared so a second cancel does nothing, then the current list is
            // shown.
            this._tableRequestTask.cancel();
            this._tableRequestTask = null;
        }

        this.displayTables();
    }


    private void displayTables() {
        com.lorvotor.controls.JsonMetadataBrowserDSH dsh = (com.lorvotor.controls.JsonMetadataBrowserDSH)(this._dsh);

        // An empty or null list is replaced by the marker so the grid can render an empty state.
        if (_tables == null || _tables.size() == 0) {
            _tables = new ArrayList();
            _tables.add(EMPTY_STATE);
        }

        // The same list is kept as dataItems and given to the DSH before the grid reloads.
        this.dataItems = this._tables;
        this._dsh.setData(this.dataItems);
        this._grid.updateData(true);
        ProgressHelper.hideProgress(this.getView(), false);
    }


    /**
     * Gets the selected data source item.
     */
    protected BaseDataSourceItem getSelectedDataSourceItem() {
        // Without a selection, the browser's own metadata item supplies the data source item.
        return (this.getSelectedMetadataItem() == null ? super.getMetadataItem() : this.getSelectedMetadataItem()).getDataSourceItem();
    }


    /**
     * Gets the data specification for the selected data source item.
     */
    protected TabularDataSpec getDataSpec() {
        // Without a selection, the browser's metadata item is wrapped in a new
        // DataSourceItemMetadata to read its data spec.
        return ((TabularDataSpec)((this.getSelectedMetadataItem() == null ? new DataSourceItemMetadata(super.getMetadataItem()) : this.getSelectedMetadataItem()).getDataSpec()));
    }


    /**
     * Gets  title of preview page.
     */
    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }


    /**
     * Returns an icon for the preview view.
     */
    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataTableIcon();
    }


    /**
     * Opens the help.
     */
    protected void openHelp() {
        // Opens the JSON files help topic for the product type given.
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.jSONFiles, EMProductType.REVEAL));
    }


/**
 * Resolves the overflow items for the given cell; none are provided here.
 */
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
        // No overflow items are offered for these cells.
        return null;
    }


}
