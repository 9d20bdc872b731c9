// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView (not served by any registry
// here): a plain, empty view. It has no PDF renderer, so loading a document reports an error to the
// OnErrorListener and shows nothing; the load and render listeners are never called.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.InputStream;

public class PDFView extends View {

    public class Configurator {
        private OnErrorListener _onError;

        private Configurator() { }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            _onError = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            return this;
        }

        public void load() {
            if (_onError != null) {
                _onError.onError(new UnsupportedOperationException("No PDF renderer on this host."));
            }
        }
    }

    private int _currentPage;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator();
    }

    public int getCurrentPage() {
        return _currentPage;
    }

    public void fitToWidth(int page) {
        _currentPage = page;
        invalidate();
    }
}
