/*
 * Lays out a task's title with optional extras: an expansion chevron for tasks that have subtasks,
 * a completion checkbox, a parent-task line with a child icon, a full-path line and a subtask
 * indicator. updateTaskUI sets each part's visibility and caches _supportsShowingHierarchy, which
 * getIndentPadding and layoutCenterContentArea then read, so an update has to run before layout.
 * Checking the box runs an animation before toggleComplete, and the chevron flips the task's
 * collapsed flag and rotates. Layout moves from left to right and shrinks the width left for the
 * title after each control it places.
 */
package com.lorvotor.controls;

public class SPEvoTasksTableViewTitleCell extends SPEvoTasksTableViewCellBase {

	CPOverflowLabel _titleLabel;
	CPOverflowLabel _parentTitleLabel;
	CPOverflowLabel _fullPathLabel;
	
	int _indentPadding;
	PathIconView _subTaskIcon;
	int _subTaskIconSize;
	/**
	 * Top offset of the parent-title line, densified from 8; when that line shows, the title is
	 * placed below it rather than centered.
	 */
	int _subTaskLabelTop;
	CPCheckBox _checkbox;
	CPIconButton _expansionButton;
	CPIconLabelButton _hasSubTasksIndicator;
	/**
	 * Cached from getSupportsShowingHierarchy in updateTaskUI so that indent padding and layout
	 * use the same value.
	 */
	boolean _supportsShowingHierarchy;

	public SPEvoTasksTableViewTitleCell(String reuseId, String buttonSizingGuideName) {
		super(reuseId, buttonSizingGuideName);
		
		_subTaskIconSize = ThemeManager.theme().getIndicatorIconSize();
		_indentPadding = ThemeManager.theme().getPadding15();
		_subTaskLabelTop = NativeUIUtility.utility().densify(8);
		_titleLabel = new CPOverflowLabel();
		_titleLabel.setTextClipping(true);
		_titleLabel.setIgnoreCalculatingDefaultSize(true);
		_titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_titleLabel);
		
		_parentTitleLabel = new CPOverflowLabel();
		_parentTitleLabel.setTextClipping(true);
		_parentTitleLabel.setIgnoreCalculatingDefaultSize(true);
		_parentTitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_parentTitleLabel);
		
		_fullPathLabel = new CPOverflowLabel();
		_fullPathLabel.setTextClipping(true);
		_fullPathLabel.setIgnoreCalculatingDefaultSize(true);
		_fullPathLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		getContentContainer().addView(_fullPathLabel);
		
		_subTaskIcon = new PathIconView();
		_subTaskIcon.outlineOnly = false;
		_subTaskIcon.setIcon(EMIcons.icons().getChildIcon());
		getContentContainer().addView(_subTaskIcon);
		
		_checkbox = new CPCheckBox(this.getSizingGuide().getButtonStyleName(), new ExecutionBoolBlock() {
			@Override
			public void invoke(boolean isChecked) {
				animateComplete();
			}
		});
		_checkbox.setTriggerSizeChangeWhenCheckStateChanges(false);
		_checkbox.setCustomCheckedIcon(EMIcons.icons().getTaskscheckIcon());
		_checkbox.setCustomUncheckedIcon(EMIcons.icons().getTasksUncheckedIcon());
		_checkbox.isRadioButton = true;
		getContentContainer().addView(_checkbox);
		
		_expansionButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
		_expansionButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
		_expansionButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				toggleExpansion();
			}
		});
		getContentContainer().addView(_expansionButton);
		
		_hasSubTasksIndicator = new CPIconLabelButton(CPTheme.buttonGuideStyleExtraTinyMouseOnly, CPIconButtonStyle.MINIMAL);
		_hasSubTasksIndicator.disable();
		_hasSubTasksIndicator.setIcon(EMIcons.icons().getSubtaskIcon());
		_hasSubTasksIndicator.setCursor(CPCursors.DEFAULT);
		getContentContainer().addView(_hasSubTasksIndicator);
	}

	public SPEvoTasksTableViewTitleCell(String contextId, String reuseId, String buttonSizingGuideName) {
		this(reuseId, buttonSizingGuideName);
		_contextId = contextId;
	}
	
	@Override
	protected int getCellContentType() {
		return EMLinkedDocumentProviderCellBase.CELL_CONTENT_TYPE_CUSTOM;
	}
	
	/**
	 * The checkbox handler only starts this animation; triggerSizeChanged is passed as the first
	 * callback and toggleComplete as the second, so the task itself changes from the second
	 * callback.
	 */
	protected void animateComplete() {
		double animationDuration = ThemeManager.theme().getAnimationDuration();
		
		_checkbox.animate(animationDuration, new ExecutionBlock() {
			@Override
			public void invoke() {
				_checkbox.triggerSizeChanged();
			}
		}, new ExecutionBoolBlock() {
			@Override
			public void invoke(boolean param1) {
				toggleComplete();
			}
		});
	}
	
	/**
	 * Does nothing while no task is bound. Otherwise it inverts the task's collapsed flag and
	 * animates the change.
	 */
	private void toggleExpansion() {
		EMTask task = getTask();
		if(task != null) {
			task.setIsCollapsed(!(task.getIsCollapsed()));
			updateExpansionState(true);
		}
	}
	
	private void updateExpansionState(boolean animate) {
		// Expansion is read through the provider's isTaskCollapsed rather than directly from the
		// task flag.
		boolean isExpanded = getIsExpanded();
		
		// The chevron is rotated 90 degrees when expanded and 0 when collapsed.
		_expansionButton.setRotation(isExpanded ? 90 : 0, animate);
		
		if(animate) {
			animateExpandCollapseParentCell(isExpanded);
		}
	}
	
	private boolean getIsExpanded() {
		return !(getProvider().isTaskCollapsed(getTask()));
	}

	@Override
	protected void updateTaskUI(EMTask task, boolean isEnabled) {
		super.updateTaskUI(task, isEnabled);
		
		_titleLabel.setText(task.getName());
		
		// The full path, chevron and checkbox are hidden at the start of every update, so a reused
		// cell keeps none of them from an earlier task; the chevron and checkbox are shown again
		// below only when they apply.
		_fullPathLabel.setIsHidden(true);
		_expansionButton.setIsHidden((true));
		_checkbox.setIsHidden(true);
		
		_supportsShowingHierarchy = getSupportsShowingHierarchy();
		// The hierarchy flag is passed to setHideParentTaskName before updateLabelWithParentTask
		// fills the parent line, and the child icon copies that line's visibility.
		setHideParentTaskName(_supportsShowingHierarchy);
		updateLabelWithParentTask(task, _parentTitleLabel);
		_subTaskIcon.setIsHidden(_parentTitleLabel.getIsHidden());
		
		updateHasSubTaskIndicator(task, _hasSubTasksIndicator);
		
		// The title wraps only when it is the only text line; with a parent or path line it stays
		// unwrapped.
		if(_fullPathLabel.getIsHidden() && _parentTitleLabel.getIsHidden()) {
			_titleLabel.setTextWrapping(true);
		}
		else {
			_titleLabel.setTextWrapping(false);
		}
		
		// The chevron appears only for tasks with at least one child id while hierarchy is shown,
		// and its rotation is set here without animation.
		if(task.getTaskIds().size() > 0 && _supportsShowingHierarchy) {
			_expansionButton.setIsHidden(false);

			updateExpansionState(false);
		}
		
		if(getSupportsCheckColumn()) {
			this._checkbox.setIsHidden(false);
			
			CPCheckedState checkState = CPCheckedState.NOT_CHECKED;
			if(task.getIsComplete() == true) {
				checkState = CPCheckedState.CHECKED;
			}
			this._checkbox.setChecked(checkState);
			this._checkbox.triggerSizeChanged();
			if(isEnabled) {
				_checkbox.enable();
			}
			else {
				_checkbox.disable();
			}

		}
	}
	
	@Override
	protected int getIndentPadding() {
		// The base indent applies only when there is neither a checkbox nor hierarchy; otherwise
		// this cell positions its own controls and returns 0.
		if(_checkbox.getIsHidden() && !_supportsShowingHierarchy) {
			return super.getIndentPadding();
		}
		return 0;
	}
	
	@Override
	protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide layoutGuide) {
		int adjustedLeft = 0;
		
		if(_supportsShowingHierarchy) {
			// Hierarchy controls are placed from the container's own left edge, not from the content's left.
			adjustedLeft = -left;
			
			int itemWidth = this._expansionButton.getSizingGuide().getSize();
			
			getContentContainer().measureView(this._expansionButton, left + adjustedLeft + ((this.getIndentContentSize() / 2) - (itemWidth / 2)), (getCurrentHeight() / 2) - (itemWidth / 2), itemWidth, itemWidth, 1);
			
			adjustedLeft += this.getIndentContentSize();
			
			// A child task moves one column further, by the checkbox size when it shows or else
			// the chevron size. indentMultiplier 2 then doubles the checkbox inset that is
			// subtracted below.
			int indentMultiplier = 1;
			EMTask task = getTask();
			if(task != null && task.getParentTaskId() != null) {
				if(!this._checkbox.getIsHidden()) {
					itemWidth = this._checkbox.getSizingGuide().getSize();
				}
				adjustedLeft += itemWidth;
				
				indentMultiplier = 2;
			}
			
			if(!this._checkbox.getIsHidden()) {
				// The checkbox moves left by its horizontal inset, times the multiplier, plus its
				// icon edge padding.
				adjustedLeft -= ((this._checkbox.getHInset() * indentMultiplier) + this._checkbox.getIconEdgePadding());
			}
		}
		
		// The checkbox is vertically centered on the cell height, and the title area then starts
		// after it plus the left edge padding.
		if(!this._checkbox.getIsHidden()) {
			int itemWidth = this._checkbox.getSizingGuide().getSize();
			getContentContainer().measureView(_checkbox, left + adjustedLeft, (getCurrentHeight() / 2) - (itemWidth / 2), itemWidth, itemWidth, 1);
			adjustedLeft += itemWidth;
			adjustedLeft += getLeftEdgePadding();
		}
		
		// Everything placed so far is removed from the area handed to the base layout.
		left += adjustedLeft;
		width -= adjustedLeft;
		
		// Full height is kept here because height is reduced later by the parent line, while
		// centering still needs the whole area.
		int unclippedAreaHeight = height;
		
		super.layoutCenterContentArea(left, width, height, layoutGuide);
		
		int intrinsicWidth = 0;
		
		int childItemTop = 0;
		
		// hidden is true when the indicator is shown; in that case its fitted width plus padding15
		// is reserved from the title width.
		boolean hidden = !_hasSubTasksIndicator.getIsHidden();
		if(hidden) {
			_hasSubTasksIndicator.calculateSizeToFit();
			
			intrinsicWidth = _hasSubTasksIndicator.getCalculatedWidth();
			
			width -= ThemeManager.theme().getPadding15() + intrinsicWidth;
		}
		
		int titleLeft = left;
		// The parent line sits at _subTaskLabelTop at disabled opacity, the child icon goes under
		// it at the left edge, and the title starts after the icon.
		if(!_parentTitleLabel.getIsHidden()) {
			childItemTop = _subTaskLabelTop;
			
			int itemHeight = _parentTitleLabel.calculateSize(width);
			
			getContentContainer().measureView(_parentTitleLabel, left, childItemTop, width, itemHeight, ThemeManager.theme().getDisabledOpacity());
			
			childItemTop += itemHeight;
			
			getContentContainer().measureView(_subTaskIcon, left, childItemTop, _subTaskIconSize, _subTaskIconSize, ThemeManager.theme().getDisabledOpacity());
			
			width -= _subTaskIconSize;
			titleLeft += _subTaskIconSize;
		}
		
		// Only the height below the parent line is left to bound the title.
		height -= childItemTop;
		if(_fullPathLabel.getIsHidden()) {
			int itemHeight = _titleLabel.calculateSize(width, height - ThemeManager.theme().getPadding5());
			
			// A top of 0 means there is no parent line, so the title is centered in the full
			// height: height 48 and item 20 give 24 - 10 = 14.
			if(childItemTop == 0) {
				childItemTop = (unclippedAreaHeight / 2) - (itemHeight / 2);
			}
			
			getContentContainer().measureView(_titleLabel, titleLeft, childItemTop, width, itemHeight, resolveOpacity(this.getTaskRestOpacity(), true));
		}
		else {
			// The title and path are stacked and centered as one block, with the path under the
			// title at disabled opacity.
			int fullPathHeight = _fullPathLabel.calculateSize(width);
			int titleHeight = _titleLabel.calculateSize(width);
			
			int itemHeight = fullPathHeight + titleHeight;
			
			if(childItemTop == 0) {
				childItemTop = (unclippedAreaHeight / 2) - (itemHeight / 2);
			}
			
			getContentContainer().measureView(_titleLabel, titleLeft, childItemTop, width, titleHeight, resolveOpacity(this.getTaskRestOpacity(), true));
			getContentContainer().measureView(_fullPathLabel, titleLeft, childItemTop + titleHeight, width, fullPathHeight, ThemeManager.theme().getDisabledOpacity());
		}
		
		if(hidden) {
			int titleLabelWidth = _titleLabel.getActualCaclulatedWidth();
			
			int itemHeight = _hasSubTasksIndicator.getCalculatedHeight();
			
			// The indicator follows the title's actual text width plus padding15 and is centered
			// on the layout guide height rather than on the content height.
			getContentContainer().measureView(_hasSubTasksIndicator, left + titleLabelWidth + ThemeManager.theme().getPadding15(), (layoutGuide.getHeight() / 2) - (itemHeight / 2), intrinsicWidth, itemHeight, 1);
		}
	}
	
	@Override
	public boolean setShouldSteaFocusFromTextEditors(boolean value) {
		super.setShouldSteaFocusFromTextEditors(value);
		
		_titleLabel.setShouldSteaFocusFromTextEditors(value);
		
		return value;
	}
	
	@Override
	public boolean getShouldSteaFocusFromTextEditors() {
		return super.getShouldSteaFocusFromTextEditors();
	}
	
	@Override
	protected CPViewBase resolveTooltipContent() {
		// When the base supports tooltips, its tooltip is used. Otherwise a label tooltip appears
		// only when the title text overflows.
		if(super.getSupportsTooltips()) {
			return super.resolveTooltipContent();
		}
		
		if(this._titleLabel.isOverflow()) {
			return new CPLabelTooltip(this._titleLabel.getText(), null, null);
		}
		
		return null;
	}
	
	@Override
	protected boolean getSupportsTooltips() {
		// No tooltips on a cell that is a drag clone.
		return !(isCloneDraggingCell);
	}
	
	@Override
	protected boolean getSupportsEdgePadding() {
		return true;
	}
}
