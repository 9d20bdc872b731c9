/*
 * Static helpers for building an upload placeholder file and for picking files or images.
 * createUploadFile turns an upload record into a GenericCloudFile built from JSON fields. Each
 * pick helper creates an EMFilePicker, whose first argument allows multiple selection and whose
 * second limits file types. It wraps the success callback so the picked file is read and decoded
 * before the caller's block runs, while the error and cancel callbacks pass straight through.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

//Utility class for the EM file upload
class EMFileUploadUtility
{

    public static GenericCloudFile createUploadFile(EMFileUploadInfo uploadInfo)
    {
        //Create a new CPJSONObject, which will then be used to instantiate a GenericCloudFile
        CPJSONObject json = new CPJSONObject();
        
        //Fields for the file:
        json.setValueForKey("isFolder", false);
        json.setValueForKey("isInTrash", false);
        // The record's type, name, file id and size become the file's MIME type, name, path
        // identifier and size, and the author field shows the localized uploading text.
        json.setValueForKey("mimeType", uploadInfo.getType());
        json.setValueForKey("name", uploadInfo.getName());
        json.setValueForKey("sectionKey", "bFile");
        json.setValueForKey("pathIdentifier", uploadInfo.getFileId());
        json.setValueForKey("size", uploadInfo.getSize());
        json.setValueForKey("author", NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploading));
        
        return new GenericCloudFile(json);
    }

    //Reads a png or jpeg image file
    public static void uploadImageFile(CPViewBase host, final DoubleObjectBlock successBlock, ObjectBlock errorBlock, ExecutionBlock cancelBlock)
    {
        // Extensions are given with their leading dot.
        ArrayList allowedTypes = new ArrayList();
        allowedTypes.add(".png");
        allowedTypes.add(".jpg");
        allowedTypes.add(".jpeg");
        
        //Invoke read image file
        EMFileUploadUtility.readImageFile(host, allowedTypes, successBlock, errorBlock, cancelBlock);
    }

    /**
     * Reads the first picked file, decodes it and passes maxSize as both thumbnail dimensions; if
     * decoding yields null, null is passed to the success block instead of a thumbnail.
     */
    public static void openImageFileAsThumbnail(CPViewBase host, ArrayList exts, int maxSize, final ObjectBlock successBlock, ObjectBlock errorBlock, ExecutionBlock cancelBlock)
    {
        EMFilePicker filePicker = new EMFilePicker(false, exts);
        
        filePicker.openFileDialog(host, new ObjectBlock() {
            
            public void invoke(Object arg0) {
                 // File selected
                ArrayList files = (ArrayList)arg0;
                // Only the first entry is used, so the picker must deliver at least one file.
                CPFile file = (CPFile)files.get(0);
                
                byte[] fileData = NativeFileUtility.readFile(file.getPath());
                
                Bitmap thumbnail = NativeImageUtility.getImageFromData(fileData);
                if (thumbnail != null)
                    thumbnail = NativeImageUtility.createThumbnail(thumbnail, maxSize, maxSize);
                
                successBlock.invoke(thumbnail);
                                
            }
        }, errorBlock, cancelBlock);
    }

    //Opens a file picker that allows multiple selection
    public static void openFilePicker(CPViewBase host, ArrayList allowedTypes, final ListBlock successBlock, ObjectBlock errorBlock, ExecutionBlock cancelBlock)
    {
        EMFilePicker filePicker = new EMFilePicker(true, allowedTypes);
        
        filePicker.openFileDialog(host, new ObjectBlock() {
            
            public void invoke(Object arg0) {
                 // File selected
                ArrayList files = (ArrayList)arg0;
       
                // The whole list of picked files is handed on unchanged.
                successBlock.invoke(files);
                                
            }
        }, errorBlock, cancelBlock);
    }

    public static void readImageFile(CPViewBase host, ArrayList extensions, final DoubleObjectBlock successBlock, ObjectBlock errorBlock, ExecutionBlock cancelBlock)
    {
        EMFilePicker filePicker = new EMFilePicker(false, extensions);
        
        filePicker.openFileDialog(host, new ObjectBlock() {
            
            public void invoke(Object arg0) {
                 // File selected
                ArrayList files = (ArrayList)arg0;
                CPFile file = (CPFile)files.get(0);
                
                byte[] fileData = NativeFileUtility.readFile(file.getPath());
                
                Bitmap image = NativeImageUtility.getImageFromData(fileData);
                
                // The decoded bitmap, which is null if the data could not be decoded, goes out
                // with the file name as the second argument.
                successBlock.invoke(image, file.getName());
                                
            }
        }, errorBlock, cancelBlock);
    }

    public static void readImageFromCamera(CPViewBase host, final DoubleObjectBlock successBlock, ObjectBlock errorBlock, ExecutionBlock cancelBlock)
    {
        EMFilePicker filePicker = new EMFilePicker(false, null);
        
        filePicker.openCamera(host, new ObjectBlock() {
            
            public void invoke(Object arg0) {
                // File selected
                CPFile file = (CPFile)arg0;
                
                // Camera results are not decoded: the captured file itself is passed, with null as
                // the second argument.
                successBlock.invoke(file, null);
                                
            }
        }, errorBlock, cancelBlock);
    }

    public static void readImageFromGallery(CPViewBase host, boolean allowsMultipleSelection, boolean allowsEditing, ObjectBlock successBlock, ObjectBlock errorBlock, ExecutionBlock cancelBlock)
    {
        EMFilePicker filePicker = new EMFilePicker(allowsMultipleSelection, null);
        
        // Gallery selection forwards all callbacks directly and passes the editing flag to the
        // picker.
        filePicker.openGallery(host, allowsEditing, successBlock, errorBlock, cancelBlock);
    }
    
}
