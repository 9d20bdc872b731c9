package com.lorvotor.controls;

/**
 * This class represents a navigation view item for rest provider
 **/
public class RVRestAPINavigationViewItem extends RVConnectionNavigationViewItem {
  private static ILogger logger = LoggerFactory.getInstance().getLogger("RVRestAPINavigationViewItem");
  RVRestAPIConnection _connection;
  String _teamId;
  String _repoId;
  RevealDataCatalogDataSource _editableDs;
  ObjectBlock _successBlock;
  ExecutionBlock _closeBlock;
  ObjectBlock _removeAndReloadBlock;

  /**
   * Stores everything createDisplayView needs. A non-null connsDS opens the view in editing mode.
   */
  public RVRestAPINavigationViewItem(RVRestAPIConnection conn, String teamId, String repoId, RevealDataCatalogDataSource connsDS, ObjectBlock success, ExecutionBlock close, ObjectBlock removeConnectionBlock) {
    super(conn, removeConnectionBlock);
    _connection = conn;
    _teamId = teamId;
    _repoId = repoId;
    _editableDs = connsDS;
    _successBlock = success;
    _closeBlock = close;
    // The same block goes to the base class and is kept here for reloadView.
    _removeAndReloadBlock = removeConnectionBlock;
  }
    
  /** 
   * Returns the URL of the connection to be used as the title of the navigation item
   **/
  public String getTitle() {
    return _connection.getUrl();
  }
  
  protected void reloadView() {
    // Invoked with a null argument.
    _removeAndReloadBlock.invoke(null);
  }
  
  public EMPrimaryNavigationViewBase createDisplayView() {
    // A new view is built on every call, so parameter entries never carry over between displays.
    return new RVRestAPINavigationView(_connection, _teamId, _repoId, _editableDs, this, _successBlock, _closeBlock);
  }
  
  /** 
   * Returns the suffix that will be used for analytics reporting.
   **/
  public String getAnalyticsPath() {
    return "parameterList";
  }
  
  protected boolean isChangeCredentialsSupported() {
    return true;
  }
  
}
