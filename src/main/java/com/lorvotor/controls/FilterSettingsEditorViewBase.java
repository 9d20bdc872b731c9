/*
 * Base view for filter settings editors shown as popups. The constructor keeps the caller's
 * snapshot as originalSnapshot and gives the view a clone to edit, so _filterUpdated can receive
 * both. loadSubviews builds the header label and loadBottomButtons the button area; both must run
 * before sizeChanged, which reads both fields without null checks, places the header at the top
 * and the buttons at the bottom, and records the free band between them in _top and _bottom. The
 * protected getters supply default texts, visibility and closing behaviour, and the popup delegate
 * methods only store the popup id.
 */
package com.lorvotor.controls;

public class FilterSettingsEditorViewBase extends CPViewBase implements CPPopupViewDelegate
{
	protected DoubleObjectBlock _filterUpdated;
	protected ExecutionBlock _removeBlock;
	protected ExecutionBlock _cancelBlock;
	protected FilterInfoSnapshot snapshot;
	protected FilterInfoSnapshot originalSnapshot;


	/*
	#region Constructors (1)
	*/

	public FilterSettingsEditorViewBase (FilterInfoSnapshot filter, DoubleObjectBlock filterUpdated, ExecutionBlock removeBlock, ExecutionBlock cancelBlock)
	{
		this._filterUpdated = filterUpdated;
		this._removeBlock = removeBlock;
		this._cancelBlock = cancelBlock;

		// A null filter leaves both snapshot and originalSnapshot null; getFilterTitle handles
		// that case.
		this.snapshot = filter != null ? filter.clone() : null;
		this.originalSnapshot = filter;
	}

	/*
	#endregion Constructors
	*/

	//Add all subviews
	protected void loadSubviews()
	{
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		// The header's close action only runs the cancel block; the view does not close or hide
		// itself here.
		this._headerLabel = new CPModalHeaderLabel("header", getHeaderText(), getHeaderSubText(), new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y)
			{
				if (FilterSettingsEditorViewBase.this._cancelBlock != null) {
					FilterSettingsEditorViewBase.this._cancelBlock.invoke();
				}

			}
		}, null);

		this._headerLabel.setShowSeparator(true);

		// The header is built even when hidden because sizeChanged still sizes it; it is added to
		// the view only when getHeaderLabelVisible returns true.
		if (this.getHeaderLabelVisible()) {
			this.addView(this._headerLabel);
		}
	}

	protected void loadBottomButtons()
	{
		this._buttonArea = new CPButtonAreaView();

		// A size change of the button area re-triggers this view's size change, so _bottom follows
		// the new button height.
		this._buttonArea.notifySizeChangedBlock = new ExecutionBlock() { public void invoke() {
			FilterSettingsEditorViewBase.this.triggerSizeChanged();
		} } ;

		this.addView(this._buttonArea);

		if (this.getRemoveButtonVisible()) {
			this._buttonArea.addCenterButton(null, this.getRemoveButtonText(), new PointExecutionBlock() {
				@Override
				@SuppressWarnings("unchecked")
				public void invoke(int x, int y)
				{
					if (FilterSettingsEditorViewBase.this._removeBlock != null) {
						FilterSettingsEditorViewBase.this._removeBlock.invoke();
					}

				}
			}, CPIconButtonStyle.BORDERED);
		}

		if (this.getUpdateButtonVisible()) {
			this._updateButton = this._buttonArea.addCenterButton(null, this.getUpdateButtonText(), new PointExecutionBlock() {
				@Override
				@SuppressWarnings("unchecked")
				public void invoke(int x, int y)
				{
					// updateFilter runs first so the edited snapshot is complete before it is
					// passed to _filterUpdated together with the original; when
					// updateButtonClosesFilterDialog returns false no notification is sent.
					FilterSettingsEditorViewBase.this.updateFilter();
					if (FilterSettingsEditorViewBase.this.updateButtonClosesFilterDialog()) {
						if (FilterSettingsEditorViewBase.this._filterUpdated != null) {
							FilterSettingsEditorViewBase.this._filterUpdated.invoke(FilterSettingsEditorViewBase.this.originalSnapshot, FilterSettingsEditorViewBase.this.snapshot);
						}
					}
				}
			}, CPIconButtonStyle.ACCENT);
		}

			// The whole button area is hidden whenever the update button is, even if a remove
			// button was added.
			this._buttonArea.setIsHidden(!this.getUpdateButtonVisible());
		}



	public String getFilterTitle() {
		// A null snapshot falls back to the dashboard filter title.
		if (snapshot != null && snapshot.isDateFilter) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter);
		} else {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
		}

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

	protected boolean getUpdateButtonVisible()
	{
		return true;
	}


	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		this._headerLabel.calculateSizeToFit(width);
		int headerHeight = this._headerLabel.getCalculatedHeight();
		this._top = 0;


		if (this.getHeaderLabelVisible()) {
			this.measureView(this._headerLabel, 0, this._top, width, headerHeight);
			// With a 40-pixel header and a padding of 10, _top becomes 50; with the header hidden
			// _top stays 0.
			this._top = this._top + headerHeight + ThemeManager.theme().getPadding10();
		}


		int buttonHeight = this._buttonArea.getCalculatedHeight(width);
		// The button area is pinned to the bottom: a height of 600 with buttons 60 tall gives
		// bottomY 540, which becomes _bottom.
		int bottomY = height - buttonHeight;
		this.measureView(this._buttonArea, 0, bottomY, width, buttonHeight, 1.0);
		this._bottom = bottomY;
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

	private String _popupId;

	@Override
	public String setPopupId(String value) {
		this._popupId = value;
		return value;
	}

	@Override
	public String getPopupId() {
		return this._popupId;
	}

	@Override
	public void cleanupAfterPopupCloses() {

	}


	@Override
	public void popupFinishedShowing() {

	}

	@Override
	public void popupClosing() {

	}

	protected int _bottom;
	protected int _top;

	public void setUpdateButtonEnabledState(boolean updated)
	{
		if (this._updateButton != null) {
			// Enabling needs both the updated flag and requiredPropertiesAreSet, and either one
			// failing disables; each branch acts only when the button's state actually changes, so
			// triggerSizeChanged runs only on a real toggle.
			boolean propertiesAreSet = requiredPropertiesAreSet();
			if (updated && propertiesAreSet && this._updateButton.isDisabled()) {
				this._updateButton.enable();
				triggerSizeChanged();
			}
			if ((!updated || !propertiesAreSet) && !this._updateButton.isDisabled()) {
				this._updateButton.disable();
				triggerSizeChanged();
			}
		}
	}

}
