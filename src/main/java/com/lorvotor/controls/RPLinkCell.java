/*
 * A text cell for link expressions that offers field completion. Typing "[" opens a popup of
 * schema columns whose labels start with the text after the last unclosed "[", and picking one
 * replaces that text with "[identifier]". Focus, text-change and tooltip wiring are set up only
 * for the SELECT_ROW trigger, and subclasses supply the label, hint and tooltip strings. Every
 * text change, even one suppressed by _isSettingText, is passed on to the cell data's cellAction.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public abstract class RPLinkCell extends RPDashboardLinkTextCell
{
	ArrayList _schema;
	protected DashboardActionTriggerType _trigger;
    
    /**
     * Id of the open field popup, or null when this cell has none.
     */
    String _currentPopup;
	
	public RPLinkCell(String labelText, String initialValue, ArrayList schema, DashboardActionTriggerType trigger)
	{
        super(labelText, initialValue);
		
		_schema = schema;
		_trigger = trigger;
		
		getTextLabel().setText(getLabelText());
		getTextView().setHintText(getHintText());
		
		if (_trigger == DashboardActionTriggerType.SELECT_ROW)
		{
			this.getTextView().registerGotFocus(new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					textBoxGotFocus();
				}
			});
			this.getTextView().registerLostFocus(new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					textBoxLostFocus();
				}
			});
			this.getTextView().registerTextChanged(new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					textChanged();
				}
			});
	
			this.setTooltip(getTextTooltipText(), null);
		}
	}
	
	/**
	 * While true, textChanged skips popup and tooltip handling but still passes the text on.
	 */
	protected boolean _isSettingText;
	
	protected abstract String getTextTooltipText();

	protected abstract String getHintText();

	protected abstract String getLabelText();

	private void textChanged()
	{
        String text = getTextView().getText();
		
		if (!_isSettingText)
		{
			// Example: in "Sales [Reg" the "[" is at 6 and no "]" follows it, so partialField is
			// read from index 7 over 3 characters and matches labels starting with "reg" in any
			// case.
			int lastBracketIndex = NativeStringUtility.lastIndexOf(text, "[");
			if (lastBracketIndex >= 0)
			{
				int lastCloseBracketIndex = NativeStringUtility.lastIndexOf(text, "]");
				if (lastCloseBracketIndex < lastBracketIndex)
				{
                    int trimIndex = lastBracketIndex + 1;
                    String partialField = NativeStringUtility.substring(text,  trimIndex, text.length() - trimIndex);
					
					// An empty partial name, as right after typing "[", lists every column.
					boolean showAllFields = partialField == null || partialField.equals("");
					
					ArrayList items = new ArrayList();
					for (int i = 0; i < _schema.size(); i++)
					{
						BaseColumnSpec colSpec = (BaseColumnSpec) _schema.get(i);
						if (showAllFields || NativeStringUtility.startsWith(colSpec.getLabel().toLowerCase(), partialField.toLowerCase()))
						{
							RPLinkFieldPopupItem item = new RPLinkFieldPopupItem(colSpec, colSpec, new CancellableObjectBlock()
							{
								@Override
								public boolean invoke(final Object arg)
								{
									return fieldPopupItemClicked(((BaseColumnSpec)arg).getIdentifier());
								}
							});
							items.add(item);
						}
					}
					
					// Typing more while the popup is open refreshes its items instead of opening a
					// second popup.
					if (_currentPopup == null)
					{
						_currentPopup = showPopup(this, items);
					}
					else
					{
                        CPPopupListManager manager = (CPPopupListManager)CPPopupManager.getPopupManagerById(_currentPopup);
                        manager.updateItems(items);
					}

					hideTooltip();
				}
				else
				{
					// The last bracket is closed, so there is no field name in progress.
					closePopup();
				}
			}
			else
			{
				closePopup();
				showTooltip();
			}
		}
		
		// getData must hold an RPLinkingCellInfo; the raw text is passed on whatever the popup
		// state.
		RPLinkingCellInfo cellInfo = (RPLinkingCellInfo)getData();
		cellInfo.cellAction.invoke(text, null);
	}

    /**
     * Replaces everything from the last "[" with the chosen identifier: "Total [Re" with "Revenue"
     * becomes "Total [Revenue]", and the caret moves to the end.
     */
    private boolean fieldPopupItemClicked(String id)
	{
		String text = getTextView().getText();
		String newText = NativeStringUtility.substring(text, 0, NativeStringUtility.lastIndexOf(text, "["));
		newText += "[" + id + "]";
		

		getTextView().setText(newText);
		getTextView().setFocus();
        getTextView().moveCaretToTheEnd();

		return true;
	}

	private void closePopup()
	{
		if (_currentPopup != null)
		{
			CPPopupManager.closePopup(_currentPopup, false);
			_currentPopup = null;
		}
	}

	private void textBoxGotFocus()
	{
		showTooltip();
	}
	
	/**
	 * Drops the popup id without closing the popup, so the next "[" opens a new one.
	 */
	private void textBoxLostFocus()
	{
		hideTooltip();
        _currentPopup = null;
	}
}
