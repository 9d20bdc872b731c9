/*
 * A settings drop-down item that lets the user choose one or more member fields for a members
 * overview widget. handleClick resolves the member fields available for the provider's schemas and
 * child document type. It shows them as a multi-select popup, with the widget's current field ids
 * preselected, and subscribes to that popup's close. Only when the popup closes are the selected
 * keys collected and written to the widget, after which the notify block runs.
 * updateUIWithDocProvider summarizes the valid selection as a single field name or a field count.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewWidgetMembersFieldsDropDownItem extends SPEvoOverviewMembersWidgetDropDownItemBase
{
	public
	SPEvoOverviewWidgetMembersFieldsDropDownItem(String contextId)
	{
		super(contextId);
	}
	
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.membersField);
	}

	protected void handleClick(CPViewBase caller, EMOverviewWidget widgetObj, 
			EMLinkedDocumentProvider providerObj, final ExecutionBlock notifyBlock)
	{
		ArrayList<EMDocumentField> memberFields = EMDocumentMembersField.resolveMemberFields(getContextId(), providerObj.getSchemaIds(), providerObj.getChildDocType());
		final SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widgetObj;
		
		final ArrayList<CPPopupListItem> listItems = new ArrayList<CPPopupListItem>();
		ArrayList<String> existing = membersWidget.getMembersFieldIds();
		
		for(int i = 0; i < memberFields.size(); i++)
		{
			EMDocumentField field = memberFields.get(i);
			String key = field.getLookupKey();
			
			// The per-item handler only returns false; selection is read from each item's selected
			// state after the popup closes, not per click.
			CancellableObjectBlock onSelect = new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object item)
				{
					return false;
				}
			};
										
			// The lookup key is passed as the item's tag, and membersPopupClosed casts the tag
			// back to String to rebuild the id list.
			CPPopupListItem listItem = new CPPopupListItem(getContextId(), field.resolveIconForFieldId(key), 0,
					field.resolveNameForFieldId(key), existing.contains(key), CPPopupListItemSelectionMode.RADIAL, key, onSelect);
			
			// Together these let several fields be toggled at once, each showing a radial
			// indicator.
			listItem.allowMultipleSelection = true;
			listItem.alwaysShowRadialSelectionIndicator = true;
			listItems.add(listItem);
		}
				
		String guid = CPPopupManager.showList(caller, caller, listItems, CPPopupPosition.BELOW, null, null);
				
		ExecutionBlock poppedup = new ExecutionBlock()
		{
			public void invoke()
			{
				membersPopupClosed(listItems, membersWidget, notifyBlock);
			}
		};
		
		// The guid returned by showList ties the close callback to this particular popup.
		CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(guid, poppedup);
	}

	/**
	 * Walks the items in popup order, so stored ids follow the resolved field order; with nothing
	 * selected an empty list is stored.
	 */
	private void membersPopupClosed(ArrayList<CPPopupListItem> items, SPEvoOverviewMembersWidget widget, ExecutionBlock notifyBlock)
	{
		ArrayList<String> memberFields = new ArrayList<String>();
		
		for(int i = 0; i < items.size(); i++)
		{
			CPPopupListItem item = items.get(i);
			
			if (item.getIsSelected())
				memberFields.add((String)item.tag);			
		}
		
		widget.setMembersFieldIds(memberFields);
		
		if (notifyBlock != null)
			notifyBlock.invoke();
	}	

	protected void updateUIWithDocProvider(EMOverviewWidget widgetObj, EMLinkedDocumentProvider providerObj, 
			EMOverviewWidgetEditorSettingsDropDownView settingsView)
	{
		SPEvoOverviewMembersWidget widget = (SPEvoOverviewMembersWidget)widgetObj;
		ArrayList<String> selFieldIds = widget.resolveValidMemberFieldIds(providerObj.getSchemaIds());
		
		// With exactly one valid id the field's name is shown, or null text if the provider cannot
		// resolve it. With three ids the nFields string is filled with "3". With none, the text is
		// null.
		if (selFieldIds.size() == 1)
		{
			EMDocumentField docField = providerObj.resolveField(selFieldIds.get(0));
			
			if (docField != null)
				settingsView.setTextAndStyle(docField.getName());
			else
				settingsView.setTextAndStyle(null);
		}
		else if (selFieldIds.size() > 1)
			settingsView.setTextAndStyle(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nFields), Integer.toString(selFieldIds.size())));
		else
			settingsView.setTextAndStyle(null);
	}	
}
