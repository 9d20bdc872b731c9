/*
 * Grid cell for the name column. It shows a data source icon, a bold title and an optional
 * subtitle, and the subtitle can have a small provider icon before it. dataSet copies texts and
 * icons from the row data, adjusts them for dark variants and renders both icons.
 * layoutCenterContentArea then places everything. The icon sits at a fixed left inset. The title
 * and subtitle are stacked into one block that is centred vertically, and the layout takes one of
 * three branches depending on whether the provider icon and the subtitle are present.
 */
package com.lorvotor.controls;

public class RVDataSourceListTitleCellView extends RVDataSourceListCellViewBase {

    public RVDataSourceListTitleCellView(ObjectBlock selectBlock, String sizingGuide, String identifier) {
        super(selectBlock, sizingGuide, identifier);

        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        getContentContainer().addView(_titleLabel);


        _subtitleLabel = new CPOverflowLabel();
        _subtitleLabel.setTextClipping(true);
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        getContentContainer().addView(_subtitleLabel);

        _iconView = new PathIconView();
        _iconView.outlineOnly = false;
        _iconView.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        getContentContainer().addView(_iconView);

        _providerIcon = new PathIconView();
        _providerIcon.outlineOnly = false;
        _providerIcon.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        getContentContainer().addView(_providerIcon);
    }

    /**
     * Same cell, but it also records a context id.
     */
    public RVDataSourceListTitleCellView(String contextId, ObjectBlock selectBlock, String sizingGuide, String identifier) {
        this(selectBlock, sizingGuide, identifier);
        _contextId = contextId;
    }

    @Override
    protected void dataSet(){
        super.dataSet();

        _titleLabel.setText(getDataSourceData().getTitleText());

        _subtitleLabel.setText(getDataSourceData().getSubTitleText());

        _iconView.setIcon(getDataSourceData().getIcon());
        _providerIcon.setIcon(getDataSourceData().getSubTitleIcon());
        // The provider icon is shown only when both the subtitle icon and the subtitle text exist.
        // Layout reads this hidden flag to choose its branch.
        _providerIcon.setIsHidden(getDataSourceData().getSubTitleIcon() == null || getDataSourceData().getSubTitleText() == null);

        DatasourceUIMetadata.adjustIconView(_iconView, getDataSourceData().getDarkIcon());
        DatasourceUIMetadata.adjustIconView(_providerIcon, getDataSourceData().getSubTitleDarkIcon());



        // Rendering comes after adjustIconView, so the dark-variant adjustments are drawn.
        this._providerIcon.render(false);
        this._iconView.render(false);
    }

    @Override
    protected void layoutCenterContentArea(int x, int w, int h, CPItemLayoutGuide guide){
        super.layoutCenterContentArea(x, w, h, guide);

        int padding15 = ThemeManager.theme().getPadding15();

        // A 30-unit icon, scaled by screen density.
        int iconSize = NativeUIUtility.utility().densify(30);

        getContentContainer().measureView(_iconView, padding15, h / 2 - iconSize / 2,iconSize, iconSize, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));

        _titleLabel.calculateSizeToFit();
        _titleLabel.calculateSizeToFit();
        int titleHeight = _titleLabel.getCalculatedHeight();

        int padding10 = ThemeManager.theme().getPadding10();
        // Text starts after the left padding, the icon and a gap. For example, with paddings of 15
        // and 10 and an icon of 30, it starts at x = 55, and textWidth is w - 55.
        int textStartX = padding15 + iconSize + padding10;
        int textWidth = w - textStartX;
        int textHeight;

        // First branch: provider icon plus subtitle. Second branch: subtitle alone. Otherwise the
        // title is centred on its own.
        if (!_providerIcon.getIsHidden() && !CPStringUtility.isBlank(_subtitleLabel.getText())) {
            _subtitleLabel.calculateSizeToFit();

            int appIconsize = NativeUIUtility.utility().densify(15);
            int subHeight = _subtitleLabel.getCalculatedHeight();

            int padding5 = ThemeManager.theme().getPadding5();
            textHeight = titleHeight + subHeight;

            // The title and subtitle are centred as one block, with the subtitle directly under
            // the title. For example, with h = 48, title 20 and subtitle 14, textHeight is 34, the
            // block starts at 24 - 17 = 7, and subTop is 27.
            int subTop = (h / 2 - textHeight / 2) + titleHeight;

            measureView(this._providerIcon, textStartX, subTop, appIconsize, appIconsize, 1);
            // The subtitle is moved right past the 15-unit provider icon plus padding, and centred
            // vertically against that icon.
            measureView(_subtitleLabel, textStartX + padding5 + appIconsize, subTop + (appIconsize - subHeight) / 2, textWidth - (padding5 + appIconsize), subHeight, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        }
        else if (!CPStringUtility.isBlank(_subtitleLabel.getText()) )
        {
            _subtitleLabel.calculateSizeToFit();

            int subHeight = _subtitleLabel.getCalculatedHeight();
            textHeight = titleHeight + subHeight;

            int subTop = (h / 2 - textHeight / 2) + titleHeight;

            measureView(_subtitleLabel, textStartX, subTop, textWidth, subHeight, resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        }
        else
        {
            textHeight = titleHeight;
        }

        // Uses the textHeight from whichever branch ran, so a title with no subtitle is centred on
        // its own.
        int titleTop = h / 2 - textHeight / 2;

        measureView(_titleLabel, textStartX, titleTop, textWidth, titleHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
    }


    public boolean getHasCenterContentArea(){
        return true;
    }

    CPOverflowLabel _titleLabel = new CPOverflowLabel();
    CPOverflowLabel _subtitleLabel;
    PathIconView _iconView;
    PathIconView _providerIcon;
}
