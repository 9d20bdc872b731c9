/*
 * Shows a custom type's parent workspace as a small icon-and-label button whose icon depends on
 * the workspace's document type. The base class builds the button through createButton and fills
 * it through updateCustomTypesUI. disable and enable keep the button's disabled-opacity flag
 * opposite to the cell's own disabled state.
 */
package com.lorvotor.controls;

public class EMDocumentCustomTypesLocationProviderCell extends EMDocumentCustomTypesProviderCellBase {

	public EMDocumentCustomTypesLocationProviderCell(String contextId, String sizingGuideName, String identifier, String customTypesDocType, String childDocType) {
		super(contextId, sizingGuideName, identifier, customTypesDocType, childDocType);
	}

	@Override
	protected int getCellContentType() {
		return CELL_CONTENT_TYPE_CUSTOM_BUTTON;
	}

	@Override
	protected CPIconButton createButton() {
		CPIconLabelButton button = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleExtraTinyMouseOnly, CPIconButtonStyle.MINIMAL);
		button.setFont(getCurrentTheme().getRegularFont());
		button.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		// The button is created disabled. Ignoring disabled opacity while the cell itself is
		// enabled keeps it from being drawn dimmed.
		button.disable();
		button.setIgnoreDisabledOpacity(!isDisabled());
		return button;
	}

	@Override
	public void disable() {
		super.disable();
		
		CPIconLabelButton contentButton = (CPIconLabelButton)this.getContentButton();
		if (contentButton != null) {
			contentButton.setIgnoreDisabledOpacity(false);
		}
	}

	@Override
	public void enable() {
		super.enable();
		
		CPIconLabelButton contentButton = (CPIconLabelButton)this.getContentButton();
		if (contentButton != null) {
			contentButton.setIgnoreDisabledOpacity(true);
		}
	}

	@Override
	protected void updateCustomTypesUI(EMDocumentCustomType type, boolean animated) {
		super.updateCustomTypesUI(type, animated);

		CPIconLabelButton contentButton = (CPIconLabelButton)this.getContentButton();
		contentButton.setText(type.getParentWorkspaceName());

		String parentWorkspaceId = type.getParentWorkspaceIdFromPath();
		if (parentWorkspaceId != null) {
			String docType = EMManager.docTypeForDocId(getContextId(), parentWorkspaceId);
			// docType is dereferenced here, so the parent id must resolve to a type. A user file
			// gets the generic user icon, and any other type asks its own manager for the icon.
			if (docType.equals(DocumentLink.documentTypeUserFile)) {
				contentButton.setIcon(EMIcons.icons().getUserIcon());
			} else {
				contentButton.setIcon(EMManager.managerForDocType(getContextId(), docType).resolveIconForDocumentId(parentWorkspaceId));
			}
		} else {
			// With no parent workspace id in the path, any icon set by an earlier update is
			// cleared.
			contentButton.setIcon(null);
		}

		// The button is refreshed once, after both text and icon are set.
		contentButton.update();
	}
}
