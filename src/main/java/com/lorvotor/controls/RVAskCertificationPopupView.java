/*
 * Popup content that asks the user to pick a team member. The active item appears at the top as a
 * single picker cell, followed by a wrapped localized message and a grid listing the other items.
 * Each grid row is an EMTeamMemberCell whose callback closes the popup by its id and then passes
 * the chosen EMMember to the block given to the constructor. show builds the view and opens it;
 * sizeChanged and getCalculatedHeight stack the same theme sizes and limit the grid's height to
 * three rows.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVAskCertificationPopupView extends CPViewBase implements CPPopupViewDelegate
{
    /**
     * The constructor never assigns this. memberSelectedForChat closes whatever popup id it holds.
     */
    private String _popupId;
    public String setPopupId(String value)
    {
        _popupId = value;
        return value;
    }
    
    public String getPopupId()
    {
       return _popupId; 
    }
    
    
    private ObjectBlock _memberSelectedBlock;
    private CPLabel _messageLabel;
    private CPPopupListViewCellBase _pickerCell;
    private CPGridView _gridView;
    private CPGridViewDatasourceHelper _dsh;
    
    public RVAskCertificationPopupView(final CPPopupListItem activeItem, ArrayList otherItems, final ObjectBlock memberSelectedBlock)
    {
        CPGridViewColumnDefinition gridColumn;
        _memberSelectedBlock = memberSelectedBlock;
        
        // Literal backslash-n pairs in the localized text are turned into real line breaks before
        // wrapping.
        String localizedMessage = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.certificationAskForMessage), "\\n", "\n");
        
        _messageLabel = new CPLabel();
		_messageLabel.setText(localizedMessage);
		_messageLabel.setTextWrapping(true);
		_messageLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		
		this.addView(_messageLabel);
		
        // The active item creates its own cell. refreshIcon runs after setItem so the icon matches
        // that item.
        _pickerCell = activeItem.createNewCell("singlecell");
        _pickerCell.setItem(activeItem);
        _pickerCell.refreshIcon();
        this.addView(_pickerCell);
        
        _gridView = new CPGridView();
        // The grid has no header, and its row height follows the medium item guide, which the
        // height math below relies on.
        _gridView.headerHeight = 0;
        _gridView.rowHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        _gridView.setAlwaysBounceVertical(false);
        this.addView(_gridView);
        
        CreateNewCellBlock block = new CreateNewCellBlock()
        {

            @Override
            public CPGridViewCellBase invoke(String identifier)
            {
                return RVAskCertificationPopupView.this.createCell(identifier);
            }
        };
        gridColumn = new CPGridViewColumnDefinition(null, block);
        // A single column whose cells all come from createCell; otherItems becomes the row data.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(gridColumn);
		_dsh.setData(otherItems);
		
        _gridView.setDataSource(_dsh);
        
        this.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
    }
    
    
	public static void show(CPViewBase container, CPPopupListItem activeItem, ArrayList otherItems, final ObjectBlock memberSelectedBlock)
	{
		// Opens the popup anchored to the container itself, placed on its right side.
		CPPopupManager.showContentPopup(container, container, new RVAskCertificationPopupView(activeItem, otherItems, memberSelectedBlock), -1, -1, CPPopupPosition.RIGHT, null, null);
	}

	private void memberSelectedForChat(EMMember selectedMember)
	{
		// Closes the popup first, then reports the selected member.
		CPPopupManager.closePopup(getPopupId(), false);
		_memberSelectedBlock.invoke(selectedMember);
	}
	
	private CPGridViewCellBase createCell(String cellIdentifier)
	{
		EMTeamMemberCell cell;
		
		// Whether the app supports chat decides if the cell shows its chat action, and that
		// action's callback receives the member.
		boolean showChat = EMApplicationInfo.getAppInfo().getSupportsChat();
	
		cell = new EMTeamMemberCell(CPTheme.itemGuideStyleMedium, cellIdentifier, null, null, null, false, false, false, false, showChat, new ObjectBlock() 
			{
				public void invoke(Object sender)
				{
					RVAskCertificationPopupView.this.memberSelectedForChat((EMMember) sender);
				}
            });
            
		return cell;
	}
	
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int x;
		int y;
		
		int margin = ThemeManager.theme().getDisplayAreaPadding();
		int width2 = width - 2 * margin;
		
		int itemGuideHeight = ThemeManager.theme().getMediumHitSize();
		int spacing = ThemeManager.theme().getPadding10();
		
		x = 0;
		y = x;
		
		// The grid's height covers at most three rows plus spacing. Example: 5 items, rowHeight 40
		// and spacing 10 give 10 + 3*40 = 130.
		int gridHeight = spacing + Math.min(_dsh.getData().size(), 3) * _gridView.rowHeight;
		
		// The picker cell spans the full width at the top, while the label below is inset by the
		// margin on each side.
		this.measureView(_pickerCell, x, y, width, itemGuideHeight);
		
		y += itemGuideHeight + margin;
		// The label may use only the height left after the picker, margin, spacing and grid.
		_messageLabel.calculateSizeToFit(width2, height - y - spacing - gridHeight);
		this.measureView(_messageLabel, margin, y, _messageLabel.getCalculatedWidth(), _messageLabel.getCalculatedHeight());
		
		y += _messageLabel.getCalculatedHeight() + spacing;
		
		this.measureView(_gridView, x, y, width, gridHeight);
	}
	
	public int getCalculatedHeight()
	{
		int width2;
		
		int margin = ThemeManager.theme().getDisplayAreaPadding();
		int itemGuideHeight = ThemeManager.theme().getMediumHitSize();
		int spacing = ThemeManager.theme().getPadding10();
		
		int gridHeight = spacing + Math.min(_dsh.getData().size(), 3) * _gridView.rowHeight;
		
		width2 = this.getCalculatedWidth() - 2 * margin;
		_messageLabel.calculateSizeToFit(width2);
		
		// Mirrors the stacking in sizeChanged: picker height, margin, label height, spacing and
		// grid height, in that order.
		return margin + itemGuideHeight + _messageLabel.getCalculatedHeight() + spacing + gridHeight;
	}
	
	public int getCalculatedWidth()
	{
		// Fixed width of 330, scaled by densify.
		return NativeUIUtility.utility().densify(330);
	}
    
 
	/**
	 * Popup delegate callbacks with nothing to do at these stages.
	 */
	public void popupFinishedShowing() 
	{
	}
	
	public void popupClosing() 
	{
	}
	
	public void cleanupAfterPopupCloses() 
	{
	}

}
