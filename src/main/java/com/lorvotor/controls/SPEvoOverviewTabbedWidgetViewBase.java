/*
 * Base for overview widgets that show several tab views inside one CPTabbedView. The constructor
 * styles the tabbed view from the theme, calls the addTabs hook, where subclasses call addTab, and
 * listens for tab changes. Each change saves the chosen tab in the user state under this widget's
 * lookup id and logs an analytics event. dataSet hands the widget's data to every tab and then
 * restores the saved tab, while setPopupId, cleanup and unload fan out to all tabs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoOverviewTabbedWidgetViewBase extends SPEvoOverviewWidgetViewBase
{

	@Override
	protected boolean getSupportsGrid()
	{
		return false;
	}

	/**
	 * Tab titles are upper-cased by default.
	 */
	public SPEvoOverviewTabbedWidgetViewBase(String lookupId)
	{
		super(lookupId);

		setUseUpperCaseTabNames(true);

		setupTabs();
	}

	public SPEvoOverviewTabbedWidgetViewBase(String lookupId, boolean upperTabs)
	{
		super(lookupId);

		setUseUpperCaseTabNames(upperTabs);

		setupTabs();
	}

	/**
	 * Kept in the same order as the tabbed view's items, so an index from the tab handler maps
	 * straight to its view.
	 */
	ArrayList _tabViews;
	CPTabbedView _tabbedView;

	/**
	 * addTabs runs from the constructor, before subclass field initializers and constructor
	 * bodies, so overrides cannot rely on subclass fields being set.
	 */
	private void setupTabs()
	{
		_tabViews = new ArrayList();

		_tabbedView = new CPTabbedView();
		_tabbedView.setTabAdditionalPadding(0);

		_tabbedView.setTabSpacing(ThemeManager.theme().getPadding10());

		_tabbedView.setSeparatorSize(0);

		_tabbedView.setIgnoreSmallScreenFillHeader(true);

		_tabbedView.showSelectedTabLineAbove(true);

		_tabbedView.setBackgroundLineVisiblity(false);

		_tabbedView.setSelectedFont(ThemeManager.theme().getBoldFont());

		_tabbedView.setOpacities(ThemeManager.theme().getRestOpacity(), ThemeManager.theme().getDisabledOpacity());
		_tabbedView.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getBoldFont());

		_tabbedView.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());

		addTabs();

		_tabbedView.addTabNavigatedHandler(new IntBlock()
		{
			public void invoke(int newIndex)
			{
				selectedTabChanged(newIndex);
			}
		});

		getContentContainer().addView(_tabbedView);
	}

	/**
	 * If there is no user state, no saved tab name, or no tab whose lookup id matches it, the
	 * current selection is left unchanged.
	 */
	protected void ensureSelectedTab()
	{
		SPEvoOverviewUserState userState = getUserState();

		String selectedTabName = null;

		if(userState != null)
		{
			selectedTabName = userState.getSelectedTabForWidget(getLookupId());
		}

		if(selectedTabName != null)
		{
			for(int i = 0; i < _tabViews.size(); i++)
			{
				SPEvoOverviewWidgetTabView view = (SPEvoOverviewWidgetTabView) _tabViews.get(i);

				if(view.getLookupId().equals(selectedTabName))
				{
					_tabbedView.navigateToItem(i, false);

					break;
				}
			}
		}
	}

	/**
	 * The selection is stored under this widget's lookup id, so each widget remembers its own tab.
	 */
	protected void selectedTabChanged(int newIndex)
	{
		SPEvoOverviewWidgetTabView view = (SPEvoOverviewWidgetTabView) _tabViews.get(newIndex);

		SPEvoOverviewUserState userState = getUserState();

		if(userState != null)
		{
			userState.saveSelectedTabForWidget(getLookupId(), view.getLookupId());
		}

		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryOverviewTabs, EMGoogleAnalyticsConstants.actionSelected, view.getGoogleAnalyticsLabel());
	}

	public CPTabbedView getTabView()
	{
		return _tabbedView;
	}

	public void setPopupId(String popupId)
	{
		super.setPopupId(popupId);

		for(int i = 0; i < _tabViews.size(); i++)
		{
			SPEvoOverviewWidgetTabView view = (SPEvoOverviewWidgetTabView) _tabViews.get(i);

			view.setPopupId(popupId);
		}
	}

	/**
	 * _tabbedView is set only once setupTabs runs, so a call made before that colors the widget
	 * alone.
	 */
	public void setBackgroundColor(int backgroundColor)
	{
		super.setBackgroundColor(backgroundColor);

		if(_tabbedView != null)
		{
			_tabbedView.setBackgroundColor(backgroundColor);
		}
	}

	protected void addTabs()
	{

	}

	protected CPTabbedView getTabbedView()
	{
		return _tabbedView;
	}

	private boolean _useUpperCaseTabNames;

	private boolean setUseUpperCaseTabNames(boolean value)
	{
		_useUpperCaseTabNames = value;
		
		return value;
	}

	private boolean getUseUpperCaseTabNames()
	{
		return _useUpperCaseTabNames;
	}

	/**
	 * The tab item and _tabViews are appended together so that their indexes stay aligned.
	 */
	protected void addTab(SPEvoOverviewWidgetTabView view)
	{
		String title;

		if(getUseUpperCaseTabNames())
		{
			title = view.getTitle().toUpperCase();
		}
		else
		{
			title = view.getTitle();
		}

		_tabbedView.addItemWithIcon(view, title, view.getIcon());
		_tabViews.add(view);
	}

	protected void dataSet()
	{
		super.dataSet();

		for(int i = 0; i < _tabViews.size(); i++)
		{
			SPEvoOverviewWidgetTabView view = (SPEvoOverviewWidgetTabView) _tabViews.get(i);

			view.setData(this.getData());
		}

		ensureSelectedTab();
	}

	protected void cleanup()
	{
		super.cleanup();

		for(int i = 0; i < _tabViews.size(); i++)
		{
			SPEvoOverviewWidgetTabView view = (SPEvoOverviewWidgetTabView) _tabViews.get(i);

			view.onDetached();
		}
	}

	public void unload()
	{
		super.unload();

		for(int i = 0; i < _tabViews.size(); i++)
		{
			SPEvoOverviewWidgetTabView view = (SPEvoOverviewWidgetTabView) _tabViews.get(i);

			view.unload();
		}
	}

	/**
	 * The tab header indent is matched to the widget's side padding on each resize, then the
	 * tabbed view is measured over the whole content area.
	 */
	public void sizeChanged(int minX, int minY)
	{
		super.sizeChanged(minX, minY);

		_tabbedView.setTabHeaderIndent(this.getSidePadding());

		this.getContentContainer().measureView(_tabbedView, 0, 0, minX, minY, 1F);
	}

}
