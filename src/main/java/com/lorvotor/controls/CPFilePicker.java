/*
 * Opens system pickers for documents, camera photos and gallery images, then returns the results
 * through callbacks. Each picker starts an intent through a CPCallbackResultActivity and reacts in
 * an ActivityResultListener: cancel runs on RESULT_CANCELED, and other codes run no callback.
 * Documents and gallery picks are copied in a background GetFilesTask, which turns each URI into a
 * CPFile with name, size, local copy path, MIME type and, for uploadable images, bytes; success
 * gets a List of CPFile. The camera path builds one CPFile from the returned bitmap without a
 * background task.
 */
package com.lorvotor.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CPFilePicker {
    boolean _multiple;
    ArrayList _extensions;
    /**
     * The multiple flag feeds EXTRA_ALLOW_MULTIPLE; the extensions list is only stored.
     */
    public CPFilePicker(boolean multiple, ArrayList extensions) {
        _multiple = multiple;
        _extensions = extensions;
    }

    public void openFileDialog(final CPViewBase view, final ObjectBlock success, final ObjectBlock error, final ExecutionBlock cancel) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, _multiple);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        CPCallbackResultActivity resultActivity = (CPCallbackResultActivity) ContextHelper.getActivityContext(null);

        resultActivity.startActivityForResult(intent, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result without data runs no callback at all.
                    if (data != null) {
                        getFilesTask(success, error).execute(data);
                    }                }
                else if (resultCode == Activity.RESULT_CANCELED)
                {
                    if (cancel != null)
                    {
                        cancel.invoke();
                    }
                }
            }
        });
    }

    private GetFilesTask getFilesTask(final ObjectBlock success, final ObjectBlock error)
    {
        // Adapts the task callbacks: a result becomes the success payload, an exception is wrapped
        // with CPError.createError, and progress is ignored.
        return new GetFilesTask(new AsyncTaskCallback() {
            @Override
            public void onTaskSuccess(int taskId, Object result) {
                List<CPFile> arrayResult = (List<CPFile>)result;
                if (success != null) {
                    success.invoke(arrayResult);
                }
            }

            @Override
            public void onTaskFailure(int taskId, Exception taskException) {
                if (error != null)
                    error.invoke(CPError.createError(taskException));
            }

            @Override
            public void onTaskProgress(int taskId, Object progress) {

            }
        });
    }
    private class GetFilesTask extends AsyncTaskBase<Intent, Void, List<CPFile>> {
        public GetFilesTask(AsyncTaskCallback callback)
        {
            // Uses task id 0; the callbacks do not read it.
            super(0, callback);
        }

        @Override
        protected List<CPFile> onExecute(Intent[] params) throws Exception {
            // Only the first intent is processed; the pickers here pass exactly one.
            return getSelectedFiles(params[0]);
        }
    }

    private List<CPFile> getSelectedFiles(Intent data) throws IOException {
        List<CPFile> files = new ArrayList<>();
        // A single pick arrives as the data URI, while a multiple pick comes as ClipData with one
        // URI per item, in clip order.
        Uri selectedFile = data.getData();
        if (selectedFile != null) {
            files.add(getFileData(selectedFile));
        }
        else {
            int count = data.getClipData().getItemCount();
            for (int i = 0; i < count; i++) {
                Uri uri = data.getClipData().getItemAt(i).getUri();
                files.add(getFileData(uri));
            }
        }
        return files;
    }

    private CPFile getFileData(Uri uri) throws IOException {
        Context context = UIApplication.getAppContext();
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null, null);
        CPFile file = new CPFile();
        try {
            if (returnCursor != null && returnCursor.moveToFirst()) {

                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                String name = returnCursor.getString(nameIndex);
                // An empty display name is not stored, so the file keeps its default name.
                if (name != null && !name.isEmpty())
                    file.setName(name);
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                // A provider may report no size, which is stored as 0.
                long size = returnCursor.isNull(sizeIndex) ? 0 : returnCursor.getLong(sizeIndex);
                file.setSize(size);
                // Copies the content into a local file whose name is reduced to its last path
                // segment.
                String path = FileUtils.writeDocumentToFileFromUri(context, uri, getBaseFileName(name));
                file.setPath(path);
                file.setMimeType(context.getContentResolver().getType(uri));
                if (file.isUploadableImage())
                {
                    // Bytes are loaded into memory only for uploadable images, read back from the
                    // local copy.
                    file.setData(NativeFileUtility.readFile(path));
                }
            }
        }
        finally {
            // The cursor is closed even when copying or reading throws.
            if (returnCursor != null)
                returnCursor.close();
        }
        return file;
    }

    private static String getBaseFileName(String name) {
        if (name == null)
            return null;
        // Takes the last slash or backslash. For "a/b\c.txt" the indices are 1 and 3, so "c.txt"
        // remains.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(index + 1);
        // Names such as "dir/", "." or ".." leave no usable base name and give null.
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals(".."))
            return null;
        return baseName;
    }

    public void openCamera(final CPViewBase view, final ObjectBlock success, final ObjectBlock error, final ExecutionBlock cancel) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CPCallbackResultActivity resultActivity = (CPCallbackResultActivity) ContextHelper.getActivityContext(view);

        final ActivityResultListener activityResultListener = new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    CPFile value = new CPFile();
                    // Without an output URI the camera returns a small bitmap under the "data"
                    // extra.
                    Bitmap photo = (Bitmap)data.getExtras().get("data");
                    value.setData(NativeImageUtility.getImageFileData(photo));
                    // Size is the bitmap's in-memory byte count, not the length of the encoded
                    // data.
                    value.setSize(photo.getAllocationByteCount());
                    value.setMimeType("image/jpeg");
                    if (success != null)
                        success.invoke(value);
                } catch (Exception ex) {
                    // Any failure here, including missing extras, reaches error as the raw
                    // exception rather than a CPError.
                    if (error != null)
                        error.invoke(ex);
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                if (cancel != null)
                {
                    cancel.invoke();
                }
            }
            }
        };

        resultActivity.startActivityForResult(cameraIntent, activityResultListener);
    }

    public void openGallery(final CPViewBase view, boolean canEdit, final ObjectBlock success, final ObjectBlock error, final ExecutionBlock cancel) {
        // Picks from external image storage and reuses the document task, so success receives a
        // one-item List of CPFile.
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        CPCallbackResultActivity resultActivity = (CPCallbackResultActivity) ContextHelper.getActivityContext(view);

        final ActivityResultListener activityResultListener = new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // The pick is resolved in a background task. A null data URI fires no callback.
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        Context context = UIApplication.getAppContext();
                        getFilesTask(success, error).execute(data);
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                {
                    if (cancel != null)
                    {
                        cancel.invoke();
                    }
                }
            }
        };

        resultActivity.startActivityForResult(cameraIntent, activityResultListener);
    }
}
