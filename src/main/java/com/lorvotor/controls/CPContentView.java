/*
 * Wraps one content view and an optional header in a clipping container child, with the header on
 * top and the content below. Popup sizing, position and lifecycle calls are forwarded to the
 * content view when it implements the matching interface. The container is created lazily by
 * ensureContentContainer the first time any method needs it, and both header and content are
 * children of that container. _contentSupportsPopupDelegate is set when content is added and
 * guards every lifecycle cast. placeholderHeight keeps the last reported container height so an
 * empty view still has a height.
 */
package com.lorvotor.controls;

public class CPContentView extends CPView implements CPContentPopupDynamicSizingViewDelegate, CPPopupViewDelegate
{
	/**
	 * Pushes the flag to the container if it already exists. A container created later copies the
	 * flag in ensureContentContainer, so the order of calls does not matter. Returns the value
	 * passed in.
	 */
	public boolean setShouldSteaFocusFromTextEditors(boolean shouldSteaFocusFromTextEditors)
	{
		if (this._containerView != null)
		{
			this._containerView.setShouldSteaFocusFromTextEditors(shouldSteaFocusFromTextEditors);
		}
		
		super.setShouldSteaFocusFromTextEditors(shouldSteaFocusFromTextEditors);
		return shouldSteaFocusFromTextEditors;
	}

	public boolean getShouldSteaFocusFromTextEditors()
	{
		return super.getShouldSteaFocusFromTextEditors();
	}

	CPView _containerView;

	/**
	 * Repeated calls do nothing once the container exists. The first call creates a clipping view
	 * and adds it as this view's only direct child.
	 */
	public void ensureContentContainer()
	{
		if (this._containerView == null)
		{
			this._containerView = new CPView();
			this._containerView.setClipToBounds(true);
			this._containerView.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
			this.addView(this._containerView);
		}
	}

	protected CPView getContentContainer()
	{
		this.ensureContentContainer();
		return this._containerView;
	}

	CPViewBase _contentView;

	/**
	 * removeContent runs first, so the container holds at most one content view at a time. The
	 * delegate flag is recomputed for the new view.
	 */
	public void addContentView(CPViewBase view)
	{
		this.removeContent();

		this._contentView = view;
		this.getContentContainer().addView(this._contentView);
		if (this._contentView instanceof CPPopupViewDelegate)
		{
			this._contentSupportsPopupDelegate = true;
		}
	}

	/**
	 * The flag is cleared here too, so later lifecycle calls never cast a removed view.
	 */
	public void removeContent()
	{
		if (this._contentView != null)
		{
			this.getContentContainer().removeView(this._contentView);
			this._contentView = null;
			this._contentSupportsPopupDelegate = false;
		}
	}

	CPViewBase _headerView;

	/**
	 * Same replace-first rule as content: a previous header is removed before the new one is
	 * added.
	 */
	public void addHeaderView(CPViewBase view)
	{
		this.removeHeader();

		this._headerView = view;
		this.getContentContainer().addView(view);
	}

	public void removeHeader()
	{
		if (this._headerView != null)
		{
			this.getContentContainer().removeView(this._headerView);
			this._headerView = null;
		}
	}

	public void setCornerRadius(double value)
	{
		this.ensureContentContainer();
		this._containerView.setCornerRadius(value);
	}

	public void setContainerBackgroundColor(int value)
	{
		this.ensureContentContainer();
		this._containerView.setBackgroundColor(value);
	}

	/**
	 * The container fills the whole view. A visible header is sized to fit and placed at the top,
	 * and the content gets the rest, e.g. height 400 with a 50 header puts the content at y 50
	 * with height 350. A hidden header is not measured, so the content starts at 0 with the full
	 * height.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this.ensureContentContainer();
		
		this.measureView(this._containerView, 0, 0, width, height, 1.0);

		int headerHeight = 0;
		if (this._headerView != null && !this._headerView.getIsHidden())
		{
			this._headerView.calculateSizeToFit();
			headerHeight = this._headerView.getCalculatedHeight();

			this.getContentContainer().measureView(this._headerView, 0, 0, width, headerHeight, 1.0);

			height -= headerHeight;
		}

		if (this._contentView != null)
		{
			this._containerView.measureView(this._contentView, 0, headerHeight, width, height, 1.0);
		}
	}

	int placeholderHeight;
	
	/**
	 * Adds the heights of the visible header and content, sizing each to fit first, e.g. 40 + 200
	 * = 240. If both are absent or hidden, or their sum is 0, this returns placeholderHeight,
	 * which stays 0 until contentPopupContainerSizeChanged sets it.
	 */
	public int getCalculatedHeight()
	{
		int height = 0;

		if (this._headerView != null && !this._headerView.getIsHidden())
		{
			this._headerView.calculateSizeToFit();

			height += this._headerView.getCalculatedHeight();
		}

		if (this._contentView != null && !this._contentView.getIsHidden())
		{
			this._contentView.calculateSizeToFit();

			height += this._contentView.getCalculatedHeight();
		}
		
		if (height == 0)
		{
			return this.placeholderHeight;
		}

		return height;
	}

	/**
	 * Only the content's width counts; the header is ignored. Returns 0 when there is no content
	 * or it is hidden.
	 */
	public int getCalculatedWidth()
	{
		int width = 0;

		if (this._contentView != null && !this._contentView.getIsHidden())
		{
			this._contentView.calculateSizeToFit();

			width += this._contentView.getCalculatedWidth();
		}

		return width;
	}

	public CPPopupPosition getForcedPopupPosition()
	{
		if (this._contentView instanceof CPContentPopupDynamicSizingViewDelegate)
		{
			return ((CPContentPopupDynamicSizingViewDelegate)this._contentView).getForcedPopupPosition();
		}
		else
		{
			// NONE is returned when the content cannot choose a position.
			return CPPopupPosition.NONE;
		}
	}

	// Assume not for dynamic sizing popups
	public boolean canContentPopupBeFullScreen()
	{
		if (this._contentView instanceof CPContentPopupDynamicSizingViewDelegate)
		{
			((CPContentPopupDynamicSizingViewDelegate)this._contentView).canContentPopupBeFullScreen();
		}
		
		return false;
	}
	
	/**
	 * Stores the height before forwarding it, so getCalculatedHeight on an empty view reports the
	 * container's height.
	 */
	public void contentPopupContainerSizeChanged(int width, int height)
	{
		placeholderHeight = height;
		if (this._contentView instanceof CPContentPopupDynamicSizingViewDelegate)
		{
			CPContentPopupDynamicSizingViewDelegate contentDelegate = (CPContentPopupDynamicSizingViewDelegate)this._contentView;
			contentDelegate.contentPopupContainerSizeChanged(width, height);
		}
	}

	/**
	 * True only while the current content implements CPPopupViewDelegate; this lets the forwarding
	 * methods below cast without checking again.
	 */
	boolean _contentSupportsPopupDelegate;

	/**
	 * If the content does not support the delegate, the id is dropped and getPopupId returns null.
	 */
	public String setPopupId(String popupId)
	{
		if (this._contentSupportsPopupDelegate)
		{
			((CPPopupViewDelegate)this._contentView).setPopupId(popupId);
		}
		return popupId;
	}

	public String getPopupId()
	{
		if (this._contentSupportsPopupDelegate)
		{
			return ((CPPopupViewDelegate)this._contentView).getPopupId();
		}
		
		return null;
	}

	/**
	 * This and the two lifecycle methods below do nothing unless the content supports the
	 * delegate.
	 */
	public void popupFinishedShowing()
	{
		if (this._contentSupportsPopupDelegate)
		{
			((CPPopupViewDelegate)this._contentView).popupFinishedShowing();
		}
	}

	public void popupClosing()
	{
		if (this._contentSupportsPopupDelegate)
		{
			((CPPopupViewDelegate)this._contentView).popupClosing();
		}
	}

	public void cleanupAfterPopupCloses()
	{
		if (this._contentSupportsPopupDelegate)
		{
			((CPPopupViewDelegate)this._contentView).cleanupAfterPopupCloses();
		}
	}
}
