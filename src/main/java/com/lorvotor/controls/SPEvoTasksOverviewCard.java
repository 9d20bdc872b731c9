/*
 * Builds and lays out one task card: an optional overdue banner strip on top, a rounded card
 * background, a check box, an optional parent-task line, the title, an overflow button, and a
 * wrapping run of indicator views with the assignee button pinned to the right of the last row.
 * updateTaskUI fills these views from an EMTask and hides each one based on the task's data and on
 * the provider's visible columns and group-by key. layoutCenterContentArea then positions the
 * visible views. calculateCellHeight repeats the same offsets and wrapping arithmetic without
 * placing anything, so changes to padding or wrapping must be made in both. A task whose measure
 * flag is stale gets its row marked dirty, and calculateCellHeight sets that flag back when it
 * measures.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class SPEvoTasksOverviewCard extends SPEvoTasksViewCellBase
{

	/**
	 * Text such as "N days overdue", centred vertically inside the banner strip; shown only for
	 * past-due tasks when the banner is supported.
	 */
	CPOverflowLabel _overDueLabel;

	/**
	 * Views that flow left to right in insertion order and wrap onto new rows. Both layout and
	 * height calculation walk this list. layoutCenterContentArea casts each entry to
	 * CPInteractionView, so anything added must be one.
	 */
	ArrayList<CPViewBase> _indicators = new ArrayList<CPViewBase>();
	int _lineSpacing = ThemeManager.theme().getPadding3();
	int _leftEdgePadding = ThemeManager.theme().getPadding10();
	int _rightEdgePadding = NativeUIUtility.utility().densify(12);
	int _bottomPadding = ThemeManager.theme().getPadding10();
	int _itemSpacing = ThemeManager.theme().getPadding5();
	int _longLabelPadding = ThemeManager.theme().getPadding10();
	int _calculatedCellWidth;
	/**
	 * Indent used in place of the check box width when the check box is hidden.
	 */
	int _titlePadding = _leftEdgePadding;


	/**
	 * Height of the overdue banner strip. When the banner shows, the check box, overflow button,
	 * title and indicators all shift down by this amount.
	 */
	int _overdueOffsetHeight = NativeUIUtility.utility().densify(24);
	/**
	 * Side and bottom inset of the card inside the overdue background. With 0, the card spans the
	 * full width and reaches the bottom edge.
	 */
	int _overdueInset = 0;
	int _subTaskIconSize = ThemeManager.theme().getIndicatorIconSize();
	/**
	 * Title top when no parent line is shown. _subTaskLabelTop replaces it as the parent label's
	 * top when that label is visible.
	 */
	int _parentTaskLabelTop = NativeUIUtility.utility().densify(12);
	int _subTaskLabelTop = NativeUIUtility.utility().densify(8);

	/**
	 * Field initializers run only after the superclass constructor returns, so an override called
	 * during super(...) would still see this as null. setCornerRadius guards against that.
	 */
	CPView _overdueBackgroundView = new CPView();
	/**
	 * Clips its child. In the overdue case the card view is pushed _crv above this container,
	 * which cuts off the card's top rounded corners where it meets the banner.
	 */
	CPView _cardBackgroundViewContainer;
	CPView _cardBackgroundView;
	CPOverflowLabel _titleLabel;

	CPOverflowLabel _fullPathLabel;
	CPOverflowLabel _parentTitleLabel;
	PathIconView _subTaskIcon;

	CPCheckBox _completeButton;
	EMMemberPickerButton _assignButton;
	SPEvoTasksDependencyButton _dependencyButton;
	CPIconButton _overflowButton;
	SPEvoTasksPriorityPillView _priorityButton;
	SPEvoTaskDatePickerButton _dateButton;
	CPIconLabelButton _attachmentsButton;
	CPIconButton _descriptionButton;
	SPEvoTasksStatusPillView _statusIndicator;
	CPIconLabelButton _hasSubTasksIndicator;

	/**
	 * Value returned by applyCardStyling. Layout uses it as a pixel distance for the upward shift
	 * of the card background.
	 */
	double _crv;

	public SPEvoTasksOverviewCard(String styleName, String reuseIdentifer)
	{
		super(styleName, reuseIdentifer);

		_overdueBackgroundView.setBackgroundColor(ThemeManager.theme().getOverdueBackgroundColor().getNative());
		getContentContainer().addView(_overdueBackgroundView);

		_overDueLabel = new CPOverflowLabel();
		_overDueLabel.setTextColor(ThemeManager.theme().getOverdueBackgroundColor().getForeground().getNative());
		_overDueLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_overDueLabel);

		_cardBackgroundViewContainer = new CPView();
		_cardBackgroundViewContainer.setBackgroundColor(CPTheme.clearColor().getNative());
		_cardBackgroundViewContainer.setClipToBounds(true);
		getContentContainer().addView(_cardBackgroundViewContainer);

		_cardBackgroundView = new CPView();
		_cardBackgroundView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_cardBackgroundViewContainer.addView(_cardBackgroundView);

		// Runs after _cardBackgroundView exists because getParentToHighlightBGView, overridden
		// below, returns that view.
		ensureHighlightBGView();

		_titleLabel = new CPOverflowLabel();
		_titleLabel.setTextWrapping(true);
		_titleLabel.setTextClipping(false);
		_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_titleLabel);

		_fullPathLabel = new CPOverflowLabel();
		_fullPathLabel.setTextClipping(true);
		// Starts hidden. Layout and height calculation skip it and add no height while it stays
		// hidden.
		_fullPathLabel.setIsHidden(true);
		_fullPathLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_fullPathLabel);

		_parentTitleLabel = new CPOverflowLabel();
		_parentTitleLabel.setTextClipping(true);
		_parentTitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_parentTitleLabel);

		_subTaskIcon = new PathIconView();
		_subTaskIcon.outlineOnly = false;
		_subTaskIcon.setIcon(EMIcons.icons().getChildIcon());
		getContentContainer().addView(_subTaskIcon);

		// Clicking runs the completion animation first. The task is toggled only in the
		// animation's completion block.
		_completeButton = new CPCheckBox(this.getSizingGuide().getButtonStyleName(), new ExecutionBoolBlock() {

			@Override
			public void invoke(boolean isChecked)
			{
				animateComplete();
			}
		});
		// Sizing is refreshed explicitly instead, by animateComplete during the animation and by
		// updateTaskUI after setting the state.
		_completeButton.setTriggerSizeChangeWhenCheckStateChanges(false);
		_completeButton.setCustomCheckedIcon(EMIcons.icons().getTaskscheckIcon());
		_completeButton.setCustomUncheckedIcon(EMIcons.icons().getTasksUncheckedIcon());
		_completeButton.isRadioButton = true;
		getContentContainer().addView(_completeButton);

		// Read-only style. A click opens the document, the same as the dependency and description
		// buttons.
		_assignButton = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(),
				getReadOnlyButtonSizingGuide());
		_assignButton.compactMode = true;
		_assignButton.noLabelsMode = true;
		_assignButton.changeButtonStyle(CPIconButtonStyle.MINIMAL);
		_assignButton.setSupportsInteractionOpacity(false);
		_assignButton.setDisableBackgroundHighlights(true);
		_assignButton.setRestOpacity(1);
		_assignButton.hideDropDownButton();
		_assignButton.setOverrideIconSize(ThemeManager.theme().getSmallIconSize());
		_assignButton.setCursor(CPCursors.CLICKABLE);
		_assignButton.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int xLocation, int yLocation)
			{
				openDocument();
			}
		});

		getContentContainer().addView(_assignButton);

		_dependencyButton = new SPEvoTasksDependencyButton(null, null, getReadOnlyButtonSizingGuide());
		_dependencyButton.changeButtonStyle(CPIconButtonStyle.MINIMAL);
		_dependencyButton.setSupportsInteractionOpacity(false);
		_dependencyButton.setDisableBackgroundHighlights(true);
		_dependencyButton.setRestOpacity(1);
		// A state value above 0 becomes the indicator's opacity in layout. So 1 keeps this button
		// fully opaque rather than drawn at the theme's disabled opacity.
		_dependencyButton.setStateValue(1);
		_dependencyButton.setOverrideIconSize(ThemeManager.theme().getSmallIconSize());
		_dependencyButton.setCursor(CPCursors.CLICKABLE);
		_dependencyButton.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int xLocation, int yLocation)
			{
				openDocument();
			}
		});
		getContentContainer().addView(_dependencyButton);

		_overflowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_overflowButton.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int xLocation, int yLocation)
			{
				overFlowClicked();
			}
		});
		_overflowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
		getContentContainer().addView(_overflowButton);

		_priorityButton = new SPEvoTasksPriorityPillView(getReadOnlyButtonSizingGuide());
		// Disabled so it acts as a display, while setIgnoreDisabledOpacity keeps it from being
		// dimmed.
		_priorityButton.disable();
		_priorityButton.setStateValue(1);
		_priorityButton.setIgnoreDisabledOpacity(true);
		_priorityButton.setCursor(CPCursors.CLICKABLE);
		_indicators.add(_priorityButton);
		getContentContainer().addView(_priorityButton);

		_dateButton = new SPEvoTaskDatePickerButton(false, getReadOnlyButtonSizingGuide());
		_dateButton.disable();
		_dateButton.setIgnoreDisabledOpacity(true);
		_dateButton.changeButtonStyle(CPIconButtonStyle.MINIMAL);
		_dateButton.setCursor(CPCursors.CLICKABLE);
		_dateButton.hideDropDownButton();
		// The date button shows its dates as text with no icon.
		_dateButton.setIcon(null);
		_indicators.add(_dateButton);
		getContentContainer().addView(_dateButton);

		_attachmentsButton = new CPIconLabelButton(getReadOnlyButtonSizingGuide(), CPIconButtonStyle.MINIMAL);
		_attachmentsButton.setIcon(EMIcons.icons().getAttachmentIcon());
		_attachmentsButton.disable();
		_attachmentsButton.setIgnoreDisabledOpacity(true);
		_attachmentsButton.setRestOpacity(1);
		_attachmentsButton.setCursor(CPCursors.CLICKABLE);
		_indicators.add(_attachmentsButton);
		getContentContainer().addView(_attachmentsButton);

		_descriptionButton = new CPIconButton(getReadOnlyButtonSizingGuide(), CPIconButtonStyle.MINIMAL);
		_descriptionButton.setIcon(EMIcons.icons().getDescriptionIcon());
		_descriptionButton.setSupportsInteractionOpacity(false);
		_descriptionButton.setDisableBackgroundHighlights(true);
		_descriptionButton.setRestOpacity(1);
		_descriptionButton.setCursor(CPCursors.CLICKABLE);
		_descriptionButton.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int xLocation, int yLocation)
			{
				openDocument();
			}
		});
		_indicators.add(_descriptionButton);
		getContentContainer().addView(_descriptionButton);

		_statusIndicator = new SPEvoTasksStatusPillView((getReadOnlyButtonSizingGuide()));
		_statusIndicator.disable();
		_statusIndicator.setIgnoreDisabledOpacity(true);
		_statusIndicator.setRestOpacity(1);
		_statusIndicator.setStateValue(1);
		_statusIndicator.setCursor(CPCursors.CLICKABLE);
		_indicators.add(_statusIndicator);
		getContentContainer().addView(_statusIndicator);

		_hasSubTasksIndicator = new CPIconLabelButton(getReadOnlyButtonSizingGuide(), CPIconButtonStyle.MINIMAL);
		_hasSubTasksIndicator.setIcon(EMIcons.icons().getSubtaskIcon());
		_hasSubTasksIndicator.disable();
		_hasSubTasksIndicator.setIgnoreDisabledOpacity(true);
		_hasSubTasksIndicator.setRestOpacity(1);
		_hasSubTasksIndicator.setCursor(CPCursors.CLICKABLE);
		_indicators.add(_hasSubTasksIndicator);
		getContentContainer().addView(_hasSubTasksIndicator);

		// Added to the indicator flow last, after the sub-task indicator, even though it joined
		// the container earlier. It therefore appears at the end of the indicator rows.
		_indicators.add(_dependencyButton);

		// apply card styling
		_crv = applyCardStyling();
	}

	@Override
	protected int getCellContentType()
	{
		return SPEvoTasksViewCellBase.CELL_CONTENT_TYPE_CUSTOM;
	}

	@Override
	public void setCornerRadius(double radius)
	{
		super.setCornerRadius(radius);

		// Guard for calls made before field initialization. The card background is created in the
		// constructor body, so it is also set whenever this view is non-null after construction.
		if (_overdueBackgroundView != null)
		{
			_overdueBackgroundView.setCornerRadius(radius);
			_cardBackgroundView.setCornerRadius(radius);
		}
	}

	@Override
	protected CPViewBase getParentToHighlightBGView()
	{
		// Places the highlight layer inside the card background, below the banner strip.
		return _cardBackgroundView;
	}

	/**
	 * Animates the check box; the first block resizes it during the animation. toggleComplete runs
	 * only from the completion block, so the task changes after the animation finishes.
	 */
	protected void animateComplete()
	{
		double animationDuration = ThemeManager.theme().getAnimationDuration();
		_completeButton.animate(animationDuration, new ExecutionBlock() {

			@Override
			public void invoke()
			{
				// update the sizing
				_completeButton.triggerSizeChanged();
			}
		}, new ExecutionBoolBlock() {

			@Override
			public void invoke(boolean isChecked)
			{
				toggleComplete();
			}
		});
	}

	/**
	 * Style shared by every read-only indicator; subclasses can return another guide.
	 */
	protected String getReadOnlyButtonSizingGuide()
	{
		return CPTheme.buttonGuideStyleTinyReadOnly;
	}

	private void overFlowClicked()
	{
		// Passes the button so the overflow menu is anchored to it.
		showDocumentOverflow(_overflowButton);
	}

	private ExecutionBlock _rowHeightChangedBlock;

	/**
	 * Returns the value passed in.
	 */
	public ExecutionBlock setRowHeightChangedBlock(ExecutionBlock value)
	{
		_rowHeightChangedBlock = value;

		return value;
	}

	public ExecutionBlock getRowHeightChangedBlock()
	{
		return _rowHeightChangedBlock;
	}

	/**
	 * Re-measures this row in the grid and compares the grid's content height before and after.
	 * The callback fires only when that height actually changed.
	 */
	@Override
	protected void documentUpdated()
	{
		super.documentUpdated();

		if (gridView != null)
		{
			int previousHeight = gridView.actualContentHeight;
			gridView.updateRowAtIndex(path.sectionIndex, path.rowIndex, false);
			int newHeight = gridView.actualContentHeight;

			if (getRowHeightChangedBlock() != null && previousHeight != newHeight)
			{
				getRowHeightChangedBlock().invoke();
			}
		}
	}

	/**
	 * With a null provider, isColumnVisible returns true for every key. The check box alone also
	 * needs a non-null provider whose view supports a completed column, so without a provider it
	 * stays hidden.
	 */
	@Override
	protected void updateTaskUI(EMTask task, boolean isEditable)
	{
		super.updateTaskUI(task, isEditable);

		SPEvoTasksProvider svp = getProvider();

		// Update task UI
		_titleLabel.setText(task.getName());

		CPCheckedState checkState = CPCheckedState.NOT_CHECKED;
		if (task.getIsComplete())
		{
			checkState = CPCheckedState.CHECKED;
		}

		if (isColumnVisible(svp, SPEvoTasksViewUserState.KEY_CHECK) && svp != null && svp.getSupportedViewInfo().supportsCompletedColumn)
		{
			_completeButton.setChecked(checkState);
			_completeButton.triggerSizeChanged();
			_completeButton.setIsHidden(false);
			if (isEditable)
			{
				_completeButton.enable();
			}
			else
			{
				_completeButton.disable();
			}
		}
		else
		{
			_completeButton.setIsHidden(true);
		}

		_assignButton.setMembers(task.getOwners());
		// Hidden when the task has no owners or the assignee column is off.
		_assignButton.setIsHidden(task.getOwners().size() == 0 || (!isColumnVisible(svp, SPEvoTasksViewUserState.KEY_ASSIGNEE)));

		_dependencyButton.setDependencies(task);
		_dependencyButton.setIsHidden(!_dependencyButton.getHasDependencies() || (!isColumnVisible(svp, SPEvoTasksViewUserState.KEY_DEPENDENCY)));

		// Each date counts only when the task has it and its column is visible. If just one
		// survives, the other is passed as null.
		boolean hasStart = task.getHasStartDate() && isColumnVisible(svp, SPEvoTasksViewUserState.KEY_STARTDATE);
		boolean hasDue = task.getHasDueDate() && isColumnVisible(svp, SPEvoTasksViewUserState.KEY_DUEDATE);
		if (!hasStart && !hasDue)
		{
			_dateButton.setIsHidden(true);
		}
		else
		{
			CPDateTime startDue = null;
			if (hasStart)
			{
				startDue = task.getStartDate();
			}

			CPDateTime endDue = null;
			if (hasDue)
			{
				endDue = task.getDueDate();
			}

			_dateButton.setIsHidden(false);
			_dateButton.setDates(startDue, endDue);
			_dateButton.setRestOpacity(1);
			_dateButton.setIsPastDue(task.getPastDue());
			_dateButton.update();
			if (task.getPastDue())
			{
				// 1 keeps a past-due date fully opaque in the indicator loop. 0 falls back to the
				// disabled opacity.
				_dateButton.setStateValue(1);
			}
			else
			{
				_dateButton.setStateValue(0);
			}
		}

		// A days value of -1 selects the single-day string. Any other value is shown as its
		// absolute value, so -3 fills the format with "3".
		if (task.getPastDue() && getIsPastDueHeaderSupported())
		{
			_overDueLabel.setIsHidden(false);
			int days = EMTask.calcNumberOfDaysTillEnd(task.getDueDate().getRawDate());
			if (days == -1)
			{
				_overDueLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oneDayOverdue));
			}
			else
			{
				String overdueFormat = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nDaysOverdue);
				_overDueLabel.setText(CPStringUtility.updateStringWithParams(overdueFormat, Integer.toString(Math.abs(days))));
			}
		}
		else
		{
			_overDueLabel.setIsHidden(true);
		}

		// Hidden when rows are grouped by priority or the priority column is off.
		if (isNotGroupedBy(svp, SPEvoTasksViewUserState.KEY_PRIORITY) && isColumnVisible(svp, SPEvoTasksViewUserState.KEY_PRIORITY))
		{
			_priorityButton.setPriority(task.getPriority(), true);
		}
		else
		{
			_priorityButton.setIsHidden(true);
		}

		// A nonzero description flag counts as present; the description text becomes the button's
		// tooltip.
		if (task.getHasDescription() != 0 && isColumnVisible(svp, SPEvoTasksViewUserState.KEY_DESCRIPTION))
		{
			_descriptionButton.setTooltip(task.getDescription(), null);
			_descriptionButton.setIsHidden(false);
		}
		else
		{
			_descriptionButton.setIsHidden(true);
		}

		// The number of card ids is shown as the attachment count, for example "2" for two ids.
		int attachments = task.getCardIds().size();
		if (attachments > 0 && isColumnVisible(svp, SPEvoTasksViewUserState.KEY_ATTACHMENTS))
		{
			_attachmentsButton.setIsHidden(false);
			_attachmentsButton.setText(Integer.toString(attachments));
		}
		else
		{
			_attachmentsButton.setIsHidden(true);
		}

		// Same rule as priority: hidden when grouped by status or the status column is off.
		if (isNotGroupedBy(svp, SPEvoTasksViewUserState.KEY_STATUS) && isColumnVisible(svp, SPEvoTasksViewUserState.KEY_STATUS))
		{
			_statusIndicator.setStatus(task.getState(), false);
			_statusIndicator.setIsHidden(false);
		}
		else
		{
			_statusIndicator.setIsHidden(true);
		}

		updateHasSubTaskIndicator(task, _hasSubTasksIndicator);

		// updateLabelWithParentTask decides whether the parent line shows, and the sub-task icon
		// follows that label's visibility.
		updateLabelWithParentTask(task, _parentTitleLabel);
		_subTaskIcon.setIsHidden(_parentTitleLabel.getIsHidden());

		// Runs last so a task still flagged as unmeasured gets its row re-measured.
		checkIfTaskNeedsUpdate(task);
	}

	/**
	 * A null provider or a null column list means every column counts as visible. Otherwise the
	 * key must be in the list.
	 */
	protected boolean isColumnVisible(SPEvoTasksProvider svp, String key)
	{
		if (svp == null)
			return true;

		SPEvoTasksViewUserState userState = svp.getTasksViewUserState();

		ArrayList<String> columnIds = userState.getVisibleColumns();
		if (columnIds == null)
			return true;

		return columnIds.contains(key);
	}

	/**
	 * A null provider counts as not grouped, so grouped-aware indicators stay eligible.
	 */
	private boolean isNotGroupedBy(SPEvoTasksProvider svp, String key)
	{
		if (svp == null)
			return true;

		return (!svp.getTasksViewUserState().getGroupBy().equals(key));
	}

	private void checkIfTaskNeedsUpdate(EMTask task)
	{
		// The row is marked dirty only while the task reports a stale measure and the cell is
		// bound to a grid row. calculateCellHeight sets the flag back to true.
		if (task != null && task.getIsMeasureUpToDate() == false && gridView != null && path != null)
		{
			gridView.markRowDirty(path.sectionIndex, path.rowIndex);
		}
	}

	@Override
	public void onAttached()
	{
		super.onAttached();

		// Re-checks on attach, since a task may have gone stale while the cell was detached.
		checkIfTaskNeedsUpdate(getTask());
	}

	/**
	 * The title area's width shrinks as items are reserved: the overflow button on the right, then
	 * the check box or _titlePadding on the left, then the sub-task icon. overrideOver is the
	 * banner height pushed onto every vertical position.
	 */
	@Override
	protected void layoutCenterContentArea(int leftOffset, int contentAreaWidth, int contentHeight, CPItemLayoutGuide layoutGuide)
	{
		super.layoutCenterContentArea(leftOffset, contentAreaWidth, contentHeight, layoutGuide);

		double opacity = 1;
		// Side length of the square check box and overflow button.
		int size = getSizingGuide().getButtonGuide().getSize();
		getSizingGuide().getButtonGuide().getIconSize();

		// the full width of the area, before any reservations
		int fullWidth = contentAreaWidth;

		// calc the checkbox
		int xSpot = leftOffset;

		// Reserves the overflow button's width on the right only while it is visible.
		contentAreaWidth = contentAreaWidth - (!_overflowButton.getIsHidden() ? size : 0);

		int overrideOver = 0;

		EMTask task = getTask();
		// Overdue case, with banner height 24 and inset 0: for contentHeight 100, the background
		// fills 0–100 and the card container starts at y 24 with height 76. The card view inside
		// is taller by _crv and starts _crv above the container.
		if (task != null && task.getPastDue() && getIsPastDueHeaderSupported())
		{
			overrideOver += _overdueOffsetHeight;
			contentAreaWidth = contentAreaWidth - _overdueInset * 2;
			_overdueBackgroundView.setIsHidden(false);

			getContentContainer().measureView(_overdueBackgroundView, 0, 0, fullWidth, contentHeight, opacity);

			int newHeight = contentHeight - (_overdueOffsetHeight + _overdueInset);

			getContentContainer().measureView(_cardBackgroundViewContainer, _overdueInset, _overdueOffsetHeight, fullWidth - _overdueInset * 2,
					newHeight, opacity);

			_cardBackgroundViewContainer.measureView(_cardBackgroundView, 0, -(int) _crv, fullWidth - _overdueInset * 2,
					newHeight + (int) _crv, opacity);

			int offlabelSetToLeft = _leftEdgePadding;
			_overDueLabel.calculateSizeToFit();
			int width = _overDueLabel.getCalculatedWidth();
			int height = _overDueLabel.getCalculatedHeight();
			// Centres the label in the strip. A label 14 high in a 24 strip lands at y 12 - 7 = 5.
			getContentContainer().measureView(_overDueLabel, offlabelSetToLeft, _overdueOffsetHeight / 2 - (height / 2), width, height, opacity);

		}
		else
		{
			_overdueBackgroundView.setIsHidden(true);
			// Without the banner, the container and card both fill the whole content area.
			getContentContainer().measureView(_cardBackgroundViewContainer, 0, 0, fullWidth, contentHeight, opacity);

			_cardBackgroundViewContainer.measureView(_cardBackgroundView, 0, 0, fullWidth, contentHeight, opacity);
		}

		// Placed at the top of the card, below the banner when one shows.
		getContentContainer().measureView(_completeButton, xSpot, overrideOver, size, size, opacity);

		// Text starts after the check box or, when it is hidden, after _titlePadding.
		xSpot = xSpot + (!_completeButton.getIsHidden() ? size : _titlePadding);

		contentAreaWidth = contentAreaWidth - (!_completeButton.getIsHidden() ? size : _titlePadding);

		int yValue = _parentTaskLabelTop + overrideOver;

		// Parent label first, then the sub-task icon at the start of the title line. The title is
		// shifted right and narrowed by the icon size.
		if (!_parentTitleLabel.getIsHidden())
		{
			yValue = _subTaskLabelTop + overrideOver;

			int textHeight = _parentTitleLabel.calculateSize(contentAreaWidth);
			getContentContainer().measureView(_parentTitleLabel, xSpot, (yValue), contentAreaWidth, textHeight, ThemeManager.theme().getDisabledOpacity());
			yValue = yValue + textHeight;

			getContentContainer().measureView(_subTaskIcon, xSpot, (yValue), _subTaskIconSize, _subTaskIconSize,
					ThemeManager.theme().getDisabledOpacity());
			xSpot = xSpot + _subTaskIconSize;
			contentAreaWidth -= _subTaskIconSize;
		}

		int originalCalc = _titleLabel.calculateSize(contentAreaWidth);
		// Title height comes from wrapping at the remaining width and is reused below to place the
		// full path and indicators.
		getContentContainer().measureView(_titleLabel, xSpot, yValue, contentAreaWidth, originalCalc, resolveOpacity(getTaskRestOpacity(), true));

		int yValueHeight = 0;
		// Drawn directly under the title at disabled opacity; its height is added to the indicator
		// start later.
		if (!_fullPathLabel.getIsHidden())
		{
			yValueHeight = _fullPathLabel.calculateSize(contentAreaWidth);
			getContentContainer().measureView(_fullPathLabel, xSpot, (yValue + originalCalc), contentAreaWidth, yValueHeight,
					ThemeManager.theme().getDisabledOpacity());
		}

		// Pinned to the right edge at the card's top. It is measured even when hidden.
		getContentContainer().measureView(_overflowButton, fullWidth - size, overrideOver, size, size, resolveOpacity(1, false));

		// With neither button shown, indicators go right under the title. Otherwise they start
		// below the button square unless the title runs lower. Example: size 32, no banner, title
		// at 12 with height 18, padding 10 gives 40, which exceeds 32, so indicators start at 40.
		boolean shortLabel = (_overflowButton.getIsHidden()) && (_completeButton.getIsHidden());
		int indicatorsStart;
		if (!shortLabel)
		{
			indicatorsStart = size + overrideOver;

			// see if we cross into the previous y range
			if (indicatorsStart <= yValue + originalCalc + _longLabelPadding)
			{
				indicatorsStart = yValue + originalCalc + _longLabelPadding;
			}
		}
		else
		{
			indicatorsStart = yValue + originalCalc + _longLabelPadding;
		}

		indicatorsStart += yValueHeight;

		// The visible assignee button's width plus spacing is taken from the available width of
		// every indicator row.
		int indicatorsToTheRight = 0;
		if (!_assignButton.getIsHidden())
		{
			_assignButton.calculateSizeToFit();
			indicatorsToTheRight += _assignButton.getCalculatedWidth() + _itemSpacing;

		}

		int remainingEmptySpace = (fullWidth - (_leftEdgePadding + _rightEdgePadding)) - indicatorsToTheRight;
		int cursorXPosition = 0;

		// Rows advance by the assignee button's guide size, whatever the indicators' own heights.
		int indicatorHeight = _assignButton.getSizingGuide().getSize();

		for (int i = 0; i < _indicators.size(); i++)
		{
			CPInteractionView iconButton = (CPInteractionView) _indicators.get(i);
			if (!iconButton.getIsHidden())
			{
				iconButton.calculateSizeToFit();

				// measure the indicator
				int calculatedWidth = iconButton.getCalculatedWidth();
				int calculatedHeight = iconButton.getCalculatedHeight();

				int incrementCursorWith = calculatedWidth + _itemSpacing;

				// let measure and see where we are located
				int widthWeLap = calculatedWidth + cursorXPosition;
				// Wraps to a new row when this indicator would pass the available width.
				// cursorXPosition already includes trailing spacing.
				if (widthWeLap > remainingEmptySpace)
				{
					// move to a new row
					indicatorsStart += indicatorHeight + _lineSpacing;
					cursorXPosition = 0;
				}

				// Indicators with a zero state value draw at the disabled opacity. A positive
				// state value is used directly as the opacity.
				double indicatorOpacity = ThemeManager.theme().getDisabledOpacity();
				if (iconButton.getStateValue() > 0)
					indicatorOpacity = iconButton.getStateValue();

				getContentContainer().measureView(iconButton, _leftEdgePadding + cursorXPosition, indicatorsStart, calculatedWidth, calculatedHeight,
						resolveOpacity(indicatorOpacity, false));
				cursorXPosition += incrementCursorWith;
			}
		}

		// move the button which follows this rule to the correct end of the
		// cell on the same line

		int rightEdge = fullWidth - _rightEdgePadding;

		// Right-aligned on the final indicator row, the row indicatorsStart ends on after the
		// loop.
		if (!_assignButton.getIsHidden())
		{
			int width = _assignButton.getCalculatedWidth();
			int height = _assignButton.getCalculatedHeight();

			getContentContainer().measureView(_assignButton, rightEdge - width, indicatorsStart, width, height, resolveOpacity(1, true));
			rightEdge -= width + _itemSpacing;
		}
	}

	/**
	 * Added indicators follow the built-in ones in both layout and height calculation, and are
	 * also added to the container.
	 */
	protected void addIndicator(CPInteractionView interactionIndicator)
	{
		_indicators.add(interactionIndicator);
		getContentContainer().addView(interactionIndicator);
	}

	/**
	 * layoutContent supplies layoutWidth, the width available to the content. The method replays
	 * the layout arithmetic to sum the text block, indicator rows and paddings. Along the way it
	 * keeps the widest content row, capped at layoutWidth, as _calculatedCellWidth.
	 */
	@Override
	public int calculateCellHeight(int fixedWidth)
	{
		int itemHeightToReturn = 0;
		int heightToReturn = getSizingGuide().getHeight();

		int layoutWidth = layoutContent(fixedWidth, heightToReturn, false);
		int calculatedCellWidth = 0;
		int cellWidth = layoutWidth;

		int topOffset = 0;

		// Extra sizing when we have a overdue label at the top
		EMTask task = getTask();
		if (task != null)
		{

			// Clears the stale flag that checkIfTaskNeedsUpdate tests, so the row is not marked
			// dirty again until the flag is reset.
			task.setIsMeasureUpToDate(true);
			if (task.getPastDue() && getIsPastDueHeaderSupported())
			{
				// Matches the banner offset used in layout. The banner label's width plus both
				// edge paddings becomes the first width candidate.
				topOffset = _overdueOffsetHeight + _overdueInset;
				cellWidth = layoutWidth - _overdueInset * 2;

				_overDueLabel.calculateSizeToFit();
				calculatedCellWidth = _leftEdgePadding + _rightEdgePadding + _overDueLabel.getCalculatedWidth();
				if (calculatedCellWidth <= 0)
				{
					calculatedCellWidth = 0;
				}
			}
		}

		// measure our left icon
		int size = getSizingGuide().getButtonGuide().getSize();
		getSizingGuide().getButtonGuide().getIconSize();

		// Same reservations as layout: the overflow width, then the check box width or
		// _titlePadding.
		cellWidth = cellWidth - (!_overflowButton.getIsHidden() ? size : 0);

		cellWidth = cellWidth - (!_completeButton.getIsHidden() ? size : _titlePadding);

		// measure the text
		int textHeight = _parentTaskLabelTop;

		if (!_parentTitleLabel.getIsHidden())
		{
			int parentHeight = _parentTitleLabel.calculateSize(cellWidth);

			// A row's full width is its text width plus everything reserved around the text, which
			// is layoutWidth - cellWidth.
			int calculatedWidthAfterParent = _parentTitleLabel.getCalculatedWidth() + (layoutWidth - cellWidth);
			if (calculatedCellWidth < calculatedWidthAfterParent)
			{
				calculatedCellWidth = calculatedWidthAfterParent;
			}

			cellWidth -= _subTaskIconSize;
			textHeight = parentHeight + _subTaskLabelTop;
		}

		textHeight += _titleLabel.calculateSize(cellWidth);

		int calculatedCellWidthAfterTitle = _titleLabel.getCalculatedWidth() + (layoutWidth - cellWidth);
		if (calculatedCellWidth < calculatedCellWidthAfterTitle)
		{
			calculatedCellWidth = calculatedCellWidthAfterTitle;
		}

		int fullPathHeight = 0;
		if (!_fullPathLabel.getIsHidden())
		{
			fullPathHeight = _fullPathLabel.calculateSize(cellWidth);

			int calculatedWidthAfterFullPath = _fullPathLabel.getCalculatedWidth() + (layoutWidth - cellWidth);
			if (calculatedCellWidth < calculatedWidthAfterFullPath)
			{
				calculatedCellWidth = calculatedWidthAfterFullPath;
			}
		}

		// Same test layout applies when a button shows. If size ≤ textHeight + _longLabelPadding,
		// indicators start below the text. With size 32, textHeight 30 and padding 10, 32 > 40 is
		// false, so twoLines is true and the start is topOffset + 40.
		boolean twoLines = !(size > textHeight + _longLabelPadding);

		int leftOverPadding;
		if (!twoLines)
		{
			leftOverPadding = topOffset + size;
		}
		else
		{
			leftOverPadding = topOffset + textHeight + _longLabelPadding;
		}

		leftOverPadding += fullPathHeight;

		// check the bottom row of information
		boolean foundFirstRow = false;

		int indicatorHeight = _assignButton.getSizingGuide().getSize();

		// With the assignee button visible, at least one indicator row exists even if every other
		// indicator is hidden.
		boolean fall = !_assignButton.getIsHidden();
		int indicatorsToTheRight = 0;
		if (!_assignButton.getIsHidden())
		{
			_assignButton.calculateSizeToFit();
			indicatorsToTheRight += _assignButton.getCalculatedWidth() + _itemSpacing;
		}
		// Same available row width as layout: edge paddings and the assignee reservation removed.
		int cellWidthRemaining = (layoutWidth - (_leftEdgePadding + _rightEdgePadding)) - indicatorsToTheRight;
		int cursorPosition = 0;

		int numberOfRows = 0;
		for (int i = 0; i < _indicators.size(); i++)
		{
			CPViewBase indicator = _indicators.get(i);
			if (!indicator.getIsHidden())
			{
				indicator.calculateSizeToFit();
				int width = indicator.getCalculatedWidth();
				int newWidth = width + _itemSpacing;

				// Equals width + cursorPosition, the same overflow test that layout uses.
				int calculatedWidth = (newWidth - _itemSpacing) + cursorPosition;

				if (calculatedWidth > cellWidthRemaining)
				{
					// Closes the current row: its width without trailing spacing, plus the
					// reserved margins, is a width candidate. The overflowing indicator then opens
					// the next row.
					int potentialNewIndicatorRowWidth = cursorPosition - _itemSpacing;
					potentialNewIndicatorRowWidth += (layoutWidth - cellWidthRemaining);

					if (calculatedCellWidth < potentialNewIndicatorRowWidth)
					{
						calculatedCellWidth = potentialNewIndicatorRowWidth;
					}

					foundFirstRow = true;
					numberOfRows++;

					cursorPosition = newWidth;
				}
				else
				{
					cursorPosition += newWidth;
				}
			}
		}

		// Counts the last, still-open row and offers its width as a candidate.
		if (cursorPosition > 0)
		{
			int lastRowWidth = cursorPosition - _itemSpacing;

			lastRowWidth = lastRowWidth + (layoutWidth - cellWidthRemaining);

			if (calculatedCellWidth < lastRowWidth)
			{
				calculatedCellWidth = lastRowWidth;
			}
			foundFirstRow = true;
			numberOfRows++;
		}

		// Only the assignee button is shown, so it forms one row by itself.
		if (fall && numberOfRows == 0)
		{
			int foundFirstRowRemaining = indicatorsToTheRight - _itemSpacing;
			if (calculatedCellWidth < foundFirstRowRemaining)
			{
				calculatedCellWidth = foundFirstRowRemaining;
			}
			foundFirstRow = true;
			numberOfRows++;
		}

		if (foundFirstRow)
		{
			// Rows stack with spacing between them. Example: leftOverPadding 40, two rows of 24,
			// spacing 3 gives 40 + 48 + 3 = 91, then the bottom padding brings it to 101.
			itemHeightToReturn = leftOverPadding + (indicatorHeight * numberOfRows) + (_lineSpacing * (numberOfRows - 1));
		}
		else
		{
			itemHeightToReturn = leftOverPadding;
		}

		// Bottom padding applies only when indicator rows exist or the text pushed past the button
		// square.
		if (numberOfRows > 0 || twoLines)
		{
			itemHeightToReturn += _bottomPadding;
		}

		if (calculatedCellWidth > layoutWidth)
			calculatedCellWidth = layoutWidth;

		// Adds back the part of fixedWidth that layoutContent did not give to the content.
		_calculatedCellWidth = calculatedCellWidth + fixedWidth - layoutWidth;

		return itemHeightToReturn;
	}

	/**
	 * Set by calculateCellHeight; stale until that has run for the current task.
	 */
	public int getCalculatedCellWidth()
	{
		return _calculatedCellWidth;
	}

	@Override
	public void unload()
	{
		super.unload();
		// These two buttons are unloaded explicitly along with the cell.
		_assignButton.unload();
		_dependencyButton.unload();
	}

	@Override
	public int resolveOverflowButtonYLocation()
	{
		return _overflowButton.getCurrentY();
	}

	protected void setOverflowIsHidden(boolean hiddenInCard)
	{
		_overflowButton.setIsHidden(hiddenInCard);
	}

	/**
	 * Returning false in a subclass turns off the overdue banner in updateTaskUI, layout and
	 * height calculation together.
	 */
	protected boolean getIsPastDueHeaderSupported()
	{
		return true;
	}

	@Override
	protected boolean getSupportsShadow()
	{
		return true;
	}

}
