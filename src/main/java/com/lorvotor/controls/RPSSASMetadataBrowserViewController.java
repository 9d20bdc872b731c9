/*
 * Picks a cube for an analysis-services metadata browser. On first appearance it loads the
 * children of the browsed metadata item. For a catalog-group item those children are the cubes.
 * Otherwise they are catalogs: the catalog named in the data source or item properties is located,
 * and its children are loaded as the cubes. Loaded cubes collect in _cubes, and the one matching
 * the stored cube name is preselected and takes over the previous item's parameters. The cubes are
 * shown as radio cells, and a selection enables Done.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ssas.SsasProviderModel;

import java.util.ArrayList;

public class RPSSASMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate
{
    /**
     * Collects the loaded cubes; while it is empty, viewDidAppear starts a load.
     */
    ArrayList _cubes = new ArrayList();
    private MetadataItem _selectedMetadataItem;
    public RPSSASMetadataBrowserViewController(BaseDataSource resourceSource, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected,  ExecutionBlock changeDataSourceClicked)
    {
        super(resourceSource, metadataItem, isEditing, dataSourceItemSelected, changeDataSourceClicked);
    }
    
    /**
     * Keeps Done in step with the selection: null disables it and any item enables it. Returns the
     * value that was passed in.
     */
    public MetadataItem setSelectedMetadataItem(MetadataItem value)
    {
        _selectedMetadataItem = value;
        if (_selectedMetadataItem == null)
        {
            disableDone();
        }
        else
        {
            enableDone();
        }
        return value;
    }
    
    public MetadataItem getSelectedMetadataItem()
    {
        return _selectedMetadataItem;
    }
    
    public String getPreviewTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
    }
    
    public PathIcon getPreviewTitleIcon()
    {
        return EMContentIcons.icons().getDataTableIcon();    
    }

    /**
     * The grid column builds its cells through createCell, so every row is a radio-button cell.
     */
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
    {
        return new RPCubesListMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            
            public CPGridViewCellBase invoke(String arg)
            {
                return RPSSASMetadataBrowserViewController.this.createCell(arg);
            }
        }), this.getMetadataItem(), this.getResourceSource(), null, _changeDataSourceClicked, this.metadataFilteredBlock);
    }
    
    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        // Loads only while nothing has been loaded, so returning to the screen does not request
        // again.
        if (_cubes.size() == 0)
        {

            loadCubes();
        }
        
    }
    
    public String getScreenTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupDatabase);
    }

    /**
     * Searches three keys in order: the SSAS catalog property, the database property, then
     * "Catalog". Each key is looked up on the data source before the item, and the first non-null
     * value wins.
     */
    public static String getCatalogName(BaseDataSource dataSource, BaseDataSourceItem dsItem)
    {
            Object catalogName = getObjectPropertyValue(dataSource, dsItem, EngineConstants.sSASCatalogPropertyName);
            if (catalogName == null)
            {
                catalogName = getObjectPropertyValue(dataSource, dsItem, EngineConstants.databasePropertyName);
            }

            if (catalogName == null)
            {
                catalogName = getObjectPropertyValue(dataSource, dsItem, "Catalog");
            }

            return(String) catalogName;
    }

    public static String getCubeName(BaseDataSourceItem dsItem)
    {
        // Passes a null data source, so only the item's own properties are searched, first under
        // the SSAS cube key and then under "Cube".
        Object cubeName = getObjectPropertyValue(null, dsItem, EngineConstants.sSASCubePropertyName);

        if (cubeName == null)
        {
            cubeName = getObjectPropertyValue(null, dsItem, "Cube");
        }

        return(String) cubeName;
    }

    /**
     * A data source that contains the key decides the result even when its value is null, and the
     * item is then not consulted. A null data source or item is skipped.
     */
    private static Object getObjectPropertyValue(BaseDataSource dataSource, BaseDataSourceItem dsItem, String propertyName)
    {
        Object res = null;

        if (null != dataSource && dataSource.getProperties().containsKey(propertyName))
        {
            res = dataSource.getProperties().getObjectValue(propertyName);
        }
        else if (null != dsItem && dsItem.getProperties().containsKey(propertyName))
        {
            res = dsItem.getProperties().getObjectValue(propertyName);
        }

        return res;
    }

    public void loadCubes()
    {
        // Shows progress and keeps the request handle. Every callback first checks
        // isRequestCancelled, so replies that arrive after cancellation change nothing.
        showInitLoadingProgress();
        _currentDataRequest = this.getMetadataClient().getChildren(this.getMetadataItem().getDataSource(), this.getMetadataItem(),
        new ObjectBlock()
        {
        
            public void invoke(Object arg)
            {
                if (!RPSSASMetadataBrowserViewController.this.isRequestCancelled())
                {
                    // When the browsed item is a catalog group, its children are the cubes
                    // themselves.
                    if (getMetadataItem().getGroupId() != null && getMetadataItem().getGroupId().equals(SsasProviderModel.catalogGroupId))
                    {
                        processDatabaseChildren((ArrayList)arg);
                    }
                    else
                    {
                        ArrayList catalogs = (ArrayList)arg;

                        String catalogName = getCatalogName(RPSSASMetadataBrowserViewController.this.getMetadataItem().getDataSource(), RPSSASMetadataBrowserViewController.this.getMetadataItem().getDataSourceItem());
                        boolean found = false;
                        // Matches a catalog by id against the stored catalog name and stops at the
                        // first match.
                        if (catalogName != null && catalogs.size() > 0)
                        {
                            for (int j = 0; j < catalogs.size(); j++)
                            {
                                MetadataItem catalogItem = (MetadataItem)catalogs.get(j);
                                if (catalogItem.getId().equals(catalogName))
                                {
                                    found = true;

                                    //get catalog children
                                    RPSSASMetadataBrowserViewController.this._currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), catalogItem,
                                    new ObjectBlock()
                                    {
                                        public void invoke(Object arg)
                                        {
                                          //check if ignored
                                          if (!RPSSASMetadataBrowserViewController.this.isRequestCancelled())
                                          {
                                              processDatabaseChildren((ArrayList) arg);
                                          }
                                        }
                                    },
                                    new ObjectBlock()
                                    {
                                        public void invoke(Object arg)
                                        {
                                          if (!RPSSASMetadataBrowserViewController.this.isRequestCancelled())
                                          {
                                              ProgressHelper.hideProgress(RPSSASMetadataBrowserViewController.this.getView(), false);
                                          }
                                        }
                                        
                                    });
                                    break;
                                }
                            }

                            // When no catalog id matches, an error naming the catalog is shown,
                            // and pressing OK leaves this screen.
                            if (!found)
                            {
                                CPPopupManager.alert(RPSSASMetadataBrowserViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sSASCatalogNotFound), "%@", catalogName),
                                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                                {
                                    
                                    public void invoke(Object arg)
                                    {
                                        getNavigationController().popViewController(true);
                                    }
                                });

                                return;
                            }
                        }
                        else
                        {
                            // This branch runs when the name is null or no catalogs came back.
                            // Progress is hidden, but only a null name shows the no-catalog alert;
                            // an empty list with a name displays nothing.
                            ProgressHelper.hideProgress(RPSSASMetadataBrowserViewController.this.getView(), false);
                            if (catalogName == null)
                            {
                                CPPopupManager.alert(RPSSASMetadataBrowserViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sSASNoCatalogSelected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                                {
                                    
                                    public void invoke(Object arg)
                                    {
                                        getNavigationController().popViewController(true);
                                    }

                                });
                            }
                        }
                    }
                }
            }
        },
        new ObjectBlock()
        {
             // On failure, progress is only hidden; no alert is shown.
             public void invoke(Object arg)
             {
                //check if ignored
                if (!RPSSASMetadataBrowserViewController.this.isRequestCancelled())
                {
                    ProgressHelper.hideProgress(RPSSASMetadataBrowserViewController.this.getView(), false);
                }
            }
            
        });
    }

    /**
     * Every child is appended to _cubes. A child whose display name equals the stored cube name
     * receives the browsed item's parameters and becomes the selection; if several match, the last
     * one wins. The list is then displayed.
     */
    private void processDatabaseChildren(ArrayList cubes)
    {
        ProgressHelper.hideProgress(this.getView(), false);

        Object cubeName = getCubeName(getMetadataItem().getDataSourceItem());

        for (int i = 0; i < cubes.size(); i++)
        {
            MetadataItem item = (MetadataItem)cubes.get(i);
            if (cubeName != null)
            {
                if (item.getDisplayName().equals(cubeName))
                {
                    // use the parameters from the previous, if any.
                    item.getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());

                    this.setSelectedMetadataItem(item);
                }
            }

            _cubes.add(item);
        }

        displayCubes();
    }

    /**
     * The filter is applied to the full _cubes list before it reaches the data helper, and the
     * grid is then refreshed.
     */
    public void displayCubes()
    {
        RPCubesListMetadataBrowserDSH dsh = (RPCubesListMetadataBrowserDSH) _dsh;
        this.dataItems = this._cubes;
        _dsh.setData(this.applyItemsFilter(this.dataItems));
        this._grid.updateData(true);
    }
    
    private CPGridViewCellBase createCell(String identifier)
    {
        return new RPGridViewRadioButtonCell(identifier);
    }
    
    public void cellClicked(CPGridViewCellBase cell)
    {
        MetadataItem item = (MetadataItem)cell.getData();
        // Compares by reference, so clicking the cell that is already selected leaves the
        // selection and Done as they are.
        if (this.getSelectedMetadataItem() != item)
        {
          this.setSelectedMetadataItem(item);
        }
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        MetadataItem item = (MetadataItem)cell.getData();
        RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell)cell;
        radioCell.getTextLabel().setText(item.getDisplayName());
        // Marks a cell as selected only when its item is the very object selected, without
        // animation.
        radioCell.setSelected(item == this.getSelectedMetadataItem(), false);
        radioCell.setIcon(EMIcons.icons().getCubeIcon());
        // Sets an accessibility name from the display name only when that name is non-null.
        if (item.getDisplayName() != null)
            UIUtility.setAccessibilityName(radioCell, "cell_metadataBrowser_" + item.getDisplayName());
        radioCell.setOverflowVisiblity(false);
    }

    public java.util.ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // Null gives these cells no overflow items, which matches the hidden overflow in
        // cellDataSet.
        return null;
    }
    
    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        // Without a selection, the browsed item's data source item is returned instead.
        MetadataItem item = this.getSelectedMetadataItem();
        if (item == null)
        {
          item = this.getMetadataItem();
        }
        return item.getDataSourceItem();
    }
    
    protected TabularDataSpec getDataSpec()
    {
        // No tabular data spec is supplied by this browser.
        return null;
    }
}
