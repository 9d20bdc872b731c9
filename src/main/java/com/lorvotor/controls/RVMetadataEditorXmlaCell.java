/*
 * Renders one XMLA field as an editable metadata row. The top row holds a label text box, an edit
 * button and a show/hide button. An optional subtitle below shows the field's caption. setField
 * reads the field wrapper from getData, rebuilds the label box and refreshes every control's state
 * from helper queries. Label edits, edit clicks and visibility toggles are all passed to the
 * RVMetadataEditorXmlaDelegate. An info button inside the label box opens a field tooltip after a
 * 0.25-second hover, or on click. onAttached chooses the row borders from the row's position in
 * its section, and sizeChanged places them.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;

public class RVMetadataEditorXmlaCell extends RPEditorXmlaCell
{
	public RVMetadataEditorXmlaCell(final RVMetadataEditorXmlaDelegate delegate, String identifier, boolean draggable,
			boolean showLevels, BoolForObjectBlock indentBlock, ObjectExecutionBlock expandedElementsBlock,
			DoubleObjectBlock expansionChanged)
	{
		super(identifier, draggable, showLevels, indentBlock, expandedElementsBlock,
				expansionChanged);

		this._editorDelegate = delegate;

		this.setSupportsInteractionOpacity(false);

		this.setCapturesTabFocus(true);

		this.setCornerRadius(0);

		this._editButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
		this._editButton.setIcon(EMIcons.icons().getEditIcon());
		this._editButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				RVMetadataEditorXmlaCell.this.openEditor();
			}
		});
		
		addView(_editButton);
		
		_showHideButton = new RVShowHideButton(new ExecutionBoolBlock()
		{
			public void invoke(boolean hidden)
			{			
				RVMetadataEditorXmlaCell.this.toggleFieldVisibility();
			}
		});
		
		addView(_showHideButton);
		
		// Built here without the info button; setField rebuilds it with one, because
		// isInfoButtonSupported returns true.
		createLabelTextBox(false);
		
		_originalNameLabel = new CPOverflowLabel();
		_originalNameLabel.setTextWrapping(false);
		_originalNameLabel.setTextClipping(true);
		_originalNameLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_originalNameLabel.setTextColor(ThemeManager.theme().getHintTextColor().getNative());
		_originalNameLabel.setIsHidden(true);
		
		addView(_originalNameLabel);
		
		_topBorder = new CPViewBase();
		_topBorder.setBackgroundColor(ThemeManager.theme().getForegroundColorWithAlpha(.1).getNative());
		
		addView(_topBorder);

		_bottomBorder = new CPViewBase();
		_bottomBorder.setBackgroundColor(ThemeManager.theme().getForegroundColorWithAlpha(.1).getNative());
		
		addView(_bottomBorder);

		// Used as the height of the bottom band in layoutCenterContentArea, but only while the
		// original-name subtitle is shown.
		this.setSubtitleHeight(ThemeManager.theme().getTinyIconSize());
	}
	
	private int _subtitleHeight;
	public int setSubtitleHeight(int value)
	{
		_subtitleHeight = value;
		return value;
	}
	public int getSubtitleHeight()
	{
		return _subtitleHeight;
	}
	
	private boolean _isAnalysisServices;
	public boolean setIsAnalysisServices(boolean value)
	{
		_isAnalysisServices = value;
		return value;
	}
	public boolean getIsAnalysisServices()
	{
		return _isAnalysisServices;
	}
	
	private CPViewBase _topBorder;
	
	private CPViewBase _bottomBorder;

	/**
	 * Requests a relayout only when the hidden state actually flips; repeated calls with the same
	 * value do nothing.
	 */
	public boolean setBottomBorderVisible(boolean value)
	{
		boolean hide = !value;
		if (_bottomBorder.getIsHidden() != hide)
		{
			_bottomBorder.setIsHidden(hide);
			this.markViewAsNeedSizeChanged();
		}
		return value;
	}
	public boolean getBottomBorderVisible()
	{
		return !_bottomBorder.getIsHidden();
	}
	public boolean setTopBorderVisible(boolean value)
	{
		boolean hide = !value;
		if (_topBorder.getIsHidden() != hide)
		{
			_topBorder.setIsHidden(hide);			
			this.markViewAsNeedSizeChanged();
		}
		
		return value;
	}
	public boolean getTopBorderVisible()
	{
		return !_topBorder.getIsHidden();
	}
	
	/**
	 * Yields null when the cell's data is not an XMLA field wrapper, so callers must tolerate
	 * null.
	 */
	private IRPEditorXMLAFieldWrapper getCurrentXmlaField()
	{
		IRPEditorXMLAFieldWrapper wrapperObj = this.getData() instanceof IRPEditorXMLAFieldWrapper ? (IRPEditorXMLAFieldWrapper)this.getData() : null;
		return wrapperObj;
	}

	private boolean getFieldVisible()
	{
		// Short-circuits to false when there is no field, before the helper is consulted.
		return getCurrentXmlaField() != null && RVCatalogMetadataHelper.isXmlaFieldVisible(this.getCurrentXmlaField());
	}	
	
	private CPGridViewItemTextBoxCell _labelTextBox;
	private void createLabelTextBox(boolean supportsInfo)
	{
		// Removes the previous box first so that repeated setField calls replace the view rather
		// than stacking another one.
		if (_labelTextBox != null)
		{
			this.removeView(_labelTextBox);
		}

		_labelTextBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleLarge, "fieldLabel");
		// Starts disabled; setField enables only the inner text view, and only when the field is
		// visible and not hidden by inheritance.
		_labelTextBox.disable();
		_labelTextBox.setIgnoreDisabledOpacity(true);
		_labelTextBox.setCustomLeftEdgePadding(ThemeManager.theme().getPadding15());
		// Losing focus is the commit point for a label edit.
		_labelTextBox.registerLostFocus(new ExecutionBlock()
		{
			public void invoke()
			{
				RVMetadataEditorXmlaCell.this.labelUpdated();
			}
		});
		if (supportsInfo)
		{
			_infoButton = _labelTextBox.addButton(EMIcons.icons().getInformationIcon(), null, new ExecutionBlock()
			{
				public void invoke()
				{
					RVMetadataEditorXmlaCell.this.presentTooltip(true);
				}
			});

			_infoButton.addInteractionStateChangedHandler(new ExecutionBlock()
			{
				public void invoke()
				{
					RVMetadataEditorXmlaCell.this.infoButtonInteractionStateChanged();
				}
			});
		}
		else
		{
			// Cleared so that no stale button from an earlier box stays referenced.
			_infoButton = null;
		}

		this.addView(_labelTextBox);
	}
	
	private CPIconButton _infoButton;
	private CPTimer _xmlaTooltipTimer;
	private boolean _infoButtonHoverState;

	private CPViewBase createTooltipView()
	{
		RVMetadataFieldTooltipView tooltipView = new RVMetadataFieldTooltipView();
		tooltipView.setShowAdvancedInfo(this.getIsAnalysisServices());
		tooltipView.setXmlaField(this.getCurrentXmlaField());

		return tooltipView;
	}

	/**
	 * Acts only on real hover transitions and ignores them while the field is hidden. Entering
	 * hover arms a one-shot 0.25-second timer unless one is already pending. Leaving hover cancels
	 * a pending timer; if none is pending, the tooltip has already appeared and is closed instead.
	 */
	private void infoButtonInteractionStateChanged()
	{
		if (!this.getFieldVisible())
		{
			return;
		}

		if (_infoButton.getIsInHoverState() != _infoButtonHoverState)
		{
			_infoButtonHoverState = _infoButton.getIsInHoverState();
			if (_infoButtonHoverState)
			{
				if (_xmlaTooltipTimer == null)
				{
					_xmlaTooltipTimer = new CPTimer();
					_xmlaTooltipTimer.startAndFireOnce(0.25, new ExecutionBlock()
					{
						public void invoke()
						{
							RVMetadataEditorXmlaCell.this.presentTooltip(false);
						}
					});
				}
			}
			else
			{
				if (_xmlaTooltipTimer != null)
				{
					this.killXmlaTooltipTimer();
				}
				else
				{
					CPPopupManager.closeTooltipPopup();
				}
			}
		}
	}

	/**
	 * Stops and clears the timer so that the next hover can arm a fresh one.
	 */
	private void killXmlaTooltipTimer()
	{
		if (_xmlaTooltipTimer != null)
		{
			_xmlaTooltipTimer.stop();
			_xmlaTooltipTimer = null;
		}
	}

	private void presentTooltip(boolean clicked)
	{
		// The timer path continues only while hover is still recorded, and the click path only
		// when hover is not recorded. This keeps the two paths from opening the tooltip twice.
		if ((!clicked && !_infoButtonHoverState) || (clicked && _infoButtonHoverState))
		{
			return;
		}

		killXmlaTooltipTimer();

		// The view is sized before it is shown so the popup gets its computed width and height.
		CPViewBase tooltipView = this.createTooltipView();
		tooltipView.calculateSizeToFit();

		CPPopupManager.showTooltip(_infoButton, tooltipView, tooltipView.getCalculatedWidth(),
				tooltipView.getCalculatedHeight(), CPPopupPosition.AUTO, ThemeManager.theme().getTooltipColor(),
				clicked);
	}

	/**
	 * Suppresses the base cell's tooltip because the info button supplies its own.
	 */
	@Override
	protected boolean getSupportsTooltips()
	{
		return false;
	}

	@Override
	protected void setField(DashboardDataType typeRaw, FormattingSpec formattingRaw, String bindingNameRaw,
			String formattingString)
	{
		super.setField(typeRaw, formattingRaw, bindingNameRaw, formattingString);

		// Clears the base tooltip and the text label, since the name is shown in the label text
		// box instead.
		setTooltip(null, null);

		this.getTextLabel().setText(null);

		this.createLabelTextBox(this.isInfoButtonSupported());

		IRPEditorXMLAFieldWrapper xmlaField = this.getCurrentXmlaField();
		_labelTextBox.setText(RVCatalogMetadataHelper.getXmlaFieldDisplayName(xmlaField));
		RVCatalogMetadataHelper.updateXmlaFieldLabelStyling(_labelTextBox, xmlaField);
		boolean isFieldModified = RVCatalogMetadataHelper.isXmlaFieldModified(xmlaField);
		boolean isFieldPartiallyHidden = RVCatalogMetadataHelper.isXmlaFieldPartiallyHidden(xmlaField);		
		
		// Hidden when the field is not visible; Partial when it is visible but partly hidden;
		// otherwise Visible.
		_showHideButton.updateState(this.getFieldVisible() ? (isFieldPartiallyHidden ? RVShowHideButton.state_Partial : RVShowHideButton.state_Visible) : RVShowHideButton.state_Hidden);
		
		double opacity = this.getFieldVisible() ? ThemeManager.theme().getRestOpacity() : ThemeManager.theme().getDisabledOpacity();

		_editButton.setRestOpacity(opacity);
		
		// Editing is allowed only when the field is visible and not hidden through inheritance.
		if (this.getFieldVisible() && !xmlaField.getIsHiddenByInheritance())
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
		
		// A field hidden by inheritance cannot be toggled or expanded on its own, so those
		// controls are disabled and the icon dimmed.
		if (xmlaField.getIsHiddenByInheritance())
		{
			_showHideButton.disable();
			if (_expandButton != null)
			{
				_expandButton.disable();	
			}
			
			this.setIconRestOpacity(ThemeManager.theme().getDisabledOpacity());
		}
		else
		{
			_showHideButton.enable();
			if (_expandButton != null)
			{
				_expandButton.enable();				
			} 
						
			this.setIconRestOpacity(ThemeManager.theme().getRestOpacity());
		}
		// The show/hide button is hidden entirely for hierarchy levels (see isShowHideSupported).
		_showHideButton.setIsHidden(!isShowHideSupported(xmlaField));
		
		_labelTextBox.setRestOpacity(opacity);
		_labelTextBox.markViewAsNeedSizeChanged();
		
		// A modified field gets the active-pencil icon in the edited colour; otherwise the plain
		// edit icon in the foreground colour.
		_editButton.setIcon(isFieldModified ? EMIcons.icons().getPencilActiveIcon() : EMIcons.icons().getEditIcon());
		_editButton.setIconColor((isFieldModified ? ThemeManager.theme().getEditedColor() : ThemeManager.theme().getForegroundColor())
				.getNative());
		_editButton.getIconView().render(false);

		String fieldName = xmlaField.getCaption();

		_originalNameLabel.setText(fieldName);
				
		boolean fieldIsHidden = _originalNameLabel.getIsHidden();
		// The caption subtitle appears only when a custom label is set. Showing or hiding it
		// changes the row height, so the delegate is asked to refresh that row. The data-change
		// flag is false for measures and measure groups.
		boolean shouldBeHidden = !RVCatalogMetadataHelper.isXmlaFieldLabelSet(xmlaField);
		if (fieldIsHidden != shouldBeHidden)
		{
			_originalNameLabel.setIsHidden(shouldBeHidden);
			
			if (this.gridView != null)
			{
				boolean skipFieldUpdate = xmlaField instanceof RPEditorXMLAMeasureFieldWrapper || xmlaField instanceof RPEditorXMLAMeasureGroupWrapper;
				_editorDelegate.updateFieldAtRow(!skipFieldUpdate, this.path.sectionIndex, this.path.rowIndex);
			}
		}
	}

	/**
	 * Returns false only for a dimension wrapper whose element is an XmlaHierarchyLevel; every
	 * other field supports show/hide.
	 */
	private static boolean isShowHideSupported(IRPEditorXMLAFieldWrapper xmlaField)
	{
		boolean isShowHideSupported = !(xmlaField instanceof RPEditorXMLADimensionFieldWrapper) || !(((RPEditorXMLADimensionFieldWrapper)xmlaField).getXmlaElement() instanceof XmlaHierarchyLevel);
		
		return isShowHideSupported;
	}

	@Override
	public boolean getHasRightContent()
	{
		return false;
	}
	
	private CPIconButton _editButton;
	
	private CPOverflowLabel _originalNameLabel;
		
	private RVMetadataEditorXmlaDelegate _editorDelegate;
	
	private RVShowHideButton _showHideButton;
	private void toggleFieldVisibility()
	{
		_editorDelegate.toggleVisibility(this, this.getCurrentXmlaField());
	}
	private void openEditor()
	{
		_editorDelegate.openEditor(this.getCurrentXmlaField());
	}
	private void labelUpdated()
	{
		IRPEditorXMLAFieldWrapper xmlaField = this.getCurrentXmlaField();
		String labelStr = _labelTextBox.getText();
		
		// The delegate is notified only when the text differs from the current display name;
		// dataSet then reapplies the field. Styling is refreshed in either case.
		if (!CPStringUtility.areStringsEqual(labelStr, RVCatalogMetadataHelper.getXmlaFieldDisplayName(xmlaField)))
		{
			_editorDelegate.labelUpdated(xmlaField, labelStr);
			this.dataSet();
		}
		
		RVCatalogMetadataHelper.updateXmlaFieldLabelStyling(_labelTextBox, xmlaField);
	}
	@Override
	public boolean getHasCenterContentArea()
	{
		return true;
	}
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide itemLayoutGuide)
	{
		super.layoutCenterContentArea(x, width, height, itemLayoutGuide);
		
		// Example: with padding10 = 10, padding5 = 5, subtitle 16 shown and height 60,
		// contentHeight = 60 - 16 - 10 - 10 = 24. The top row spans y 10 to 34, and the subtitle
		// sits at y 39 with height 11.
		int topHeight = ThemeManager.theme().getPadding10();
		int topPadding = ThemeManager.theme().getPadding10();
		int bottomPadding = ThemeManager.theme().getPadding5();
		int bottomHeight = _originalNameLabel.getIsHidden() ? 0 : this.getSubtitleHeight();
		int leftPadding = _labelTextBox.getCustomLeftEdgePadding();
		
		int contentHeight = height - bottomHeight - topHeight - topPadding;

		int containerLeftOffset = this.layoutTopContainer(x, topHeight, width, contentHeight, itemLayoutGuide);
						
		if (!_originalNameLabel.getIsHidden())
		{
			// Starts at the label's left offset plus the text box's own padding, so the subtitle
			// text lines up with the label text.
			measureView(_originalNameLabel, containerLeftOffset + leftPadding, topHeight + contentHeight + bottomPadding, width - containerLeftOffset - leftPadding, bottomHeight - bottomPadding);
		}
	}
	/**
	 * The label takes the width left after two icon-plus-gap slots and the side paddings; the edit
	 * button and then the show/hide button follow it on the right, both vertically centred.
	 * Example: width 300, icon 24, paddings 5/10/5 give 300 - 68 - 10 = 222 for the label. The
	 * edit button is then at x + 237 and show/hide at x + 271. Returns the label's left edge.
	 */
	private int layoutTopContainer(int x, int y, int width, int height, CPItemLayoutGuide itemLayoutGuide)
	{
		int leftPadding = ThemeManager.theme().getPadding5();
		int ctrlPadding = ThemeManager.theme().getPadding10();
		int rightPadding = ThemeManager.theme().getPadding5();
		int iconSize = itemLayoutGuide.getButtonGuide().getIconSize();
		int offsetLeft = leftPadding + x;
		int iconTop = (height / 2 + y) - iconSize / 2;
		int contentAvailableWidth = width - (iconSize + ctrlPadding) * 2 - leftPadding - rightPadding;
		
		measureView(_labelTextBox, offsetLeft, y, contentAvailableWidth, height);
		
		int rightAlignStartLeft = offsetLeft + contentAvailableWidth + ctrlPadding;
						
		measureView(_editButton, rightAlignStartLeft, iconTop, iconSize, iconSize);
		measureView(_showHideButton, rightAlignStartLeft + iconSize + ctrlPadding, iconTop, iconSize, iconSize);
		
		return offsetLeft;
	}
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// One device-independent pixel, converted to device pixels.
		int borderHeight = NativeUIUtility.utility().densify(1);
		
		measureView(_topBorder, 0, 0, width, borderHeight);
		measureView(_bottomBorder, 0, height - borderHeight, width, borderHeight);
	}
	@Override
	public void onAttached()
	{
		super.onAttached();
		
		CPCellPath cellPath = this.path;
		
		if (this.gridView != null && cellPath != null)
		{
		    // Only the last row of a section draws a bottom border, and every row except the first
		    // draws a top border.
		    setBottomBorderVisible(this.gridView.getDataSource().getNumberOfRowsInSection(cellPath.sectionIndex) == cellPath.rowIndex + 1);
			setTopBorderVisible(cellPath.rowIndex > 0);
		}
	}
	/**
	 * Sends keyboard focus straight to the label's text view, so tabbing into the cell lands in
	 * the editable label.
	 */
	@Override
	public void elementGotFocus()
	{
		_labelTextBox.getTextView().setFocus();
	}
	/**
	 * Constant true, so every setField builds the label box with an info button.
	 */
	private boolean isInfoButtonSupported()
	{
		return true;
	}


}
