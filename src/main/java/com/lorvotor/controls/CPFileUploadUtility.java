/*
 * Static helpers that open a CPFilePicker for a view and convert what it returns: the raw file
 * list, a decoded bitmap with its file name, a scaled thumbnail, or a camera capture. Each method
 * builds a new picker and passes the error and cancel callbacks through unchanged. Conversion
 * happens only inside an ObjectBlock that runs when the picker reports a selection. The image
 * readers take the first entry of the result list, read its bytes through NativeFileUtility and
 * decode them with NativeImageUtility.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CPFileUploadUtility {

    /**
     * Fixes the allowed extensions to three image types and delegates to readImageFile, so the
     * success callback gets the decoded bitmap and the picked file's name.
     */
    public static void uploadImageFile(final CPViewBase target, final DoubleObjectBlock successCallback, ObjectBlock errorCallback, ExecutionBlock cancelledCallback) {
        final ArrayList imageExtensions = new ArrayList();
        imageExtensions.add(".png");
        imageExtensions.add(".jpg");
        imageExtensions.add(".jpeg");
        readImageFile(target, imageExtensions, successCallback, errorCallback, cancelledCallback);
    }

    public static void openImageFileAsThumbnail(final CPViewBase target, final ArrayList fileExtensions, final int maxThumbnailDimension, final ObjectBlock selectedCallback, ObjectBlock errorCallback, ExecutionBlock cancelledCallback) {
        // Single selection, so only index zero of the result list is read.
        CPFilePicker picker = new CPFilePicker(false, fileExtensions);
        picker.openFileDialog(target, new ObjectBlock() {

            public void invoke(Object result) {
                ArrayList files = (ArrayList) result;
                byte[] data = NativeFileUtility.readFile(((CPFile) files.get(0)).getPath());
                Bitmap thumbnail = NativeImageUtility.getImageFromData(data);
                // A failed decode yields null, which skips scaling and is passed to
                // selectedCallback as is.
                if (thumbnail != null) {
                    // The same limit is used for width and height, so the thumbnail is bounded by
                    // a square of maxThumbnailDimension.
                    thumbnail = NativeImageUtility.createThumbnail(thumbnail, maxThumbnailDimension, maxThumbnailDimension);
                }
                selectedCallback.invoke(thumbnail);
            }
        }, errorCallback, cancelledCallback);
    }

    public static void openFilePicker(final CPViewBase target, final boolean multiSelect, final ArrayList fileExtensions, final ListBlock fileSelectedCallback, ObjectBlock errorCallback, ExecutionBlock cancelledCallback) {
        CPFilePicker picker = new CPFilePicker(multiSelect, fileExtensions);
        picker.openFileDialog(target, new ObjectBlock() {

            public void invoke(Object result) {
                fileSelectedCallback.invoke((ArrayList) result);
            }
        }, errorCallback, cancelledCallback);
    }

    public static void readImageFile(final CPViewBase target, final ArrayList fileExtensions, final DoubleObjectBlock loaded, ObjectBlock errorCallback, ExecutionBlock cancelledCallback) {
        CPFilePicker picker = new CPFilePicker(false, fileExtensions);
        picker.openFileDialog(target, new ObjectBlock() {

            public void invoke(Object result) {
                ArrayList files = (ArrayList) result;
                CPFile file = (CPFile) files.get(0);
                byte[] data = NativeFileUtility.readFile(file.getPath());
                Bitmap image = NativeImageUtility.getImageFromData(data);
                // The bitmap may be null when decoding fails; the file name is still delivered as
                // the second argument.
                loaded.invoke(image, file.getName());
            }
        }, errorCallback, cancelledCallback);
    }

    public static void readImageFromCamera(final CPViewBase target, final DoubleObjectBlock loadedCallback, ObjectBlock errorCallback, ExecutionBlock cancelledCallback) {
        final CPFilePicker picker = new CPFilePicker(false, null);
        picker.openCamera(target, new ObjectBlock() {

            public void invoke(Object result) {
                CPFile file = null;
                if (result instanceof ArrayList) {
                    // the result may arrive either as a list or as a single file
                    ArrayList files = (ArrayList) result;
                    file = files.size() > 0 ? (CPFile) files.get(0) : null;
                } else {
                    file = (CPFile) result;
                }
                // Delivers the CPFile itself rather than a bitmap, with null as the second
                // argument; an empty list gives a null file.
                loadedCallback.invoke(file, null);
            }
        }, errorCallback, cancelledCallback);
    }

    public static void readImageFromGallery(final CPViewBase target, final boolean multiSelect, final boolean isSingleSelect, final ObjectBlock loadedCallback, ObjectBlock errorCallback, ExecutionBlock cancelledCallback) {
        final CPFilePicker picker = new CPFilePicker(multiSelect, null);
        // multiSelect configures the picker while isSingleSelect goes to openGallery;
        // loadedCallback receives the picker's result unconverted.
        picker.openGallery(target, isSingleSelect, loadedCallback, errorCallback, cancelledCallback);
    }
}
