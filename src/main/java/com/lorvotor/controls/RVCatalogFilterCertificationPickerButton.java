/*
 * Picker button for certification values that draws each value's certification icon and uses the
 * main organization's level description as the value's tooltip title.
 */
package com.lorvotor.controls;

public class RVCatalogFilterCertificationPickerButton extends RVCatalogFilterPickerButtonBase {

    public RVCatalogFilterCertificationPickerButton(String styleName) {
        super(styleName);
    }

    protected PathIcon getIconForValue(String value) {
        return RVCatalogFilterCertification.getIconForCertification(value);
    }

    protected String getTitleForValue(String value) {
        return RVCertificationHelper.getCertificationLevelDescription(RVCertificationHelper.getMainOrgForUser(), value);
    }

    @Override
    protected void updateIcon(CPIIconLabelPillButton icon, String value) {
        super.updateIcon(icon, value);

        // A null value or the none certification gets the theme foreground color, applied after
        // the base class has set the icon.
        if (value == null || value.equals(RVCertificationHelper.CERTIFICATION_ID_NONE)) {
            icon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        }
    }
}
