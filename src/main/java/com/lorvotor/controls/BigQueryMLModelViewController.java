/*
 * Modal screen that lists the BigQuery ML models of a data source item and lets the user pick one.
 * When the view appears, models load through BigQueryMetadataClientService into a grid driven by
 * BigQueryModelsBrowserDSH, and this controller acts as the cell setup delegate. Clicking a row
 * records its id in _modelId, which enables the Connect button. Connect then fetches that model's
 * metadata and hands the id and metadata to the selection block. viewDidLoad must run before
 * loadModels or connect, because it creates the grid, the data source helper and the button those
 * methods use.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadata;

import java.util.ArrayList;

public class BigQueryMLModelViewController extends RPViewControllerBase implements CPGridViewCellSetupDelegate
{
    /**
     * Sentinel row value: processModels makes it the only data item to mean there are no models,
     * and createCell and cellDataSet check for it.
     */
    private static String REVEAL_NO_MODELS = "REVEAL_NO_MODELS";
    
    public BigQueryMLModelViewController(BaseDataSource dataSource, BaseDataSourceItem selectedItem, ServiceAdditionalTable editTable, DoubleObjectBlock selectionBlock)
    {
        super();      
        _ds = dataSource;
        _dsItem = selectedItem;
        _selectionBlock = selectionBlock;
        
        // When editing a table, this screen works on a clone of that table's task rather than the
        // task itself, and the clone's model id preselects the matching row.
        if(editTable != null && editTable.getDataProcessingTask() != null)
        {
            _currentTask = (BigQueryMLDataProcessingTask)((IDashboardModelObject)editTable.getDataProcessingTask()).clone();
            _modelId = _currentTask.getModelId();
        }
        
        _metadataClient = new BigQueryMetadataClientService();
    }
    
    public void viewDidLoad()
    {
        super.viewDidLoad();
        
        getView().setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        
        setTitleAndIcon();
        
        // The close button is always added; the help button is added only when shouldDisplayHelp
        // allows it.
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
               {
                   @Override
                   public void invoke(int param0, int param1)
                   {
                       close();
                   }
               }));
        
        if(shouldDisplayHelp())
        {
            this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
               {
                   @Override
                   public void invoke(int param0, int param1)
                   {
                       openHelp();
                   }
               }));
        }
        
        _navigationHeader = new CPModalHeaderLabel("descriptionCell", NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningSelectBigQueryModel), null, null, null);
        _navigationHeader.setShowSeparator(false);
        getView().addView(_navigationHeader);
        
        _grid = new CPGridView("grid_MetadataBrowser");   
        _grid.setIsFocusable(false);      
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        // Selection is tracked by model id in _modelId rather than by row, and cellDataSet
        // restores it from that id each time a cell is bound.
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);
        
        // _dsh must exist before any data arrives, because processModels and createCell both use
        // it.
        _dsh = getDSH();
        _grid.setDataSource(_dsh);
        
        getView().addView(_grid);
        
        _buttonArea = new CPButtonAreaView();
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // The grid's height depends on the button area's height, so a size change there
                // requires a new layout.
                triggerLayout();
            }
        };
        
        getView().addView(_buttonArea);
        
        _connectButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect), new PointExecutionBlock()
            {
                 @Override
                 public void invoke(int param0, int param1)
                 {
                     connect();
                 }
             }, CPIconButtonStyle.ACCENT                                    
             );
        
        // Connect starts disabled unless the constructor preselected a model id from the edited
        // table.
        toggleConnectButton(); 
    }
    
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        
        // Models are requested on every appearance, not once in viewDidLoad, with a progress
        // indicator covering the view until a callback runs.
        loadModels();
    }
    
    @Override
    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height);
        
        boolean smallArea = ThemeManager.theme().isSmallArea(width);
        
        ThemeManager.theme().getPadding10();
        // Only small areas use 20 here; wider ones use 40, which narrows the header text: at a
        // width of 600 the header fits its text to 600 - 80 = 520.
        int padding20 = smallArea ? ThemeManager.theme().getPadding20() : ThemeManager.theme().getPadding40();
        int padding10 = ThemeManager.theme().getPadding10();
        
        int x = ThemeManager.theme().resolvePaddingForModalGridContent(width);
        int y = 0;
        
        _navigationHeader.calculateSizeToFit(width - (padding20 * 2));
        
        int descriptionHeight = _navigationHeader.getCalculatedHeight();
        
        getView().measureView(_navigationHeader, 0, y, width, descriptionHeight, ThemeManager.theme().getRestOpacity());
        
        y += descriptionHeight + padding10; 
        
        y += 0;
        
        int buttonAreaHeight = ThemeManager.theme().resolveItemGuide(CPTheme.buttonGuideStyleSmall).getHeight();
        
        buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        
        // The grid fills the space between the header and the button area. For example, a height
        // of 800, a header of 60, padding10 of 10 and a button area of 80 give y = 70 and a grid
        // height of 800 - 80 - 70 = 650.
        getView().measureView(_grid, x, y, width - (x * 2), height - buttonAreaHeight - y);     
        
        getView().measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1.0);
    }
    
    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }
    
    private void toggleConnectButton()
    {
        // Connect can be used only once a model id is known, which protects connect from running
        // without _modelId.
        if(CPStringUtility.isBlank(_modelId))
        {
            _connectButton.disable();
        }
        else
        {
            _connectButton.enable();
        }
    }
    
    private void loadModels()
    {
        // Each callback hides the progress indicator before it acts; an error shows the
        // ReportPlusError message in an alert.
        ProgressHelper.showProgress(getView());
                        
        _metadataClient.getBigQueryModels(_ds, _dsItem, 
           new ObjectBlock()
           {
               @Override
               public void invoke(Object param0)
               {
                   ProgressHelper.hideProgress(getView(), true);
                   
                   processModels((ArrayList)param0);
               }
           }, 
           new ObjectBlock()
           {
               @Override
               public void invoke(Object param0)
               {
                   ProgressHelper.hideProgress(getView(), true);
                               
                   CPPopupManager.alertRich(getView(), 
                       NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), 
                       ((ReportPlusError)param0).getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
               }
           });
    }
    
    private void processModels(ArrayList result)
    {
        // Section headers are forced on so the grid keeps its structure even when only the
        // placeholder row is shown.
        _dsh.setAlwaysDisplaySectionHeaders(true);
        
        // An empty result shows a single placeholder row
        if(result == null || result.size() == 0)
        {
            result = new ArrayList();
            // A null result is replaced as well, so setData always receives a list.
            result.add(REVEAL_NO_MODELS);
        }
        
        _dsh.setData(result);
        
        _grid.updateData(true);
    }
    
    //region Data Source Configurations

        protected BigQueryModelsBrowserDSH getDSH()
        {
            // The model list starts from this root item. The ObjectBlock and ExecutionBlock passed
            // below have empty bodies, so nothing happens when the helper invokes them.
            MetadataItem root = BigQueryMetadataClientService.getModelsRootItem(_ds, _dsItem);

            return new BigQueryModelsBrowserDSH(
                               _ds,
                               new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
                                       {
                                           public CPGridViewCellBase invoke(String identifier)
                                           {
                                               return createCell(identifier);
                                           }
                                       }), root, null, null, 
                               new ObjectBlock()
                                       {
                                           public void invoke(Object obj)
                                           {
                                                 
                                           }
                                       }, 
                               new ExecutionBlock()
                                       {

                                           @Override
                                           public void invoke()
                                           {
                                               
                                           }
                                       });
        }
        
        private CPGridViewCellBase createCell(String identifier)
        {   
            // The no-models cell is chosen only when the data is exactly the one-item sentinel
            // list; otherwise every row gets a radio button cell.
            if(_dsh.getData().size() == 1 && _dsh.getData().get(0).equals(REVEAL_NO_MODELS))
            {
               return new BigQueryMLNoModelsCells(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()); 
            }
            else
            {
               return new RPGridViewRadioButtonCell(identifier);
            }
        }
    
    //endregion

    //region Grid Delegates

        public void cellClicked(CPGridViewCellBase cell)
        {
            MetadataItem modelItem = (MetadataItem)cell.getData();

            // Clicking the model that is already selected changes nothing; a different model
            // replaces _modelId and updates the Connect button.
            if(_modelId == null || !_modelId.equals(modelItem.getId()))
            {
                _modelId = modelItem.getId();

                toggleConnectButton();
            }                       
        }

        public void cellDataSet(CPGridViewCellBase cell)
        {
            // The placeholder cell holds the sentinel string rather than a MetadataItem, so it
            // must return before the casts below.
            if(cell instanceof BigQueryMLNoModelsCells) return;
            
            MetadataItem modelItem = (MetadataItem)cell.getData();

            RPGridViewRadioButtonCell modelCell = (RPGridViewRadioButtonCell)cell;

            modelCell.getTextLabel().setText(modelItem.getDisplayName());
            
            // The radio state is recomputed from _modelId each time a cell is bound, so a reused
            // cell shows the current selection.
            modelCell.setSelected( _modelId != null && _modelId.equals(modelItem.getId()), false);

            modelCell.setIconOutline(false);
            modelCell.setIcon(EMDataSourceIcons.icons().getGoogleBigQueryModelIcon());
            modelCell.setOverflowVisiblity(false);
        }

        @Override
        public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
        {
            // Null means no cell offers overflow menu items.
            return null;
        }

    //endregion

    //region Titles

        private void setTitleAndIcon ()
        {
            setTitleIcon(EMDataSourceIcons.icons().getGoogleMLIcon());
            setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.machineLearningBigQuery));
        }
        
    //endregion
    
    private void openHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.bigQueryMachineLearningModel, EMProductType.REVEAL));
    }
    
    private void connect()
    {
        ProgressHelper.showProgress(getView());
        
        // _modelId is set here because Connect is enabled only when it is not blank.
        _metadataClient.getBigQueryModelMetadata(_ds, _dsItem, _modelId,
          new ObjectBlock ()
          {
              public void invoke (Object metadata)
              {     
                  ProgressHelper.hideProgress(getView(), false);
                  
                  EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionConnectedBigQueryML);
                  
                  AzureServiceMetadata data = (AzureServiceMetadata)metadata;
                  
                  // The screen does not close itself; the caller's selection block receives the
                  // model id and its metadata as an AzureServiceMetadata.
                  _selectionBlock.invoke(_modelId, data);
              }
          },
          new ObjectBlock ()
          {
              public void invoke (Object error)
              {
                  ProgressHelper.hideProgress(getView(), true);
                                             
                  CPPopupManager.alertRich(getView(), 
                      NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), 
                      ((ReportPlusError)error).getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
              }
          });
    }
    
    private static boolean shouldDisplayHelp()
    {
        // Help is hidden when the SDK reports that it is running embedded.
        return !SdkUtility.isEmbedded();
    }
    
    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }
    
    @Override
    protected boolean getHasTitleIcon()
    {
        return true;
    }
    
    //region Data Members
        
        CPGridView                          _grid;
        BigQueryModelsBrowserDSH            _dsh;
        
        BaseDataSourceItem                  _dsItem;
        BaseDataSource                      _ds;
        
        CPButtonAreaView                    _buttonArea; 
        CPIconLabelButton                   _connectButton;
        
        CPModalHeaderLabel                  _navigationHeader;
        
        DoubleObjectBlock                   _selectionBlock;
        
        /**
         * Id of the chosen model; it is null until the user picks one, unless it was preselected
         * from an edited table.
         */
        String                              _modelId;
        
        /**
         * Cloned copy of the edited table's task; it is set only when the constructor receives a
         * table with a task.
         */
        BigQueryMLDataProcessingTask        _currentTask;
        
        BigQueryMetadataClientService       _metadataClient;

    //endregion
}
