/*
 * Builds and lays out the application's root view: a level 1 navigation panel that is shown either
 * inline or as a sliding popover, a private chat that lives either docked inside this view or in a
 * popup anchored on the toolbar's chat button, banners above and inside the display area, and an
 * optional demo header. The base class drives layout through the overridden layoutContent,
 * layoutLeftView, layoutRightArea, layoutDisplayAreaHeader and layoutDisplayArea hooks, and each
 * hook returns or passes on the space left for the next. Toggles change flags and then call
 * triggerSizeChanged inside an animate block, so the next layout pass animates views to their new
 * frames. Chat ownership is tracked by _appViewIsPCParent, _popupIsPCParent and _chatPopupId,
 * which adoptPrivateChat, orphanPrivateChat and the popup close callback keep consistent. Chat
 * selection and popup state are saved and restored across an application reload through the reload
 * delegate methods.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppView extends EMRootNavigationViewBase implements EMApplicationReloadDelegate {
	
	/**
	 * Created in addAdditonalViewsFirst and held by one of the two level 1 containers at a time;
	 * until it exists, mode switching and level 1 layout are skipped.
	 */
	EMLevel1NavView _level1Nav;
	CPViewBase _level1InlineModeContainer;
	
	
	/**
	 * Rounded, clipped and shadowed container that holds _level1Nav while it is in popover mode.
	 */
	CPView _level1PopoverModeContainer;
	/**
	 * Shade placed to the right of an expanded popover; a click on it toggles with isSmallScreen
	 * false, which leaves popover mode alone because it is already expanded, and so collapses the
	 * panel.
	 */
	CPInteractionView _level1InterceptView;
	
	/**
	 * Last width seen by layoutLeftView; popover mode is only re-evaluated against the theme when
	 * this changes.
	 */
	int _prevMeasuredWidth;
	/**
	 * Popup id from CPPopupManager.showPopup, non-null only while the chat is shown in a popup.
	 */
	String _chatPopupId;
	EMAppToolBar _toolbar;
	CPContentView _privateChatContainer;
	
	/**
	 * At most one of these is true: adoptPrivateChat sets the first, showPrivateChatInPopup sets
	 * the second, and orphanPrivateChat clears both.
	 */
	boolean _appViewIsPCParent;
	boolean _popupIsPCParent;
	
	public EMPrivateChatNavigationView getPrivateChatView() { return _privateChatView; }
	EMPrivateChatNavigationView _privateChatView;
	
	EMAppBannerView _topLevelBanner;
	CPViewBase _topBannerArea;
	
	EMAppBannerView _displayBanner;
	CPViewBase _displayBannerArea;
	
	/**
	 * A width above zero means the shade is active, and layoutChatView then keeps it sized to the
	 * root view.
	 */
	CPViewBase _chatFakeModalBackgroundView;
	EMDemoHeaderView _demoHeader;
	
	EMTeamPickerBar _teamPickerBar;
	
	/**
	 * The expanded popover starts this many pixels left of its slot and is widened by the same
	 * amount, while the nav is offset back by it, so the nav itself still covers left to left plus
	 * the level 1 width.
	 */
	int _level1PopoverCornerRadius;
	
	public EMAppView(CPNavigatorManager manager) {
		super(manager);
		
		// Registers for popups and for reload under the "appView" key, which unload removes.
		CPPopupManager.registerRootLayer(this);
		EMApplication.registrReload("appView", this);
		
		// The demo header exists only for demo users; layoutContent measures it only when it is
		// non-null.
		if (EMUserFileManager.isDemoUser()) {
			_demoHeader = new EMDemoHeaderView();
			
			addView(_demoHeader);
		}
		
		// Both banner areas start hidden, and navigate reveals one only when it creates a banner
		// for it.
		_topBannerArea = new CPViewBase();
		_topBannerArea.setIsHidden(true);
		
		addView(_topBannerArea);
		
		_displayBannerArea = new CPViewBase();
		_displayBannerArea.setIsHidden(true);
		
		addView(_displayBannerArea);
		
		
		_chatFakeModalBackgroundView = new CPView();
		_chatFakeModalBackgroundView.setBackgroundColor(ThemeManager.theme().getPopupShadeColor().getNative());
		
		this.addView(_chatFakeModalBackgroundView);
		
		// The chat's close callback closes it with animation, and its second callback toggles
		// between docked and popup.
		_privateChatView = new EMPrivateChatNavigationView(new EMPrivateChatNavigationItem(), new ExecutionBlock() {
			
			@Override
			public void invoke() {
				closePrivateChat(true);
			}
		},
		
		new ObjectBlock() {
			@Override
			public void invoke(Object arg) {
				dockChatClicked();
				
			}
		});
		_privateChatView.setShouldSteaFocusFromTextEditors(false);
		
		_privateChatContainer = new CPContentView();
		_privateChatContainer.setShouldSteaFocusFromTextEditors(false);
		_privateChatContainer.addContentView(_privateChatView);
		// getSupportsIslands returns true in this class, so the chat container gets the island
		// radius and app background.
		if (getSupportsIslands()) {
			_privateChatContainer.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
			_privateChatContainer.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
		}
		
		
		addView(_privateChatContainer);
		
		_level1InterceptView = new CPInteractionView();
		_level1InterceptView.setBackgroundColor(ThemeManager.theme().getPopupShadeColor().getNative());
		_level1InterceptView.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				toggleLevel1Expansion(false);
				
			}
		});
		
		_level1InterceptView.setSupportsInteractionOpacity(false);
		addView(_level1InterceptView);
		
		_level1PopoverModeContainer = new CPView();
		
		
		_level1PopoverCornerRadius = ThemeManager.theme().getIslandCornerRadius();
		
		_level1PopoverModeContainer.setBackgroundColor(ThemeManager.theme().getLevel1ColorSet().getNative());
		
		
		_level1PopoverModeContainer.setCornerRadius(_level1PopoverCornerRadius);
		_level1PopoverModeContainer.setClipToBounds(true);
		
		addView(_level1PopoverModeContainer);
		
		ThemeManager.theme().applyLevel2Shadow(_level1PopoverModeContainer);
		
		// The team picker bar reports its own small-screen flag to the same toggle used by the
		// toolbar.
		_teamPickerBar = new EMTeamPickerBar(new ExecutionBoolBlock() {
			
			@Override
			public void invoke(boolean value) {
				toggleLevel1Expansion(value);
				
			}
		});
		
		getDisplayAreaHeader().addHeaderView(_teamPickerBar);
		
		setShouldSteaFocusFromTextEditors(false);
		
		// Matched by the unregister call in unload.
		EMOnBoardingManager.manager().registerOnboardingViewForKey(EMOnBoardingFlags.NEW_USER_NAVBAR, getHorizontalTabBar());
	}
	
	boolean _isLevel1InPopoverMode;
	
	
	/**
	 * Only sets the flag; moving the nav between containers is done by ensureLevel1PopoverMode.
	 */
	public boolean setIsLevel1InPopoverMode(boolean value){
		_isLevel1InPopoverMode = value;
		return value;
	}
	public boolean getIsLevel1InPopoverMode(){ return _isLevel1InPopoverMode; }
	
	/**
	 * Moves _level1Nav into the popover or inline container when the requested mode differs from
	 * the current one, and resets popover expansion so a switch always starts collapsed. Returns
	 * true only when it switched, so callers know a relayout is needed; it does nothing before
	 * _level1Nav exists.
	 */
	private boolean ensureLevel1PopoverMode(boolean force){
		
		boolean needsUpdate = false;
		
		if (_level1Nav != null && _isLevel1InPopoverMode != force) {
			
			_isLevel1InPopoverMode = force;
			
			_level1Nav.setIsInPopoverMode(force);
			if (force) {
				_level1InlineModeContainer.removeView(_level1Nav);
				_level1PopoverModeContainer.addView(_level1Nav);
			}
			else {
				_level1PopoverModeContainer.removeView(_level1Nav);
				_level1InlineModeContainer.addView(_level1Nav);
			}
			
			//Just always start out as not expanded
			_level1InterceptView.setIsHidden(true);
			setIsLevel1PopoverModeExpanded(false);
			
			needsUpdate = true;
		}
		
		return needsUpdate;
	}
	
	
	/**
	 * Inline expansion is persisted inverted under "l1Collapsed", and the static resolver lets it
	 * be read without an instance.
	 */
	public boolean setIsLevel1Expanded(boolean value){
		CPMemoryStateManager.setValue("l1Collapsed", !value);
		return value;
	}
	public boolean getIsLevel1Expanded() {
		return resolveLevel1Expanded();
	}

	public static boolean resolveLevel1Expanded() {
		return !CPMemoryStateManager.getBoolValue("l1Collapsed");
	}
	
	/**
	 * Popover expansion is held only in memory, unlike inline expansion.
	 */
	private boolean _isLevel1PopoverModeExpanded;
	
	private boolean setIsLevel1PopoverModeExpanded(boolean value){
		_isLevel1PopoverModeExpanded = value;
		
		
		
		return value;
	}
	private boolean getIsLevel1PopoverModeExpanded(){
		return _isLevel1PopoverModeExpanded;
	}
	
	/**
	 * Flips level 1 expansion in whichever mode applies after the mode check, then animates the
	 * relayout. If search is open it only ends the search and returns, and notifyToggleCompleted
	 * is not called on that path.
	 */
	public void toggleLevel1Expansion(boolean isSmallScreen, ExecutionBlock notifyToggleCompleted) {
		
		if (isSearchOpen()) {
			
			getToolBar().endSearch(null);
			return;
		}
		
		// Mode choice: with isSmallScreen false the request is always popover; with true it is
		// popover only when the theme has no inline support. The check is skipped while the
		// popover is expanded so that collapsing stays in popover mode.
		boolean setPopup = !isSmallScreen;
		boolean forcePopoverMode = !ThemeManager.theme().getSupportsLevel1Inline();
			
			if (!(_isLevel1InPopoverMode && getIsLevel1PopoverModeExpanded()) && ensureLevel1PopoverMode(setPopup != false ? true : forcePopoverMode))
			{
				triggerSizeChanged();
			}
		
		// The shade is shown here only when opening; when closing it stays visible until
		// finishedAnimatingLevel1, while layout fades it to alpha 0.
		if (_isLevel1InPopoverMode) {
			setIsLevel1PopoverModeExpanded(!getIsLevel1PopoverModeExpanded());
			
			if(getIsLevel1PopoverModeExpanded()){
				_level1InterceptView.setIsHidden(false);
			}
			
		}
		else{
			setIsLevel1Expanded(!getIsLevel1Expanded());
		}
		
		
		
		// triggerSizeChanged runs inside the animation block so the new frames animate, and
		// completion hides the shade and runs the callback.
		this.animate(ThemeManager.theme().getVisualizeAnimationDuration(), 
					 new ExecutionBlock() {
			
			@Override
			public void invoke() {
				triggerSizeChanged();
				
			}
		}, 
		new ExecutionBoolBlock() {
			
			@Override
			public void invoke(boolean finished) {
				finishedAnimatingLevel1(notifyToggleCompleted);
				
			}
		});
	}
	
	/**
	 * Starts the product tour after clearing whatever is in the way. Expansion is wanted when
	 * inline is collapsed or when in popover mode. With both search open and expansion wanted, the
	 * search is ended first and its completion expands level 1, whose completion shows the tour,
	 * so each step waits for the previous one.
	 */
	public void launchNewUserOnboarding() {
		final boolean isSearchOpen = isSearchOpen();
		final boolean needsExpansion = getIsLevel1Expanded() == false || getIsLevel1InPopoverMode();
		final ExecutionBlock showProductTour = new ExecutionBlock() {
			@Override
			public void invoke() {
				showProductTourOnboarding();
			}
		};
		
		if (needsExpansion && isSearchOpen) {
			getToolBar().endSearch(new ExecutionBlock()
			{
				@Override
				public void invoke() {
					expandLevel1Nav(showProductTour);
				}
			});
		}
		else if (needsExpansion) {
			expandLevel1Nav(showProductTour);
		}
		else if (isSearchOpen) {
			getToolBar().endSearch(showProductTour);
		}
		else {
			showProductTour.invoke();
		}
	}
	
	private void toggleLevel1Expansion(boolean isSmallScreen) {
		toggleLevel1Expansion(isSmallScreen, null);
	}
	
	private void expandLevel1Nav(ExecutionBlock notifyToggleCompleted)	{
		toggleLevel1Expansion(true, notifyToggleCompleted);
	}
	
	/**
	 * Collects bubbles for the level 1 keys that the nav resolves to a visible view, then adds one
	 * for the horizontal tab bar placed 100 density units in and just below the bar. The list is
	 * passed to setupProductOnboarding before showing. Requires _level1Nav to exist.
	 */
	private void showProductTourOnboarding() {
		ArrayList<EMOnBoardingInfo> onboardingInfoList = new ArrayList<>();
		
		final ArrayList<String> onboardingKeys = EMApplication.getAppInfo().getLevel1OnboardingKeys();
		for(int i = 0; i < onboardingKeys.size(); i++) {
			final String key = onboardingKeys.get(i);
			final EMOnBoardingInfo info = _level1Nav.provideOnboardingInfo(key);
			
			if (info != null && info.relativeView != null && info.relativeView.getIsHidden() == false) {
				onboardingInfoList.add(info);
			}
		}
		
		//Only add horizontal tab bar to tour if there is a tab bar
		if (getHorizontalTabBar() != null && getHorizontalTabBar().getIsHidden() == false) {
			final EMOnBoardingInfo navTabsInfo = EMOnBoardingManager.manager().createOnboardingInfo(getHorizontalTabBar(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleTitle4), NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleMessage4), EMOnBoardingFlags.NEW_USER_NAVBAR);
			navTabsInfo.newUserOnboarding = true;
			navTabsInfo.x = NativeUIUtility.utility().densify(100);
			navTabsInfo.y = getHorizontalTabBar().getCurrentHeight();
			onboardingInfoList.add(navTabsInfo);
		}
		
		EMApplication.getAppInfo().setupProductOnboarding(onboardingInfoList);
		
		EMOnBoardingManager.manager().showBubblesWithInfoList(onboardingInfoList, true);
	}
	
	/**
	 * Also called with null after navigation animates, since willNavigate may collapse the
	 * popover.
	 */
	private void finishedAnimatingLevel1(ExecutionBlock notifyToggleCompleted){
		
		if (_isLevel1InPopoverMode && !getIsLevel1PopoverModeExpanded()) {
			_level1InterceptView.setIsHidden(true);
		}
		
		if (notifyToggleCompleted != null) {
			notifyToggleCompleted.invoke();
		}
	}

	/**
	 * Places level 1 and returns the x where the remaining content starts. Inline and expanded
	 * returns left plus the level 1 width without calling super; other cases fall through to
	 * super, in popover mode with top moved to the screen top inset.
	 */
	@Override
	protected int layoutLeftView(int left, int top, int width, int height) {
		if (_level1Nav != null) {
			
			if (_prevMeasuredWidth != width) {
				_prevMeasuredWidth = width;
				
				// Width changes may cross the theme's inline breakpoint, so the mode is checked
				// again here.
				ensureLevel1PopoverMode(!ThemeManager.theme().getSupportsLevel1Inline());
			}
			
			
			int level1Width = 0;
			
			
			
			level1Width = ThemeManager.theme().getLevel1Width();
			
			
			
			this.measureView(_level1InlineModeContainer, left, top, level1Width, height, 1.0);
			
			((EMAppToolBar) this.getToolBar()).setIsLevel1NavVisible(getIsLevel1Expanded() && !_isLevel1InPopoverMode);
			
			
			
			if (_isLevel1InPopoverMode) {
				
				
				
				int topInset = NativeUIUtility.utility().getScreenTopInset();
				
				
				
				// Stretches the popover from the screen top inset to the bottom of the given area;
				// for example top 50, height 700 and inset 20 give 730, spanning 20 to 750.
				int adjustedHeight = height + top - topInset;
				
				if (getIsLevel1PopoverModeExpanded()) {
					
					
					int cornerRadius = _level1PopoverCornerRadius;
					this.measureView(_level1PopoverModeContainer, left-cornerRadius, topInset, level1Width + cornerRadius, adjustedHeight, 1.0);
					
					
					this.measureView(_level1InterceptView, left + level1Width, topInset, width, adjustedHeight, 1.0);
					_level1PopoverModeContainer.measureView(_level1Nav, cornerRadius, 0, level1Width, adjustedHeight, 1.0);
				}
				else {
					
					
					// Collapsed popover is parked just left of its slot, and the shade keeps its
					// frame at alpha 0 so the close animation fades it.
					this.measureView(_level1PopoverModeContainer, left - level1Width, topInset, level1Width, adjustedHeight, 1.0);
					this.measureView(_level1InterceptView, left, topInset, width, adjustedHeight, 0.0);
					_level1PopoverModeContainer.measureView(_level1Nav, 0, 0, level1Width, adjustedHeight, 1.0);
				}
				
				//The base layout continues from the screen top inset in popover mode
				top = topInset;
			}
			else{
				 
				// Inline mode removes the shade by giving it zero size, and parks the popover
				// container just off the left.
				this.measureView(_level1InterceptView, 0, 0, 0, 0, 0.0);
				this.measureView(_level1PopoverModeContainer, left - level1Width, top, level1Width, height, 1.0);
				_level1InlineModeContainer.measureView(_level1Nav, 0, 0, level1Width, height, 1.0);
				if (getIsLevel1Expanded()) {
					if (getSupportsIslands()) {
						ThemeManager.theme().getOuterIslandPadding();
					}
					return left + level1Width;
				}
			}
		}
		
		return super.layoutLeftView(left, top, width, height);
	}
	
	/**
	 * Makes sure a chat area is showing, docked or popup, before selecting the chat in it.
	 */
	public void openChat(String chatId, String userId, String displayName){
		
		ensureChatAreaVisible();
		
		this._privateChatView.openChat(chatId, userId, displayName);
	}
	
	/**
	 * Docked and closed: moves the container into this view, relayouts, marks it open and animates
	 * it in. Undocked: opens a popup only if none is open.
	 */
	private void ensureChatAreaVisible(){
		if (EMPrivateChatView.canPrivateChatBeDocked() && EMPrivateChatView.getIsDocked()) {
			//Ensure that docked private chat is open
			if (!EMPrivateChatView.getIsOpen()) {
				
				adoptPrivateChat();
				
				this.triggerSizeChanged();
				
				
				EMPrivateChatView.setIsOpen(true);
				_privateChatView.setChatIsVisible(true);
				animatePrivateChatArea(null);
			}
		}
		else if (_chatPopupId == null) {
			
			showPrivateChatInPopup(true);
			
			return;
		}
	}
	
	/**
	 * Switches chat between docked and popup. Undocking sizes the shade to the root at alpha 0,
	 * animates the docked area away, and only after that detaches the container and reopens it as
	 * an unanimated popup. Docking reads the popup's size before closing it, moves the container
	 * here and places it at the right edge at that size, with the top from the last right-area
	 * layout, so the docked layout animates from there.
	 */
	private void dockChatClicked(){
		
		if (EMPrivateChatView.getIsDocked()) {
			
			//Undock
			
			EMPrivateChatView.setIsDocked(false);
			EMPrivateChatView.setIsOpen(false);
			
			this.measureView(_chatFakeModalBackgroundView, 0, 0, EMUtility.getRootView().getCurrentWidth(), EMUtility.getRootView().getCurrentHeight(), 0.0);
			
			animatePrivateChatArea(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					orphanPrivateChat();
					triggerSizeChanged();
					
					showPrivateChatInPopup(false);
				}
			});
		}
		else{
			int currentWidth = _privateChatView.getCurrentWidth();
			int currentHeight = _privateChatView.getCurrentHeight();
			
			closePrivateChat(false);
			
			orphanPrivateChat();
			adoptPrivateChat();
			
			layoutChatView(getCurrentWidth() - currentWidth, _lastRightLocationY, currentHeight, currentWidth);
			
			_privateChatView.setIsHidden(false);
			EMPrivateChatView.setIsDocked(true);
			EMPrivateChatView.setIsOpen(true);
			animatePrivateChatArea(null);
			_privateChatView.setChatIsVisible(true);
		}
	}
	
	/**
	 * A popup is closed through the popup manager; otherwise the docked chat is marked closed and
	 * animated out.
	 */
	private void closePrivateChat(boolean animated){
		_privateChatView.setChatIsVisible(false);
		
		if (_chatPopupId != null){
			
			
			CPPopupManager.closePopup(_chatPopupId, animated);
			
			_chatPopupId = null;
		}
		else{
			
			EMPrivateChatView.setIsOpen(false);
			animatePrivateChatArea(null);
		}
	}
	
	/**
	 * Popup close callback: clears the id and detaches the container so the next owner can adopt
	 * it.
	 */
	private void privateChatPopupClosed(){
		_chatPopupId = null;
		orphanPrivateChat();
	}
	
	/**
	 * Detaches the chat container from whichever parent holds it and collapses the shade to zero
	 * size. Hides the chat and clears both ownership flags, which also happens when the container
	 * has no parent.
	 */
	private void orphanPrivateChat(){
		CPViewBase parent = (CPViewBase) _privateChatContainer.getParent();
		
		if (parent != null) {
			
			parent.removeView(_privateChatContainer);
			this.measureView(_chatFakeModalBackgroundView, 0, 0, 0, 0, 0.0);
		}
		
		_privateChatView.setChatIsVisible(false);
		
		_appViewIsPCParent = false;
		_popupIsPCParent = false;
	}
	
	/**
	 * Does nothing if this view already owns the container. A popup owner is closed first, without
	 * animation, before the container is moved here.
	 */
	private void adoptPrivateChat(){
		if (!_appViewIsPCParent) {
			
			if (_popupIsPCParent) {
				
				
				closePrivateChat(false);
			}
			
			_appViewIsPCParent = true;
			
			
			CPViewBase parent = (CPViewBase) _privateChatContainer.getParent();
			
			if (parent != null) {
				parent.removeView(_privateChatContainer);
			}
			
			this.addView(_privateChatContainer);
		}
	}
	
	
	/**
	 * When chat is docked this acts as a toggle instead: it opens a closed dock, calls openChat
	 * with nulls if a chat is selected, or otherwise closes the dock. Undocked, it shows the
	 * container in a popup anchored on the toolbar chat button and records the popup id.
	 * setChatIsVisible(true) at the end runs on every branch.
	 */
	private void showPrivateChatInPopup(boolean animated) {
		
		if (EMPrivateChatView.canPrivateChatBeDocked() && EMPrivateChatView.getIsDocked()) {
			//Ensure that docked private chat is open
			if (!EMPrivateChatView.getIsOpen()) {
				
				adoptPrivateChat();
				
				this.triggerSizeChanged();
				
				EMPrivateChatView.setIsOpen(true);
				
				animatePrivateChatArea(null);
			}
			else if (_privateChatView.getSelectedChatId() != null) {
				_privateChatView.openChat(null, null, null);
			}
			else {
				closePrivateChat(true);
			}
		}
		else {
			orphanPrivateChat();
			
			_popupIsPCParent = true;
			
			_privateChatView.ensurePinButtonState();
			
			CPContentPopupManager popup = new CPContentPopupManager(_toolbar.getChatButton(), _toolbar.getChatButton(), _privateChatContainer, -1, -1, new ExecutionBlock() {
				
				@Override
				public void invoke() {
					privateChatPopupClosed();
					
				}
			}, CPPopupPosition.AUTO, true, null, true);
			
			
			popup.setDisableEdgePadding(true);
			// The same container is reused by the next popup or by adoptPrivateChat, so the popup
			// must not unload it on close.
			popup.setDontUnloadContentView(true);
			if (!getIsSmallMode()) {
				popup.setBelowLocationOffsetAdjustment(NativeUIUtility.utility().densify(3));
			}
			
			if (!animated) {
				
				// Unanimated opens, used after undocking and after reload, set the in-animation
				// duration to zero.
				popup.setCustomAnimationInDuration(0);
			}
			
			_chatPopupId = CPPopupManager.showPopup(this, popup);
		}
		
		_privateChatView.setChatIsVisible(true);
	}
	
	/**
	 * Completion work is dispatched to the main thread, because dockChatClicked's callback moves
	 * views.
	 */
	private void animatePrivateChatArea(final ExecutionBlock finishedAnimating){
		animate(ThemeManager.theme().getVisualizeAnimationDuration(), new ExecutionBlock() {
			
			@Override
			public void invoke() {
				triggerSizeChanged();
				
			}
		}, new ExecutionBoolBlock() {
			
			@Override
			public void invoke(boolean completed) {
				if (finishedAnimating != null) {
					NativeThreadUtility.executeOnMainThread(finishedAnimating);
				}
				
			}
		});
	}
	
	/**
	 * Parameter order is left, top, height, width. The container is only measured when this view
	 * owns it; the shade, when active, is kept at full root size.
	 */
	private void layoutChatView(int left, int top, int height, int width) {
		if (_appViewIsPCParent) {
			this.measureView(_privateChatContainer, left, top, width, height, 1.0);
		}
		
		if (_chatFakeModalBackgroundView.getCurrentWidth() > 0) {
			this.measureView(_chatFakeModalBackgroundView, 0, 0, EMUtility.getRootView().getCurrentWidth(), EMUtility.getRootView().getCurrentHeight(), 1.0);
		}
		
	}
	
	
	
	/**
	 * Chat top from the most recent layoutRightArea, reused when docking starts.
	 */
	int _lastRightLocationY;
	
	/**
	 * Places the docked chat and returns the width left for content. For example width 1200,
	 * preferred chat width 360 and padding 8 put the chat at left plus 832 and return 832.
	 */
	@Override
	protected int layoutRightArea(int left, int top, int width, int height) {
		int width2 = width;
		
		if (EMApplication.getAppInfo().getSupportsChat()) {
			
			int outerPadding = 0;
			
			int preferredChatWidth = EMPrivateChatView.getPreferredWidth();
			
			
			if (getSupportsIslands()) {
				outerPadding = ThemeManager.theme().getOuterIslandPadding();
			}
			
			int chatTop = top + outerPadding;
			int chatHeight = height - (outerPadding * 2);
			
			
			_lastRightLocationY = chatTop;
			
			if (EMPrivateChatView.canPrivateChatBeDocked()) {
				
				if (EMPrivateChatView.getIsDocked() && EMPrivateChatView.getIsOpen()) {
					
					//Ensure that docked private chat is open
					if (!_appViewIsPCParent) {
						
						adoptPrivateChat();
					}
					
					_privateChatContainer.setIsHidden(false);
					_privateChatView.setChatIsVisible(true);
					
					
					layoutChatView(left + width - preferredChatWidth - outerPadding, chatTop, chatHeight, preferredChatWidth);
					
					
					// Only an open docked chat takes width from the content.
					width2 -= preferredChatWidth + outerPadding;  
				}
				else if (_appViewIsPCParent){
					
					if (EMPrivateChatView.getIsDocked()) {
						// Docked but closed while still owned: placed just past the right edge so
						// the close animation slides it out.
						layoutChatView(left + width, chatTop, chatHeight, preferredChatWidth);
					}
					else{
						int expectedWidth = _privateChatView.getCalculatedWidth();
						layoutChatView(left + width - expectedWidth, chatTop, height-outerPadding, expectedWidth);
					}
				}
			}
			else{
				
				// Docking is unavailable but the flag is set: the chat is hidden and parked past
				// the right edge.
				if (EMPrivateChatView.getIsDocked()) {
					
					_privateChatView.setChatIsVisible(false);
					
					layoutChatView(left + width, top + outerPadding, height - (outerPadding * 2), preferredChatWidth);
				}
			}
			
			_privateChatView.ensurePinButtonState();
		}
		
		return width2;
		
	}
	
	/**
	 * The toolbar's chat button opens the popup path, and its level 1 button reports whether the
	 * screen is small.
	 */
	@Override
	protected EMAppToolbarBase createToolbar() {
		
		_toolbar = new EMAppToolBar(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				showPrivateChatInPopup(true);
				
			}
		},
		new ExecutionBoolBlock() {
			
			@Override
			public void invoke(boolean isSmallScreen) {
				
				toggleLevel1Expansion(isSmallScreen);
				
			}
		});
		
		
		return _toolbar;
	}
	
	public void focusManagerRegistered() {
		
	}
	
	/**
	 * Creates the toolbar focus section, chained to the primary nav section, and a chat section
	 * only when chat is supported. Needs a current focus manager.
	 */
	@Override
	public void focusManagerRegistered(String sectionId) {
		super.focusManagerRegistered(sectionId);
		
		CPFocusManager manager = CPKeyboardEventManager.getCurrentFocusManager();
		
		manager.createNewSection(EMApplication.appToolbarSectionId, _toolbar).nextSectionId = EMApplication.primaryNavSectionId;
		_toolbar.focusManagerRegistered(EMApplication.appToolbarSectionId);
		
		if (EMApplication.getAppInfo().getSupportsChat()) {
			
			manager.createNewSection(EMApplication.privateChatSectionId, _privateChatView);
			
			
			this._privateChatView.focusManagerRegistered(EMApplication.privateChatSectionId);
		}
	}
	
	@Override
	protected boolean getSupportsIslands(){
		return true;
	}
	
	@Override
	protected boolean getSupportsToolbarInsets(){
		return resolveIslandSupport();
	}
	
	/**
	 * The screen top inset is applied only when no visible toolbar already covers it; the demo
	 * header goes below it. With inset 20 and header 40, content starts at 60 with its height
	 * reduced by 60.
	 */
	@Override
	protected void layoutContent(int top, int width, int height) {
		
		int toolbarHeightInsetTop = NativeUIUtility.utility().getScreenTopInset();
		
		if (EMApplication.getCurrent() != null && EMApplication.getCurrent().getHasVisibleToolbar()) {
			toolbarHeightInsetTop = 0;
		}
		
		
		
		if (_demoHeader != null) {
			int demoHeaderHeight = _demoHeader.getPreferredHeight();
			
			this.measureView(_demoHeader, 0, toolbarHeightInsetTop, width, demoHeaderHeight, 1.0);
			toolbarHeightInsetTop += demoHeaderHeight;
		}
		
		super.layoutContent(toolbarHeightInsetTop, width, height - toolbarHeightInsetTop);
	}

	
	/**
	 * Builds the inline container and the level 1 nav, starting from the persisted expansion
	 * state. The nav's callback toggles with isSmallScreen false and passes its value through as
	 * the completion.
	 */
	@Override
	protected void addAdditonalViewsFirst() {
		super.addAdditonalViewsFirst();
		
		_level1InlineModeContainer = new CPViewBase();
		
		
		
		_level1Nav = new EMLevel1NavView(getNavigator(), new ObjectBlock() {
			@Override  
			public void invoke(Object value) {

				toggleLevel1Expansion(false, (ExecutionBlock)value);
			}
		}, this.getIsLevel1Expanded());
		
		_level1InlineModeContainer.addView(_level1Nav);
		
		this.addView(_level1InlineModeContainer);
	}
	
	/**
	 * Navigation is allowed only while socket connectivity is reported.
	 */
	@Override
	protected boolean getCanNavigate() {
		return EMOfflineDetector.isConnectedToSockets();
	}
	
	/**
	 * Falls back to a team navigation item when no primary item matches.
	 */
	@Override
	protected EMPrimaryNavigationItem resolveNavigationItem(String currentPath) {
		
		EMPrimaryNavigationItem item = EMApplicationInfo.resolveNavigationItem(currentPath);
		
		//If item is null, attempt to resolve raw teams nav item
		return (item == null) ? EMApplicationInfo.resolveTeamNavigationItem(currentPath) : item;
	}
	
	/**
	 * Lays out the top banner above the header, using the width minus the outer padding, and
	 * returns its height plus the inner padding plus the height used by super. With islands, a
	 * banner of 48 and padding 8 use 56 before the base header.
	 */
	@Override
	protected int layoutDisplayAreaHeader(int left, int top, int width, int height) {
		
		int usedHeaderHeight = 0;
		
		if (!_topBannerArea.getIsHidden()) {
			
			int outerPadding = 0;
			int bannerBottomPadding = 0;
			
			
			if (resolveIslandSupport()) {
				outerPadding = ThemeManager.theme().getOuterIslandPadding();
				bannerBottomPadding = ThemeManager.theme().getInnerIslandPadding();
				_topLevelBanner.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
			}
			else {
				_topLevelBanner.setCornerRadius(0);
			}
			
			int bannerHeight = _topLevelBanner.calculateHeight(width - outerPadding);
			this.measureView(_topBannerArea, left, top + outerPadding, width - outerPadding, bannerHeight, 1.0);
			_topBannerArea.measureView(_topLevelBanner, 0, 0, width - outerPadding, bannerHeight, 1.0);
			
			usedHeaderHeight = bannerHeight + bannerBottomPadding;
			
			
			height -= usedHeaderHeight;
			top += usedHeaderHeight;
		}
		
		return usedHeaderHeight + super.layoutDisplayAreaHeader(left, top, width, height);
	}
	
	/**
	 * Same banner arithmetic as the header, but without the outer padding offset at the top; the
	 * display area is shifted down by the banner plus the inner padding.
	 */
	@Override
	protected void layoutDisplayArea(int left, int top, int width, int height) {
		
		if (!_displayBannerArea.getIsHidden()) {
			
			int outerPadding = 0;
			int bannerTopPadding = 0;
			
			
			
			if (resolveIslandSupport()) {
				outerPadding = ThemeManager.theme().getOuterIslandPadding();
				bannerTopPadding = ThemeManager.theme().getInnerIslandPadding();
				_displayBanner.setCornerRadius(ThemeManager.theme().getIslandCornerRadius());
			}
			else {
				_displayBanner.setCornerRadius(0);
			}
			
			
			int bannerHeight = _displayBanner.calculateHeight(width - outerPadding);
			this.measureView(_displayBannerArea, left, top, width - outerPadding, bannerHeight, 1.0);
			_displayBannerArea.measureView(_displayBanner, 0, 0, width - outerPadding, bannerHeight, 1.0);
			
			top += bannerHeight + bannerTopPadding;
			height -= bannerHeight + bannerTopPadding;
		}
		
		
		super.layoutDisplayArea(left, top, width, height);
	}
	
	
	/**
	 * Syncs level 1 and the team picker, logs analytics, and updates the banners. A restricted
	 * team document gets a fresh paywall banner, replacing any existing one; otherwise a paywall
	 * banner is removed. A hidden selected tab reuses or creates the customize-tabs banner. A null
	 * destination redirects to the default root path when it resolves.
	 */
	@Override
	protected void navigate(EMPrimaryNavigationItem destinationItem, String destinationPath, ArrayList parts, String oldPath) {
		
		if (destinationItem != null) {
			
			if(_level1Nav != null) {
				_level1Nav.navigateTo(destinationItem, destinationPath, parts);
			}
			
			_teamPickerBar.navigateTo(destinationItem, destinationPath, parts);
			
			EMGoogleAnalyticsUtility.trackPath(destinationItem.buildAnalyticsPath(), destinationItem.buildActualPath());
			
			boolean handled = false;
			
			
			if (destinationItem instanceof EMTeamBaseNavigationItem) {
				EMTeamBaseNavigationItem item = (EMTeamBaseNavigationItem)destinationItem;
				
				String workspaceId = item.getWorkspaceId();
				String docType = EMManager.docTypeForDocId(workspaceId);
				
				if (EMPaywallManager.isDocumentRestricted(workspaceId, docType)) {
					
					if (_topLevelBanner != null && _topLevelBanner.isKind(EMPaywallUpgradeBannerView.bannerKind)) {
						
						resetTopBanner();
					}
					
					if (_topLevelBanner == null) {
						_topBannerArea.setIsHidden(false);
						
						_topLevelBanner = new EMPaywallUpgradeBannerView();
						_topBannerArea.addView(_topLevelBanner);
					}
					
					((EMPaywallUpgradeBannerView)_topLevelBanner).setDocType(docType);
					
					handled = true;
				}
			}
			
			if(!handled && _topLevelBanner != null && _topLevelBanner.isKind(EMPaywallUpgradeBannerView.bannerKind)) {
				resetTopBanner();
			}
			
			EMPrimaryNavigationTabItem tab = destinationItem.getSelectedTab();
			handled = false;
			
			if (tab != null && tab.getIsHidden()) {
				
				if (_displayBanner == null) {
					_displayBannerArea.setIsHidden(false);
					
					_displayBanner = new EMCustomizeWorkspaceTabsBannerView();
					_displayBannerArea.addView(_displayBanner);
				}
				
				((EMCustomizeWorkspaceTabsBannerView)_displayBanner).setTab(tab);
				
				handled = true;
			}
			
			if (!handled && _displayBanner != null && _displayBanner.isKind(EMCustomizeWorkspaceTabsBannerView.bannerKind))
			{
				resetDisplayBanner();
			}
			
			super.navigate(destinationItem, destinationPath, parts, oldPath);
			
			// The last path part is treated as the document id and is resolved by the deepest
			// child view item before it is marked read.
			if (parts.size() > 0) {
				String docId = (String) parts.get(parts.size() - 1);
				
				
				EMPrimaryNavigationViewItem base = destinationItem.getSelectedItem() != null ? destinationItem.getSelectedItem().getViewItem() : null;
				
				if (base != null) {
					
					while(base.getChild() != null) {
						base = base.getChild();
					}
					
					EMDocumentUserNotificationsManager.markDocumentAsRead(base.resolveIdFromPart(docId), false);
				}
			}
			
		}
		else {
			
			String item = EMApplication.getAppInfo().getDefaultRootNavigationItemPath();
			
			
			if (item != null) {
				
				EMPrimaryNavigationItem navItem = EMApplicationInfo.resolveNavigationItem(item);
				
				if (navItem != null) {
					
					CPNavigatorManager.navigateTo(item, true);
				}
			}
		}
	}
	
	/**
	 * Hides the area as well, so the header layout skips it.
	 */
	private void resetTopBanner(){
		if (_topLevelBanner != null) {
			_topBannerArea.setIsHidden(true);
			_topBannerArea.removeView(_topLevelBanner);
			
			_topLevelBanner = null;
		}
	}
	
	private void resetDisplayBanner(){
		if (_displayBanner != null) {
			_displayBannerArea.setIsHidden(true);
			_displayBannerArea.removeView(_displayBanner);
			
			_displayBanner = null;
		}
	}
	
	private void navigateBack(){
		
		CPNavigatorManager.popPathPart(true);
	}
	
	/**
	 * Returns null before a toolbar exists.
	 */
	public EMNotificationBellButton getNotificationButton(){
		
		if (getToolBar() != null) {
			return ((EMAppToolBar)getToolBar()).getNotificationButton();
		}
		
		return null;
	}

	/**
	 * Undoes the constructor's reload and onboarding registrations and unloads the child views
	 * that were created here.
	 */
	@Override
	public void unload() {
		super.unload();
		
		EMApplication.unregisterReload("appView");
		
		CPDroppableViewManager.reset();
		
		if (_level1Nav != null) {
			_level1Nav.unload();
		}
		
		_teamPickerBar.unload();
		_privateChatView.unload();
		
		EMOnBoardingManager.manager().unregisterOnboardingViewForKey(EMOnBoardingFlags.NEW_USER_NAVBAR);
	}
	
	
	
	@Override
	protected void finishedAnimatingAfterNavigating() {
		super.finishedAnimatingAfterNavigating();
		
		finishedAnimatingLevel1(null);
	}
	
	/**
	 * Going back closes a chat popup when in small mode or when chat is undocked. An expanded
	 * popover is collapsed and a layout is requested; its shade is hidden later in
	 * finishedAnimatingAfterNavigating.
	 */
	@Override
	protected boolean willNavigate(boolean skipAnimation, boolean isBackNav) {
		boolean needsLayout = super.willNavigate(skipAnimation, isBackNav);
		
		if (isBackNav && _chatPopupId != null) {
			
			if (getIsSmallMode() || EMPrivateChatView.getIsDocked() == false) {
				closePrivateChat(true);
			}
			
			
		}
		
		if (getIsLevel1PopoverModeExpanded()) {
			setIsLevel1PopoverModeExpanded(false);
			needsLayout = true;
		}
		
		return needsLayout;
	}

	/**
	 * Saves the selected chat under "sci" and marks an open popup with the "pcChatIsOpen" key,
	 * where only the key's presence is checked on restore. Returns no block.
	 */
	@Override
	public ObjectBlock applicationWillReload(CPJSONObject previousState) {
		
		
		String selectedChatId = _privateChatView.getSelectedChatId();
		if (selectedChatId != null) {
			previousState.setValueForKey("sci", selectedChatId);
		}
		
		if (this._chatPopupId != null) {
			previousState.setValueForKey("pcChatIsOpen", "");
		}
		
		return null;
	}

	/**
	 * Reselects the saved chat, then reopens the popup without animation if one was open.
	 */
	@Override
	public void applicationFinishedReloading(CPJSONObject data) {
		
		if (data.containsKey("sci")) {
			_privateChatView.openChat(data.resolveStringForKey("sci"), null, null);
		}
		
		if (data.containsKey("pcChatIsOpen")) {
			showPrivateChatInPopup(false);
		}
	}

	@Override
	protected EMSearchDisplayAreaViewBase createSearchDisplayArea(EMAppToolbarSearchManagerData data) {
		
		return new EMAppSearchDisplayAreaView(data);
	}

	/**
	 * Separate from the "l1Collapsed" key used for level 1.
	 */
	@Override
	protected String resolveLevel3CollapseKey() {
		return "l3Collapsed";
	}
	
}
