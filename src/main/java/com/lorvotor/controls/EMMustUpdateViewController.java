/*
 * Builds a full-screen "update required" screen. It shows the product's logo, a bold title, a
 * wrapped subtitle with the product name filled in, and one accent button labelled with the
 * current version. The button block keeps versionInfo and reads the download URL only when tapped,
 * then opens it. layoutSubviews scales the logo and fonts to the view, centres the logo and labels
 * as one block, and pins the button area to the bottom. When the button area reports a size
 * change, the layout runs again.
 */
package com.lorvotor.controls;

public class EMMustUpdateViewController extends ViewControllerBase {
    public EMMustUpdateViewController(final ICurrentPlatformVersionInfo versionInfo) {
        super();

        getView().setBackgroundColor(ThemeManager.theme().getMainBackgroundColor()
                .getNative());

        this._appIcon = new PathIconView();
        this._appIcon.outlineOnly = false;
        // The logo depends on the product type; any type other than SLINGSHOT gets the Reveal
        // logo.
        if (EMUtility.getProductType() == EMProductType.SLINGSHOT) {
            this._appIcon.setIcon(EMIcons.icons().getSlingshotLogoColorIcon());
        } else {
            this._appIcon.setIcon(EMIcons.icons().getRevealLogoIcon());
        }
        this._appIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        getView().addView(this._appIcon);

        this._majorLabel = new CPLabel();
        this._majorLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateRequired));
        this._majorLabel.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
        this.getView().addView(this._majorLabel);

        this._minorLabel = new CPLabel();
        String minorText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateRequiredSubTitle);
        // The localized template carries a "%@" placeholder that is replaced with the product
        // name.
        minorText = NativeStringUtility.replace(minorText, "%@", EMUtility.getProductName());
        this._minorLabel.setGravity(17);
        this._minorLabel.setTextWrapping(true);
        this._minorLabel.setText(minorText);
        this._minorLabel.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
        this.getView().addView(this._minorLabel);

        this._buttonArea = new CPButtonAreaView();
        this._buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                // The button area's height feeds into the bottom-pinned layout, so a size change
                // there must run layoutSubviews again.
                EMMustUpdateViewController.this.triggerLayout();
            }
        };
        this.getView().addView(this._buttonArea);

        String versionText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateVersion);
        versionText = NativeStringUtility.replace(versionText, "%@", versionInfo.getCurrentVersion());
        this._buttonArea.addCenterButton(null, versionText, new PointExecutionBlock() {
            @Override
            public void invoke(int xInView, int yInView) {
                // The URL is read from versionInfo at tap time, not when the screen is built.
                NativeUIUtility.utility().openUrl(versionInfo.getDownloadUrl());
            }
        }, CPIconButtonStyle.ACCENT);
    }

    PathIconView _appIcon;
    CPLabel _majorLabel;
    CPLabel _minorLabel;
    CPButtonAreaView _buttonArea;

    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        int minDim = Math.min(width, height);
        // The logo is 20% of the smaller dimension; a 1000x600 view gives a 120-unit logo.
        int appIconSize = (int) (minDim * .20);
        int padding = ThemeManager.theme().getPadding5();

        // The title font is 20% of the dedensified logo size, clamped to 20–32: a dedensified 100
        // gives 20, and 200 gives 40, which is cut to 32.
        int fontSize = (int) (.2 * NativeUIUtility.utility().dedensify(appIconSize));
        fontSize = Math.min(fontSize, 32);
        fontSize = Math.max(fontSize, 20);

        this._majorLabel.setFont(fontSize, ThemeManager.theme().getBoldFont());
        // The subtitle font is five eighths of the title font; 32 gives 20.
        this._minorLabel.setFont((int) (fontSize * 0.625), ThemeManager.theme().getMediumFont());

        this._majorLabel.calculateSizeToFit();
        int majorWidth = this._majorLabel.getCalculatedWidth();
        int majorHeight = this._majorLabel.getCalculatedHeight();

        // Half the title height acts as the side margin for the subtitle's wrap width and as extra
        // room in the total height.
        int indent = majorHeight / 2;

        // Clamped at 0 so a very narrow view never passes a negative wrap width.
        this._minorLabel.calculateSizeToFit(Math.max(0, width - (indent * 2)));
        int minorWidth = this._minorLabel.getCalculatedWidth();
        int minorHeight = this._minorLabel.getCalculatedHeight();

        // The total counts the logo at 1.5 times its size and adds the indent, neither of which is
        // used when placing, so the placed content sits somewhat above the vertical centre.
        int totalHeight = appIconSize * 3 / 2;
        totalHeight += majorHeight;
        totalHeight += padding;
        totalHeight += minorHeight;
        totalHeight += indent;

        // Goes negative when the content is taller than the view, which pushes the logo above the
        // top edge.
        int topY = (height / 2) - (totalHeight / 2);

        this.getView().measureView(this._appIcon, (width / 2) - (appIconSize / 2), topY, appIconSize, appIconSize, 1.0);
        topY += appIconSize;

        // Both labels are drawn at the theme's rest opacity, not fully opaque.
        this.getView().measureView(this._majorLabel, (width / 2) - (majorWidth / 2), topY, majorWidth, majorHeight, ThemeManager.theme().getRestOpacity());
        topY += majorHeight;
        topY += padding;

        this.getView().measureView(this._minorLabel, (width / 2) - (minorWidth / 2), topY, minorWidth, minorHeight, ThemeManager.theme().getRestOpacity());

        // The button area spans the full width, and its height comes from that width; it is placed
        // apart from the centred block.
        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(width);
        this.measureView(this._buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);
    }
}
