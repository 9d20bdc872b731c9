/*
 * Workspace title field. It uses the default name key, descriptor key KEY_TITLE and the team
 * fallback doc type, is always sortable, and shows titles in EMCardProviderTableTitleCell cells.
 */
package com.lorvotor.controls;

class EMWorkspaceTitleField extends EMDocumentTitleField {

	public EMWorkspaceTitleField(String contextId, CPJSONObject serializedState) {
		super(contextId, serializedState);
	}

	@Override
	protected String getFallbackSpecialFieldKey() {

		return ActivityTrackingBackingStore.defaultNameKey;
	}

	@Override
	protected String getDescriptorKey() {
		return EMBoardProviderUserState.KEY_TITLE;
	}

	@Override
	protected String getFallbackFieldDocType() {

		return DocumentLink.documentTypeTeam;
	}
	
	@Override
	protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo) {

		// Each call creates a new title cell with the given style and id, using this field's
		// context id.
		CreateNewCellWithGuideBlock block =
			new CreateNewCellWithGuideBlock() {
			
				public CPGridViewCellBase invoke(String style, String id) {

					CPGridViewCellBase cell =
						new EMCardProviderTableTitleCell(EMWorkspaceTitleField.this.getContextId(), style, id);
				
					return cell;
				}
			};

		return block;
	}

	@Override
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo) {

		return true;
	}
}
