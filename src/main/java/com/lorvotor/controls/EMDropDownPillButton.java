package com.lorvotor.controls;

/**
 * A simple sub class of CPIIconLabelPillButton that is set up specifically for use with EMDocumentDropDownFieldItems
 * The EMDropDownPillButton allows you to treat an empty item as a standard button instead of a pill to imitate a label if that value is empty.
 */
public class EMDropDownPillButton extends CPIIconLabelPillButton
{
	public EMDropDownPillButton(String contextId, String sizingGuide)
	{
		super(contextId, sizingGuide, false);
	}

	public EMDropDownPillButton(String contextId, String sizingGuide, boolean hasMenu)
	{
		super(contextId, sizingGuide, hasMenu);
	}

	@Override
	protected void setupPill()
	{
		super.setupPill();

		setFont(getCurrentTheme().getBoldFont());
	}

	/**
	 * Non-null fields are cast to EMDocumentDropDownField, so any other field type throws
	 * ClassCastException. A null field leaves the button unchanged.
	 */
	public void updateData(EMDocumentField field, EMLinkedDocument entity, String value)
	{
		if (field != null)
		{
			updateDataWithField((EMDocumentDropDownField)field, entity, value);
		}
	}

	private boolean _treatEmptyAsLabel;

	/**
	 * Sets whether to make the pill button a regular button when there is no value or a pill button when there is a value
	 */
	public boolean setTreatEmptyAsLabel(boolean value) { return _treatEmptyAsLabel = value; }

	/**
	 * Gets whether to make the pill button a standard button when there is no value or a pill button when there is a value
	 */
	public boolean getTreatEmptyAsLabel() { return _treatEmptyAsLabel; }

	public void setItem(EMDocumentDropDownFieldItem item)
	{
		setText(item.getName());

		// A negative color index means the item has no color.
		boolean hasColor = item.getColorIndex() >= 0;
		// Removed or hidden items are struck through and drawn without pill color, even when they
		// have a color index.
		if (item.getIsRemoved() || item.getIsHidden())
		{
			getLabel().setStrikethrough(true);
			hasColor = false;
		}
		else
		{
			getLabel().setStrikethrough(false);
		}

		if (!hasColor)
		{
			setPillColor(CPTheme.clearColor());
			setColor(getCurrentTheme().getForegroundColor().getNative());

			if (getTreatEmptyAsLabel())  // no pill color, so change to button style only
			{
				setTreatAsStandardButton(true);
			}
		}
		else
		{
			setTreatAsStandardButton(false);
			setPillColor(item.getColorSet());
			setColor(item.getColorForeground().getNative());
		}

		update();
	}

	public void updateDataWithField(EMDocumentDropDownField field, EMLinkedDocument entity, String value)
	{
		if (field != null)
		{
			// A null value falls back to the field's current value for the entity. If no item
			// resolves, the button keeps its previous state.
			EMDocumentDropDownFieldItem item = field.resolveItemById(value != null ? value : field.getCurrentValue(entity));
			if (item != null)
			{
				setItem(item);
			}
		}
	}
}
