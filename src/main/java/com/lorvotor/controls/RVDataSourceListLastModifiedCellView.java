/*
 * Grid cell that shows the catalog data source's modified date as a single secondary-size label.
 * The label text is refreshed on each dataSet.
 */
package com.lorvotor.controls;

public class RVDataSourceListLastModifiedCellView extends RVDataSourceListCellViewBase {

    public RVDataSourceListLastModifiedCellView(ObjectBlock selectBlock, String sizingGuide, String identifier) {
        super(selectBlock, sizingGuide, identifier);

        _label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

        getContentContainer().addView(_label);
    }

    @Override
    protected void dataSet(){
        super.dataSet();

        _label.setText(DateUtility.getSimpleDateString(getDataSourceData().getCatalogDs().getModifiedDate(), false));
    }

    @Override
    protected void layoutCenterContentArea(int x, int w, int h, CPItemLayoutGuide guide){
        super.layoutCenterContentArea(x, w, h, guide);

        _label.calculateSizeToFit();
        int lblWidth = _label.getCalculatedWidth();
        int lblHeight = _label.getCalculatedHeight();

        // The label is inset by the small theme padding, centred vertically, and drawn at the
        // disabled opacity so the date reads as secondary text.
        getContentContainer().measureView(_label, x + ThemeManager.theme().getPadding5(), h / 2 - lblHeight / 2, lblWidth, lblHeight, ThemeManager.theme().getDisabledOpacity());
    }

    CPOverflowLabel _label = new CPOverflowLabel();
}
