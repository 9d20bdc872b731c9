/*
 * Supplies one checkbox row for a workspace asset type. When settings are gathered, a checked row
 * adds an empty EMCustomTemplateInfo keyed by the doc type. createProviderViews must run first,
 * since layout, gathering and unload all use the cell it creates.
 */
package com.lorvotor.controls;

import java.util.HashMap;

class EMWorkspaceAssetConfigProvider extends EMWorkspaceAssetConfigProviderBase {

 PathIcon _icon;
 EMWorkspaceAssetConfigCell _cell;
 String _descKey;
 boolean _isDefault;


 public EMWorkspaceAssetConfigProvider(String contextId, String docType, String titleKey, String descKey, PathIcon icon, boolean isDefault, String thumbDocType, String thumbTitle) {
    super(contextId, docType, titleKey, thumbDocType, thumbTitle);
    _descKey = descKey;
    _icon = icon;
    _isDefault = isDefault;
}



@Override
public void createProviderViews(CPViewBase parent, String contextId) {
    _cell = new EMWorkspaceAssetConfigCell(parent.getContextId(), contextId, getTitleKey(), _descKey, _icon);
    // The initial state comes from isDefault, and this provider then receives the cell's
    // checked-state callbacks.
    _cell.getCheckBox().setChecked(_isDefault ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
    _cell.setCheckedStateDelegate(this);
    parent.addView(_cell);
}



@Override
public int layoutProviderViews(CPViewBase parent, int y, int width) {
    int height = _cell.getCalculatedHeight();
    parent.measureView(_cell, 0, y, width, height);
    // Returns the next row's y: this row's height plus a one-unit separator.
    y += (height + getRowSepHeight());
    return y;
}

/**
 * Ignores includeMembers and returns a blank info.
 */
protected EMCustomTemplateInfo createTemplateInfo(boolean includeMembers) {
    return new EMCustomTemplateInfo();
}

@Override
public boolean gatherSettingsAndCheckIfRestrictToParent(EMCustomTemplateInfo info, HashMap<String, EMCustomTemplateInfo> templates, CPJSONObject templateJSON, boolean restrictToParent) {
    if (_cell.getCheckBoxState() == CPCheckedState.CHECKED) {
        EMCustomTemplateInfo newInfo = createTemplateInfo(info.includeMembers);
        String docType = getDocType();
        templates.put(docType, newInfo);
    }
    // Always returns false; an unchecked row leaves templates untouched.
    return false;
}

@Override
public void unload() {
    _cell.unload();
}


}
