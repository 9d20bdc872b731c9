/*
 * Base for app view controllers that can stack two message toolbars, maintenance and open-native,
 * above the app content. Each toolbar has a hidden flag. Hiding sets the flag, animates a relayout
 * that slides the toolbar above its slot, and removes the toolbar when the animation ends.
 * layoutSubviews places visible toolbars from the top down below the top inset and hands the
 * remaining area to layoutApp, which subclasses override. addChildView keeps the toolbars in front
 * of added content.
 */
package com.lorvotor.controls;

public abstract class EMAppViewControllerBase extends ViewControllerBase
{
	public EMAppViewControllerBase() { }

	public EMAppViewControllerBase(String contextId) { super(contextId); }

	EMAppUpcomingMaintenanceToolbar _maintenanceToolbar;
	EMAppMessageToolbarBase _openNativeToolbar;

	boolean _maintenanceToolbarIsHidden;
	boolean _openNativeToolbarIsHidden;

	public void showMaintenanceToolbar(CPDateTime start, CPDateTime end)
	{
		// Only one maintenance toolbar exists at a time; later calls with new times keep the
		// existing one and only relayout.
		if (this._maintenanceToolbar == null)
		{
			this._maintenanceToolbarIsHidden = false;
			this._maintenanceToolbar = new EMAppUpcomingMaintenanceToolbar(start, end, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					// Closing from the toolbar takes the animated path in hideToobar, unlike
					// hideMaintenanceToolbar, which removes it at once.
					EMAppViewControllerBase.this.hideToobar(EMAppViewControllerBase.this._maintenanceToolbar);
				}
			});
			this.getView().addView(this._maintenanceToolbar);
		}

		this.triggerLayout();
	}

	public void hideMaintenanceToolbar()
	{
		// When no toolbar was ever shown the flag is false and removeToolbar gets null, which it
		// ignores.
		if (!this._maintenanceToolbarIsHidden)
		{
			this._maintenanceToolbarIsHidden = true;
			this.removeToolbar(this._maintenanceToolbar);
			this.triggerLayout();
		}
	}

	private boolean getMaintenanceToolbarVisible()
	{
		return this._maintenanceToolbar != null && !this._maintenanceToolbarIsHidden;
	}

	private boolean getOpenNativeToolbarVisible()
	{
		return this._openNativeToolbar != null && !this._openNativeToolbarIsHidden;
	}

	private void hideToobar(final EMAppMessageToolbarBase toolbar)
	{
		if (toolbar == this._openNativeToolbar)
		{
			this._openNativeToolbarIsHidden = true;
		}
		else if (toolbar == this._maintenanceToolbar)
		{
			this._maintenanceToolbarIsHidden = true;
			EMServerMaintenanceInfo.setDismissedServerMaintenanceToolbar();
		}

		this.getView().animate(
				ThemeManager.theme().getAnimationDuration(),
				new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMAppViewControllerBase.this.triggerLayout();
					}
				},
				new ExecutionBoolBlock()
				{
					@Override
					public void invoke(boolean finished)
					{
						// The toolbar stays in the view during the animation so it can slide out,
						// and is removed in the completion block whatever the finished value.
						EMAppViewControllerBase.this.removeToolbar(toolbar);
					}
				});
	}

	private void removeToolbar(EMAppMessageToolbarBase toolbar)
	{
		if (this._openNativeToolbar != null && toolbar == this._openNativeToolbar)
		{
			this.getView().removeView(this._openNativeToolbar);
			this._openNativeToolbar = null;
		}
		else if (this._maintenanceToolbar != null && toolbar == this._maintenanceToolbar)
		{
			this.getView().removeView(this._maintenanceToolbar);
			this._maintenanceToolbar = null;
		}
	}

	public boolean getHasVisibleToolbar()
	{
		return this.getMaintenanceToolbarVisible() || this.getOpenNativeToolbarVisible();
	}

	public void addChildView(CPViewBase view)
	{
		this.getView().addView(view);

		if (this._maintenanceToolbar != null)
		{
			this._maintenanceToolbar.bringToFront();
		}

		if (this._openNativeToolbar != null)
		{
			this._openNativeToolbar.bringToFront();
		}
	}

	@Override
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);

		// The top inset is reserved only while some toolbar is visible; with an inset of 20 and a
		// visible 40-high maintenance toolbar, the toolbar sits at y 20 and the app gets y 60 and
		// a height reduced by 60.
		int y = this.getHasVisibleToolbar() ? this.getTopInset() : 0;
		height -= y;

		if (this._maintenanceToolbar != null)
		{
			int toolbarHeight = this._maintenanceToolbar.getHeightForWidth(width);
			if (this._maintenanceToolbarIsHidden)
			{
				// A hidden toolbar is placed just above the current y, off its slot, so the
				// animated layout slides it up out of view.
				this.getView().measureView(this._maintenanceToolbar, 0, y - toolbarHeight, width, toolbarHeight);
			}
			else
			{
				this.getView().measureView(this._maintenanceToolbar, 0, y, width, toolbarHeight);
				y += toolbarHeight;
				height -= toolbarHeight;
			}
		}

		if (this._openNativeToolbar != null)
		{
			int toolbarHeight = this._openNativeToolbar.getHeightForWidth(width);
			if (this._openNativeToolbarIsHidden)
			{
				this.getView().measureView(this._openNativeToolbar, 0, y - toolbarHeight, width, toolbarHeight);
			}
			else
			{
				this.getView().measureView(this._openNativeToolbar, 0, y, width, toolbarHeight);
				y += toolbarHeight;
				height -= toolbarHeight;
			}
		}

		this.layoutApp(0, y, width, height);
	}

	protected void layoutApp(int x, int y, int width, int height)
	{
	}
}
