/*
 * Shows one Field as an editable grid row with a drag handle, a data-type icon, a label text box
 * with an info button, edit and show/hide buttons, an optional subtitle, and thin top and bottom
 * borders. dataSet reads the field's visibility, modification and label state through
 * RVCatalogMetadataHelper and restyles every subview. User actions (edit click, visibility toggle,
 * label focus loss) are passed to the delegate, which changes the model, and the cell then
 * re-reads the field with dataSet. Hovering the info button shows the tooltip after a 0.25 second
 * delay, and tapping shows it at once. layoutCenterContentArea lays out the top row and the
 * subtitle below it, and sizeChanged places the borders.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

/**
 A cell subclass used by RVMetadataFieldList.

 @internal
 */
public class RVMetadataFieldListCell extends CPGridViewItemCellBase
{
	/**
	 * Builds every subview once and keeps them for the cell's lifetime; their state comes later
	 * from dataSet, and the delegate receives every user edit.
	 */
	public RVMetadataFieldListCell(String sGuideName, String sIdentifier, RVMetadataFieldListDelegate editorDelegate)
	{
		super(sGuideName, sIdentifier);
		_editorDelegate = editorDelegate;

		setSupportsInteractionOpacity(false);
		setCapturesTabFocus(true);

		setCustomLeftEdgePadding(0);
		setCornerRadius(0);

		_dataTypeButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_dataTypeButton.setIcon(EMIcons.icons().getStringIcon());
		_dataTypeButton.hideDropDownButton();
		_dataTypeButton.setSupportsInteractionOpacity(false);

		this.addView(_dataTypeButton);

		_handleIcon = new PathIconView();
		_handleIcon.setIcon(EMIcons.icons().getDragHandleIcon());
		_handleIcon.outlineOnly = false;
		this.addView(_handleIcon);

		_editButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		_editButton.setIcon(EMIcons.icons().getEditIcon());
		_editButton.addClickHandler(new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					openEditor();
				}
			});

		this.addView(_editButton);

		_showHideButton = new RVShowHideButton(new ExecutionBoolBlock()
									{
										public void invoke(boolean visible)
										{
											toggleFieldVisibility();
										}
									});
		this.addView(_showHideButton);

		_labelTextBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleLarge, "fieldLabel");
		// The box starts disabled; dataSet enables its text view only while the field is visible.
		_labelTextBox.disable();
		_labelTextBox.setIgnoreDisabledOpacity(true);
		_labelTextBox.setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());

		// The label is committed on focus loss rather than per keystroke, so the delegate sees one
		// change per edit.
		_labelTextBox.registerLostFocus(new ExecutionBlock()
										{
											public void invoke()
											{
												labelUpdated();
											}
										});

		_infoButton = _labelTextBox.addButton(EMIcons.icons().getInformationIcon(), null, new ExecutionBlock()
		{
			public void invoke()
			{
				presentTooltip(true);
			}
		});
		// Hover enter and leave events on the info button drive the delayed tooltip.
		_infoButton.addInteractionStateChangedHandler(new ExecutionBlock()
		{
			public void invoke()
			{
				infoButtonInteractionStateChanged();
			}
		});

		addView(_labelTextBox);

		_originalNameLabel = new CPOverflowLabel();
		_originalNameLabel.setTextWrapping(false);
		_originalNameLabel.setTextClipping(true);
		_originalNameLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_originalNameLabel.setTextColor(ThemeManager.theme().getHintTextColor().getNative());
		// Hidden until dataSet finds a custom label set on the field.
		_originalNameLabel.setIsHidden(true);

		addView(_originalNameLabel);

		showTopBorder(ThemeManager.theme().getForegroundColorWithAlpha(0.1).getColor(), false);

		_topBorder = new CPViewBase();
		_topBorder.setBackgroundColor(ThemeManager.theme().getForegroundColorWithAlpha(0.1).getNative());
		this.addView(_topBorder);

		_bottomBorder = new CPViewBase();
		_bottomBorder.setBackgroundColor(ThemeManager.theme().getForegroundColorWithAlpha(0.1).getNative());
		this.addView(_bottomBorder);


		// The subtitle row is as tall as a tiny icon unless changed later; layout reserves this
		// height only while the subtitle is shown.
		setSubtitleHeight(ThemeManager.theme().getTinyIconSize());
	}

	public int setSubtitleHeight(int val)
	{
		_subtitleHeight = val;
		return val;
	}

	public int getSubtitleHeight()
	{
		return _subtitleHeight;
	}

	// Edit delegate
	private RVMetadataFieldListDelegate _editorDelegate;
	
	// UI Members
	private PathIconView _handleIcon;
	
	private CPIconLabelButton _dataTypeButton;
	private CPGridViewItemTextBoxCell _labelTextBox;
	private RVShowHideButton _showHideButton;
	private CPIconButton _editButton;

	private CPOverflowLabel _originalNameLabel;

	private CPIconButton _infoButton;
	/**
	 * Last hover state seen, so repeated interaction events with no hover change are ignored.
	 */
	private boolean _infoButtonHoverState;
	/**
	 * Non-null only while a delayed tooltip is pending; killTooltipTimer resets it.
	 */
	private CPTimer _tooltipTimer;

	private int _subtitleHeight;

	CPViewBase _topBorder;
	CPViewBase _bottomBorder;

	/**
	 * Marks the view for resizing only when the hidden state actually changes, so repeated calls
	 * with the same value trigger no relayout.
	 */
	public boolean setBottomBorderVisible(boolean val)
	{
		boolean newhidden = ! val;

		if (_bottomBorder.getIsHidden() != newhidden)
		{
			_bottomBorder.setIsHidden(newhidden);
			this.markViewAsNeedSizeChanged();
		}
		return val;
	}

	public boolean getBottomBorderVisible()
	{
		return ! _bottomBorder.getIsHidden();
	}

	/**
	 * Drag reordering is allowed only when the section has more than one row and the data source's
	 * current view and search state permit reordering.
	 */
	@Override
	protected boolean getSupportsReordering()
	{
		boolean result = false;

		if (this.gridView != null)
		{
			RVMetadataFieldListDSH  datasource = (RVMetadataFieldListDSH) this.gridView.getDataSource();

			if (datasource.getNumberOfRowsInSection(path.sectionIndex) > 1)
			{
				result =  datasource.viewSupportsReordering();
			}
		}

		return result;
	}

	/**
	 * The copy gets a fixed "clonedCell" identifier and the same delegate and data object as this
	 * cell.
	 */
	public CPGridViewCellBase clone()
	{
		RVMetadataFieldListCell cell = new RVMetadataFieldListCell(this.getSizingGuide().getName(), "clonedCell", this._editorDelegate);
		cell.setData(getData());
		return cell;
	}

	// ------------------------------------------------------------------------------
	// Data handling.
	//------------------------------------------------------------------------------
	private Field getCurrentField()
	{
		return (Field)getData();
	}

	private boolean getFieldVisible()
	{
		if (getData() == null)
			return false;

		return RVCatalogMetadataHelper.isFieldVisible(getCurrentField());
	}

	/**
	 * Called whenever the bound field changes or after a delegate edit, to bring every subview
	 * back in line with the field's metadata.
	 */
	protected void dataSet()
	{
		super.dataSet();

		Field field = getCurrentField();
		boolean isModified = RVCatalogMetadataHelper.isFieldModified(field);

		_showHideButton.updateState(getFieldVisible() ? RVShowHideButton.state_Visible : RVShowHideButton.state_Hidden);

		_dataTypeButton.setIcon(RVCatalogMetadataHelper.getIconForField(field));
		_dataTypeButton.update();

		_labelTextBox.setText(DashboardModelUtils.getFieldDisplayName(field));

		RVCatalogMetadataHelper.updateFieldLabelStyling(_labelTextBox, field);

		// Hidden fields are drawn at the theme's disabled opacity and visible ones at rest
		// opacity.
		double opacity = getFieldVisible() ? ThemeManager.theme().getRestOpacity() : ThemeManager.theme().getDisabledOpacity();

		_editButton.setRestOpacity(opacity);
		_dataTypeButton.setRestOpacity(opacity);
		_dataTypeButton.markViewAsNeedSizeChanged();

		// Hidden fields cannot be renamed or edited; only the show/hide button stays active.
		if (getFieldVisible())
		{
			_labelTextBox.setIgnoreDisabledOpacity(true);
			_labelTextBox.getTextView().enable();
			_editButton.enable();

		}
		else
		{
			_labelTextBox.setIgnoreDisabledOpacity(false);
			_labelTextBox.getTextView().disable();
			_editButton.disable();
		}

		_labelTextBox.setRestOpacity(opacity);
		_labelTextBox.markViewAsNeedSizeChanged();

		// A modified field gets the active pencil icon in the edited colour so changes stand out
		// in the list.
		_editButton.setIcon(isModified ? EMIcons.icons().getPencilActiveIcon() : EMIcons.icons().getEditIcon());
		_editButton.setIconColor((isModified ? ThemeManager.theme().getEditedColor() : ThemeManager.theme().getForegroundColor()).getNative());
		_editButton.getIconView().render(false);

		// The subtitle shows the field label, or the field name when the label is null or empty.
		String name = CPStringUtility.isNullOrEmpty(field.getFieldLabel()) ? field.getFieldName() : field.getFieldLabel();
		_originalNameLabel.setText(name);

		// The subtitle changes the row height, so the row is reflowed only when its shown or
		// hidden state flips.
		boolean oldHidden = _originalNameLabel.getIsHidden();
		boolean newHidden = !RVCatalogMetadataHelper.isFieldLabelSet(field);

		if (oldHidden != newHidden)
		{
			_originalNameLabel.setIsHidden(newHidden);

			// Reflow the table only if the grid view has been set.
			if (this.gridView != null)
			{
				_editorDelegate.updateFieldAtRow(path.sectionIndex, path.rowIndex);
			}
		}
	}

	private CPViewBase createTooltipView()
	{
		RVMetadataFieldTooltipView tooltipView = new RVMetadataFieldTooltipView();
		tooltipView.setField(getCurrentField(), _editorDelegate.getDataTable());
		return tooltipView;
	}

	/**
	 * Hover start launches a one-shot 0.25 second timer; hover end cancels a pending timer, or
	 * closes the tooltip if it was already shown. Fields that are not visible get no hover
	 * tooltip.
	 */
	private void infoButtonInteractionStateChanged()
	{
		if (!getFieldVisible())
			return;

		if (_infoButton.getIsInHoverState() != _infoButtonHoverState)
		{
			_infoButtonHoverState = _infoButton.getIsInHoverState();

			if (_infoButtonHoverState)
			{
				if (_tooltipTimer == null)
				{
					_tooltipTimer = new CPTimer();
					_tooltipTimer.startAndFireOnce(0.25, new ExecutionBlock()
					{
						public void invoke()
						{
							presentTooltip(false);
						}
					});
				}
			}
			else if (_tooltipTimer != null)
			{
				killTooltipTimer();
			}
			else
			{
				CPPopupManager.closeTooltipPopup();
			}
		}
	}

	private void killTooltipTimer()
	{
		if (_tooltipTimer != null)
		{
			_tooltipTimer.stop();
			_tooltipTimer = null;
		}
	}

	/**
	 * Serves both the hover timer (isTouchMode false) and a tap on the info button (true).
	 */
	private void presentTooltip(boolean isTouchMode)
	{
		// The timer fired after the pointer already left the button, so nothing is shown.
		if (isTouchMode == false && _infoButtonHoverState == false)
			return;
		// A tap while hovering is ignored because the hover path already handles the tooltip.
		if (isTouchMode == true && _infoButtonHoverState == true)
			return;

		// Clearing the timer here also lets a later hover end close the popup instead of just
		// cancelling a timer.
		killTooltipTimer();

		CPViewBase tooltipView = createTooltipView();
		tooltipView.calculateSizeToFit();

		CPPopupManager.showTooltip(_infoButton, tooltipView, tooltipView.getCalculatedWidth(), tooltipView.getCalculatedHeight(), CPPopupPosition.AUTO, ThemeManager.theme().getTooltipColor(), isTouchMode);
	}

	protected boolean getDraggable()
	{
		return true;
	}

	public boolean getHasCenterContentArea()
	{
		return true;
	}

	/**
	 * Splits the height into top padding, the top row, spacing plus subtitle, and bottom padding.
	 * E.g. height 60, subtitle 16, paddings 10 and spacing 5: the top row is 24 high at y 10, and
	 * the subtitle sits at y 39, 11 high.
	 */
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide)
	{
		super.layoutCenterContentArea(x, width, height, sizingGuide);

		int topPadding = ThemeManager.theme().getPadding10();
		int bottomPadding = ThemeManager.theme().getPadding10();
		int spacing = ThemeManager.theme().getPadding5();

		// With the subtitle hidden the top row takes all height between the paddings.
		int originalNameHeight = _originalNameLabel.getIsHidden() ? 0 : this.getSubtitleHeight();
		// Left inset of the label text inside its text box.
		int inset = _labelTextBox.getCustomLeftEdgePadding();

		int newy = topPadding;
		int newHeight = height - originalNameHeight - topPadding - bottomPadding;
		int leftX = layoutTopContainer(x, newy, width, newHeight, sizingGuide); // Get the label's left x, then position the original name label below it.

		int labelWidth, origY;

		// The subtitle starts at the label's x plus the text inset, so it lines up with the label
		// text.
		if (!_originalNameLabel.getIsHidden())
		{
			x = leftX + inset;
			origY = newy + newHeight + spacing;
			labelWidth = width - leftX - inset;
			height = originalNameHeight - spacing;

			measureView(_originalNameLabel, x, origY, labelWidth, height);
		}
	}

	/**
	 * Places handle, type button, label box, edit button and show/hide button left to right, with
	 * icons centred vertically, and returns the label box's x. E.g. x 0, width 300, icon 20,
	 * padding 5, spacing 10: handle at 5, type at 35, label at 65, edit at 245, show/hide at 275.
	 */
	private int layoutTopContainer(int x, int y, int width, int height, CPItemLayoutGuide sizingGuide)
	{
		int leftPadding = ThemeManager.theme().getPadding5();
		int spacing = ThemeManager.theme().getPadding10();
		int rightPadding = ThemeManager.theme().getPadding5();

		int iconSize = sizingGuide.getButtonGuide().getIconSize();

		int newX = x + leftPadding;
		int newY = y + (height / 2 - iconSize / 2);
		int newWidth = iconSize;
		int newHeight = iconSize;

		measureView(_handleIcon, newX, newY, newWidth, newHeight);

		newX = newX + iconSize + spacing;

		measureView(_dataTypeButton, newX, newY, newWidth, newHeight);

		newX = newX + iconSize + spacing;
		int labelX = newX;
		// The label takes what remains after the two trailing icons, their spacing and the right
		// padding; in the example 300 - 65 - 60 - 5 = 170.
		newWidth = width - newX - (iconSize + spacing) * 2 - rightPadding;
		newHeight = height;

		measureView(_labelTextBox, newX, y, newWidth, newHeight);

		newX = newX + newWidth + spacing;
		newWidth = iconSize;
		newHeight = iconSize;

		measureView(_editButton, newX, newY, newWidth, newHeight);

		newX = newX + iconSize + spacing;

		measureView(_showHideButton, newX, newY, newWidth, newHeight);

		return labelX;
	}

	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Both borders are one unit as returned by densify, spanning the full width at the top and
		// bottom edges.
		int thickness = NativeUIUtility.utility().densify(1);

		measureView(_topBorder, 0, 0, width, thickness);
		measureView(_bottomBorder, 0, (height - thickness), width, thickness);
	}

    /**
     * The bottom border appears only on the last row of its section, e.g. rowIndex 4 of 5 rows.
     */
    public void onAttached()
    {
        super.onAttached();
        
        final CPCellPath p = this.path;
        
        if (this.gridView != null && p != null)
        {
        	int n = this.gridView.getDataSource().getNumberOfRowsInSection(p.sectionIndex);

        	setBottomBorderVisible(n == p.rowIndex + 1);
        }
    }

	/**
	 * Focus given to the cell, such as by tab navigation, goes straight to the label's text.
	 */
	public void elementGotFocus()
	{
		_labelTextBox.getTextView().setFocus();
	}

	private void openEditor()
	{
		_editorDelegate.editFieldSelected(_editButton, getCurrentField());
	}

	/**
	 * The delegate flips the model first; dataSet then redraws from the updated field.
	 */
	private void toggleFieldVisibility()
	{
		_editorDelegate.toggleFieldVisibility(getCurrentField());
		dataSet();
	}

	private void labelUpdated()
	{
		Field field = getCurrentField();
		String text = _labelTextBox.getText();

		// The delegate is told only when the text differs from the current display name, so
		// leaving the box unchanged causes no model update.
		if (!CPStringUtility.areStringsEqual(text, DashboardModelUtils.getFieldDisplayName(field)))
		{
			_editorDelegate.fieldLabelUpdated(field, text);
			dataSet();
		}
		
		// Styling is reapplied even when nothing changed, since editing may have altered the box's
		// appearance.
		RVCatalogMetadataHelper.updateFieldLabelStyling(_labelTextBox, field);
	}
    
    /**
     * Stops any pending tooltip timer so it cannot fire for an unloaded cell.
     */
    @Override
	public void unload()
    {
        super.unload();
        killTooltipTimer();
    }
}
