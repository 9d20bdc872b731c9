/*
 * Card that invites the user to start using the catalog, with a dashboard icon, a link titled with
 * the organization name, and a wrapping subtitle. Clicking the link runs the callback given to the
 * constructor; no click handler is added when that callback is null. sizeChanged hides the icon at
 * narrow widths and otherwise lays the text out to the icon's right.
 */
package com.lorvotor.controls;

public class RVCatalogLinkView extends CPView {
    private PathIconView _icon;
    private CPIconLabelButton _linkLabel;
    private CPLabel _subtitleLabel;

    public RVCatalogLinkView(ExecutionBlock openCatalogCallback_) {
        // The holder carries the callback into the anonymous click handler.
        final OpenCatalogHolder h = new OpenCatalogHolder();
        h.openCatalogCallback = openCatalogCallback_;

        setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _icon = new PathIconView();
        _icon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        _icon.outlineOnly = false;
        _icon.setIcon(EMIcons.icons().getEmptyStateDashboardIcon());
        addView(_icon);

        _linkLabel = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
        _linkLabel.setFont(ThemeManager.theme().getBoldFont());
        _linkLabel.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());


        // The "%@" placeholder in the localized title is replaced with the organization name.
        String repTemplate = "%@";
        _linkLabel.setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsCatalogTitle), repTemplate, getOrganizationName()));

        if (h.openCatalogCallback != null) {
            _linkLabel.addClickHandler(new PointExecutionBlock(){
                @Override
                public void invoke(int point, int point2) {
                    h.openCatalogCallback.invoke();
                }
            });
        }
        addView(_linkLabel);


        _subtitleLabel = new CPLabel();
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        _subtitleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startUsingAnalyticsCatalogSubtitle));
        _subtitleLabel.setTextWrapping(true);


        addView(_subtitleLabel);
    }

    static class OpenCatalogHolder {
        public ExecutionBlock openCatalogCallback;
    }

    /**
     * Uses the name of the current user's organization document. It falls back to the localized
     * organization word when there is no org id or no matching document.
     */
    private static String getOrganizationName(){
        String orgId = EMUserFile.resolveOrgId();
        if(orgId != null){
            LinkedDocument org = EMOrgManager.manager().resolveDocumentById(orgId);
            if (org != null) {
                return org.getName();
            }
        }
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int minWidth = 300;
        minWidth = NativeUIUtility.utility().densify(minWidth);
        // Widths below 300 densified units hide the icon, and the text then starts at the left
        // padding.
        boolean isCompact = width < minWidth;
        _icon.setIsHidden(isCompact);

        int iconPaddingLeft = 0;

        if (!isCompact) {
            int iconWidth = 150;
            iconWidth = NativeUIUtility.utility().densify(iconWidth);
            // The icon is a square capped by the shorter side. At a densify factor of 1, width 400
            // and height 120 give a 120 icon, and the text starts at 120 plus padding20.
            iconWidth = Math.min(iconWidth, width < height ? width : height);
            measureView(_icon, 0, 0, iconWidth, iconWidth);
            iconPaddingLeft = iconWidth;
        }

        int paddingRight = ThemeManager.theme().getPadding10();

        int paddingTop = ThemeManager.theme().getPadding10();
        int localX = iconPaddingLeft + ThemeManager.theme().getPadding20();
        int localY = paddingTop * 2;

        int hitSize = ThemeManager.theme().getVerySmallHitSize();

        _linkLabel.calculateSizeToFit();
        // The link is as wide as its text but no wider than the space left of the right padding,
        // and one small hit size tall.
        measureView(_linkLabel, localX, localY, Math.min(width - localX - paddingRight, _linkLabel.getCalculatedWidth()), hitSize);

        localY+= hitSize;
        // The subtitle sits below the link, wraps to the remaining width, and is indented by
        // padding3.
        _subtitleLabel.calculateSizeToFit(width - localX - paddingRight);
        measureView(_subtitleLabel, localX + ThemeManager.theme().getPadding3(), localY, _subtitleLabel.getCalculatedWidth(), _subtitleLabel.getCalculatedHeight());

    }
}
