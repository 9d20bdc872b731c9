package com.lorvotor.controls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.IOException;

/**
 * EditText that reports selection as start/length and offers paste and key-down events to hooks
 * before the default handling.
 */
public class IGEditText extends EditText {
    public IGEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        OnCreated();
    }

    public IGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnCreated();
    }

    public IGEditText(Context context) {
        super(context);
        OnCreated();
    }

    private void OnCreated() {

    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        _onSelectionChangedListener = listener;
    }
    private OnSelectionChangedListener _onSelectionChangedListener;

    /**
     * Called when the selection changes
     * @param selStart the start of the selection range
     * @param selEnd the end of the selection range.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (_onSelectionChangedListener != null) {
            int start = selStart;
            int end = selEnd;
            if (start > end) {
                // ensure that the end differs from the start only using positive values
                start = selEnd;
                end = selStart;
            }
            // Length is never negative: a selection from 7 back to 3 reports start 3, length 4.
            _onSelectionChangedListener.onSelectionChanged(start, end - start);
        }
    }

    /**
     * An interface for single objects which can be used for callbacks
     */
    public interface OnSelectionChangedListener {

        /**
         * Should be implemented to receive a call back when the selection range changes in the element.
         * @param start The starting index of the selection.
         * @param length the length of the selection.
         */
        void onSelectionChanged(int start, int length);
    }

    public void setOnPasteListener(OnPasteListener listener) {
        _onPasteListener = listener;
    }
    private OnPasteListener _onPasteListener;

    /**
     * Called when a context menu item is selected by the user.
     * @param id the ID of the context menu item clicked.
     * @return true if the item was handled.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean ret = false;
        // Only paste is intercepted; every other menu id goes straight to the default handling.
        if (id == android.R.id.paste) {
            ret = onPasteClicked();
        }

        // The default paste runs unless the listener marked a text paste handled. A URI clip also
        // returns false, so the default paste runs as well.
        if (!ret)
            ret = super.onTextContextMenuItem(id);
        return ret;
    }

    /**
     * Called when the paste context menu item is clicked.
     * @return true if the paste was handled; false if it should be handled by the component.
     */
    private Boolean onPasteClicked() {
        // Without a paste listener the clipboard is not inspected and the default paste runs.
        if (this._onPasteListener != null) {
            // check the clipboard to see what we can do.
            ClipboardManager clipboard = (ClipboardManager) this
                    .getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip.getItemCount() > 0) {
                    // Only the first clip item is considered.
                    ClipData.Item item = clip.getItemAt(0);
                    final Uri uri = item.getUri();
                    if (uri != null) {
                        // The image is read only inside the external-storage permission block.
                        // Read failures are logged and no paste event is sent.
                        UIApplication.getPermissionsHandler().ExecuteWithExternalStorage(new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                ContentResolver cr = UIApplication.getAppContext().getContentResolver();
                                try {
                                    Bitmap imageBmp = MediaStore.Images.Media.getBitmap(cr, uri);
                                    bitmapPasted(imageBmp);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else {
                        CharSequence value = item.getText();
                        if (value != null) {
                            // we'll only handle one item.
                            CPPasteEvent ev = new CPPasteEvent();
                            ev.setEventType(CPPasteEvent.textEventType);
                            ev.setText(value.toString());
                            this._onPasteListener.onPaste(ev);
                            if (ev.getHandled())
                                return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Sends the image as encoded file bytes. A paste listener must be set, since it is called
     * without a null check, and the handled flag is ignored.
     */
    public void bitmapPasted(Bitmap bitmap) {
        CPPasteEvent ev = new CPPasteEvent();
        ev.setEventType(CPPasteEvent.imageEventType);
        byte[] data = NativeImageUtility.getImageFileData(bitmap);
        ev.setData(data);
        this._onPasteListener.onPaste(ev);

        return;

    }
    private static final Object MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 125452345;

    public interface OnPasteListener {
        void onPaste(Object eventData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keyboard manager sees the key first; a true result consumes it.
        if (CPKeyboardEventManager.processKeyDown(keyCode, event)){
            return true ;
        }

        return super.onKeyDown(keyCode, event) ;
    }

}
