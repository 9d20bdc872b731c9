/*
 * Shows one certification level as a row: a level badge and, beneath it, a compact member picker
 * listing that level's certifiers. The constructor picks the badge's icon and color from whether
 * the level is enabled in the org, and hides the picker when there are no certifiers. Two sizing
 * methods report a size, and sizeChanged then stacks the badge over the picker.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCertificationLevelSummaryView extends CPView {

    private String _level;
    private CPIconLabelButton _levelIcon;
    private EMMemberPickerButton _membersView;

    private int _calcW;
    private int _calcH;

    public RVCertificationLevelSummaryView(String orgId, String level, ArrayList<EMMember> certifiers) {
        this._level = level;

        // The none level always counts as enabled; other levels ask the helper whether the org has
        // them turned on.
        boolean enabled = level.equals(RVCertificationHelper.CERTIFICATION_ID_NONE) || (RVCertificationHelper.isCertificationLevelEnabled(orgId, level) == true);

        this._levelIcon = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        // The badge is a disabled button used as a label; ignoring disabled opacity keeps it from
        // drawing faded.
        this._levelIcon.setIgnoreDisabledOpacity(true);
        this._levelIcon.disable();
        this._levelIcon.setText(RVCertificationHelper.getCertificationLevelName(level));
        CPThemeColor mutedText = ThemeManager.theme().getForegroundColorWithAlpha(ThemeManager.theme().getDisabledOpacity());

        if (enabled) {
            this._levelIcon.setIcon(RVCertificationHelper.getCertificationLevelIcon(level));
            if (level.equals(RVCertificationHelper.CERTIFICATION_ID_NONE))
            {
        	// no color
            }
            else
            {
        	// Enabled levels other than none get their level color on the label; the none level
        	// keeps the theme default.
        	this._levelIcon.setOverrideLabelColor(RVCertificationHelper.getColorForCertification(level));
            }
        } else {
            // A switched-off level shows the generic certified icon, with both icon and label in
            // the foreground color at disabled opacity.
            this._levelIcon.setIcon(EMIcons.icons().getCertifiedIcon());
            this._levelIcon.setIconColor(mutedText.getNative());
            this._levelIcon.setOverrideLabelColor(mutedText);
        }
        this._levelIcon.setFont(ThemeManager.theme().getBoldFont());
        this.addView(this._levelIcon);

        this._membersView = new EMMemberPickerButton(null, null, CPTheme.buttonGuideStyleSmall);
        // A null certifier list is replaced with an empty one, and the picker is hidden below for
        // null or empty lists.
        this._membersView.setMembers(certifiers != null ? certifiers : new ArrayList<EMMember>());
        this._membersView.setRestOpacity(.9);
        this._membersView.noLabelsMode = true;
        this._membersView.compactMode = true;
        this._membersView.useIconOverlap = true;
        this._membersView.hideDropDownButton();
        this._membersView.setIsHidden(certifiers == null || certifiers.size() == 0);
        this.addView(this._membersView);

        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
    }

    /**
     * Width variant: it keeps the given width and sums the badge height, the picker height when
     * shown, and padding10, which sizeChanged leaves as empty space at the bottom.
     */
    public void calculateSizeToFit(int width) {
        int padding10 = ThemeManager.theme().getPadding10();

        int calculatedHeight = 0;

        this._levelIcon.calculateSizeToFit();
        calculatedHeight = calculatedHeight + this._levelIcon.getCalculatedHeight();

        if (!this._membersView.getIsHidden()){
            this._membersView.calculateSizeToFit();
            calculatedHeight = calculatedHeight + this._membersView.getCalculatedHeight();
        }

        calculatedHeight = calculatedHeight + padding10;

        _calcW = width;
        _calcH = calculatedHeight;
    }

    @Override
    public void calculateSizeToFit() {
        super.calculateSizeToFit();

        this._calcH = 0;
        this._calcW = 0;

        this._levelIcon.calculateSizeToFit();
        this._calcH = this._calcH + this._levelIcon.getCalculatedHeight();
        this._calcW = Math.max(this._levelIcon.getCalculatedWidth() - this.getLevel1IconOffset(), this._calcW);

        if (!this._membersView.getIsHidden()){
            this._membersView.calculateSizeToFit();
            this._calcH = this._calcH + this._membersView.getCalculatedHeight();
            this._calcW = Math.max(this._membersView.getCalculatedWidth() - this.getMembersIconOffset(), this._calcW);
        }
    }

    @Override
    public int getCalculatedWidth() {
        return this._calcW;
    }

    @Override
    public int getCalculatedHeight() {
        return this._calcH;
    }

    /**
     * Icon edge padding plus horizontal inset; sizeChanged shifts the badge left by this amount so
     * its icon lines up with the view's left edge.
     */
    private int getLevel1IconOffset(){
        return this._levelIcon.getIconEdgePadding() + this._levelIcon.getHInset();
    }

    private int getMembersIconOffset(){
        return this._membersView.getIconEdgePadding();
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        int calculatedHeight = 0;

        this._levelIcon.calculateSizeToFit();
        // Children are placed at negative x by their offsets and stacked from the top, with the
        // picker directly under the badge.
        this.measureView(this._levelIcon, -this.getLevel1IconOffset(), calculatedHeight, this._levelIcon.getCalculatedWidth(), this._levelIcon.getCalculatedHeight());
        calculatedHeight = calculatedHeight + this._levelIcon.getCalculatedHeight();

        if (!this._membersView.getIsHidden()){
            this._membersView.calculateSizeToFit();
            this.measureView(this._membersView, -this.getMembersIconOffset(), calculatedHeight, this._membersView.getCalculatedWidth(), this._membersView.getCalculatedHeight());
        }
    }
}
