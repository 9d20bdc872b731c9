/*
 * Base view controller for filter settings editors that works inside a navigation bar. It edits a
 * clone of the caller's snapshot while keeping the original, adds its header and button area to
 * getView(), and closes itself after user actions. viewDidLoad sets the filter icon, the title and
 * a close button; the close button and the header's close action run the cancel block and close,
 * the remove button closes when getRemoveButtonClosesPopup allows, and the update button runs
 * updateFilter, notifies _filterUpdated and closes when updateButtonClosesFilterDialog allows.
 * layoutSubviews needs loadSubviews and loadBottomButtons to have run, since it reads the header
 * and button area directly.
 */
package com.lorvotor.controls;

public class FilterSettingsEditorViewControllerBase extends ViewControllerBase {
	protected DoubleObjectBlock _filterUpdated;
	protected ExecutionBlock _removeBlock;
	protected ExecutionBlock _cancelBlock;
	protected FilterInfoSnapshot snapshot;
	protected FilterInfoSnapshot originalSnapshot;


	/*
	#region Constructors (1)
	*/

	public FilterSettingsEditorViewControllerBase (FilterInfoSnapshot filter, DoubleObjectBlock filterUpdated, ExecutionBlock removeBlock, ExecutionBlock cancelBlock)
	{
		this._filterUpdated = filterUpdated;
		this._removeBlock = removeBlock;
		this._cancelBlock = cancelBlock;

		// A null filter leaves both snapshots null; getFilterTitle then returns the dashboard
		// filter title.
		this.snapshot = filter != null ? filter.clone() : null;
		this.originalSnapshot = filter;
	}

	/*
	#endregion Constructors
	*/

	//Add all subviews
	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
		this._headerLabel = new CPModalHeaderLabel("header", getHeaderText(), getHeaderSubText(), new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y)
			{
				if (FilterSettingsEditorViewControllerBase.this._cancelBlock != null) {
					FilterSettingsEditorViewControllerBase.this._cancelBlock.invoke();
				}
				// The cancel block, if set, runs before the controller closes.
				FilterSettingsEditorViewControllerBase.this.close();
			}
		}, null);

		this._headerLabel.setShowSeparator(true);

		if (this.getHeaderLabelVisible()) {
			this.getView().addView(this._headerLabel);
		}
	}

	protected void loadBottomButtons()
	{
		this._buttonArea = new CPButtonAreaView();

		this._buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
			public void invoke() {
			// A size change of the button area re-runs layout, so _bottom follows the new button
			// height.
			FilterSettingsEditorViewControllerBase.this.triggerLayout();
		} } ;

		this.getView().addView(this._buttonArea);

		if (this.getRemoveButtonVisible()) {
			this._removeButton = this._buttonArea.addCenterButton(null, this.getRemoveButtonText(), new PointExecutionBlock() {
				@Override
				public void invoke(int x, int y)
				{
					if (FilterSettingsEditorViewControllerBase.this._removeBlock != null) {
						FilterSettingsEditorViewControllerBase.this._removeBlock.invoke();
					}

					// After the remove callback, the controller closes unless
					// getRemoveButtonClosesPopup returns false.
					if (FilterSettingsEditorViewControllerBase.this.getRemoveButtonClosesPopup()) {
						FilterSettingsEditorViewControllerBase.this.close();
					}
				}
			}, CPIconButtonStyle.BORDERED);
		}

		if (this.getUpdateButtonVisible()) {
			this._updateButton = this._buttonArea.addCenterButton(null, this.getUpdateButtonText(), new PointExecutionBlock() {
				@Override

				public void invoke(int x, int y)
				{
					// The order is updateFilter, then _filterUpdated with the original and edited
					// snapshots, then close; when updateButtonClosesFilterDialog returns false the
					// controller stays open and no notification is sent.
					FilterSettingsEditorViewControllerBase.this.updateFilter();
					if (FilterSettingsEditorViewControllerBase.this.updateButtonClosesFilterDialog()) {
						if (FilterSettingsEditorViewControllerBase.this._filterUpdated != null) {
							FilterSettingsEditorViewControllerBase.this._filterUpdated.invoke(FilterSettingsEditorViewControllerBase.this.originalSnapshot, FilterSettingsEditorViewControllerBase.this.snapshot);
						}
						FilterSettingsEditorViewControllerBase.this.close();
					}
				}
			}, CPIconButtonStyle.ACCENT);
		}

			// The button area is hidden whenever the update button is, regardless of the remove
			// button.
			this._buttonArea.setIsHidden(!this.getUpdateButtonVisible());
		}



	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();

		this.setTitleIcon(EMIcons.icons().getFilterOutlineIcon());

		this.setTitle(this.getFilterTitle());

		// The nav bar close button behaves like the header's close action: cancel block first,
		// then close.
		this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
					@Override
					public void invoke(int x, int y) {
						if (FilterSettingsEditorViewControllerBase.this._cancelBlock != null) {
							FilterSettingsEditorViewControllerBase.this._cancelBlock.invoke();
						}
						FilterSettingsEditorViewControllerBase.this.close();
					}
				}));
	}

	protected String getFilterTitle() {
		if (snapshot != null && snapshot.isDateFilter) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter);
		} else {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
		}
	}

	@Override
	protected boolean getHasTitleIcon()
	{
		return true;
	}

	@Override
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}

	protected String getHeaderText()
	{
		return null;
	}

	protected String getHeaderSubText()
	{
		return null;
	}

	protected String getUpdateButtonText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateFilter);
	}

	@Override
	public boolean getHasNavBar() {
		return true;
	}

	protected boolean getUpdateButtonVisible()
	{
		return true;
	}

	protected int setBottom(int bottom)
	{
		// The setters return the value they store so they can be used inside an expression;
		// layoutSubviews writes _top and _bottom directly without them.
		this._bottom = bottom;
		return bottom;
	}

	protected int getBottom()
	{
		return this._bottom;
	}

	protected int setTop(int top)
	{
		this._top = top;
		return top;
	}

	protected int getTop()
	{
		return this._top;
	}


	@Override
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);

		this._headerLabel.calculateSizeToFit(width);
		int headerHeight = this._headerLabel.getCalculatedHeight();
		this._top = 0;


		// When the header is visible, _top moves below it plus padding, e.g. 40 + 10 = 50;
		// otherwise it stays 0.
		if (this.getHeaderLabelVisible()) {
			this.getView().measureView(this._headerLabel, 0, this._top, width, headerHeight);
			this._top = this._top + headerHeight + ThemeManager.theme().getPadding10();
		}


		int buttonHeight = this._buttonArea.getCalculatedHeight(width);
		// Buttons sit at the bottom: a 600-pixel height with 60-pixel buttons gives _bottom 540,
		// leaving 50 to 540 for content when the header shows.
		int bottomY = height - buttonHeight;
		this.getView().measureView(this._buttonArea, 0, bottomY, width, buttonHeight, 1.0);
		this._bottom = bottomY;
	}

	public void setUpdateButtonEnabledState(boolean updated)
	{
		if (this._updateButton != null) {
			// The button is enabled only when updated and requiredPropertiesAreSet are both true
			// and disabled otherwise; layout reruns at the view's current size only when its state
			// actually flips.
			boolean propertiesAreSet = requiredPropertiesAreSet();
			if (updated && propertiesAreSet && this._updateButton.isDisabled()) {
				this._updateButton.enable();
				layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
			}
			if ((!updated || !propertiesAreSet) && !this._updateButton.isDisabled()) {
				this._updateButton.disable();
				layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
			}
		}
	}

	protected void updateFilter() {

	}

	protected boolean updateButtonClosesFilterDialog() {
		return true;
	}

	protected String getRemoveButtonText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFilter);
	}

	protected boolean getRemoveButtonVisible()
	{
		return false;
	}

	protected boolean getRemoveButtonClosesPopup()
	{
		return true;
	}

	protected boolean requiredPropertiesAreSet()
	{
		return true;
	}

	protected int getFilterTypeColor()
	{
		return 0;
	}

	protected PathIcon getFilterTypeIcon()
	{
		return null;
	}

	protected boolean getHeaderLabelVisible()
	{
		return false;
	}


	CPModalHeaderLabel _headerLabel;

	CPButtonAreaView _buttonArea;
	CPIconLabelButton _updateButton;
	CPIconLabelButton _removeButton;

	int _bottom;
	int _top;
}
