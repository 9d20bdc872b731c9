/*
 * Describes the list view type of the shared-with view: its name, icon, analytics label, the cells
 * it creates and the columns it offers. The columns are the type, shared-from, shared-date and
 * shared-by keys, plus the shared-with key only when the flag given at construction is set, and
 * the default and full column lists both follow that rule. Both backing-store factory methods pass
 * the doc id, doc type and that flag on, so restored or newly created copies keep the same column
 * set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// EMSharedWithProviderTableViewType
class EMSharedWithProviderTableViewType extends EMSharedWithProviderViewTypeSpecBase
{
	ArrayList _allCols;
	/**
	 * Set only by the argument constructors; the no-argument constructor leaves it false, so such
	 * an instance never offers the shared-with column.
	 */
	boolean _supportsSharedWith;


	// EMSharedWithProviderTableViewType()
	public EMSharedWithProviderTableViewType()
	{
		// call super
		super();
	}


	// EMSharedWithProviderTableViewType(String, String, boolean)
	public EMSharedWithProviderTableViewType(String docId, String docType, boolean supportsShareWith)
	{
		// call super
		super(docId, docType);
		_supportsSharedWith = supportsShareWith;
	}


	// EMSharedWithProviderTableViewType(CPJSONObject, String, String, boolean)
	public EMSharedWithProviderTableViewType(CPJSONObject obj, String docId, String docType, boolean supportsShareWith)
	{
		// call super
		super(obj, docId, docType);
		_supportsSharedWith = supportsShareWith;
	}


	// EMSharedWithProviderTableViewType.getViewType()
	// Override
	public String getViewType()
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_LIST;
	}


	// EMSharedWithProviderTableViewType.getDisplayName()
	// Override
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
	}


	// EMSharedWithProviderTableViewType.getIcon()
	// Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getListIcon();
	}


	// EMSharedWithProviderTableViewType.getGoogleAnalyticsLabel()
	// Override
	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelTaskList;
	}


	// EMSharedWithProviderTableViewType.getSupportsFieldPicker()
	// Override
	public boolean getSupportsFieldPicker()
	{
		// The field picker is offered everywhere except on small screens.
		return !this.getIsSmallScreen();
	}


	// EMSharedWithProviderTableViewType.populateDefaultVisibleColumns(ArrayList)
	// Override
	public void populateDefaultVisibleColumns(ArrayList res)
	{
		// Same keys in the same order as allColumnsInOrder, so by default every available column
		// is visible.
		res.add(EMSharedWithProviderUserState.KEY_TYPE);
		res.add(EMSharedWithProviderUserState.KEY_SHARED_FROM);
		res.add(EMSharedWithProviderUserState.KEY_SHARED_DATE);
		res.add(EMSharedWithProviderUserState.KEY_SHARED_BY);
		if(_supportsSharedWith)
			res.add(EMSharedWithProviderUserState.KEY_SHARED_WITH);
	}


	// EMSharedWithProviderTableViewType.allColumnsInOrder()
	// Override
	public ArrayList allColumnsInOrder()
	{
		// Built on the first call and cached, so the flag is read only once; later calls return
		// the same list instance, and anything added to it changes the cached columns.
		if (_allCols == null)
		{
			_allCols = new ArrayList();
			_allCols.add(EMSharedWithProviderUserState.KEY_TYPE);
			_allCols.add(EMSharedWithProviderUserState.KEY_SHARED_FROM);
			_allCols.add(EMSharedWithProviderUserState.KEY_SHARED_DATE);
			_allCols.add(EMSharedWithProviderUserState.KEY_SHARED_BY);
			if(_supportsSharedWith)
				_allCols.add(EMSharedWithProviderUserState.KEY_SHARED_WITH);
		}
		return _allCols;
	}


	// EMSharedWithProviderTableViewType.createView()
	// Override
	public EMLinkedDocumentProviderViewTypeBase createView()
	{
		return new EMLinkedDocumentProviderTableDisplayView();
	}


	// EMSharedWithProviderTableViewType.createNewBackingStoreObject(CPJSONObject)
	// Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		// Example: a store restored from JSON for a user's document keeps the flag true and shows
		// five columns instead of four.
		return new EMSharedWithProviderTableViewType(obj, this.getDocId(), this.getDocType(), _supportsSharedWith);
	}


	// EMSharedWithProviderTableViewType.createOverflowCell(String, String)
	// Override
	public EMLinkedDocumentProviderCellBase createOverflowCell(String sizingGuideName, String cellIdentifier)
	{
		return new EMCardProviderTableOverflowCell(sizingGuideName, cellIdentifier);
	}


	// EMSharedWithProviderTableViewType.createNewBackingStoreObjectWithId(String)
	// Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Built without JSON and then given the id, carrying over the doc id, doc type and
		// shared-with flag.
		EMSharedWithProviderTableViewType obj = new EMSharedWithProviderTableViewType(this.getDocId(), this.getDocType(), _supportsSharedWith);
		obj.setIdentifier(id);
		return obj;
	}


	// EMSharedWithProviderTableViewType.getSupportsSortingForFields()
	// Override
	public boolean getSupportsSortingForFields()
	{
		return true;
	}


	// EMSharedWithProviderTableViewType.createSectionHeaderCell(String, String, ExecutionBlock)
	// Override
	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(
		String sizingGuideName, String cellIdentifier, ExecutionBlock selectAllTapped)
	{
		// Returns null like the base spec, so this list type supplies no group-by section header
		// cell.
		return null;
	}
}
