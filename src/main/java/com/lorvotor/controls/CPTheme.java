/*
 * Supplies every visual constant the controls use: colors, opacities, font names and sizes,
 * paddings, hit sizes, corner radii, shadows, layout guides and a reveal gradient. Subclasses
 * provide the base colors and opacities through the abstract getters, and this class derives
 * everything else from them. Derived colors are memoized in one string-keyed cache, where the
 * first value stored under a key is kept for good; several other results are kept in lazily filled
 * fields. Pixel sizes pass through NativeUIUtility densify, and area checks compare a width
 * against densified thresholds. Answers that depend on the screen use the width last given to
 * updateAppScreenSize, which is 0 until that call, so the screen counts as small.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses must implement the abstract getters. The protected ones, such as
 * getLevel1PressedColor, getItemHoverColor and getShadowOpacity, are read only by the derived sets
 * and shadows built in this class.
 */
public abstract class CPTheme {
    public abstract String getName();

    public abstract CPThemeColorSet getHighlightColor();
    public abstract CPThemeColor getForegroundColor();
    public abstract CPThemeColor getAppBackgroundColor();
    public abstract CPThemeColor getMainBackgroundColor();
    public abstract CPThemeColor getMainSecondaryBackgroundColor();
    public abstract CPThemeColor getItemBackgroundColor();
    public abstract CPThemeColor getItemHeaderColor();
    public abstract CPThemeColor getSubtleColor();

    /**
     * Opacities are fractions from 0 to 1: they are passed as the alpha of derived colors and
     * blends, and addShadowToView multiplies them by 255.
     */
    public abstract double getDisabledOpacity();
    public abstract double getRestOpacity();
    public abstract double getDividerOpacity();
    protected abstract double getLevel1HoverOpacity();

    /**
     * The default of 1 means fully opaque hover feedback.
     */
    public double getHoverOpacity() { return 1; }
    public double getAnimationDuration() { return 0.15; }
    public double getVisualizeAnimationDuration() { return 0.35; }
    public abstract double getPressedOutlineOpacity();
    /**
     * Tied to getHoverOpacity, so a subclass that overrides only the hover opacity also changes
     * the pressed opacity.
     */
    public double getPressedOpacity() { return getHoverOpacity(); }
    public double getDraggingOpacity() { return 0.6; }
    public abstract double getPopoverShadeOpacity();
    public abstract double getModalShadeOpacity();

    public double getAutoExpandTimerDuration() { return 0.5; }
    public double getAutoScrollTimerDuration() { return 0.01; }

    protected abstract double getShadowOpacity();
    /**
     * Used by applyLevel1ShadowForBackgroundColor in place of getShadowOpacity when the background
     * counts as dark.
     */
    protected double getShadowOpacityOverDark() { return 0.20; }
    protected abstract CPThemeColor getLevel1PressedColor();
    protected abstract CPThemeColor getItemHoverColor();

    public String getRegularFontName() { return "Roboto-Regular"; }
    public String getBoldFontName() { return "Roboto-Bold"; }
    public String getMediumFontName() { return "Roboto-Medium"; }
    public String getMonoFontName() { return "Roboto-Mono-Regular"; }
    public String getMonoBoldFontName() { return "Roboto-Mono-Bold"; }

    public abstract double getRevealLargeTearDropOpacity();
    public abstract boolean getSupportsColorIconsInPopups();
    public double getRichTextHighlightOpacity() { return 0.4; }

    /**
     * Each override field starts null and stays null until its setter runs; null makes level
     * resolution fall back to getAllLevelFallbackColorSet.
     */
    private CPThemeColorSet _appThemeColor;
    private CPThemeColorSet _appBrandingThemeColor;
    private CPThemeColorSet _toolbarOverrideColor;
    private CPThemeColorSet _tabBarMarketingColor;
    private CPThemeColorSet _sideBarMarketingColor;
    private CPThemeColorSet _level2OverrideColor;
    private CPThemeColorSet _level3OverrideColor;
    /**
     * Filled on the first call to getLevel1InteractiveColorSet and never reset in this class.
     */
    CPThemeColorSet _l1InterationColorSet;

    int[] _colors;

    /**
     * Builds the twelve colors on first use and returns that same array on every later call, so a
     * caller that writes into it changes what later callers see.
     */
    public int[] getColors() {
        if (_colors == null) {
            _colors = new int[] {
                ColorUtility.createColor(255, 64, 109, 188),
                ColorUtility.createColor(255, 151, 178, 236),
                ColorUtility.createColor(255, 198, 213, 246),
                ColorUtility.createColor(255, 83, 170, 183),

                ColorUtility.createColor(255, 138, 202, 122),
                ColorUtility.createColor(255, 207, 219, 88),
                ColorUtility.createColor(255, 248, 220, 77),
                ColorUtility.createColor(255, 246, 158, 65),

                ColorUtility.createColor(255, 255, 168, 151),
                ColorUtility.createColor(255, 222, 128, 128),
                ColorUtility.createColor(255, 204, 122, 181),
                ColorUtility.createColor(255, 198, 153, 229)
            };
        }

        return _colors;
    }

    /**
     * Cached under "edited". Its RGB matches the fifth entry of getPaletteColors, but it is a
     * separate object.
     */
    public CPThemeColor getEditedColor() { return resolveColor("edited", 163, 126, 231); }

    int[] _paletteColors;

    /**
     * Ten fully opaque colors, built once. The array is also returned by getRichTextFontColors and
     * is the source of getUserColorSets.
     */
    public int[] getPaletteColors() {
        if (_paletteColors == null) {
            _paletteColors = new int[] {
                ColorUtility.createColor(255, 173, 177, 184),
                ColorUtility.createColor(255, 110, 186, 247),
                ColorUtility.createColor(255, 181, 217, 140),
                ColorUtility.createColor(255, 255, 139, 102),
                ColorUtility.createColor(255, 163, 126, 231),
                ColorUtility.createColor(255, 237, 122, 120),
                ColorUtility.createColor(255, 240, 190, 117),
                ColorUtility.createColor(255, 242, 115, 158),
                ColorUtility.createColor(255, 190, 169, 167),
                ColorUtility.createColor(255, 145, 212, 188)
            };
        }

        return _paletteColors;
    }

    /**
     * Returns the very same cached array as getPaletteColors.
     */
    public int[] getRichTextFontColors() { return getPaletteColors(); }

    /**
     * Raw list of CPThemeColorSet, one per palette color, filled by getUserColorSets.
     */
    ArrayList _userColorSets;

    /**
     * The palette colors as color sets, in palette order. Built once.
     */
    public ArrayList getUserColorSets() {
        if (_userColorSets == null) {
            _userColorSets = new ArrayList();
            // One set per palette entry, so with the default palette the list holds ten sets in
            // the same order.
            for (int color : getPaletteColors()) {
                _userColorSets.add(new CPThemeColorSet(color));
            }
        }

        return _userColorSets;
    }

    /**
     * An index past the last set wraps around to the first.
     */
    public CPThemeColorSet resolveUserColorSetForIndex(int index) {
        // The sign is dropped before the modulo. With the default ten sets, index 12 gives set 2
        // and index -3 gives set 3.
        ArrayList sets = getUserColorSets();
        return (CPThemeColorSet)sets.get(Math.abs(index) % sets.size());
    }

    /**
     * Every override setter returns its argument so callers can assign and use it in one
     * expression. None of them clears _colorCache, so interactive sets already resolved under
     * their keys keep their earlier values.
     */
    public CPThemeColorSet setSideBarMarketingColor(CPThemeColorSet color)
    {
        _sideBarMarketingColor = color;
        return color;
    }

    public CPThemeColorSet getSideBarMarketingColor() { return _sideBarMarketingColor; }

    public CPThemeColorSet setTabBarMarketingColor(CPThemeColorSet color)
    {
        _tabBarMarketingColor = color;
        return color;
    }

    public CPThemeColorSet getTabBarMarketingColor() { return _tabBarMarketingColor; }

    public CPThemeColorSet setToolbarOverrideColor(CPThemeColorSet color)
    {
        _toolbarOverrideColor = color;
        return color;
    }

    public CPThemeColorSet getToolbarOverrideColor() { return _toolbarOverrideColor; }

    public CPThemeColorSet setLevel2OverrideColor(CPThemeColorSet color)
    {
        _level2OverrideColor = color;
        return color;
    }

    public CPThemeColorSet getLevel2OverrideColor() { return _level2OverrideColor; }

    public CPThemeColorSet setLevel3OverrideColor(CPThemeColorSet color)
    {
        _level3OverrideColor = color;
        return color;
    }

    public CPThemeColorSet getLevel3OverrideColor() { return _level3OverrideColor; }

    public CPThemeColorSet setAppThemeColor(CPThemeColorSet appThemeColor) {
        _appThemeColor = appThemeColor;
        return appThemeColor;
    }

    public CPThemeColorSet getAppThemeColor() {
        return _appThemeColor;
    }

    public CPThemeColorSet setAppBrandingThemeColor(CPThemeColorSet appBrandingThemeColor) {
        _appBrandingThemeColor = appBrandingThemeColor;
        return appBrandingThemeColor;
    }

    public CPThemeColorSet getAppBrandingThemeColor() {
        return _appBrandingThemeColor;
    }

    /**
     * Not cached itself. It returns the toolbar override, the alternative, or the fallback set,
     * following resolveLevelColorSet.
     */
    public CPThemeColorSet getToolbarColorSet() { return resolveLevelColorSet(getToolbarOverrideColor());}

    /**
     * Passes the already-resolved toolbar set rather than the raw override. That set is non-null
     * whenever the fallback is, so the toolbar takes the 0.19-alpha branch even with no override
     * set, unlike levels 2 and 3.
     */
    public CPThemeColorSet getToolbarInteractiveColorSet() { return resolveLevelInterativeColorSet(getToolbarColorSet(), "tbcsi"); }

    public CPThemeColorSet getLevel1ColorSet() {
        // Only the red, green and blue of the app background are passed, so any alpha it has is
        // not carried into the opaque set cached under "abcSet".
        return resolveColorSet("abcSet", getAppBackgroundColor().getR(), getAppBackgroundColor().getG(), getAppBackgroundColor().getB());
    }

    /**
     * The base color and the pressed state come from the level 1 pressed color, and the hover
     * state is that color at the level 1 hover opacity. Values are read from ThemeManager.theme()
     * on the first call and then kept.
     */
    public CPThemeColorSet getLevel1InteractiveColorSet() {
        if (_l1InterationColorSet == null) {
            _l1InterationColorSet = new CPThemeColorSet(ThemeManager.theme().getLevel1PressedColor().getColor());
            _l1InterationColorSet.setPressed(ThemeManager.theme().getLevel1PressedColor());
            _l1InterationColorSet.setHover(ThemeManager.theme().getLevel1HoverColor());
        }
        return _l1InterationColorSet;
    }

    /**
     * Takes the RGB of the pressed color and replaces its alpha with getLevel1HoverOpacity. Cached
     * under "l1hc", so the first call fixes the result.
     */
    protected CPThemeColor getLevel1HoverColor() { return resolveColor("l1hc", getLevel1HoverOpacity(), getLevel1PressedColor()); }

    public CPThemeColorSet getLevel2ColorSet() { return resolveLevelColorSet(getLevel2OverrideColor()); }

    /**
     * With no level 2 override this returns the shared default interaction set instead of a
     * derived one.
     */
    public CPThemeColorSet getLevel2InteractiveColorSet() { return resolveLevelInterativeColorSet(getLevel2OverrideColor(), "l2csi"); }

    public CPThemeColorSet getLevel3ColorSet() { return resolveLevelColorSet(getLevel3OverrideColor()); }

    public CPThemeColorSet getLevel3InteractiveColorSet() { return resolveLevelInterativeColorSet(getLevel3OverrideColor(), "l3csi"); }

    /**
     * A hook for subclasses: a non-null result replaces every non-null level override in
     * resolveLevelColorSet. The default null keeps the override itself.
     */
    protected CPThemeColorSet getAlternativeToOverrideColor() { return null;}

    /**
     * Three outcomes: a null override gives the fallback set; an override with no alternative
     * gives the override; an override plus an alternative gives the alternative. The alternative
     * is used only when an override exists.
     */
    private CPThemeColorSet resolveLevelColorSet(CPThemeColorSet overrideColor)
    {
        if (overrideColor != null) {
            CPThemeColorSet alternativeColor = getAlternativeToOverrideColor();
            if (alternativeColor != null) {
                return alternativeColor;
            }
            else {
                return overrideColor;
            }
        }

        return getAllLevelFallbackColorSet();
    }

    /**
     * Builds the foreground color of the resolved level set at alpha 0.19 and caches it under the
     * given key. A later change to the override does not change the result, because the cached
     * entry is returned. The use-color-as-foreground flag is set again on the cached object on
     * each call.
     */
    private CPThemeColorSet resolveLevelInterativeColorSet(CPThemeColorSet overrideColorSet, String key) {
        if (overrideColorSet != null) {
            CPThemeColorSet color = resolveColorSet(key, .19, resolveLevelColorSet(overrideColorSet).getForeground().getColor());
            color.setUseColorAsForeground(true);
            return color;
        }

        return getDefaultInteractionColorSet();
    }

    CPThemeColorSet _defaultInterationColorSet;

    /**
     * The base and pressed states are the app background and the hover state is the item hover
     * color, all read from ThemeManager.theme() on first use and then kept in the field.
     */
    public CPThemeColorSet getDefaultInteractionColorSet() {
        if (_defaultInterationColorSet == null) {
            _defaultInterationColorSet = new CPThemeColorSet(ThemeManager.theme().getAppBackgroundColor().getColor());
            _defaultInterationColorSet.setPressed(ThemeManager.theme().getAppBackgroundColor());
            _defaultInterationColorSet.setHover(ThemeManager.theme().getItemHoverColor());
        }
        return _defaultInterationColorSet;
    }

    /**
     * The item background at full opacity, cached under "fbcs". Through the overload at the bottom
     * of the resolvers this is null when getItemBackgroundColor returns null, and in that case
     * nothing is cached.
     */
    public CPThemeColorSet getAllLevelFallbackColorSet() { return resolveColorSet("fbcs", 1, getItemBackgroundColor()); }

    /**
     * Compares packed int colors. The result is true only when level 2 resolves to an override or
     * alternative whose color differs from the fallback's.
     */
    public boolean getSupportsAppTabBarShadow() { return getLevel2ColorSet().getColor() != getAllLevelFallbackColorSet().getColor(); }

    /**
     * The reverse test for level 3. The result is true when level 3 resolves to the fallback
     * color, which includes the case where no level 3 override is set.
     */
    public boolean getSupportsMainViewLeftOffset() { return getLevel3ColorSet().getColor() == getAllLevelFallbackColorSet().getColor(); }

    /**
     * Zero means not yet computed. A blend that comes out as the int 0 is therefore computed again
     * on every call.
     */
    int _fcomRest = 0;

    public CPThemeColorSet getForegroundColorOverMainAtRest() {
        if (_fcomRest ==0) {//optimization to avoid calculating ever time
            // Blends the foreground over the main background at the rest opacity into one opaque
            // packed color. The set cached under "fcomr" keeps the first blend even if the field
            // is later recomputed.
            _fcomRest = ColorUtility.calcluateColorOverColorWithAlpha(getForegroundColor().getColor(), getMainBackgroundColor().getColor(), getRestOpacity());
        }
        return resolveColorSet("fcomr", 1, _fcomRest);
    }

    int _fcomDisabled = 0;

    public CPThemeColorSet getForegroundColorOverMainAtDisabled() {
        // Same scheme as the rest blend, using the disabled opacity and the key "fcomd".
        if (_fcomDisabled == 0) {
            _fcomDisabled = ColorUtility.calcluateColorOverColorWithAlpha(getForegroundColor().getColor(), getMainBackgroundColor().getColor(), getDisabledOpacity());
        }
        return resolveColorSet("fcomd", 1, _fcomDisabled);
    }

    /**
     * Unlike getForegroundColorOverMainAtDisabled, this stays translucent: it is the foreground
     * RGB at the disabled opacity, not a blend with the main background.
     */
    public CPThemeColor getHintTextColor() { return resolveColor("hintText", getDisabledOpacity(), getForegroundColor()); }

    /**
     * A translucent foreground at the divider opacity. getDividerColorOverMain is the opaque
     * blended form.
     */
    public CPThemeColor getDividerColor()  { return resolveColor("divider", getDividerOpacity(), getForegroundColor()); }

    int _dcom = 0;

    public CPThemeColorSet getDividerColorOverMain() {
        if (_dcom == 0) {
            // Opaque blend of the foreground over the main background at the divider opacity; the
            // same zero-means-unset rule as _fcomRest applies.
            _dcom = ColorUtility.calcluateColorOverColorWithAlpha(getForegroundColor().getColor(), getMainBackgroundColor().getColor(), getDividerOpacity());
        }
        return resolveColorSet("dcom", 1, _dcom);
    }

    /**
     * Fixed status colors, each cached under its own key as an opaque set. Subclasses can override
     * any single getter.
     */
    public CPThemeColorSet getSuccessColor() { return resolveColorSet("success", 102, 187, 106); }

    public CPThemeColorSet getWarningColor() { return resolveColorSet("warning", 254, 182, 0); }

    public CPThemeColorSet getPurpleColor() { return resolveColorSet("purple", 119, 92, 167); }

    public CPThemeColorSet getOrangeColor() { return resolveColorSet("orange", 247, 140, 30); }

    public CPThemeColorSet getGoldColor() { return resolveColorSet("gold", 246, 158, 65); }

    public CPThemeColorSet getSilverColor() { return resolveColorSet("silver", 167, 195, 224); }

    public CPThemeColorSet getBronzeColor() { return resolveColorSet("bronze", 197, 110, 77); }

    public CPThemeColorSet getErrorColor() { return resolveColorSet("error", 239, 84, 81); }

    /**
     * The cast compiles because a CPThemeColorSet is a CPThemeColor, as getCheckedColor shows. It
     * returns the same object as getErrorColor; only the declared type narrows.
     */
    public CPThemeColor getErrorColorTextOnly() { return (CPThemeColor)getErrorColor(); }

    /**
     * Date and text share the same RGB but use different keys, so they are two distinct cached
     * objects.
     */
    public CPThemeColorSet getDateTypeColor() { return resolveColorSet("date", 254, 76, 255); }

    public CPThemeColorSet getNumericTypeColor() { return resolveColorSet("numeric", 255, 157, 0); }

    public CPThemeColorSet getTextTypeColor() { return resolveColorSet("text", 254, 76, 255); }

    public CPThemeColorSet getAccentColor() { return resolveColorSet("accent", 110, 137, 247); }

    CPThemeColorSet _accentInverseColor;

    /**
     * Swaps the accent set's roles: the base color is the accent's foreground and the foreground
     * is the accent itself. Read from ThemeManager.theme() once.
     */
    public CPThemeColorSet getAccentInverseColor() {
        if (_accentInverseColor == null) {
            _accentInverseColor = new CPThemeColorSet(ThemeManager.theme().getAccentColor().getForeground().getColor());
            _accentInverseColor.setForeground(ThemeManager.theme().getAccentColor());
        }
        return _accentInverseColor;
    }

    public CPThemeColor getAccentColorTextOnly() { return (CPThemeColor)getAccentColor(); }

    public CPThemeColor resolveAccentColorTextOnlyForBackground(CPThemeColor backgroundColor) {
        // ColorUtility.isDarkColor on the background's packed color picks the branch: a dark
        // background gets the set cached under "atcod" (162, 182, 255), and any other background
        // gets the accent (110, 137, 247).
        if (ColorUtility.isDarkColor(backgroundColor.getColor())) {
            return ThemeManager.theme().getAccentTextColorOverDark();
        }
        return ThemeManager.theme().getAccentColor();
    }

    public CPThemeColorSet getAccentTextColorOverDark() { return resolveColorSet("atcod", 162, 182, 255); }

    /**
     * Returns the accent set itself typed as a color. getUncheckedColor returns the same object.
     */
    public CPThemeColor getCheckedColor() { return getAccentColor(); }

    public CPThemeColor getUncheckedColor() { return getAccentColorTextOnly(); }

    /**
     * The overdue colors reuse the error set, so they change whenever getErrorColor is overridden.
     */
    public CPThemeColorSet getOverdueBackgroundColor() { return getErrorColor(); }

    public CPThemeColor getOverdueForegroundColor() { return getErrorColorTextOnly(); }

    public CPThemeColor getMemberBackgroundColor() { return resolveColor("memgbc", 1, 144, 164, 174); }

    public boolean getSupportsCornerRadius() { return true; }

    /**
     * The shades are black with the subclass's shade opacity as alpha, each cached under its own
     * key on first use.
     */
    public CPThemeColor getPopupShadeColor() { return resolveColor("popovershade", getPopoverShadeOpacity(), 0, 0, 0); }

    public CPThemeColor getModalShadeColor() { return resolveColor("modalshade", getModalShadeOpacity(), 0, 0, 0); }

    public CPThemeColor getSmallScreenModalShadeColor() { return resolveColor("smallmodalshade", getSmallScreenModalOpacity(), 0, 0, 0); }

    /**
     * Read by getSmallScreenModalShadeColor only on its first call, because that result is cached
     * under "smallmodalshade".
     */
    public double getSmallScreenModalOpacity() { return .8; }

    /**
     * Re-wraps the opaque rest blend at alpha 1 under "tooltip", so it is a separate cached object
     * from the "fcomr" set.
     */
    public CPThemeColorSet getTooltipColor() { return resolveColorSet("tooltip", 1, getForegroundColorOverMainAtRest()); }

    public CPThemeColorSet getNotificationColor() { return resolveColorSet("notification", 219, 87, 151); }

    /**
     * The very same cached object as getForegroundColorOverMainAtDisabled.
     */
    public CPThemeColorSet getScrollBarThumbColor() { return getForegroundColorOverMainAtDisabled(); }

    public CPThemeColorSet getInfoBackgroundColor() { return resolveColorSet("infoBackground", 255, 245, 205);}

    /**
     * Shortcut for an opaque color: alpha 1.
     */
    protected CPThemeColor resolveColor(String key, int r, int g, int b) { return resolveColor(key, 1, r, g, b); }

    /**
     * One map holds both CPThemeColor and CPThemeColorSet entries. Keys must be unique across both
     * kinds, because a key stored as a plain color and then fetched through resolveColorSet would
     * fail the cast. The first value stored under a key wins; the arguments of later calls are
     * ignored, and nothing is ever removed.
     */
    HashMap _colorCache = new HashMap();

    protected CPThemeColor resolveColor(String key, int packedColor) {
        if (NativeDictionaryUtility.containsKey(_colorCache, key)) {
            return (CPThemeColor)_colorCache.get(key);
        }

        // Builds from a packed color, so the alpha comes from the packed value rather than a
        // separate argument.
        CPThemeColor tc = new CPThemeColor(packedColor);
        _colorCache.put(key, tc);
        return tc;
    }

    protected CPThemeColor resolveColor(String key, double a, CPThemeColor color) {
        // Only the RGB of the given color is used; its own alpha is replaced by a.
        return resolveColor(key, a, color.getR(), color.getG(), color.getB());
    }

    protected CPThemeColor resolveColor(String key, double a, int r, int g, int b) {
        if (NativeDictionaryUtility.containsKey(_colorCache, key)) {
            return (CPThemeColor)_colorCache.get(key);
        }

        CPThemeColor tc = new CPThemeColor(a, r, g, b);
        _colorCache.put(key, tc);
        return tc;
    }

    protected CPThemeColorSet resolveColorSet(String key, int r, int g, int b) {
        if (NativeDictionaryUtility.containsKey(_colorCache, key)) {
            return (CPThemeColorSet)_colorCache.get(key);
        }

        // Builds an opaque set from the three channels; no alpha argument reaches
        // ColorUtility.createColor here.
        CPThemeColorSet cs = new CPThemeColorSet(ColorUtility.createColor(r, g, b));
        _colorCache.put(key, cs);
        return cs;
    }

    protected CPThemeColorSet resolveColorSet(String key, double a, int color) {
        if (NativeDictionaryUtility.containsKey(_colorCache, key)) {
            return (CPThemeColorSet)_colorCache.get(key);
        }

        // Keeps the alpha a separately from the packed color; callers in this class pass 1 or
        // 0.19.
        CPThemeColorSet cs = new CPThemeColorSet(a, color);
        _colorCache.put(key, cs);
        return cs;
    }

    /**
     * A null color returns null without touching the cache, so a later call under the same key
     * with a non-null color can still store a value.
     */
    protected CPThemeColorSet resolveColorSet(String key, double a, CPThemeColor color) { return color == null ? null : resolveColorSet(key, a, color.getColor());}

    /**
     * Static, so it is shared by every theme instance: fully transparent black, created on first
     * use.
     */
    static CPThemeColor _clear;

    public static CPThemeColor clearColor() {
        if (_clear == null) {
            _clear = new CPThemeColor(0.0, 0, 0, 0);
        }

        return _clear;
    }

    /**
     * The same as the small corner radius (densify(2)), or 0 when corner radii are off.
     */
    public int getTooltipCornerRadius() { return getSupportsCornerRadius() ? getSmallCornerRadius() : 0; }

    public int getSmallCornerRadius() { return getSupportsCornerRadius() ? NativeUIUtility.utility().densify(2) : 0; }

    public int getItemCornerRadius() { return getSupportsCornerRadius() ? NativeUIUtility.utility().densify(6) : 0; }

    /**
     * Half of the size gives fully rounded ends; a size of 44 gives 22.0. When corner radii are
     * off, the view's radius is left unchanged.
     */
    public void applyCornerRadiusToButton(CPView btn, int size) {
        if (getSupportsCornerRadius()) {
            btn.setCornerRadius(size / 2d);
        }
    }

    public int getContainerCornerRadius() { return getSupportsCornerRadius() ? NativeUIUtility.utility().densify(20) : 0; }

    public int getModalCornerRadius() { return getSupportsCornerRadius() ? NativeUIUtility.utility().densify(8) : 0; }

    public int getNotificationSize() { return NativeUIUtility.utility().densify(7); }

    public CPCircleView createNotificationIcon() {
        CPCircleView view = new CPCircleView();
        // The background uses the notification set of ThemeManager.theme(), converted by
        // getNative.
        view.setBackgroundColor(ThemeManager.theme().getNotificationColor().getNative());
        return view;
    }

    /**
     * Every font size getter goes through densifyFont, so the step functions below compare scaled
     * values.
     */
    public int ensureFontSize(int size) { return NativeUIUtility.utility().densifyFont(size); }

    public double getAppScaling() { return ThemeManager.getZoomLevel(); }

    public int getFontSizeH1() { return ensureFontSize(32); }

    public int getFontSizeH2() { return ensureFontSize(24); }

    public int getFontSizeH2_5() { return ensureFontSize(20); }

    public int getFontSizeH3() { return ensureFontSize(18); }

    public int getFontSizeH4() { return ensureFontSize(16); }

    public int getFontSizeBody() { return ensureFontSize(14); }

    public int getFontSizeSecondary() { return ensureFontSize(12); }

    public int getFontSizeSubSecondary() { return ensureFontSize(10); }

    public int getFontSizeTiny() { return ensureFontSize(8); }

    /**
     * Chains are H1→H2→H3→H4 and Body→Secondary→SubSecondary→Tiny. H2_5, H4 and Tiny come back
     * unchanged, as does any size not listed. Example: H3 (18) gives H4 (16), but H4 stays at 16.
     * If two named sizes scale to the same value, the earlier branch wins.
     */
    public int resolveStepDownFontSize(int fontSize) {
        if (fontSize == getFontSizeH1()) {
            return getFontSizeH2();
        }
        else if (fontSize == getFontSizeH2()){
            return getFontSizeH3();
        }
        else if (fontSize == getFontSizeH3()){
            return getFontSizeH4();
        }
        else if (fontSize == getFontSizeBody()){
            return getFontSizeSecondary();
        }
        else if (fontSize == getFontSizeSecondary()){
            return getFontSizeSubSecondary();
        }
        else if (fontSize == getFontSizeSubSecondary()){
            return getFontSizeTiny();
        }
        return fontSize;
    }

    /**
     * H1 steps up to a scaled 36, above every named size. H4 and Tiny are not matched and come
     * back unchanged; for example Secondary (12) gives Body (14).
     */
    public int resolveStepUpFontSize(int fontSize) {
        if (fontSize == getFontSizeH1()) {
            return ensureFontSize(36);
        }
        else if (fontSize == getFontSizeH2()){
            return getFontSizeH1();
        }
        else if (fontSize == getFontSizeH3()){
            return getFontSizeH2();
        }
        else if (fontSize == getFontSizeBody()){
            return getFontSizeH3();
        }
        else if (fontSize == getFontSizeSecondary()){
            return getFontSizeBody();
        }
        else if (fontSize == getFontSizeSubSecondary()){
            return getFontSizeSecondary();
        }

        return fontSize;
    }

    /**
     * The drawing fonts and the view fonts below use the same font names but resolve through
     * different NativeUIUtility methods.
     */
    public android.graphics.Typeface getDrawingRegularFont() { return NativeUIUtility.utility().resolveNativeDrawingFont(getRegularFontName()); }

    public android.graphics.Typeface getDrawingBoldFont() { return NativeUIUtility.utility().resolveNativeDrawingFont(getBoldFontName()); }

    public android.graphics.Typeface getDrawingMediumFont() { return NativeUIUtility.utility().resolveNativeDrawingFont(getMediumFontName()); }

    public android.graphics.Typeface getDrawingMonoFont() { return NativeUIUtility.utility().resolveNativeDrawingFont(getMonoFontName()); }

    public android.graphics.Typeface getDrawingMonoBoldFont() { return NativeUIUtility.utility().resolveNativeDrawingFont(getMonoBoldFontName()); }

    public android.graphics.Typeface getRegularFont() { return NativeUIUtility.utility().resolveNativeFont(getRegularFontName()); }

    public android.graphics.Typeface getBoldFont() { return NativeUIUtility.utility().resolveNativeFont(getBoldFontName()); }

    public android.graphics.Typeface getMediumFont() { return NativeUIUtility.utility().resolveNativeFont(getMediumFontName()); }

    public android.graphics.Typeface getMonoFont() { return NativeUIUtility.utility().resolveNativeFont(getMonoFontName()); }

    public android.graphics.Typeface getMonoBoldFont() { return NativeUIUtility.utility().resolveNativeFont(getMonoBoldFontName()); }


    public int getVerySmallDialogWidth() { return NativeUIUtility.utility().densify(300); }

    public int getSmallDialogWidth() { return NativeUIUtility.utility().densify(400); }

    public int getSmallMediumDialogWidth() { return NativeUIUtility.utility().densify(600); }

    public int getMinTagSize() { return NativeUIUtility.utility().densify(40); }

    public CPThemeColor getDisabledTextBoxBackgroundColor() { return resolveColor("disabledTextBox", getDividerOpacity(), getForegroundColor()); }

    public int getMessageBoxWidth() { return NativeUIUtility.utility().densify(440); }

    public int getSmallDialogMinimumHeight() { return NativeUIUtility.utility().densify(430); }

    public int getMediumDialogHeight() { return NativeUIUtility.utility().densify(579); }

    public int getNarrowDialogWidth() { return NativeUIUtility.utility().densify(500); }

    public int getNarrowDialogHeight() { return NativeUIUtility.utility().densify(750); }

    public int getMediumDialogWidth() { return NativeUIUtility.utility().densify(765); }

    public int getLargeDialogWidth() { return NativeUIUtility.utility().densify(980); }

    public int getExtraLargeDialogWidth() { return NativeUIUtility.utility().densify(1200); }

    public int getPadding40() { return NativeUIUtility.utility().densify(40); }

    public int getPadding30() { return NativeUIUtility.utility().densify(30); }

    public int getPadding25() { return NativeUIUtility.utility().densify(25); }

    public int getPadding20() { return NativeUIUtility.utility().densify(20); }

    public int getPadding16() { return NativeUIUtility.utility().densify(16); }

    public int getPadding15() { return NativeUIUtility.utility().densify(15); }

    public int getPadding10() { return NativeUIUtility.utility().densify(10); }

    public int getPadding5() { return NativeUIUtility.utility().densify(5); }

    public int getPadding3() { return NativeUIUtility.utility().densify(3); }

    public int getScrollbarPadding() { return NativeUIUtility.utility().densify(10); }

    /**
     * Large (at least densify(765)) and medium-large (at least densify(600)) both give 40, medium
     * (at least densify(450)) gives 20, and any narrower width gives 0. At a scale where densify
     * returns its input, a width of 500 gives 20.
     */
    public int resolvePadding(int widthOverride) {
        if (isLargeArea(widthOverride) || isMediumLargeArea(widthOverride)) {
            return getPadding40();
        } else if (isMediumArea(widthOverride)) {
            return getPadding20();
        } else {
            return 0;
        }
    }

    /**
     * The width is not used here; the result is always the display area padding, which subclasses
     * can change.
     */
    public int resolveDisplayAreaPadding(int widthOverride) {
        return getDisplayAreaPadding();
    }

    public int getDisplayAreaPadding() { return getPadding15(); }

    /**
     * Uses getBorderWidth1, so the spacing is never below 1.
     */
    public int getSideBarRowSpacing() { return getBorderWidth1(); }

    public int getOuterIslandPadding() { return getPadding15(); }

    public int getInnerIslandPadding() { return getPadding5(); }

    public int getIslandCornerRadius() { return getModalCornerRadius(); }

    public int getLevel1NavRightPadding() { return getPadding10(); }

    /**
     * A floor of getPadding10: a small width, which resolves to 0, gives densify(10) instead.
     */
    public int resolvePaddingWithMinimum(int widthOverride) {
        return Math.max(resolvePadding(widthOverride), getPadding10());
    }

    /**
     * Wide widths get the large hit size (densify(58)); every other width, including small ones,
     * gets densify(20).
     */
    public int resolvePaddingForModal(int widthOverride) {
        if (isLargeArea(widthOverride) || isMediumLargeArea(widthOverride)) {
            return getLargeHitSize();
        } else {
            return getPadding20();
        }
    }

    /**
     * Like resolvePaddingForModal, except that small widths get 0 instead of 20.
     */
    public int resolvePaddingForModalGridContent(int widthOverride) {
        if (isLargeArea(widthOverride) || isMediumLargeArea(widthOverride)) {
            return getLargeHitSize();
        }
        else if (isMediumArea(widthOverride)) {
            return getPadding20();
        }

        return 0;
    }

    public int getIndentSpacing() { return getPadding5(); }

    public int getExtraLargeHitSize() { return NativeUIUtility.utility().densify(80); }

    public int getLargerHitSize() {
        return NativeUIUtility.utility().densify(64);
    }

    public int getLargeHitSize() {
        return NativeUIUtility.utility().densify(58);
    }

    public int getMediumHitSize() {
        return NativeUIUtility.utility().densify(50);
    }

    public int getLevel1NavHitSize() { return NativeUIUtility.utility().densify(40); }

    public int getLevel3NavHitSize() { return getLevel1NavHitSize(); }

    public int getSmallHitSize() {
        return NativeUIUtility.utility().densify(44);
    }

    public int getVerySmallHitSize() {
        return NativeUIUtility.utility().densify(36);
    }

    public int toolbarHeightForRows(int rowCount) {
        // getIsSmallScreen already implies not large, so only a large screen collapses to one row.
        // Example: 3 rows on a medium screen give 3 × densify(44), while a large screen gives 1 ×
        // densify(44).
        int rc = getIsSmallScreen() || !getIsLargeScreen() ? rowCount : 1;
        return (rc * ThemeManager.theme().getSmallHitSize());
    }

    public int getToolbarButtonSpacing() { return getPadding10(); }

    public int getHeaderHeight() { return NativeUIUtility.utility().densify(70); }

    public int getTabBarItemWidth() { return NativeUIUtility.utility().densify(75); }

    public int getTabBarItemLabelThreshold() { return NativeUIUtility.utility().densify(70); }

    public int getButtonAreaSpacing() { return getPadding15(); }

    public int getButtonAreaCondensedSpacing() { return getPadding10(); }

    public int getFixedButtonWidth() { return NativeUIUtility.utility().densify(120); }

    public int getLargeCardHeight() { return NativeUIUtility.utility().densify(84); }

    /**
     * One line uses the guide's area height and two lines add one guide size to it. Three or more
     * lines, and also 0 or a negative count, use size × lines × 1.3, truncated: a size of 40 with
     * 3 lines gives 156. An unknown size string gives a null guide.
     */
    public int buttonAreaHeightForNumberOfLines(int lineCount, String size) {
        CPButtonLayoutGuide guide = resolveButtonGuide(size);

        if (lineCount == 1) {
            return guide.getAreaHeight();
        }
        else if (lineCount == 2){
            return guide.getAreaHeight() + guide.getSize();
        }
        else {
            return (int)(guide.getSize() * lineCount * 1.3);
        }
    }

    public int getMaxTooltipWidth() { return NativeUIUtility.utility().densify(300); }

    public int getMaxTooltipHeight() { return NativeUIUtility.utility().densify(200);}

    public int getTabBarSize() { return getLargeHitSize(); }

    public int getSideBarSize() { return NativeUIUtility.utility().densify(230); }

    public int getLevel1Width() { return NativeUIUtility.utility().densify(280); }

    public int getWideScreenThreshold() { return NativeUIUtility.utility().densify(765); }

    public int getNavigationOffsetDistance() { return NativeUIUtility.utility().densify(50); }

    public int getNavBarHeight() { return getSmallHitSize(); }

    public int getCardWidth() { return NativeUIUtility.utility().densify(250); }

    public int getPinnedSideAreaSize() { return NativeUIUtility.utility().densify(320); }

    /**
     * Zero until updateAppScreenSize runs, so every screen check reports small before that call.
     */
    int _screenSize;

    public void updateAppScreenSize(int size) { _screenSize = size; }

    public boolean getIsLargeScreen() {
        return isLargeArea(_screenSize);
    }

    /**
     * Applies the medium thresholds to the stored screen width.
     */
    public boolean getisMeidumScreen() {
        return isMediumArea(_screenSize);
    }

    public boolean getIsSmallScreen() {
        return isSmallArea(_screenSize);
    }

    public int getScreenWidth() { return _screenSize; }

    /**
     * Small means below densify(450), since medium covers densify(450) up to the wide threshold
     * and large covers the rest.
     */
    public boolean isSmallArea(int widthOverride){
        return !isMediumArea(widthOverride) && !isLargeArea(widthOverride);
    }

    public boolean isMediumArea(int widthOverride) {
        return !isLargeArea(widthOverride) && widthOverride >= NativeUIUtility.utility().densify(450);
    }

    /**
     * The range from densify(600) up to the wide threshold lies inside the medium range, so a
     * width can be both medium and medium-large.
     */
    public boolean isMediumLargeArea(int widthOverride) {
        return !isLargeArea(widthOverride) && widthOverride >= NativeUIUtility.utility().densify(600);
    }

    /**
     * Every other area check excludes large first, so a subclass that overrides
     * getWideScreenThreshold moves all the boundaries that depend on it.
     */
    public boolean isLargeArea(int widthOverride) {
        return widthOverride >= getWideScreenThreshold();
    }

    /**
     * Needs a stored screen width of at least densify(1180), above the large threshold.
     */
    public boolean getSupportsLevel1Inline() { return _screenSize >= NativeUIUtility.utility().densify(1180); }

    public boolean getSupportsLevel3Inline() {
        // Reads the screen width stored in ThemeManager.theme(), not necessarily this instance's.
        return ThemeManager.theme().getIsLargeScreen();
    }

    public CPItemLayoutGuide getPopupListSizingGuide() { return resolveItemGuide(itemGuideStyleMedium); }

    /**
     * Clamped to at least one pixel, since densify can scale 1 down below 1 on low-density
     * screens.
     */
    public int getBorderWidth1() { int bw = NativeUIUtility.utility().densify(1); return bw < 1 ? 1 : bw; }

    public int getBorderWidth2() { int bw = NativeUIUtility.utility().densify(2); return bw < 1 ? 1 : bw; }

    HashMap _itemGuides;

    public static String itemGuideStyleExtraLarge = "extralarge";
    public static String itemGuideStyleLarge = "large";
    public static String itemGuideStyleMedium = "medium";
    public static String itemGuideStyleSmall = "small";

    /**
     * All four guides are built on the first call with the densified sizes of that moment and then
     * reused, so later density changes are not reflected. An unknown size returns null. Each item
     * guide names a button style; for example, the medium item guide uses the small button style.
     */
    public CPItemLayoutGuide resolveItemGuide(String size) {
        if (_itemGuides == null) {
            _itemGuides = new HashMap();
            _itemGuides.put(itemGuideStyleExtraLarge, new CPItemLayoutGuide(itemGuideStyleExtraLarge, buttonGuideStyleExtraLarge, getLargeCardHeight(), getFontSizeBody(), getPadding15(), getPadding10(), NativeUIUtility.utility().densify(7), getPadding3()));
            _itemGuides.put(itemGuideStyleLarge, new CPItemLayoutGuide(itemGuideStyleLarge, buttonGuideStyleMedium, getMediumHitSize(), getFontSizeBody(), getPadding15(), getPadding10(), NativeUIUtility.utility().densify(7), getPadding3()));
            _itemGuides.put(itemGuideStyleMedium, new CPItemLayoutGuide(itemGuideStyleMedium, buttonGuideStyleSmall, getSmallHitSize(), getFontSizeBody(), getPadding10(), NativeUIUtility.utility().densify(8), NativeUIUtility.utility().densify(4), 0));
            _itemGuides.put(itemGuideStyleSmall, new CPItemLayoutGuide(itemGuideStyleSmall, buttonGuideStyleSmall, getVerySmallHitSize(), getFontSizeBody(), getPadding10(), NativeUIUtility.utility().densify(6), NativeUIUtility.utility().densify(4), 0));
        }

        return (CPItemLayoutGuide)_itemGuides.get(size);
    }

    HashMap _buttonGuides;


    public static String buttonGuideStyleExtraLarge = "extralarge";
    public static String buttonGuideStyleLarge = "large";
    public static String buttonGuideStyleMediumLarge = "mediumLarge";
    public static String buttonGuideStyleMedium = "medium";
    public static String buttonGuideStyleMediumSmall = "mediumSmall";
    public static String buttonGuideStyleSmall = "small";
    public static String buttonGuideStyleTinyMouseOnly = "tinymouseonly";
    public static String buttonGuideStyleTinyReadOnly = "tinyreadonly";
    public static String buttonGuideStyleExtraTinyMouseOnly = "extratinymouseonly";

    /**
     * Nine guides are built once on first call, like the item guides; an unknown style name
     * returns null. Button and item style names share strings such as "medium" but live in
     * separate maps.
     */
    public CPButtonLayoutGuide resolveButtonGuide(String size) {
        if (_buttonGuides == null) {
            _buttonGuides = new HashMap();

            _buttonGuides.put(buttonGuideStyleExtraLarge, new CPButtonLayoutGuide(buttonGuideStyleExtraLarge, getLargeCardHeight(), getLargerHitSize(), getPadding30(), getFontSizeH3(), getPadding25(), getPadding20()));

            _buttonGuides.put(buttonGuideStyleLarge, new CPButtonLayoutGuide(buttonGuideStyleLarge, getSmallHitSize(), getLargeIconSize(), getPadding30(), getFontSizeH3(), getPadding25(), getPadding20()));
            _buttonGuides.put(buttonGuideStyleMediumLarge, new CPButtonLayoutGuide(buttonGuideStyleMediumLarge, getLargeHitSize(), getMediumIconSize(), getPadding20(), getFontSizeBody(), getPadding25(), getIndicatorIconSize()));

            _buttonGuides.put(buttonGuideStyleMedium, new CPButtonLayoutGuide(buttonGuideStyleMedium, getSmallHitSize(), getMediumIconSize(), getPadding20(), getFontSizeBody(), getPadding25(), getIndicatorIconSize()));

            _buttonGuides.put(buttonGuideStyleMediumSmall, new CPButtonLayoutGuide(buttonGuideStyleMediumSmall, getSmallHitSize(), getSmallIconSize(), getPadding20(), getFontSizeBody(), getPadding20(), getIndicatorIconSize()));
            _buttonGuides.put(buttonGuideStyleSmall, new CPButtonLayoutGuide(buttonGuideStyleSmall, NativeUIUtility.utility().densify(36), getSmallIconSize(), getIndicatorIconSize(), getFontSizeSecondary(), getPadding20(), getIndicatorIconSize()));
            _buttonGuides.put(buttonGuideStyleTinyMouseOnly, new CPButtonLayoutGuide(buttonGuideStyleTinyMouseOnly, getPadding20(), getTinyIconSize(), getPadding20(), getFontSizeSecondary(), getPadding20(), getIndicatorIconSize()));
            _buttonGuides.put(buttonGuideStyleTinyReadOnly, new CPButtonLayoutGuide(buttonGuideStyleTinyReadOnly, NativeUIUtility.utility().densify(24), getTinyIconSize(), getPadding20(), getFontSizeSecondary(), getPadding20(), getIndicatorIconSize()));
            _buttonGuides.put(buttonGuideStyleExtraTinyMouseOnly, new CPButtonLayoutGuide(buttonGuideStyleExtraTinyMouseOnly, getPadding16(), getPadding16(), getIndicatorIconSize(), getFontSizeSecondary(), getPadding16(), getExtraTinyIconSize()));
        }

        return (CPButtonLayoutGuide)_buttonGuides.get(size);
    }

    public int getLargeIconSize() { return NativeUIUtility.utility().densify(38); }

    public int getMediumIconSize() { return NativeUIUtility.utility().densify(28); }

    public int getSmallIconSize() { return NativeUIUtility.utility().densify(24); }

    public int getTinyIconSize() { return NativeUIUtility.utility().densify(20); }

    public int getIndicatorIconSize() { return NativeUIUtility.utility().densify(16); }

    public int getBadgeSize() { return NativeUIUtility.utility().densify(14); }

    public int getExtraTinyIconSize() { return NativeUIUtility.utility().densify(12); }

    public int getIconInset() { return NativeUIUtility.utility().densify(4); }

    public int getAdornerSize() { return NativeUIUtility.utility().densify(20); }

    public int getAdornerIconSize() { return getExtraTinyIconSize(); }

    public int getAdornerOffset() { return NativeUIUtility.utility().densify(4); }

    /**
     * Half of the adorner size makes a circle: densify(20) / 2.
     */
    public int getAdornerCornerRadius() { return getSupportsCornerRadius() ? getAdornerSize() / 2 : 0; }

    public void applyLevel1Shadow(CPView view) {
        applyLevel1ShadowForBackgroundColor(view, getMainBackgroundColor());
    }

    public void applyLevel1ShadowForBackgroundColor(CPView view, CPThemeColor backgroundColor) {
        // A dark background uses the over-dark opacity, 0.20 by default, giving a shadow alpha of
        // (int)(255 × 0.2) = 51.
        if (ColorUtility.isDarkColor(backgroundColor.getColor())) {
            addShadowToView(view, 1, 3, getShadowOpacityOverDark());
        }
        else {
            addShadowToView(view, 1, 3);
        }
    }

    public void applyLevel2Shadow(CPView view) { addShadowToView(view, 2, 6); }

    public void applyLevel3Shadow(CPView view) { addShadowToView(view, 4, 12); }

    public void applyAppToolBarShadow(CPView view) { applyLevel1Shadow(view); }

    public void applyContainerShadow(CPView view) { addShadowToView(view, 2, 6); }

    public void applyProgressShadowToView(CPView view) { addShadowToView(view, 2, 4); }

    public void applyPopoverShadow(CPView view) { addShadowToView(view, 2, 6);}

    public void applyModalDialogShadowToView(CPView view) { addShadowToView(view, 4, 12); }

    public void applyButtonAreaShadow(CPView view) { applyButtonAreaShadow(view, 1); }

    /**
     * Zero vertical offset; the size scales by the factor and is truncated, so factor 1.5 gives
     * 15.
     */
    public void applyButtonAreaShadow(CPView view, double factor) { addShadowToView(view, 0, (int)(10 * factor)); }

    public void applyCardShadow(CPView view) { applyLevel1Shadow(view); }

    private void addShadowToView(CPView view, int offsetY, int size) { addShadowToView(view, offsetY, size, getShadowOpacity());}

    private void addShadowToView(CPView view, int offsetY, int size, double opacity) { 
        // The shadow is always black, with alpha (int)(255 × opacity) truncated: an opacity of
        // 0.15 gives 38.
        view.addShadow(ColorUtility.createColor((int)(255 * opacity), 0, 0, 0), offsetY, size);
    }


    public String getNavButtonStyleGuideSize() { return buttonGuideStyleMedium; }

    /**
     * Uses getNavButtonStyleGuideSize, so a subclass that overrides it restyles every nav bar
     * button.
     */
    public CPIconLabelButton createNavBarButton(String text, PathIcon icon, PointExecutionBlock action) {
        CPIconLabelButton btn = new CPIconLabelButton(getNavButtonStyleGuideSize(), CPIconButtonStyle.STANDARD);
        btn.setText(text);
        btn.setIcon(icon);
        btn.addClickHandler(action);
        return btn;
    }

    /**
     * Always medium style with the accent look, and no icon is set.
     */
    public CPIconLabelButton createConfirmButton(String text, PointExecutionBlock action) {
        CPIconLabelButton btn = new CPIconLabelButton(buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        btn.setText(text);
        btn.addClickHandler(action);
        return btn;
    }

    CPLinearGradientBrush _revealGradient;

    /**
     * Keeps two brushes, one for small widths and one for the rest, each built on first need and
     * reused afterwards.
     */
    public CPLinearGradientBrush revealGradientBrush(int widthOverride) {
        if (isSmallArea(widthOverride)){
            if (_smallRevealGradient == null) {
                _smallRevealGradient = createRevealGradient(true);
            }
            return _smallRevealGradient;
        }
        else {
            if (_revealGradient == null) {
                _revealGradient = createRevealGradient(false);
            }
            return _revealGradient;
        }
    }

    CPLinearGradientBrush _smallRevealGradient;

    /**
     * A horizontal gradient from x 0 to x 100 between two fixed colors. The second color starts at
     * offset 60 for small areas and 40 otherwise.
     */
    private CPLinearGradientBrush createRevealGradient(boolean small) {
        CPLinearGradientBrush g = new CPLinearGradientBrush();
        g.start = new CPPoint(0f, 0f);
        g.end = new CPPoint(100f, 0f);

        ArrayList stops = new ArrayList();
        ArrayList colors = new ArrayList();
        colors.add(ColorUtility.createColor(255, 251, 179, 101));
        colors.add(ColorUtility.createColor(255, 236, 65, 122));
        g.setColors(colors);

        ArrayList offsets = new ArrayList();
        offsets.add(0f);
        if (small){
            offsets.add(60f);
        }
        else {
            offsets.add(40f);
        }
        g.setStops(offsets);

        return g;
    }

    public CPThemeColor getRevealBrandingPrimaryColor() {
        // Cached under "revealbpc", built from a packed color so its alpha comes from the packed
        // value.
        return resolveColor("revealbpc", ColorUtility.createColor(255, 237, 74, 153));
    }

    /**
     * Not cached: each call builds a new color, so any alpha can be requested without being frozen
     * under a cache key.
     */
    public CPThemeColor getForegroundColorWithAlpha(double alpha) { return new CPThemeColor(alpha, getForegroundColor().getColor()); }

    /**
     * Reads the large hit size from ThemeManager.theme(), not from this instance.
     */
    public int getAutoScrollHitThreshold() { return ThemeManager.theme().getLargeHitSize(); }

    public int getAutScrollStepSize() { return NativeUIUtility.utility().densify(10); }

    public void styleNavigationBarForModal(CPNavigationViewController n) {
        // Styles the modal's bar with the toolbar set of ThemeManager.theme(), so toolbar
        // overrides carry over to modals.
        n.styleNavigationBar(ThemeManager.theme().getToolbarColorSet());
    }
}
