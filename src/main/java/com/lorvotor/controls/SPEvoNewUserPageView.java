/*
 * Lays out the onboarding wizard page, with a speaker-and-message view over a scroll view that
 * holds the new-user info form. Moving between sub-pages rewrites the message: sub-page 0 shows a
 * personal welcome and later ones show a workspace explanation. sizeChanged places both views for
 * the current sub-page and screen size.
 */
package com.lorvotor.controls;

public class SPEvoNewUserPageView extends EMWizardPageView {
    @Override
    public int getNumberOfAdditionalSubPages() {
        // sizeChanged handles sub-pages 0 and 1 and has a fallback layout for any other index.
        return 1;
    }

    EmilyMessageView _emilyView = new EmilyMessageView();
    CPScrollView _infoScrollView;
    CPViewBase _infoViewScrollContainer;
    SPEVoNewUserInfoView _infoView;

    public SPEVoNewUserInfoView getInfoView() {
        return this._infoView;
    }

    public SPEvoNewUserPageView() {
        this.addView(_emilyView);

        _infoScrollView = new CPScrollView();
        this.addView(_infoScrollView);

        _infoViewScrollContainer = new CPViewBase();
        _infoViewScrollContainer.setBackgroundColor(CPTheme.clearColor().getNative());
        _infoScrollView.addView(_infoViewScrollContainer);

        _infoView = new SPEVoNewUserInfoView();
        _infoViewScrollContainer.addView(_infoView);

        // Fills in the sub-page 0 message while the page is being built, so the welcome text is
        // ready before any switch happens.
        this.switchingToSubPage(0);
    }

    @Override
    protected void switchingToSubPage(int newSubPage) {
        super.switchingToSubPage(newSubPage);

        if (newSubPage == 0) {
            EMUserFile user = EMUserFileManager.getUserFile();
            // The user's first name is put into the localized welcome template; this needs a
            // loaded user file.
            _emilyView.setTitle(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeUser), CPStringUtility.resolveFirstName(user.getName())));
            _emilyView.setUserId(user.getIdentifier());

            _emilyView.setMessage(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeMessage));
        } else {
            _emilyView.setTitle(null);
            _emilyView.setUserId(null);
            // Later sub-pages clear the title and the speaker id and show a styled explanation
            // instead of plain text.
            _emilyView.setStyledMessage(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingEmilyExplainsWorkspaces));
        }
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        // Large screens put the two views side by side in columns; other screens stack them in
        // rows.
        boolean showColumn = ThemeManager.theme().getIsLargeScreen();
        boolean showRow = !showColumn;

        int infoHeight = _infoView.getCalculatedHeight();

        int theX = 0, theY = 0, theWidth = 0;
        int columnWidth = newWidth / 2;

        double emilyAlpha = 1.0;
        // By default the form's visible height is capped at the smaller of the page height and its
        // own content height.
        int maxInfoHeight = Math.min(newHeight, infoHeight);

        // On the welcome page the message fills the page, and the scroll view is placed just
        // outside it with alpha 0: below the page in rows, or to the right in columns (for
        // example, at width 800 it sits at x=800 and is 400 wide).
        if (this.getCurrentSubPageIndex() == 0) {
            // the info view stays hidden on the welcome page
            emilyAlpha = 0;
            this.measureView(_emilyView, 0, 0, newWidth, newHeight, 1.0);

            if (showRow) {
                theY = newHeight;
                theWidth = newWidth;
                maxInfoHeight = newHeight;
            } else {
                theX = newWidth;
                theWidth = columnWidth;
            }
        } else if (this.getCurrentSubPageIndex() == 1) {
            if (showRow) {
                // In rows the message takes its bubble height, and the form starts padding below
                // it; for example, a page 1000 tall with a 200 bubble and 15 padding puts the form
                // at y=215 with 785 of height.
                int emilyHeight = _emilyView.calculateBubbleSize(newWidth, true, true);
                this.measureView(_emilyView, 0, 0, newWidth, emilyHeight, 1.0);

                theY = emilyHeight + ThemeManager.theme().getPadding15();
                theWidth = newWidth;
                maxInfoHeight = newHeight - theY;
            } else {
                theX = columnWidth;
                // In columns the form fills the right half, starting 70 density units from the
                // top, while the message takes the whole left half.
                int emilyPadding = NativeUIUtility.utility().densify(70);
                theY = emilyPadding;
                maxInfoHeight = Math.min(newHeight - theY, infoHeight);
                theWidth = columnWidth;
                this.measureView(_emilyView, 0, 0, columnWidth, newHeight, 1.0);
            }
        } else {
            // For any other index the form sits in the right column at the top, with the default
            // height cap.
            theX = columnWidth;
            theWidth = columnWidth;
        }
        this.measureView(_infoScrollView, theX, theY, theWidth, maxInfoHeight, emilyAlpha);
        _infoViewScrollContainer.measureView(_infoView, 0, 0, theWidth, infoHeight, 1.0);
        // The content height is at least the visible height, so the view scrolls only when the
        // form is taller than the space it has.
        _infoScrollView.setContentSize(theWidth, Math.max(infoHeight, maxInfoHeight));
    }
}
