/*
 * Hosts the full-screen sign-in view that lets a user pick an account, and pushes whichever
 * sign-in controller that view hands back. The constructor applies the app's marketing colors, and
 * viewDidLoad creates the sign-in view. Layout runs only after that, since layoutApp uses the view
 * without a null check. The controller shows no standard navigation bar.
 */
package com.lorvotor.controls;

public class SignInChooseAccountViewController extends EMAppViewControllerBase
{
    public SignInChooseAccountViewController(EMApplicationInfo appInfo)
    {
        super();
        ThemeManager.setMarktingColors(appInfo.getAppBrandingMarketingColor(), appInfo.getAppMarketingColor(), appInfo.getAppMarketingColor(), null);
    }

    @Override
    public void viewDidLoad()
    {
        super.viewDidLoad();
        // The sign-in view reports the chosen sign-in controller through this callback, which
        // pushes it onto the navigation stack with animation.
        _signInView = new EMSignInView(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg) {
                pushSignInVC((ViewControllerBase) arg);
            }
        });
        getView().addView(_signInView);
    }

    private void pushSignInVC(ViewControllerBase vc)
    {
        getNavigationController().pushViewController(vc, true);
    }

    EMSignInView _signInView;

    @Override
    public void unload()
    {
        // The view may not exist if viewDidLoad never ran, so it is unloaded only when it was
        // created.
        if (_signInView != null) {
            _signInView.unload();
        }

        super.unload();
    }
    @Override
    protected void layoutApp(int x, int y, int width, int height)
    {
        super.layoutApp(x, y, width, height);

        // The sign-in view is told the new container size before it is measured to fill the whole
        // area.
        _signInView.contentPopupContainerSizeChanged(width, height);

        getView().measureView(_signInView, x, y, width, height, 1.0);
    }

    @Override
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

    @Override
    public boolean getHasNavBar()
    {
        return false;
    }
}
