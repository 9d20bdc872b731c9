/*
 * Chooses between the rich text v3 adapters and the message text adapters for labels and editors,
 * based on two flags from the application info.
 */
package com.lorvotor.controls;

class CPRichTextViewAdapterFactory {
    public static CPRichTextLabelAdapterBase createLabelAdapter() {
        if (EMApplicationInfo.getAppInfo().getSupportsRichTextv3Label()) {
            return new CPRichTextLabelAdapter();
        } else {
            return new CPMessageTextViewAdapter();
        }
    }

    /**
     * The context id is ignored; the result is the same as the no-argument version.
     */
    public static CPRichTextLabelAdapterBase createLabelAdapter(String contextId) { return createLabelAdapter(); }

    /**
     * The editor adapter for a task's rich text, with no mention or link lookups.
     */
    public static CPRichTextEditorAdapterBase createTaskEditorAdapter(String contextId) {
        return createEditorAdapter(null, null, null);
    }

    public static CPRichTextEditorAdapterBase createEditorAdapter(StringListCallbackBlock stringsCallback, StringForObjectBlock urlCallback, StringForObjectBlock urlPreviewCallback) {

        if (EMApplicationInfo.getAppInfo().getSupportsRichTextv3Editor()) {
            return new CPRichTextEditorAdapter(stringsCallback, urlCallback, urlPreviewCallback);
        } else {
            // The fallback editor takes no preview callback, so urlPreviewCallback is dropped on
            // this path.
            return new CPMessageTextEditorAdapter(stringsCallback, urlCallback);
        }
    }
}
