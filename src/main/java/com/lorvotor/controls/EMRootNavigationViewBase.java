/*
 * Builds and lays out an application root screen: a toolbar, a horizontal tab bar header, a
 * secondary ("level 3") sidebar, a display area topped by a nav bar, an optional footer and an
 * optional search panel. navigateTo resolves the root of a path through the abstract
 * resolveNavigationItem, derives mode flags from the selected tab and view item, and forwards the
 * path to each child through navigate. Every size change runs layoutContent, which picks the
 * small-screen or large-screen pass; each pass reads those flags and hands the remaining space
 * from one region to the next. The sidebar is either inline, with its expanded state kept in
 * CPMemoryStateManager, or a popover whose open state lives in a field. Search opening, search
 * closing and sidebar toggles each change state first and then animate a relayout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Subclasses must supply createToolbar and resolveNavigationItem. The protected
 * getSupports.../layout... methods let a subclass change island styling and add left, right or
 * sidebar areas while keeping the base layout order.
 */
public abstract class EMRootNavigationViewBase extends CPViewBase 
{
	/**
	 * Child views are added in a fixed order: backgrounds, the inline sidebar container, the
	 * display area, the intercept shade, the popover sidebar, the toolbar and the tab header. The
	 * overridable getSupportsIslands, addAdditonalViewsFirst and createToolbar are called here, so
	 * a subclass's versions run before the subclass's own field initializers.
	 */
	public EMRootNavigationViewBase(CPNavigatorManager navigator)
	{
		// Search starts closed; layout and toggleLevel3Expansion read this flag before any search
		// panel exists.
		_searchIsHidden = true;
		_navigator = navigator;
		
		setBackgroundColor(ThemeManager.theme().getToolbarColorSet().getNative());
		
		_mainBackgroundView = new CPViewBase();
		_mainBackgroundView.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
		addView(_mainBackgroundView);
		// Subclass views added by this hook sit right after the main background and before every
		// other child.
		addAdditonalViewsFirst();
		
		_mainBackgroundArea = new CPViewBase();
		_mainBackgroundArea.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
		addView(_mainBackgroundArea);
		
		_level3InlineModeContainer = new CPContentView();
		if(getSupportsIslands())
		{
			_level3InlineModeContainer.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
			_level3InlineModeContainer.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
		}
		// The sidebar and the nav bar both get a callback whose boolean reaches
		// toggleLevel3Expansion as isExpansionButton.
		_level3Nav = new EMAppSideBar(_navigator, new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean animated) 
			{
				toggleLevel3Expansion(animated);
			}		
		});
		_level3InlineModeContainer.addContentView(_level3Nav);
		addView(_level3InlineModeContainer);
		
		_displayAreaContainer = new CPContentView();
		_displayAreaContainer.setShouldSteaFocusFromTextEditors(false);
		if(getSupportsIslands())
		{
			_displayAreaContainer.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
		}
		addView(_displayAreaContainer);
		_displayArea = new EMAppDisplayArea(_navigator);
		_displayAreaContainer.addContentView(_displayArea);
		_navBar = new EMAppNavBar(_navigator, new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean animated) 
			{
				toggleLevel3Expansion(animated);
			}		
		});
		_navBar.overrideBackgroundColor(ThemeManager.theme().getItemBackgroundColor());
		_displayAreaContainer.addHeaderView(_navBar);
		// The expand button starts from the stored inline expansion state, read under
		// getLevel3CollapsedKey.
		_navBar.ensureExpandCollapseState(getIsLevel3Expanded());
		_displayArea.setNavbar(_navBar);
		
		// The shade over the content beside an open popover sidebar; any click on it toggles the
		// sidebar with isExpansionButton false.
		_level3InterceptView = new CPInteractionView();
		_level3InterceptView.setBackgroundColor(ThemeManager.theme().getPopupShadeColor().getNative());
		_level3InterceptView.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y) 
			{
				toggleLevel3Expansion(false);			
			}		
		});
		_level3InterceptView.setSupportsInteractionOpacity(false);
		addView(_level3InterceptView);
		
		_level3PopoverModeContainer = new CPView();
		_level3PopoverCornerRadius = ThemeManager.theme().getIslandCornerRadius();
		// The popover container is wrapped in a view that takes its final width from
		// layoutLevel3Nav and clips it to the island corner radius.
		_level3PopoverClippingContainer = new EMRightAlignedAnimatingView(_level3PopoverModeContainer);
		_level3PopoverClippingContainer.setCornerRadius(_level3PopoverCornerRadius);
		addView(_level3PopoverClippingContainer);
		
		_toolBar = createToolbar();
		// A view without a toolbar (createToolbar returns null) skips the search wiring.
		if(_toolBar != null)
		{
		_toolBar.setBeginSearchBlock(new ObjectBlock()
		{
			@Override
			public void invoke(Object value) 
			{
				beginSearch((EMAppToolbarSearchManagerData)value);				
			}		
		});
		_toolBar.setEndSearchBlock(new ObjectBlock()
		{
			@Override
			public void invoke(Object value) 
			{
				endSearch((ExecutionBlock)value);
			}			
		});
		addView(_toolBar);
		}
		
		_displayAreaHeader = new CPContentView();
		if(getSupportsIslands())
		{
			_displayAreaHeader.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
			_displayAreaHeader.setContainerBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		}
		addView(_displayAreaHeader);
		_hTabBar = new EMAppHorizontalTabBar(_navigator);
		_displayAreaHeader.addContentView(_hTabBar);
	}

	public EMRootNavigationViewBase(String contextId, CPNavigatorManager navigator)
	{
		this(navigator);
		_contextId = contextId;
	}
	
	protected CPContentView getDisplayAreaHeader()
	{
		return _displayAreaHeader;
	}
	
	protected EMAppHorizontalTabBar getHorizontalTabBar()
	{
		return _hTabBar;
	}
	
	/**
	 * Runs only when no search panel exists. It lays the new panel out once at its hidden
	 * position, then clears the hidden flag and animates a relayout to the shown position, and
	 * finally focuses the search box.
	 */
	private void beginSearch(EMAppToolbarSearchManagerData data)
	{
		if(_searchDisplayArea == null)
		{
			_searchBackgroundView = new CPViewBase();
			_searchBackgroundView.setBackgroundColor(ThemeManager.theme().getSmallScreenModalShadeColor().getNative());
			addView(_searchBackgroundView);
			
			_searchDisplayArea = createSearchDisplayArea(data);
			addView(_searchDisplayArea);
			
			// The first layout with the flag still true gives the animation its start frame: off
			// the left edge on large screens (left = -searchWidth) or below the content on small
			// screens (top = height).
			_searchIsHidden = true;
			triggerSizeChanged();
			_searchIsHidden = false;
			
			animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock()
			{
				@Override
				public void invoke() 
				{
					triggerSizeChanged();
				}			
			}, new ExecutionBoolBlock()
			{
				@Override
				public void invoke(boolean animated) 
				{
					finishedAnimatingSearch();
				}		
			});
		}
	}
	
	private void finishedAnimatingSearch()
	{
		_searchDisplayArea.setFocusToSearchBox();
	}
	
	/**
	 * True only while a panel exists and is not animating shut or closed.
	 */
	public boolean isSearchOpen()
	{
		return _searchDisplayArea != null && !_searchIsHidden;
	}
	
	/**
	 * Marks search hidden, animates the panel to its hidden position, then unloads and removes it
	 * and calls searchFinishedClosing. Nothing happens, and the callback is not called, when no
	 * panel exists.
	 */
	protected void endSearch(final ExecutionBlock searchFinishedClosing)
	{
		if(_searchDisplayArea != null)
		{
			_searchIsHidden = true;
			
			animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock()
			{
				@Override
				public void invoke() 
				{
					triggerSizeChanged();
				}			
			}, new ExecutionBoolBlock()
			{
				@Override
				public void invoke(boolean animated) 
				{
					disposeOfSearch();
					if(searchFinishedClosing != null)
					{
						searchFinishedClosing.invoke();
					}
				}			
			});
		}
	}
	
	/**
	 * Removes the shade and the panel, unloads the panel and clears both fields, so a later
	 * beginSearch builds a fresh panel.
	 */
	private void disposeOfSearch()
	{
		if(_searchDisplayArea == null)
		{
			return;
		}
		
		removeView(_searchBackgroundView);
		_searchBackgroundView = null;
		
		_searchDisplayArea.unload();
		removeView(_searchDisplayArea);
		_searchDisplayArea = null;
	}
	
	/**
	 * A null footer is ignored. A non-null one is attached now and placed by layoutFooter on the
	 * next layout.
	 */
	public void setFooter(CPButtonAreaView footer)
	{
		if(footer != null)
		{
			_footer = footer;
			addView(_footer);
		}
	}	
	
	public CPNavigatorManager getNavigator()
	{
		return _navigator;
	}
	
	public EMAppDisplayArea getDisplayArea()
	{
		return _displayArea;
	}
	
	protected boolean getIsExpanded()
	{
		return getIsLevel3Expanded();
	}
	
	/**
	 * Opens the popover sidebar only when it is not already open and the nav bar shows its expand
	 * button. Passing false makes toggleLevel3Expansion force popover mode.
	 */
	protected void showLevel3()
	{
		if(!getIsLevel3PopoverModeExpanded() && _navBar != null && !_navBar.getExpandCollapseButton().getIsHidden())
		{
			toggleLevel3Expansion(false);
		}
	}

	/**
	 * With isExpansionButton true, popover mode is used when search is open or the theme cannot
	 * show the sidebar inline. With false, popover mode is forced. Example: inline-capable theme,
	 * search closed, button pressed gives popoverNeeded false, so the stored inline state is
	 * flipped. A click on the shade always toggles the popover instead.
	 */
	private void toggleLevel3Expansion(boolean isExpansionButton)
	{
		boolean popoverNeeded = !_searchIsHidden || !ThemeManager.theme().getSupportsLevel3Inline();
		boolean layoutSizeChange = ensureLevel3PopoverMode(isExpansionButton ? popoverNeeded : true);
		
		// A mode change moves the sidebar into another container, so it is laid out once at once,
		// before the animation starts from the new arrangement.
		if(layoutSizeChange)
		{
			triggerSizeChanged();
		}
		
		if(_isLevel3InPopoverMode)
		{
			setIsLevel3PopoverModeExpanded(!getIsLevel3PopoverModeExpanded());
			
			// The shade is shown before the animation so it fades in. It is hidden again only
			// after a closing animation, in finishedAnimatingLevel3.
			if(getIsLevel3PopoverModeExpanded())
			{
				_level3InterceptView.setIsHidden(false);
			}
		}
		else
		{
			setIsLevel3Expanded(!getIsLevel3Expanded());
		}
		
		animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock()
		{
			@Override
			public void invoke() 
			{
				triggerSizeChanged();
			}			
		}, new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean animated) 
			{
				finishedAnimatingLevel3();					
			}		
		});
	}
	
	private void finishedAnimatingLevel3()
	{
		if(_isLevel3InPopoverMode && !getIsLevel3PopoverModeExpanded())
		{
			_level3InterceptView.setIsHidden(true);
		}
	}
	
	/**
	 * Moves the sidebar between the inline and popover containers only when the mode actually
	 * changes, and returns whether it did. Each switch hides the shade and resets the popover to
	 * closed. In popover mode the nav bar button shows collapsed; in inline mode it shows the
	 * stored state.
	 */
	private boolean ensureLevel3PopoverMode(boolean makePopoverMode)
	{
		if(_isLevel3InPopoverMode != makePopoverMode)
		{
			_isLevel3InPopoverMode = makePopoverMode;
			
			_level3Nav.setIsInPopoverMode(makePopoverMode);
			
			if(makePopoverMode)
			{
				_level3InlineModeContainer.removeContent();
				_level3PopoverModeContainer.addView(_level3Nav);
				_navBar.ensureExpandCollapseState(false);
			}
			else
			{
				_level3PopoverModeContainer.removeView(_level3Nav);
				_level3InlineModeContainer.addContentView(_level3Nav);
				_navBar.ensureExpandCollapseState(getIsLevel3Expanded());
			}
		
			_level3InterceptView.setIsHidden(true);
			setIsLevel3PopoverModeExpanded(false);
			
			return true;
		}
		
		return false;
	}
	
	protected abstract EMAppToolbarBase createToolbar();
	
	protected EMSearchDisplayAreaViewBase createSearchDisplayArea(EMAppToolbarSearchManagerData data)
	{
		return null;
	}
	
	/**
	 * Cached so every read and write of the inline expansion state uses the same key. By default a
	 * new UID is generated per instance, so the state is shared only if a subclass overrides
	 * resolveLevel3CollapseKey with a fixed key.
	 */
	String _l3Key;
	protected String getLevel3CollapsedKey()
	{
		if(_l3Key == null)
		{
			_l3Key = resolveLevel3CollapseKey();
		}
		
		return _l3Key;
	}
	
	protected String resolveLevel3CollapseKey()
	{
		return NativeStringUtility.generateUID();
	}
	
	/**
	 * The stored value is the collapsed flag, the inverse of isExpanded, and getIsLevel3Expanded
	 * inverts it back. Every call also updates the nav bar button, the sidebar and the nav bar's
	 * expand mode, and registers an expanded or collapsed analytics event.
	 */
	private boolean setIsLevel3Expanded(boolean isExpanded)
	{
		CPMemoryStateManager.setValue(getLevel3CollapsedKey(), !isExpanded);		
		_navBar.ensureExpandCollapseState(isExpanded);
		_level3Nav.setIsExpanded(isExpanded);
		_navBar.updateSideBarExpandMode(isExpanded);
		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySidebar,
				isExpanded ? EMGoogleAnalyticsConstants.actionExpanded : EMGoogleAnalyticsConstants.actionCollapsed);
		return isExpanded;
	}
	
	private boolean getIsLevel3Expanded()
	{
		return !CPMemoryStateManager.getBoolValue(getLevel3CollapsedKey());
	}
	
	private boolean _isLevel3PopoverModeExpanded;
	private boolean setIsLevel3PopoverModeExpanded(boolean isLevel3PopoverModeExpanded)
	{
		return _isLevel3PopoverModeExpanded = isLevel3PopoverModeExpanded;
	}
	
	private boolean getIsLevel3PopoverModeExpanded()
	{
		return _isLevel3PopoverModeExpanded;
	}
	
	/**
	 * Unloads the owned children after the base class and drops the navigator, so no navigation
	 * may run on this view afterwards.
	 */
	@Override
	public void unload()
	{
		super.unload();
		
		_hTabBar.unload();
		_displayArea.unload();
		_level3Nav.unload();
		if(_toolBar != null)
		{
			_toolBar.unload();
		}
		if(_footer != null)
		{
			_footer.unload();
		}
		if(_navBar != null)
		{
			_navBar.unload();
		}
		_navigator = null;
	}	
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		if(_displayArea == null)
		{
			// construction has not finished yet
			return;
		}	
		
		// Layout always starts at top 0 and spans the full size of this view.
		layoutContent(0, width, height);		
	}

	/**
	 * Chains keyboard focus sections: the sidebar section leads to the main toolbar section, and
	 * that leads to the main section. The nav bar section is created only when a nav bar exists.
	 */
	@Override
	public void focusManagerRegistered(String focusManagerId) 
	{
		super.focusManagerRegistered(focusManagerId);
		
		CPFocusManager defaultManager = CPKeyboardEventManager.getCurrentFocusManager();
		
		defaultManager.createNewSection(EMApplication.secondaryNavSectionId, _level3Nav).nextSectionId = EMApplication.mainToolbarSectionId;
		_level3Nav.focusManagerRegistered(EMApplication.secondaryNavSectionId);
		
		if(_navBar != null)
		{
			defaultManager.createNewSection(EMApplication.mainToolbarSectionId, _navBar).nextSectionId = EMApplication.mainSectionId;
			_navBar.focusManagerRegistered(EMApplication.mainToolbarSectionId);
		}
		
		_displayArea.focusManagerRegistered(null);
	}	
	
	public EMAppToolbarBase getToolBar()
	{
		return _toolBar;
	}
	
	protected boolean getCanNavigate()
	{
		return true;
	}
	
	protected boolean getSupportsIslands()
	{
		return false;
	}
	
	protected boolean getSupportsIslandsWithoutSideBar()
	{
		return true;
	}
	
	protected boolean getAlwaysIncludeDisplayAreaOffsetIndentation()
	{
		return true;
	}
	
	protected boolean getSupportsToolbarInsets()
	{
		return false;
	}
	
	protected boolean getHideNavbarCollapseButtonInLargeScreen()
	{
		return false;
	}
	
	protected boolean getIsSmallMode()
	{
		return _isSmallMode;
	}
	boolean _isSmallMode;
	
	protected void addAdditonalViewsFirst()
	{
		
	}
	
	/**
	 * Small mode is recomputed from the theme on every layout. Large screens take the footer off
	 * the bottom of the full width first. Small screens place it inside the content area below the
	 * header, in layoutSmallScreen.
	 */
	protected void layoutContent(int top, int width, int height)
	{
		boolean lastSmallMode = _isSmallMode;
		_isSmallMode = !ThemeManager.theme().getIsLargeScreen(); 
		
		measureView(_mainBackgroundView, 0, top, width, height, 1);
		
		if(_isSmallMode)
		{
			layoutSmallScreen(0, top, width, height);
		}
		else
		{
			height = layoutFooter(0, top, width, height);
			
			layoutLargeScreen(0, top, width, height);
		}		
	}
	
	/**
	 * Places the footer at the bottom of the given box and returns the height left above it.
	 * Example: top 0, height 800, footer 60 puts the footer at y 740 and returns 740. Without a
	 * footer the height comes back unchanged.
	 */
	private int layoutFooter(int left, int top, int width, int height)
	{
		if(_footer != null)
		{
			int bottomAreaHeight;
			
			bottomAreaHeight = _footer.getCalculatedHeight(width);
			
			if(_footer != null)
			{
				measureView(_footer, left, top + height - bottomAreaHeight, width, bottomAreaHeight, 1);
				height -= bottomAreaHeight;
			}
		}
		
		return height;
	}
	
	public void hideToolBar()
	{
		_toolBar.setIsHidden(true);
	}

	public void showToolBar()
	{
		_toolBar.setIsHidden(false);
	}

	/**
	 * Returns the height used at the top: 0 when there is no toolbar, it is hidden, or small mode
	 * hides chrome. In that last case layoutDisplayAreaHeader positions the toolbar instead.
	 */
	private int layoutToolbar(int left, int top, int width, int height)
	{
		if(_toolBar != null && !_toolBar.getIsHidden())
		{
			if(getSupportsToolbarInsets())
			{
				_toolBar.setEdgeInsets(ThemeManager.theme().getOuterIslandPadding());
			}
			else
			{
				_toolBar.setEdgeInsets(0);
			}
			
			int toolbarHeight = _toolBar.getCalculatedHeight();
			
			if(!_isSmallMode || !_hideChromeInSmallScreen)
			{
				measureView(_toolBar, left, top, width, toolbarHeight, 1);
				return toolbarHeight;
			}
		}
		
		return 0;
	}
	
	/**
	 * Each region takes its space in order and shrinks what remains: toolbar strip, left view,
	 * search panel, island indent, right area, tab header, inline sidebar, sidebar-area hook, and
	 * then the display area in what is left.
	 */
	private void layoutLargeScreen(int left, int top, int width, int height)
	{
		_level3Nav.setIsHidden(!_sideBarVisble);
		// The nav bar is relaid out only when the expand button's visibility actually changed.
		boolean shouldIncludeNavbarCollapseInLayout = _navBar.getExpandCollapseButton().getIsHidden();
		_navBar.getExpandCollapseButton().setIsHidden(!_sideBarVisble || !_supportsExpansion || getHideNavbarCollapseButtonInLargeScreen());
		if(shouldIncludeNavbarCollapseInLayout != _navBar.getExpandCollapseButton().getIsHidden())
		{
			_navBar.triggerSizeChanged();
		}
		_hTabBar.setIsHidden(_singleTabMode || !_useHTabBar);
		
		int toolbarHeight = layoutToolbar(left, top, width, height);
		top += toolbarHeight;
		height -= toolbarHeight;
		
		int leftViewWidth = layoutLeftView(0, top, width, height);
		
		// While search is shown, the panel starts at x 0 over the left view's space and the left
		// view's width is not subtracted.
		if(_searchDisplayArea == null || _searchIsHidden)
		{
			width -= leftViewWidth;
		}
		else
		{
			leftViewWidth = 0;
		}
		
		int searchWidth = layoutSearch(leftViewWidth, top, width, height);
		left += leftViewWidth;
		left += searchWidth;
		width -= searchWidth;
		
		// always lay out a background behind the search pod
		measureView(_mainBackgroundArea, left, top, width, height, 1);
		int indentation = 0;
		// The outer island padding is added only when content starts at the left edge or beside an
		// open search panel.
		if(this.resolveIslandSupport() && (left == 0 || searchWidth > 0))
		{
			indentation = ThemeManager.theme().getOuterIslandPadding();
			left += indentation;
			width -= indentation;
		}
		
		int rightViewWidth = layoutRightArea(left, top, width, height);
		// layout the header of the diplay area
		int displayAreaHeaderHeight = layoutDisplayAreaHeader(left, top, rightViewWidth, height);
		top += displayAreaHeaderHeight;
		height -= displayAreaHeaderHeight;
		// this is in global offset coordinate space
		int level3Width = layoutLevel3Nav(left, top, rightViewWidth, height);
		left += level3Width;
		rightViewWidth -= level3Width;
		
		// The hook gets the whole strip from x 0 to where the display area starts.
		layoutSidebarArea(0, top, left, height);
		
		layoutDisplayArea(left, top, rightViewWidth, height);
	}
	
	protected int layoutLeftView(int left, int top, int width, int height)
	{
		return 0;
	}
		
	protected int layoutRightArea(int left, int top, int width, int height)
	{
		return width;
	}
	
	/**
	 * Islands apply only on large screens and only if the subclass enables them, the sidebar is
	 * visible, there are several tabs, or islands are allowed without a sidebar.
	 */
	protected boolean resolveIslandSupport()
	{
		return this.getSupportsIslands() && !this.getIsSmallMode() 
		&& (this._sideBarVisble || !_singleTabMode || this.getSupportsIslandsWithoutSideBar());
	}
	
	/**
	 * Returns the vertical space the header uses. With islands and example sizes header 48, inner
	 * padding 8, outer padding 12, the header is placed 12 lower and 68 is returned; a zero-height
	 * header returns just 12. Without islands, a nonzero header also gets one border width below
	 * it.
	 */
	protected int layoutDisplayAreaHeader(int left, int top, int width, int height)
	{
		int headerHeight = _displayAreaHeader.getCalculatedHeight();
		int actualHeaderHeight = headerHeight;
		int indent = 0;
		
		if(this.resolveIslandSupport())
		{
			indent = ThemeManager.theme().getOuterIslandPadding();
			int headerSubIndent = ThemeManager.theme().getInnerIslandPadding();
			_displayAreaHeader.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
			if(headerHeight > 0)
			{
				actualHeaderHeight = headerHeight + headerSubIndent; 
			}
			actualHeaderHeight += indent;
			top += indent;
		}
		else
		{
			_displayAreaHeader.setCornerRadius(0);
			if(_isSmallMode && _hideChromeInSmallScreen)
			{
				int toolbarHeight = _toolBar != null ? _toolBar.getCalculatedHeight() : 0;
				// Hiding chrome moves the toolbar and header above the given top, toolbar first
				// and header right under it, so both sit outside the content and take no height.
				top -= (headerHeight + toolbarHeight);
				if(_toolBar != null)
				{
					measureView(_toolBar, 0, top, getCurrentWidth(), toolbarHeight, 1);
				}
				top += toolbarHeight;
				actualHeaderHeight = 0;
			}
			else if(headerHeight > 0)
			{
				actualHeaderHeight += ThemeManager.theme().getBorderWidth1();
			}
		}		
		
		measureView(_displayAreaHeader, left, top, width - indent, headerHeight, 1);
		
		return actualHeaderHeight;
	}
	
	/**
	 * With islands the container loses the outer padding on its right and bottom edges and gets
	 * rounded corners.
	 */
	protected void layoutDisplayArea(int left, int top, int width, int height)
	{		
		int indent = 0;
		
		if(this.resolveIslandSupport())
		{
			indent = ThemeManager.theme().getOuterIslandPadding();
			_displayAreaContainer.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
		}
		else
		{
			_displayAreaContainer.setCornerRadius(0);
		}
		measureView(_displayAreaContainer, left, top, width - indent, height - indent, 1);
	}
	
	String _currentPathAction;
	String _currentRoot;
	String _currentFullPath;
	
	protected void layoutSidebarArea(int left, int top, int width, int height)
	{		
	}
	
	/**
	 * Small screens stack toolbar, tab header, sidebar, footer and display area vertically over
	 * the full width. The search panel becomes a sheet over everything, and the sidebar-area hook
	 * gets an empty box.
	 */
	private void layoutSmallScreen(int left, int top, int width, int height)
	{
		_level3Nav.setIsHidden(!_sideBarVisble);
		boolean shouldIncludeNavbarCollapseInLayout = _navBar.getExpandCollapseButton().getIsHidden();
		_navBar.getExpandCollapseButton().setIsHidden(!_sideBarVisble || !_supportsExpansion);
		if(shouldIncludeNavbarCollapseInLayout != _navBar.getExpandCollapseButton().getIsHidden())
		{
			_navBar.triggerSizeChanged();
		}
		int tabSize = ThemeManager.theme().getTabBarSize();
					
		int toolbarHeight = layoutToolbar(left, top, width, height);
		int contentTop = top + toolbarHeight;
		int contentHeight = height - toolbarHeight;
		
		layoutLeftView(0, contentTop, width, contentHeight);
		
		// always lay out a background behind the search pod
		measureView(_mainBackgroundArea, left, contentTop, width, contentHeight, 1);
		
		_hTabBar.setIsHidden(_singleTabMode || !_useHTabBar);
		
		if(_searchDisplayArea != null)
		{
			_searchBackgroundView.setIsHidden(false);
			// Without a top screen inset the sheet is pushed down by a fixed padding.
			int searchTop = top + (NativeUIUtility.utility().getScreenTopInset() == 0 ? ThemeManager.theme().getPadding15() : 0);
			
			double alpha = 1;
			
			// Hidden means the sheet starts at the content height, below view, with a fully
			// transparent shade. Animated relayouts move between this frame and the shown one.
			if(_searchIsHidden)
			{
				searchTop = height;
				alpha = 0;
			}
			
			// The sheet is made taller than the content by its container corner radius.
			measureView(_searchDisplayArea, 0, searchTop, width, height + (int)_searchDisplayArea.getContainersCornerRadius(), 1);
			
			measureView(_searchBackgroundView, 0, 0, width, height, alpha);
		}
		
		int displayAreaHeaderHeight = layoutDisplayAreaHeader(left, contentTop, width, contentHeight);
		contentTop += displayAreaHeaderHeight;
		contentHeight -= displayAreaHeaderHeight;
		
		layoutLevel3Nav(left, contentTop, width, contentHeight);
		
		int displayAreaHeight = layoutFooter(left, contentTop, width, contentHeight);
		
		layoutDisplayArea(left, contentTop, width, displayAreaHeight);
		
		layoutSidebarArea(0, 0, 0, 0);
	}
	
	/**
	 * Always sizes the inline container to the theme sidebar size. In popover mode the clipping
	 * container is that wide when open and 0 when closed. It returns the horizontal space the
	 * inline sidebar takes from the display area, otherwise 0.
	 */
	private int layoutLevel3Nav(int left, int top, int width, int height)
	{
		// The field starts at 0, so the first layout with a nonzero width re-checks inline
		// support; a switch then also closes any open popover.
		if(_previousMW != width)
		{
			_previousMW = width;
			ensureLevel3PopoverMode(!ThemeManager.theme().getSupportsLevel3Inline());
		}
		
		int indentation = 0;
		// if we are in small mode, don't indent the side bar for islands
		if(!_isSmallMode)
		{
			if(this.getSupportsIslands())
			{
				height -= ThemeManager.theme().getOuterIslandPadding();
				indentation = ThemeManager.theme().getInnerIslandPadding();
			}
			else
			{
				height -= indentation;
			}
		}
		
		int level3Width = ThemeManager.theme().getSideBarSize();
		measureView(_level3InlineModeContainer, left, top, level3Width, height, 1);	
		
		_level3PopoverClippingContainer.setFinalWidth(level3Width);
		
		if(_isLevel3InPopoverMode)
		{									
			if(getIsLevel3PopoverModeExpanded())
			{				
				measureView(_level3PopoverClippingContainer, left, top, level3Width, height, 1);
				// The shade starts one corner radius left of the popover's right edge and is that
				// much wider, so it reaches under the rounded corner.
				measureView(_level3InterceptView, left + level3Width - _level3PopoverCornerRadius, top, width + _level3PopoverCornerRadius, height, 1);
			}
			else
			{
				measureView(_level3PopoverClippingContainer, left, top, 0, height, 1);
				measureView(_level3InterceptView, left - level3Width + level3Width, top, width, height, 0);
			}
			
			// measure this to match the container
			_level3PopoverModeContainer.measureView(_level3Nav, 0, 0, level3Width, height, 1);
		}
		else
		{
			measureView(_level3InterceptView, 0, 0, 0, 0, 0);
			measureView(_level3PopoverClippingContainer, left, top, 0, height, 1);
			_level3InlineModeContainer.measureView(_level3Nav, 0, 0, level3Width, height, 1);
			
			if(getIsLevel3Expanded() && _sideBarVisble && _searchIsHidden)
			{
				// Example: sidebar size 280 with inner island padding 8 returns 288; without
				// islands the padding stays 0.
				return level3Width + indentation;
			}
		}
		
		return 0;
	}
	
	/**
	 * The panel is densify(425) wide, but at most 40% of the width and never below the pinned side
	 * area size. Example: if densify(425) gives 425, width 1000 and a pinned size of 320, then 400
	 * < 425 and 400 >= 320, so the width is 400. The given left is replaced: -searchWidth when
	 * hidden, or the outer padding when shown.
	 */
	private int layoutSearch(int left, int top, int width, int height)
	{
		if(_searchDisplayArea != null)
		{
			// The full-screen shade is used only by the small-screen sheet, so it is hidden and
			// zero-sized here.
			_searchBackgroundView.setIsHidden(true);
			measureView(_searchBackgroundView, 0, 0, 0, 0, 0);
			int searchWidth = NativeUIUtility.utility().densify(425);
			int searchAreaFortyPercent = (int)(width * .4);
			
			if(searchAreaFortyPercent < searchWidth)
			{
				if(searchAreaFortyPercent < ThemeManager.theme().getPinnedSideAreaSize())
				{
					searchWidth = ThemeManager.theme().getPinnedSideAreaSize();
				}
				else
				{
					searchWidth = searchAreaFortyPercent;
				}
			}
			
			int indentation = ThemeManager.theme().getOuterIslandPadding();
			int searchAreaWidth = searchWidth;
						
			if(_searchIsHidden)
			{
				left = -searchWidth;
			}
			else
			{	
				left = indentation;
				searchAreaWidth -= indentation;
			}
			
			measureView(_searchDisplayArea, left, top + indentation, searchAreaWidth, height - indentation * 2, 1);
			
			// A hidden panel returns 0, so content is not shifted while the panel is off-screen.
			return !_searchIsHidden ? searchWidth : 0;
		}
		
		return 0;
	}
	
	/**
	 * These flags are set by navigateTo and read by the layout passes and resolveIslandSupport.
	 */
	boolean _sideBarVisble;
	boolean _singleTabMode;
	boolean _useHTabBar;
	boolean _supportsExpansion;
	boolean _hideChromeInSmallScreen;
	
	public boolean canNavigateTo(ArrayList navigationHierarchy, String action)
	{
		return getCanNavigate();
	}

	/**
	 * Returns false when navigation is disabled or the resolved item rejects the path in
	 * updatePath, otherwise true. A root that resolves to null still reaches the children through
	 * navigate, but mode flags and the relayout are skipped. The previous full path is kept so
	 * willNavigate can learn whether the path changed.
	 */
	public boolean navigateTo(ArrayList navigationHierarchy, String action)
	{
		if(getCanNavigate())
		{		
			String root;
			
			// An empty hierarchy gives the root "".
			if(navigationHierarchy.size() > 0)
			{
				root = (String)navigationHierarchy.get(0);
			}
			else
			{
				root = "";
			}
			
			_currentPathAction = action;
			_currentRoot = root;
			String oldPath = _currentFullPath;
			_currentFullPath = CPNavigatorManager.buildPathFromParts(navigationHierarchy);
			
			EMApplicationInfo.resolveTeamNavigationItem(_currentRoot);
			
			EMPrimaryNavigationItem navigationItem = resolveNavigationItem(root);
			
			boolean needsLayoutAfterAnimation = false;
			
			// if we have no item or the update succeeded, configure our UI for the new nav item
			if(navigationItem == null || navigationItem.updatePath(_navigator, navigationHierarchy, action))
			{
				if(navigationItem != null)
				{
					_useHTabBar = navigationItem.getUseHorizontalTabBar();
					_singleTabMode = navigationItem.getTabs().size() == 1;
					EMPrimaryNavigationTabItem tabItem = navigationItem.getSelectedTab();
					boolean hideNavBar = false;
									
					if(tabItem != null)
					{
						_sideBarVisble = tabItem.getSupportsSideBar();
						_displayArea.setTab(tabItem);
						
						if(_navBar != null)
						{
							hideNavBar = !_displayArea.getSupportsNavBar();
						}
					}
					
					// Without the horizontal tab bar, expansion is offered if any tab supports a
					// sidebar; with it, only the selected tab decides.
					_supportsExpansion = false;
					
					if(!_useHTabBar)
					{
						for(int i = 0; i < navigationItem.getTabs().size(); i++)
						{
							if(((EMPrimaryNavigationTabItem)navigationItem.getTabs().get(i)).getSupportsSideBar())
							{
								_supportsExpansion = true;
								break;
							}
						}
					}
					else if(tabItem != null)
					{
						_supportsExpansion = tabItem.getSupportsSideBar();
					}
									
					boolean lastHide = _hideChromeInSmallScreen;
					_hideChromeInSmallScreen = false;
					EMPrimaryNavigationSubitem subItem = navigationItem.getSelectedItem();
					
					if(subItem != null)
					{
						EMPrimaryNavigationViewItem viewItem = subItem.getViewItem();
						
						if(viewItem != null)
						{
							// The deepest child view item decides whether small screens hide
							// chrome and whether the nav bar shows.
							while(viewItem.getChild() != null)
							{
								viewItem = viewItem.getChild();
							}
							
							_hideChromeInSmallScreen = !viewItem.getRequiresChromeInSmallScreen();
							
							if(_navBar != null)
							{
								_navBar.setIsHidden(hideNavBar || 
										(ThemeManager.theme().getIsLargeScreen() ? !viewItem.getHasNavBarLargeScreen() : !viewItem.getHasNavBarSmallScreen()));		
							}
						}
					}
					
					// A changed chrome state in small mode moves the toolbar and header, so the
					// relayout is animated.
					if(lastHide != _hideChromeInSmallScreen && getIsSmallMode())
					{
						needsLayoutAfterAnimation = true;
					}
					_displayAreaContainer.markViewAsNeedSizeChanged();
					_displayAreaHeader.markViewAsNeedSizeChanged();
				}
				
				navigate(navigationItem, root, navigationHierarchy, action);
				
				if(navigationItem != null)
				{
					// for smaller screen sizes: cancel search on navigate
					if(_searchDisplayArea != null && _isSmallMode)
					{
						_searchDisplayArea.exitSearch();
					}
					else
					{
						// Subclasses may force or skip the animated relayout, and they are told
						// whether the full path changed.
						needsLayoutAfterAnimation = willNavigate(needsLayoutAfterAnimation, !CPStringUtility.areStringsEqual(oldPath, _currentFullPath));
						
						if(needsLayoutAfterAnimation)
						{							
							animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock()
							{
								@Override
								public void invoke() 
								{
									triggerSizeChanged();
								}			
							}, new ExecutionBoolBlock()
							{
								@Override
								public void invoke(boolean animated) 
								{
									finishedAnimatingAfterNavigating();
								}		
							});
						}
						else
						{
							triggerSizeChanged();
							finishedAnimatingAfterNavigating();
						}
					}
				}
			}
			else
			{
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	protected void finishedAnimatingAfterNavigating()
	{
		finishedAnimatingLevel3();
	}
	
	/**
	 * Closes an open popover sidebar and requests an animated relayout so it slides shut. The
	 * shade is then hidden in finishedAnimatingAfterNavigating.
	 */
	protected boolean willNavigate(boolean needsLayoutAfterAnimation, boolean pathHasChanged)
	{
		if(getIsLevel3PopoverModeExpanded())
		{
			setIsLevel3PopoverModeExpanded(false);
			needsLayoutAfterAnimation = true;
		}
		
		return needsLayoutAfterAnimation;
	}
	
	/**
	 * Forwards the same item, root and hierarchy to the tab bar, sidebar, display area and
	 * toolbar, and refreshes the footer's buttons. The item may be null.
	 */
	protected void navigate(EMPrimaryNavigationItem navigationItem, String root, ArrayList navigationHierarchy, String action)
	{
		// run through and let all subviews know the current navigation
		_hTabBar.navigateTo(navigationItem, root, navigationHierarchy);
		_level3Nav.navigateTo(navigationItem, root, navigationHierarchy);
		_displayArea.navigateToPath(navigationItem, root, navigationHierarchy);
		
		if(_footer != null)
		{
			_footer.updateButtonState();
		}
		if(_toolBar != null)
		{
			_toolBar.navigateTo(navigationItem, root, navigationHierarchy);
		}
	}
	
	public void reloadCurrentNavigation()
	{
		_displayArea.reloadCurrentNavigation();
	}
	
	EMAppDisplayArea _displayArea;
	CPNavigatorManager _navigator;
	CPViewBase _mainBackgroundView;
	CPViewBase _mainBackgroundArea;
	CPView _level3PopoverModeContainer;
	CPContentView _level3InlineModeContainer;
	/**
	 * Called on every navigateTo and by getCurrentNavItem. It may return null, which navigateTo
	 * treats as a root with no item.
	 */
	abstract protected EMPrimaryNavigationItem resolveNavigationItem(String root);
	/**
	 * The navigation item of the root navigated to last, or null before the first navigation.
	 */
	public EMPrimaryNavigationItem getCurrentNavItem()
	{
		return _currentRoot != null ? resolveNavigationItem(_currentRoot) : null;
	}
	EMAppToolbarBase _toolBar;
	CPContentView _displayAreaHeader;
	CPContentView _displayAreaContainer;
	CPInteractionView _level3InterceptView;
	EMRightAlignedAnimatingView _level3PopoverClippingContainer;
	/**
	 * Starts false, so the sidebar begins in the inline container where the constructor put it.
	 */
	boolean _isLevel3InPopoverMode;
	EMAppNavBar _navBar;
	EMSearchDisplayAreaViewBase _searchDisplayArea;
	boolean _searchIsHidden;
	CPViewBase _searchBackgroundView;
	EMAppSideBar _level3Nav;
	EMAppHorizontalTabBar _hTabBar;
	int _level3PopoverCornerRadius;
	/**
	 * The last width given to layoutLevel3Nav, used to re-check inline support only when the width
	 * changes.
	 */
	int _previousMW;
	CPButtonAreaView _footer;
}
