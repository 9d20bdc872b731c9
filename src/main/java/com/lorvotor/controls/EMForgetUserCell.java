/*
 * A team settings row offers to forget users in one organization: its subtitle explains the
 * action, and its right button opens a dialog with a trash icon that hosts an EMForgetUsersView
 * for that org id.
 */
package com.lorvotor.controls;

public class EMForgetUserCell extends EMPersonalTeamSettingCell
{
  String _orgId;

  public EMForgetUserCell(String orgId, String itemStyle)
  {
    super(itemStyle, "forgetUser");
    _orgId = orgId;
    this.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.forgetUserSubTitle));
  }

  @Override
  protected String getTitle()
  {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.forgetUserTitle);
  }

  @Override
  protected void rightButtonClicked(int x, int y)
  {
    // The view gets the org id given to this cell; the last argument is passed straight to the
    // dialog.
    CPIslandDialogView dlg = new CPIslandDialogView(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.forgetUserTitle),
            new EMForgetUsersView(_orgId), EMUtility.getRootView(), true);
    dlg.show();
  }

  @Override
  protected String resolveButtonTitle()
  {
    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectUsers);
  }
}
