/*
 * Popup content with a tabbed view holding one join-or-create tab, whose header is hidden while
 * only one tab exists. showCreateTeamPopup opens it as a modal dialog. The tab's done block closes
 * the popup using the id stored through setPopupId, so that id must be set before the tab
 * finishes. Switching tabs starts loading the opened tab's view.
 */
package com.lorvotor.controls;

public class EMJoinOrCreateTeamView extends CPViewBase implements CPPopupViewDelegate, CPTriggersOnboardingBubbleDelegate {
	CPTabbedView _tabbedView = new CPTabbedView();
	
	public EMJoinOrCreateTeamView() {
		_tabbedView.setAutoHideHeaderIfOneTab(true);
		_tabbedView.headerHeight = getTheme().getTabBarSize();
		_tabbedView.setSeparatorSize(0);
		
		_tabbedView.addTabNavigatedHandler(new IntBlock() {
			public void invoke(int tab) {
				tabOpened(tab);
			} } );
		
		_tabbedView.setFont(getTheme().getFontSizeH3(), getTheme().getRegularFont());
		
		_tabbedView.addItem(new EMJoinOrCreateView(new ExecutionBlock() {
			public void invoke() {
				close();
			}
		}), NativeEMLocalizeUtil.localize(EMLocalizationKeys.joinOrCreate));
		
		addView(_tabbedView);
		
		// Building the view switches off the create-team onboarding bubble.
		EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.CREATE_TEAM);
	}
	
	public static void showCreateTeamPopup(CPViewBase parent) {
		EMJoinOrCreateTeamView view = new  EMJoinOrCreateTeamView();
		CPPopupManager.showModalDialogWithView(parent,
				view,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.joinOrCreateNewWorkspace),
				EMIcons.icons().getWorkspaceIcon(),
				true);
	}	
	
	/**
	 * Every tab must be an EMJoinTeamViewBase, or this cast fails.
	 */
	private void tabOpened(int index) {
		((EMJoinTeamViewBase)_tabbedView.getViewAtIndex(index)).startLoading();
	}
	
	private void close() {
		CPPopupManager.closePopup(getPopupId(), true);
	}
	
	@Override
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		// Side padding is the larger of the theme's minimum and its width-based value, applied on
		// both sides; a padding of 16 on a width of 400 leaves 368 for the tabs.
		int padding = Math.max(getTheme().getPadding5(), getTheme().resolvePadding(width));
		measureView(_tabbedView, padding, 0, width - padding * 2, height, 1.0);
	}

	public void triggerOnboardingBubble() {
		ExecutionBlock block = EMOnBoardingManager.manager().getOnboardingCallback();
		if (block != null) {
			block.invoke();
		}
	}
	
	private String _popupId; 
	public String setPopupId(String value) {
		_popupId = value;
		return value;
	}
	
	public String getPopupId() {
		return _popupId;
	}

	private CPTheme getTheme() {
		return ThemeManager.theme();
	}
	
	public void cleanupAfterPopupCloses() {
		
	}

	public int getCalculatedHeight() {
		return 0;
	}

	public int getCalculatedWidth() {
		return 0;
	}

	public void popupClosing() {
		
	}

	public void popupFinishedShowing() {
		
	}
}
