/*
 * Shows the URL parameters of a REST connection as text rows in a grid and enables the load button
 * only once every parameter has a non-empty value. It then turns the connection into a catalog
 * data source and opens it in a settings view. The constructor parses the parameters from the URL,
 * pre-fills them from the data source being edited if there is one, and picks a metadata client
 * for the working data source. Edits go through parameterUpdated into _parameters and the
 * _paramValues snapshot. The button press copies the request settings into data source properties,
 * walks the metadata tree to its first leaf, and converts the result.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents an action grid for parameter list for rest provider
 **/
public class RVRestAPINavigationView extends EMPrimaryNavigationViewBase {
  private static ILogger logger = LoggerFactory.getInstance().getLogger("RVRestAPINavigationView");

  RVRestAPIConnection _connection;
  String _teamId;
  String _repoId;
  RPEditorSettingsDSH _dsh;
  /**
   * List of CPKeyedObject name/value pairs parsed from the URL; it is the single source of truth
   * for parameter values.
   */
  ArrayList _parameters;
  ArrayList _parametersItems;
  CPGridView _grid;
  CPButtonAreaView _buttonArea;
  CPIconLabelButton _doneButton;
  boolean _isEditing;
  int _itemH;
  boolean _isValid;
  RevealDataCatalogDataSource _editableDs;
  BaseDataSource _datasource;
  /**
   * Snapshot of parameter values that is applied to the resource item. It stays null until values
   * are pre-filled while editing or until every parameter is valid.
   */
  HashMap _paramValues;
  ObjectBlock _successBlock;
  ExecutionBlock _closeBlock;
  IMetadataProviderNativeClient _metadataClient;

  public RVRestAPINavigationView(RVRestAPIConnection connection, String teamId, String repoId, RevealDataCatalogDataSource connsDS, RVRestAPINavigationViewItem item, ObjectBlock successBlock, ExecutionBlock closeBlock) {
    super(item);
    _connection = connection;
    _teamId = teamId;
    _repoId = repoId;
    _editableDs = connsDS;
    _successBlock = successBlock;
    _closeBlock = closeBlock;
    // Editing mode is implied solely by a non-null catalog data source being passed in.
    _isEditing = _editableDs != null;
    
    _itemH = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
    _parameters = RPRESTDataSourceViewController.getParametersFromURL(_connection.getUrl());
    // A URL with zero parameters is valid from the start, so the done button stays enabled.
    _isValid = (_parameters.size() == 0);
    
    _grid = new CPGridView();
    _grid.headerHeight = 0;
    _grid.sectionHeaderHeight = _itemH;
    _grid.rowSpacing = NativeUIUtility.utility().densify(1);
    _grid.rowHeight = _itemH;
    _grid.setScrollBarVisiblitity(false, true);
    addView(_grid);
    
    _dsh = new RPEditorSettingsDSH();
    _dsh.setAlwaysDisplaySectionHeaders(true);
    _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
      public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path) {
        // Header cells are reused by the "sh" identifier. The text is set only when a cell is
        // created, which works because every section header shows the same label.
        CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)_grid.dequeueReusableCellWithIdentifier("sh");
        if (cell == null) {
          cell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "sh");
          cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.setParameters));
        }
        return cell;
      }};
      
    _dsh.setData(resolveParametersItems());
    _grid.setDataSource(_dsh);

    _buttonArea = new CPButtonAreaView();
    // When the button area changes size, the view lays itself out again through
    // triggerSizeChanged.
    _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
        public void invoke() {
          triggerSizeChanged();
        }
    };
    addView(_buttonArea);
    _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadAndContinue), new PointExecutionBlock() {
        public void invoke(int p1, int p2) {
          doneButtonPressed();
        }}, CPIconButtonStyle.ACCENT); 
    
    if (_isEditing) {
      RPExistingProvider existingProvider = RVDataCatalogHelper.getExistingProviderFromDs(connsDS);
      // The resource source is preferred, and the plain data source is used only when there is no
      // resource source.
      _datasource = existingProvider.getResourceSource() != null ? existingProvider.getResourceSource() : existingProvider.getDataSource();
      // Only stored values whose names also appear in the current URL are applied. Stored names
      // that are absent from the URL are ignored, and URL parameters with no stored value stay
      // empty.
      if (_editableDs.getResource().getParameters() != null) {
        _paramValues = new HashMap();
        for (int i=0; i<_parameters.size(); i++) {
          CPKeyedObject keyValuePair = (CPKeyedObject)_parameters.get(i);
          if (_editableDs.getResource().getParameters().containsKey(keyValuePair.getKey())) {
            keyValuePair.setValue(_editableDs.getResource().getParameters().resolveStringForKey(keyValuePair.getKey()));
            _paramValues.put(keyValuePair.getKey(), keyValuePair.getValue());
          }
        }
      }
      // Validity is recomputed after pre-filling, so an edit whose stored values cover every
      // parameter starts with the button enabled.
      _isValid = validateParameters();
      if (!_isValid)
        _doneButton.disable();
    } else {
      _datasource = new DataSource();
      _datasource.setProvider(ProviderKeys.rESTProviderKey);
      if (!_isValid)
        _doneButton.disable();
    }
    
    // This must run after _datasource is assigned in both branches, because the client is chosen
    // from that data source.
    _metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_datasource);
  }
  
  private ArrayList resolveParametersItems() {
    
    // With no parameters, the grid shows a single disabled label row instead of input rows. This
    // row is rebuilt on every call.
    if (_parameters == null || _parameters.size() == 0) {
      _parametersItems = new ArrayList();
      RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.restAPINoParameters), EMLocalizationKeys.setParameters, RPEditorSettingsDisplayValueType.LABEL, null, new ObjectBlock() {
        public void invoke(Object arg) {
          RPEditorSettingsInfo i = (RPEditorSettingsInfo)arg;
          i.isDisabled = true;
      }});
      _parametersItems.add(info);
      return _parametersItems;
    }
    
    // Input rows are built once and cached, so later calls return the same info objects.
    if (_parametersItems == null) {
      _parametersItems = new ArrayList();
      for (int i=0; i< _parameters.size(); i++) {
        CPKeyedObject keyValuePair = (CPKeyedObject)_parameters.get(i);
        RPEditorSettingsInfo info = RPEditorSettingsInfo.createProperty(keyValuePair.getKey(), EMLocalizationKeys.setParameters, RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
          public void invoke(Object arg) {
          }
        }, new ObjectBlock() {
          public void invoke(Object arg) {
            setupParameterCell((RPEditorSettingsInfo)arg);
          }});
        // The row starts out showing the parameter's current value, which is the pre-filled one
        // when editing.
        info.displayString = (String)keyValuePair.getValue();
        _parametersItems.add(info);
      }
    }
    return _parametersItems;
  }
  
  private void setupParameterCell(RPEditorSettingsInfo info) {
    // displayNameLocalizationKey is used as the parameter name for the lookup, so the displayed
    // value is refreshed from _parameters each time the cell is set up.
    info.displayString = getParameterValue(info.displayNameLocalizationKey);
    info.preventInputSpaces = false;
    info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
    // Each text change writes back through parameterUpdated using this same info object.
    info.secondaryActionBlock = new ExecutionBlock() {
      public void invoke() {
        parameterUpdated(info);
      }};
  }
  
  /**
   * Every pair whose key matches is updated. An unknown key changes nothing.
   */
  void setParameterValue(String key, String value) {
    for (int i=0; i< _parameters.size(); i++) {
      CPKeyedObject keyValuePair = (CPKeyedObject)_parameters.get(i);
      if (keyValuePair.getKey().equals(key))
        keyValuePair.setValue(value);
    }
  }

  /**
   * Returns the value of the first pair with a matching key, or null when no pair matches or its
   * value is null.
   */
  String getParameterValue(String key) {
    for (int i=0; i< _parameters.size(); i++) {
      CPKeyedObject keyValuePair = (CPKeyedObject)_parameters.get(i);
      if (keyValuePair.getKey().equals(key)) {
        if (keyValuePair.getValue() != null)
          return (String)keyValuePair.getValue();
        else
          return null;
      }
    }

    return null;
  }
    
  /**
   * Fails on the first null or empty value. An empty parameter list is valid.
   */
  boolean validateParameters() {
    for (int i=0; i< _parameters.size(); i++) {
      CPKeyedObject keyValuePair = (CPKeyedObject)_parameters.get(i);
      if (keyValuePair.getValue() == null || CPStringUtility.isNullOrEmpty((String)keyValuePair.getValue()))
        return false;
    }
    
    return true;
  }
  
  private void parameterUpdated(final RPEditorSettingsInfo info) {
    setParameterValue(info.displayNameLocalizationKey, info.displayString);
    
    boolean isValid = validateParameters();

    // The button is enabled or disabled only when validity actually flips, not on every keystroke.
    if (isValid != _isValid) {
      _isValid = isValid;
      if (_isValid)
        _doneButton.enable();
      else
        _doneButton.disable();
    }
    
    // The snapshot is rebuilt from all parameters only while valid. An invalid edit leaves the
    // previous snapshot in place.
    if (_isValid) {
      _paramValues = new HashMap();
      for (int i=0; i<_parameters.size(); i++) {
        CPKeyedObject keyValuePair = (CPKeyedObject)_parameters.get(i);
          _paramValues.put(keyValuePair.getKey(), keyValuePair.getValue());
      }
    }
  }
  
  public void sizeChanged(int width, int height) {
    super.sizeChanged(width, height);
    _grid.setIsHidden(false);
    _buttonArea.setIsHidden(false);
    // The button area is measured first and the grid gets what remains. For example, a height of
    // 600 with an 80-high button area gives a 520-high grid at y 0 and the buttons at y 520.
    int buttonAreaH = _buttonArea.getCalculatedHeight(width);
    int gridH = height - buttonAreaH;
    
    measureView(_grid, 0, 0, width, gridH);
    measureView(_buttonArea, 0, gridH, width, buttonAreaH, 1.0);
  }

  /**
   * This property indicates the size guide that this view is optimized for.
   */
  public String getSizingGuide() {
    return CPTheme.itemGuideStyleMedium;
  }
  
  private void doneButtonPressed() {
    // Changing an existing data source needs confirmation. Only the affirmative block proceeds,
    // and the other block does nothing.
    if (_isEditing) {
      CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmChangeDatasourceText), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesModify),
          NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme().getAccentColor().getNative(), null,
          new ObjectBlock() {
            public void invoke(Object option) {
              confirmRestResource();
            }}, new ObjectBlock() {
              public void invoke(Object option) {
              }});
    }
    else {
      confirmRestResource();
    }
  }
  
  private void confirmRestResource() {
    // The request settings have to be in the properties before metadata is requested from
    // _datasource.
    updateDatasourceData();
    _datasource.getProperties().setObjectValue(EngineConstants.accountIdPropertyName, _connection.getAccountId());
    // An anonymous-authentication flag is set to true for the empty-account id. Otherwise it is
    // reset to false only if the key already exists, so a fresh data source never gains the key.
    if (_connection.getAccountId().equals(EmptyAccountMetadata.accountId))
      _datasource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
    else if (_datasource.getProperties().containsKey(EngineConstants.useAnonymousAuthentication))
      _datasource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, false);
    // Both callbacks are empty, and the steps below do not depend on the result of the assignment.
    ServiceProvider.accountManager(_datasource).setAssignment(_connection.getAccountId(), _datasource, new ExecutionBlock() {
      public void invoke() {
        
      }
    }, new ObjectBlock() {
      public void invoke(Object args) {
      }});
    _datasource.setSubtitle(_connection.getUrl());
    // The progress indicator is hidden in the success handler, in stopAndPopUpError, and in the
    // getRoot failure block.
    ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.loadingResource), null, false, true);
    getMetadataItem(new ObjectBlock() {
      public void invoke(Object arg) {
        ProgressHelper.hideProgress(RVRestAPINavigationView.this, false);
        MetadataBrowserItem metadataBrowserItem = new MetadataBrowserItem();
        MetadataItem item = (MetadataItem)arg;
        metadataBrowserItem.setDataSourceItemMetadata(new DataSourceItemMetadata(item));
        metadataBrowserItem.setDataSource(item.getDataSource());
        BaseDataSourceItem dataSourceItem = metadataBrowserItem.getDataSourceItemMetadata().getDataSourceItem();
        BaseDataSourceItem resourceDataSourceItem = dataSourceItem == null ? null : dataSourceItem.getResourceItem();
        // Parameter values are copied onto the resource item only when both the resource item and
        // the snapshot exist.
        if (resourceDataSourceItem != null && _paramValues != null) {
          ArrayList keys = NativeDictionaryUtility.getKeys(_paramValues);
          for (int i = 0; i < keys.size(); i++) {
            String parameterName = (String)keys.get(i);
            String parameterValue = (String)_paramValues.get(parameterName);
            resourceDataSourceItem.getParameters().setObjectValue(parameterName, parameterValue);
          }
        }

        RevealDataCatalogDataSource catalogDataSource = RVDataCatalogHelper.convertToCatalogDataSource(metadataBrowserItem.getDataSource(), dataSourceItem, _datasource, resourceDataSourceItem, metadataBrowserItem.getDataSourceItemMetadata().getProperties());
        // If conversion fails, the error is logged and nothing more happens. Progress is already
        // hidden at this point, and the close block is not invoked.
        if (catalogDataSource == null) {
          logger.error("error converting to catalog datasource MetadataBrowserItem {}, resourceSource {}", metadataBrowserItem, _datasource);
          return;
        }
        
        if (_editableDs != null) {
          // An edited entry that has an identifier is updated in place with the new provider and
          // resource, so the existing catalog object is passed on. The edited description is kept
          // in either case.
          if (_editableDs.getIdentifier() != null) {
            _editableDs.setProvider(catalogDataSource.getProvider());
            _editableDs.setResource(catalogDataSource.getResource());
            catalogDataSource = _editableDs;
          }
          catalogDataSource.setDescription(_editableDs.getDescription());
        }
        
        if (!_isEditing) {
          // A new data source is named from the third slash-separated piece of the URL, with
          // anything from a "?" onward cut off. The name and original name are left unset when
          // there are two or fewer pieces or that piece is empty.
          String [] arr = NativeStringUtility.split(_connection.getUrl(), "/");
          if (arr.length > 2) {
            String resourcePath = arr[2] ;
            if (resourcePath.length() > 0) {
              arr = NativeStringUtility.split(resourcePath, "?");
              catalogDataSource.setName(arr[0]);
              catalogDataSource.setOriginalName(arr[0]);
            }
          }
        }
        final RevealDataCatalogDataSource finalDataSource = catalogDataSource;
        RVDataFileBasicSettingsView view = new RVDataFileBasicSettingsView(finalDataSource, _teamId, _repoId, _isEditing, _successBlock);
        view.show(null);
        // The settings view is shown first, and then this navigator is closed through the close
        // block.
        _closeBlock.invoke();
      }
    });
  }
  
  /**
   * Runs three chained lookups: the root, then the root's children, whose first entry receives the
   * parameter map, then that entry's children, whose first entry goes to successHandler. An empty
   * or null child list, or a failure in either child lookup, shows an error popup. A getRoot
   * failure only hides progress.
   */
  protected void getMetadataItem(final ObjectBlock successHandler) {
    _metadataClient.getRoot(_datasource, new ObjectBlock() {
      public void invoke(Object arg) {
        MetadataItem root = (MetadataItem)arg;
        _metadataClient.getChildren(_datasource, root, new ObjectBlock() {
          public void invoke(Object arg) {
            ArrayList children = (ArrayList)arg;
            if (children == null || children.size() == 0) {
              stopAndPopUpError(new ReportPlusError("Unexpected empty result in getRoot"));
              return;
            }
            
            DataSourceItemMetadata item = (DataSourceItemMetadata)children.get(0);
            setParameters(item);
                
            _metadataClient.getChildren(_datasource, item, new ObjectBlock() {
              public void invoke(Object arg){
                ArrayList children = (ArrayList)arg;
                if (children == null || children.size() == 0) {
                  stopAndPopUpError(new ReportPlusError("Unexpected empty result in getChildren"));
                  return;
                }
                    
                successHandler.invoke(children.get(0));
              }}, new ObjectBlock() {
                public void invoke(Object arg) {
                  stopAndPopUpError((ReportPlusError)arg);
                }});
          }}, new ObjectBlock() {
            public void invoke(Object arg) {
              stopAndPopUpError((ReportPlusError)arg);
            }});
      }}, new ObjectBlock() {
          public void invoke(Object arg) {
            ProgressHelper.hideProgress(RVRestAPINavigationView.this, false);
          }
        });
  }
  
  private void setParameters(DataSourceItemMetadata item) {
    HashMap dic = new HashMap();
    
    for (int i = 0; i < _parameters.size(); i++) {
      CPKeyedObject keyValuePair = (CPKeyedObject) _parameters.get(i);
      // Unlike validation, every name is put in the map, including ones whose value is null.
      dic.put(keyValuePair.getKey(), keyValuePair.getValue());
    }
    
    item.getProperties().setObjectValue(EngineConstants.dsParametersPropertyName, dic);
  }
  
  private void updateDatasourceData() {
    _datasource.getProperties().setObjectValue(EngineConstants.urlPropertyName, _connection.getUrl());
    _datasource.getProperties().setObjectValue(EngineConstants.methodPropertyName, _connection.getMethod());
    _datasource.getProperties().setObjectValue(EngineConstants.resultTypePropertyName, _connection.getResultType());
    _datasource.getProperties().setObjectValue(EngineConstants.headersPropertyName, _connection.getHeaders());
    _datasource.getProperties().setObjectValue(EngineConstants.bodyPropertyName, _connection.getBody());
    _datasource.getProperties().setObjectValue(EngineConstants.contentTypePropertyName, _connection.getContentType());
  }
  
  public void stopAndPopUpError(Object error) {
    // Progress is hidden before the alert so the error is not shown underneath the indicator.
    ProgressHelper.hideProgress(this, false);
    CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
  }
}
