/*
 * Shows a modal, navigable grid of cloud files and folders for picking a data source, backed by a
 * file-navigator model that is either a cloud-provider model (built from a provider, root path and
 * optional SharePoint subsite) or a metadata-provider model. Once the controller is loaded,
 * refreshFiles asks the model for the current folder's items, filterFiles keeps folders and
 * allowed file types, and gotFiles sorts the result and gives it to the grid or shows an empty
 * label. Clicking a folder pushes another controller of this class for that folder, while clicking
 * a file or SharePoint list lets the model resolve it and passes the result to the fileSelected
 * callback. The _getFilesRequest field holds the running listing and also stops a second one from
 * starting. A refresh that allows an authentication retry can re-authorize once and then refreshes
 * again with retries turned off.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RPCloudFileNavigatorViewController extends RPViewControllerBase implements CPGridViewCellSetupDelegate
{
    /**
     * Holds the retry flag in a mutable object so that the anonymous error callback in
     * refreshFiles can read it through a final local.
     */
    class RefreshFilesState
    {
        public boolean authenticationRetry;
    }

    /**
     * Holds the data source in a final-referenced object so that the callback in
     * useSharepointLibraryMetadata can reach it.
     */
    class UseSharepointLibraryMetadataState
    {
        public BaseDataSource dataSource;
    }

    private static ILogger _logger = LoggerFactory.getInstance().getLogger("CloudFileNavigatorVC");
    
    /**
     * The running file-listing request. While it is non-null, refreshFiles starts no new listing.
     * gotFiles clears it, and so does the end of the listing's error callback.
     */
    IRequest _getFilesRequest;
    /**
     * Pending request that fetches root-folder metadata to fill in _rootName when no name was
     * given. Both of its callbacks set it back to null.
     */
    IRequest _getMetaDataRequest;
    
    /**
     * Set in loaded(). refreshFiles fetches files only after this is true, so a refresh coming
     * from viewWillAppear before then does nothing.
     */
    boolean _isVCLoaded;
    
    IRPFileNavigatorModel _model;
    
    /**
     * Receives whatever the user picks: either the model's resolved item for a clicked file or a
     * MetadataBrowserItem built by itemProcessed.
     */
    ObjectBlock _fileSelected;
    
    CPDynamicColumnGridView _gridView;
    
    CPLabel _emptyLabel;
    
    CPModalHeaderLabel _navigationHeader;
    
    String _rootName;
    
    String _rootPath;
    
    DataSourceSelectorMode _mode;
    
    /**
     * Keyed by file type name. filterFiles only checks the keys, so a key mapped to false still
     * lets that type through.
     */
    HashMap _allowedFileTypes;
    
    private OAuthorizeHelper _authorizeHelper;
    
    /**
     * Subsite identifier that is passed on to the model, to child controllers and to the data
     * source built for library metadata.
     */
    String _subsiteId;
    
    SharePointSubsite _subsite;
    
    /**
     * True when this controller lists the contents of a SharePoint library. It adds the Use
     * Metadata button and keeps section headers hidden in gotFiles.
     */
    boolean _sharepointLibrarySelected;
    
    /**
     * The library this controller was opened for. useSharepointLibraryMetadata hands it to the
     * metadata client.
     */
    CloudFile _file;
    
    public RPCloudFileNavigatorViewController(ProviderBase provider, String rootName, String rootPath, String subsiteId, HashMap allowedFileTypes, ObjectBlock fileSelected, DataSourceSelectorMode mode)
    {
        _fileSelected = fileSelected;
        
        // The manager is created first because the fallback root path at the end of this
        // constructor comes from it.
        CloudFileManager manager = CloudProviderTypeUtility.createFileManagerForProvider(provider);
        
        _subsiteId = subsiteId;
        // A subsite is looked up only when an id was given; otherwise _subsite stays null.
        if (_subsiteId != null)
        {
            _subsite = provider.getSubsiteById(subsiteId);
        }
        
        _rootName = rootName;
        _rootPath = rootPath;
        // The root is derived only when both name and path are empty. If either one was passed,
        // both are kept exactly as given. With a subsite and no root, the subsite's title becomes
        // the name and its resource becomes the path.
        if (CPStringUtility.isNullOrEmpty(_rootName) && CPStringUtility.isNullOrEmpty(_rootPath))
        {
            if (_subsite != null)
            {
                _rootName = _subsite.getTitle();
                _rootPath = _subsite.getResource();
            }
            else
            {
                _rootName = provider.getName();
                _rootPath = manager.getRootPath();
            }
        }
        
        _model = new RPFileNavigatorForCloudProviderModel(manager, _rootPath, provider, _subsiteId);
        
        _mode = mode;
        _allowedFileTypes = allowedFileTypes;
        adjustAllowedFileTypes();
        
        // Outside embedded use, the provider is swapped for the user file's entry with the same
        // identifier. This must come after the model is built, because setProvider only forwards
        // to the model.
        if (!SdkUtility.isEmbedded())
        {
            ProviderBase newProvider = EMUserFileManager.getUserFile().resolveProviderForID(this.getProvider().getIdentifier());
            if (newProvider != null)
            {
                this.setProvider(newProvider);
            }
        }
    }
    
    /**
     * Builds a navigator over a metadata-provider model. There is no provider, so getProvider and
     * getManager return null here, and _rootPath stays null.
     */
    public RPCloudFileNavigatorViewController(RPFileNavigatorForMetadataProviderModel model, String rootName, HashMap allowedFileTypes, ObjectBlock fileSelected, DataSourceSelectorMode mode)
    {
        _fileSelected = fileSelected;
        _mode = mode;
        _allowedFileTypes = allowedFileTypes;
        adjustAllowedFileTypes();
        
        _model = model;
        
        _rootName = rootName;
    }
    
    /**
     * Variant used for a SharePoint library: it runs the provider constructor and then records the
     * library and the flag that turns on the Use Metadata button.
     */
    public RPCloudFileNavigatorViewController(ProviderBase provider, String rootName, String rootPath, String subsiteId, HashMap allowedFileTypes, ObjectBlock fileSelected, DataSourceSelectorMode mode, boolean sharepointFileSelected, CloudFile file)
    {
        this(provider, rootName, rootPath, subsiteId, allowedFileTypes, fileSelected, mode);
        
        _sharepointLibrarySelected = sharepointFileSelected;
        _file = file;
    }
    
    /**
     * Fills in a default map of allowed types when none was given. Every constructor reaches this,
     * so the map is non-null once construction finishes.
     */
    private void adjustAllowedFileTypes()
    {
        if (_allowedFileTypes == null)
        {
            _allowedFileTypes = new HashMap();
            _allowedFileTypes.put("Excel", true);
            _allowedFileTypes.put("CSV", true);
            _allowedFileTypes.put("GoogleSpreadSheet", true);
            _allowedFileTypes.put("Image", true);
            _allowedFileTypes.put("PDF", true);
            _allowedFileTypes.put("Word", true);
            _allowedFileTypes.put("Json", true);
        }
    }
    
    /**
     * Forwards to the model only when it is a cloud-provider model. With a metadata model the
     * value is dropped but still returned.
     */
    public ProviderBase setProvider(ProviderBase value)
    {
        if (_model instanceof RPFileNavigatorForCloudProviderModel)
        {
            ((RPFileNavigatorForCloudProviderModel)_model).setProvider(value);
        }
        return value;
    }
    
    /**
     * Returns null for a metadata model, which is why openHelp and gotFiles check for a null
     * provider.
     */
    public ProviderBase getProvider()
    {
        if (_model instanceof RPFileNavigatorForCloudProviderModel)
        {
            return ((RPFileNavigatorForCloudProviderModel)_model).getProvider();
        }
        return null;
    }
    
    public CloudFileManager setManager(CloudFileManager value)
    {
        if (_model instanceof RPFileNavigatorForCloudProviderModel)
        {
            ((RPFileNavigatorForCloudProviderModel)_model).setManager(value);
        }
        return value;
    }
    
    public CloudFileManager getManager()
    {
        if (_model instanceof RPFileNavigatorForCloudProviderModel)
        {
            return ((RPFileNavigatorForCloudProviderModel)_model).getManager();
        }
        return null;
    }
    
    // #region View Load
    
    @Override
    public void viewDidLoad()
    {
        // Adds close and help buttons to the navigation bar.
        super.viewDidLoad();
        
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                close();
            }
        }));
        
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                openHelp();
            }
        }));
    }
    
    @Override
    public void viewWillAppear(boolean animated)
    {
        super.viewWillAppear(animated);
        
        // _gridView stays null until loadSubviews runs. When the view reappears and the grid has
        // no data, for example after an error or an empty listing, the files are fetched again
        // with progress shown and a retry allowed.
        if (_gridView != null)
        {
            if (!_gridView.getHasData())
            {
                // refresh
                this.refreshFiles(true, true);
                
                this.triggerLayout();
            }
        }
    }
    
    @Override
    public void loadSubviews()
    {
        super.loadSubviews();
        
        ArrayList buttons = null;
        
        // The Use Metadata button appears only in a SharePoint library view. In every other view
        // the header gets a null button list.
        if (_sharepointLibrarySelected)
        {
            buttons = new ArrayList();
            CPIconLabelButton button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
            button.addClickHandler(new PointExecutionBlock()
            {
                @Override
                public void invoke(int x, int y)
                {
                    useSharepointLibraryMetadata();
                }
            });
            button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.useMetadata));
            
            buttons.add(button);
        }
        
        // add navigation header
        _navigationHeader = new CPModalHeaderLabel("header", _rootName, null, new PointExecutionBlock()
        {
            
            @Override
            public void invoke(int arg0, int arg1)
            {
                // The header's back action goes through backClicked instead of closing the modal.
                backClicked();
            }
            
        }, buttons);
        _navigationHeader.setShowSeparator(true);
        this.getView().addView(_navigationHeader);
        
        // add grid
        CPGridViewSingleFieldDynamicColumnDataSourceHelper singleHelper = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(new RPDashboardSelectorColumn(this, false, false, CPTheme.itemGuideStyleLarge));
        // The helper groups rows into sections by the property named SectionKey. Headers for those
        // sections come from createSectionHeaderCell.
        singleHelper.sectionKey = "SectionKey";
        
        singleHelper.sectionHeaderCellGenerator = new CreateCellBlock()
        {
            @Override
            public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path)
            {
                return createSectionHeaderCell(grid, path.sectionIndex);
            }
            
        };
        
        _gridView = new CPDynamicColumnGridView(singleHelper);
        _gridView.isModal = true;
        // A header height of zero hides the section headers. gotFiles raises it only for
        // SharePoint views that are not library views.
        _gridView.getGrid().sectionHeaderHeight = 0;
        _gridView.getGrid().sectionSpacing = ThemeManager.theme().getPadding20();
        this.getView().addView(_gridView);
        
        // The title and icon follow the selector mode. Any other mode leaves both unset.
        if (_mode == DataSourceSelectorMode.ADD)
        {
            // add title
            this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newVisualization));
            this.setTitleIcon(EMIcons.icons().getWidgetIcon());
        }
        else if (_mode == DataSourceSelectorMode.EDIT)
        {
            // add title
            this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editDataSource));
            this.setTitleIcon(EMIcons.icons().getWidgetIcon());
        }
        else if (_mode == DataSourceSelectorMode.BLEND)
        {
            // add title
            this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataBlending));
            this.setTitleIcon(EMIcons.icons().getDataBlendIcon());
        }
        else if (_mode == DataSourceSelectorMode.FILTER)
        {
            // add title
            this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter));
            this.setTitleIcon(EMIcons.icons().getFilterOutlineIcon());
        }
    }
    
    @Override
    protected boolean getHasTitleIcon()
    {
        return true;
    }
    
    private CPGridViewCellBase createSectionHeaderCell(CPGridView grid, int section)
    {
        // Cells are reused under the identifier "s". Styling is applied only when a new cell is
        // created, while the text and expanded state are set on every call.
        CPGridViewItemExpandableCell cell = (CPGridViewItemExpandableCell)grid.dequeueReusableCellWithIdentifier("s");
        if (cell == null)
        {
            cell = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleLarge, "s");
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            cell.setFont(ThemeManager.theme().getBoldFont());
            cell.autoExpandCollapseSection = true;
            cell.setCornerRadius(0);
        }
        
        // The section key from the helper is used as a localization key for the header text.
        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(_gridView.getDataSourceHelper().resolveSectionKey(section)));
        
        // The header's expanded state mirrors the helper's collapse state.
        // autoExpandCollapseSection lets a tap on the header toggle that state.
        cell.setIsExpanded(!_gridView.getDataSourceHelper().isSectionCollapsed(section));
        
        return cell;
    }
    
    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }
    
    @Override
    protected boolean getBackspaceCausesPop()
    {
        return true;
    }
    
    @Override
    public void loaded()
    {
        super.loaded();
        
        // The flag must be set before refreshFiles, because refreshFiles does nothing while it is
        // false.
        _isVCLoaded = true;
        
        this.refreshFiles(true, true);
    }
    
    @Override
    public void unload()
    {
        // Cancels a running listing when the controller unloads. The error callback checks for
        // cancellation and returns early.
        if (_getFilesRequest != null)
        {
            _getFilesRequest.cancel();
        }
        
        super.unload();
    }
    
    /**
     * Called from the cancel action of the progress overlay. It stops the listing and leaves this
     * screen.
     */
    private void cancelLoad()
    {
        if (_getFilesRequest != null)
        {
            _getFilesRequest.cancel();
        }
        
        this.getNavigationController().popViewController(true);
    }
    
    protected void refreshFiles(boolean showProgress, boolean authenticationRetry)
    {
        final RefreshFilesState refreshFilesState = new RefreshFilesState();
        refreshFilesState.authenticationRetry = authenticationRetry;
        
        // Root metadata is fetched only when there is no root name and no such request is already
        // pending. On success the folder name becomes the title.
        if (_rootName == null && _getMetaDataRequest == null)
        {
            _getMetaDataRequest = this.getManager().getMetadata(_rootPath, new CloudFileBlock()
            {
                @Override
                public void invoke(CloudFile metaData)
                {
                    _rootName = metaData.getName();
                    
                    RPCloudFileNavigatorViewController.this.setTitle(_rootName);
                    
                    _getMetaDataRequest = null;
                }
            }, 
            new CloudErrorBlock()
            {
                @Override
                public void invoke(CloudError firstCloudError)
                {
                    _getMetaDataRequest = null;
                }
            });
            
            // getMetadata may hand back no request, so the request is run only when one was
            // returned.
            if (_getMetaDataRequest != null)
            {
                _getMetaDataRequest.execute();
            }
        }
        
        // Guards against overlapping listings and against listing before the view is loaded.
        if (_getFilesRequest == null && _isVCLoaded)
        {
            if (showProgress)
            {
                ProgressHelper.showProgress(_gridView, null, new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        cancelLoad();
                    }
                }, false, true);
            }
            
            _getFilesRequest = _model.getFilesInFolder(new CloudFilesBlock()
            {
                @Override
                public void invoke(ArrayList files)
                {
                    gotFiles(filterFiles(files));
                }
            },
            new CloudErrorBlock()
            {
                @Override
                public void invoke(CloudError error)
                {
                    // The error from a cancelled request is ignored.
                    if (_getFilesRequest.getIsCanceled())
                        return;
                    
                    // Authorization is attempted only when the retry flag is still set. Later
                    // refreshes pass false, so a second authorization error falls through to the
                    // generic error handling below.
                    if (error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE && refreshFilesState.authenticationRetry)
                    {
                        // Authorizes in place when the token state shows a login or the provider
                        // is Google or Microsoft. Any other provider is sent through a login
                        // screen instead.
                        if (RPCloudFileNavigatorViewController.this.getManager().getTokenState().getIsLogin() == true || RPCloudFileNavigatorViewController.this.getProvider().getProvider() == CloudProviderType.GOOGLE || RPCloudFileNavigatorViewController.this.getProvider().getProvider() == CloudProviderType.MICROSOFT)
                        {
                            // On success, the provider and manager are rebuilt and the files are
                            // refreshed with retries turned off. Cancelling leaves this screen.
                            // Either way the helper reference is dropped.
                            _authorizeHelper = OAuthorizeHelper.authorize(RPCloudFileNavigatorViewController.this.getView(), RPCloudFileNavigatorViewController.this.getManager().getTokenState().getAdditionalIdentifier(), RPCloudFileNavigatorViewController.this.getManager().getReadFilesScope(), null, new ExecutionBlock()
                            {
                                @Override
                                public void invoke()
                                {
                                    // token has been updated, retry
                                    
                                    // this time don't retry again
                                    
                                    providerTokenRefreshed(false);
                                    
                                    _authorizeHelper = null;
                                }
                            }, new ExecutionBlock()
                            {
                                @Override
                                public void invoke()
                                {
                                    RPCloudFileNavigatorViewController.this.getNavigationController().popViewController(true);
                                    
                                    _authorizeHelper = null;
                                }
                            }, true);
                        }
                        else
                        {
                            // The login screen reports an EMProviderInfo when it succeeds. That
                            // screen is popped, and the files are reloaded for the reported
                            // provider id with retries turned off. A null result does nothing.
                            ViewControllerBase cloudController = RPDatasourceHelper.getCloudLoginViewController("", RPCloudFileNavigatorViewController.this.getProvider().getProvider(), new ObjectBlock()
                            {
                                @Override
                                public void invoke(Object param)
                                {
                                    if (param != null)
                                    {
                                        RPCloudFileNavigatorViewController.this.getNavigationController().popViewController(true);
                                        RPCloudFileNavigatorViewController.this.providerTokenRefreshed(((EMProviderInfo) param).providerId, false);
                                    }
                                }
                            });
                            RPCloudFileNavigatorViewController.this.getNavigationController().pushViewController(cloudController, true);
                        }
                    }
                    else
                    {
                        // Only errors that EMUtility does not handle are logged and shown in an
                        // alert. Pressing OK in that alert leaves this screen.
                        if (!EMUtility.handleError(RPCloudFileNavigatorViewController.this.getView(), _getFilesRequest, error))
                        {
                            _logger.error("Error getting files in folder: {}", error);
                            
                            CPPopupManager.alertRich(RPCloudFileNavigatorViewController.this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                                _model.errorMessage(error), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
                            {
                                @Override
                                public void invoke(Object param)
                                {
                                    // when user clicks 'ok' close this page
                                    getNavigationController().popViewController(true);
                                }
                            });
                        }
                    }
                    
                    // Clearing the request here lets the retry, which runs later from the
                    // authorization callbacks, start a new listing.
                    _getFilesRequest = null;
                }
            });
            
            _getFilesRequest.execute();
        }
    }
    
    /**
     * Retries with the identifier of the current provider.
     */
    void providerTokenRefreshed(boolean authenticationRetry)
    {
        this.providerTokenRefreshed(this.getProvider().getIdentifier(), authenticationRetry);
    }
    
    /**
     * The provider is replaced first, because the new manager is built from getProvider(). The
     * files are then listed again through the rebuilt model state.
     */
    void providerTokenRefreshed(String providerId, boolean authenticationRetry)
    {
        this.setProvider(EMUserFileManager.getUserFile().resolveProvider(providerId));
        this.setManager(CloudProviderTypeUtility.createFileManagerForProvider(this.getProvider()));
        
        refreshFiles(true, authenticationRetry);
    }
    
    /**
     * Keeps folders and any file whose original type is a key of the allowed map. For example,
     * with defaults, a file of type Excel is kept, and a file whose type is missing from the map
     * is dropped.
     */
    private ArrayList filterFiles(ArrayList files)
    {
        // no filtering at all if nil allowed types
        if (_allowedFileTypes == null)
        {
            return files;
        }
        
        // otherwise exclude ones not allowed
        ArrayList filteredFiles = new ArrayList();
        
        for (int index = 0; index < files.size(); index++)
        {
            CloudFile file = (CloudFile)files.get(index);
            if (NativeDictionaryUtility.containsKey(_allowedFileTypes, file.getOriginalType()) || file.getIsFolder())
            {
                filteredFiles.add(file);
            }
        }
        
        return filteredFiles;
    }
    
    private void gotFiles(ArrayList files)
    {
        // Clearing the request first lets later refreshes start again once results have arrived.
        _getFilesRequest = null;
        
        if (files != null && files.size() > 0)
        {
            _gridView.setIsHidden(false);
            // A non-empty list is sorted by its Name property before display, and any empty label
            // from an earlier listing is removed.
            files = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), files, true);
            if (_emptyLabel != null)
            {
                this.getView().removeView(_emptyLabel);
                _emptyLabel = null;
            }
        }
        else
        {
            // show empty text
            _gridView.setIsHidden(true);
            // The empty label is created only once. If the view already has a size, layout runs
            // right away so that layoutSubviews centres the label.
            if (_emptyLabel == null)
            {
                _emptyLabel = new CPLabel();
                _emptyLabel.setGravity(17);
                _emptyLabel.setTextWrapping(true);
                _emptyLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
                _emptyLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noFilesFoundText));
                this.getView().addView(_emptyLabel);
                
                if (this.getView().getCurrentWidth() > 0 && this.getView().getCurrentHeight() > 0)
                {
                    this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
                }
            }
        }
        
        // SharePoint views that are not library views show section headers at the theme's medium
        // hit size.
        if (this.getProvider() != null && this.getProvider().getActualProvider() == CloudProviderType.SHARE_POINT && !_sharepointLibrarySelected)
        {
            _gridView.getGrid().sectionHeaderHeight = ThemeManager.theme().getMediumHitSize();
        }
        
        // Data is set even when the list is empty or null, so rows from the previous listing are
        // cleared.
        _gridView.setData(files);
        
        ProgressHelper.hideProgress(_gridView, false);
    }
    
    private void itemProcessed(MetadataItem item, BaseDataSource dataSource)
    {
        // Passes this controller's selection callback on to the static form.
        itemProcessed(item, dataSource, _fileSelected);
    }
    
    /**
     * Wraps a metadata item and its data source into a MetadataBrowserItem and sends it to the
     * given callback.
     */
    public static void itemProcessed(MetadataItem item, BaseDataSource dataSource, ObjectBlock fileSelected)
    {
        MetadataBrowserItem mi = new MetadataBrowserItem();
        mi.setDataSource(dataSource);
        
        DataSourceItemMetadata met = new DataSourceItemMetadata(item);
        mi.setDataSourceItemMetadata(met);
        
        fileSelected.invoke(mi);
    }
    
    // #endregion
    
    // #region Grid teplate methods
    
    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {
        CloudFile file = (CloudFile)cell.getData();
        // A click is handled when the cell is not in a checkbox edit mode, and always when the
        // item is a folder.
        if (((CPGridViewItemCheckBoxCell)cell).getEditMode() == CPGridViewCheckBoxEditMode.NONE || file.getIsFolder())
        {
            // A SharePoint list is treated as a file even though it reports itself as a folder, so
            // the model resolves it and the result goes to _fileSelected.
            if (file instanceof SharePointList || !file.getIsFolder())
            {
                // this is a file, determine what to do
                _model.fileClicked(file, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object metadataItem)
                    {
                        _fileSelected.invoke(metadataItem);
                    }
                });
            }
            else
            {
                if (file.getIsFolder())
                {
                    RPCloudFileNavigatorViewController subVC = null;
                    // A SharePoint library opens a library-mode child that shows the Use Metadata
                    // button and remembers the library.
                    if (this.getProvider() != null && this.getProvider().getActualProvider() == CloudProviderType.SHARE_POINT && file instanceof SharePointLibrary)
                    {
                        subVC = new RPCloudFileNavigatorViewController(this.getProvider(), file.getName(), file.getPathIdentifier(), _subsiteId, _allowedFileTypes, _fileSelected, _mode, true, file);
                    }
                    else
                    {
                        if (_model instanceof RPFileNavigatorForCloudProviderModel)
                        {
                            subVC = new RPCloudFileNavigatorViewController(this.getProvider(), file.getName(), file.getPathIdentifier(), _subsiteId, _allowedFileTypes, _fileSelected, _mode);
                        }
                        else if (_model instanceof RPFileNavigatorForMetadataProviderModel)
                        {
                            // A metadata child gets the model's child model and a null type map.
                            // Its constructor then fills in the default types instead of this
                            // controller's map.
                            RPFileNavigatorForMetadataProviderModel modelForMetadata = (RPFileNavigatorForMetadataProviderModel)_model;
                            subVC = new RPCloudFileNavigatorViewController(modelForMetadata.modelForChild(file.getPathIdentifier()), file.getName(), null, _fileSelected, _mode);
                        }
                    }
                    
                    // No child is pushed when the model is neither of the two known kinds.
                    if (subVC != null)
                    {
                        this.getNavigationController().pushViewController(subVC, true);
                    }
                }
            }
        }
    }
    
    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // Returning null means cells get no overflow menu.
        return null;
    }
    
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        // Cells are filled from the CloudFile by the shared utility, and the overflow control is
        // hidden.
        CloudFile file = (CloudFile)cell.getData();
        
        CPGridViewItemCheckBoxCell checkCell = (CPGridViewItemCheckBoxCell)cell;
        
        CloudFileUtility.setupCloudFileItemCell(file, checkCell);
        
        checkCell.setOverflowVisiblity(false);
    }
    
    // #endregion
    
    // #region Help
    
    private void openHelp()
    {
        String helpUrl;
        // The help topic is chosen by provider type. With no provider, as with a metadata model,
        // or with an unlisted type, the generic new-data-source topic opens.
        if (this.getProvider() == null)
        {
            helpUrl = EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL);
            NativeUIUtility.utility().openUrl(helpUrl);
        }
        else if (this.getProvider().getProvider() == CloudProviderType.BOX)
        {
            helpUrl = EMHelpManager.urlFor(EMHelpManager.box, EMProductType.REVEAL);
            NativeUIUtility.utility().openUrl(helpUrl);
        }
        else if (this.getProvider().getProvider() == CloudProviderType.DROPBOX)
        {
            helpUrl = EMHelpManager.urlFor(EMHelpManager.dropbox, EMProductType.REVEAL);
            NativeUIUtility.utility().openUrl(helpUrl);
        }
        else if (this.getProvider().getProvider() == CloudProviderType.GOOGLE)
        {
            helpUrl = EMHelpManager.urlFor(EMHelpManager.googleDrive, EMProductType.REVEAL);
            NativeUIUtility.utility().openUrl(helpUrl);
        }
        else if (this.getProvider().getProvider() == CloudProviderType.MICROSOFT_PROVIDER)
        {
            helpUrl = EMHelpManager.urlFor(EMHelpManager.oneDrive, EMProductType.REVEAL);
            NativeUIUtility.utility().openUrl(helpUrl);
        }
        else
        {
            helpUrl = EMHelpManager.urlFor(EMHelpManager.newDataSource, EMProductType.REVEAL);
            NativeUIUtility.utility().openUrl(helpUrl);
        }
    }
    
    // #endregion
    
    // #region Layout
    
    @Override
    public void layoutSubviews(int width, int height)
    {
        super.layoutSubviews(width, height);
        
        // The header sits at the top at its fitted height, and the grid fills the rest of the
        // height. For example, with a height of 600 and a 60-pixel header, the grid starts at y 60
        // with height 540.
        _navigationHeader.calculateSizeToFit(width);
        int headerHeight = _navigationHeader.getCalculatedHeight();
        
        this.getView().measureView(_navigationHeader, 0, 0, width, headerHeight, 1);
        
        int y = 0;
        y += headerHeight;
        
        this.getView().measureView(_gridView, 0, y, width, height - y, 1);
        
        if (_emptyLabel != null)
        {
            // The empty label is centred in the view. For example, a 200-wide label in a 400-wide
            // view starts at x 100. It is drawn at the theme's rest opacity.
            _emptyLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
            _emptyLabel.calculateSizeToFit();
            int wid = _emptyLabel.getCalculatedWidth();
            int hei = _emptyLabel.getCalculatedHeight();
            this.getView().measureView(_emptyLabel, (width / 2) - (wid / 2), (height / 2) - (hei / 2), wid, hei, ThemeManager.theme().getRestOpacity());
        }
    }
    
    // #endregion
    
    public void useSharepointLibraryMetadata()
    {
        // Builds a data source for this provider and subsite, and asks its metadata client to
        // process the library in _file.
        final UseSharepointLibraryMetadataState useSharepointLibraryMetadataState = new UseSharepointLibraryMetadataState();
        useSharepointLibraryMetadataState.dataSource = RPDatasourceHelper.createDataSourceForProvider(this.getProvider(), _subsiteId);
        
        MetadataProviderNativeClientFactory.metadataProviderNativeClient(useSharepointLibraryMetadataState.dataSource)
            .processCloudFileItem(useSharepointLibraryMetadataState.dataSource, _file, new ObjectBlock()
        {
            
            @Override
            public void invoke(Object item)
            {
                // The result is cast to MetadataItem and wrapped by itemProcessed before it is
                // sent to _fileSelected.
                itemProcessed((MetadataItem)item, useSharepointLibraryMetadataState.dataSource);
            }
        });
    }
    
}
