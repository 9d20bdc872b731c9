/*
 * Provides a "who" row whose right-side member picker button chooses the member a time log is
 * recorded for, reporting the chosen member's identifier through the picked block. Clicking the
 * button opens a people picker seeded with the current member list and suggested members; the
 * result goes through assignedToPicked, which updates the button and notifies the owner.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTimeTrackingWhoCell extends CPGridViewItemCell
{
	ArrayList _members;
	StringBlock _memberPickedBlock;
	EMMemberPickerButton _button;
	
	public EMTimeTrackingWhoCell(String contextID, String styleName, StringBlock memberPickedBlock)
	{
		super(contextID, styleName, "duration");
		_memberPickedBlock = memberPickedBlock;
		setCornerRadius(0);
		getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.who));
		_button = new EMMemberPickerButton(getContextId(), null, null, getSizingGuide().getButtonStyleName());
		_button.setIconOnlyLeftEdgePadding(NativeUIUtility.utility().densify(9));
		_button.setShowNoneWhenEmpty(true);
		_button.addSelfReferenceClickHandler(new ObjectBlock()
		{
			@Override
			public void invoke(Object arg)
			{
				assignButtonClicked((EMMemberPickerButton)arg);
			}
		});
		getContentContainer().addView(_button);
		
	}
	
	public void setMember(EMMember member)
	{
		// The list is rebuilt each time so the button and the picker always see exactly this one
		// member.
		_members = new ArrayList();
		_members.add(member);
		_button.setMembers(_members);
	}
	
	protected void assignButtonClicked(EMMemberPickerButton b)
	{
		// The flags passed here and to EMPeoplePicker are forwarded unchanged; the picker is
		// anchored to the clicked button.
		ArrayList suggestedMembers = EMMemberManager.getListOfSuggestedMembers(getContextId(), null, true, true, null, true);
		
		CPPopupManager.showContentPopup(b, b, new EMPeoplePicker(getContextId(), _members, suggestedMembers, true, false, true, false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.select), new ListStringBlock()
		{
			@Override
			public void invoke(ArrayList arg0, String arg1)
			{
				assignedToPicked(arg0);
			}
		}), -1, -1, CPPopupPosition.AUTO, null, null);
	}
	
	protected void assignedToPicked(ArrayList members)
	{
		// An empty or null selection falls back to the current user, so the owner always receives
		// an identifier.
		if (members == null || members.size() == 0)
		{
			members = new ArrayList();
			members.add(EMMemberManager.myself(getContextId()));
		}
		_members = members;
		_button.setMembers(members);
		triggerSizeChanged();
		// Only the first picked member's identifier is reported, even when several were chosen.
		_memberPickedBlock.invoke(((EMMember)members.get(0)).getIdentifier());
	}
	
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height)
	{
		_button.calculateSizeToFit();
		int buttonWidth = _button.getCalculatedWidth();
		int buttonHeight = _button.getCalculatedHeight();
		int extraPadding = getCurrentTheme().getPadding10();
		// The button sits padding5 in from the right edge while the text loses the button width
		// plus padding10; e.g. width 300, button 80, padding 5 and 10 put the button at x + 215
		// and leave 210 for the text.
		getContentContainer().measureView(_button, x + width - (buttonWidth + getCurrentTheme().getPadding5()), y + height / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1);
		return super.textLabelAreaChanged(x, y, width - (buttonWidth + extraPadding), height);
	}
}
