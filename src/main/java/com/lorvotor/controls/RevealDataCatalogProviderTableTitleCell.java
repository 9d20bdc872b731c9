/*
 * Renders a catalog table cell with a bold title for the item name, an optional smaller subtitle
 * with a small provider icon, and a main icon of densified size 30 at the left. updateCatalogUI
 * fills the labels and icons from the catalog item and its data source data, and decides whether
 * the provider icon is hidden. calculateSizeToFit and layoutCenterContentArea both read that
 * hidden flag and the subtitle text, so their results depend on updateCatalogUI having run first.
 * calculateSizeToFit stores its result in _calcWidth and _calcHeight, which the getCalculatedWidth
 * and getCalculatedHeight overrides return.
 */
package com.lorvotor.controls;

public class RevealDataCatalogProviderTableTitleCell extends RevealDataCatalogProviderTableCellBase
{

    /**
     * Adds the title, subtitle, main icon and provider icon to the content container in that
     * order. The title label comes from its field initializer, which runs before this body, so
     * only its clipping and font are set here.
     */
    public RevealDataCatalogProviderTableTitleCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);

        //default font for title;
        this._titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        this.getContentContainer().addView(this._titleLabel);

        //default font for user info text;
        this._subtitleLabel = new CPOverflowLabel();
        this._subtitleLabel.setTextClipping(true);
        this._subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(this._subtitleLabel);

        this._iconView = new EMIconView();

        this.getContentContainer().addView(_iconView);

        this._providerIcon = new PathIconView();
        this._providerIcon.outlineOnly = false;
        this._providerIcon.setIntColor(ThemeManager.theme().getForegroundColor().getColor());
        this.getContentContainer().addView(this._providerIcon);
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    CPOverflowLabel _titleLabel = new CPOverflowLabel();
    CPOverflowLabel _subtitleLabel;
    EMIconView _iconView;
    PathIconView _providerIcon;



    /**
     * Gets the favorite star from the user state for getDocId(), then sets the title from the item
     * name. If the cell has data source data, the subtitle, themed icon and provider icon come
     * from it; otherwise only the item's own icon is shown. In the null case the subtitle text and
     * the provider icon's hidden flag keep whatever they held before.
     */
    @Override
    protected void updateCatalogUI(RevealDataCatalogItem catalogItem, boolean disableInteractions)
    {
        super.updateCatalogUI(catalogItem, disableInteractions);
        PathIcon userSateIcon = null;
        if(RPTeamUserState.resolveUserState().isFavoriteDataSource(getDocId())) {
            userSateIcon = EMIcons.icons().getStarredIcon();
        }

        {
            this._titleLabel.setText(catalogItem.getName());
        }

        if(this.getDataSourceData() != null) {
            {
                this._subtitleLabel.setText(this.getDataSourceData().getSubTitleText());
            }

            PathIcon icon = null;
            // Uses the dark variant only when the item background is dark and a dark icon exists;
            // a light background or a null dark icon falls back to the regular icon.
            if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor()) &&
                    this.getDataSourceData().getDarkIcon() != null){
                icon = this.getDataSourceData().getDarkIcon();
            } else{
            icon = this.getDataSourceData().getIcon();
            }

            this._iconView.setIcon(null, null, icon, userSateIcon, null);

            PathIcon subIcon = this.getDataSourceData().getSubTitleIcon();
            this._providerIcon.setIcon(subIcon);
            // The provider icon is shown only when there is both a subtitle icon and subtitle
            // text. The sizing and layout code reads this flag to choose its branch.
            if(subIcon == null || this.getDataSourceData().getSubTitleText() == null)
            {
                this._providerIcon.setIsHidden(true);
            }
            else
            {
                this._providerIcon.setIsHidden(false);
            }

            icon = this.getDataSourceData().getSubTitleDarkIcon();
            DatasourceUIMetadata.adjustIconView(this._providerIcon, icon);

            this._providerIcon.render(false);


            this._iconView.markViewAsNeedSizeChanged();
        }
        else {
            this._iconView.setIcon(null, null, catalogItem.getIcon(), userSateIcon, null);
        }



    }

    int _calcWidth;
    int _calcHeight;

    @Override
    public void calculateSizeToFit() {
        int pad = ThemeManager.theme().getPadding15();
        int size = NativeUIUtility.utility().densify(30);
        this._titleLabel.calculateSizeToFit();
        int titleHeight = this._titleLabel.getCalculatedHeight();
        // Width is the leading padding, the icon and the gap after it, plus the wider of the title
        // row and the subtitle row. For example, if padding15 is 15, the icon is 30, padding10 is
        // 10, the title is 120 wide and the subtitle row is 15 + 5 + 100 = 120, the result is 15 +
        // 30 + 10 + 120 = 175.
        int calcWidth = pad + size + ThemeManager.theme().getPadding10();

        int titleWidth = this._titleLabel.getCalculatedWidth();

        int userInfoWidth = 0;
        int userInfoHeight = 0;
        if (!this._providerIcon.getIsHidden() && !CPStringUtility.isNullOrEmpty(this._subtitleLabel.getText())) {
            this._subtitleLabel.calculateSizeToFit();
            int miniSize = NativeUIUtility.utility().densify(15);
            userInfoWidth = miniSize + ThemeManager.theme().getPadding5() + this._subtitleLabel.getCalculatedWidth();
            // The small provider icon sets a minimum height for the subtitle row, so a subtitle
            // label shorter than densify(15) still gives a row of that height.
            userInfoHeight = Math.max(miniSize, this._subtitleLabel.getCalculatedHeight());
        } else if (!CPStringUtility.isNullOrEmpty(this._subtitleLabel.getText())) {
            this._subtitleLabel.calculateSizeToFit();
            userInfoWidth = this._subtitleLabel.getCalculatedWidth();
            userInfoHeight = this._subtitleLabel.getCalculatedHeight();
        }

        calcWidth += Math.max(titleWidth, userInfoWidth);

        this._calcWidth = calcWidth;
        this._calcHeight = titleHeight + userInfoHeight;

    }

    @Override
    public int getCalculatedWidth() {
        return this._calcWidth;
    }

    @Override
    public int getCalculatedHeight() {
        return this._calcHeight;
    }

    /**
     * Centers the title and subtitle block vertically. With height 60, a title of 20 and a
     * subtitle of 16, the block is 36, so the title top is 30 - 18 = 12 and the subtitle top is 12
     * + 20 = 32. The subtitle height is capped at height minus title height. Without subtitle
     * text, val stays at the title height and the title is centered alone.
     */
    @Override
    protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide layoutGuide)
    {
        //when calculating size to fict we want to leave space for accessories
        //when laying out we want to maximize the available space
        //don't forget to add back the leading padding
        super.layoutCenterContentArea(left, width, height, layoutGuide);
        int startLeft = left;
        left += ThemeManager.theme().getPadding15();

        int size = NativeUIUtility.utility().densify(30);
        this.getContentContainer().measureView(this._iconView, left, (int) ((double)height / 2) - size / 2, size, size, this.resolveOpacity(ThemeManager.theme().getRestOpacity(), true));

        this._titleLabel.calculateSizeToFit();

        int titleHeight = this._titleLabel.getCalculatedHeight();

        left += size + ThemeManager.theme().getPadding10();
        // width left for the labels after the icon and paddings
        int availableWidth = width - (left - startLeft);

        int height1 = titleHeight;
        double val = height1;
        int subTitleHeight = 0;
        if (!this._providerIcon.getIsHidden() && !CPStringUtility.isNullOrEmpty(this._subtitleLabel.getText())) {
            this._subtitleLabel.calculateSizeToFit();
            int miniSize = NativeUIUtility.utility().densify(15);
            subTitleHeight = Math.min(this._subtitleLabel.getCalculatedHeight(), height - titleHeight);

            height1 +=subTitleHeight;
            val = height1;
            int subTitleTop = (int) ((double) height / 2)
                    - (int) (val / 2)  //we have a total of titleHeight + subtitleHeight, divide by 2 so that we find the point when we have half titelHeight + half subtitleHeight then we go up by tiele height
                    + titleHeight;  //now we need to our half add dthe top half of of the two components
            this.measureView(this._providerIcon, left, subTitleTop, miniSize, miniSize, 1.0);
            // Offsets the label by half the height difference between icon and label so their
            // centers line up; for example, (15 - 11) / 2 = 2.
            this.measureView(this._subtitleLabel, left + miniSize + ThemeManager.theme().getPadding5(), subTitleTop + (miniSize - subTitleHeight)/2, availableWidth - (miniSize + ThemeManager.theme().getPadding5()), subTitleHeight, this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        } else if (!CPStringUtility.isNullOrEmpty(this._subtitleLabel.getText())) {
            this._subtitleLabel.calculateSizeToFit();
            subTitleHeight = Math.min(this._subtitleLabel.getCalculatedHeight(), height - titleHeight);

            height1 += subTitleHeight;
            val = height1;
            int subTitleTop = (int) ((double) height / 2) - (int) (val / 2) + titleHeight;
            this.measureView(this._subtitleLabel, left, subTitleTop, availableWidth, subTitleHeight, this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false));
        }


        int titleTop = (int) ((double) height / 2) - (int) (val / 2);

        this.measureView(this._titleLabel, left, titleTop, availableWidth, titleHeight, this.resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        this._iconView.cleanup();
    }

    @Override
    public void unload() {
        super.unload();
        this._iconView.unload();
    }
}
