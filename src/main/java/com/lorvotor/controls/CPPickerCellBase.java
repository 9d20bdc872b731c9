/*
 * A clickable, rounded grid cell that draws a themed border only while selected. It holds one
 * inset container view for subclass content. sizeChanged insets that container by the theme
 * padding on every side and passes the inner size to layoutContentInContainer, which subclasses
 * override to place their children.
 */
package com.lorvotor.controls;

public class CPPickerCellBase extends CPGridViewCellBase
{
	public CPPickerCellBase(String contextId, String reuseIdentifier)
	{
		super(contextId, reuseIdentifier);
		
		this.setPreferredCursor(CPCursors.CLICKABLE);
		
		this.setSupportsInteractionOpacity(true);

		this.setCornerRadius( this.getCurrentTheme().getModalCornerRadius());
		
		this.setBorderColor( this.getCurrentTheme().getForegroundColor().getNative() );
	
		_container = new CPView( getContextId() );
		this.addView( _container );
		_container.setCornerRadius( this.getCurrentTheme().getAdornerCornerRadius() );
	}


	CPView _container;
	
	@Override
	public void onSelected() 
	{
		super.onSelected();
		
		this.setBorderWidth( this.getCurrentTheme().getBorderWidth2() );
	}


	@Override
	public void onUnselected() 
	{
		super.onUnselected();
		
		this.setBorderWidth(0);
	}

	protected CPView getContainer()
	{
		return _container;
	}

	@Override
	public void sizeChanged(int width, int height) 
	{
		super.sizeChanged(width, height);
		
		int pd = this.getCurrentTheme().getPadding5();
		int dpd = 2 * pd;
		
		// Padding comes off both edges. With a padding of 5, a 60x40 cell gets a 50x30 container
		// at offset (5,5).
		width -= dpd;
		height -= dpd;
		
		// measure
		measureView( _container, pd, pd, width, height, 1.0 );
		
		// layout children, if any
		layoutContentInContainer(width, height);
	}

	protected void layoutContentInContainer(int width, int height)
	{
		
	}


	protected boolean getSupportsHighlightBackgroundView() 
	{
		return true;
	}
}
