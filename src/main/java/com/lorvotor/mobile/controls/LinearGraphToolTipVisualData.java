/*
 * Carries the tooltip content for a linear graph: the item being described, an outline colour, an
 * item brush colour and a stroke thickness, and renders them as object-literal text.
 */
package com.lorvotor.mobile.controls;

class LinearGraphToolTipVisualData
{
    private ToolTipItemVisualData _item;

    public ToolTipItemVisualData setItem(ToolTipItemVisualData value)
    {
        this._item = value;
        return value;
    }

    public ToolTipItemVisualData getItem()
    {
        return this._item;
    }

    private ColorData _outline;

    public ColorData setOutline(ColorData value)
    {
        this._outline = value;
        return value;
    }

    public ColorData getOutline()
    {
        return this._outline;
    }

    private ColorData _itemBrush;

    public ColorData setItemBrush(ColorData value)
    {
        this._itemBrush = value;
        return value;
    }

    public ColorData getItemBrush()
    {
        return this._itemBrush;
    }

    private double _thickness;

    public double setThickness(double value)
    {
        this._thickness = value;
        return value;
    }

    public double getThickness()
    {
        return this._thickness;
    }

    /**
     * Writes item, outline, itemBrush and thickness in that order, separated by commas. The item
     * is optional, and when it is null nothing is written after its key. Outline and item brush
     * must be non-null or serialize throws.
     */
    public String serialize()
    {
        IGStringBuilder sb = new IGStringBuilder();
        sb.append("{ item: ");
        if (this.getItem() != null)
        {
            sb.append(this.getItem().serialize());
        }
        sb.append(", ");
        sb.append("outline: ");
        sb.append(this.getOutline().serialize());
        sb.append(", ");
        sb.append("itemBrush: ");
        sb.append(this.getItemBrush().serialize());
        sb.append(", ");
        sb.append("thickness: ");
        sb.append(NumberUtil.doubleToString(this.getThickness()));
        sb.append("}");
        return sb.toString();
    }
}
