package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base view for the notifications popup: a header with title, action, filter, overflow and close
 * buttons, a grid view of notifications and an empty state.
 */
public class EMNotificationsViewBase extends CPViewBase implements CPGridViewCellSetupDelegate,
		CPContentPopupDynamicSizingViewDelegate, CPPopupViewDelegate {
	
	/**
	 * The key for the "all" filter.
	 */
	public static String filter_All = "all";

	/**
	 * A key used for  grouping notification by date.
	 */
	public static String groupByDate = "DateGroup";
	/**
	 * A key used for  grouping notification by team.
	 */
	public static String groupByTeam = "TeamId";

	/**
	 * A key used for registrations.
	 */
	public static String groupRegistrationKey = "NotificationView";

	/**
	 * A key used for registering for updates to expansion changes.
	 */
	public static String updateKey_ExpansionChanged = "expansion";

	/**
	 * The default item guide style.
	 */
	public static String styleGuide = CPTheme.itemGuideStyleMedium;

	/**
	 * The property name on the section object that has the date or key field of each group.
	 */
	public static String sectionKeyPropertyName = "SectionKey_Read";
	
	private String _popupId;
	
	int _popupWidth;
	
	
	/**
	 * Whether or not a clear is pending; keeps the action button visible.
	 */
	protected boolean clearIsPending;
	
	/**
	 * A map of the notifications that have been read.
	 */
	protected HashMap allNotificationsRead;
	
	/**
	 * The seperator height.
	 */
	int _sepSize;

	/**
	 * The label displaying the pane title (Notifications,
	 * Messages, etc.).
	 */
	CPLabel _titleLabel;
	
	/**
	 * The speparator that is between the header and the
	 * items.
	 */
	CPViewBase _separator;

	/**
	 * The button for marking all of the notifications as read.
	 */
	CPIconLabelButton _markAllReadButton;
	
	/**
	 * Text to display for the action button.
	 */
	String _actionButtonText;

	/**
	 * The filter button.
	 */
	CPIconLabelButton _filterButton;

	/**
	 * The overflow button - contains additional header-level actions.
	 */
	CPIconButton _overflowButton;
	
	/**
	 * The close button (shown on small screens).
	 */
	CPIconButton _closeButton;

	/**
	 * The GridView that shows the notifications and section
	 * headers.
	 */
	protected CPGridView gridView;

	/**
	 * The GridView DataSourceHelper to load the data.
	 */
	protected CPGridViewSingleFieldMultiColumnDataSourceHelper dsh;

	/**
	 * The empty state view shown if no notifications
	 * have been loaded.
	 */
	EMSimpleEmptyStateView _emptyState;

	/**
	 * Specifies whether to show the mark all read action button.
	 */
	protected boolean getShowMarkAllReadButton(){
		return true;
	}

	/**
	 * Invoked when the action button is clicked; does nothing by default.
	 */
	protected void actionButtonClicked()
	{
	}
	
	/**
	 * Returns the icon to display in the empty state.
	 */
	protected PathIcon getEmptyStateIcon() {
		return null;
	}

	/**
	 * A function that returns a title string to display.
	 * @return return the Empty State Title
	 */
	protected String getEmptyStateTitle() {
		return null;
	}

	/**
	 * A function that returns the subtitle string to display.
	 */
	protected String getEmptyStateSubTitle() {
		return null;
	}

	/**
	 * Resolves the overflow menu items for a cell, or null if none should be used for this view.
	 */
	protected ArrayList notificationCellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}

	/**
	 * Invoked when a cell is clicked.
	 */
	protected void  notificationCellClicked(CPGridViewCellBase cell)
	{
	}

	/**
	 * Invoked when a cell's backing data is set.
	 */
	protected void  notificationCellDataSet(CPGridViewCellBase cell)
	{
	}

	/**
	 * Resolves the menu items to use for the overflow menu in the header, or null if no items should be used for this view.
	 */
	protected ArrayList resolveHeaderOverflowItems() {
		
		return null;
	}

	/**
	 * Specifies whether to show the button for opening a filter menu.
	 */
	protected boolean getShowFilterButton() {
		return false;
	}

	/**
	 * Resolves the filter popup menu items, or null if none should be used for this view.
	 */
	protected ArrayList resolveFilterPopupItems() {
		return null;
	}

	/**
	 * Returns the initial text for the filter button.
	 */
	protected String getFilterText() {
		return null;
	}
	
	/**
	 * Property that specifies the main title of the view; this may be null to show no title. 
	 */
	protected String getMainTitle() {
		return null;
	}
	
	/**
	 * Runs overridable getters (title, button visibility, empty state) during construction.
	 * Overrides run before subclass fields are initialized, so they must not depend on those
	 * fields.
	 */
	public EMNotificationsViewBase(){
		
		// main color
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		allNotificationsRead = new HashMap();
		
		// separator height
		_sepSize = NativeUIUtility.utility().densify(1);
		
		// create the title label
		_titleLabel = new CPLabel();
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getMediumFont());
		_titleLabel.setText(getMainTitle());
		addView(_titleLabel);
		
		// create separator that goes below the header bar with actions etc.
		_separator = new CPViewBase();
		_separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
		addView(_separator);
		
		// create a link style button for marking all as read
		_markAllReadButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
		
		_actionButtonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notificationsViewMarkAllRead);
		_markAllReadButton.setText(_actionButtonText);
		
		// Visibility is fixed here at construction; later changes go through
		// ensureReadUnreadButtonUpToDate.
		_markAllReadButton.setIsHidden(! getShowMarkAllReadButton());
		
		_markAllReadButton.addClickHandler(new PointExecutionBlock() {
			
			public void invoke(int x, int y) {
				actionButtonClicked();
			}
		});
		
		// add to this view
		addView(_markAllReadButton);
		
		// create the filter button
		_filterButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD, true);
		
		// set the default font size
		_filterButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
		
		// set the default icon size to auto (based on the style guide)
		_filterButton.setOverrideIconSize(0);
		_filterButton.setIsHidden( ! this.getShowFilterButton());
		_filterButton.addClickHandler(new PointExecutionBlock() {
			
			public void invoke(int x, int y) {
				// show the filter menu
				showFilterPopup();
			}
		});
		
		// add to this view
		addView(_filterButton);
		
		// create the overflow button
		_overflowButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_overflowButton.addClickHandler(new PointExecutionBlock() {
			
			public void invoke(int x, int y) {
				// show the menu
				showOverflowPopup();
			}
		});
		
		// use the overflow icon
		_overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
		_overflowButton.setIsHidden( ! this.getHasOverflowButton());
		
		// add to this view
		addView(_overflowButton);
		
		// create the close button
		_closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		_closeButton.addClickHandler(new PointExecutionBlock() {
			
			public void invoke(int x, int y) {
				// close this popup
				close();
			}
		});
		
		// use the close icon
		_closeButton.setIcon(EMIcons.icons().getCloseIcon());
		
		// add to this view
		addView(_closeButton);
		
		// our grid view
		gridView = new CPGridView();
		
		// hide the header
		gridView.headerHeight = 0;
		
		gridView.rowHeight = ThemeManager.theme().getSmallHitSize();
		
		// use the divider color
		gridView.rowSeparatorColor = ThemeManager.theme().getDividerColor().getNative();
		
		// and use the border width
		gridView.rowSeparatorHeight = ThemeManager.theme().getBorderWidth1();
		
		// set the section header height based on the medium style guide
		gridView.sectionHeaderHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
		
		// show this
		addView(gridView);
		
		// create a column definition
		CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(null, new CreateNewCellBlock() {
			@Override
			public CPGridViewCellBase invoke(String type)
			{
				// The default createCell returns null, so subclasses must override it to get
				// cells.
				return createCell(type);
			}
		});
		
		// create the helper now
		dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col);
		
		// support variable row heights
		dsh.rowHeightListener = new CPGridViewRowHeightBlock() {
			
			@Override
			public int invoke(int row, int section) {
				// Row height depends only on the row index; the section is ignored. The default is
				// 0.
				return resolveHeightForRow(row);
			}
		};
		
		// show a single column
		dsh.numberOfColumns = 1;
		
		// add to the the source helper
		gridView.setDataSource(dsh);
		
		_emptyState = new EMSimpleEmptyStateView(getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateSubTitle());
		_emptyState.setIsHidden(true);
		addView(_emptyState);
	}

	/**
	 * Optionally marks the notification as read, then navigates to its URL if it has one.
	 */
	public static void navigateToNotification(EMNotification notification, boolean markAsRead) {
		// mark it as read first if requested
		if (markAsRead) {
			// Marks the notification read and saves it before any navigation, so the read state is
			// kept even when there is no URL.
			notification.setRead(true);
			EMNotificationManager.updateNotification(notification);
		}
		
		// only navigate if the notification points somewhere
		if (notification.getURL() != null) {
			// Closes the top-most popup before navigating away.
			CPPopupManager.closeTopMostPopup(true);
			CPNavigatorManager.navigateTo(notification.getURL(), true);
		}
	}
	
	/**
	 * Closes the popup hosting this view.
	 */
	private void close()
	{
		// close this popup
		CPPopupManager.closePopup(getPopupId(), true);
	}

	/**
	 * Specifies the sizing guide in which the hit target size can be found.
	 */
	public String getSizingGuide()
	{
		// always use medium
		return CPTheme.itemGuideStyleMedium;
	}

	/**
	 * @return the separator height
	 */
	protected int getSeparatorSize() {
		return _sepSize;
	}

	/**
	 * Lays out the header, separator, grid view and empty state.
	 * @param wid the width.
	 * @param hit the height.
	 */
	public void sizeChanged(int wid, int hit) {
		super.sizeChanged(wid, hit);
		
		// get the theme
		CPTheme theme = ThemeManager.theme();
		
		// cache some values
		int top = getHeaderTop();
		int headerH = resolveHeaderHeight();
		
		// find the height of the action button
		int buttonH, buttonW;
		_markAllReadButton.calculateSizeToFit();
		buttonH = _markAllReadButton.getCalculatedHeight();
		buttonW = _markAllReadButton.getCalculatedWidth();
		
		// get the size of the title - the buttons are centered vertically to this line
		_titleLabel.calculateSizeToFit();
		int titleMaxWidth = 0;
		int titleMinWidth = _titleLabel.getCalculatedWidth();
		int TitleHeight = _titleLabel.getCalculatedHeight();
		
		// get the height/width of the overflow button
		_overflowButton.calculateSizeToFit();
		int overW = _overflowButton.getCalculatedWidth();
		int overH = _overflowButton.getCalculatedHeight();
		
		// determine if we need to add the close button
		int closeW;
		if (theme.getIsSmallScreen())
		{
			// show the close button as well
			_closeButton.setIsHidden(false);
			
			// add both the overflow and the close buttons width
			closeW = overW + overW;
		}
		else
		{
			// hide the close button
			_closeButton.setIsHidden(true);
			
			// we have no close button
			closeW = overW;
		}
		
		// find the filter button height/width
		_filterButton.calculateSizeToFit();
		int filterW = _filterButton.getCalculatedWidth();
		int filterH = _filterButton.getCalculatedHeight();
		
		int padding20 = theme.getPadding20();

		int filterButtonY = padding20;
		
		int labelY = padding20;

		// keep the title clear of the buttons on the right
		titleMaxWidth = Math.min(titleMinWidth, wid - buttonW - closeW - padding20 - theme.getPadding10());

		int Y0 = top;
		int h1 = TitleHeight;
		
		int y1 = Y0 + overH;
		// Centers the title in the band from 0 to the header top plus the overflow height: top 10,
		// overH 40 and a title 20 high give y1 = 50 and mY = 15.
		int mY = y1 / 2 - h1 / 2;
		int y2 = mY + h1;

		measureView(_titleLabel, labelY, mY, titleMaxWidth, h1, theme.getRestOpacity());

		// find the middle to center the button on
		int mid = y1 / 2 - buttonH / 2;

		// The action button sits left of the reserved overflow and close slots, with padding5
		// between.
		int buttonX = wid - closeW - buttonW - theme.getPadding5();
		measureView(_markAllReadButton, buttonX, mid, buttonW, buttonH, 1.0);

		// place the filter button
		int filterButtonX = filterButtonY - (_filterButton.getLabelEdgePadding() + _filterButton.getHInset()) + theme.getPadding3();
		
		// Centers the filter vertically between the bottom of the title (y2) and the header
		// bottom.
		measureView(_filterButton, filterButtonX, (y2 + (headerH - y2) / 2) - filterH / 2, filterW, filterH, 1.0);
		
		// place the overflow button right of the action button
		int overflowY = Y0 / 2;
		int overflowX = buttonX + (buttonW + theme.getPadding5());
		measureView(_overflowButton, overflowX, overflowY, overW, overH, 1.0);
		
		// place the close button right of the overflow button
		if (!_closeButton.getIsHidden()) {
			// Fills the second overW slot reserved in closeW; this happens only on small screens.
			measureView(_closeButton, overflowX + overW, overflowY, overW, overH, 1.0);
		}
		
		int separatorY = headerH;
		
		measureView(_separator, 0, separatorY, wid, _sepSize);
		
		int y = separatorY + _sepSize;

		// the grid view fills the rest of the view
		int h = hit - y;
		measureView(gridView, 0, y, wid, h);
		
		// center the empty state over the grid view area
		if (_emptyState != null) {
			_emptyState.calculateSizeToFit();
			int height = _emptyState.getCalculatedHeight();
			int width = _emptyState.getCalculatedWidth();
			
			
			// Centers the empty state within the grid area, not the whole view. The value goes
			// negative if the empty state is taller than that area.
			int midY = (h - height) / 2;
			measureView(_emptyState, (wid - width) / 2, y + midY, width, height, 1.0);
		}
	}

	/**
	 * Returns the Y position of the gridview header container - override only if absolutely necessary.
	 */
	protected int getHeaderTop() {
		return ThemeManager.theme().getPadding10();
	}

	/**
	 * Returns the spacing to use between grid view rows.
	 */
	protected int getGridViewRowSpacing() {
		return ThemeManager.theme().getPadding5();
	}

	/**
	 * @return the preferred popup width
	 */
	public static int getPreferredPopupWidth() {
		return NativeUIUtility.utility().densify(400);
	}
	
	/**
	 * Always reports the fixed preferred width, whatever the content.
	 */
	public int getCalculatedWidth() {
		return EMNotificationsViewBase.getPreferredPopupWidth();
	}

	protected int getPaddingUnderTitle() {
		return ThemeManager.theme().getPadding5();
	}

	/**
	 * Calculates the header height from the title, overflow and filter button heights.
	 */
	protected int resolveHeaderHeight() {
		// Sizes are measured here as well because this method may be called on its own, not only
		// from sizeChanged.
		_titleLabel.calculateSizeToFit();
		_overflowButton.calculateSizeToFit();
		_filterButton.calculateSizeToFit();

		// get each height (if filter is hidden then add zero height)
		int titleHeight = _titleLabel.getCalculatedHeight();
		int overflowHeight = _overflowButton.getCalculatedHeight();
		// Depends on getShowFilterButton, not on the button's hidden state.
		int filterHeight = this.getShowFilterButton() ? _filterButton.getCalculatedHeight() : 0;

		// determine the total title height
		int max = Math.max(titleHeight, overflowHeight);

		// add the top pad
		max += getHeaderTop();

		// subtract half of the filter height if we have one
		int filterOffset = this.getShowFilterButton() ? (max / 2) - (titleHeight / 2) - getPaddingUnderTitle() : 0;

		// add the title padding and then filter height if we have one
		max += getPaddingUnderTitle() + filterHeight - filterOffset;

		// return the total combined height!
		return max;
	}

	private void showFilterPopup() {
		
		ArrayList list = resolveFilterPopupItems();
		
		// show the menu
		CPPopupManager.showList(_filterButton, list, null);
	}
	
	protected void setFilterButtonText(String text) {
		_filterButton.setText(text);
	}
	
	/**
	 * Returns true if the overflow button is shown, false if not.
	 */
	protected boolean getHasOverflowButton() {
		return true;
	}

	private void showOverflowPopup() {
		ArrayList list = resolveHeaderOverflowItems();
		CPIconButton button = _overflowButton;
		
		CPPopupManager.showList(button, button, list, CPPopupPosition.AUTO, null, null);
	}

	/**
	 * Returns whether the view supports insets. Overridden to default true in this view.
	 */
	protected boolean getSupportsInsets() {
		return true;
	}

	protected void setData(ArrayList dataSource) {
		dsh.setData(dataSource);
	
		// A null or empty list hides the grid and shows the empty state; exactly one of the two is
		// visible.
		boolean hasData = dataSource != null && dataSource.size() > 0;

		gridView.setIsHidden(!hasData);
		_emptyState.setIsHidden(hasData);


	}

	protected void ensureReadUnreadMode()
	{
		
	}

	protected void ensureReadUnreadButtonUpToDate(boolean isMarkingAllRead)
	{
		// show the build-in action button if 1) there is data to clear or 2) there is a pending update to come in
		_markAllReadButton.setIsHidden( ! ((dsh.getData() != null && dsh.getData().size() != 0 && ! isMarkingAllRead) || clearIsPending));

		// trigger a size change
		triggerSizeChanged();
	}
	
	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();
		
		// update the grid view inset
		gridView.gridBottomInset = getBottomInset();
		
		// update the data
		gridView.updateData(true);
	}
	
	 protected CPGridViewCellBase createCell(String type){

		return null;
	 }

	/**
	 * Returns the height of the given row; zero by default.
	 */
	protected int resolveHeightForRow(int row) {
		return 0;
	}

	public CPPopupPosition getForcedPopupPosition()
	{
		// _popupWidth stays 0 until contentPopupContainerSizeChanged is called. A small area gets
		// MENU placement, otherwise BELOW.
		int small = ThemeManager.theme().isSmallArea(_popupWidth) ? 0 : 1;

		if(small != 1){
			return CPPopupPosition.MENU;
		}
		else{
			return CPPopupPosition.BELOW;
		}
	}

	/**
	 * Returns whether this view can be shown in a content popup at its maximum size.
	 */
	public boolean canContentPopupBeFullScreen() { return false; }

	/**
	 * Sets the id of the popup.
	 */
	public String setPopupId(String value) {
		_popupId = value;
		return value;
	}

	public String getPopupId() {
		return _popupId;
	}

	public void popupClosing() {
		// Does nothing by default
	}

	public void popupFinishedShowing() {
		// Does nothing by default
	}

	public void cleanupAfterPopupCloses() {

	}

	public void cellClicked(CPGridViewCellBase cell) {

		// call it's event
		notificationCellClicked(cell);
	}

	public void cellDataSet(CPGridViewCellBase cell) {
		// call it's event
		notificationCellDataSet(cell);
	}

	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {

		// call it's event
		return notificationCellResolveOverflowItems(cell);
	}

	public void contentPopupContainerSizeChanged(int width, int height) {
		_popupWidth = width;
	}

	/**
	 * Called when the view is being unloaded and all resources should be removed.
	 */
	public void unload()
	{
		// call super
		super.unload();
		
		gridView.unload();
	}
}
