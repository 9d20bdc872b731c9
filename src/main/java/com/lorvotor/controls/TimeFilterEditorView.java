/*
 * Builds a time filter editor: a grid with two radio choices (all time or a custom time range),
 * two time entry cells for the ends of the range, and an apply button. Edits go to the filter of a
 * cloned snapshot, while the snapshot passed in is kept as the original. Apply stores the filter
 * on the clone and hands both snapshots to the supplied block. Picking a radio choice or changing
 * a time rebuilds or refreshes the grid data and enables the apply button, which starts disabled.
 * Times are shown in local time and written back to the filter in UTC.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeFilterEditorView extends CPViewBase
{
	/**
	 * Working copy that all edits land on; the constructor sets it to a clone of the snapshot
	 * passed in.
	 */
	FilterInfoSnapshot setSnapshot(FilterInfoSnapshot snapshot) { return _snapshot = snapshot; } private FilterInfoSnapshot _snapshot;
	FilterInfoSnapshot getSnapshot() { return _snapshot; }

	/**
	 * The snapshot as passed to the constructor, handed unchanged to the apply block as its first
	 * argument.
	 */
	FilterInfoSnapshot setOriginalSnapshot(FilterInfoSnapshot snapshot) { return _originalSnapshot = snapshot; } private FilterInfoSnapshot _originalSnapshot;
	FilterInfoSnapshot getOriginalSnapshot() { return _originalSnapshot; }


    /**
     * Called on apply with the original and edited snapshots; when it is null, pressing apply does
     * nothing.
     */
    DoubleObjectBlock applyFiltersBlock;
    TimeFilter _filter;
    CPGridView _grid;


    RPEditorSettingsDSH _dsh;
	RPEditorSettingsTimeEntryCell _fromTimeCell;
	RPEditorSettingsTimeEntryCell _toTimeCell;

	CPIconLabelButton _applyButton;

	/**
	 * Guards resolveFilterSettings, which returns null until the time cells and the apply button
	 * exist.
	 */
	boolean _inisialized = false;

	public TimeFilterEditorView(final FilterInfoSnapshot snapshot, DoubleObjectBlock appearanceLabelBlock, DoubleObjectBlock applyFiltersBlock) {
        this.applyFiltersBlock = applyFiltersBlock;
	    this.setOriginalSnapshot(snapshot);
	    this.setSnapshot(snapshot.clone());
		// The filter is read from the clone, not from the snapshot passed in, and is edited in
		// place. Apply then sets it onto the clone.
		_filter = (TimeFilter) getSnapshot().getFilter();

        _grid = new CPGridView();
        _grid.headerHeight = 0;
        this._grid.rowSeparatorHeight = 0;
        this._grid.rowSpacing = NativeUIUtility.utility().densify(1);
        this.addView(_grid);

		_dsh = new RPEditorSettingsDSH();
		_grid.setDataSource(_dsh);

		// The default range is today from 9:00 to 17:00, built with createUtcDate. These are also
		// the times the cells show when the rule is not a custom range.
		Calendar now = DateUtility.now();
		Calendar start = DateUtility.createUtcDate(DateUtility.getMonthForDate(now), DateUtility.getDayForDate(now), DateUtility.getYearForDate(now), 9, 0);
		Calendar end = DateUtility.createUtcDate(DateUtility.getMonthForDate(now), DateUtility.getDayForDate(now), DateUtility.getYearForDate(now), 17, 0);
		// Only a custom range fills in missing ends and swaps the shown times for the filter's own
		// values converted to local time. For example, a range with From set and To null keeps its
		// From and gets today's 17:00 as To.
		if(this._filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE)
		{
			if(this._filter.getCustomTimeRange() == null)
			{
				this._filter.setCustomTimeRange(new DateRange());
			}

			if (NativeDateUtility.dateIsNull(this._filter.getCustomTimeRange().getFrom()))
			{
				this._filter.getCustomTimeRange().setFrom(start);
			}
			if (NativeDateUtility.dateIsNull(this._filter.getCustomTimeRange().getTo()))
			{
				this._filter.getCustomTimeRange().setTo(end);
			}

			//get the local values instead of UTC
			DateRange range = NativeDataLayerUtility.getLocalDateRange(this._filter.getCustomTimeRange());
			start = range.getFrom();
			end = range.getTo();
		}

		// Each cell reports a picked time, which is converted to UTC and stored only while the
		// rule is a custom range; a pick made under another rule is dropped and does not enable
		// apply.
		_fromTimeCell = new RPEditorSettingsTimeEntryCell(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.from), start, new ObjectBlock() {
			@Override
			public void invoke(Object object) {
                if (_filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE)
                {
                    _filter.getCustomTimeRange().setFrom(NativeDataLayerUtility.getUTCDateTime((Calendar)object));
                    updateButton();
                }
			}
		});

        _toTimeCell = new RPEditorSettingsTimeEntryCell(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.to), end, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
				if (_filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE)
				{
					_filter.getCustomTimeRange().setTo(NativeDataLayerUtility.getUTCDateTime((Calendar)object));
					updateButton();
				}
            }
        });

        // The handler copies the edited filter onto the cloned snapshot before calling the block,
        // so the receiver finds the edits in the second argument.
        _applyButton = ThemeManager.theme().createConfirmButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y){
                if (TimeFilterEditorView.this.applyFiltersBlock != null)
                {
                    getSnapshot().setFilter(_filter);
                    TimeFilterEditorView.this.applyFiltersBlock.invoke(getOriginalSnapshot(), getSnapshot());
                }
            }
        });
        this.addView(_applyButton);
		// Must be set before resolveFilterSettings runs, or the grid would receive null data.
		_inisialized = true;

		_dsh.setData(this.resolveFilterSettings());

		//disable apply button until we have something different
		this.setApplyButtonEnabledState(false);
	}

	@Override
	public void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);

		// A zero width or height skips layout entirely.
		if (w != 0 && h != 0)
		{
			int iphoneTabletWidth = w;
			int hitSize = ThemeManager.theme().getMediumHitSize();
			int padding20 = ThemeManager.theme().getPadding20();
			int padding10 = ThemeManager.theme().getPadding10();
			int minHit = ThemeManager.theme().getSmallHitSize();
			NativeUIUtility.utility().densify(2);


			double buttonOpacity = ThemeManager.theme().getRestOpacity();
			if (this._applyButton.isDisabled())
			{
				buttonOpacity = ThemeManager.theme().getDisabledOpacity();
			}

			// Space reserved below the grid for the button row: the small hit size, with padding20
			// above and below it.
			int height = 0;
			height += minHit;

			CPViewBase preView = _grid;
			this.measureView(preView, 0, 0, iphoneTabletWidth, h - height - padding20 * 2);

			this._applyButton.calculateSizeToFit();
			int btnW = this._applyButton.getCalculatedWidth();
			btnW += (ThemeManager.theme().getPadding40() * 2);
			// The button is its fitted width plus padding40 on each side, centred horizontally and
			// placed padding20 above the bottom edge. With w 350, a fitted width of 80 and
			// padding40 of 40, btnW is 160 and x is 175 - 80 = 95.
			this.measureView(this._applyButton, (w/2) - (btnW/2), (h- height) - padding20, btnW, minHit, buttonOpacity);
		}
	}

    int _calcHeight;
    @Override
    public int getCalculatedHeight() {
        int hitSize = ThemeManager.theme().getMediumHitSize();
        int padding20 = ThemeManager.theme().getPadding20();
        int padding10 = ThemeManager.theme().getPadding10();
        int minHit = ThemeManager.theme().getSmallHitSize();

        // Room for four medium hit rows, one small hit row for the button and four padding20 gaps.
        // With hit sizes of 44 and 32 and padding 20, this is 176 + 32 + 80 = 288.
        _calcHeight = hitSize * 4;
        _calcHeight += minHit;
        _calcHeight += (padding20 * 4);
        return _calcHeight;
    }

    int _calcWidth;
    @Override
    public int getCalculatedWidth() {
        // Fixed width of 350, scaled for screen density.
        _calcWidth = NativeUIUtility.utility().densify(350);

        return _calcWidth;
    }

	private ArrayList resolveFilterSettings() {
        if(!_inisialized)
        {
            //objects are not created yet
            return null;
        }

        //main settings
        ArrayList sett = new ArrayList();

        // Each radial entry takes two blocks. The first runs on selection, switches the rule type
        // and rebuilds the view. The second refreshes the entry's displayBool from the current
        // rule type, so only the matching choice shows as selected.
        sett.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allTime), "group", RPEditorSettingsDisplayValueType.RADIAL, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                _filter.setRuleType(DashboardTimeRuleType.ALL_TIME);
                updateView();
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                RPEditorSettingsInfo info = (RPEditorSettingsInfo)object;
                info.displayBool = _filter.getRuleType() == DashboardTimeRuleType.ALL_TIME;
            }
        }));
        sett.add(RPEditorSettingsInfo.createProperty("Spacer","group", RPEditorSettingsDisplayValueType.SPACER, null, null));

        sett.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeRange), "group", RPEditorSettingsDisplayValueType.RADIAL, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                _filter.setRuleType(DashboardTimeRuleType.CUSTOM_RANGE);
                updateView();
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                RPEditorSettingsInfo info = (RPEditorSettingsInfo)object;

                info.displayBool = _filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE;

                // While a custom range is active, a missing range gets today's 9:00 to 17:00 UTC,
                // and the range is also stored as the snapshot's dateRange.
                if (_filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE)
                {
                    if (_filter.getCustomTimeRange() == null)
                    {
                        //apply default values
                        Calendar now = DateUtility.now();
                        _filter.setCustomTimeRange(new DateRange());
                        _filter.getCustomTimeRange().setFrom(DateUtility.createUtcDate(DateUtility.getMonthForDate(now), DateUtility.getDayForDate(now), DateUtility.getYearForDate(now), 9, 0));
                        _filter.getCustomTimeRange().setTo(DateUtility.createUtcDate(DateUtility.getMonthForDate(now), DateUtility.getDayForDate(now), DateUtility.getYearForDate(now), 17, 0));
                    }

                    getSnapshot().dateRange = _filter.getCustomTimeRange();
                }

                // The range text subtitle needs both ends set. It also shows when the rule is not
                // custom but an earlier range is still on the filter.
                DateRange range = _filter.getCustomTimeRange();
                if (range != null &&
                        !NativeDateUtility.dateIsNull(range.getFrom()) &&
                        !NativeDateUtility.dateIsNull(range.getTo())
                        )
                {
                    info.displaySubNameLocalizationKey = FiltersUtility.utility().getLocalizedTextForTimeRange(range.getFrom(), range.getTo());
                }
            }
        }));

        sett.add(RPEditorSettingsInfo.createContent("group", _fromTimeCell));
        sett.add(RPEditorSettingsInfo.createContent("group", _toTimeCell));

        // The time cells stay in the grid under every rule but are enabled only for a custom
        // range. triggerSizeChanged runs either way so they redraw in their new state.
        if (this._filter.getRuleType() != DashboardTimeRuleType.CUSTOM_RANGE)
        {
            this._fromTimeCell.disable();
            this._toTimeCell.disable();
            this._fromTimeCell.triggerSizeChanged();
            this._toTimeCell.triggerSizeChanged();
        }
        else
        {
            this._fromTimeCell.enable();
            this._toTimeCell.enable();
            this._fromTimeCell.triggerSizeChanged();
            this._toTimeCell.triggerSizeChanged();
        }

        return sett;
    }

	/**
	 * called when user selects a different time rule
	 */
	private void updateView()
	{
		// Rebuilds the grid data from scratch, so radio selection and cell enabling follow the new
		// rule, then enables apply.
		this._dsh.setData(this.resolveFilterSettings());
		this._grid.updateData(true);

		this.updateButton();
	}

    /**
     * Enables apply on any edit, without comparing against the original snapshot, and re-lays out
     * so the button's opacity follows its new state.
     */
    private void updateButton()
    {
        this.setApplyButtonEnabledState(true);
        this.triggerSizeChanged();
    }

	public void setApplyButtonEnabledState(boolean state)
	{
		// The null check covers calls made before the button is created.
		if(this._applyButton != null)
		{
			if (state)
				_applyButton.enable();
			else
				_applyButton.disable();
		}
	}
}
