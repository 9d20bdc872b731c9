/*
 * Shows a date range as a button: the main label holds the start date, a name prefix or a
 * localized "none", and a second label after an arrow icon holds the end date. setDates and
 * setOffsetDates record which dates exist, fill both labels, toggle arrow and label visibility and
 * set the rest opacity. layoutAdditionalContent and calculateSizeToFit read those flags to place
 * and size the arrow and second label after the base content, and getCalculatedWidth returns the
 * width cached by calculateSizeToFit, so sizing must run after dates change. With no date set, all
 * three defer to the base class.
 */
package com.lorvotor.controls;

public class EMDatePickerButton extends CPIconLabelButton
{
	/**
	 * Width cached by calculateSizeToFit; getCalculatedWidth returns it only while at least one
	 * date is set, and it stays stale until calculateSizeToFit runs again.
	 */
	int _dcw;

	/**
	 * Set only by setDates and setOffsetDates; they drive layout, sizing, opacity and the overdue
	 * colouring.
	 */
	boolean _hasEndDate;
	boolean _hasStartDate;

	private boolean _neverShowDropDown;

	String _fromDateName;
	String _toDateName;
	/**
	 * When true, a lone date keeps the two-slot layout with "none" in the empty slot instead of a
	 * "name:" prefix.
	 */
	boolean _alwaysShowBothDates;

	PathIconView _arrowIcon;
	CPLabel _dueDateLabel;

	public EMDatePickerButton(String contextId, boolean alwaysShowBoth, String sizingGuide, String fromDateName, String toDateName)
	{
		super(contextId, sizingGuide, CPIconButtonStyle.STANDARD, true);

		this._fromDateName = fromDateName;
		this._toDateName = toDateName;
		this._alwaysShowBothDates = alwaysShowBoth;

		_arrowIcon = new PathIconView(this.getContextId());
		_arrowIcon.setIcon(EMIcons.icons().getRightpointerarrowIcon());
		_arrowIcon.setIconColor(this.getColor());
		this.addView(_arrowIcon);

		this._dueDateLabel = createLabel();
	}

	// When set, enable() does not show the drop-down button again
	public boolean setNeverShowDropDown(boolean value)
	{
		this._neverShowDropDown = value;

		// Returns the value just set, not the previous one.
		return value;
	}

	public boolean getNeverShowDropDown()
	{
		return this._neverShowDropDown;
	}

	@Override
	public void disable()
	{
		super.disable();

		// Pairs with enable, which shows the drop-down again unless _neverShowDropDown is set.
		this.hideDropDownButton();
	}

	@Override
	public void enable()
	{
		super.enable();

		if (!this.getNeverShowDropDown())
		{
			this.showDropDownButton();
		}
	}

	public void setNames(String from, String to)
	{
		this._fromDateName = from;
		this._toDateName = to;
	}

	/**
	 * Takes already formatted strings, where null means the date is absent; e.g. fromDate "Mon",
	 * toDate null, _alwaysShowBothDates false gives main label "<fromName>:", second label "Mon"
	 * and a hidden arrow.
	 */
	public void setOffsetDates(String fromDate, String toDate)
	{
		this._hasStartDate = (fromDate != null);

		this._hasEndDate = (toDate != null);

		// Restores normal opacity first so dimming from an earlier no-date call does not linger;
		// only the last branch dims again.
		this.setRestOpacity(this.getCurrentTheme().getRestOpacity());

		if (this._hasStartDate && this._hasEndDate)
		{
			this.setText(fromDate);

			this._dueDateLabel.setText(toDate);

			this.updateHiddentStates(false, false);
		}
		else if (this._hasStartDate)
		{
			if (this._alwaysShowBothDates)
			{
				this.setText(fromDate);

				this._dueDateLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));

				this.updateHiddentStates(false, false);
			}
			else
			{
				this.setText(this._fromDateName + ":");

				this._dueDateLabel.setText(fromDate);

				this.updateHiddentStates(true, false);
			}
		}
		else if (this._hasEndDate)
		{
			if (this._alwaysShowBothDates)
			{
				this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));

				this._dueDateLabel.setText(toDate);

				this.updateHiddentStates(false, false);
			}
			else
			{
				this.setText(this._toDateName + ":");

				this._dueDateLabel.setText(toDate);

				this.updateHiddentStates(true, false);
			}
		}
		else
		{
			// Hides both arrow and second label, leaving only the dimmed "none" text.
			this.updateHiddentStates(true, true);

			this.setRestOpacity(this.getCurrentTheme().getDisabledOpacity());

			this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
		}
	}

	/**
	 * Same branching as setOffsetDates, but formats the dates itself; includeTimeStamp only
	 * matters for single-date cases, and the lone start date without _alwaysShowBothDates always
	 * uses the day-and-time form.
	 */
	public void setDates(CPDateTime startDate, CPDateTime endDate, boolean includeTimeStamp)
	{
		this._hasStartDate = (startDate != null);

		this._hasEndDate = (endDate != null);

		this.setRestOpacity(this.getCurrentTheme().getRestOpacity());

		if (this._hasStartDate && this._hasEndDate)
		{
			this.setText(startDate.getShortMonthAndDateString());

			this._dueDateLabel.setText(endDate.getShortMonthAndDateString());

			this.updateHiddentStates(false, false);
		}
		else if (this._hasStartDate)
		{
			if (this._alwaysShowBothDates)
			{
				this.setText(includeTimeStamp ? startDate.getDisplayDateWithDay(false, true) : startDate.getShortMonthAndDateString());

				this._dueDateLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));

				this.updateHiddentStates(false, false);
			}
			else
			{
				this.setText(this._fromDateName + ":");

				this._dueDateLabel.setText(startDate.getDisplayDateWithDay(false, true));

				this.updateHiddentStates(true, false);
			}
		}
		else if (this._hasEndDate)
		{
			if (this._alwaysShowBothDates)
			{
				this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));

				this._dueDateLabel.setText(includeTimeStamp ? endDate.getDisplayDateWithDay(false, true) : endDate.getShortMonthAndDateString());

				this.updateHiddentStates(false, false);
			}
			else
			{
				this.setText(this._toDateName + ":");

				this._dueDateLabel.setText(includeTimeStamp ? endDate.getDisplayDateWithDay(false, true) : endDate.getShortMonthAndDateString());

				this.updateHiddentStates(true, false);
			}
		}
		else
		{
			this.updateHiddentStates(true, true);

			this.setRestOpacity(this.getCurrentTheme().getDisabledOpacity());

			this.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
		}
	}

	public void setIsPastDue(boolean isPastDue)
	{
		if (isPastDue)
		{
			this._dueDateLabel.setTextColor(this.getCurrentTheme().getOverdueForegroundColor().getNative());

			// The main label is coloured too only when it does not hold a start date, since then
			// it shows the end-date name or "none".
			if (!this._hasStartDate)
			{
				this.getLabel().setTextColor(this.getCurrentTheme().getOverdueForegroundColor().getNative());
			}
		}
		else
		{
			// Not past due resets both labels to the normal foreground colour.
			this._dueDateLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());

			this.getLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
		}
	}

	private void updateHiddentStates(boolean arrowHidden, boolean labelHidden)
	{
		this._arrowIcon.setIsHidden(arrowHidden);

		this._dueDateLabel.setIsHidden(labelHidden);
	}

	@Override
	protected double getLabelOpacity()
	{
		if (this._alwaysShowBothDates)
		{
			// Reduces to "no start date but an end date", where the main label shows "none" and is
			// dimmed.
			if (!(this._hasStartDate) && (this._hasStartDate || this._hasEndDate))
			{
				return this.getCurrentTheme().getDisabledOpacity();
			}
		}

		return resolveOpacity(this.getRestOpacity(), true);
	}

	protected double getDueDateOpacity()
	{
		if (this._alwaysShowBothDates && !(this._hasEndDate))
		{
			// The second label, showing "none" here, gets full opacity instead of the resolved
			// rest opacity.
			return 1.0;
		}

		return resolveOpacity(this.getRestOpacity(), true);
	}

	public boolean getHasAtLeastOneDateSet()
	{
		return this._hasStartDate || this._hasEndDate;
	}

	@Override
	protected int layoutAdditionalContent(int x, int rowHeight)
	{
		if (!this._hasStartDate && !this._hasEndDate)
		{
			// Without dates the arrow and second label are not measured at all.
			return super.layoutAdditionalContent(x, rowHeight);
		}

		int iconSize = this.getDropDownSize();

		x += this.getIconLabelPadding();

		// the arrow is laid out under the following conditions:
		// - both dates are always to be shown -> arrow always shown
		// - only the defined date is to be shown -> arrow is not shown
		// - if both dates are defined -> arrow is always shown
		if (this._alwaysShowBothDates || (this._hasEndDate && this._hasStartDate))
		{
			// Centres the icon vertically with integer division, e.g. rowHeight 40 and iconSize 16
			// give y = 20 - 8 = 12.
			this.measureView(this._arrowIcon, x, rowHeight / 2 - iconSize / 2, iconSize, iconSize, resolveOpacity(this.getRestOpacity(), true));

			x += iconSize + this.getIconLabelPadding();
		}

		this._dueDateLabel.calculateSizeToFit();

		int dueDateW = this._dueDateLabel.getCalculatedWidth();
		int dueDateH = this._dueDateLabel.getCalculatedHeight();

		this.measureView(this._dueDateLabel, x, rowHeight / 2 - dueDateH / 2, dueDateW, dueDateH, this.getDueDateOpacity());

		x += dueDateW;

		// Returns x past the second label's end so the caller knows how far content reaches.
		return x;
	}

	@Override
	public void calculateSizeToFit()
	{
		if (!this._hasStartDate && !this._hasEndDate)
		{
			super.calculateSizeToFit();

			return;
		}

		// Width must follow the same x advances as layoutAdditionalContent; e.g. base 80, padding
		// 4, drop-down 16 and label 50 give 80 + 4 + 16 + 4 + 50 = 154 when the arrow shows.
		super.calculateSizeToFit();

		this._dcw = super.getCalculatedWidth();

		this._dcw = this._dcw + this.getIconLabelPadding();

		if (this._alwaysShowBothDates || (this._hasEndDate && this._hasStartDate)) // same arrow condition as in layoutAdditionalContent
		{
			this._dcw = this._dcw + this.getDropDownSize();

			this._dcw = this._dcw + this.getIconLabelPadding();
		}

		this._dueDateLabel.calculateSizeToFit();

		this._dcw += this._dueDateLabel.getCalculatedWidth();
	}

	@Override
	public int getCalculatedWidth()
	{
		if (!this._hasStartDate && !this._hasEndDate)
		{
			return super.getCalculatedWidth();
		}

		return this._dcw;
	}
}
