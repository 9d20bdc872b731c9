/*
 * Builds a nav-bar button that shows the members a document is shared with, plus a matching
 * popup-list entry. The doc type and id given at construction pick the document manager and the
 * document. resolveButton fills the button's members from that document. Both the button click and
 * the popup entry call showSharedWith, which asks the same manager to open sharing for the
 * document.
 */
package com.lorvotor.controls;

class EMSharedWithNavBarItem extends EMPrimaryNavigationViewNavBarItem
{
	public EMSharedWithNavBarItem(String docType, String docId)
	{
		super();

		_docType = docType;
		_docId = docId;
	}

	/**
	 * The doc type selects the manager through EMManager.managerForDocType; the doc id is passed
	 * to that manager for lookup and sharing.
	 */
	String _docType;
	String _docId;

	@Override protected CPIconLabelButton resolveButton()
	{
		EMMemberPickerButton memberPicker = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), null, getSizingGuide());
		memberPicker.flattenMembers = true;
		memberPicker.noLabelsMode = true;
		
		memberPicker.useIconOverlap = true;
		memberPicker.hideDropDownButton();
		
		memberPicker.addClickHandler(new PointExecutionBlock() { @Override public void invoke(int x, int y) {
			showSharedWith();
		}});
		
		// Members are set only when both the manager and the document resolve; otherwise the
		// button shows no members.
		EMLinkedDocumentManager docManager = EMManager.managerForDocType(_docType);
		if (docManager != null)
		{
			LinkedDocument doc = docManager.resolveDocumentById(_docId);
			if (doc != null)
				memberPicker.setMembers(doc.resolveSharedMembers());
		}
		
		return memberPicker;
	}
	private void showSharedWith()
	{
		EMLinkedDocumentManager docManager = EMManager.managerForDocType(_docType);
		// With no manager for the doc type, the click does nothing.
		if (docManager != null)
			docManager.shareDocument(_docId, null);
	}
	@Override public CPPopupListItemBase createPopupListItem(CPViewBase destinationView)
	{
		CPPopupListItem ret = new CPPopupListItem(EMIcons.icons().getShareIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), null, new CancellableObjectBlock() { @Override public boolean invoke(Object info) {
			showSharedWith();
			return true;
		}});

		return ret;
	}

}
