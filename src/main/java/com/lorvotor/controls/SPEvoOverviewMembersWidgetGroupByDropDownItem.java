/*
 * Lists the fields the provider offers for grouping, leaving out members, date and date range
 * types, and stores the pick as the widget's group by field id. Each field builds its own popup
 * item with the current selection and a callback that runs valueSelected, which sets the id and
 * fires the notify block. updateUIWithDocProvider shows the stored field's name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoOverviewMembersWidgetGroupByDropDownItem extends SPEvoOverviewMembersWidgetDropDownItemBase
{

	public SPEvoOverviewMembersWidgetGroupByDropDownItem(String contextId) {
		super(contextId);
	}

	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groupBy);
	}
	@Override
	protected void handleClick(CPViewBase button, EMOverviewWidget widget, EMLinkedDocumentProvider provider, final ExecutionBlock notifyBlock)
	{
		// field types that are not offered as group by options
		HashMap<String, String> t = new HashMap<String, String>();
		t.put(EMDocumentField.fieldTypeMembers, "");
		t.put(EMDocumentField.fieldTypeDate, "");
		t.put(EMDocumentField.fieldTypeDateRange, "");
		final SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		String selectedFieldId = membersWidget.getGroupByFieldId();
		ArrayList<String> optionsIds = provider.getGroupByOptions();
		ArrayList<CPPopupListItem> list = new ArrayList<CPPopupListItem>();
		
		for (int index=0; index<optionsIds.size(); index++)
		{
			String optionId = optionsIds.get(index);
			EMDocumentField field = provider.resolveField(optionId);
			// Option ids that resolve to no field are skipped as well as excluded types.
			if (field != null && !NativeDictionaryUtility.containsKey(t,field.getFieldType()))
			{
				StringBlock groupBy = new StringBlock()
				{
					public void invoke(String arg)
					{
						valueSelected(membersWidget, arg, notifyBlock);
					}
				};
				// The current selection is passed so the field's item can reflect it, and the
				// callback receives the chosen field id.
				list.add(field.createPopupItemForField(optionId, selectedFieldId, groupBy));
			}
			
		}
		
		CPPopupManager.showList(button, button, list, CPPopupPosition.AUTO, null, null);
	}
	private void valueSelected(SPEvoOverviewMembersWidget widget, String fieldId, ExecutionBlock notifyBlock)
	{
		// After this change, the editor provider's settingsItemNeedUpdated check can add or remove
		// the date settings items.
		widget.setGroupByFieldId(fieldId);
		if (notifyBlock != null)
		{
			notifyBlock.invoke();
		}
	}
	protected void updateUIWithDocProvider(EMOverviewWidget widget, EMLinkedDocumentProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		super.updateUIWithDocProvider(widget, provider, dropDownView);
		String id = ((SPEvoOverviewMembersWidget)widget).getGroupByFieldId();
		// An unresolved stored id clears the text by passing null.
		EMDocumentField field = provider.resolveField(id);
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
