/*
 * A property row showing the key and String value of a CPKeyedObject. The name column takes a
 * third of the width minus padding, and the value column takes what remains minus padding. For
 * example, width 300 and padding 10 give a name width of 90 and a value width of 200.
 */
package com.lorvotor.controls;

public class EMFeedbackSystemInfoCell extends EMPropertyCell
{
    public EMFeedbackSystemInfoCell(String reuseIdentifier)
    {
        super(CPTheme.itemGuideStyleMedium, reuseIdentifier);
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // The data must be a CPKeyedObject whose value is a String; otherwise the casts throw.
        CPKeyedObject data = (CPKeyedObject)getData();
        setPropertyNameText(data.getKey());
        setPropertyValueText((String)data.getValue());
    }

    @Override
    public int calculatePropertyNameLabelWidth(int width)
    {
        return (width / 3) - ThemeManager.theme().getPadding10();
    }

    @Override
    public int calculatePropertyValueLabelWidth(int width, int propertyNameLabelWidth)
    {
        return width - propertyNameLabelWidth - ThemeManager.theme().getPadding10();
    }

    @Override
    public int layoutPropertyValueLabelArea(int width, int height)
    {
        int leftPadding = ThemeManager.theme().getPadding10();
        return leftPadding;
    }
}
