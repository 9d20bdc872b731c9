/*
 * Shows one asset in whichever of three child views suits its MIME type: a zoomable image view, a
 * WebView for text, or a PDF view inside a clipping container. setup must run first, because it
 * creates and adds the three children. loadAssetFromStream then picks a view, makes it the only
 * visible one and feeds it the stream. PDF loading is asynchronous, so the listener callbacks set
 * the _isPDFLoading and _pdfShown flags, which loadAssetFromStream and measureChildren read.
 * Settings must be assigned before an image is shown, because displayImage reads their content
 * mode and zoom flag.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardContentModeType;
import com.lorvotor.reportplus.datalayer.engine.ResettableFileInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NativeAssetView
extends CPViewBase
implements OnErrorListener, OnLoadCompleteListener, OnRenderListener {
    TouchImageView _imageView;
    /**
     * Set from the start of a PDF load until loadComplete, onError or a failed start clears it.
     * While it is set, further PDF loads are skipped.
     */
    boolean _isPDFLoading;
    CPView _pdfContainerView;
    /**
     * Set once the first PDF page has rendered. measureChildren refits the page to the width only
     * after that.
     */
    boolean _pdfShown;
    PDFView _pdfView;
    private AssetVisualizationSettings _settings;
    WebView _webView;

    public AssetVisualizationSettings getSettings() {
        return this._settings;
    }

    @Override
    public void loadComplete(int pageCount) {
        this._isPDFLoading = false;
    }

    /**
     * source must be an InputStream or a byte array. A byte array is wrapped in a stream here.
     */
    public void loadAssetFromStream(Object source, String mimeType, String baseUrl) {
        InputStream stream = source instanceof InputStream ? (InputStream)source : null;
        if (source instanceof byte[]) {
            stream = new ByteArrayInputStream((byte[])source);
        }
        // Marking at the start lets the final reset rewind the stream so the caller can read it
        // again. A read limit of Integer.MAX_VALUE keeps the mark valid however much is read.
        if (stream.markSupported()) {
            stream.mark(Integer.MAX_VALUE);
        }
        if (mimeType.startsWith("image/")) {
            this.displayImage();
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(stream));
            this._imageView.setImageBitmap(bitmap);
        } else if (mimeType.startsWith("application/pdf")) {
            this.displayPdf();
            // A PDF already loading is not reloaded, so the new stream is ignored until
            // loadComplete or onError clears the flag.
            if (!this._isPDFLoading) {
                // The stream is cast to ResettableFileInputStream and rewound before loading. Any
                // exception, including a failed cast, clears the loading flag, so no load starts.
                try {
                    ((ResettableFileInputStream)stream).reset(true);
                    this._isPDFLoading = true;
                    // Cleared so that measureChildren does not fit a page until
                    // onInitiallyRendered reports the new document.
                    this._pdfShown = false;
                    // This object receives the load, error and render callbacks, and they update
                    // the two flags.
                    this._pdfView.fromStream(stream).onLoad(this).onError(this).onRender(this).load();
                }
                catch (Exception exception) {
                    this._isPDFLoading = false;
                }
            }
        } else {
            this.displayBrowser();
            // Example: "text/html; charset=ISO-8859-1" splits into "text/html" and
            // "charset=ISO-8859-1", which gives contentType "text/html" and charset "ISO-8859-1".
            String[] parts = mimeType.split(";");
            String contentType = parts[0].trim();
            // The first "charset=" parameter decides the encoding, utf-8 otherwise
            String charset = "utf-8";
            for (int i = 1; i < parts.length; ++i) {
                String part = parts[i].trim();
                if (!part.startsWith("charset=")) continue;
                charset = part.substring(8);
                break;
            }
            try {
                // An unsupported charset name or a read error ends in the empty catch, and the web
                // view keeps its old content.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line terminators, so each line is followed by a newline.
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
                String content = builder.toString();
                // The text is already decoded into a Java string, so the encoding given here is
                // always "utf-8", whatever charset the stream used. "about:blank" is passed as the
                // history URL.
                this._webView.loadDataWithBaseURL(baseUrl, content, contentType, "utf-8", "about:blank");
            }
            catch (Exception exception) {
            }
        }
        try {
            // Rewinds to the mark set at the start. Errors from reset are ignored.
            stream.reset();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    /**
     * All three children get the full bounds, and the PDF view is sized the same way inside its
     * container.
     */
    @Override
    public void measureChildren(int width, int height) {
        super.measureChildren(width, height);
        this.measureView(this._webView, 0, 0, width, height);
        this.measureView(this._imageView, 0, 0, width, height);
        this.measureView(this._pdfContainerView, 0, 0, width, height);
        this._pdfContainerView.measureView(this._pdfView, 0, 0, width, height);
        // After a size change, the current page is fit to the new width again. This is skipped
        // until the first render.
        if (this._pdfShown) {
            this._pdfView.fitToWidth(this._pdfView.getCurrentPage());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        this._isPDFLoading = false;
    }

    @Override
    public void onInitiallyRendered(int pageCount) {
        // Marks the document as shown, so later layout passes refit it, and fits the current page
        // to the width now.
        this._pdfShown = true;
        this._pdfView.fitToWidth(this._pdfView.getCurrentPage());
    }

    @Override
    public void setup() {
        super.setup();
        // Each child is created hidden (visibility 4 is INVISIBLE); the display methods later show
        // one of them. The WebView gets JavaScript, overview mode, a wide viewport, built-in zoom
        // and a transparent background (color 0).
        this._imageView = new TouchImageView(UIApplication.getAppContext());
        this._imageView.setVisibility(4);
        this._imageView.setMinZoom(1.0f);
        this.addView(this._imageView);
        this._webView = new WebView(UIApplication.getAppContext());
        this._webView.setVisibility(4);
        this._webView.getSettings().setJavaScriptEnabled(true);
        this._webView.getSettings().setLoadWithOverviewMode(true);
        this._webView.getSettings().setUseWideViewPort(true);
        this._webView.getSettings().setBuiltInZoomControls(true);
        this._webView.setBackgroundColor(0);
        this.addView(this._webView);
        this._pdfContainerView = new CPView();
        this._pdfContainerView.setVisibility(4);
        this._pdfContainerView.setClipToBounds(true);
        this._pdfView = new PDFView(UIApplication.getAppContext(), null);
        this._pdfContainerView.addView(this._pdfView);
        this.addView(this._pdfContainerView);
    }

    /**
     * Returns the value it was given, so the call can be used inside an expression.
     */
    public AssetVisualizationSettings setSettings(AssetVisualizationSettings settings) {
        this._settings = settings;
        return settings;
    }

    private void displayBrowser() {
        // Visibility 0 is VISIBLE and 4 is INVISIBLE. Each display method shows one child and
        // hides the other two.
        this._pdfContainerView.setVisibility(4);
        this._imageView.setVisibility(4);
        this._webView.setVisibility(0);
    }

    private void displayImage() {
        this._imageView.setVisibility(0);
        this._webView.setVisibility(4);
        this._pdfContainerView.setVisibility(4);
        // ASPECT_FILL maps to FIT_XY, which stretches the image to fill the view. ASPECT_FIT maps
        // to FIT_CENTER and FULL_SIZE to CENTER, which does not scale. Any other mode keeps the
        // previous scale type.
        if (this._settings.getContentMode() == DashboardContentModeType.ASPECT_FILL) {
            this._imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if (this._settings.getContentMode() == DashboardContentModeType.ASPECT_FIT) {
            this._imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (this._settings.getContentMode() == DashboardContentModeType.FULL_SIZE) {
            this._imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
        // setup fixes the minimum zoom at 1, so a maximum of 1 holds the image at its fitted size
        // when zoom is disabled.
        this._imageView.setMaxZoom(this._settings.getZoomEnabled() ? 10.0f : 1.0f);
    }

    private void displayPdf() {
        this._pdfContainerView.setVisibility(0);
        this._imageView.setVisibility(4);
        this._webView.setVisibility(4);
    }
}
