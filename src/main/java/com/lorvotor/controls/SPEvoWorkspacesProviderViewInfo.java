/*
 * Provider view info for workspaces that allows grouping by none and carries a completed-aggregate
 * flag.
 */
package com.lorvotor.controls;

class SPEvoWorkspacesProviderViewInfo extends EMLinkedDocumentProviderViewInfo
{
	public boolean loadCompletedAggregate;

	// region Initialization

	public SPEvoWorkspacesProviderViewInfo()
	{
		super();
		supportsGroupByNone = true;
	}

	// endregion Initialization
}
