/*
 * Lets the user pick which members the widget includes, through a people picker seeded with the
 * current members and suggestions for the group. membersSelected compares sorted id lists and
 * stores nothing when the selection is unchanged. It stores an empty list when the selection
 * equals the group's own members. updateUIWithEditorProvider summarises the result as "any", a
 * single name, or a count.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewMembersWidgetIncludeFromDropDownItem extends EMOverviewWidgetSettingsDropDownItem
{

	public SPEvoOverviewMembersWidgetIncludeFromDropDownItem(String contextId) {
		super(contextId);
	}
	
	public String getDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.includedMembers);
	}

	public void dropdownButtonClicked(CPViewBase button, EMOverviewWidget widget, final EMOverviewWidgetEditorProvider editorProvider, final ExecutionBlock notifyBlock)
	{
		final SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		String groupId = editorProvider.getGroupId();
		String docTypeForGroup = EMManager.docTypeForDocId(this.getContextId(), groupId);
		// When the group's document is a user or org, suggestions are requested with a null group
		// id rather than that id.
		boolean docTypeIsUserOrOrg = DocumentLink.isUser(docTypeForGroup) || DocumentLink.isOrg(docTypeForGroup);
		String groupIdToSuggest = docTypeIsUserOrOrg ? null:groupId;
		
		EMPeoplePicker peoplePicker = new EMPeoplePicker(this.getContextId(), 
				membersWidget.resolveMembers(editorProvider.getGroupId()), 
				EMMemberManager.getListOfSuggestedMembers(groupIdToSuggest, true, true, false, null, true),
				true, true, true,
				true, false,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), new ListStringBlock()
				{
					public void invoke(ArrayList list, String arg)
					{
						membersSelected(list, membersWidget, editorProvider, notifyBlock);
					}
				});
		CPPopupManager.showContentPopup(button, button, peoplePicker, -1,-1, CPPopupPosition.BELOW, null, null);
	}
	/**
	 * Sorting through sortListAlpha makes the later list comparisons ignore the order in which
	 * members were picked.
	 */
	private ArrayList<String> sortMemberIds(ArrayList<String> listToCompare)
	{
		ArrayList<String> mutableArray = listToCompare;
		
		CPPropertySortConverter converter = new CPPropertySortConverter(null);
		mutableArray = NativeSortUtility.sortListAlpha(converter, mutableArray, false);
		return mutableArray;
	}
	/**
	 * Example: the picker returns [b, a] and the widget holds [a, b]. Both sort to [a, b], so
	 * nothing is stored and notify is not fired.
	 */
	private void membersSelected(ArrayList<Object> members, EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider, ExecutionBlock notifyBlock)
	{
		final SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		ArrayList<String> newMemberIds = getMemberIds(members);
		ArrayList<String> oldMemberNames = getMemberIds(membersWidget.resolveMembers(editorProvider.getGroupId()));
		if (ArrayUtility.compareListOfStrings(newMemberIds, oldMemberNames)==false)  
		{
			ArrayList<?> groupMembers = membersWidget.resolveGroupMembers(editorProvider.getGroupId());
			// Storing an empty list makes the widget fall back to the group's members instead of a
			// fixed copy.
			if (ArrayUtility.compareListOfStrings(newMemberIds, getMemberIds(groupMembers)))
			{
				// members is the same as group, remove members and base on group
				newMemberIds = new ArrayList<String>();
			}
			membersWidget.setMemberIds(newMemberIds);
			if (notifyBlock != null)
			{
				notifyBlock.invoke();
			}
		}
	}
	/**
	 * Every element must be an EMMember, since each one is cast to read its identifier. The ids
	 * come back sorted.
	 */
	private ArrayList<String> getMemberIds(ArrayList<?> mems)
	{
		ArrayList<String> nMembernames = new ArrayList<String>();
		for (int j = 0; j < mems.size(); j++) {
			nMembernames.add(((EMMember)mems.get(j)).getIdentifier() );
		}
		nMembernames = sortMemberIds(nMembernames);
		return nMembernames;
	}
	
	protected boolean getIsViewProviderADocumentProvider()
	{
		return false;
	}
	protected void updateUIWithEditorProvider(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider, EMOverviewWidgetEditorSettingsDropDownView dropDownView)
	{
		super.updateUIWithEditorProvider(widget, provider, dropDownView);
		SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		ArrayList<EMMember> members = membersWidget.resolveMembers(provider.getGroupId());
		// With no resolved members, the cell shows the localized "any" text with a drop-down
		// arrow.
		if (members == null || members.size() == 0)
		{
			String titleToUse = NativeEMLocalizeUtil.localize(EMLocalizationKeys.any);
			dropDownView.getDropDownCell().setNoDataWithCustomText(titleToUse);
			dropDownView.getDropDownCell().setDropDownIconAsDropDownArrow();
		}
		else
		{
			// One member shows that member's name. Several fill the count into the nMembers text,
			// so 3 members pass "3".
			if (members.size()==1)
			{
				EMMember member = members.get(0);
				dropDownView.setTextAndStyle(member.getName());
			}
			else
			{
				String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nMembers);
				dropDownView.setTextAndStyle(CPStringUtility.updateStringWithParams(title, Integer.toString(members.size())));
			}
		}
	}

}
