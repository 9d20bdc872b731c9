/*
 * Shows catalog navigation for one named filter, passing the filter name to the base view with
 * null for its last two arguments. The save-as action calls saveAsFilter with the invoking view
 * and the current user id.
 */
package com.lorvotor.controls;

public class RevealDataCatalogNamedFilterNavigationView extends RevealDataCatalogNavigationViewBase {
  public RevealDataCatalogNamedFilterNavigationView(String workspaceId, EMPrimaryNavigationViewItem menuItem, String filterName) {
    super(workspaceId, menuItem, filterName, null, null);
  }

  @Override
  protected String getSaveFilterAsTitle() {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsFilter);
  }

  @Override
  protected ObjectBlock getSaveFilterAsAction() {
    return new ObjectBlock() {
      @Override
      public void invoke(Object view) {
        RevealDataCatalogNamedFilterNavigationView.this.saveAsFilter(
          (CPViewBase) view,
          EMUserFileManager.getUserId());
      }
    };
  }
}
