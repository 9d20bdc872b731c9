package com.lorvotor.controls;

import java.util.ArrayList;

public class CPContentViewController extends ViewControllerBase
{
	/**
	 * Read only in viewDidLoad, so it must be set before the view loads. A later call replaces the
	 * earlier list.
	 */
	ArrayList _additionalButtons;

	/**
	 *	Adds a list of additional CPInteractionViews to the navigation bar to the right of the close button
	 */
	public void addNavBarButtons(ArrayList buttons)
	{
		this._additionalButtons = buttons;
	}

	CPViewBase _contentView;
	String _titleValue;
	PathIcon _titleIcon;
	boolean _hasNavBar;
	boolean _hasClose;

	public CPContentViewController(CPViewBase contentView, String title, PathIcon titleIcon, boolean hasNavBar)
	{
		this._contentView = contentView;
		this._titleValue = title;
		this._titleIcon = titleIcon;
		this._hasNavBar = hasNavBar;
		// The close button is on by default. setHasCloseButton only takes effect before
		// viewDidLoad.
		this._hasClose = true;
	}

	public void viewDidLoad()
	{
		super.viewDidLoad();

		this.setTitleIcon(this._titleIcon);
		this.setTitle(this._titleValue);

		this.getView().addView(this._contentView);

		// The button is added only for popup delegate content, because close needs its popup id.
		if (this._hasClose && this._contentView instanceof CPPopupViewDelegate)
		{
			this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, UIPathIcons.icons().getEMCloseIcon(), new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					CPContentViewController.this.close();
				}
			}));
		}

		if (this._additionalButtons != null)
		{
			// Added in list order after the close button. Each item is cast to CPInteractionView,
			// so other types throw ClassCastException.
			for (int i = 0; i < this._additionalButtons.size(); i++)
			{
				this.addRightBarButtonItem((CPInteractionView)this._additionalButtons.get(i));
			}
		}
	}

	public void setHasCloseButton(boolean value)
	{
		this._hasClose = value;
	}

	public void close()
	{
		// Assumes the content is a CPPopupViewDelegate; any other type throws ClassCastException.
		CPPopupManager.closePopup(((CPPopupViewDelegate)this._contentView).getPopupId(), true);
	}

	public CPViewBase getContentView()
	{
		return this._contentView;
	}

	protected EscapeKeyCloseMode getEscapeKeyMode()
	{
		// Content implementing CPKeyboardDelegate decides the escape key behavior and how closing
		// is requested.
		if (this._contentView instanceof CPKeyboardDelegate)
		{
			CPKeyboardDelegate delegate = (CPKeyboardDelegate)this._contentView;
			return delegate.getEscapeKeyModeAction();
		}
		else
		{
			return super.getEscapeKeyMode();
		}
	}

	protected void askToClose()
	{
		if (this._contentView instanceof CPKeyboardDelegate)
		{
			CPKeyboardDelegate delegate = (CPKeyboardDelegate)this._contentView;
			delegate.askToCloseAction();
		}
		else
		{
			super.askToClose();
		}
	}

	public boolean getHasNavBar()
	{
		return (this._hasNavBar);
	}

	public void layoutSubviews(int width, int height)
	{
		// The content always fills the whole controller area.
		super.layoutSubviews(width, height);

		// Let the view know how big it is
		this.getView().measureView(this._contentView, 0, 0, width, height);
	}

	/**
	 *	Allows view controllers to provide their own view for the navigation bar area at the top of the page
	 */
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}

	/**
	 *	Indicates whether the view controller provides an icon in the header
	 */
	protected boolean getHasTitleIcon()
	{
		return true;
	}
}
