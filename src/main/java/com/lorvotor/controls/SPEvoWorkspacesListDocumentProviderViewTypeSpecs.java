/*
 * Describes the compact-list view for workspace lists. It defaults to no grouping and to sorting
 * by title. It builds compact section headers and a compact list view, and it adds workspace
 * status and completed columns after the inherited defaults. Both copy methods rebuild an instance
 * through the ten-argument constructor, carrying over the context, document, editor flag, view
 * type, name, icon, aggregate support and view info, so a copy keeps the same view configuration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoWorkspacesListDocumentProviderViewTypeSpecs extends EMOverviewVisItemDocumentProviderViewTypeSpecs
{
	// region Initialization

	public SPEvoWorkspacesListDocumentProviderViewTypeSpecs(String contextId, CPJSONObject jsonObject, String docId, String docType, boolean isInEditor, EMOverviewVisualizationDocumentProviderItem tempItem, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, jsonObject, docId, docType, isInEditor, tempItem, viewInfo);
	}

	/**
	 * Both copy methods call this constructor, so a new instance gets the current view type, name
	 * and icon passed in explicitly.
	 */
	public SPEvoWorkspacesListDocumentProviderViewTypeSpecs(String contextId, CPJSONObject jsonObject, String docId, String docType, boolean isInEditor, String viewType, String viewName, PathIcon viewIcon, boolean supportsMultipleAggregates, EMLinkedDocumentProviderViewInfo viewInfo )
	{
		super(contextId, jsonObject, docId, docType, isInEditor, viewType, viewName, viewIcon, supportsMultipleAggregates, viewInfo);
	}

	// endregion Initialization

	// region Views

	protected String getDefaultGroupBy()
	{
		return SPEvoWorkspacesProviderUserState.KEY_NONE;
	}

	protected String getDefaultSortBy()
	{
		return SPEvoWorkspacesProviderUserState.KEY_TITLE;
	}

	// endregion Views

	// region UI Styling

	public EMLinkedDocumentProviderGroupBySectionHeaderCell createSectionHeaderCell(String sizingGuideName, String cellIdentifier, ExecutionBlock clickBlock)
	{
		EMLinkedDocumentProviderGroupBySectionHeaderCell cell = new EMLinkedDocumentProviderGroupBySectionHeaderCell(getContextId(), CPTheme.itemGuideStyleSmall, cellIdentifier, clickBlock);
		// Compact mode keeps the section headers in line with the compact list view returned by
		// createView.
		cell.switchToCompactListMode();
		return cell;
	}

	// endregion UI Styling

	// region Back Store Creation

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new SPEvoWorkspacesListDocumentProviderViewTypeSpecs(getContextId(), jsonObject, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String storageId)
	{
		// Passing null JSON starts the copy empty; only its identifier is then taken from
		// storageId.
		SPEvoWorkspacesListDocumentProviderViewTypeSpecs viewTypeSpecs = new SPEvoWorkspacesListDocumentProviderViewTypeSpecs(getContextId(), null, getDocId(), getDocType(), getIsInEditor(), getViewType(), getName(), getIcon(), getSupportsMultipleAggregateProperties(), getViewInfo());
		viewTypeSpecs.setIdentifier(storageId);
		return viewTypeSpecs;
	}

	// endregion Back Store Creation

	// region Options

	public EMLinkedDocumentProviderViewTypeBase createView(String groupingKey)
	{
		// The grouping key is ignored, so every grouping gets a compact list view of the current
		// view type.
		return new EMLinkedDocumentCompactListView(getContextId(), getViewType());
	}

	// endregion Options

	// region Visible Columns

	public void populateDefaultVisibleColumnsForSchema(ArrayList defaultFields, EMDocumentSchema schema)
	{
		// The base runs first, so the status and completed keys come after the inherited defaults
		// and take the last column positions.
		super.populateDefaultVisibleColumnsForSchema(defaultFields, schema);
		defaultFields.add(EMWorkspaceStatusField.defaultFieldKey);
		defaultFields.add(EMWorkspaceBaseSchema.KEY_COMPLETED);
	}

	// endregion Visible Columns
}
