/*
 * Provides the REST API tab of the connection navigator: it passes the REST provider key to its
 * base class and supplies the REST-specific pieces, which are the add-connection form, the
 * conversion of catalog entries into RVRestAPIConnection objects, the localized titles and the
 * per-connection navigation item. Two connections count as the same when their request settings
 * match field by field.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 *  This class provides a navigation tab item for Rest API providers. 
 */
public class RVRestAPINavigationTabItem extends RVConnectionNavigationTabItem {
  /** init a new navigation tab with given parameters **/
  public RVRestAPINavigationTabItem(String workspaceId, String repositoryId, String editableDsId, ObjectBlock selectServerBlock,
      ObjectBlock successBlock, ExecutionBlock closeBlock) {
    super(ProviderKeys.rESTProviderKey, workspaceId, repositoryId, editableDsId, selectServerBlock, successBlock, closeBlock);
  }
  
  /**
   * Opens the REST connection form in a popup. When the form reports a saved connection, it is
   * registered through newConnectionAdded, and its completion block then closes the popup and
   * reloads the item list. The value returned is whatever the form's show call returns.
   */
  protected String addConnection(CPViewBase callerView) {
    DataSource defConn = new DataSource();
    defConn.setDescription(DatasourceUIMetadata.getProviderName(getProviderKey()));
    defConn.setId(NativeStringUtility.generateUID());
    defConn.setProvider(getProviderKey());
    
    RVRestAPIConnectionView formView = new RVRestAPIConnectionView(getWorkspaceId(), getRepositoryId(), new ObjectBlock() {
      public void invoke(Object args) {
        RVRestAPIConnection connection = (RVRestAPIConnection) args;
        newConnectionAdded(connection, new ExecutionBlock() {
          public void invoke() {
            CPPopupManager.closePopup(_popupId, true);
            loadItems();
          }}, false);
      }});
    return formView.show(callerView);
  }
  
  protected RVDataSourceConnection createConnectionFromCatalogDatasource(RevealDataCatalogDataSource catalogDataSource) {
    // A catalog data source with no resource cannot back a REST connection, so null is returned
    // instead of a connection.
    if (catalogDataSource.getResource() == null)
      return null;
    
    return new RVRestAPIConnection(catalogDataSource);
  }
  
  protected RVDataSourceConnection createConnectionFromCatalogConnection(RevealDataCatalogServerConnection catalogConnection) {
    return RVRestAPIConnection.initWithRestConnection(catalogConnection);
  }
  
  protected String getConnectionsTitle() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.restConnections);
  }
  
  protected String getAddConnectionText() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.connection);
  }
  
  protected EMPrimaryNavigationViewItem getNavigationViewItem(RVDataSourceConnection connection, RevealDataCatalogDataSource dataSource) {
    // Each navigation item gets the workspace and repository ids and the shared success, close and
    // remove-connection blocks, so the view it opens can report back to this tab.
    RVRestAPINavigationViewItem item = new RVRestAPINavigationViewItem((RVRestAPIConnection) connection, getWorkspaceId(), getRepositoryId(), dataSource, _successBlock, _closeBlock, _removeConnectionBlock);
    return item;
  }
  
  /**
   * Both arguments must be RVRestAPIConnection instances, or the casts throw ClassCastException.
   * The result is true only when URL, method, result type, header list, body and content type all
   * match. Because of the && chain, the comparisons stop at the first field that differs.
   */
  protected boolean areEqualConnections(RVDataSourceConnection connection1, RVDataSourceConnection connection2) {
    RVRestAPIConnection c1 = (RVRestAPIConnection)connection1;
    boolean areEqual = CPStringUtility.areStringsEqual(c1.getUrl(), ((RVRestAPIConnection)connection2).getUrl());
    areEqual = areEqual && CPStringUtility.areStringsEqual(c1.getMethod(), ((RVRestAPIConnection)connection2).getMethod());
    areEqual = areEqual && CPStringUtility.areStringsEqual(c1.getResultType(), ((RVRestAPIConnection)connection2).getResultType());
    areEqual = areEqual && ArrayUtility.compareListOfStrings(c1.getHeaders(), ((RVRestAPIConnection)connection2).getHeaders());
    areEqual = areEqual && CPStringUtility.areStringsEqual(c1.getBody(), ((RVRestAPIConnection)connection2).getBody());
    areEqual = areEqual && CPStringUtility.areStringsEqual(c1.getContentType(), ((RVRestAPIConnection)connection2).getContentType());
    return areEqual;    
  }
}
