/*
 * Grid cell drawn as a bordered, rounded card holding one centred accent button, labelled with the
 * create-workspace string. A click starts team creation through EMTeamConfigView.createTeam and
 * passes on the block given at construction.
 */
package com.lorvotor.controls;

public class EMCreateTeamCell extends CPGridViewCellBase
{
	StringBlock _teamCreatedBlock;

	CPIconLabelButton _button;


	public EMCreateTeamCell(String cellType, StringBlock teamCreated)
	{
		super(cellType);
		
		
		_teamCreatedBlock = teamCreated;
		
		
		this.setCornerRadius(this.getTheme().getItemCornerRadius());
		this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
		this.setBorderColor(this.getTheme().getDividerColor().getNative());
		
		_button = new CPIconLabelButton(this.getButtonSizingGuide(), CPIconButtonStyle.ACCENT);
		
		_button.setIcon(EMIcons.icons().getPlusIcon());
		
		_button.setText(EMTeamManager.manager().resolveStringForType(EMLocalizationKeys.createWorkspace, false));
		
		_button.addClickHandler(new PointExecutionBlock() 
			{ 
		    	public void invoke(int x, int y) 
		    	{
		    		buttonClicked();
				} 
			});
		
		this.addView(_button);
		
		this.setSupportsInteractionOpacity(true);
	}


	private void buttonClicked()
	{
		EMTeamConfigView.createTeam(_teamCreatedBlock);
	}


	/**
	 * Centres the button with integer halves: at width 301 and button width 100, x = 301 - 150 -
	 * 50 = 101, so the odd pixel of slack falls on the left.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		_button.calculateSizeToFit();
		
		int buttonWidth = _button.getCalculatedWidth();
		int buttonHeight = _button.getCalculatedHeight();
		
		this.measureView(_button, width - width / 2 - buttonWidth / 2, height / 2 - buttonHeight / 2, buttonWidth, buttonHeight, 1.0F);
	}


	private CPTheme getTheme()
	{
		return ThemeManager.theme();
	}


	protected boolean handlesUIInteraction()
	{
		return true;
	}


	/**
	 * Being protected, this can be overridden to change the sizing guide used for the button.
	 */
	protected String getButtonSizingGuide()
	{
		return CPTheme.buttonGuideStyleMedium;
	}
}
