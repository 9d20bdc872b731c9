/*
 * Draws the branded sign-in background as an optional gradient behind two teardrop icons, with
 * only one of them visible at a time. createViews uses the usesBrandingColors choice to decide
 * whether a gradient exists and which teardrop opacity to use. sizeChanged then rebuilds the
 * gradient for the new width and places whichever teardrop suits the current size mode. The
 * branded theme is a dark theme created on first use.
 */
package com.lorvotor.controls;

public class RPApplicationBrandingView extends EMApplicationBrandingView {

    PathIconView _largeTearDrop;
    PathIconView _smallTearDrop;
    CPGradientView _gradientView;
    CPTheme _brandedTheme;
    double _tearDropOpacity;

    public RPApplicationBrandingView(boolean usesBrandingColors) {
        super(usesBrandingColors);
    }

    protected void createViews() {
        super.createViews();
        if (getUsesBrandingColors()) {
            _gradientView = new CPGradientView();
            addView(_gradientView);
            // With branding colors the opacity is fixed at 0.3; otherwise it comes from the theme.
            _tearDropOpacity = 0.3;
        } else {
            _tearDropOpacity = getThemeToUse().getRevealLargeTearDropOpacity();
        }

        _largeTearDrop = new PathIconView();
        _largeTearDrop.outlineOnly = false;

        _largeTearDrop.setIcon(EMIcons.icons().getTeardropBigIcon());
        addView(_largeTearDrop);

        _smallTearDrop = new PathIconView();
        _smallTearDrop.outlineOnly = false;

        _smallTearDrop.setIcon(EMIcons.icons().getTeardropSmallIcon());
        addView(_smallTearDrop);
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        if (_gradientView != null) {
            // The gradient brush depends on the width, so it is rebuilt on each resize.
            _gradientView.gradient = getThemeToUse().revealGradientBrush(width);
            measureView(_gradientView, 0, 0, width, height);
        }

        if (getIsSmallMode()) {
            // The small teardrop is centered horizontally; if densify returns 255, a width of 400
            // gives x = 200 - 127 = 73 through integer division.
            int desiredSizeValue = 255;
            int size = NativeUIUtility.utility().densify(desiredSizeValue);
            _largeTearDrop.setIsHidden(true);
            _smallTearDrop.setIsHidden(false);
            int y = 0;
            // In full screen, the teardrop starts below the screen's top inset.
            if (getIsFullScreen()) {
                y = NativeUIUtility.utility().getScreenTopInset();
            }
            measureView(_smallTearDrop, width / 2 - size / 2, y, size, size, _tearDropOpacity);
            // The unused teardrop is squeezed to 1x1 at opacity 0 as well as hidden.
            measureView(_largeTearDrop, 0, 0, 1, 1, 0.0);
        } else {
            _largeTearDrop.setIsHidden(false);
            _smallTearDrop.setIsHidden(true);
            measureView(_smallTearDrop, 0, 0, 1, 1, 0.0);
            // The large teardrop is a width-by-width square from the origin, so it can run past
            // the view's height.
            measureView(_largeTearDrop, 0, 0, width, width, _tearDropOpacity);
        }
    }

    protected CPTheme getBrandedTheme() {
        if (_brandedTheme == null) {
            _brandedTheme = new CPThemeDark();
        }
        return _brandedTheme;
    }

    protected PathIcon getLogo() {
        return EMIcons.icons().getRevealLogoWithHorizontalTextIcon();
    }

    public CPIconLabelButton createBrandedButton(PathIcon icon, String title, boolean isSmall) {
        CPIconLabelButton btn = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.ACCENT);
        btn.setIcon(icon);
        btn.setText(title);
        btn.setSupportsInteractionOpacity(true);
        btn.setIgnoreDisabledOpacity(false);
        // The accent color is opaque white.
        btn.setAccentColor(new CPThemeColorSet(ColorUtility.createColor(255, 255, 255, 255)));
        btn.setColor(getThemeToUse().getRevealBrandingPrimaryColor().getNative());
        return btn;
    }

    public String getSignInTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.getInsightsMakeDecisions);
    }

    public String getSignInSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.collaborateAnytimeEverywhere);
    }

    public String getDemoSignUpSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDemoSignupSubTitle);
    }

    public double getLogoAspectRatio(){
        return 0.5;
    }
}
