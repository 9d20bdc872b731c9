/*
 * A settings cell for the current user's photo. Clicking the cell opens a popup list of sources: a
 * file upload, the camera and the photo library when the platform supports them, and Delete when a
 * photo is already set. The upload and camera paths pass a Bitmap to teamPhotoChanged, which
 * shrinks the image if needed, encodes it and hands the bytes to EMProfilePictureManager. The
 * upload and delete paths both refresh the cell, mark it dirty and fire the optional _photoChanged
 * callback.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class EMTeamSettingsPhotoCell extends EMUserSettingsBaseCell
{
    public EMTeamSettingsPhotoCell(String identifier, ExecutionBlock photoChanged)
    {
        // The constructor uses _button right after super returns, so _button must already be set
        // by then. The only assignment shown is in createRightButton. The field has no
        // initializer, so a value assigned during the super constructor is not overwritten
        // afterwards.
        super(identifier, "cell_photo");
        
        _photoChanged = photoChanged;
        _button.setOverrideIconWhiteSpace(-1);
        _button.setMember(EMUserFileManager.getUserFile().getIdentifier());
    }
    
    EMTeamIconButton _button;
    @Override  
    protected CPIconLabelButton createRightButton()
    {
        // Builds the button with the button style name from the cell's sizing guide, and keeps a
        // reference so layout and the constructor can reach it directly.
        _button = new EMTeamIconButton(getSizingGuide().getButtonGuide().getName());
        return _button;
    }
    
    @Override
    protected String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.photo);
    }
    
    private void mainThreadUploadFile()
    {
       // Closes the source list by the id that handleClick stored before the file dialog is
       // scheduled. The camera and delete handlers do not close it here.
       CPPopupManager.closePopup(_popupListId, false);
       NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
       {
            public void invoke()
            {
                uploadFile();
            }
        });
    }
    
    private void uploadFile()
    {
        // Asks the utility to open an image file already reduced to the profile thumbnail size. A
        // successful load arrives as a Bitmap; a failure shows the generic upload error.
        EMFileUploadUtility.openImageFileAsThumbnail(this, CloudFile.imageExtensions(), CPImageUtility.profileImageThumbnailSize, new ObjectBlock()
        {
            public void invoke(Object o) {

                teamPhotoChanged((Bitmap)o);
            }
        }, new ObjectBlock()
        {
            public void invoke(Object o) {
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError), null, null);
            }
        }, null);		
    }
    
    private void mainThreadOpenGallery()
    {
       CPPopupManager.closePopup(_popupListId, false);
       NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
       {
            public void invoke()
            {
                openGallery();
            }
        });
    }
    
    private void openGallery()
    {
        EMFileUploadUtility.readImageFromGallery(this, false, true, new ObjectBlock()
                {
                    public void invoke(Object value)
                    {
                        // The success value is cast to a list of CPFile and only its first entry
                        // is used, so the callback must deliver at least one file.
                        ArrayList<CPFile> files = (ArrayList<CPFile>)value;
                        CPFile file = files.get(0);
                        photoPicked(file);
                    }
                }, new ObjectBlock()
                    {
                        public void invoke(Object value)
                        {
                            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError), null, null);
                        }
                    }, null);
    }
    
    private void openCamera()
    {
        EMFileUploadUtility.readImageFromCamera(this, new DoubleObjectBlock()
                {
                    public void invoke(Object value1, Object value2)
                    {
                        // Only the first callback value is used, as the picked file; the second is
                        // ignored.
                        CPFile file = (CPFile)value1;
                        photoPicked(file);
                    }
                }, new ObjectBlock()
                    {
                        public void invoke(Object value)
                        {
                            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError), null, null);
                        }
                    }, null);		
    }
    
    /**
     * This flag becomes true on any photo change attempt, including a failed decode, and on
     * delete. Nothing shown resets it to false.
     */
    boolean _isDirty = false;
    public boolean getIsDirty()
    {
        return _isDirty;
    }
    
    private void photoPicked(CPFile file)
    {
        // The file's data must be a byte array of encoded image data. A decode that yields null
        // reaches the error branch of teamPhotoChanged.
        byte[] imageData = (byte[])file.getData();
        Bitmap bmpResult = NativeImageUtility.getImageFromData(imageData);
        teamPhotoChanged(bmpResult);
    }
    
    private void teamPhotoChanged(Bitmap bitmap)
    {
        _isDirty = true;
        if(bitmap != null)
        {
            byte[] fileData = null;
            // Shrinks the image if either side exceeds the limit. For example, against a limit of
            // 256, an 800x100 bitmap is thumbnailed to fit within 256x256, while a 200x200 one is
            // encoded unchanged.
            if(bitmap.getWidth() > CPImageUtility.profileImageThumbnailSize
                || bitmap.getHeight() > CPImageUtility.profileImageThumbnailSize)
            {
                Bitmap thumbnailBitmap = NativeImageUtility.createThumbnail(bitmap, CPImageUtility.profileImageThumbnailSize, CPImageUtility.profileImageThumbnailSize);
                fileData = NativeImageUtility.getImageFileData(thumbnailBitmap);			
	}
	else
                {
                fileData = NativeImageUtility.getImageFileData(bitmap);
            }
            processImageData(fileData);
        }
        else
        {
            CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorUploadingImage), null);
        }
    }
    
    private void processImageData(byte[] fileData)
    {
        // The analytics event is logged before the upload, using the same action as delete.
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedPhoto);
        // The manager is updated first, so that updateUI and layoutCell read the new photo state.
        EMProfilePictureManager.manager().updateMyPhoto(fileData, false);
        updateUI();
        layoutCell();
        
        // The callback is optional and runs last, after the cell has redrawn.
        if(_photoChanged != null)
        {
            _photoChanged.invoke();
        }
    }    
    
    private void deletePhoto()
    {
        _isDirty = true;
        EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categorySettings, EMGoogleAnalyticsConstants.actionChangedPhoto);
        EMProfilePictureManager.manager().deleteMyPhoto();
        updateUI();
        layoutCell();
        
        if(_photoChanged != null)
        {
            _photoChanged.invoke();
        }        
    }
    
    private boolean getHasPhoto()
    {
        // This decides whether the Delete entry appears in the popup.
        return EMProfilePictureManager.manager().isMyPhotoSet();
    }
    
    /**
     * Holds the id of the popup that handleClick last opened. The upload and gallery paths use it
     * to close that list.
     */
    String _popupListId;
    @Override  
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);        
        
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        String uploadPhoto = EMLocalizationKeys.uploadPhoto;
        // The upload entry is always present. Its block returns false, while the camera and delete
        // blocks return true.
        items.add(new CPPopupListItem(EMIcons.icons().getUploadIcon(), NativeEMLocalizeUtil.localize(uploadPhoto), null, new CancellableObjectBlock()
        {
            public boolean invoke(Object value)
            {
                mainThreadUploadFile();
                return false;
            }
        }));
        
        if(PlatformInfo.getSupportsCamera())
        {
            items.add(new CPPopupListItem(EMIcons.icons().getCameraIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.takeAPhoto), null, new CancellableObjectBlock()
            {
                public boolean invoke(Object value)
                {
                    openCamera();
                    return true;
                }
            }));
        }
        
        if(PlatformInfo.getSupportsPhotoLibrary())
        {
            String accessPhotoLibrary = EMLocalizationKeys.accessPhotoLibrary;
            items.add(new CPPopupListItem(EMIcons.icons().getPhotoGalleryIcon(), NativeEMLocalizeUtil.localize(accessPhotoLibrary), null, new CancellableObjectBlock()
            {
                public boolean invoke(Object value)
                {
                    mainThreadOpenGallery();
                    return false;
                }
            }));
        }
        
        if(getHasPhoto())
        {
            // Only this entry passes a color argument, the theme's error color, for the trash
            // icon.
            items.add(new CPPopupListItem(EMIcons.icons().getTrashIcon(), ThemeManager.theme().getErrorColor().getColor(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deletePhoto), null, new CancellableObjectBlock()
            {
                public boolean invoke(Object value)
                {
                    deletePhoto();
                    return true;
                }
            }));
        }
        
        _popupListId = CPPopupManager.showList(getRightButton(), items, null);
    }

    @Override
    protected int textLabelAreaChanged(int newAvailableWidth, int maxHeaderHeight, int maxContentWidth, int newAreaHeight)
    {
        _button.calculateSizeToFit();
        
        int padding10 = ThemeManager.theme().getPadding10();
        int photoWidth = _button.getCalculatedWidth() + 5;
        int photoHeight = _button.getCalculatedHeight();
        
        // Puts the button at the right edge, with x = newAvailableWidth + maxContentWidth -
        // photoWidth, and centers it vertically. For example, with a cell height of 60 and a photo
        // height of 40, y = 30 - 20 = 10.
        getContentContainer().measureView(_button, newAvailableWidth + (maxContentWidth - photoWidth), (getCurrentHeight() / 2) - (photoHeight / 2), photoWidth, photoHeight, getResolveRightButtonOpacity());
        // Returns the width left for the label. For example, with maxContentWidth 300, padding10
        // 10 and a button 35 wide, photoWidth is 40 and the label gets 300 - (20 + 40) = 240.
        return maxContentWidth - (padding10 * 2 + photoWidth);
    }
    
    ExecutionBlock _photoChanged;
}
