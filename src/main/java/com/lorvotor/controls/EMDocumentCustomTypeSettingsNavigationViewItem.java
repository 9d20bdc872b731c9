/*
 * Navigation entry that opens the library of custom types for one workspace. The title puts the
 * short child type name into a localized library template, the path, analytics path and unique
 * identifier are all the custom-type doc type followed by "Library", and the display view opens in
 * library mode.
 */
package com.lorvotor.controls;

class EMDocumentCustomTypeSettingsNavigationViewItem extends EMPrimaryNavigationViewItem
{
    public EMDocumentCustomTypeSettingsNavigationViewItem (String contextId, String customTypeDocType, String childDocType, String adminDocId)
    {
        super (contextId);

        _customTypeDocType = customTypeDocType;
        // The admin document id is kept as the workspace id and passed to the display view.
        _workspaceId = adminDocId;
        _childDocType = childDocType;
    }

    public String getTitle ()
    {
        EMLinkedDocumentManager manager = EMManager.managerForDocType (getContextId (), _customTypeDocType);
        EMDocumentCustomTypeManager customTypeManager = (EMDocumentCustomTypeManager)manager;
        return CPStringUtility.updateStringWithParams (
                NativeEMLocalizeUtil.localize (EMLocalizationKeys.documentCustomTypeLibrary),
                customTypeManager.resolveTypeName (_childDocType, true)
        );
    }

    @Override
    public String getPath ()
    {
        // A custom-type doc type of "x" gives the path "xLibrary", which also serves as the
        // analytics path and unique identifier.
        return _customTypeDocType + "Library";
    }

    @Override
    public String getAnalyticsPath ()
    {
        return getPath ();
    }

    public String getUniqueIdentifier ()
    {
        return getPath ();
    }

    public EMPrimaryNavigationViewBase createDisplayView ()
    {
        return new EMDocumentCustomTypesProviderNavigationView (
            _customTypeDocType,
            _childDocType,
            _workspaceId,
            EMDocumentCustomTypeProvider.customTypeViewModeLibrary,
            null,
            null,
            this
        );
    }

    String _customTypeDocType;

    String _workspaceId;

    String _childDocType;
}
