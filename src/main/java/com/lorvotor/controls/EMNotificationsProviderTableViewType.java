package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * List view type for the notifications provider. Every row is an EMNotificationsDocumentCell.
 */
class EMNotificationsProviderTableViewType extends EMLinkedDocumentProviderViewTypeSpecs
{
	ArrayList _allCols;

	public EMNotificationsProviderTableViewType()
	{
		//Do nothing.
	}

	public EMNotificationsProviderTableViewType(String docId, String docType)
	{
		super(docId, docType);
	}

	public EMNotificationsProviderTableViewType(CPJSONObject json, String docId, String docType)
	{
		super(json, docId, docType);
	}

	public String getViewType()
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
	}

	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}

	public PathIcon getIcon()
	{
		return EMIcons.icons().getListIcon();
	}

	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelTaskList;
	}

	/**
	 * Provides a default group by field ID that should be used for the view type by default.
	 */
	protected String getDefaultGroupBy()
	{
		return EMNotificationsProviderUserState.KEY_NONE;
	}

	/**
	 * Creates the table display view.
	 */
	public EMLinkedDocumentProviderViewTypeBase createView()
	{
		EMLinkedDocumentProviderTableDisplayView tableView = new EMLinkedDocumentProviderTableDisplayView();
		tableView.setCustomSizingGuide(CPTheme.itemGuideStyleMedium );

		return tableView;
	}

	/**
	 * Get collection of columns that the user can configure.
	 */
	public ArrayList allColumnsInOrder()
	{

		// Created empty on first use, and the same instance is returned each time. Nothing adds to
		// it, since populateDefaultVisibleColumns does nothing.
		if(_allCols == null)
		{

			_allCols = new ArrayList();
		}
		return _allCols;
	}

	/**
	 * Resolves an `EMLinkedDocumentProviderCellBase` for the given `sizingGuideName` and `cellIdentifier`.
	 */
	public EMLinkedDocumentProviderCellBase createCard(boolean forReuse, String sizingGuideName, String cellIdentifier)
	{
		// forReuse is ignored; a new cell is created every time.
		return new EMNotificationsDocumentCell(sizingGuideName, cellIdentifier);
	}

	public void populateDefaultVisibleColumns(ArrayList visibleColumns)
	{
		//Do nothing.
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		// Copies carry this view type's docId and docType.
		return new EMNotificationsProviderTableViewType(json, getDocId(), getDocType());
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Copies carry this view type's docId and docType, plus the given identifier.
		EMNotificationsProviderTableViewType storeObj = new EMNotificationsProviderTableViewType(getDocId(), getDocType());
		storeObj.setIdentifier(identifier);

		return storeObj;
	}

	/**
	 *	We wont support the field picker for notifications.
	 */
	public boolean getSupportsFieldPicker()
	{
		return false;
	}
}
