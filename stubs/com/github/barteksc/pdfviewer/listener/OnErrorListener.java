// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnErrorListener (not served
// by any registry here): told when a document could not be shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
