/*
 * Provides the base for the pill-shaped markers shown around row-layout items while an item is
 * moved with the mouse, plus a factory that picks the subclass for a location. The constructor
 * builds a shadowed accent view with one icon and lets subclasses adjust that icon through
 * updateIconView before it is added. Each mouse step goes through tryToLayout, which stores the
 * mouse position and item id and then calls the tryToLayoutAdorner hook; the base hook returns
 * NONE. Subclasses place the marker with layoutAndCheckIsOverAdornment, which unhides it, records
 * its square frame and reports whether the mouse is on it.
 */
package com.lorvotor.controls;

public abstract class CPRowLayoutItemAdornerView extends CPView
{
//region Create and Initialization
	
	public CPRowLayoutItemAdornerView(String contextId)
	{
		super(contextId);
		
		this.setBackgroundColor(this.getCurrentTheme().getAccentColor().getNative());
		
		// create the icon view and setup basics
		PathIconView iv = new PathIconView(this.getContextId());
		this._icon = iv;
		iv.outlineOnly = false;
        iv.setIconColor(this.getCurrentTheme().getAccentColor().getForeground().getNative());
        iv.setIcon(this.getIcon());
		// The subclass hook runs after the icon is set and before the view is added, so changes
		// such as the bottom adorner's rotation apply from the start.
		this.updateIconView(iv);
		this.addView(iv);
		
		this.getCurrentTheme().applyLevel3Shadow(this);
	}
	
	public static CPRowLayoutItemAdornerView createForDockType(String contextId, CPRowLayoutAdornerLocation location)
	{
		// Any location outside the six listed, including NONE, yields null, so callers must check
		// the result.
		if (location == CPRowLayoutAdornerLocation.OUTSIDE_LEFT) {
			return new CPRowLayoutItemOutsideLeftAdornerView(contextId);
		}
		else if (location == CPRowLayoutAdornerLocation.OUTSIDE_RIGHT) {
			return new CPRowLayoutItemOutsideRightAdornerView(contextId);
		}
		else if (location == CPRowLayoutAdornerLocation.INSIDE_LEFT) {
			return new CPRowLayoutItemInsideLeftAdornerView(contextId);
		}
		else if (location == CPRowLayoutAdornerLocation.INSIDE_RIGHT) {
			return new CPRowLayoutItemInsideRightAdornerView(contextId);
		}
		else if (location == CPRowLayoutAdornerLocation.TOP) {
			return new CPRowLayoutItemTopAdornerView(contextId);
		}
		else if (location == CPRowLayoutAdornerLocation.BOTTOM) {
			return new CPRowLayoutItemBottomAdornerView(contextId);
		}
		return null;
	}
	
	protected PathIcon getIcon()
	{
		return UIPathIcons.icons().getOverviewSideDockIcon();
	}
	
	protected int getAdornmentSize()
	{
		return this.getCurrentTheme().getSmallHitSize();
	}
	
	protected int getEdgePadding()
	{
		return this.getCurrentTheme().getPadding10();
	}
	
	String _itemId;
	PathIconView _icon;
	boolean _shouldAnimate;
	int _mouseX;
	int _mouseY;
	
	protected void updateIconView(PathIconView view) {
	}
	
	public void removeAdorner()
	{
		this.setIsHidden(true);
		// With the id cleared, getItemId returns null until the next tryToLayout call.
		this._itemId = null;
	}
	
	public String getItemId()
	{
		return this._itemId;
	}
	
	int _frameX;
	int _frameY;
	int _frameW;
	int _frameH;
	
	public int getFrameX()
	{
		return this._frameX;
	}
	
	public int getFrameY()
	{
		return this._frameY;
	}
	
	public int getFrameW()
	{
		return this._frameW;
	}
	
	public int getFrameH()
	{
		return this._frameH;
	}
	
	public boolean setShouldAnimate(boolean value)
	{
		return (this._shouldAnimate = value);
	}
	
	public boolean getShouldAnimate()
	{
		return this._shouldAnimate;
	}
	
	protected boolean layoutAndCheckIsOverAdornment(int x, int y)
	{
		boolean wasHidden = this.getIsHidden();
		this.setIsHidden(false);
		
		this._frameX = (x);
		this._frameY = (y);
		this._frameW = (this.getAdornmentSize());
		this._frameH = (this.getAdornmentSize());
		
		this._shouldAnimate = !CPStringUtility.areStringsEqual(this.getItemId(), this._itemId) || wasHidden;
		
		// Bounds are inclusive on both sides: with x = 100 and size 40, a mouse x of 140 is a hit
		// and 141 is not.
		if (this._mouseX >= x && this._mouseX <= x + this._frameW)
		{
			if (this._mouseY >= y && this._mouseY <= y + this._frameH)
			{
				return true;
			}
		}
		
		return false;
	}
	
	protected int calculateMiddleY(CPRowLayoutMappedItem item)
	{
		// Example: item y = 100, h = 60 and adornment size 40 give a middle of 130 and an adorner
		// top of 110, centring the square on the item.
		int itemMidY = item.getY() + (item.getH() / 2);
		int adornerTop = itemMidY - (this.getAdornmentSize() / 2);
		return adornerTop;
	}
	
	protected int calculateMiddleX(CPRowLayoutMappedItem item)
	{
		// Same centring as calculateMiddleY, along the horizontal axis.
		int itemMidX = item.getX() + (item.getW() / 2);
		int adornerLeft = itemMidX - (this.getAdornmentSize() / 2);
		return adornerLeft;
	}
	
	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		// A radius of half the height rounds the ends fully, so a square frame becomes a circle.
		this.setCornerRadius(newHeight / 2.0);
		
		// measure icon at center size 
		int iconSize = this.getCurrentTheme().getMediumIconSize();
		// Example: a 40 by 40 adorner with a 24 icon places the icon at 8, 8.
		int inset = (newHeight / 2) - (iconSize / 2);
		this.measureView(this._icon, (newWidth / 2) - (iconSize / 2), inset, iconSize, iconSize, 1.0);
	}
	
//endregion
	
//region Layout/Behaviors
	
	
	
	
	public abstract CPRowLayoutAdornerLocation getLocation();
	
	protected CPRowLayoutAdornerLocation tryToLayoutAdorner(CPRowLayoutInfo layoutInfo,
		CPRowLayoutInfo targetLayoutInfo,
		CPRowLayoutMappedRow row,
		CPRowLayoutMappedItem item,
		CPRowLayoutMappedItem targetItem,
		String itemId,
		CPRowLayoutAdornerLocation location,
		int maxDepth)
	{
		return CPRowLayoutAdornerLocation.NONE;
	}
	
	protected int getMouseX()
	{
		return this._mouseX;
	}
	
	protected int getMouseY()
	{
		return this._mouseY;
	}
	
	public CPRowLayoutAdornerLocation tryToLayout(CPRowLayoutInfo layoutInfo,
		CPRowLayoutInfo targetLayoutInfo,
			CPRowLayoutMappedRow row,
		CPRowLayoutMappedItem item,
		CPRowLayoutMappedItem targetItem,
		String identifier,
		CPRowLayoutAdornerLocation location,
		int maxDepth,
		int mouseX,
		int mouseY)
	{
		// Mouse position and item id must be stored before the hook runs, because the hit tests in
		// layoutAndCheckIsOverAdornment and in subclasses read them.
		this._mouseX = mouseX;
		this._mouseY = mouseY;
		this._itemId = item.getItemId();
		
		return this.tryToLayoutAdorner(layoutInfo, targetLayoutInfo, row, item, targetItem, identifier, location, maxDepth);
	}
	
//endregion
}
