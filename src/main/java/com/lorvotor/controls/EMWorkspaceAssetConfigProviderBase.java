/*
 * Abstract base for asset config providers. It holds the context, doc type, title key and
 * thumbnail fields, and acts as the checked-state delegate for the cells. Each checkbox change is
 * forwarded to viewDelegate.valuesChanged while a delegate is set.
 */
package com.lorvotor.controls;

import java.util.HashMap;

abstract class EMWorkspaceAssetConfigProviderBase implements CPCheckedItemStateDelegate {

 String _contextId;
 String _docType;
 String _thumbDocType;
 String _thumbTitle;
 String _titleKey;


 /**
  * Cleared by unload; after that, checkbox changes are no longer forwarded.
  */
 public EMWorkspaceConfigViewTemplateDelegate viewDelegate;

 public EMWorkspaceAssetConfigProviderBase(String contextId, String docType, String titleKey, String thumbDocType, String thumbTitle) {
    _contextId = contextId;
    _docType = docType;
    _thumbDocType = thumbDocType;
    _thumbTitle = thumbTitle;
    _titleKey = titleKey;
}

public String getContextId() {
    return _contextId;
}

public String getDocType() {
    return _docType;
}

public String getTitleKey() {
    return _titleKey;
}

public String getThumbDocType() {
    return _thumbDocType;
}

public String getThumbTitle() {
    return _thumbTitle;
}

public abstract void createProviderViews(CPViewBase parent, String contextId);

protected int getRowSepHeight() {
    // The separator between rows is one density-scaled unit.
    return NativeUIUtility.utility().densify(1);
}

public abstract int layoutProviderViews(CPViewBase parent, int y, int width);

@Override
public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
    if (viewDelegate != null) {
        viewDelegate.valuesChanged();
    }
}

@Override
public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
    // Always reports NOT_CHECKED whatever the cell. The subclass shown sets the initial state
    // directly on the checkbox instead.
    return CPCheckedState.NOT_CHECKED;
}

public abstract boolean gatherSettingsAndCheckIfRestrictToParent(EMCustomTemplateInfo info, HashMap<String, EMCustomTemplateInfo> templates, CPJSONObject templateJSON, boolean restrictToParent);

/**
 * Default answers: true for adding to the other-asset section, false for member support.
 */
public boolean getAddToOtherAssetSection() {
    return true;
}

public boolean getSupportsMembers() {
    return false;
}

public void unload() {
    viewDelegate = null;
}


}
