/*
 * Icon-label button whose icon is an EMMultiTeamIconView, kept fully opaque at rest. setTeam and
 * setMember both resolve the id through EMMemberManager.getMember, while setDirectMember takes the
 * member as given.
 */
package com.lorvotor.controls;

public class EMTeamIconButton extends CPIconLabelButton implements RoundedImageDrawingDelegate
{
    EMMultiTeamIconView _teamIcon;

    public EMTeamIconButton(String sizingGuide)
    {
        super(sizingGuide, CPIconButtonStyle.STANDARD);

        this.setRestOpacity(1.0);

        _teamIcon = new EMMultiTeamIconView();
        addView(_teamIcon);
    }

    public EMTeamIconButton(String contextId, String sizingGuide)
    {
        this(sizingGuide);
        _contextId = contextId;
    }

    public boolean getHasIcon()
    {
        return true;
    }

    public boolean getApplyCornerRadiusToImageCapture()
    {
        return true;
    }

    public void setTeam(String docId)
    {
        _teamIcon.setMember(EMMemberManager.getMember(docId));
    }

    public void setMember(String docId)
    {
        _teamIcon.setMember(EMMemberManager.getMember(docId));
    }

    public void setDirectMember(EMMember member)
    {
        _teamIcon.setMember(member);
    }

    @Override
    protected CPViewBase getIconToLayout()
    {
        return this._teamIcon;
    }

    /**
     * The clip inset for image capture is the icon view's current x position.
     */
    public int getClipInsetForImageCapture()
    {
        return _teamIcon.getCurrentX();
    }

    @Override
    public void unload()
    {
        // The icon view is unloaded after the base button's own unload.
        super.unload();

        _teamIcon.unload();
    }
}
