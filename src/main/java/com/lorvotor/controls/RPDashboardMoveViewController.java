/*
 * Modal titled with the move text and icon, showing the file in an RPDashboardMoveView above a
 * bottom button area. The close button closes the controller directly. The centered accent move
 * button closes it and then logs a dashboard-moved analytics event. Pressing Escape asks for
 * confirmation first, and only a yes answer closes it.
 */
package com.lorvotor.controls;

public class RPDashboardMoveViewController extends ViewControllerBase {

    CPButtonAreaView _buttonArea;
    CPIconLabelButton _moveButton;
    RPDashboardMoveView _moveView;
    EMRevealFile _rpFile;

    public RPDashboardMoveViewController(EMRevealFile revealFile){
        _rpFile = revealFile;
    }

    public void viewDidLoad(){
        super.viewDidLoad();

        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.move));
        setTitleIcon(EMIcons.icons().getMoveIcon());

        CPIconLabelButton closeItem = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
            }
        });
        addRightBarButtonItem(closeItem);

        _moveView = new RPDashboardMoveView(_rpFile);
        getView().addView(_moveView);

        _buttonArea = new CPButtonAreaView();
        getView().addView(_buttonArea);

        _moveButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
                EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionMoved, EMGoogleAnalyticsConstants.labelDashboard);
            }
        }, CPIconButtonStyle.ACCENT);
        getView().addView(_moveButton);
    }

    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        int padding = ThemeManager.theme().getPadding20();
        padding = ThemeManager.theme().resolvePaddingForModal(width);

        // The button area is pinned to the bottom at its calculated height and the move view fills
        // the space above it, inset by the modal padding on each side; e.g. height 600 and button
        // height 80 put the buttons at 520 and give the move view height 520.
        int bh = _buttonArea.getCalculatedHeight(width);
        getView().measureView(_buttonArea, 0, height - bh, width, bh);
        int mh = height - bh;

        getView().measureView(_moveView, padding, 0, width - (padding * 2), 0 + mh);
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode() {
        return EscapeKeyCloseMode.ASK;
    }

    /**
     * Only a yes answer runs the close block; the no answer has a null block, so the controller
     * stays open.
     */
    @Override
    protected void askToClose(){
        CPPopupManager.ask(getView(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
                ThemeManager.theme().getErrorColor().getNative(),
                null,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object details) {
                        close();
                    }
                },
                null);
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    @Override
    public boolean getHasNavBar() {
        return true;
    }

    @Override
    protected boolean getHasTitleIcon() {
        return true;
    }
}
