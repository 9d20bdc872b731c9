/*
 * Base class for cells that show an EMDocumentCustomType. It keeps the custom types doc type and
 * the child doc type for subclasses. updateUI casts the document, registers it with the provider,
 * and then calls updateCustomTypesUI, the hook subclasses override to fill their views. Opening,
 * editing, deletion checks and extra overflow items all go through the custom type manager found
 * from the custom types doc type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMDocumentCustomTypesProviderCellBase extends EMLinkedDocumentProviderCellBase {

	public EMDocumentCustomTypesProviderCellBase(String contextId, String sizingGuideName, String identifier, String customTypesDocType, String childDocType) {
		super(contextId, sizingGuideName, identifier);
		
		_customTypesDocType = customTypesDocType;
		_childDocType = childDocType;
	}
	
	protected String getCustomTypesDocType() {
		return _customTypesDocType;
	}

	protected String getChildDocType() {
		return _childDocType;
	}
	
	@Override
	protected void updateUI(LinkedDocument document, boolean animated) {
		super.updateUI(document, animated);
		
		// The casts assume every document here is a custom type and every provider is an
		// EMDocumentCustomTypeProvider.
		EMDocumentCustomType customType = (EMDocumentCustomType)document;
		
		EMLinkedDocumentProvider provider = this.getDocumentProvider();
		if (provider != null) {
			((EMDocumentCustomTypeProvider)provider).registerDocReference(customType);
		}

		// The subclass hook runs after registration, so it sees a document already known to the
		// provider.
		this.updateCustomTypesUI(customType, animated);
	}

	@Override
	protected boolean getSupportsOpenItem() {
		EMLinkedDocumentProvider provider = this.getDocumentProvider();
		// Opening counts as supported only when the view info has a click callback, the same test
		// as the first branch of openDocument.
		return provider != null && provider.getViewInfo().cellClickedCallback != null;
	}

	@Override
	protected void openDocument() {
		EMLinkedDocumentProvider provider = this.getDocumentProvider();
		if (provider != null && provider.getViewInfo().cellClickedCallback != null) {
			provider.getViewInfo().cellClickedCallback.invoke(this);
			return;
		}

		// Without a callback, opening falls back to editing anchored on the cell, and only when
		// editing is allowed.
		if (getCanEditDocument()) {
			editItem(this);
		}
	}

	@Override
	protected void fillEditOverflowItems(final CPViewBase __closure_relView, ArrayList overflowItems) {
		super.fillEditOverflowItems(__closure_relView, overflowItems);

		EMDocumentCustomType customType = (EMDocumentCustomType)getDocument();
		// A paywalled type shows the paid-feature icon as the Edit entry's second icon. A null
		// document gets none.
		PathIcon paywallIcon = (customType != null && customType.getIsPaywalled()) ? EMIcons.icons().getPaidFeatureIcon() : null;
		CPPopupListItem editItem = new CPPopupListItem(getContextId(), EMIcons.icons().getEditIcon(), paywallIcon, NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object item) {
				editItem(__closure_relView);
				return true;
			}
		}).withGroupInfo(CPPopupListItemBase.overflowItemGroupOpenActions);
		overflowItems.add(editItem);

		// The manager may append further items after Edit, anchored on the same view.
		getCustomTypeManager().addAdditionalCellOverflowItems(__closure_relView, customType, overflowItems, this);
	}

	private EMDocumentCustomTypeManager getCustomTypeManager() {
		return (EMDocumentCustomTypeManager)EMManager.managerForDocType(this.getContextId(), _customTypesDocType);
	}

	private void editItem(CPViewBase anchorView) {
		getCustomTypeManager().editDocument(anchorView, (EMDocumentCustomType)getDocument());
	}

	@Override
	protected boolean getCanDelete() {
		EMDocumentCustomType customType = (EMDocumentCustomType)getDocument();
		// A missing or paywalled document cannot be deleted. In that case neither the base class
		// nor the manager is asked.
		if (customType == null || customType.getIsPaywalled()) {
			return false;
		}
		
		return super.getCanDelete() && getCustomTypeManager().canDeleteDocument((EMDocumentCustomType)getDocument());
	}
	
    /**
     * Empty by default, so subclasses with nothing extra to show need not override it.
     */
    protected void updateCustomTypesUI(EMDocumentCustomType customType, boolean animated) {}

	String _customTypesDocType;
	String _childDocType;
}
