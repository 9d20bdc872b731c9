/*
 * Provides a grid cell holding a single plus-icon link button that starts workspace creation. A
 * click passes the cell's data to EMWorkspaceConfigView.createWorkspace, and the identifier that
 * comes back is forwarded to the callback given to the constructor. Layout sizes the button to fit
 * and centres it vertically. It centres the button horizontally only when it has no text, then
 * shifts it by the outer spacing.
 */
package com.lorvotor.controls;

 public  class EMProjectPickerAddCell extends CPGridViewItemCellBase
{
	public EMProjectPickerAddCell(String itemStyle, String identifier, StringBlock projectCreatedCallback)
	{
		super(itemStyle, identifier);

		_projectCreatedCallback = projectCreatedCallback;
		
		setCornerRadius(0);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this.setCursor(CPCursors.DEFAULT);

		_button = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
		_button.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y)
			{
				buttonClicked();
			}
		});
		_button.setIcon(EMIcons.icons().getPlusIcon());
		_button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace));
		this.getContentContainer().addView(_button);
		
	}

	private void buttonClicked()
	{
		
		// The cell's data is cast to String, so any other data type throws ClassCastException
		// here.
		EMWorkspaceConfigView.createWorkspace((String)this.getData(), false, new StringBlock() {
			
			public void invoke(String destinationProjectIdentifier)
			{
				projectCreated(destinationProjectIdentifier);
				
			}
		});
		
	}
	
	private void projectCreated(String destinationProjectIdentifier)
	{
		// With a null callback, the created project identifier is silently dropped.
		if(_projectCreatedCallback != null)
			_projectCreatedCallback.invoke(destinationProjectIdentifier);
	}
	
	StringBlock _projectCreatedCallback;
	CPIconLabelButton _button;
	
	private int _OuterSpacing = 0;
	/**
	 * Like the other setters in this code, it returns the value just assigned.
	 */
	public int setOuterSpacing(int value){return _OuterSpacing=value;}
	public int getOuterSpacing(){return _OuterSpacing;}

	@Override
	protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
	
	@Override
	protected boolean getSupportsEdgePadding()
	{
		return false;
	}
	
	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}
	
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(x, width, height, layoutGuide);


		this._button.calculateSizeToFit();
		
		int bW = this._button.getCalculatedWidth();
		int bH = this._button.getCalculatedHeight();

		
		// With text, the button stays at the left of the area. Without text it is centred: x=0,
		// width=200 and bW=40 give x=80, and the outer spacing is then added in both cases.
		if(this._button.getHasText() == false)
			x = x + (width/2) - (bW/2);

		x += this.getOuterSpacing();

		// The width is clamped to the area so a long label never exceeds it. The vertical offset
		// centres the button: height 50 and bH 20 give y=15.
		this.getContentContainer().measureView(this._button, x , (height/2)- (bH/2), Math.min(bW, width), bH, 1);

	}
	
	
}
