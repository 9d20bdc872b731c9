/*
 * Offers a popup of date fields for a summary members widget and stores the picked field id on the
 * widget. handleClick builds the list only once the provider is ready, using its schema ids and
 * child doc type; each item's callback writes the id through valueSelected and then fires the
 * notify block. updateUIWithDocProvider shows the stored field's name on the drop-down.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewMembersWidgetDateFieldDropDownItem extends SPEvoOverviewMembersWidgetDropDownItemBase
{

	public SPEvoOverviewMembersWidgetDateFieldDropDownItem(String contextId) {
		super(contextId);
	}

	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateField);
	}
	@Override
	protected void handleClick(CPViewBase button, EMOverviewWidget widget, EMLinkedDocumentProvider provider, final ExecutionBlock notifyBlock)
	{
		// A null or not-ready provider makes the click do nothing: no popup and no change to the
		// widget.
		if (provider != null && provider.getIsReady())
		{
			final SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
			String selectedFieldId = membersWidget.getDateFieldId();
			ArrayList<String> schemaIds = provider.getSchemaIds();
			ArrayList<CPPopupListItem> list = new ArrayList<CPPopupListItem>();
			String contextId = getContextId();
			String groupByDocType = provider.getChildDocType();
			ArrayList<String> optionsIds = EMDocumentDateField.resolveDateFields(contextId, schemaIds, groupByDocType, false);
			// A null result shows no popup at all, while an empty list still opens an empty one.
			if (optionsIds != null)
			{
				for (int index=0; index<optionsIds.size(); index++)
				{
					String optionId = optionsIds.get(index);
					EMDocumentField field = provider.resolveField(optionId);
					// The option id is both the item's value and the argument handed back to the
					// callback. The item is ticked only when it equals the widget's current date
					// field id.
					CPPopupListItem listItem = new CPPopupListItem(getContextId(), null, 0, field.resolveNameForFieldId(optionId), CPStringUtility.areStringsEqual(selectedFieldId, optionId), optionId, new CancellableObjectBlock()
					{
						public boolean invoke(Object item)
						{
							valueSelected(membersWidget, (String)item, notifyBlock);
							return true;
						}

					});
					list.add(listItem);
				}
				CPPopupManager.showList(button, button, list, CPPopupPosition.AUTO, null, null);
			}
		}
	}
	private void valueSelected(SPEvoOverviewMembersWidget widget, String dateFieldId, ExecutionBlock notifyBlock)
	{
		widget.setDateFieldId(dateFieldId);
		// The notify block is optional, so a selection without one just updates the widget
		// silently.
		if (notifyBlock != null)
		{
			notifyBlock.invoke();
		}
	}
	protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		super.updateUIWithDocProvider(widget, provider, dropDownView);
		String id = ((SPEvoOverviewMembersWidget)widget).getDateFieldId();
		EMDocumentField field = provider.resolveField(id);
		// A stored id that no longer resolves to a field clears the drop-down text by passing
		// null.
		if (field != null)
		{
			dropDownView.setTextAndStyle(field.resolveNameForFieldId(id));
		}
		else
		{
			dropDownView.setTextAndStyle(null);
		}
	}
	
}
