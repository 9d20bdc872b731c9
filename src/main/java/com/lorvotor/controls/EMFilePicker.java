package com.lorvotor.controls;

import android.app.Activity;
import android.content.ClipData;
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

/**
 * Class EMFilePicker is responsible for selecting file(s) from the system.
 */
public class EMFilePicker {
    boolean _multiple;
    ArrayList _extensions;
    
    public EMFilePicker(boolean multiple, ArrayList extensions)
    {
        _multiple = multiple;
        _extensions = extensions;
    }
    
    public void openFileDialog(CPViewBase element, final ObjectBlock success, final ObjectBlock error, final ExecutionBlock cancel) {
        // select the file type(s)
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, _multiple);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        
        final CPCallbackResultActivity context = (CPCallbackResultActivity)ContextHelper.getActivityContext(null);
        context.startActivityForResult(intent, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent resultData) {
                if(resultCode == Activity.RESULT_OK) {
                        if (resultData != null) {
                            // create AsyncTask for receiving files to prevent locking the UI thread until all files are received
                            GetFilesTask task = getFilesTask(success, error);
                            task.execute(resultData);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // User cancels.
                        if (cancel != null)
                            cancel.invoke();
                    }
            }                   
        });
    }
    
    private GetFilesTask getFilesTask(final ObjectBlock success, final ObjectBlock error) {
        return new GetFilesTask(new AsyncTaskCallback() {
            @Override
            public void onTaskSuccess(int requestCount, Object result) {                
                List<CPFile> files = (List<CPFile>)result;
                
                if (success != null) {
                    success.invoke(files);
                }
            }
            @Override
            public void onTaskFailure(int requestCount, Exception e) {
                if (error != null) {
                    error.invoke(CPError.createError(e));
                }
            }
            @Override
            public void onTaskProgress(int requestCount, Object progress) {
            }
        });
    }
    
    private class GetFilesTask extends AsyncTaskBase<Intent, Void, List<CPFile>> {
        public GetFilesTask(AsyncTaskCallback callback) {
            super(0, callback);
        }

        @Override
        protected List<CPFile> onExecute(Intent[] params) throws Exception {
            List<CPFile> result = getSelectedFiles(params[0]);
            return result;
        }
    }
    
    private List<CPFile> getSelectedFiles(Intent data) throws IOException {
        List<CPFile> result = new ArrayList<CPFile>();
        Uri singleUri = null;
        
        // get the path to the (single) selected file on the device
        singleUri = data.getData();
        
        if (singleUri != null) {
            result.add(getFileData(singleUri));
        } else {
            //multiple files selected
            ClipData clipData = data.getClipData();
            for (int i = 0, sz = clipData.getItemCount(); i < sz; i++) {
                Uri currentUri = data.getClipData().getItemAt(i).getUri();
                result.add(getFileData(currentUri));
            }
        }
        
        return result;
    }
    
    private CPFile getFileData(Uri uri) throws IOException {
        Context context = NativeRequestUtility.getApplicationContext();
        
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null, null);
        
        CPFile file = new CPFile();
        if (returnCursor != null) {
            try {
                /*
                 * get the file name, size and image content
                 */
                if(returnCursor.moveToFirst()) {
                    String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    if (name != null && !name.isEmpty())
                        file.setName(name);
                    int columnIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    long fileSize = returnCursor.isNull(columnIndex) ? 0 : returnCursor.getLong(columnIndex);
                    file.setSize(fileSize);

                    String filePath = FileUtils.writeDocumentToFileFromUri(context, uri, name);
                    file.setPath(filePath);
                    
                    String mimeType = context.getContentResolver().getType(uri);
                    file.setMimeType(mimeType);
                    
                    if (file.isUploadableImage()) {
                        byte[] fileContent = NativeFileUtility.readFile(filePath);
                        file.setData(fileContent);
                    }
                }
            } finally {
                returnCursor.close();
            }
        }
        
        return file;
    }
    
    /**
     * Opens the native camera to capture an image and return it as a new file.
     * @param element the element anchor
     * @param success invoked with the created <code>CPFile</code>
     * @param error invoked with the exception if the image could not be read
     * @param cancel invoked when the user cancels the camera
     */
    public void openCamera(CPViewBase element, final ObjectBlock success, final ObjectBlock error, final ExecutionBlock cancel) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CPCallbackResultActivity context = (CPCallbackResultActivity)ContextHelper.getActivityContext(element);
        context.startActivityForResult(intent, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        CPFile file = new CPFile();
                        Bitmap image = (Bitmap)resultData.getExtras().get("data");
                        byte[] imageByte = NativeImageUtility.getImageFileData(image);
                        file.setData(imageByte);
                        file.setSize(image.getAllocationByteCount());
                        file.setMimeType("image/jpeg");
                        if (success != null) {
                            success.invoke(file);
                        }
                    } catch (Exception ex) {
                        //in case when the user does not cancel the camera and the file is not returned
                        if (error != null) {
                            error.invoke(ex);
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //the user cancelled the camera.
                    if (cancel != null)
                        cancel.invoke();
                }
            }
        });
    }
    
    /**
     * Opens the native gallery to select an image.
     * @param element the element anchor
     * @param multiple not used; only a single image can be selected
     * @param success invoked with the list of selected files
     * @param error invoked with the error if the image could not be read
     * @param cancel invoked when the user cancels the gallery
     */
    public void openGallery(CPViewBase element, boolean multiple, final ObjectBlock success, final ObjectBlock error, final ExecutionBlock cancel) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        CPCallbackResultActivity context = (CPCallbackResultActivity)ContextHelper.getActivityContext(element);
        context.startActivityForResult(intent, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent resultData) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = resultData.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
 
                    if(selectedImage != null) {
                        NativeRequestUtility.getApplicationContext();
                        //multiple selection is not supported
                        getFilesTask(success, error).execute(resultData);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //the user cancelled the gallery.
                    if (cancel != null)
                        cancel.invoke();
                }
            }                   
        });
    }
}
