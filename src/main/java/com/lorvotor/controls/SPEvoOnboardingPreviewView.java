/*
 * Draws a non-interactive preview of an app screen: a header, a left navigation column, a navbar
 * with a breadcrumb and tab row, and two content panels, with three email previews and an icon
 * laid over them. The constructor creates and styles every child once. The setters only change
 * text and visibility and then call triggerSizeChanged; sizeChanged then recomputes all positions
 * through layoutLvl1Nav, layoutNavbar, layoutContentArea and layoutEmailViews, in that order.
 * Layout reads two pieces of shared state: _selectedTabIndex, which places and sizes the tab
 * indicator, and _showContentArea, which changes the navbar height. setProjectName and
 * hideContentArea read _info.departmentName, so _info must be non-null before either is called.
 */
package com.lorvotor.controls;

/**
 * Most children live inside _clipContainer, but the email previews and _teamFlowIcon are added to
 * this view directly after it, so they are not cut by its rounded clipping.
 */
public class SPEvoOnboardingPreviewView extends CPView
{
	/**
	 * Sets colors, fonts and fixed text only; no child gets a position until sizeChanged runs. The
	 * info argument is stored, but none of its text is applied until setOnboardingInfo is called,
	 * so the workspace and project labels start empty.
	 */
	public SPEvoOnboardingPreviewView(String contextId, EMOnboardingInfo info)
	{
		super(contextId);

		
		CPTheme theme = this.getCurrentTheme();

		// Foreground color at 10% alpha, shared by every placeholder shape (nav bars, overview
		// title, task cells, separators) so they all have one faint tone.
		int faintColor = theme.getForegroundColorWithAlpha(.1).getNative();

		// Starts true; hideContentArea is the only code that sets it, and it only ever clears it.
		_showContentArea = true;
		_info = info;

		// Placeholder sizes are cached here so all layout methods agree: icon circles are
		// _blurIconSize square, title bars are _blurLargeHeight (13 density-scaled units) high,
		// and text bars are _blurSmallHeight high.
		_blurIconSize = theme.getPadding20();
		_blurLargeHeight = NativeUIUtility.utility().densify(13);
		_blurSmallHeight = theme.getPadding10();

		
		_clipContainer = new CPView(contextId);
		_clipContainer.setBackgroundColor(theme.getAppBackgroundColor().getNative());
		_clipContainer.setCornerRadius(theme.getItemCornerRadius());
		// Clipping makes the rounded corner radius cut the header, nav column, navbar and panels
		// placed inside.
		_clipContainer.setClipToBounds(true);
		this.addView(_clipContainer);

		
		_appHeader = new CPView(contextId);
		// Header background is the branding theme color lightened by 0.1, converted back to a
		// native color int.
		_appHeader.setBackgroundColor(ColorUtility.convertToNative(ColorUtility.lightenColor(this.getCurrentTheme().getAppBrandingThemeColor().getColor(), .1)));
		_clipContainer.addView(_appHeader);
		

		_drawerIcon = new PathIconView(contextId);
		_drawerIcon.setIcon(EMIcons.icons().getDrawerIcon());
		_drawerIcon.setIconColor(theme.getItemBackgroundColor().getNative());
		_appHeader.addView(_drawerIcon);

		_brandingLabel = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_brandingLabel.setIcon(EMIcons.icons().getSlingshotLogoColorIcon());
		_brandingLabel.setText(NativeEMLocalizeUtil.localize("Slingshot"));
		_brandingLabel.setColor(theme.getItemBackgroundColor().getNative());
		_brandingLabel.setFont(theme.getBoldFont());
		_brandingLabel.setOverrideFontSize(theme.getFontSizeBody());
		_brandingLabel.setRestOpacity(1.0);
		_brandingLabel.setOverrideLabelOpacity(1.0);
		// The label is disabled, and setIgnoreDisabledOpacity(true) together with the 1.0
		// opacities above keeps it drawn at full opacity.
		_brandingLabel.disable();
		_brandingLabel.setIgnoreDisabledOpacity(true);
		_appHeader.addView(_brandingLabel);
		
		
		_lvl1Nav = new CPView(contextId);
		_lvl1Nav.setBackgroundColor(theme.getAppBackgroundColor().getNative());
		_clipContainer.addView(_lvl1Nav);
		
		// Three icon and label placeholder pairs at the top of the nav column; layoutLvl1Nav later
		// gives them circle and pill corner radii.
		_item1Icon = new CPView(contextId);
		_item1Icon.setBackgroundColor(faintColor);
		_lvl1Nav.addView(_item1Icon);
		
		_item1Label = new CPView(contextId);
		_item1Label.setBackgroundColor(faintColor);
		_lvl1Nav.addView(_item1Label);
		
		_item2Icon = new CPView(contextId);
		_item2Icon.setBackgroundColor(faintColor);
		_lvl1Nav.addView(_item2Icon);
		
		_item2Label = new CPView(contextId);
		_item2Label.setBackgroundColor(faintColor);
		_lvl1Nav.addView(_item2Label);
		
		_item3Icon = new CPView(contextId);
		_item3Icon.setBackgroundColor(faintColor);
		_lvl1Nav.addView(_item3Icon);
		
		_item3Label = new CPView(contextId);
		_item3Label.setBackgroundColor(faintColor);
		_lvl1Nav.addView(_item3Label);
		
		
		_workspaceLabel = new CPLabel(contextId);
		_workspaceLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspaces));
		_workspaceLabel.setFont(theme.getFontSizeBody(), theme.getBoldFont());
		_workspaceLabel.setTextColor(theme.getForegroundColor().getNative());
		_lvl1Nav.addView(_workspaceLabel);

		// A fixed hex color shared by the workspace and project row highlights; setProjectName and
		// hideContentArea make only one of the two visible at a time.
		int navBackgroundColor = NativeColorUtility.convertIntToNativeColor(NativeColorUtility.convertHexStringToColorInt("#cacde0"));
		
		_workspaceNavBackground = new CPView(contextId);
		_workspaceNavBackground.setCornerRadius(theme.getItemCornerRadius());
		_workspaceNavBackground.setBackgroundColor(navBackgroundColor);
		_lvl1Nav.addView(_workspaceNavBackground);
		
		
		_projectNavBackground = new CPView(contextId);
		_projectNavBackground.setCornerRadius(theme.getItemCornerRadius());
		_projectNavBackground.setBackgroundColor(navBackgroundColor);
		_lvl1Nav.addView(_projectNavBackground);
		

		_workspaceIcon = new PathIconView(contextId);
		_workspaceIcon.setIcon(EMIcons.icons().getWorkspaceIcon());
		_workspaceIcon.setIconColor(theme.getForegroundColor().getNative());
		_lvl1Nav.addView(_workspaceIcon);

		// Text for these two rows comes from setOnboardingInfo and setProjectName; clipping keeps
		// a long name within the width that layoutLvl1Nav passes to calculateSizeToFit.
		_workspaceNav = new CPLabel(contextId);
		_workspaceNav.setTextClipping(true);
		_workspaceNav.setFont(theme.getFontSizeBody(), theme.getMediumFont());
		_workspaceNav.setTextColor(theme.getForegroundColor().getNative());
		_lvl1Nav.addView(_workspaceNav);

		_projectNav = new CPLabel(contextId);
		_projectNav.setTextClipping(true);
		_projectNav.setFont(theme.getFontSizeBody(), theme.getMediumFont());
		_projectNav.setTextColor(theme.getForegroundColor().getNative());
		_lvl1Nav.addView(_projectNav);

		
		// Panel to the right of the nav column that holds the breadcrumb row and the tab row below
		// it.
		_navbar = new CPView(contextId);
		_navbar.setClipToBounds(true);
		_navbar.setBackgroundColor(theme.getItemBackgroundColor().getNative());
		_navbar.setCornerRadius(theme.getItemCornerRadius());
		_clipContainer.addView(_navbar);
		
		// The workspace and project labels form a breadcrumb; when a project is set,
		// setProjectName appends " /" to the workspace text and dims it.
		_navbarWorkspaceLabel = new CPLabel(contextId);
		_navbarWorkspaceLabel.setTextClipping(true);
		_navbarWorkspaceLabel.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
		_navbarWorkspaceLabel.setTextColor(theme.getForegroundColor().getNative());
		_navbar.addView(_navbarWorkspaceLabel);
		
		_navbarProjectLabel = new CPLabel(contextId);
		_navbarProjectLabel.setTextClipping(true);
		_navbarProjectLabel.setFont(theme.getFontSizeH2_5(), theme.getBoldFont());
		_navbarProjectLabel.setTextColor(theme.getForegroundColor().getNative());
		_navbar.addView(_navbarProjectLabel);
		
		
		// Overview starts in the rest color and the other tabs start dimmed. setVisibleTabIndex
		// restyles only Overview and Tasks, so Discussions, Pins and Analytics always stay dimmed.
		_tabOverview = new CPLabel(contextId);
		_tabOverview.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.overview));
		_tabOverview.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
		_tabOverview.setTextColor(theme.getForegroundColorOverMainAtRest().getNative());
		_navbar.addView(_tabOverview);
		
		_tabTasks = new CPLabel(contextId);
		_tabTasks.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks));
		_tabTasks.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
		_tabTasks.setTextColor(theme.getForegroundColorOverMainAtDisabled().getNative());
		_navbar.addView(_tabTasks);
		
		_tabDiscussions = new CPLabel(contextId);
		_tabDiscussions.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussions));
		_tabDiscussions.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
		_tabDiscussions.setTextColor(theme.getForegroundColorOverMainAtDisabled().getNative());
		_navbar.addView(_tabDiscussions);
		
		_tabPins = new CPLabel(contextId);
		_tabPins.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pins));
		_tabPins.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
		_tabPins.setTextColor(theme.getForegroundColorOverMainAtDisabled().getNative());
		_navbar.addView(_tabPins);
		
		_tabAnalytics = new CPLabel(contextId);
		_tabAnalytics.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics));
		_tabAnalytics.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
		_tabAnalytics.setTextColor(theme.getForegroundColorOverMainAtDisabled().getNative());
		_navbar.addView(_tabAnalytics);

		
		// Accent-colored bar that layoutNavbar places under the Overview or Tasks label, depending
		// on _selectedTabIndex.
		_tabIndicatorView = new CPView(contextId);
		_tabIndicatorView.setBackgroundColor(theme.getAccentColor().getNative());
		_navbar.addView(_tabIndicatorView);
		
		
		// The overview and tasks panels share one origin. Both stay visible until
		// setVisibleTabIndex hides one of them.
		_overview = new CPView(contextId);
		_overview.setBackgroundColor(theme.getItemBackgroundColor().getNative());
		_overview.setCornerRadius(theme.getItemCornerRadius());
		_clipContainer.addView(_overview);

		
		_overviewTitle = new CPView(contextId);
		_overviewTitle.setBackgroundColor(faintColor);
		_overview.addView(_overviewTitle);
		
		// Two side-by-side sections; only section 1 gets placeholder bars.
		_overviewSection1 = new CPView(contextId);
		_overviewSection1.setCornerRadius(theme.getContainerCornerRadius());
		_overviewSection1.setBackgroundColor(theme.getAppBackgroundColor().getNative());
		_overview.addView(_overviewSection1);
		
		_overviewSection2 = new CPView(contextId);
		_overviewSection2.setCornerRadius(theme.getContainerCornerRadius());
		_overviewSection2.setBackgroundColor(theme.getAppBackgroundColor().getNative());
		_overview.addView(_overviewSection2);
		
		_overviewSection1Label1 = new CPView(contextId);
		_overviewSection1Label1.setBackgroundColor(faintColor);
		_overviewSection1.addView(_overviewSection1Label1);
		
		_overviewSection1Label2 = new CPView(contextId);
		_overviewSection1Label2.setBackgroundColor(faintColor);
		_overviewSection1.addView(_overviewSection1Label2);
		
		
		// Tasks panel contains a header placeholder row, a row of column headings, and three task
		// rows separated by four lines.
		_tasks = new CPView(contextId);
		_tasks.setBackgroundColor(theme.getItemBackgroundColor().getNative());
		_tasks.setCornerRadius(theme.getItemCornerRadius());
		_clipContainer.addView(_tasks);
		
		_tasksIcon = new CPView(contextId);
		_tasksIcon.setBackgroundColor(faintColor);
		_tasks.addView(_tasksIcon);
		
		_tasksLabel = new CPView(contextId);
		_tasksLabel.setBackgroundColor(faintColor);
		_tasks.addView(_tasksLabel);
		
		_sep1 = new CPView(contextId);
		_sep1.setBackgroundColor(faintColor);
		_tasks.addView(_sep1);
		
		_sep2 = new CPView(contextId);
		_sep2.setBackgroundColor(faintColor);
		_tasks.addView(_sep2);
		
		_sep3 = new CPView(contextId);
		_sep3.setBackgroundColor(faintColor);
		_tasks.addView(_sep3);
		
		_sep4 = new CPView(contextId);
		_sep4.setBackgroundColor(faintColor);
		_tasks.addView(_sep4);
		
		_tasksTitleColumnLabel = new CPLabel(contextId);
		_tasksTitleColumnLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.title));
		_tasksTitleColumnLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_tasksTitleColumnLabel.setTextColor(theme.getForegroundColor().getNative());
		_tasks.addView(_tasksTitleColumnLabel);
		
		_tasksDueDateColumnLabel = new CPLabel(contextId);
		_tasksDueDateColumnLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate));
		_tasksDueDateColumnLabel.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_tasksDueDateColumnLabel.setTextColor(theme.getForegroundColor().getNative());
		_tasks.addView(_tasksDueDateColumnLabel);
	
		_task1Date = new CPView(contextId);
		_task1Date.setBackgroundColor(faintColor);
		_tasks.addView(_task1Date);
		
		_task2Date = new CPView(contextId);
		_task2Date.setBackgroundColor(faintColor);
		_tasks.addView(_task2Date);
		
		_task3Date = new CPView(contextId);
		_task3Date.setBackgroundColor(faintColor);
		_tasks.addView(_task3Date);
		
		// Each task row has a placeholder bar and a real title. setTaskNName shows exactly one of
		// the pair, and both are visible until that setter runs.
		_task1TitleBlur = new CPView(contextId);
		_task1TitleBlur.setBackgroundColor(faintColor);
		_tasks.addView(_task1TitleBlur);
		
		_task2TitleBlur = new CPView(contextId);
		_task2TitleBlur.setBackgroundColor(faintColor);
		_tasks.addView(_task2TitleBlur);
		
		_task3TitleBlur = new CPView(contextId);
		_task3TitleBlur.setBackgroundColor(faintColor);
		_tasks.addView(_task3TitleBlur);
		
		// Titles wrap and clip after two lines. They are sized through calculateSize in
		// layoutContentArea, not through calculateSizeToFit.
		_task1Title = new CPOverflowLabel(contextId);
		_task1Title.setIgnoreCalculatingDefaultSize(true);
		_task1Title.setTextWrapping(true);
		_task1Title.setTextClipping(true);
		_task1Title.setNumberOfLinesToClipBy(2);
		_task1Title.setFont(theme.getFontSizeBody(), theme.getMediumFont());
		_task1Title.setTextColor(theme.getForegroundColor().getNative());
		_tasks.addView(_task1Title);

		_task2Title = new CPOverflowLabel(contextId);
		_task2Title.setIgnoreCalculatingDefaultSize(true);
		_task2Title.setTextWrapping(true);
		_task2Title.setTextClipping(true);
		_task2Title.setNumberOfLinesToClipBy(2);
		_task2Title.setFont(theme.getFontSizeBody(), theme.getMediumFont());
		_task2Title.setTextColor(theme.getForegroundColor().getNative());
		_tasks.addView(_task2Title);

		_task3Title = new CPOverflowLabel(contextId);
		_task3Title.setIgnoreCalculatingDefaultSize(true);
		_task3Title.setTextWrapping(true);
		_task3Title.setTextClipping(true);
		_task3Title.setNumberOfLinesToClipBy(2);
		_task3Title.setFont(theme.getFontSizeBody(), theme.getMediumFont());
		_task3Title.setTextColor(theme.getForegroundColor().getNative());
		_tasks.addView(_task3Title);

		// Hidden until hideContentArea shows it. layoutEmailViews gives it a fixed 310-unit square
		// position.
		_teamFlowIcon = new PathIconView(contextId);
		_teamFlowIcon.setIcon(EMIcons.icons().getOnboardingInviteTeammatesIcon());
		_teamFlowIcon.outlineOnly = false;
		_teamFlowIcon.setIsHidden(true);
		
		this.addView(_teamFlowIcon);
		
		
		// The previews are created in the order 3, 2, 1, so _email1 is added last of the three.
		// Each one starts hidden until its setEmailN receives a non-blank name.
		_email3 = new SPEvoOnboardingEmailPreviewView(contextId, info);
		_email3.setIsHidden(true);
		this.addView(_email3);
		
		_email2 = new SPEvoOnboardingEmailPreviewView(contextId, info);
		_email2.setIsHidden(true);
		this.addView(_email2);

		_email1 = new SPEvoOnboardingEmailPreviewView(contextId, info);
		_email1.setIsHidden(true);
		this.addView(_email1);
	}
	
	/**
	 * Defaults to 0. layoutNavbar reads it to choose the indicator's x and width.
	 */
	int _selectedTabIndex;
	/**
	 * Stores the info, writes departmentName into both workspace labels, then hands the project
	 * name to setProjectName, which also requests relayout. A null info throws a
	 * NullPointerException at the first field read.
	 */
	public void setOnboardingInfo(EMOnboardingInfo info)
	{
		_info = info;
		_workspaceNav.setText(info.departmentName);
		_navbarWorkspaceLabel.setText(info.departmentName);
		
		this.setProjectName(info.projectName);
	}

	/**
	 * A blank name (per CPStringUtility.isBlank) gives the workspace-only state: project labels
	 * hidden, the highlight on the workspace row, and the breadcrumb showing just the department
	 * in the normal color. A non-blank name, for example "Q3", with department "Sales" shows a
	 * dimmed "Sales /" followed by "Q3", with the highlight moved to the project row.
	 */
	public void setProjectName(String name)
	{
		if (CPStringUtility.isBlank(name))
		{
			_projectNav.setIsHidden(true);
			_projectNavBackground.setIsHidden(true);
			_workspaceNavBackground.setIsHidden(false);

			_navbarProjectLabel.setIsHidden(true);
			// The workspace text and color are rewritten here because an earlier non-blank call
			// may have left the trailing " /" and the dimmed color.
			_navbarWorkspaceLabel.setText(_info.departmentName);
			_navbarWorkspaceLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
		}
		else
		{
			_projectNav.setIsHidden(false);
			_projectNav.setText(name);
			_projectNavBackground.setIsHidden(false);
			_workspaceNavBackground.setIsHidden(true);

			_navbarProjectLabel.setIsHidden(false);
			_navbarProjectLabel.setText(name);
			_navbarWorkspaceLabel.setText(_info.departmentName + " /");
			_navbarWorkspaceLabel.setTextColor(this.getCurrentTheme().getForegroundColorOverMainAtDisabled().getNative());
		}

		// Label widths and visibility changed, so a new layout pass is requested.
		this.triggerSizeChanged();
	}

	/**
	 * A blank name shows the placeholder bar and hides the title. Otherwise the title text is set
	 * and the bar is hidden. setTask2Name and setTask3Name do the same for rows 2 and 3.
	 */
	public void setTask1Name(String name)
	{
		if (CPStringUtility.isBlank(name))
		{
			_task1Title.setIsHidden(true);
			_task1TitleBlur.setIsHidden(false);
		}
		else
		{
			_task1Title.setIsHidden(false);
			_task1TitleBlur.setIsHidden(true);
			_task1Title.setText(name);
		}

		this.triggerSizeChanged();
	}

	public void setTask2Name(String name)
	{
		if (CPStringUtility.isBlank(name))
		{
			_task2Title.setIsHidden(true);
			_task2TitleBlur.setIsHidden(false);
		}
		else
		{
			_task2Title.setIsHidden(false);
			_task2TitleBlur.setIsHidden(true);
			_task2Title.setText(name);
		}

		this.triggerSizeChanged();
	}

	public void setTask3Name(String name)
	{
		if (CPStringUtility.isBlank(name))
		{
			_task3Title.setIsHidden(true);
			_task3TitleBlur.setIsHidden(false);
		}
		else
		{
			_task3Title.setIsHidden(false);
			_task3TitleBlur.setIsHidden(true);
			_task3Title.setText(name);
		}

		this.triggerSizeChanged();
	}

	/**
	 * A blank sender hides the first email preview and leaves its previous text in place. A
	 * non-blank sender shows the preview with that text. setEmail2 and setEmail3 mirror this.
	 */
	public void setEmail1(String senderName)
	{
		if (CPStringUtility.isBlank(senderName))
		{
			_email1.setIsHidden(true);
		}
		else
		{
			_email1.setIsHidden(false);
			_email1.setText(senderName);
		}

		this.triggerSizeChanged();
	}

	public void setEmail2(String senderName)
	{
		if (CPStringUtility.isBlank(senderName))
		{
			_email2.setIsHidden(true);
		}
		else
		{
			_email2.setIsHidden(false);
			_email2.setText(senderName);
		}

		this.triggerSizeChanged();
	}

	public void setEmail3(String senderName)
	{
		if (CPStringUtility.isBlank(senderName))
		{
			_email3.setIsHidden(true);
		}
		else
		{
			_email3.setIsHidden(false);
			_email3.setText(senderName);
		}

		this.triggerSizeChanged();
	}

	/**
	 * Only 0 (Overview) and 1 (Tasks) restyle the tabs and swap the panels. Any other value is
	 * still stored; layoutNavbar then puts the indicator at x 0 with the Tasks label's width.
	 */
	public void setVisibleTabIndex(int tabIndex)
	{
		// Stored before the relayout so that layoutNavbar sees the new index.
		_selectedTabIndex = tabIndex;
		
		CPTheme theme = this.getCurrentTheme();

		if (tabIndex == 0)
		{
			_tabOverview.setFont(theme.getFontSizeSecondary(), theme.getBoldFont());
			_tabOverview.setTextColor(theme.getForegroundColorOverMainAtRest().getNative());
			
			_tabTasks.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
			_tabTasks.setTextColor(theme.getForegroundColorOverMainAtDisabled().getNative());
			
			_overview.setIsHidden(false);
			_tasks.setIsHidden(true);
		}
		else if (tabIndex == 1)
		{
			_tabOverview.setFont(theme.getFontSizeSecondary(), theme.getMediumFont());
			_tabOverview.setTextColor(theme.getForegroundColorOverMainAtDisabled().getNative());
			
			_tabTasks.setFont(theme.getFontSizeSecondary(), theme.getBoldFont());
			_tabTasks.setTextColor(theme.getForegroundColorOverMainAtRest().getNative());

			_overview.setIsHidden(true);
			_tasks.setIsHidden(false);
		}
		
		this.triggerSizeChanged();
	}
	
	/**
	 * Switches to a navbar-only preview: it hides every tab, the indicator, the project breadcrumb
	 * and both panels, highlights the workspace row, and shows _teamFlowIcon. Clearing
	 * _showContentArea makes sizeChanged stretch the navbar down to near the bottom.
	 */
	public void hideContentArea()
	{
		_showContentArea = false;
		_tabOverview.setIsHidden(true);
		_tabTasks.setIsHidden(true);
		_tabDiscussions.setIsHidden(true);
		_tabPins.setIsHidden(true);
		_tabAnalytics.setIsHidden(true);
		_tabIndicatorView.setIsHidden(true);
		
		_navbarProjectLabel.setIsHidden(true);

		_overview.setIsHidden(true);
		_tasks.setIsHidden(true);
		
		_workspaceNavBackground.setIsHidden(false);
		_projectNavBackground.setIsHidden(true);

		_teamFlowIcon.setIsHidden(false);
		
		// Resets the breadcrumb to the plain department name in the normal color, undoing any " /"
		// suffix added by setProjectName.
		_navbarWorkspaceLabel.setText(_info.departmentName);
		_navbarWorkspaceLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());

		this.triggerSizeChanged();
	}
	
	/**
	 * Lays out every child from this view's size. Nested blocks mirror the view tree, and the
	 * child layout methods work in their parent's coordinates.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// While this view is hidden, only the superclass handling runs and no children are
		// positioned.
		if (this.getIsHidden())
		{
			return;
		}

		CPTheme theme = this.getCurrentTheme();
		
		// The header is one very-small hit size tall. The nav column is fixed at 213
		// density-scaled units wide, and the navbar at 62 high.
		int headerHeight = theme.getVerySmallHitSize();
		int iconLabelPadding = theme.getPadding5();
		int navBarWidth = NativeUIUtility.utility().densify(213);
		int navbarHeight = NativeUIUtility.utility().densify(62);

		_brandingLabel.calculateSizeToFit();
		int brandingLabelXPos = theme.getPadding20();

		int headerLabelWidth = _brandingLabel.getCalculatedWidth();
		int headerLabelHeight = _brandingLabel.getCalculatedHeight();
		// The drawer icon is the header height minus padding10, centered vertically at
		// headerHeight/2 - size/2; for example, a 32 header with padding 10 gives a 22 icon at y
		// 5.
		int drawerIconSize = headerHeight - theme.getPadding10();

		measureView(_clipContainer, 0, 0, width, height, 1.0);
		{
			_clipContainer.measureView(_appHeader, 0, 0, width, headerHeight, 1.0);
			_appHeader.measureView(_drawerIcon, brandingLabelXPos, headerHeight / 2 - drawerIconSize / 2, drawerIconSize, drawerIconSize, 1.0);

			// The branding label starts one header-height to the right of the icon's x, which
			// leaves a square slot for the drawer icon.
			_appHeader.measureView(_brandingLabel, brandingLabelXPos + headerHeight, headerHeight / 2 - headerLabelHeight / 2, headerLabelWidth, headerLabelHeight, 1.0);

			
			// The nav column fills everything below the header on the left.
			_clipContainer.measureView(_lvl1Nav, 0, headerHeight, navBarWidth, height - headerHeight, 1.0);
			{
				this.layoutLvl1Nav(navBarWidth, height - headerHeight);
			}

			// With the content area shown, the navbar is 62 units high. Otherwise it runs from
			// headerHeight + padding5 to padding5 above the bottom; for example, height 400,
			// header 32 and padding 5 give 400 - 37 - 5 = 358.
			_clipContainer.measureView(_navbar, navBarWidth, headerHeight + iconLabelPadding, width - navBarWidth, _showContentArea ? navbarHeight : height - (headerHeight + iconLabelPadding) - iconLabelPadding, 1.0);
			{
				this.layoutNavbar(width - navBarWidth, navbarHeight);
			}

			// Both panels start padding5 below the navbar, at headerHeight + 5 + 62 + 5 with the
			// example values, and both are measured with the view's full width and height.
			_clipContainer.measureView(_overview, navBarWidth, headerHeight + iconLabelPadding + navbarHeight + iconLabelPadding, width, height, 1.0);
			_clipContainer.measureView(_tasks, navBarWidth, headerHeight + iconLabelPadding + navbarHeight + iconLabelPadding, width, height, 1.0);
			{
				// Both panels are laid out on every pass, whichever is visible. They get the width
				// right of the nav column and the height below the panel origin.
				this.layoutContentArea(width - navBarWidth, height - (headerHeight + iconLabelPadding + navbarHeight + iconLabelPadding));
			}
		}

		// The email previews are placed in this view's own coordinates, outside _clipContainer.
		this.layoutEmailViews(width, height);
	}
	
	/**
	 * Placeholder dimensions set once in the constructor and read by the layout methods.
	 */
	int _blurIconSize;
	int _blurLargeHeight;
	int _blurSmallHeight;

	boolean _showContentArea;
	/**
	 * Stacks rows downward with a running y: three placeholder pairs, the Workspaces heading, then
	 * the workspace and project rows. Icons sit at navIconPadding + padding5, and labels at x2 =
	 * navIconPadding + icon size + padding15.
	 */
	private void layoutLvl1Nav(int navbarWidth, int height)
	{
		CPTheme theme = this.getCurrentTheme();
		
		int navbarPadding = theme.getPadding20();
		int navIconPadding = theme.getPadding15();
		
		int padding5 = theme.getPadding5();
		
		int w = navbarWidth - navIconPadding * 2;
		int x = navIconPadding;
		int x2 = x + _blurIconSize + theme.getPadding15();
		int y = navbarPadding;

		// Placeholder bars stop padding30 short of the right edge; for example, with width 213 and
		// x2 = 15 + 20 + 15 = 50, the bars are 213 - 50 - 30 = 133 wide.
		int blurWidth = navbarWidth - x2 - theme.getPadding30();
		int blurHeight = _blurSmallHeight;

		int level1NavHitSize = theme.getLevel1NavHitSize();

		// A radius of half the size makes each icon a circle and each bar a pill.
		_item1Icon.setCornerRadius(_blurIconSize / 2.0);
		_item1Label.setCornerRadius(blurHeight / 2.0);
		
		_lvl1Nav.measureView(_item1Icon, x + padding5, y, _blurIconSize, _blurIconSize, 1.0);
		// The bar is centered on the icon's vertical middle: y + icon/2 - bar/2.
		_lvl1Nav.measureView(_item1Label, x2, y + _blurIconSize / 2 - blurHeight / 2, blurWidth, blurHeight, 1.0);
		
		
		
		y += _blurIconSize + theme.getPadding15();
		
		_item2Icon.setCornerRadius(_blurIconSize / 2.0);
		_item2Label.setCornerRadius(blurHeight / 2.0);
		_lvl1Nav.measureView(_item2Icon, x + padding5, y, _blurIconSize, _blurIconSize, 1.0);
		_lvl1Nav.measureView(_item2Label, x2, y + _blurIconSize / 2 - blurHeight / 2, blurWidth, blurHeight, 1.0);
		
		
		y += _blurIconSize + theme.getPadding15();
		
		_item3Icon.setCornerRadius(_blurIconSize / 2.0);
		_item3Label.setCornerRadius(blurHeight / 2.0);
		_lvl1Nav.measureView(_item3Icon, x + padding5, y, _blurIconSize, _blurIconSize, 1.0);
		_lvl1Nav.measureView(_item3Label, x2, y + _blurIconSize / 2 - blurHeight / 2, blurWidth, blurHeight, 1.0);
		
		
		
		// The gap before the Workspaces heading is padding20, larger than the padding15 between
		// placeholder rows.
		y += _blurIconSize + theme.getPadding20();
		
		_workspaceLabel.calculateSizeToFit();
		int workspaceLabelWidth = _workspaceLabel.getCalculatedWidth();
		int workspaceLabelHeight = _workspaceLabel.getCalculatedHeight();
		_lvl1Nav.measureView(_workspaceLabel, navIconPadding, y, workspaceLabelWidth, workspaceLabelHeight, 1.0);
		

		y += workspaceLabelHeight + theme.getPadding10();

		// The workspace icon is centered vertically within a row that is level1NavHitSize tall.
		_lvl1Nav.measureView(_workspaceIcon, x + padding5, y + level1NavHitSize / 2 - _blurIconSize / 2, _blurIconSize, _blurIconSize, 1.0);
		
		// The name may take up to navbarWidth - x2 - padding20, so it stops before the highlight's
		// right edge.
		_workspaceNav.calculateSizeToFit(navbarWidth - x2 - theme.getPadding20());

		int workspaceNavLabelWidth = _workspaceNav.getCalculatedWidth();
		int workspaceNavLabelHeight = _workspaceNav.getCalculatedHeight();
		// The highlight spans w = navbarWidth minus navIconPadding on both sides, starting at
		// navIconPadding.
		_lvl1Nav.measureView(_workspaceNavBackground, navIconPadding, y, w, level1NavHitSize, 1.0);
		_lvl1Nav.measureView(_workspaceNav, x2, y + level1NavHitSize / 2 - workspaceNavLabelHeight / 2, workspaceNavLabelWidth, workspaceNavLabelHeight, 1.0);


		// The project row begins smallHitSize + padding5 below the top of the workspace row.
		y += theme.getSmallHitSize() + theme.getPadding5();

		_projectNav.calculateSizeToFit(navbarWidth - x2 - theme.getPadding20());

		int projectNavLabelWidth = _projectNav.getCalculatedWidth();
		int projectNavLabelHeight = _projectNav.getCalculatedHeight();
		_lvl1Nav.measureView(_projectNavBackground, navIconPadding, y, w, level1NavHitSize, 1.0);
		_lvl1Nav.measureView(_projectNav, x2, y + level1NavHitSize / 2 - projectNavLabelHeight / 2, projectNavLabelWidth, projectNavLabelHeight, 1.0);
	
	}

	/**
	 * Places the breadcrumb labels at the top, then the five tab labels left to right with
	 * padding15 gaps, then the indicator bar under the selected tab. The running naturalx and
	 * naturaly carry positions from one label to the next.
	 */
	private void layoutNavbar(int width, int height)
	{
		CPTheme theme = this.getCurrentTheme();
		
		int padding5 = theme.getPadding5();
		int padding10 = theme.getPadding10();
		// A zero offset that also serves as the indicator's x when neither Overview nor Tasks is
		// selected.
		int border = 0;
		int naturalx = padding10;
		int naturaly = padding5 + border;
		
		// Leaves padding10 on each side of the navbar for the labels.
		width = width - padding10 * 2;

		// The workspace label may take up to width - padding10 - padding5. Math.max keeps the
		// limit at 0 or above when the navbar is very narrow.
		_navbarWorkspaceLabel.calculateSizeToFit(Math.max(0, width - padding10 - theme.getPadding5()));
		int navbarWorkspaceLabelWidth = _navbarWorkspaceLabel.getCalculatedWidth();
		int navbarWorkspaceLabelHeight = _navbarWorkspaceLabel.getCalculatedHeight();
		_navbar.measureView(_navbarWorkspaceLabel, naturalx, naturaly, navbarWorkspaceLabelWidth, navbarWorkspaceLabelHeight, 1.0);

		// The project label follows padding5 after the workspace label and gets the remaining
		// width; for example, width 300 and a 120-wide workspace label give naturalx 135 and a
		// limit of 300 - 135 - 5 = 160.
		naturalx += navbarWorkspaceLabelWidth + theme.getPadding5();

		_navbarProjectLabel.calculateSizeToFit(Math.max(0, width - naturalx - theme.getPadding5()));
		int navbarProjectLabelWidth = _navbarProjectLabel.getCalculatedWidth();
		int navbarProjectLabelHeight = _navbarProjectLabel.getCalculatedHeight();
		_navbar.measureView(_navbarProjectLabel, naturalx, naturaly, navbarProjectLabelWidth, navbarProjectLabelHeight, 1.0);


		// Tabs start on a new row, back at the left padding
		naturaly += _navbarWorkspaceLabel.getCalculatedHeight() + NativeUIUtility.utility().densify(8);
		naturalx = padding10;

		_tabOverview.calculateSizeToFit();
		
		int labelWidth = _tabOverview.getCalculatedWidth();
		int labelHeight = _tabOverview.getCalculatedHeight();
		
		_navbar.measureView(_tabOverview, naturalx, naturaly, labelWidth, labelHeight, 1.0);
		
		// The indicator x is captured as each tab is placed: the Overview x for index 0; otherwise
		// 0, unless the Tasks step below replaces it for index 1.
		int indicatorX = _selectedTabIndex == 0 ? naturalx : border;
		
		naturalx += labelWidth + theme.getPadding15();
		
		_tabTasks.calculateSizeToFit();
		
		labelWidth = _tabTasks.getCalculatedWidth();
		labelHeight = _tabTasks.getCalculatedHeight();
		
		_navbar.measureView(_tabTasks, naturalx, naturaly, labelWidth, labelHeight, 1.0);
		
		indicatorX = _selectedTabIndex == 1 ? naturalx : indicatorX;
		
		naturalx += labelWidth + theme.getPadding15();
		
		_tabDiscussions.calculateSizeToFit();
		
		labelWidth = _tabDiscussions.getCalculatedWidth();
		labelHeight = _tabDiscussions.getCalculatedHeight();
		
		_navbar.measureView(_tabDiscussions, naturalx, naturaly, labelWidth, labelHeight, 1.0);
		
		naturalx += labelWidth + theme.getPadding15();
		
		_tabPins.calculateSizeToFit();
		
		labelWidth = _tabPins.getCalculatedWidth();
		labelHeight = _tabPins.getCalculatedHeight();
		
		_navbar.measureView(_tabPins, naturalx, naturaly, labelWidth, labelHeight, 1.0);
		
		naturalx += labelWidth + theme.getPadding15();
		
		_tabAnalytics.calculateSizeToFit();
		
		labelWidth = _tabAnalytics.getCalculatedWidth();
		labelHeight = _tabAnalytics.getCalculatedHeight();
		
		_navbar.measureView(_tabAnalytics, naturalx, naturaly, labelWidth, labelHeight, 1.0);


		// The indicator is 4 units tall, padding5 below the tab labels, and as wide as the
		// Overview label for index 0 or the Tasks label for any other index.
		naturaly += labelHeight + theme.getPadding5();		
		labelWidth = _selectedTabIndex == 0 ? _tabOverview.getCalculatedWidth() : _tabTasks.getCalculatedWidth();
		_navbar.measureView(_tabIndicatorView, indicatorX, naturaly, labelWidth, NativeUIUtility.utility().densify(4), 1.0);
	}

	/**
	 * Uses the panel-local coordinates of _overview and _tasks. The overview gets a title bar and
	 * two fixed 230 by 300 sections. The tasks panel gets a header row, headings and three rows,
	 * each verySmallHitSize tall and separated by 1-unit lines.
	 */
	private void layoutContentArea(int width, int height)
	{
		CPTheme theme = this.getCurrentTheme();
		
		int padding20 = theme.getPadding20();
		int padding15 = theme.getPadding15();
		
		int naturalx = padding20;
		int naturaly = padding15;
		
		// Width minus padding20 on each side; this is the separator length in the tasks panel.
		width = width - padding20 * 2;

		int blurWidth = NativeUIUtility.utility().densify(150);
		int blurHeight = _blurLargeHeight;
		
		_overviewTitle.setCornerRadius(blurHeight / 2.0);
		_overview.measureView(_overviewTitle, naturalx, naturaly, blurWidth, blurHeight, 1.0);


		naturaly += blurHeight + theme.getPadding15();
		int sectionWidth = NativeUIUtility.utility().densify(230);

		// Section sizes are fixed and do not depend on the width passed in.
		_overview.measureView(_overviewSection1, naturalx, naturaly, sectionWidth ,NativeUIUtility.utility().densify(300), 1.0);
		_overview.measureView(_overviewSection2, naturalx + sectionWidth + theme.getPadding10(), naturaly, sectionWidth, NativeUIUtility.utility().densify(300), 1.0);


		blurWidth = NativeUIUtility.utility().densify(150);
		blurHeight = _blurSmallHeight;

		_overviewSection1Label1.setCornerRadius(blurHeight / 2.0);
		_overviewSection1Label2.setCornerRadius(blurHeight / 2.0);
		
		_overviewSection1.measureView(_overviewSection1Label1, padding20, padding20, blurWidth, blurHeight, 1.0);
		
		sectionWidth = NativeUIUtility.utility().densify(100);
		
		// The second bar sits at a fixed y of 50 units and is 100 wide; sectionWidth is reused
		// here to hold that width.
		_overviewSection1.measureView(_overviewSection1Label2, padding20, NativeUIUtility.utility().densify(50), sectionWidth, blurHeight, 1.0);


		blurWidth = _blurIconSize;
		blurHeight = blurWidth;
		int iconLabelSpacing = theme.getPadding10();
		int labelWidth = NativeUIUtility.utility().densify(130);
		
		// The header icon and title placeholders are centered in a first row one verySmallHitSize
		// tall.
		naturaly = theme.getVerySmallHitSize() / 2 - blurHeight / 2;
		
		_tasksIcon.setCornerRadius(blurHeight / 2.0);
		_tasksLabel.setCornerRadius(_blurLargeHeight / 2.0);
		
		_tasks.measureView(_tasksIcon, padding20, naturaly, blurWidth, blurHeight, 1.0);
		
		naturalx = padding20 + blurWidth + iconLabelSpacing;
		_tasks.measureView(_tasksLabel, naturalx, theme.getVerySmallHitSize() / 2 - _blurLargeHeight / 2, labelWidth, _blurLargeHeight, 1.0);



		blurWidth = width;
		int separatorHeight = NativeUIUtility.utility().densify(1);
		
		naturalx = padding20;
		// The first separator closes that header row, and the headings row starts 1 unit below it.
		naturaly = theme.getVerySmallHitSize();

		_tasks.measureView(_sep1, naturalx, naturaly, blurWidth, separatorHeight, 1.0);

		naturaly += separatorHeight;

		_tasksTitleColumnLabel.calculateSizeToFit();
		int tasksTitleColumnLabelWidth = _tasksTitleColumnLabel.getCalculatedWidth();
		int tasksTitleColumnLabelHeight = _tasksTitleColumnLabel.getCalculatedHeight();
		_tasks.measureView(_tasksTitleColumnLabel, padding20, naturaly + theme.getVerySmallHitSize() / 2 - tasksTitleColumnLabelHeight / 2, tasksTitleColumnLabelWidth, tasksTitleColumnLabelHeight, 1.0);

		// The due-date column sits at a fixed x of 255 units, which is also where each row's date
		// placeholder goes.
		naturalx = NativeUIUtility.utility().densify(255);
		_tasksDueDateColumnLabel.calculateSizeToFit();
		int tasksTitleDueDateLabelWidth = _tasksDueDateColumnLabel.getCalculatedWidth();
		int tasksTitleDueDateLabelHeight = _tasksDueDateColumnLabel.getCalculatedHeight();
		_tasks.measureView(_tasksDueDateColumnLabel, naturalx, naturaly + theme.getVerySmallHitSize() / 2 - tasksTitleDueDateLabelHeight / 2, tasksTitleDueDateLabelWidth, tasksTitleDueDateLabelHeight, 1.0);


		naturalx = padding20;
		naturaly += theme.getVerySmallHitSize();
		_tasks.measureView(_sep2, naturalx, naturaly, blurWidth, separatorHeight, 1.0);

		naturaly += separatorHeight;

		// Here blurWidth (200) is the title column width, blurHeight (130) is reused as the date
		// placeholder width, and blurHeight2 is the bar height.
		blurWidth = NativeUIUtility.utility().densify(200);
		blurHeight = NativeUIUtility.utility().densify(130);
		int blurHeight2 = _blurSmallHeight;

		
		_task1Date.setCornerRadius(blurHeight2 / 2.0);
		_task1TitleBlur.setCornerRadius(blurHeight2 / 2.0);

		// calculateSize wraps the title to 200 units and returns its height. The title is then
		// centered in the row by that height, so a two-line title extends equally above and below
		// the row's middle.
		int actualtask1TitleHeight = _task1Title.calculateSize(blurWidth, theme.getVerySmallHitSize());
		int actualtask1TitleWidth = _task1Title.getActualCaclulatedWidth();
		
		// This y centers a bar of blurHeight2 in the row; the date placeholder reuses it so both
		// align.
		int task1TitleY = naturaly + theme.getVerySmallHitSize() / 2 - blurHeight2 / 2;
		_tasks.measureView(_task1TitleBlur, padding20, task1TitleY, blurWidth, blurHeight2, 1.0);
		
		_tasks.measureView(_task1Title, padding20, naturaly + theme.getVerySmallHitSize() / 2 - actualtask1TitleHeight / 2, actualtask1TitleWidth, actualtask1TitleHeight, 1.0);
		_tasks.measureView(_task1Date, NativeUIUtility.utility().densify(255), task1TitleY, blurHeight, blurHeight2, 1.0);
		

		// Advances one row height; the separator that follows marks the end of row 1.
		naturaly += theme.getVerySmallHitSize();
		_tasks.measureView(_sep3, padding20, naturaly, width, separatorHeight, 1.0);


		naturaly += separatorHeight;

		_task2Date.setCornerRadius(blurHeight2 / 2.0);
		_task2TitleBlur.setCornerRadius(blurHeight2 / 2.0);

		int actualtask2TitleHeight = _task2Title.calculateSize(blurWidth, theme.getVerySmallHitSize());
		int actualtask2TitleWidth = _task2Title.getActualCaclulatedWidth();

		int task2TitleY = naturaly + theme.getVerySmallHitSize() / 2 - blurHeight2 / 2;
		_tasks.measureView(_task2TitleBlur, padding20, task2TitleY, blurWidth, blurHeight2, 1.0);
		
		_tasks.measureView(_task2Title, padding20, naturaly + theme.getVerySmallHitSize() / 2 - actualtask2TitleHeight / 2, actualtask2TitleWidth, actualtask2TitleHeight, 1.0);
		_tasks.measureView(_task2Date, NativeUIUtility.utility().densify(255), task2TitleY, blurHeight, blurHeight2, 1.0);


		naturaly += theme.getVerySmallHitSize();
		_tasks.measureView(_sep4, padding20, naturaly, width, separatorHeight, 1.0);


		naturaly += separatorHeight;

		_task3Date.setCornerRadius(blurHeight2 / 2.0);
		_task3TitleBlur.setCornerRadius(blurHeight2 / 2.0);
		
		int actualtask3TitleHeight = _task3Title.calculateSize(blurWidth, theme.getVerySmallHitSize());
		int actualtask3TitleWidth = _task3Title.getActualCaclulatedWidth();
		
		int task3TitleY = naturaly + theme.getVerySmallHitSize() / 2 - blurHeight2 / 2;
		_tasks.measureView(_task3TitleBlur, padding20, task3TitleY, blurWidth, blurHeight2, 1.0);
		
		_tasks.measureView(_task3Title, padding20, naturaly + theme.getVerySmallHitSize() / 2 - actualtask3TitleHeight / 2, actualtask3TitleWidth, actualtask3TitleHeight, 1.0);
		_tasks.measureView(_task3Date, NativeUIUtility.utility().densify(255), task3TitleY, blurHeight, blurHeight2, 1.0);


	}
	
	/**
	 * Rounded, clipping parent of the header, nav column, navbar and both panels; it fills this
	 * view.
	 */
	CPView _clipContainer;

	
	CPView _appHeader;

	PathIconView _drawerIcon;

	CPIconLabelButton _brandingLabel;


	CPView _lvl1Nav;
	CPView _item1Icon;
	CPView _item1Label;
	CPView _item2Icon;
	CPView _item2Label;
	CPView _item3Icon;
	CPView _item3Label;
	CPLabel _workspaceLabel;
	CPView _workspaceNavBackground;
	CPView _projectNavBackground;
	PathIconView _workspaceIcon;
	CPLabel _workspaceNav;
	CPLabel _projectNav;

	CPView _navbar;
	CPLabel _navbarWorkspaceLabel;
	CPLabel _navbarProjectLabel;
	CPLabel _tabOverview;
	CPLabel _tabTasks;
	CPLabel _tabDiscussions;
	CPLabel _tabPins;
	CPLabel _tabAnalytics;
	CPView _tabIndicatorView;
	
	CPView _overview;
	CPView _overviewTitle;
	CPView _overviewSection1;
	CPView _overviewSection2;
	CPView _overviewSection1Label1;
	CPView _overviewSection1Label2;

	CPView _tasks;
	CPView _tasksIcon;
	CPView _tasksLabel;
	CPView _sep1;
	CPView _sep2;
	CPView _sep3;
	CPView _sep4;
	CPLabel _tasksTitleColumnLabel;
	CPLabel _tasksDueDateColumnLabel;
	CPView _task1Date;
	CPView _task2Date;
	CPView _task3Date;

	CPView _task1TitleBlur;
	CPView _task2TitleBlur;
	CPView _task3TitleBlur;
	CPOverflowLabel _task1Title;
	CPOverflowLabel _task2Title;
	CPOverflowLabel _task3Title;

	/**
	 * Overlay previews outside the clipped container, shown by setEmail1, setEmail2 and setEmail3.
	 */
	SPEvoOnboardingEmailPreviewView _email1;
	SPEvoOnboardingEmailPreviewView _email2;
	SPEvoOnboardingEmailPreviewView _email3;

	PathIconView _teamFlowIcon;


	/**
	 * The most recent info, set by the constructor or setOnboardingInfo; setProjectName and
	 * hideContentArea read departmentName from it.
	 */
	EMOnboardingInfo _info;



	/**
	 * Uses fixed density-scaled positions that do not depend on width or height. em1w (300) is
	 * used as _email3's x, em2w (324) as every preview's width, and em3w (314) as every preview's
	 * height.
	 */
	private void layoutEmailViews(int width, int height)
	{
		CPTheme theme = this.getCurrentTheme();

		int scr = theme.getPadding10();
		
		int em1w = NativeUIUtility.utility().densify(300);
		int em2w = NativeUIUtility.utility().densify(324);
		int em3w = NativeUIUtility.utility().densify(314);

		int bubbleX = NativeUIUtility.utility().densify(215);
		int bubbleY = NativeUIUtility.utility().densify(30);

		int bubbleSize = NativeUIUtility.utility().densify(310);
		
		// The icon is a 310-unit square at (215, 30), positioned whether or not it is visible.
		this.measureView(_teamFlowIcon, bubbleX, bubbleY, bubbleSize, bubbleSize, 1.0);

		// Emails are stacked, each one shifted left and down from the previous
		this.measureView(_email3, em1w, scr, em2w, em3w, 1.0);
		// Each preview below _email3 moves down by padding25 and left by padding25 per step.
		int em2y = scr + theme.getPadding25();
		
		this.measureView(_email2, em1w - theme.getPadding25(), em2y, em2w, em3w, 1.0);
		int em1y = em2y + theme.getPadding25();
		
		// For example, with padding10 = 10 and padding25 = 25, _email1 lands at (250, 60), against
		// (300, 10) for _email3.
		this.measureView(_email1, em1w - theme.getPadding25() - theme.getPadding25(), em1y, em2w, em3w, 1.0);

	}
}
