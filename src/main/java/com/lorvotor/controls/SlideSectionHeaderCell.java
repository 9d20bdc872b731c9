/*
 * Shows a non-interactive header row for a slide grid section, with a bold title on the left and a
 * count label on the right. The title reads the localized word for slides or pages, depending on
 * the constructor flag. setupHeader creates the count label, so it must run before setSlideCounter
 * or a layout pass uses that field. The layout overrides size each label to its text and centre it
 * vertically.
 */
package com.lorvotor.controls;

public class SlideSectionHeaderCell extends CPGridViewItemCell
{
	CPOverflowLabel _slidesCountLabel;
	boolean _usingSlides;

	public SlideSectionHeaderCell(String reuseIdentifier, boolean usingSlides)
	{
		super(CPTheme.itemGuideStyleSmall, reuseIdentifier);
		// The cell is disabled but skips the automatic disabled dimming; its dim look comes from
		// the rest opacity set next.
		this.disable();
		this.setIgnoreDisabledOpacity(true);
		this.setRestOpacity(ThemeManager.theme().getDisabledOpacity());
		this.setFont(ThemeManager.theme().getBoldFont());
		this.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
		this.setCornerRadius(0);
		this.setSupportsInteractionOpacity(false);
		
		_usingSlides = usingSlides;
	}
	
	/**
	 * Builds the views and creates the count label that setSlideCounter and layoutRightContentArea
	 * use.
	 */
	public void setupHeader()
	{
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(_usingSlides ? EMLocalizationKeys.slides : EMLocalizationKeys.pages));
		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		
		_slidesCountLabel = new CPOverflowLabel();
		_slidesCountLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_slidesCountLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.getContentContainer().addView(_slidesCountLabel);
	}
	
	public void setSlideCounter(String slideCounter)
	{
		this._slidesCountLabel.setText(slideCounter);
		
		// New text can change the label's size, so the container is told to lay out again.
		this.getContentContainer().triggerSizeChanged();
	}
	
	@Override
	protected int getIndentPadding() 
	{
		return ThemeManager.theme().getPadding5();
	}
	
	protected int getLeftEdgePadding()
	{
		return ThemeManager.theme().getPadding25();	
	}
	
	@Override
	protected int getRightEdgePadding()
	{
		return ThemeManager.theme().getPadding10();
	}
	
	protected void layoutRightContentArea(int contentIndex, int x, CPItemLayoutGuide referenceLayout)
	{
		super.layoutRightContentArea(contentIndex, x, referenceLayout);
		
		// The count label may use the width the title leaves, e.g. 300 - 80 = 220.
		_slidesCountLabel.calculateSize(this.getCurrentWidth() - this.getTextLabel().getCalculatedWidth());
		int availableFooterWidth = _slidesCountLabel.getCalculatedWidth();
		
		int labelHeight = _slidesCountLabel.getCalculatedHeight();
		
		// Centres the label vertically: with a cell height of 40 and a label height of 14, y = 20
		// - 7 = 13.
		this.getContentContainer().measureView(_slidesCountLabel, x, this.getCurrentHeight()/2 - labelHeight/2, availableFooterWidth, labelHeight, this.resolveOpacity(this.getRestOpacity(), true));
	}
	
	protected void layoutLeftContentArea(int contentIndex, int x, CPItemLayoutGuide referenceLayout)
	{
		super.layoutLeftContentArea(contentIndex, x, referenceLayout);
		
		// The title is measured against the full cell width.
		this.getTextLabel().calculateSize(this.getCurrentWidth());
		int availableFooterWidth = this.getTextLabel().getCalculatedWidth();
		
		int labelHeight = this.getTextLabel().getCalculatedHeight();
		
		this.getContentContainer().measureView(this.getTextLabel(), x, this.getCurrentHeight()/2 - labelHeight/2, availableFooterWidth, labelHeight, this.resolveOpacity(this.getRestOpacity(), true));
	}
	
	/**
	 * The cell has no centre area, only the left title and the right count.
	 */
	@Override
	public boolean getHasCenterContentArea()
	{
		return false;
	}
	
	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return true;
	}
	
	/**
	 * Together with disable(), this keeps the header from taking input.
	 */
	protected boolean handlesUIInteraction() 
	{
		return false;
	}
}
