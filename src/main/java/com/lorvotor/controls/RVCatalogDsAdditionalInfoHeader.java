/*
 * Builds an expandable "more info / less info" section header that, while collapsed, shows a
 * compact strip of member icons and the item's last-modified date at its right edge. The
 * constructor passes lowercase localized titles and the caller's listener to the base. It then
 * installs _expansionChangeListener, which toggles the two views and forwards each event to the
 * caller's listener. layoutRightContentArea positions the views only while the header is not
 * expanded.
 */
package com.lorvotor.controls;

public class RVCatalogDsAdditionalInfoHeader extends RVExpandableSectionHeaderCell
{

	public RVCatalogDsAdditionalInfoHeader(RVCatalogDatasourceCellData data, ObjectBoolBlock changeListener)
	{
		super(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moreInfo).toLowerCase(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.lessInfo).toLowerCase(), changeListener, "additionalInfo");
		
		_additionalExpansionChangeListener = changeListener;      
		 // A true flag hides the members strip and the date, and a false flag shows them again,
		 // matching layoutRightContentArea. In both cases the caller's listener then gets the same
		 // arguments.
		 _expansionChangeListener = new ObjectBoolBlock(){

			@Override
			public void invoke(Object object, boolean flag)
			{
				if (!flag)
				{
					_membersInfo.setIsHidden(false);
					_modifiedDate.setIsHidden(false);
				}
				else
				{
					_membersInfo.setIsHidden(true);
					_modifiedDate.setIsHidden(true);
				}
				
				_additionalExpansionChangeListener.invoke(object, flag);  
				                                                                                                             
			}};
			
		
		// The picker is set up as a compact, label-less display of overlapping icons with no
		// excess-count label, no dropdown and no focus.
		_membersInfo = new EMMemberPickerButton("", EMIcons.icons().getUserIcon(), CPTheme.buttonGuideStyleSmall);
		_membersInfo.setSupportsInteractionOpacity(false);
		_membersInfo.setDisableBackgroundHighlights(true);
		_membersInfo.noLabelsMode = true;
		_membersInfo.setIgnoreDisabledOpacity(true);
		_membersInfo.setRestOpacity(1.0);
		_membersInfo.useIconOverlap = true;
		_membersInfo.hideExcessCountLabel = true;
		_membersInfo.compactMode = true;
		_membersInfo.setIsFocusable(false);
		_membersInfo.hideDropDownButton();
		// The strip shows the catalog item's access members.
		_membersInfo.setMembers(RVDataCatalogHelper.getCatalogItemAccessMembersList(data.getCatalogDs()));      
		addView(_membersInfo);
		
		_modifiedDate = new CPOverflowLabel();
		_modifiedDate.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_modifiedDate.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		// With no last-modified date the label keeps no text but is still added, so layout
		// measures it at its empty size.
		if (data.getCatalogDs().getLastModifiedDate() != null)
		{
			_modifiedDate.setText((data.getCatalogDs().getLastModifiedDate()).getSimpleDateString());
		}     
		addView(_modifiedDate);      
	}
	
	   
	protected void layoutRightContentArea(int width, int x, CPItemLayoutGuide guide)
	{	                                
		if (!getIsExpanded())
		{
			_modifiedDate.calculateSizeToFit();                                                   
			int labelHeight = _modifiedDate.getCalculatedHeight();
			int labelWidth = _modifiedDate.getCalculatedWidth();

			_membersInfo.calculateSizeToFit();                                                                        
			int iWidth = _membersInfo.getCalculatedWidth();
			int iHeight = _membersInfo.getCalculatedHeight();

			int iconPadding = ThemeManager.theme().getPadding10();
			// The strip and date end one padding before x plus the button guide size. For example,
			// with x=500, guide 32, iWidth 60, labelWidth 80 and padding 10, iLeft is 382, the
			// date starts at 442 and ends at 522.
			int iLeft = x + guide.getButtonGuide().getSize() - iWidth - labelWidth - iconPadding;
			getContentContainer().measureView(_membersInfo, iLeft, (getCurrentHeight() - iHeight)/2, iWidth, iHeight);

			// The date follows the icons directly, centred vertically, at disabled opacity.
			getContentContainer().measureView(_modifiedDate, iLeft + iWidth, (getCurrentHeight() - labelHeight)/2, labelWidth, labelHeight, ThemeManager.theme().getDisabledOpacity());
		}                                                                                     
	}
	
	/**
	 * Always true, so the base always runs the right-content layout above.
	 */
	public boolean getHasRightContent()
	{	
		return true;
		
	}                                        
	
	public String getExpansionIndicatorSizingGuide()
	{
		return CPTheme.buttonGuideStyleTinyMouseOnly;
	}

	
	ObjectBoolBlock _additionalExpansionChangeListener;
     
	EMMemberPickerButton _membersInfo;      
	CPOverflowLabel _modifiedDate;
}
