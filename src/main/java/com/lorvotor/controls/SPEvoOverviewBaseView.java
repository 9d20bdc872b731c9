/*
 * Shows an overview's widgets in a bucket view that fills this navigation view, with a progress
 * indicator until the overview arrives. The constructor adds the bucket, shows progress and, when
 * the item carries an overview id, registers this view with SPEvoOverviewManager, which later
 * calls overviewReceived. Only the first received overview sets the bucket's data; later ones only
 * hide progress. unload hides progress, unloads the bucket and undoes both the overview and the
 * onboarding registrations.
 */
package com.lorvotor.controls;

public abstract class SPEvoOverviewBaseView extends EMPrimaryNavigationViewBase implements SPEvoOverviewDelegate {

    /**
     * Set by the first overviewReceived call so later deliveries do not replace the bucket's data.
     */
    boolean _dataSet;
    String _overviewId;
    String _regId;

    CPBucketView _bucketView = new CPBucketView(new SPEvoOverviewWidgetColumn());

    public SPEvoOverviewBaseView(SPEvoOverviewNavigationViewItem viewItem) {
        super(viewItem);

        addView(_bucketView);

        ProgressHelper.showProgress(this);
        _overviewId = viewItem.getOverviewId();
        if (_overviewId != null) {

            // The returned id is what unload passes back to unregister; it stays null when the
            // item has no overview id.
            _regId = SPEvoOverviewManager.register(_overviewId, this);
        }

        registerOnboardingBubble();

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
    }

    protected boolean getSupportsCopyLink() {
        return true;
    }

    public void registerOnboardingBubble() {
        EMOnBoardingManager.manager().registerOnboardingViewForKey(getOnBoardingBubbleId(), this);
    }

    public EMOnBoardingInfo provideOnboardingInfo(String postFix) {
        EMOnBoardingInfo info = EMOnBoardingManager.manager().createOnboardingInfo(this,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleTitle6),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleMessage6),
                getOnBoardingBubbleId());
        info.newUserOnboarding = true;
        // Centers the bubble on its relative view, e.g. a 400 by 300 view gives x 200 and y 150.
        info.x = info.relativeView.getCurrentWidth() / 2;
        info.y = (info.relativeView.getCurrentHeight()) / 2;
        return info;
    }

    /**
     * Null by default; the same key is used to register, build and unregister the onboarding
     * bubble.
     */
    protected String getOnBoardingBubbleId() {
        return null;
    }

    @Override
    protected boolean getSupportsSwipeBack() {
        return false;
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Pads top and bottom only when the item has no large-screen nav bar, e.g. height 800 with
        // padding 16 places the bucket at y 16 with height 768.
        int padding = (getItem() != null && !getItem().getHasNavBarLargeScreen()) ? ThemeManager.theme().getDisplayAreaPadding() : 0;
        measureView(_bucketView, 0, padding, width, height - padding*2, 1);
    }

    @Override
    public void unload() {
        super.unload();
        ProgressHelper.hideProgress(this, false);
        if (_bucketView != null) {
            _bucketView.unload();
        }
        SPEvoOverviewManager.unregister(_regId, _overviewId);
        EMOnBoardingManager.manager().unregisterOnboardingViewForKey(getOnBoardingBubbleId());
    }


    @Override
    public void overviewReceived(SPEvoOverview overview) {
        if (_bucketView != null && !_dataSet) {
            _dataSet = true;
            _bucketView.setData(overview.getWidgetPaths());
        }
        ProgressHelper.hideProgress(this, false);
    }

}
