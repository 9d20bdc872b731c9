/*
 * A grid row for one certification level, holding an icon, a description text box, a member-picker
 * button for certifiers and an enable checkbox. Its state starts from OrgCertificationSettings for
 * the given certification id, and checkbox and description edits are written straight back to that
 * same settings object. Member picks are not stored here but handed to membersChangedBlock with
 * the certification id. Each kind of edit ends by invoking hasChangesBlock, so the owner can track
 * unsaved changes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogCertificationLevelCell extends CPGridViewItemIconCell
{
	/**
	 * Optional callback receiving the picked members and this row's certification id; when null, a
	 * pick only triggers notifyChanges.
	 */
	public ListStringBlock membersChangedBlock;	
	/**
	 * Holds the caller's list itself, not a copy; it seeds the picker and decides noLabelsMode.
	 */
	private ArrayList _currentMembers;//current value
	private String _certificationId;
	private String _teamId;
	private String _levelDescription;
	private boolean _levelEnabled;
	private OrgCertificationSettings _orgSettings;
	private boolean _readOnly;
	
	private EMMemberPickerButton _membersButton; 
	private CPGridViewItemTextBoxCell _textCell;
	/**
	 * Optional callback fired after any edit; may be null.
	 */
	public ExecutionBlock hasChangesBlock;
	private CPCheckBox _checkBox;
	
	public RVCatalogCertificationLevelCell(String pViewID, String pKey, String teamId, String certificationId, OrgCertificationSettings orgSettings,
	       ArrayList currentMembers, boolean readOnly)
	{
		super(pViewID, pKey);
		_certificationId = certificationId;
		_currentMembers = currentMembers;
		_teamId = teamId;
		_levelDescription = orgSettings.getCertificationLevelDescription(certificationId);
		_levelEnabled = orgSettings.isCertificationLevelEnabled(certificationId);
		_orgSettings = orgSettings;
		_readOnly = readOnly;
	
		setIcon(RVCertificationHelper.getCertificationLevelIcon(certificationId));
		
		// Read-only rows hint that there is no certifier instead of inviting a choice.
		String hintText = NativeEMLocalizeUtil.localize(readOnly ? 
				EMLocalizationKeys.certificationNoCertifier :
				EMLocalizationKeys.certificationChooseCertifiers);
		
		_membersButton = new EMMemberPickerButton(hintText, null, pViewID);		
		_membersButton.setMembers(_currentMembers);
		_membersButton.setRestOpacity(0.9);
		// noLabelsMode is on only when at least one member is present.
		_membersButton.noLabelsMode = _currentMembers.size() > 0;				
		
		_membersButton.compactMode = true;
		_membersButton.useIconOverlap = true;
		_membersButton.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
		
		_membersButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				membersButtonClicked();
			}			
		});

		addView(_membersButton);
		
		CPTheme theme = ThemeManager.theme();
		
		_textCell = new CPGridViewItemTextBoxCell(pViewID, pKey + "_textCell");	
		_textCell.setClipToBounds(true);
		_textCell.setOverrideHintTextOpacity(1.0);
		
		_textCell.getTextView().setTextColor(theme.getForegroundColor().getNative());
		_textCell.getTextView().setHintTextColor(theme.getHintTextColor().getNative());
		
		_textCell.getTextView().setFont(theme.getFontSizeBody(),theme.getRegularFont());
		
		// A null description shows as an empty string.
		_textCell.getTextView().setText(_levelDescription == null ? "" : _levelDescription);
		addView(_textCell);
		
		_checkBox = new CPCheckBox(pViewID,  new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean arg1)
			{
				checkBoxChanged(arg1);
			}			
		});
				
		_checkBox.setChecked(_levelEnabled ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
		addView(_checkBox);
			
		// Only editable rows listen for text changes, so a read-only row never writes a
		// description back to the settings.
		if (readOnly)
		{
			_textCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationLevelDisabled));			
			_membersButton.hideDropDownButton();
			_checkBox.disable();
		}
		else
		{
			_textCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationDescribeLevel));
			_textCell.registerTextChanged(new ExecutionBlock(){
				@Override
				public void invoke()
				{
					levelDescriptionChanged();
				}});
		}
		
		// A disabled level greys out the text and the members but leaves the checkbox active so
		// the level can be re-enabled; read-only rows had their checkbox disabled above.
		if (readOnly || !_levelEnabled)
		{
			_textCell.disable();
			_textCell.getTextView().disable();
			_membersButton.disable();
			setIconRestOpacity(ThemeManager.theme().getDisabledOpacity());			
		}
		
		setCursor(CPCursors.DEFAULT);
	}
	
	private void checkBoxChanged(boolean isChecked)
	{
		// Writes the new state into the shared settings before refreshing the controls, so the
		// hasChangesBlock fired from updateEnabled sees it.
		_levelEnabled = isChecked;		
		_orgSettings.setCertificationLevelEnabled(_certificationId, _levelEnabled);
		updateEnabled();
	}

	private static boolean isEmptyLevelDescription(String value)
	{
		return value == null || NativeStringUtility.trim(value).length() == 0;
	}
	
	private void levelDescriptionChanged()
	{
		// Stores the raw text, whitespace included, on every keystroke-level change.
		_levelDescription = _textCell.getTextView().getText();
		
		_orgSettings.setCertificationLevelDescription(_certificationId, _levelDescription);		
		
		notifyChanges();
	}
	
	private void membersButtonClicked()
	{
		// Offers the team's suggested members as candidates, starting from _currentMembers; the
		// chosen list reaches setCurrentMembers when the picker completes.
		ArrayList eligibleMembers = EMMemberManager.getListOfSuggestedMembers(_teamId, false, true, null, true);
		EMPeoplePicker peoplePicker = new EMPeoplePicker(_currentMembers, eligibleMembers, false, null, false, true,
				false, false, false,false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), new ListStringBlock()
		{
			@Override
			public void invoke(ArrayList arg1, String arg2)
			{
				setCurrentMembers(arg1);
			}			
		});
		
		peoplePicker.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationPeoplePickerHint));
				
		CPPopupManager.showContentPopup(_membersButton, _membersButton, peoplePicker,-1,-1, CPPopupPosition.BELOW, null, null);		
	}
	
	/**
	 * Leaves _currentMembers and the button untouched; the owner learns of the pick only through
	 * membersChangedBlock.
	 */
	private void setCurrentMembers(ArrayList selectedMembers)
	{		
		 if (membersChangedBlock != null)
		 {
			 membersChangedBlock.invoke(selectedMembers, _certificationId);
		 }
		 
		 notifyChanges();
	}
	
	private void notifyChanges()
	{		
		if (hasChangesBlock != null)
		{
			hasChangesBlock.invoke();
		}			
	}
	
	private void updateEnabled()
	{
		// Recomputed because the members list is shared with the owner and may have changed since
		// construction.
		_membersButton.noLabelsMode = _currentMembers.size() > 0;

		if (_levelEnabled)
		{
			_membersButton.enable();
			_textCell.enable();
			_textCell.getTextView().enable();
			setIconRestOpacity(1.0);			
		}
		else
		{
			_membersButton.disable();
			_textCell.disable();
			_textCell.getTextView().disable();
			setIconRestOpacity(ThemeManager.theme().getDisabledOpacity());			
		}
		
		notifyChanges();
		// A new layout pass is needed because layoutCenterContentArea reads _levelEnabled.
		triggerSizeChanged();
	}
	
	/**
	 * Places the members button at the right edge of the center area at its fitted size. The text
	 * box gets the remaining width after reserving the larger of densify(150) and the button
	 * width, plus padding on both sides. Example with densify(150) = 150 and padding3 = 8:
	 * innerContentWidth 500 and a 90-wide button reserve 150, leaving 500 - 150 - 16 = 334.
	 */
	@Override
	protected void layoutCenterContentArea(int refX, int innerContentWidth, int height, CPItemLayoutGuide layoutGuide)
	{		
		super.layoutCenterContentArea(refX, innerContentWidth, height, layoutGuide);
		
		_membersButton.calculateSizeToFit();

		int gap2 = ThemeManager.theme().getPadding3();
		int gap4 = ThemeManager.theme().getPadding5(); 
		int buttonWidth = _membersButton.getCalculatedWidth();
		int minButtonAreaWidth = Math.max(NativeUIUtility.utility().densify(150), buttonWidth);
		int centerAreaHeight = _membersButton.getCalculatedHeight();

		// Passed as the last measureView argument: 1.0 for an enabled level and 0.4 otherwise.
		double operation = _levelEnabled ? 1.0 : 0.4; 
				
		measureView(_membersButton, refX + innerContentWidth - buttonWidth, 0, buttonWidth, centerAreaHeight, operation);
		measureView(_textCell, refX + gap2, gap4, innerContentWidth - minButtonAreaWidth - (gap2 * 2), height - gap4 * 2, operation);		
	}	
	
	@Override
	protected void layoutRightContentArea(int refX, int innerContentWidth, CPItemLayoutGuide layoutGuide)
	{
		// The checkbox is laid out as the button in the right content area.
		super.layoutButton(_checkBox, 0, false, false, refX, innerContentWidth, layoutGuide);
	}
	
	@Override
	protected double getHoverOpacity()
	{
		// Hover and press feedback falls back to the disabled opacity unless the row is both
		// editable and enabled.
		return !_readOnly && _levelEnabled ? ThemeManager.theme().getHoverOpacity() : ThemeManager.theme().getDisabledOpacity();
	}
	
	@Override
	protected double getPressedOpacity()
	{
		return !_readOnly && _levelEnabled ? ThemeManager.theme().getPressedOpacity() : ThemeManager.theme().getDisabledOpacity();
	}
	
	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return true;
	}
	
	@Override
	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
}
