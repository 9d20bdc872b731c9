/*
 * Grid cell that shows one team from the cell's data, lists its member names and shows one of
 * three states. Already joined shows a success-coloured border and a "joined" label; a join in
 * progress shows a "joining" label with a spinning progress view; otherwise the base class's
 * button is shown. dataSet rebuilds this state from the team and the delegate each time data is
 * applied. buttonClicked asks the delegate to join, then re-applies the same data so dataSet picks
 * up the delegate's joining state, and sizeChanged pins the label to the bottom-right corner with
 * the progress view just to its left.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMJoinTeamCell extends EMAddTeamCellBase
{
    // region Members
    EMJoinTeamDelegate _joinTeamDelegte;
    /**
     * Shown in place of the button for the "joined" and "joining" states; hidden by default and
     * made visible only by dataSet.
     */
    CPLabel _alternateLabel;
    ProgressDisplayView _progressView;
    // endregion

    // region Methods
    public EMJoinTeamCell(String identifier, EMJoinTeamDelegate joinTeamDelegate)
    {
        super(identifier);

        _joinTeamDelegte = joinTeamDelegate;

        _alternateLabel = new CPLabel();
        _alternateLabel.setIsHidden(true);
        _alternateLabel.setFont(getTheme().getFontSizeBody(), getTheme().getRegularFont());
        addView(_alternateLabel);

        _progressView = new ProgressDisplayView(true, null, null);
        _progressView.setIsHidden(true);
        addView(_progressView);

        setSupportsInteractionOpacity(true);
    }

    protected void dataSet()
    {
        super.dataSet();

        // The cell's data must be an EMTeam; any other type throws a ClassCastException here.
        EMTeam team = (EMTeam)getData();
        setTeamName(team.getName());

        ArrayList<Object> fakeMembers = new ArrayList<Object>();
        ArrayList<EMMember> members = team.getMembers();
        String myId = EMUserFileManager.getUserFile().getIdentifier();
        boolean isMember = team.getAmIMemberMyself();
        for (int i = 0; i < members.size(); i++)
        {
            EMMember member = members.get(i);
            // Only the current user's own entry goes through EMTeamManager.updateMemberName, which
            // happens before its name is read on the next line.
            if (member.getIdentifier().equals(myId))
            {
                EMTeamManager.updateMemberName(member);
            }
            fakeMembers.add(member.getName());
        }
        // The base class receives plain name strings rather than member objects, so a team with
        // members A and B yields a two-element list of their names.
        setMembers(fakeMembers);
        String teamPrivacyLevel = team.getPrivacyLevel();
        // Only public teams get the localized join text; other privacy levels keep whatever button
        // text the cell already had.
        if (teamPrivacyLevel.equals(EMTeam.publicTeam))
        {
            String localized = NativeEMLocalizeUtil.localize(EMLocalizationKeys.join);
            setButtonText(localized);
        }
        else if (teamPrivacyLevel.equals(EMTeam.restrictedTeam))
        {
            // no special handling for restricted teams
        }

        // The spinner is stopped and hidden first because cells are reused, and only the joining
        // branch restarts it, so a recycled cell never keeps a stale spinner.
        _progressView.stop();
        _progressView.setIsHidden(true);
        if (isMember)
        {
            setBorderWidth(ThemeManager.theme().getBorderWidth1());
            setBorderColor(getTheme().getSuccessColor().getNative());
            hideButton();
            _alternateLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.joined));
            _alternateLabel.setTextColor(getTheme().getSuccessColor().getNative());
            _alternateLabel.setIsHidden(false);
        }
        else
        {
            // Membership takes precedence over a pending join: the delegate is asked only when the
            // user is not yet a member.
            boolean isJoiningThisTeam = _joinTeamDelegte.isJoiningTeam(team.getIdentifier());

            if (isJoiningThisTeam)
            {
                setBorderWidth(0);
                hideButton();
                _alternateLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.joining));
                _alternateLabel.setTextColor(getTheme().getForegroundColor().getNative());
                _alternateLabel.setIsHidden(false);
                _progressView.setIsHidden(false);
                _progressView.start();
            }
            else
            {
                _alternateLabel.setIsHidden(true);
                setBorderWidth(0);
                showButton();
            }
        }
    }

    protected void buttonClicked()
    {
        EMTeam team = (EMTeam)getData();
        // Re-applying the data afterwards makes dataSet run again, so if the delegate now reports
        // the team as joining, the button is replaced by the joining label and spinner.
        _joinTeamDelegte.requestToJoinTeam(team);

        // cheat and force an update
        forceCellUpdate();
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        _alternateLabel.calculateSizeToFit();
        int alternateLabelWidth = _alternateLabel.getCalculatedWidth();
        int alternateLabelHeight =  _alternateLabel.getCalculatedHeight();
        // The label is aligned right and bottom inside outerPadding; for example, a 300x170 cell
        // with a 60x20 label and padding 10 places it at (230, 140).
        int alternateLabelX = width - outerPadding - alternateLabelWidth;
        int alternateLabelY = height - outerPadding - alternateLabelHeight;
        measureView(_alternateLabel, alternateLabelX, alternateLabelY, alternateLabelWidth, alternateLabelHeight, resolveOpacity(getTheme().getRestOpacity(), true));

        int progressPadding = getTheme().getPadding3();
        int progressViewSize = NativeUIUtility.utility().densify(24);
        int progressViewX = alternateLabelX - progressPadding - progressViewSize;
        // Centers the square progress view vertically on the label: with label y 140, label height
        // 20 and view size 24, y = 140 + (10 - 12) = 138.
        int progressViewY = alternateLabelY + ((alternateLabelHeight / 2) - (progressViewSize / 2));

        measureView(_progressView, progressViewX, progressViewY, progressViewSize, progressViewSize, 1);
    }

    protected  void forceCellUpdate()
    {
        // hack to force an update by re-applying the current data
        setData(getData());
    }

    /**
     * Returning null means the cell supplies no icon view to the base class.
     */
    protected CPViewBase getIconView()
    {
        return null;
    }
    private CPTheme getTheme()
    {
        return ThemeManager.theme();
    }

    @Override
    protected boolean handlesUIInteraction()
    {
        return super.handlesUIInteraction();
    }

    @Override
    public void unload()
    {
        super.unload();
    }
    // endregion
}
