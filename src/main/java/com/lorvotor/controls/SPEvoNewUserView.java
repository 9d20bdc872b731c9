/*
 * Hosts the one-page new-user onboarding wizard and decides what its two buttons do. Skipping
 * marks new-user onboarding as shown and closes the wizard. Finishing does the same, and first,
 * when a workspace name was entered, creates a team with that name, the current user as owner, and
 * a parent link to the first org the user can edit. Closing is handed to the block given at
 * construction.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoNewUserView extends EMWizardViewShell {
    /**
     * The onboarding pages' speech color, the small-screen width bound (inclusive) and the left
     * padding of their content column.
     */
    public static CPThemeColor emilyBlue = new CPThemeColor(1.0, 41, 98, 255);
    public static int smallScreenWidth = NativeUIUtility.utility().densify(768);
    public static int leftPadding = NativeUIUtility.utility().densify(100);

    /**
     * The close button that leaves onboarding is only offered on a dev server.
     */
    public static boolean canShowDevCloseButton(String contextId) {
        return EMApplicationInfo.appInfo(contextId).getIsDevServer();
    }

    /**
     * Builds the close button with the medium guide style and the theme's item background color;
     * the caller supplies the click handler and checks canShowDevCloseButton before showing it.
     */
    public static CPIconButton createDevCloseButton(String contextId, PointExecutionBlock clickHandler, CPTheme theme) {
        CPIconButton button = new CPIconButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        button.setIcon(EMIcons.icons().getCloseIcon());
        button.setColor(theme.getItemBackgroundColor().getNative());
        button.addClickHandler(clickHandler);
        return button;
    }

    @Override
    public CPIconButtonStyle getLeftButtonStyle() {
        return CPIconButtonStyle.BORDERED;
    }

    @Override
    public CPIconButtonStyle getRightButtonStyle() {
        return CPIconButtonStyle.ACCENT;
    }

    @Override
    public String getLeftButtonTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.skipAllSteps);
    }

    SPEvoNewUserPageView _newUserPage;

    ExecutionBlock _closeDialog;

    public SPEvoNewUserView(ExecutionBlock closeDialog) {
        // The closing block may be null, in which case closeDialog does nothing.
        super(true);
        _closeDialog = closeDialog;
    }

    @Override
    protected void updatePages(ArrayList pages) {
        // The page is kept so that finishClicked can read the workspace name, so updatePages must
        // run before finishClicked.
        _newUserPage = new SPEvoNewUserPageView();
        pages.add(_newUserPage);
    }

    private void closeDialog() {
        if (_closeDialog != null) {
            _closeDialog.invoke();
        }
    }

    private void setOnboardingFlags(boolean flag) {
        EMUserFile user = EMUserFileManager.getUserFile();
        // This assumes a user file is loaded, because it reads the onboarding flags from the user
        // state without a null check.
        user.getUserState().getOnBoardingFlags().setDidShowNewUserOnboarding(flag);
    }

    @Override
    public void altActionClicked() {
        // skip all
        setOnboardingFlags(true);
        this.closeDialog();
    }

    @Override
    public void finishClicked() {
        // create space and close dialog
        String projectName = _newUserPage.getInfoView().getWorkspaceName();
        // A null or empty name skips creating a team, but the flag is still set and the dialog
        // still closes.
        if (!CPStringUtility.isNullOrEmpty(projectName)) {
            EMTeam newTeam = new EMTeam();
            newTeam.addMyself(EMMember.roleTypeOwner);
            newTeam.setName(projectName);

            // Link the new team to the first editable org
            ArrayList<String> orgIds = EMUserFileManager.getUserFile().getOrgIds();
            // Org ids are checked in order and the loop stops at the first editable org; if none
            // can be edited, the team gets no parent link.
            for (int ii = 0; ii < orgIds.size(); ii++) {
                String orgId = orgIds.get(ii);
                if (EMUserFileManager.canEdit(EMOrgManager.manager().<EMOrg>getDocumentOrInfo(orgId))) {
                    newTeam.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeOrg, orgId));
                    break;
                }
            }

            // Both callbacks are empty, so the dialog closes without waiting for the team to be
            // created or to fail.
            EMTeamManager.createTeam(newTeam, new StringBlock() {
                @Override
                public void invoke(String teamId) {

                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError err) {

                }
            });
        }

        // This runs whether or not a team was requested.
        setOnboardingFlags(true);
        this.closeDialog();
    }
}
