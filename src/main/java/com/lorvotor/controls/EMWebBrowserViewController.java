/*
 * Shows a URL in a full-size web view under a custom nav bar with a title, a small logo icon, a
 * close button and, unless disabled, an open-externally button. Closing waits for the web view to
 * finish its own close before the controller closes.
 */
package com.lorvotor.controls;

public class EMWebBrowserViewController extends ViewControllerBase {

    private CPWebView _webView;

    @Override
    public void setup() {
        super.setup();
        this._webView = new CPWebView();
    }

    @Override
    public void loadSubviews() {
        super.loadSubviews();

        setTitle(_title);

        addSubview(this._webView);
        setTitleIcon(resolveNavBarIcon());

        addRightBarButtonItem (ThemeManager.theme().createNavBarButton (null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                close();
            }
        }));

        // _showOpenIn is read here, so it has to be set before subviews load; every constructor
        // sets it.
        if (_showOpenIn) {
            addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getOpenExternalIcon(), new PointExecutionBlock() {

                @Override
                public void invoke(int x, int y) {
                    openFileExternally();
                }

            }));
        }
    }

    EMShareFileInfo _info;
    CloudFile _file;
    private String _url;
    private String _title;
    private boolean _showOpenIn;

    private void openFileExternally() {
        // The in-app path needs a file, the user's preference and support for that file. If any
        // one of these is missing, the plain URL opens natively instead. This covers the URL-only
        // constructor, where _file is null.
        if (_file != null && CloudFileUtility.getUserPrefersOpenFileInApp() && CloudFileUtility.supportsOpenInAppForFile(_file)) {
            CloudFileUtility.openFile(_info, false, _file, null);
        } else {
            NativeUIUtility.utility().openUrl(_url);
        }
    }

    @Override
    protected boolean getHasTitleIcon() {
        return true;
    }

    protected PathIcon resolveNavBarIcon() {
        return EMUtility.getNavBarLogoSmall();
    }

    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        // The web view fills the whole width and height the controller is given.
        measureView(this._webView, 0, 0, width, height);
    }

    public EMWebBrowserViewController(String url) {
        // URL-only use has no share info, file or title, and it still shows the open button.
        this(null, null, url, null, true);
    }

    public EMWebBrowserViewController(EMShareFileInfo info, CloudFile file, String url, String title) {
        this(info, file, url, title, true);
    }

    public EMWebBrowserViewController(EMShareFileInfo info, CloudFile file, String url, String title, boolean showOpenIn) {
        loadURL(url);
        _info = info;
        _file = file;
        _url = url;
        _title = title;
        _showOpenIn = showOpenIn;
    }

    public void loadURL(String url) {
        this._webView.loadURL(url);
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
    public void close() {
        // super.close() runs only from the web view's completion block, so the controller stays up
        // until the web view has closed.
        this._webView.close(new ExecutionBlock() {

            @Override
            public void invoke() {
                afterClose();
            }
        });
    }

    /**
     * Inside the anonymous block, super would mean the anonymous class's own superclass, so this
     * helper is what reaches the base class close().
     */
    private void afterClose() {
        super.close();
    }
}
