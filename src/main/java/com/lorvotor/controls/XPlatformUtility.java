/*
 * Builds font info, theme-coloured brushes and a few drawing values for controls. Brushes come
 * from one static cache keyed by name, which is emptied whenever the active theme's name changes,
 * so each name maps to one shared brush per theme. The contextId overloads ignore their context
 * and delegate to the plain versions. Calendar colours and document icon paths are resolved
 * through the theme and the document managers.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.HashMap;

class XPlatformUtility
{
    public static XPlatFontInfo createFont(Typeface family, String familyName, int size, Typeface type)
    {
        XPlatFontInfo info = new XPlatFontInfo();
        info.setFontFamily(family);
        info.setFontFamilyName(familyName);
        info.setFontSize(size);
        info.setFontType(type);
        return info;
    }

    public static XPlatBrush getForegroundBrush()
    {
        return createCachedBrush("foreground", ThemeManager.theme().getForegroundColor());
    }

    public static XPlatBrush getForegroundBrush(String contextId) { return getForegroundBrush(); }

    public static XPlatBrush getForegroundDisabledBrush()
    {
        CPTheme theme = ThemeManager.theme();
        return createCachedBrush("disabled_foreground", theme.getForegroundColor(), theme.getDisabledOpacity());
    }

    public static XPlatBrush getForegroundDisabledBrush(String contextId) { return getForegroundDisabledBrush(); }

    public static XPlatBrush getMainBackgroundBrush()
    {
        return createCachedBrush("mainbackground", ThemeManager.theme().getMainBackgroundColor());
    }

    public static XPlatBrush getMainBackgroundBrush(String contextId) { return getMainBackgroundBrush(); }

    /**
     * Cache from brush name to brush, created lazily on the first call. Its raw type is why the
     * lookup result is cast.
     */
    private static HashMap _cachedBrushes;
    /**
     * Name of the theme the cache was filled for. It starts null, so the first call clears the
     * still empty map and records the current name.
     */
    private static String _cachedItemsTheme;
    public static XPlatBrush createCachedBrush(String name, CPThemeColor color, double opacity) {
        if (_cachedBrushes == null)
            _cachedBrushes = new HashMap<>();
        // Drop cached brushes whenever the active theme changes.
        if (!ThemeManager.theme().getName().equals(_cachedItemsTheme)) {
            _cachedBrushes.clear();
            _cachedItemsTheme = ThemeManager.theme().getName();
        }
        // A brush is built only the first time a name is asked for. Later calls with that name
        // return the cached brush whatever colour or opacity they pass, until the theme changes.
        if (!NativeDictionaryUtility.containsKey(_cachedBrushes, name))
            _cachedBrushes.put(name, createBrush(color, opacity));
        return (XPlatBrush)_cachedBrushes.get(name);
    }

    public static XPlatBrush createCachedBrush(String contextId, String name, CPThemeColor color, double opacity) { return createCachedBrush(name, color, opacity); }

    public static XPlatBrush createCachedBrush(String name, CPThemeColor color) { return createCachedBrush(name, color, 1); }

    public static XPlatBrush createCachedBrush(String contextId, String name, CPThemeColor color) { return createCachedBrush(name, color); }

    public static XPlatBrush createBrush(CPThemeColor color)
    {
        return createBrush(color, 1);
    }

    public static XPlatBrush createBrush(CPThemeColor color, double opacity)
    {
        XPlatBrush brush;
        // Full opacity keeps the colour as is. Any other value becomes an alpha byte, e.g. 0.5
        // gives (int)127.5 = 127, which is applied to a new theme colour.
        if (opacity != 1)
        {
            int modColor = ColorUtility.applyAlphaToColor((int)(opacity * 255), color.getColor());
            color = new CPThemeColor(modColor);
        }

        brush = new XPlatBrush(color);
        return brush;
    }

    /**
     * The colour a calendar item is drawn with: the colour given, or the theme's accent colour
     * when none (0) is given.
     */
    public static int getCalendarColor(String contextId, int color)
    {
        return color != 0 ? color : ThemeManager.theme(contextId).getAccentColor().getColor();
    }

    /**
     * The drawing path of a document's icon, which calendar items draw: a schema's own icon when
     * docType is the schema type (typeName is then the schema id), else the icon the document
     * type's manager gives for the document id (its colour icon when colorIcon is set).
     */
    public static String createDocumentIconId(String docType, String typeName, boolean colorIcon)
    {
        PathIcon icon;
        // For schemas, typeName is looked up as a document id with suffix; anything other than an
        // EMDocumentSchema gives no icon.
        if (CPStringUtility.areStringsEqual(docType, DocumentLink.documentTypeSchema)) {
            LinkedDocument schema = EMManager.getDocumentByIdWithSuffix(typeName);
            icon = schema instanceof EMDocumentSchema ? ((EMDocumentSchema)schema).getIcon() : null;
        } else {
            EMLinkedDocumentManager manager = EMManager.managerForDocType(docType);
            icon = manager == null ? null : colorIcon ? manager.resolveColorIconForDocumentId(typeName) : manager.resolveIconForDocumentId(typeName);
        }
        // A missing icon, or one without parts, yields null rather than an empty path.
        if (icon == null || icon.parts == null)
            return null;
        StringBuilder path = new StringBuilder();
        // Each part's path is followed by a space and trim removes the last one, so parts with
        // paths a and b give "a b".
        for (Object part : icon.parts)
            path.append(((PathIconPart)part).getIconPath()).append(' ');
        return path.toString().trim();
    }

    public static int getColor(XPlatBrush brush)
    {
        // A null brush counts as colour 0, which getNativeColor then converts like any other
        // value.
        if (brush == null)
            return 0;
        else
        {
            return brush.color.getColor();
        }
    }

    public static int getNativeColor(XPlatBrush brush)
    {
        return ColorUtility.convertToNative(getColor(brush));
    }
}
