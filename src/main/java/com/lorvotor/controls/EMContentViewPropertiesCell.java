/*
 * Renders one row of a content properties list. dataSet maps the row's property type to a
 * localized name, sets the value text, and shows either a provider icon (content location) or a
 * progress indicator (location path with progress), hiding the other. The width and layout
 * overrides then reserve room for whichever accessory is visible.
 */
package com.lorvotor.controls;

/**
 * The cell container for the content properties screen
 */
public class EMContentViewPropertiesCell extends EMPropertyCell
{
    /**
     * Initializes a new instance of the {@link EMContentViewPropertiesCell} class.
     */
    public EMContentViewPropertiesCell(String identifier)
    {
        super(CPTheme.itemGuideStyleMedium, identifier);
        // Filled rather than outlined icon; both accessory views are added once here and only
        // shown or hidden later.
        _providerIconView.outlineOnly = false;
        addView(_providerIconView);
        _progress = new ProgressDisplayView(true, null, null);
        addView(_progress);

        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    }

    PathIconView _providerIconView = new PathIconView();
    ProgressDisplayView _progress;

    private void showProgress()
    {
        if (_progress != null)
        {
            _progress.start();
            _progress.setIsHidden(false);
        }
    }

    private void hideProgress()
    {
        if (_progress != null)
        {
            _progress.stop();
            _progress.setIsHidden(true);
        }
    }

    /**
     * Types not listed in the switch get an empty name.
     */
    private String resolveProperty(ContentPropertyType type)
    {
        String res = "";

        switch (type)
        {
            case OWNER:
                res = NativeEMLocalizeUtil.localize(EMLocalizationKeys.owner);
                break;
            case FOLDER_TYPE:
                res = NativeEMLocalizeUtil.localize(EMLocalizationKeys.type);
                break;
            case FILE_TYPE:
                res = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileType);
                break;
            case CONTENT_LOCATION:
                res = NativeEMLocalizeUtil.localize(EMLocalizationKeys.contentLocation);
                break;
            case LOCATION_PATH:
                res = NativeEMLocalizeUtil.localize(EMLocalizationKeys.locationPath);
                break;
            default:
                break;
        }

        return res;
    }

    @Override
     protected void dataSet()
    {
        ContentPropertyData data = (com.lorvotor.controls.ContentPropertyData)getData();
        setPropertyNameText(resolveProperty(data.getContentPropertyType()));
        setPropertyValueText(data.getPropertyValue());

        // At most one accessory is visible after this: content location shows the icon, and every
        // other type hides it.
        if (data.getContentPropertyType() == ContentPropertyType.CONTENT_LOCATION)
        {
            _providerIconView.setIcon(CloudFileUtility.resolveIconForProvider(data.getProviderType()));
            _providerIconView.setIsHidden(false);
            hideProgress();
        }
        else
        {
            if (data.getContentPropertyType() == ContentPropertyType.LOCATION_PATH && data.getHasProgress())
                showProgress();
            else
                hideProgress();
            _providerIconView.setIsHidden(true);
        }
    }

    @Override
     public int calculatePropertyNameLabelWidth(int availableWidth)
    {
        // Example: availableWidth 300, icon size 24, padding 10 gives 150 - 12 - 10 = 128.
        return (availableWidth / 2) - getSizingGuide().getButtonGuide().getIconSize() / 2 - ThemeManager.theme().getPadding10();
    }

    @Override
     public int calculatePropertyValueLabelWidth(int availableWidth, int nameWidth)
    {
        // Example: available 300, name 128, icon 24, padding 10: with an accessory 300 - 128 - 24
        // - 20 = 128, without one 300 - 128 - 10 = 162.
        int result = availableWidth - nameWidth;

        int factor = 1;
        // Relies on the hidden flags dataSet sets; _progress is created in the constructor, so it
        // is not null here.
        if (!_providerIconView.getIsHidden() || !_progress.getIsHidden())
        {
            result -= getSizingGuide().getButtonGuide().getIconSize();
            factor = 2;
        }

        result -= ThemeManager.theme().getPadding10() * factor;

        return result;
    }

    @Override
     public int layoutPropertyValueLabelArea(int rectX, int rectY)
    {
        // Returns the width used: one padding when nothing is visible, otherwise padding + icon +
        // padding (10 + 24 + 10 = 44); the accessory sits one padding right of rectX, at rectY / 2
        // - iconSize / 2.
        final int iconSize = getSizingGuide().getButtonGuide().getIconSize();

        int result = ThemeManager.theme().getPadding10();
        int offsetX = rectX + result;

        // The icon is checked first, so it would win if both were visible; dataSet never shows
        // both.
        if (!_providerIconView.getIsHidden())
        {
            measureView(_providerIconView, offsetX,
                rectY / 2 - iconSize / 2, iconSize, iconSize, resolveOpacity(getRestOpacity(), true));
        }
        else if (!_progress.getIsHidden())
        {
            measureView(_progress, offsetX, rectY / 2 - iconSize / 2, iconSize, iconSize, resolveOpacity(getRestOpacity(), true));
        }
        else
        {
            return result;
        }

        result += iconSize + result;

        return result;
    }

}
