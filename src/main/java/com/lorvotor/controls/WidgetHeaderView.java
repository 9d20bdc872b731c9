/*
 * Builds a widget header bar: a title with an optional indicator icon on the left, and a
 * right-aligned group of action buttons whose visibility depends on edit, maximized, in-editor and
 * export state. Buttons made by createButton pass their action id to the delegate and then re-lay
 * out the header. State setters store flags and call refreshLayout, which re-runs sizeChanged only
 * after the view has a nonzero size. sizeChanged hides the frame buttons, re-shows and places the
 * ones the current mode allows from right to left, and gives the title the remaining width.
 * sizeChanged reads the theme's widget margin, so applyTheme must run before the first layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The widget header view.
 * 
 */
public class WidgetHeaderView extends CPViewBase
{
	public WidgetHeaderView() { }

	public WidgetHeaderView(String contextId) { super(contextId); }

	{
		// This instance initializer runs for both constructors, so each header builds its children
		// exactly once. Subclass overrides of createTitleView and getSizingGuide run here, before
		// the subclass's own field initializers.
		Init();
	}

	private void Init()
	{
		this.setClipToBounds(true);
	
		_indicatorIcon = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.STANDARD);

		_indicatorIcon.setIsHidden(true);
		_indicatorIcon.setOutlineOnly(false);
		_indicatorIcon.setCursor(CPCursors.DEFAULT);

		// Clicking the indicator invokes no action; it only shows the indicator's tooltip for two
		// seconds.
		_indicatorIcon.addClickHandler(new PointExecutionBlock()
		{

			@Override
			public void invoke(int x, int y)
			{
				displayWarningInfo();
			}
		});

		this.addView(_indicatorIcon);
		
		_title = createTitleView();
		this.addView(_title);

		_label = new AnimatedLabel();
		_label.setTextAlignment(3);
		this.addView(_label);

		_overFlowButton = createButton(WidgetView.overflowAction, UIPathIcons.icons().getOverflowIcon());
		_overFlowButton.setIsHidden(true);
		this.addView(_overFlowButton);

		_minimizedActionButton = createButton(WidgetView.minimizedStateAction, null);
		_minimizedActionButton.setIsHidden(true);
		this.addView(_minimizedActionButton);

		_changeVizButton = createButton(WidgetView.changeVizAction, EMIcons.icons().getChangeVisualizationIcon());
		_changeVizButton.setOutlineOnly(false);
		_changeVizButton.setIsHidden(true);
		this.addView(_changeVizButton);

		_statisticalFunctionsButton = createButton(WidgetView.advancedAnalyticsAction, EMIcons.icons().getMagicBallIcon());
		_statisticalFunctionsButton.setOutlineOnly(false);
		_statisticalFunctionsButton.setIsHidden(true);
		this.addView(_statisticalFunctionsButton);
		// Statistical functions start enabled, while the other boolean flags start false until
		// callers set them.
		statisticalFunctionsEnabled = true;

		_flipGridButton = createButton(WidgetView.flipGridAction, UIPathIcons.icons().getGridIcon());
		_flipGridButton.setOutlineOnly(false);
		_flipGridButton.setIsHidden(true);
		this.addView(_flipGridButton);

		_minimizeButton = createButton(WidgetView.minimizeAction, EMIcons.icons().getMinimizeIcon());
		this.addView(_minimizeButton);

		// The view-data button sends flipGridAction, so it toggles raw data the same way the
		// flip-grid button does.
		_viewDataButton = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.BORDERED);
		_viewDataButton.setIsHidden(true);
		_viewDataButton.addClickHandler(new PointExecutionBlock()
		{

			@Override
			public void invoke(int x, int y)
			{
				actionInvoked(WidgetView.flipGridAction);
			}
		});
		this.addView(_viewDataButton);
	}
	
	protected String getSizingGuide()
	{
		return CPTheme.buttonGuideStyleMedium;
	}

	/**
	 * Runs once, while the header is built; headers with their own title override it.
	 */
	protected WidgetHeaderTitle createTitleView()
	{
		return new WidgetHeaderTitle(getSizingGuide());
	}

	public WidgetHeaderTitle getWidgetTitle()
	{
		return _title;
	}

	protected double getTitleOpacity()
	{
		return ThemeManager.theme().getRestOpacity();
	}

	/**
	 * Places extra header content left of the title and returns where the title starts; by
	 * default there is none and titleLeft is returned.
	 */
	protected int layoutHeaderButtons(int contentLeft, int headerY, int headerSize, int headerHeight, int titleLeft, int additionalVerticalPadding, int widgetOptionSize, int titleRightPadding)
	{
		return titleLeft;
	}

	boolean _isTitleHidden;

	public boolean changeVisualizationEnabled;
	CPIconLabelButton _changeVizButton;
	
	CPIconLabelButton _statisticalFunctionsButton;
	public boolean statisticalFunctionsEnabled;
	
	boolean _isInEditorMode;

	public boolean flipGridEnabled;
	CPIconLabelButton _flipGridButton;

	CPIconLabelButton _minimizeButton;
	public boolean minimizeEnabled;

	WidgetHeaderDelegate _delegate;

	CPIconLabelButton _overFlowButton;
	CPIconLabelButton _minimizedActionButton;

	AnimatedLabel _label;
	WidgetHeaderTitle _title;
	private boolean _isMaximized = false;
	private boolean _isEditMode = false;

	public boolean showMenu;

	CPIconLabelButton _viewDataButton;

	public boolean isShowingRawData;

	CPIconLabelButton _indicatorIcon;

	DashboardTheme _theme;

	boolean _canMaximize;
	
	void displayWarningInfo ()
	{
		_indicatorIcon.showTooltipForDuration(2.0);
	}
	
	public void showWidgetIndicator(PathIcon icon, String toolTip)
	{
		_indicatorIcon.setIcon(icon);
		_indicatorIcon.setTooltip(toolTip, null);
		_indicatorIcon.setIsHidden(false);
	}
	
	public void hideWidgetIndicator()
	{
		_indicatorIcon.setIsHidden(true);
	}
	
	public void setMinimizedActionIcon(PathIcon icon, int color)
	{
		_minimizedActionButton.setIcon(icon);
		// The button shows only when an icon is given and the delegate allows maximizing.
		// setDelegate must therefore be called before this method.
		_canMaximize = icon != null && getDelegate().canMaximizeVisualization();
		_minimizedActionButton.setIsHidden(!_canMaximize);
		// -1 means no color was given, so the theme's foreground color is used
		color = color != -1 ? color : _theme.getForegroundColor();
		_minimizedActionButton.setColor(NativeColorUtility.convertIntToNativeColor(color));
		_minimizedActionButton.update();
		// The header is resized after this change, not just re-laid out, because the minimized
		// button's visibility has changed.
		triggerSizeChanged();
	}
	
	protected CPIconLabelButton createButton(final String action, PathIcon icon)
	{
		CPIconLabelButton button = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.STANDARD);

		button.setIcon(icon);

		button.addClickHandler(new PointExecutionBlock()
		{

			@Override
			public void invoke(int x, int y)
			{
				actionInvoked(action);
			}
		});

		return button;
	}

	public WidgetHeaderDelegate setDelegate(WidgetHeaderDelegate value)
	{
		_delegate = value;
		// The title shares this delegate so that its clicks and title edits reach the same
		// handler.
		_title.delegate = _delegate;
		return value;
	}

	public WidgetHeaderDelegate getDelegate()
	{
		return _delegate;
	}

	private void actionInvoked(String actionId)
	{
		if (getDelegate() != null)
			getDelegate().widgetHeaderActionInvoked(actionId);
		// The header is re-laid out after every action, even when no delegate is set.
		refreshLayout();
	}

	public CPIconLabelButton getOverflowButton()
	{
		return _overFlowButton;
	}

	public CPIconLabelButton getChangeVizButton()
	{
		return _changeVizButton;
	}

	public CPIconLabelButton getStatisticalFunctionsButton()
	{
		return _statisticalFunctionsButton;
	}

	public CPIconLabelButton getFlipGridButton()
	{
		return _flipGridButton;
	}

	public boolean setIsInEditor(boolean value)
	{
		_isInEditorMode = value;
		_title.isInEditor = _isInEditorMode;
		// Outside the editor, the view-data button is always hidden.
		_viewDataButton.setIsHidden(!getIsInEditor());

		return value;
	}

	public boolean getIsInEditor()
	{
		return _isInEditorMode;
	}

	public void applyTheme(DashboardTheme theme)
	{
		_theme = theme;

		_title.applyTheme(theme);

		_overFlowButton.setColor(theme.resolveNativeColor(theme.getForegroundColor()));
		_overFlowButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
		_minimizedActionButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));

		_changeVizButton.setColor(theme.resolveNativeColor(theme.getForegroundColor()));
		_changeVizButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));

		_statisticalFunctionsButton.setColor(theme.resolveNativeColor(theme.getForegroundColor()));
		_statisticalFunctionsButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));

		_flipGridButton.setColor(theme.resolveNativeColor(theme.getForegroundColor()));
		_flipGridButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));

		_minimizeButton.setColor(theme.resolveNativeColor(theme.getForegroundColor()));
		_minimizeButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));

		_viewDataButton.setColor(theme.resolveNativeColor(theme.getForegroundColor()));
		_viewDataButton.setBackgroundColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
	}

	public void updateIcons()
	{
		if (!_changeVizButton.getIsHidden())
			_changeVizButton.update();

		if (!_overFlowButton.getIsHidden())
			_overFlowButton.update();
		
		if (!_minimizedActionButton.getIsHidden())
			_minimizedActionButton.update();
		
		if (!_flipGridButton.getIsHidden())
			_flipGridButton.update();

		if (!_viewDataButton.getIsHidden())
		{
			// The label is refreshed from isShowingRawData and reads "view chart" while raw data
			// is shown and "view data" otherwise.
			_viewDataButton.setText(NativeEMLocalizeUtil.localize(isShowingRawData ? EMLocalizationKeys.viewChart : EMLocalizationKeys.viewData));
			_viewDataButton.update();
		}

		refreshLayout();
	}

	public void setDashboardTitle(String value)
	{
		_title.setDashboardTitle(value);
	}

	public void editTitle()
	{
		_title.editTitle();
	}

	public boolean setIsMaximized(boolean value)
	{
		_isMaximized = value;
		// While the view has a size, refreshLayout runs sizeChanged, which recomputes this
		// button's visibility.
		_minimizeButton.setIsHidden(minimizeEnabled && !_isMaximized);
		_title.isMaximized = _isMaximized;
		refreshLayout();

		return value;
	}

	public boolean getIsMaximized()
	{
		return _isMaximized;
	}

	public boolean setIsEditMode(boolean value)
	{
		_isEditMode = value;
		// Entering edit mode sets the title's edit flag and turns off breadcrumb interaction in
		// one assignment; leaving edit mode reverses both.
		_title.isBreadcrumbInteractable = !(_title.isInEditMode = _isEditMode);

		refreshLayout();

		_title.refreshLayout();

		return value;
	}

	public boolean getIsEditMode()
	{
		return _isEditMode;
	}

	public void setLabelParts(ArrayList parts, boolean animated)
	{
		_title.setLabelParts(parts, animated);
	}
	
	public void setWidgetDescription(String description)
	{
		_title.setWidgetDescription(description);
	}

	public void setFlipGridIcon(PathIcon flipIcon)
	{
		_flipGridButton.setIcon(flipIcon);
	}

	public void setTitleIsVisible(boolean value)
	{
		_isTitleHidden = !value;
		refreshLayout();
	}
	
	private void refreshLayout()
	{
		// A zero width or height means the header has not been laid out yet, so this call is
		// skipped; the next sizeChanged applies the stored state.
		if (getCurrentHeight() != 0 && getCurrentWidth() != 0)
			this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
	}

	public void stripToolsForExport(boolean strip)
	{
		_overFlowButton.setIsHidden(strip);
		_minimizedActionButton.setIsHidden(strip);
		_changeVizButton.setIsHidden(strip);
		_flipGridButton.setIsHidden(strip);
		_minimizeButton.setIsHidden(minimizeEnabled && strip);
		_statisticalFunctionsButton.setIsHidden(strip);
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		int CONTENT_PADDING = ThemeManager.theme().getPadding20();
		int buttonPadding = ThemeManager.theme().getPadding3();

		_overFlowButton.calculateSizeToFit();
		
		// Every frame button is placed as a square whose side is the overflow button's fitted
		// width.
		int buttonSize = _overFlowButton.getCalculatedWidth();
		int offsetWidth = 0;
		
		// pre-hide frame based buttons
		_statisticalFunctionsButton.setIsHidden(true);
		_changeVizButton.setIsHidden(true);
		_flipGridButton.setIsHidden(true);
		_minimizeButton.setIsHidden(true);
		_overFlowButton.setIsHidden(true);
		_minimizedActionButton.setIsHidden(true);
		
		if (_theme != null)
		{
			// offsetWidth is the distance from the right edge that placed content has used; it
			// starts at half the theme's widget padding.
			offsetWidth += _theme.getWidgetPadding() / 2;
		}
	
		// Only one of these three modes applies. For example, in maximized mode with the minimize
		// button and menu enabled, a width of 400, widget padding of 20, button size of 24 and
		// padding of 3 give offsets 10, 37 and 64. That places the minimize button at x 363 and
		// the overflow button at x 336.
		if (getIsEditMode() && !getIsMaximized()) // Edit Mode
		{
			_overFlowButton.setIsHidden(false);
			offsetWidth += buttonSize;
			// In edit mode a single overflow button is placed, with no button padding.
			measureView(_overFlowButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
		}
		else if (!getIsEditMode() && !getIsInEditor() && !getIsMaximized() && _canMaximize) // Minimized
		{
			_minimizedActionButton.setIsHidden(false);
			offsetWidth += buttonSize;
			measureView(_minimizedActionButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
		}
		else if (getIsMaximized() && !getIsInEditor()) // Maximized
		{
			if (minimizeEnabled)
			{
				_minimizeButton.setIsHidden(false);
				offsetWidth += buttonSize + buttonPadding;
				measureView(_minimizeButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
			}

			if (showMenu)
			{
				_overFlowButton.setIsHidden(false);
				offsetWidth += buttonSize + buttonPadding;
				measureView(_overFlowButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
			}

			if (flipGridEnabled)
			{
				_flipGridButton.setIsHidden(false);
				offsetWidth += buttonSize + buttonPadding;
				measureView(_flipGridButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
			}

			if (changeVisualizationEnabled)
			{
				_changeVizButton.setIsHidden(false);
				offsetWidth += buttonSize + buttonPadding;
				measureView(_changeVizButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
			}
		}
		
		if (getIsInEditor())
		{
			int sz = ThemeManager.theme().getSmallHitSize();
			_viewDataButton.setText(NativeEMLocalizeUtil.localize(isShowingRawData ? EMLocalizationKeys.viewChart : EMLocalizationKeys.viewData));
			_viewDataButton.calculateSizeToFit();
			int dbSz = _viewDataButton.getCalculatedWidth();
			// This button is placed a fixed CONTENT_PADDING from the right edge rather than at
			// offsetWidth. Its width plus that padding is then added, so the statistics button and
			// the title are placed further left.
			measureView(_viewDataButton, width - CONTENT_PADDING - dbSz, (height - sz) / 2, dbSz, sz);
			offsetWidth += dbSz + CONTENT_PADDING;
		}

		if ((getIsInEditor() || getIsMaximized()) && statisticalFunctionsEnabled)
		{
			_statisticalFunctionsButton.setIsHidden(false);
			offsetWidth += buttonPadding + buttonSize;
			// Placed last, this button ends up leftmost among the right-side buttons.
			measureView(_statisticalFunctionsButton, width - offsetWidth, (height - buttonSize) / 2, buttonSize, buttonSize);
		}

		int titleX = _theme.getWidgetMargin() + CONTENT_PADDING;

		if (!_indicatorIcon.getIsHidden())
		{
			_indicatorIcon.calculateSizeToFit();

			int w = _indicatorIcon.getCalculatedWidth();

			measureView(_indicatorIcon, 0, 0, w, w);

			// A visible indicator takes a square at the origin, and the title then starts at x
			// equal to the header height.
			titleX = height;
		}

		// The title is hidden only after setTitleIsVisible(false), and it is still shown when the
		// header is maximized outside the editor.
		_title.setIsHidden((!_isTitleHidden || getIsMaximized() && !getIsInEditor()) ? false : true);

		// Subclasses can insert content here and move the title's start; the default returns
		// titleX unchanged.
		titleX = layoutHeaderButtons(titleX, 0, width, height, titleX, 0, buttonSize, offsetWidth);

		// The title fills whatever width is left between its start and the used right-side offset.
		measureView(_title, titleX, 0, width - offsetWidth - titleX, height, getTitleOpacity());
	}

	/**
	 * Hides or shows the view data button and updates the statistical functions button accordingly.
	 */
	public void toggleViewDataButton(boolean hide)
	{
		if (_viewDataButton != null)
		{
			_viewDataButton.setIsHidden(hide);
		}
		if (_statisticalFunctionsButton != null)
		{
			// Repeats the statistics-button condition from sizeChanged, and also hides the button
			// whenever the view-data button is hidden.
			boolean statisticalFunctions = (getIsInEditor() || getIsMaximized()) && statisticalFunctionsEnabled && !hide;
			_statisticalFunctionsButton.setIsHidden(statisticalFunctions ? false : true);
		}
	}
}
