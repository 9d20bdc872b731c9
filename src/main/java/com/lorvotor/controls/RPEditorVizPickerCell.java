/*
 * Grid tile for the visualization picker: a rounded, clipped cell with a themed selection
 * background behind an icon and a title. Binding expects an RPVisualizationPickerItem and resolves
 * the icon and title from its vizType. Sizing stacks the icon above the text and centers that
 * block vertically.
 */
package com.lorvotor.controls;

public class RPEditorVizPickerCell extends CPGridViewItemIconCell
{
    public CPView _selectionView;

    public RPEditorVizPickerCell(String guideStyle, String identifier)
    {
        super(guideStyle, identifier);

        setClipToBounds(true);
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());

        // Public so the picker view can restyle its border per selection. It starts with the
        // thicker border width.
        _selectionView = new CPView();
        _selectionView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _selectionView.setBorderWidth(ThemeManager.theme().getBorderWidth2());
        _selectionView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        addView(_selectionView);

        // centered text
        getTextLabel().setTextAlignment(17);
        getTextLabel().setFont(ThemeManager.theme().getFontSizeSubSecondary(), ThemeManager.theme().getRegularFont());
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        // The cast assumes the data source supplies RPVisualizationPickerItem; any other data type
        // throws ClassCastException.
        RPVisualizationPickerItem item = (RPVisualizationPickerItem)getData();

        String vizId = VisualizationHelper.uniqueIdentifier(item.vizType);
        setIcon(VisualizationHelper.resolveVisualizationIcon(item.vizType));
        getTextLabel().setText(VisualizationHelper.resolveTitle(vizId));
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        ThemeManager.theme().getPadding5();
        // The icon is square, at 65% of the cell width: a width of 100 gives 65.
        int iconSize = (int)(width * 0.65);

        // The selection background is fully opaque when the cell is selected, otherwise it uses
        // the rest opacity.
        measureView(_selectionView, 0, 0, width, height, getIsSelected() ? 1.0 : resolveOpacity(getRestOpacity(), true));

        int textHeight = getTextLabel().calculateSize(width);
        // Centers icon plus text within the current height. With height 120, icon 65 and text 20,
        // startY is (120-85)/2 = 17 and the text starts at 82.
        int startY = (getCurrentHeight() - (iconSize + textHeight)) / 2;

        if (getIconView() != null)
        {
            measureView(getIconView(), (width - iconSize) / 2, startY, iconSize, iconSize, resolveOpacity(getRestOpacity(), true));
        }

        measureView(getTextLabel(), 0, startY + iconSize, width, textHeight, resolveOpacity(getRestOpacity(), true));
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        return false;
    }
}
