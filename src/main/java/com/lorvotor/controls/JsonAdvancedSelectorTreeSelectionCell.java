/*
 * Backs one toggle cell in the JSON selector tree, used either as a row-filter toggle or as a
 * column checkbox depending on the isFilter flag given at construction. Each time the grid assigns
 * a JSONTreeNode, dataSet asks the shared JSONEditorModel, reached through the model delegate,
 * whether the cell should show and whether it is selected. A click on the overflow button runs
 * notifyClicked, which may first ask the user whether to format the value as a number or a date.
 * It then flips the local selection and reports the new state, the node and the format choice to
 * the selector delegate.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONDataType;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONEditorModel;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONPathExpression;
import com.lorvotor.reportplus.datalayer.providers.json.cfgeditor.JSONTreeNode;

import java.util.ArrayList;

public class JsonAdvancedSelectorTreeSelectionCell extends CPGridViewItemOverflowCell
{
	boolean _isSelected;
	JSONEditorModel _jsonModel;
	boolean _isFilter;
	JsonSelectionCellDelegate _selectorDelegate;
	JsonModelListenerDelegate _modelDelegate;
	/**
	 * Holder for the clicked node, so the anonymous completion blocks created in notifyClicked can
	 * read it after the popup closes.
	 */
	class NotifyClickedState
	{
		public JSONTreeNode node;
	}

	public JsonAdvancedSelectorTreeSelectionCell(String reuseIdentifier, boolean isFilter, JsonSelectionCellDelegate selectorDelegate, JsonModelListenerDelegate modelDelegate)
	{
		super(CPTheme.itemGuideStyleMedium, reuseIdentifier);
		
		_isFilter = isFilter;
		_selectorDelegate = selectorDelegate;
		_modelDelegate = modelDelegate;
		
		// The cell stays disabled but is drawn without the disabled opacity, so the
		// overflow-button action is what handles clicks.
		this.setCornerRadius(0);
		this.disable();
		this.setIgnoreDisabledOpacity(true);
		
		this.overflowClickedAction = new ObjectBlock()
		{
			@Override
			public void invoke(Object arg1)
			{
				JsonAdvancedSelectorTreeSelectionCell.this.notifyClicked();
			}
		};
	}
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		JSONTreeNode node = (JSONTreeNode)this.getData();
		
		// The model is fetched again on every data assignment rather than kept from construction,
		// so each rebind sees whatever model the delegate holds now.
		_jsonModel = _modelDelegate.getJsonModel();
		
		if (_isFilter)
		{
			// Filter toggles appear only on container nodes whose path the model reports as
			// holding rows; every other node gets a hidden cell.
			if (node.getIsContainer() && _jsonModel.rowsFoundInPath(node.getPath()))
			{
				setIsCellSelected(_jsonModel.isLastSegmentIncludeRowFilter(node.getPath()));
				isCellHidden(false);
			}
			else
			{
				isCellHidden(true);
			}
		}
		else
		{
			boolean isSelected = false;
			boolean isAvailable = false;
			boolean showColumnElement = false;
			// A container node maps to its path with a prop segment added, and a leaf maps to its
			// own path; selectorCellClicked uses the same derivation, so the two must stay in
			// step.
			JSONPathExpression jpath = node.getIsContainer() ? node.getPath().pathByAddingSegmentWithProp() : node.getPath();

			isSelected = _jsonModel.isColumn(jpath);
			isAvailable = _jsonModel.canAddColumn(jpath);

			// The checkbox stays visible when the path is already a column, so it can be
			// unchecked, or when the model would accept it as a new column.
			showColumnElement = isSelected || isAvailable;

			setIsCellSelected(isSelected);
			isCellHidden(!showColumnElement);
		}
	}
	void isCellHidden(boolean isHidden)
	{
		this.setIsHidden(isHidden);
		if (isHidden)
		{
			// Hidden cells drop the theme item background for a color built from four zero
			// components.
			this.setBackgroundColor(ColorUtility.createNativeColor((byte)0, (byte)0, (byte)0, (byte)0));
		}
		else
		{
			this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		}
	}
	/**
	 * Only updates the overflow button and the stored flag, without touching the model, and
	 * returns the value it was given.
	 */
	public boolean setIsCellSelected(boolean value)
	{
		_isSelected = value;

		if (_isFilter)
		{
			getOverFlowButton().setColor((_isSelected ? ThemeManager.theme().getForegroundColor() : ThemeManager.theme().getUncheckedColor()).getNative());

			if (_isSelected)
			{
				getOverFlowButton().setIcon(EMIcons.icons().getFilterIcon());
			}
			else
			{
				getOverFlowButton().setIcon(EMIcons.icons().getFilterOutlineIcon());
			}
		}
		else
		{
			getOverFlowButton().setColor((_isSelected ? ThemeManager.theme().getCheckedColor() : ThemeManager.theme().getUncheckedColor()).getNative());

			if (_isSelected)
			{
				getOverFlowButton().setIcon(UIPathIcons.icons().getSelectedIcon());
			}
			else
			{
				getOverFlowButton().setIcon(UIPathIcons.icons().getUnselectedIcon());
			}
		}

		// update runs after both the color and the icon are set, so the button redraws once with
		// both changes.
		getOverFlowButton().update();

		return value;
	}
	public boolean getIsCellSelected()
	{
		return _isSelected;
	}
	void notifyClicked()
	{
		final NotifyClickedState state = new NotifyClickedState();

		if (_selectorDelegate != null)
		{
			state.node = (JSONTreeNode)this.getData();

			// If we have a string column and the data is invariant numbers show formatting option
			final JsonAdvancedSelectorTreeSelectionCell self = this;
			// This check runs before the date check, so a string value that is both a
			// culture-invariant number and date-like only gets the number question. Deselecting an
			// already selected cell never prompts and falls through to the last branch.
			if (!(this.getIsCellSelected()) && (state.node.getDataType() == JSONDataType.STRING1) && state.node.getValue() != null && NativeStringUtility.isCultureInvariantNumber(state.node.getStringValue()))
			{
				showFormatToNumberOption(new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object sender)
					{
						boolean formatToNumber = ((Boolean)sender).booleanValue();
						// The flip happens only inside the completion, after the user picks Yes or
						// No, so the cell keeps its old state while the popup is open.
						self.setIsCellSelected(!self.getIsCellSelected()); // Will flip the value
						self._selectorDelegate.selectorCellClicked(self._isFilter, state.node, self.getIsCellSelected(), false, formatToNumber);
						return true;
					}
				});
			}
			// No need to ask if it should be formated to number. Ask if it should be formated to date
			else if (!(this.getIsCellSelected()) && (state.node.getGuessedDateTimeFormatForValue() != null || state.node.getGuessedDateTimeFormatForKey() != null))
			{
				final ArrayList items = new ArrayList();

				CancellableObjectBlock completion = new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object sender)
					{
						boolean formatToDate = ((Boolean)sender).booleanValue();

						self.setIsCellSelected(!self.getIsCellSelected()); // Will flip the value
						self._selectorDelegate.selectorCellClicked(self._isFilter, state.node, self.getIsCellSelected(), formatToDate, false);
						return true;
					}

				};

				// Both items share one completion, and their Boolean payload (true for Yes, false
				// for No) is what the completion unpacks as formatToDate.
				items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), Boolean.valueOf(true), completion));
				items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), Boolean.valueOf(false), completion));

				CPPopupManager.showList(this, null, items, CPPopupPosition.BELOW, NativeEMLocalizeUtil.localize(EMLocalizationKeys.formatToDate), null);

				return;
			}
			else
			{
				this.setIsCellSelected(!this.getIsCellSelected()); // Will flip the value
				_selectorDelegate.selectorCellClicked(_isFilter, state.node, this.getIsCellSelected(), false, false);
			}
		}
	}
	private void showFormatToNumberOption(CancellableObjectBlock completion)
	{
		ArrayList items = new ArrayList();
		items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), Boolean.valueOf(true), completion));
		items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), Boolean.valueOf(false), completion));

		// Same Yes/No pattern as the date popup: the chosen item's Boolean arrives as the
		// completion's sender and becomes formatToNumber.
		CPPopupManager.showList(this, null, items, CPPopupPosition.BELOW, NativeEMLocalizeUtil.localize(EMLocalizationKeys.formatToNumber), null);
	}
	@Override
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide guide)
	{
		super.layoutLeftContentArea(contentIndex, offset, guide);
		// The overflow button is laid out in the left content area after the base layout has run.
		layoutButton(this.getOverFlowButton(), true, true, offset, guide);
	}
	@Override
	public boolean getHasLeftContent()
	{
		return true;
	}
}
