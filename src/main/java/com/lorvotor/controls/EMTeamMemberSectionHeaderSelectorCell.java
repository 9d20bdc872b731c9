package com.lorvotor.controls;

/// <summary>
/// A control to group by sections in a team member list... subclasses of this control will make more sense
/// </summary>
public class EMTeamMemberSectionHeaderSelectorCell extends CPGridViewItemExpandableCell
{
	/**
	 * Subclasses use this to reach the count label, which is created and added to the content
	 * container in the constructor.
	 */
	protected CPLabel getCountLabel()
	{
		return _countLabel;
	}
	
	/// <summary>
	/// Intializes a new instance of the <see cref="EMTeamMemberSectionHeaderSelectorCell" /> class.
	/// </summary>
	/// <param name="line1">The first line.</param>
	/// <param name="line2">The second line.</param>
	public EMTeamMemberSectionHeaderSelectorCell(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
		
		this.setCornerRadius(0);
		this.setUseChevronIconForTreeType(true);
		this.setExpansionType(CPGridViewItemExpandableType.TREE);
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.autoExpandCollapseSection = true;
		
		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
		
		_countLabel = new CPLabel();
		_countLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.getContentContainer().addView(_countLabel);
	}
	public int numberOfChildren;
	
	CPLabel _countLabel;
	
	/**
	 Called when text label area changes
	 
	 @param x
	 @param y
	 @param width
	 @param height
	 */
	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) 
	{
		int max = this.getTextLabel().getCalculatedWidth();
		
		int padding = ThemeManager.theme().getPadding10();
		
		// A negative numberOfChildren clears the count. Zero or more shows the number. The field
		// defaults to 0, so a header whose count is never set shows "0".
		if(this.numberOfChildren < 0)
			_countLabel.setText(null);
		else
			_countLabel.setText(Integer.toString(this.numberOfChildren));
		
		_countLabel.calculateSizeToFit();
		
		// The count sits one padding to the right of the measured text and is centred vertically
		// in the given area.
		int labelWidth = _countLabel.getCalculatedWidth();
		int labelHeight = _countLabel.getCalculatedHeight();
		
		//centered
		this.getContentContainer().measureView(_countLabel, x + max + padding, y + (height - labelHeight) / 2, labelWidth, labelHeight, ThemeManager.theme().getDisabledOpacity());
		
		// The reported width covers text, gap and count. For example, text 120, padding 10 and
		// count 14 give 144.
		return max + padding + labelWidth;
    }

	/**
	 * this exists so subclasses can change
	 */
    @Override
    protected int getLeftContentPadding()
    {
    	return 0;
    }
}
