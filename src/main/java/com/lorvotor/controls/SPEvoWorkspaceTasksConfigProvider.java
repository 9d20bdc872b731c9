/*
 * Builds, lays out and reads the settings cells that choose how task groups are copied into a
 * custom template. createProviderViews creates the cells and wires their handlers,
 * layoutProviderViews stacks them top to bottom and pulls rows upward when a section is collapsed,
 * and gatherSettingsAndCheckIfRestrictToParent turns the cell states into template options and
 * parameters. Three flags drive visibility: _tasksVisible follows the tasks switch,
 * _taskSettingsVisible follows the full-copy versus structure-only choice, and _datesVisible
 * follows the keep-field-values switch. Each animate method unhides cells, flips its flag, asks
 * viewDelegate to animate, and hides the cells once a collapse finishes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoWorkspaceTasksConfigProvider extends EMWorkspaceAssetConfigProviderBase
{
	CPGridViewItemSectionHeaderCell _taskDatesHeaderCell;
	CPGridViewItemSwitchCell _keepFieldValuesCell;
	CPGridViewItemDropDownCell _taskDateScheduleCell;
	CPGridViewItemCheckBoxCell _taskDatesWeekendCell;
	CPGridViewItemSwitchCell _tasksSwitchCell;
	SPEvoTemplateTasksStructureCell _tasksCell;
	SPEvoTemplateTasksStructureCell _tasksStructureCell;

	CPViewBase _datesSpacer;
	CPViewBase _tasksSpacer;

	/**
	 * Mirrors the keep-field-values switch; gatherSettingsAndCheckIfRestrictToParent reads it to
	 * decide whether field values, dates and schedule parameters are copied.
	 */
	boolean _keepFieldValues;
	boolean _tasksVisible;
	boolean _taskSettingsVisible;
	/**
	 * Set on each layoutProviderViews pass and read by getTasksOffset, so it stays false until the
	 * first layout.
	 */
	boolean _contentAreaIsSmall;
	boolean _datesVisible;

	/**
	 * Holds a localization key, either startDate or dueDate; it is localized for the button text
	 * and stored unchanged as the schedule parameter.
	 */
	String _scheduleType;

	/**
	 * Separator thickness: 2 units scaled for screen density.
	 */
	int _rowSepSize;

	public SPEvoWorkspaceTasksConfigProvider(String contextId,
											 String docId, String docType,
											 boolean tasksVisible, String viewLabel, String defaultText)
	{
		super(contextId, docId, docType, viewLabel, defaultText);

		_rowSepSize = NativeUIUtility.utility().densify(2);
		_tasksVisible = tasksVisible;
		// Settings start expanded, which matches _tasksCell being checked in createProviderViews.
		_taskSettingsVisible = true;
	}

	@Override
	public boolean getAddToOtherAssetSection()
	{
		return false;
	}

	@Override
	public void createProviderViews(CPViewBase container, String indentKey)
	{
		CPTheme theme = ThemeManager.theme(this.getContextId());

		_scheduleType = EMLocalizationKeys.startDate;

		//SCHEDULE
		_taskDatesHeaderCell = new CPGridViewItemSectionHeaderCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "DatesHeaderCell");
		_taskDatesHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dates).toUpperCase());
		// Date cells start hidden because _datesVisible starts false and the keep-field-values
		// switch starts off.
		_taskDatesHeaderCell.setIsHidden(true);
		_taskDatesHeaderCell.setIgnoreDisabledOpacity(false);
		_taskDatesHeaderCell.setCornerRadius(0.0);
		// Indents the header by the item guide's indent padding plus its left edge padding, so it
		// lines up with the indented rows below.
		_taskDatesHeaderCell.setCustomLeftEdgePadding(theme.resolveItemGuide(indentKey).getIndentPadding() + theme.resolveItemGuide(indentKey).getLeftEdgePadding());
		_taskDatesHeaderCell.setOverrideFontSize(theme.getFontSizeSecondary());
		container.addView(_taskDatesHeaderCell);

		_taskDatesWeekendCell = this.createCheckBoxCell(container, false, EMLocalizationKeys.templateIncludeWeekends, indentKey);
		_taskDatesWeekendCell.setIsHidden(true);

		_taskDateScheduleCell = new CPGridViewItemDropDownCell(this.getContextId(), indentKey, "scheduleType");
		_taskDateScheduleCell.setIsHidden(true);
		_taskDateScheduleCell.setCornerRadius(0.0);
		_taskDateScheduleCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.scheduleType));
		_taskDateScheduleCell.getRightButton().setText(NativeEMLocalizeUtil.localize(_scheduleType));

		_taskDateScheduleCell.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				scheduleTypeClicked();
			}
		});

		// The icon is set from _scheduleType before the cell is added; scheduleChanged sets it
		// again after each change.
		this.setScheduleTypeIcon();

		container.addView(_taskDateScheduleCell);

		_datesSpacer = new CPViewBase(this.getContextId());
		_datesSpacer.setBackgroundColor(theme.getMainBackgroundColor().getNative());
		container.addView(_datesSpacer);

		_keepFieldValuesCell = new CPGridViewItemSwitchCell(this.getContextId(), indentKey, "keepValues");
		_keepFieldValuesCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.keepFieldValues));
		_keepFieldValuesCell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.statusReset));
		_keepFieldValuesCell.setCornerRadius(0.0);
		_keepFieldValuesCell.setToggle(false);
		_keepFieldValuesCell.addToggleHandler(new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean isOn)
			{
				keepFieldValuesToggled(isOn);
			}
		});
		container.addView(_keepFieldValuesCell);

		//TASKS
		_tasksCell = new SPEvoTemplateTasksStructureCell(this.getContextId(), true, indentKey, "tasksCell");
		_tasksCell.getCheckBox().setChecked(CPCheckedState.CHECKED);
		_tasksCell.setCheckedStateDelegate(this);
		container.addView(_tasksCell);

		_tasksStructureCell = new SPEvoTemplateTasksStructureCell(this.getContextId(), false, indentKey, "tasksStructureCell");
		_tasksStructureCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
		_tasksStructureCell.setCheckedStateDelegate(this);
		container.addView(_tasksStructureCell);

		_tasksSwitchCell = new CPGridViewItemSwitchCell(this.getContextId(), indentKey, "tasksHeader");
		_tasksSwitchCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks));
		_tasksSwitchCell.setFont(theme.getMediumFont());
		_tasksSwitchCell.setOverrideFontSize(theme.getFontSizeH4());
		_tasksSwitchCell.setCornerRadius(0.0);
		// The switch starts in the state passed to the constructor, so layout and toggle agree
		// from the first pass.
		_tasksSwitchCell.setToggle(_tasksVisible);
		_tasksSwitchCell.addToggleHandler(new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean isOn)
			{
				tasksSwitchChanged(isOn);
			}
		});

		container.addView(_tasksSwitchCell);

		_tasksSpacer = new CPViewBase(this.getContextId());
		_tasksSpacer.setBackgroundColor(theme.getMainBackgroundColor().getNative());
		container.addView(_tasksSpacer);
	}

	private CPGridViewItemCheckBoxCell createCheckBoxCell(CPViewBase container, boolean checked, String labelText, String indentKey)
	{
		CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(container.getContextId(), indentKey, labelText);
		cell.getCheckBox().setChecked(checked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
		cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(labelText));
		cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		cell.setCheckedStateSelectsCell(false);
		cell.setCornerRadius(0.0);
		cell.setCheckedStateDelegate(this);
		container.addView(cell);

		return cell;
	}

	private void scheduleTypeClicked()
	{
		// Each popup item carries its localization key as its value, so scheduleChanged receives a
		// key that can be stored and localized again.
		ArrayList arr = new ArrayList();
		arr.add(new CPConfirmSelectionItem(EMIcons.icons().getStartDateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate), NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDateScheduleDescription), EMLocalizationKeys.startDate));
		arr.add(new CPConfirmSelectionItem(EMIcons.icons().getEndDateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDateScheduleDescription), EMLocalizationKeys.dueDate));

		CPConfirmSelectionPopupView.showPopup(_taskDateScheduleCell.getContextId(),
			_taskDateScheduleCell.getRightButton(),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.setScheduleType),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), arr, _scheduleType, new StringBlock()
			{
				@Override
				public void invoke(String value)
				{
					scheduleChanged(value);
				}
			});
	}

	private void scheduleChanged(String newVal)
	{
		_scheduleType = newVal;
		_taskDateScheduleCell.getRightButton().setText(NativeEMLocalizeUtil.localize(_scheduleType));
		this.setScheduleTypeIcon();
		// Re-lays out the cell after its button text and icon change.
		_taskDateScheduleCell.triggerSizeChanged();
	}

	@Override
	public boolean gatherSettingsAndCheckIfRestrictToParent(EMCustomTemplateInfo tInfo, HashMap otherTypesDict, CPJSONObject parameters, boolean containsParent)
	{
		boolean restrictToParent = false;

		// With the tasks switch off, nothing is added to otherTypesDict and the method returns
		// false.
		if (_tasksSwitchCell.getToggleState())
		{
			EMCustomTemplateInfo options = new EMCustomTemplateInfo();
			// A structure-only copy leaves selectInfo unset and keeps restrictToParent false.
			options.structreOnly = (_tasksStructureCell.getCheckBoxState() == CPCheckedState.CHECKED);
			tInfo.includeSchemasFields = true;

			if (!options.structreOnly)
			{
				EMDocumentDuplicationInfo inf = new EMDocumentDuplicationInfo();
				inf.addField(EMTask.defaultNameKey);
				inf.addField(DocumentLink.documentTypeKey);
				inf.addField(EMTaskManager.taskIdsCollectionKey);

				if (_keepFieldValues)
				{
					// Only with kept values does saveToWorkspace follow containsParent; assignees,
					// cards, attachments, dependencies, description, dates, priority, custom
					// fields and time tracking are copied as well.
					tInfo.saveToWorkspace = containsParent;
					inf.addField("assignees");
					inf.addField(EMTask.cardsCollectionProperty);
					inf.addField(EMTask.attachmentsKey);
					inf.addField(SPEvoTaskDependencyField.predecessorsKey);
					inf.addField(SPEvoTaskDependencyField.successorsKey);
					inf.addField(EMTask.descriptionKey);
					inf.addField(EMTask.formattingBlockKey);
					inf.addField(EMTask.richTextBlocksKey);
					inf.addField(EMTask.hasDescriptionKey);
					inf.addField(EMTask.cardsCollectionProperty);

					inf.addField(EMTask.startDateKey);
					inf.addField(EMTask.dueDateKey);

					String includeWeekends = SPEvoTaskGroupTemplateParameters.excludeWeekendsPropertyKey;
					boolean _taskExcludedWeekends = _taskDatesWeekendCell.getCheckBoxState() == CPCheckedState.CHECKED;

					// Stores the negation of the weekend checkbox under the exclude-weekends key:
					// checked stores false, unchecked stores true.
					parameters.setValueForKey(includeWeekends, !_taskExcludedWeekends);
					parameters.setValueForKey(SPEvoTaskGroupTemplateParameters.scehduleTypePropertyKey, _scheduleType);

					inf.addField(EMTask.priorityKey);
					inf.addField(DocumentLink.customFieldsCollectionKey);
					inf.addField(EMDocumentTimeTrackingField.timeTrackingTemplateValue());
				}
				else
				{
					// Without kept values, containsParent is forced to false, so restrictToParent
					// ends up false.
					containsParent = false;
				}

				SPEvoTaskStatusField statusField = new SPEvoTaskStatusField(this.getContextId());
				// Status is written with the schema's default value rather than copied from the
				// source tasks.
				inf.addFieldWithValue(SPEvoTaskStatusField.defaultFieldKey, statusField.getDefaultStringValueToStoreOnSchema());

				options.selectInfo = inf.getSelectValue();
				restrictToParent = containsParent;
			}

			otherTypesDict.put(DocumentLink.documentTypeTaskGroup, options);
		}

		return restrictToParent;
	}

	@Override
	public int layoutProviderViews(CPViewBase container, int top, int width)
	{
		// The tasks switch height is used as the row height for every single-height row below.
		int rowHeight = _tasksSwitchCell.getCalculatedHeight();
		container.measureView(_tasksSwitchCell, 0, top, width, rowHeight);
		top += rowHeight;

		container.measureView(_tasksSpacer, 0, top, width, _rowSepSize);
		top += _rowSepSize;

		if (!_tasksVisible)
		{
			// With tasks hidden, the task cells are drawn one row height higher in wide areas and
			// two in small ones. With 44-pixel rows they move up 44 or 88, so they sit behind the
			// rows above.
			int offset = this.getTasksOffset();
			top -= offset;
		}

		_contentAreaIsSmall = ThemeManager.theme(container.getContextId()).isSmallArea(width);

		// Tasks
		int tasksRowHeight = _tasksCell.getCalculatedHeight();
		int tasksWidth = 0;
		// Small areas stack the two task cells at full width; wider areas place them side by side.
		// At width 600 the full-copy cell spans 0–300 and the structure cell starts at 302 with
		// width 298.
		if (_contentAreaIsSmall)
		{
			tasksWidth = width;
		}
		else
		{
			tasksWidth = width / 2;
		}

		container.measureView(_tasksCell, 0, top, tasksWidth, tasksRowHeight);

		int offset = _rowSepSize;
		int tasksLeft = tasksWidth;

		if (_contentAreaIsSmall)
		{
			offset = 0;
			int offsetTop = tasksRowHeight;
			top += offsetTop;
			tasksLeft = 0;
		}

		container.measureView(_tasksStructureCell, tasksLeft + offset, top, tasksWidth - offset, tasksRowHeight);
		top += tasksRowHeight;

		if (!_tasksVisible || !_taskSettingsVisible)
		{
			// With tasks hidden or settings collapsed, everything below moves up by the full
			// settings block height, so those rows sit behind the rows above.
			int offset2 = this.getTaskSettingsOffset(true);
			top -= offset2;
		}

		container.measureView(_datesSpacer, 0, top, width, _rowSepSize);
		top += _rowSepSize;

		//KEEP VALUES
		container.measureView(_keepFieldValuesCell, 0, top, width, rowHeight);
		top += rowHeight + _rowSepSize;

		// Remembered as the content bottom to return when the dates block is collapsed.
		int keepValuesBottom = top;

		//DATES
		int offset3 = _taskDatesHeaderCell.getCalculatedHeight();

		if (!_datesVisible)
		{
			// Hidden dates move up by two rows plus the header height, so the date cells overlap
			// the rows above instead of taking space.
			top -= (rowHeight * 2 + offset3);
		}

		container.measureView(_taskDatesHeaderCell, 0, top, width, offset3);
		top += offset3 + _rowSepSize;

		container.measureView(_taskDatesWeekendCell, 0, top, width, rowHeight);
		top += rowHeight;

		top += this.getRowSepHeight();

		container.measureView(_taskDateScheduleCell, 0, top, width, rowHeight);
		top += rowHeight;

		top += this.getRowSepHeight();

		// The returned bottom includes the dates block only when it is visible; otherwise the
		// layout ends below the keep-values row.
		if (_datesVisible)
		{
			return top;
		}
		else
		{
			return keepValuesBottom;
		}
	}

	void keepFieldValuesToggled(boolean isOn)
	{
		_keepFieldValues = isOn;
		this.animateDateCells();
	}

	void tasksSwitchChanged(final boolean isOn)
	{
		// All task cells are unhidden before animating, so they stay visible while the block
		// slides; on collapse they are hidden again in the completion block.
		this.toggleTaskCellsHiddenState(false);
		this.getTasksOffset();
		this.getTaskSettingsOffset(false);

		if (!isOn)
		{
			// Before a collapse the delegate is prepared with the date block height.
			viewDelegate.prepForAnimation(this.getDateOffset());
		}

		_tasksVisible = isOn;

		viewDelegate.animateScollContainer(new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean finished)
			{
				if (!isOn)
				{
					toggleTaskCellsHiddenState(true);
				}
			}
		});

		// Notifies the delegate after each tasks toggle, whether the switch was turned on or off.
		viewDelegate.valuesChanged();
	}

	void setScheduleTypeIcon()
	{
		// Any value other than the startDate key gets the end-date icon.
		if (CPStringUtility.areStringsEqual(_scheduleType, EMLocalizationKeys.startDate))
		{
			_taskDateScheduleCell.getRightButton().setIcon(EMIcons.icons().getStartDateIcon());
		}
		else
		{
			_taskDateScheduleCell.getRightButton().setIcon(EMIcons.icons().getEndDateIcon());
		}
	}

	void toggleTaskCellsHiddenState(boolean flag)
	{
		_tasksStructureCell.setIsHidden(flag);
		_tasksCell.setIsHidden(flag);

		// Settings cells are also hidden whenever the structure-only choice has collapsed them,
		// even while the task cells are shown.
		this.toggleTaskSettingsCellsHiddenState(flag || !_taskSettingsVisible);
	}

	void toggleTaskSettingsCellsHiddenState(boolean flag)
	{
		_keepFieldValuesCell.setIsHidden(flag);

		// The date cells are also hidden whenever _datesVisible is false, so unhiding settings
		// never reveals a collapsed dates block.
		_taskDatesHeaderCell.setIsHidden(flag || !_datesVisible);
		_taskDatesWeekendCell.setIsHidden(flag || !_datesVisible);
		_taskDateScheduleCell.setIsHidden(flag || !_datesVisible);
	}

	/**
	 * Matches the task row layout: two stacked rows in small areas and one shared row otherwise.
	 */
	int getTasksOffset()
	{
		int offset = 0;

		if (_contentAreaIsSmall)
		{
			offset = _tasksCell.getCalculatedHeight() * 2;
		}
		else
		{
			offset = _tasksCell.getCalculatedHeight();
		}

		return offset;
	}

	/**
	 * Returns the height of the settings block: the keep row and one separator, plus the three
	 * date cells and two separators when dates are visible, plus two _rowSepSize gaps. It returns
	 * 0 only when getOffset is false and settings are collapsed. For example, a 44-pixel row,
	 * 1-pixel separators, _rowSepSize 4 and dates hidden give 44 + 1 + 8 = 53.
	 */
	int getTaskSettingsOffset(boolean getOffset)
	{
		if (getOffset || _taskSettingsVisible)
		{
			int rowHeight = _keepFieldValuesCell.getCalculatedHeight();
			int totalOffset = rowHeight + this.getRowSepHeight();

			if (_datesVisible)
			{
				int dateEntries = _taskDatesHeaderCell.getCalculatedHeight() +
					_taskDatesWeekendCell.getCalculatedHeight() +
					_taskDateScheduleCell.getCalculatedHeight();
				totalOffset += dateEntries + this.getRowSepHeight() + this.getRowSepHeight();
			}

			totalOffset += _rowSepSize + _rowSepSize;
			return totalOffset;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Sum of the three date cell heights; it is passed to prepForAnimation before a collapse.
	 */
	int getDateOffset()
	{
		return _taskDatesHeaderCell.getCalculatedHeight() +
			_taskDatesWeekendCell.getCalculatedHeight() +
			_taskDateScheduleCell.getCalculatedHeight();
	}

	void animateTaskSettingCells(final boolean isCollapse)
	{
		// Settings cells are unhidden first so they stay visible while collapsing; the completion
		// block hides them only when isCollapse is true.
		this.toggleTaskSettingsCellsHiddenState(false);

		this.getTaskSettingsOffset(true);

		if (isCollapse)
		{
			viewDelegate.prepForAnimation(getDateOffset());
		}

		_taskSettingsVisible = !isCollapse;

		viewDelegate.animateScollContainer(new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean finished)
			{
				if (isCollapse)
				{
					toggleTaskSettingsCellsHiddenState(true);
				}
			}
		});
	}

	void animateDateCells()
	{
		_taskDatesHeaderCell.setIsHidden(false);
		_taskDateScheduleCell.setIsHidden(false);
		_taskDatesWeekendCell.setIsHidden(false);

		// Reads the switch rather than _keepFieldValues; keepFieldValuesToggled sets both to the
		// same value before calling this method.
		boolean keepVal = _keepFieldValuesCell.getToggleState();

		final boolean isCollapse = !keepVal;
		this.getDateOffset();

		if (!keepVal)
		{
			viewDelegate.prepForAnimation(getDateOffset());
		}

		_datesVisible = keepVal;

		viewDelegate.animateScollContainer(new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean finished)
			{
				if (isCollapse)
				{
					_taskDatesHeaderCell.setIsHidden(true);
					_taskDateScheduleCell.setIsHidden(true);
					_taskDatesWeekendCell.setIsHidden(true);
				}
			}
		});
	}

	/**
	 * The weekend checkbox only passes through to the superclass. Checking structure-only
	 * collapses the settings and unchecks full copy, and checking full copy expands them and
	 * unchecks structure-only; unchecking either cell changes nothing else.
	 */
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state)
	{
		super.cellCheckedStateChanged(cell, state);

		boolean checked = (state == CPCheckedState.CHECKED);

		if (cell != _taskDatesWeekendCell)
		{
			if (cell == _tasksStructureCell)
			{
				if (checked)
				{
					this.animateTaskSettingCells(true);
					_tasksCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
				}
			}
			else if (cell == _tasksCell)
			{
				if (checked)
				{
					this.animateTaskSettingCells(false);
					_tasksStructureCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
				}
			}
		}
	}

	/**
	 * Unloads each cell that holds handlers or children before the provider is discarded.
	 */
	@Override
	public void unload()
	{
		_taskDatesHeaderCell.unload();
		_keepFieldValuesCell.unload();
		_taskDateScheduleCell.unload();
		_taskDatesWeekendCell.unload();
		_tasksSwitchCell.unload();
		_tasksCell.unload();
		_tasksStructureCell.unload();
		_tasksSpacer.unload();
	}
}
