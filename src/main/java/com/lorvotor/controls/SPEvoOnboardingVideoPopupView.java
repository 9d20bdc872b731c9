/*
 * A popup view that plays an onboarding product video in an embedded web view over a
 * brand-coloured background, with a spinner underneath. The page URL is built once in the
 * constructor from the configured service base URL. As a popup delegate, it stops the spinner
 * while closing. After close, it blanks and detaches the web view and drops both child references.
 */
package com.lorvotor.controls;

public class SPEvoOnboardingVideoPopupView extends CPViewBase implements CPPopupViewDelegate {
    public SPEvoOnboardingVideoPopupView(String contextId) {
        super(contextId);

        this.setBackgroundColor(this.getCurrentTheme().getAppBrandingThemeColor().getNative());

        // The spinner starts right away and keeps running until popupClosing stops it.
        this.addView(this._progress = new ProgressView(contextId, true));
        this._progress.start();

        this.addView(this._webView = new CPWebView(this.getContextId()));
        String baseUrl = LorvotorAPIRequestBase.currentConfiguration.getBaseServiceFabricURL();
        // A null base URL gives the relative path on its own instead of text beginning with
        // "null".
        String url = (baseUrl == null ? "" : baseUrl) + "/onboarding/SlingshotProductVideo.html";
        this._webView.loadURL(url);
    }


    @Override
    public void popupFinishedShowing() {
    }

    public String setPopupId(String value) {
        this._popupId = value;
        return value;
    }
    private String _popupId;
    public String getPopupId() {
        return this._popupId;
    }

    @Override
    public void cleanupAfterPopupCloses() {
        // Loading about:blank before detaching ends whatever the page was playing. Both fields are
        // null afterwards, so popupClosing and sizeChanged must not run after this.
        this._webView.loadURL("about:blank");
        this.removeView(this._webView);
        this._webView = null;

        this.removeView(this._progress);
        this._progress = null;
    }

    @Override
    public void popupClosing() {
        this._progress.stop();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The spinner is centred at a densified 64 size. For a 400x300 view with densify(64) = 64,
        // it sits at (168, 118).
        int progressSize = NativeUIUtility.utility().densify(64);
        this.measureView(this._progress,
                ((width / 2) - (progressSize / 2)),
                ((height / 2) - (progressSize / 2)),
                progressSize,
                progressSize,
                1.0);

        this.measureView(this._webView, 0, 0, width, height, 1.0);
    }

    ProgressView _progress;
    CPWebView _webView;

}
