/*
 * Data preview screen that adds a title, a "just preview" note and a select-data button to the
 * base preview controller. When the base creates the preview widget, any catalog metadata is
 * merged into it first. A non-blank widget title then replaces the screen and label titles.
 * layoutTop and layoutBottom place the bands above and below the preview content and return their
 * heights.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RVPreviewDataViewController extends RPPreviewDataViewController {

    CPLabel _titleLabel;
    CPLabel _justPreviewLabel;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _doneButton;
    ExecutionBlock _onSelectData;

    RevealDataCatalogItemMetadata _dataCatalogItemMetadata;

    public RVPreviewDataViewController(MetadataItem metadataItem, BaseDataSource dataSource, RevealDataCatalogItemMetadata dataCatalogItemMetadata, String dataItemTitle, PathIcon titleIcon, boolean allowTransposingData, ObjectBlock closeBlock, ExecutionBlock editBlock, ExecutionBlock onDone) {

        super(metadataItem, dataSource, dataItemTitle, titleIcon, allowTransposingData, closeBlock, editBlock);

        _dataCatalogItemMetadata = dataCatalogItemMetadata;
        _onSelectData = onDone;


        _titleLabel = new CPLabel();
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());

        // Uses the wrapped widget's title when one already exists, and otherwise the metadata
        // item's display name. widgetCreated may replace it later.
        if (_widgetWrapper != null && _widgetWrapper.widget != null)
            _titleLabel.setText(_widgetWrapper.widget.getTitle());

        else
            _titleLabel.setText(metadataItem.getDisplayName());

        getView().addView(_titleLabel);


        _justPreviewLabel = new CPLabel();
        _justPreviewLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

        _justPreviewLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.justPreviewLegend));
        getView().addView(_justPreviewLabel);

        _buttonArea = new CPButtonAreaView();
        // Runs layout again whenever the button area changes size, because layoutBottom depends on
        // its height.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock() { public void invoke() { triggerLayout(); } };
        addSubview(_buttonArea);

        _doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectData), new PointExecutionBlock() { public void invoke(int x, int y) { _onSelectData.invoke(); } }, CPIconButtonStyle.ACCENT);

    }

    protected void widgetCreated(Widget widget, DashboardDocument dashboard) {
        // Without catalog metadata the widget passes through unchanged. Otherwise the catalog's
        // default widget takes the catalog name as its title and is merged into the created widget
        // under the catalog identifier, and the result is converted for preview.
        if (_dataCatalogItemMetadata != null) {
            Widget defaultWidget = _dataCatalogItemMetadata.getWidget();
            if (defaultWidget != null)
                defaultWidget.setTitle(_dataCatalogItemMetadata.getName());

            widget = RVCatalogMetadataHelper.applyMetadataWidget(widget, defaultWidget, _dataCatalogItemMetadata.getIdentifier(), true);
            widget = RVCatalogMetadataHelper.getWidgetForPreview(widget);
        }

        baseWidgetCreated(widget, dashboard);
    }

    private void baseWidgetCreated(Widget widget, DashboardDocument dashboard) {

        if (!CPStringUtility.isBlank(widget.getTitle())) {
            setTitle(widget.getTitle());
            // Covers calls that arrive before the constructor has created the label.
            if (_titleLabel != null)
                _titleLabel.setText(widget.getTitle());
        }

        super.widgetCreated(widget, dashboard);
    }

    protected int layoutTop(int width, int height) {

        int heightTop = ThemeManager.theme().getLargeHitSize();

        _titleLabel.calculateSizeToFit(width);
        // Centers the title vertically in the top band: a band of 56 and a label of 20 give y=18.
        getView().measureView(_titleLabel,
                this.getPadding(),
                ( heightTop - _titleLabel.getCalculatedHeight() ) / 2,
                _titleLabel.getCalculatedWidth(),
                _titleLabel.getCalculatedHeight(),
                ThemeManager.theme().getRestOpacity());

        layoutEditButton(width, height);
        return heightTop;
    }

    protected int layoutBottom(int width, int height) {

        int heightBottom = _buttonArea.getCalculatedHeight(width);
        measureView(_buttonArea, 0, height - heightBottom, width, heightBottom);

        _justPreviewLabel.calculateSizeToFit();
        int itemGuideHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        // Places the note in an item-guide band just above the button area. With height 800,
        // button area 60, guide 40 and label 16, y is 800-60-40+12=712, and 100 is returned as the
        // bottom reserve.
        measureView(_justPreviewLabel,
                this.getPadding(),
                height - heightBottom - itemGuideHeight + (itemGuideHeight - _justPreviewLabel.getCalculatedHeight())/2,
                _justPreviewLabel.getCalculatedWidth(),
                _justPreviewLabel.getCalculatedHeight(),
                ThemeManager.theme().getRestOpacity());

        return heightBottom + itemGuideHeight;
    }
}
