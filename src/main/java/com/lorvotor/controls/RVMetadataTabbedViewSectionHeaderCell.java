/*
 * Builds a section header whose base class supplies the tabs and search bar, and adds up to three
 * optional controls: a view selector, a show/hide-all button and an extra header button. The
 * constructor creates each of the first two only when its callback is non-null, and the extra
 * button appears on the first call to setAdditionalHeaderButton. sizeChanged lets the base lay out
 * first. It then puts the tabbed view in a top row with the extra button right-aligned. When
 * search is enabled it stacks the view selector and the search bar below that row. Tapping the
 * selector opens a popup, and picking an entry runs selectView, which clears the search, relabels
 * the button, notifies the caller's block and re-lays out.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Section header with tabs, plus optional parts: a view selector (only when selectViewBlock is
 * given), a show/hide-all button (only when toggleAllItemsAvailabilityBlock is given) and an extra
 * button added later through setAdditionalHeaderButton.
 */
public class RVMetadataTabbedViewSectionHeaderCell extends RPMetadataTabbedViewSectionHeaderCell
{
	public RVMetadataTabbedViewSectionHeaderCell(HashMap groupNames, ArrayList initialVisibleGroupIds, String defaultSelectedId, ObjectBlock groupChangedBlock,
										ObjectBlock searchChangedBlock, ObjectBlock selectViewBlock, ObjectBlock toggleAllItemsAvailabilityBlock) {
		super(null, groupNames, initialVisibleGroupIds, defaultSelectedId, groupChangedBlock, searchChangedBlock);

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		if (selectViewBlock != null)
		{
			// The first view is All, which matches the label set on the button a few lines below
			// and the item shown as selected in the popup.
			_currentView = view_All;
			_selectViewBlock = selectViewBlock;
			
			_viewSelectorButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL, true);
			_viewSelectorButton.setFont(ThemeManager.theme().getBoldFont());
			_viewSelectorButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
			_viewSelectorButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.all));
			_viewSelectorButton.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y) {
					RVMetadataTabbedViewSectionHeaderCell.this.showViewSelector();
				}
			});
			addView(_viewSelectorButton);
		}
		
		if (toggleAllItemsAvailabilityBlock != null)
		{
			_toggleAllItemsVisibility = toggleAllItemsAvailabilityBlock;
			
			// After forwarding the new visibility to the caller, the handler sets the button's own
			// state, so the icon follows the last toggle.
			_showHideAllButton = new RVShowHideButton(new ExecutionBoolBlock() {
				public void invoke(boolean isVisible) {
					RVMetadataTabbedViewSectionHeaderCell.this._toggleAllItemsVisibility.invoke(isVisible);
					RVMetadataTabbedViewSectionHeaderCell.this._showHideAllButton.updateState(isVisible ? 
						RVShowHideButton.state_Visible : RVShowHideButton.state_Hidden);
				}
			});
			_showHideAllButton.setAllMode(true);
			addView(_showHideAllButton);
		}
		
		getTabbedView().setTabHeaderIndent(ThemeManager.theme().getPadding10());
	}

	CPIconLabelButton _additionalHeaderButton;
	/**
	 * The click handler captures this holder, not the block itself. Later calls to
	 * setAdditionalHeaderButton only replace actionBlock, and the single existing handler then
	 * runs the new action.
	 */
	AdditionalButtonAction _additionalButtonAction = new AdditionalButtonAction();
	/**
	 * Shows a highlight popup over the extra button, and its block clicks that button, which runs
	 * whatever action is stored. setAdditionalHeaderButton must have been called first, since the
	 * button does not exist before that.
	 */
	public void highlightAdditionalButton()
	{
		CPPopupManager.showHighlightViewPopup(_additionalHeaderButton, new ExecutionBlock() {
			public void invoke() {
				_additionalHeaderButton.triggerClick();
			}
		});
	}
	
	class AdditionalButtonAction { public ExecutionBlock actionBlock; }
	/**
	 * The first call creates the button and adds it to the view. Later calls only swap the icon,
	 * the text and the action. triggerSizeChanged runs the layout again so the new text width
	 * moves the button.
	 */
	public void setAdditionalHeaderButton(PathIcon icon, String text, ExecutionBlock actionBlock)
	{
		final AdditionalButtonAction action = _additionalButtonAction;
		action.actionBlock = actionBlock;
		
		if (_additionalHeaderButton == null)
		{
			_additionalHeaderButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.BORDERED);
			_additionalHeaderButton.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
			_additionalHeaderButton.addClickHandler(new PointExecutionBlock() {
				public void invoke(int x, int y) {
					action.actionBlock.invoke();
				}
			});
			addView(_additionalHeaderButton);
		}
		
		_additionalHeaderButton.setIcon(icon);
		_additionalHeaderButton.setText(text);
		
		triggerSizeChanged();
	}
	
	/**
	 * Requires that toggleAllItemsAvailabilityBlock was passed to the constructor, since only then
	 * is the show/hide button created.
	 */
	public void updateVisibilityState(String state)
	{
		_showHideAllButton.updateState(state);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		// The base layout runs first, and the measureView calls below then override the positions
		// of the views this class manages.
		parentSizeChanged(width, height);

		int mediumHitSize = ThemeManager.theme().getMediumHitSize();
		if (_additionalHeaderButton != null)
		{
			_additionalHeaderButton.calculateSizeToFit();
			int buttonWidth = _additionalHeaderButton.getCalculatedWidth();
			int buttonHeight = _additionalHeaderButton.getCalculatedHeight();
			int padding = ThemeManager.theme().getPadding10();
			
			measureView(getTabbedView(), 0, 0, width, mediumHitSize);
			// The button is right-aligned with a padding gap and vertically centred in the tab
			// row. For example, a hit size of 44 and a button height of 32 give y = 22 - 16 = 6.
			measureView(_additionalHeaderButton, width - buttonWidth - padding, mediumHitSize / 2 - buttonHeight / 2, buttonWidth, buttonHeight);
		}
		else
		{
			measureView(getTabbedView(), 0, 0, width, mediumHitSize);
		}

		if (getEnableSearch())
		{
			int padding = ThemeManager.theme().getPadding10();
			if (_selectViewBlock != null)
			{
				// The selector row starts 5 padding units below the tab row, and the button gets
				// another 5 on top of that.
				int availableTop = mediumHitSize + ThemeManager.theme().getPadding5();
				_viewSelectorButton.calculateSizeToFit();
				int h = ThemeManager.theme().getVerySmallHitSize();
				measureView(_viewSelectorButton, padding, availableTop + ThemeManager.theme().getPadding5(), _viewSelectorButton.getCalculatedWidth(), h);
				// mediumHitSize is reused from here on as the top of the search bar. With hit size
				// 44, padding 5 and a selector height of 24, availableTop is 49, the button sits
				// at y 54, and the search bar starts at 49 + 29 = 78.
				mediumHitSize = availableTop + (h + ThemeManager.theme().getPadding5());
			}

			int searchBarHeight = ThemeManager.theme().getMediumHitSize();
			_searchBar.setHasBottomSeparator(false);
			
			if (_showHideAllButton != null)
			{
				int size = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleLarge).getSize();
				int rightPadding = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getRightEdgePadding();
				
				// The search bar gives up room on the right for the button, its right padding and
				// a padding gap. padding and paddingFix are both getPadding10, so the bar's x is
				// 0. For example, width 400, padding 10, button size 40 and right padding 12 give
				// rightPaddingFix 62, a bar width of 338 and the button at x 348.
				int rightPaddingFix = ThemeManager.theme().getPadding10() + size + rightPadding;
				int paddingFix = ThemeManager.theme().getPadding10();
				measureView(_searchBar, padding - paddingFix, mediumHitSize, width - rightPaddingFix + paddingFix - padding, searchBarHeight);
				measureView(_showHideAllButton, width - size - rightPadding, mediumHitSize + searchBarHeight / 2 - size / 2, size, size);
			}
			else
			{
				// Without the show/hide button the search bar spans the full width, 5 padding
				// units below its top.
				measureView(_searchBar, 0, mediumHitSize + ThemeManager.theme().getPadding5(), width, searchBarHeight);
			}
		}
	}

	CPIconLabelButton _viewSelectorButton;
	ObjectBlock _selectViewBlock;
	
	private void showViewSelector()
	{
		CancellableObjectBlock block = new CancellableObjectBlock() {
			public boolean invoke(Object sender) {
				RVMetadataTabbedViewSectionHeaderCell.this.selectView((String)sender);
				return true;
			}
		};
		
		// The five views always appear in this fixed order, and the one equal to _currentView is
		// marked as selected.
		ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
		items.add(RVMetadataTabbedViewSectionHeaderCell.createViewTypeItem(RVMetadataTabbedViewSectionHeaderCell.view_All, _currentView, block));
		items.add(RVMetadataTabbedViewSectionHeaderCell.createViewTypeItem(RVMetadataTabbedViewSectionHeaderCell.view_Hidden, _currentView, block));
		items.add(RVMetadataTabbedViewSectionHeaderCell.createViewTypeItem(RVMetadataTabbedViewSectionHeaderCell.view_Visible, _currentView, block));
		items.add(RVMetadataTabbedViewSectionHeaderCell.createViewTypeItem(RVMetadataTabbedViewSectionHeaderCell.view_Modified, _currentView, block));
		items.add(RVMetadataTabbedViewSectionHeaderCell.createViewTypeItem(RVMetadataTabbedViewSectionHeaderCell.view_Unmodified, _currentView, block));
		
		CPPopupManager.showList(_viewSelectorButton, _viewSelectorButton, items, CPPopupPosition.RIGHT, NativeEMLocalizeUtil.localize(EMLocalizationKeys.show), null);
	}
	
	/**
	 * These identifiers are what selectViewBlock receives and what getCurrentView returns.
	 * getViewName maps them to localized labels.
	 */
	public static String view_All = "All";
	public static String view_Hidden = "Hidden";
	public static String view_Visible = "Visible";
	public static String view_Modified = "Modified";
	public static String view_Unmodified = "Unmodified";
	
	String _currentView;
	
	public String getCurrentView()
	{
		return _currentView;
	}
	
	private void selectView(String viewType)
	{
		_currentView = viewType;
		
		// Switching views empties the search text before the caller is told about the new view.
		_searchBar.getSearchTextbox().setText(null);
		_viewSelectorButton.setText(RVMetadataTabbedViewSectionHeaderCell.getViewName(viewType));
		_selectViewBlock.invoke(viewType);
		
		triggerSizeChanged();
	}
	
	private static CPPopupListItem createViewTypeItem(String value, String selectedValue, CancellableObjectBlock selectedBlock)
	{
		return new CPPopupListItem(null/*icon*/,
				0,
				RVMetadataTabbedViewSectionHeaderCell.getViewName(value),
				CPStringUtility.areStringsEqual(selectedValue, value),
				value, selectedBlock);
	}

	/**
	 * viewValue must be non-null, because equals is called on it. A value that is not one of the
	 * five identifiers is returned unchanged as its own label.
	 */
	private static String getViewName(String viewValue)
	{
		if (viewValue.equals(view_All))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.all);
		else if (viewValue.equals(view_Hidden))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hidden);
		else if (viewValue.equals(view_Visible))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.visible);
		else if (viewValue.equals(view_Modified))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.modified);
		else if (viewValue.equals(view_Unmodified))
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.unmodified);
		
		return viewValue;
	}

	ObjectBlock _toggleAllItemsVisibility;
	RVShowHideButton _showHideAllButton;
}
