/*
 * Makes a navigation-bar item with a rocket icon. Its action opens a popup below the button that
 * lists overflow actions for one linked document, identified by document type, id and group.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
class EMPrimaryNavigationViewNavBarBoostItem extends EMPrimaryNavigationViewNavBarItem
{
	public EMPrimaryNavigationViewNavBarBoostItem(String contextId, String title, String description, String id,
			String documentType, String documentId, String groupId)
	{
		super(contextId, EMIcons.icons().getRocketColorIcon(), null, id, title, description, null);
		_docType = documentType;
		_docId = documentId;
		_groupId = groupId;
		this.setAction(new ObjectBlock()
		{
			public void invoke(Object newObject)
			{
				showBoostPopup((CPViewBase) newObject);
			}
		});
	}

	private String _docType;
	private String _docId;
	private String _groupId;

	private void showBoostPopup(CPViewBase button)
	{
		ArrayList<CPPopupListItemBase> items = new ArrayList<CPPopupListItemBase>();
		this.addPopupListItems(button, items);
		// The heading is added only when there are entries, so a document that cannot be found
		// yields an empty popup rather than a lone heading.
		if (items.size() > 0)
		{
			CPPopupListItemLabel label = new CPPopupListItemLabel(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.productivityBoost));
			items.add(0, label);
		}

		CPPopupManager.showList(button, null, items, CPPopupPosition.BELOW, null, new ExecutionBlock()
		{
			public void invoke()
			{
			}
		});
	}

	public void addPopupListItems(CPViewBase clickedButton, ArrayList<CPPopupListItemBase> items)
	{
		// The document is looked up again on each call; when it cannot be found, no items are
		// added.
		EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), _docType);
		LinkedDocument document = manager.getDocumentOrInfo(_docId);
		if (document != null)
		{
			EMApplicationInfo info = EMUtility.appInfo(this.getContextId());
			info.extendDocumentOverflowItems(clickedButton, items, document, _groupId, null);
		}
	}
}
