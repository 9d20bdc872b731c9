/*
 * Builds a small disabled info cell with a bold main label above a row holding a member-icon
 * picker and a member-name label. The constructor localizes the label key, replacing "%@" with a
 * formatted date when one is given. setMembers then fills the picker and, for exactly one member,
 * the name. The size getters derive from the labels and picker, and sizeChanged centres the
 * label-plus-picker block vertically and puts the name right of the picker.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;

public class RVCatalogDsInfoCell extends CPViewBase
{

	public RVCatalogDsInfoCell(String locKey
							  ,Object 		laDate
		                      ,ArrayList 	members
		                      ,boolean 		accessMode)                                                                                                                                                                                                                                                                                                                              
	{                                         
        super();
        
        // The cell is disabled from construction on, and nothing here enables it again.
        disable();
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());           
           
        //
        // person container
        //
        
        // member picker
        _membersInfo = new EMMemberPickerButton("", EMIcons.icons().getUserIcon(), CPTheme.buttonGuideStyleSmall);
		_membersInfo.setSupportsInteractionOpacity(false);
		_membersInfo.setDisableBackgroundHighlights(true);
		_membersInfo.noLabelsMode = true;                                                              
		// Unlike the header strip, this picker has zero icon edge padding, rests at disabled
		// opacity and shows the excess-count label.
		_membersInfo.setOverrideIconEdgePadding(0);
		_membersInfo.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
		_membersInfo.useIconOverlap = true;
		_membersInfo.hideExcessCountLabel = false;
		_membersInfo.compactMode = true;
		_membersInfo.setIsFocusable(false);
		_membersInfo.hideDropDownButton();
		// The picker starts hidden and only becomes visible in setMembers when the list is not
		// null.
		_membersInfo.setIsHidden(true);                  
		addView(_membersInfo);
                                                                    
        // member name  
        _memberLabel = new CPOverflowLabel();
        _memberLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _memberLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());        
        addView(_memberLabel);
        
        // label container
        
        // label (modification: / access by:  / author)                
        _mainLabel = new CPOverflowLabel();
        _mainLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _mainLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());
        addView(_mainLabel);	                
        
        // getDateText gives null for a null date or any type other than Calendar or CPDateTime,
        // and then the localized text is used without substitution.
        String dateString = getDateText(laDate);
        if (null == dateString)
        	_mainLabel.setText(NativeEMLocalizeUtil.localize(locKey));
        else
        	_mainLabel.setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(locKey), "%@", dateString));
        
        setMembers(members, accessMode);  
        
	}
	
/**
 * A null list leaves the picker hidden and the name label empty. Any non-null list, even an empty
 * one, shows the picker. Name text is set only for exactly one member; with two or more members
 * only the icons show.
 */
private void setMembers(ArrayList members, boolean accessMode)
	{
		if (null != members)
		{
            _membersInfo.setMembers(members);                     
            _membersInfo.setIsHidden(false);
                   
            // "by" label part                 
            if (members.size() == 1)
            {
            	EMMember member = (EMMember)members.get(0);
            	// The member is matched by identifier against the logged-in user's file. In access
            	// mode the text is the onlyYou string; otherwise it is the name, a space and the
            	// youBrackets string.
            	if (member.getIdentifier().equals(EMUserFileManager.getUserFile().getIdentifier()))
            	{
                	// The member is the logged-in user

                	 _memberLabel.setText(accessMode ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.onlyYou):  member.getName() +" "+NativeEMLocalizeUtil.localize(EMLocalizationKeys.youBrackets));
                }
                else
                {
                	_memberLabel.setText(member.getName());           
                }
            }
		}	
        
	}
	// date label value provider for various date types
	private static String getDateText(Object laDate)
	{
		// A Calendar is formatted by DateUtility with a false flag, a CPDateTime by its own simple
		// date string, and anything else stays null.
		String datetext = null;
		if (laDate != null)
		{
			if (laDate  instanceof Calendar)
			{
				datetext = DateUtility.getSimpleDateString((Calendar)laDate, false); 
			}
			else if (laDate instanceof CPDateTime)
			{
				datetext = ((CPDateTime)laDate).getSimpleDateString();
			}
		}
		return datetext;
	}

	public int getCalculatedHeight()
	{

		// The height is fixed at two small item-guide rows, one for the main label and one for the
		// picker row, whatever the content.
		return  ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleSmall).getHeight() * 2;
	}
                    
                       
	public int getCalculatedWidth()
	{                                  
         
		_mainLabel.calculateSizeToFit();                                                   
        int labelWidth = _mainLabel.getCalculatedWidth();
     
		_membersInfo.calculateSizeToFit();                                                                        
		int iWidth = _membersInfo.getCalculatedWidth();
                  
		int iconPadding = ThemeManager.theme().getPadding10();
		// Half the picker's horizontal inset is subtracted because sizeChanged shifts the picker
		// left by that same amount.
		int innerInset = _membersInfo.getHInset() / 2;
    
        int iconLabelPadding = ThemeManager.theme().getPadding5();
		_memberLabel.calculateSizeToFit();                                                   
        int membLabelWidth = _memberLabel.getCalculatedWidth();                  		
              
		// The wider of the label and the picker-plus-name row is taken, plus padding on both
		// sides. For example, label 120, icons 50, padding 5, name 70, inset 4 and padding 10 give
		// max(120, 121) + 20 = 141.
		return Math.max(labelWidth, iWidth  + iconLabelPadding + membLabelWidth - innerInset) + 2 * iconPadding;                

	}                                      
   
                                    
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int gap = ThemeManager.theme().getPadding10();

		// The label is wrapped to the full cell width, and its resulting height is used below.
		int labelHeight = _mainLabel.calculateSize(width);
		int labelWidth = _mainLabel.getCalculatedWidth();

		_membersInfo.calculateSizeToFit();                                                                        
		int iWidth = _membersInfo.getCalculatedWidth();
		int iHeight = _membersInfo.getCalculatedHeight();
		// - hInset/2 to layout the picker icons correctly
		int left1 = gap - _membersInfo.getHInset() / 2;

		int membHeight = _memberLabel.calculateSize(width);
		int membWidth = _memberLabel.getCalculatedWidth();                  		

		// The label plus the picker row is centred as one block. For example, with height 64,
		// label 16 and picker 24, top is 32 - 20 = 12, and the picker row starts at 28.
		int top = height/2 - (labelHeight + iHeight)/2;                                                 
		measureView(_mainLabel, gap, top, labelWidth, labelHeight, ThemeManager.theme().getRestOpacity());
		top += labelHeight;

		if (!_membersInfo.getIsHidden())
		{                                    
			
			// The name sits padding5 right of the picker, centred on the picker row, at disabled
			// opacity. Neither view is measured while the picker is hidden.
			measureView(_memberLabel, left1 + iWidth + ThemeManager.theme().getPadding5(), top + iHeight/2 - membHeight/2, membWidth, membHeight, ThemeManager.theme().getDisabledOpacity());                                 
			measureView(_membersInfo, left1, top, iWidth, iHeight);
		} 	
	}
                                          
   
    

    
    CPOverflowLabel _mainLabel;
    EMMemberPickerButton _membersInfo;
    CPOverflowLabel _memberLabel;           

}
