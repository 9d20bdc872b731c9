/*
 * Popup list item holding one team member, with the title, subtitle and color shown for it; it
 * measures its own size and creates EMTeamMemberPopupCell rows under the shared teamMember
 * identifier.
 */
package com.lorvotor.controls;

class EMTeamMemberPopupItem extends CPPopupListItemBase
{
    EMMember _member;
    public EMMember getMember() {
        return _member;
    }

    public String title;
    public String subTitle;
    public String secondarySubTitle;
    public int color;

    public EMTeamMemberPopupItem(EMMember member, CancellableObjectBlock action){
        super(member, action);

        _member = member;

        title = member.getName();

        // Members without an email show their kind as the subtitle.
        if (member.getEmail() == null) {
            subTitle = member.getKind();
        }else {
            subTitle = member.getEmail();
        }

        color = EMMemberManager.resolveColorForMember( member );
    }

    /**
     * Reuses the passed label to measure, leaving it set to the subtitle text and font. Height is
     * the medium hit size, and width is the wider text plus twice that height: title 120, subtitle
     * 150, hit size 40 give 230.
     */
    public void calculateSizeToFit(CPLabel label)
    {
        label.setFont(ThemeManager.theme().getPopupListSizingGuide().getFontSize(), ThemeManager.theme().getRegularFont());

        label.setText(title);
        label.calculateSizeToFit();
        int size1 = label.getCalculatedWidth();

        label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        label.setText(subTitle);
        label.calculateSizeToFit();
        int size2 = label.getCalculatedWidth();

        calculatedHeight = ThemeManager.theme().getMediumHitSize();
        calculatedWidth = Math.max(size1, size2) + calculatedHeight * 2;
    }

    public CPPopupListViewCellBase createNewCell(String identifier)
    {
        return new EMTeamMemberPopupCell(identifier);
    }

    public String getCellIdentifier()
    {
        return "teamMember";
    }

}
