/*
 * Lets the Lorvotor web proxy provider browse folders through the cloud file manager interface.
 * The three folder-listing overloads funnel into one private method. That method builds a
 * LorvotorGetFilesInFolder request and adapts its success and error callbacks to the caller's
 * blocks. The owning provider is kept for callers to read back, while the base class receives
 * null. Every other method that returns a Request returns null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * File manager for the Lorvotor web provider proxy. Listing a folder builds a real request,
 * and adding or deleting files is reported as not allowed.
 */
public class LorvotorWebCloudFileManager extends CloudFileManager
{
    private ProviderLorvotorWebProxy _ownerProvider;
    public LorvotorWebCloudFileManager(ProviderLorvotorWebProxy owner)
    {
        // The base constructor gets null; the owner is kept only in this class, and
        // getOwnerProvider returns it.
        super(null);
        this._ownerProvider = owner;

    }

    public ProviderLorvotorWebProxy getOwnerProvider()
    {
        return this._ownerProvider;
    }

    @Override
    public Request getFilesFromCloudFolder(CloudFile folderToSearchForFiles, CloudFilesBlock handler, CloudErrorBlock errorHandler)
    {
        // A null folder becomes a null path identifier instead of throwing NullPointerException.
        return this.getFilesInFolder(folderToSearchForFiles == null ? null : folderToSearchForFiles.getPathIdentifier(), handler, errorHandler);
    }

    @Override
    public Request getFilesInFolder(String folderIDToSearchForFile, CloudFilesBlock handler, CloudErrorBlock errorHandler)
    {
        // Lists files and folders alike, because foldersOnly is passed as false.
        return this.getFilesInFolder(false, folderIDToSearchForFile, handler, errorHandler);
    }

    @Override
    public Request getFilesInFolder(boolean foldersOnly, String pathIdentifier, CloudFilesBlock handler, CloudErrorBlock errorHandler)
    {
        return getFiles(foldersOnly, pathIdentifier, handler, errorHandler);
    }

    /**
     * Both closures null-check their targets, so either block may be null and that outcome is then
     * dropped. The success payload is cast to ArrayList, so a payload of another type throws
     * ClassCastException inside the callback.
     */
    private Request getFiles(boolean foldersOnly, String pathIdentifier, final CloudFilesBlock __closure_handler, final CloudErrorBlock __closure_errorHandler)
    {

        LorvotorGetFilesInFolder req = new LorvotorGetFilesInFolder(pathIdentifier, new RequestSuccessBlock()
        {
            @Override
            public void invoke(RequestBase request, Object dataObject)
            {
                if (__closure_handler != null)
                    __closure_handler.invoke((ArrayList)dataObject);

            }
        }, new RequestErrorBlock()
        {
            @Override
            public void invoke(RequestBase request, CloudError dataObject)
            {
                if (__closure_errorHandler != null)
                    __closure_errorHandler.invoke(dataObject);

            }
        });
        // foldersOnly is not a constructor argument, so it is applied here before the request is
        // returned.
        req.setFoldersOnly(foldersOnly);
        return req;
    }

    @Override
    public CloudProviderType getProviderType()
    {
        return CloudProviderType.LORVOTOR;
    }

    /**
     * Ignores its argument and answers false for every folder.
     */
    @Override
    public boolean canAddFileInFolder(String folderIDToSearchForFile)
    {
        return false;
    }


    /**
     * Ignores its argument and answers false for every path.
     */
    @Override
    public boolean canDeleteFile(String pathIdentifier)
    {
        return false;
    }


    /**
     * From here on, each Request-returning operation returns null without calling its success,
     * progress or error block, so callers must test the result for null.
     */
    public Request copyFile(String destinationFolder, String revisionIdentifier, String copyOfFileName, ProgressFileBlock progress, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    public Request createFolder(String folderName, String parentFolderId, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    @Override
    public Request createSharedLink(String file, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    @Override
    public Request deleteFile(String file, RequestSuccessBlock success, CloudErrorBlock error)
    {
        return null;
    }


    public Request deleteFileMemberPermissions(String pathIdentifier, CloudFileMemberPermissions permissions, RequestSuccessBlock success, RequestErrorBlock error)
    {
        return null;
    }


    @Override
    public Request deleteFilePermanent(String file, RequestSuccessBlock success, CloudErrorBlock error)
    {
        return null;
    }


    public Request deleteFilePermissions(String pathIdentifier, RequestSuccessBlock success, RequestErrorBlock error)
    {
        return null;
    }


    /**
     * Both download overloads return null, so a caller's download callback never receives a file
     * from this manager.
     */
    @Override
    public Request downloadFile(String file, ProgressFileBlock progress, FileDownloadedBlock success, CloudErrorBlock error)
    {
        return null;
    }


    @Override
    public Request downloadFile(String file, String localDownloadPath, ProgressFileBlock progress, FileDownloadedBlock success, CloudErrorBlock error)
    {
        return null;
    }


    public Request getAccountInfo(CloudAccountUserInfoBlock success, CloudErrorBlock error)
    {
        return null;
    }


    public Request getDownloadLink(String file, RequestSuccessBlock success, RequestErrorBlock error)
    {
        return null;
    }


    public Request getFileByName(String fileName, String folderId, CloudFilesBlock handler, CloudErrorBlock errorHandler)
    {
        return null;
    }


    public Request getFileMembersPermissions(String file, CloudFilePermissionsBlock success, RequestErrorBlock error)
    {
        return null;
    }


    public Request getFilePermissions(String file, CloudFilePermissionsBlock success, RequestErrorBlock error)
    {
        return null;
    }


    public Request getMetadata(String file, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    @Override
    public Request getParentForFile(String file, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    public Request getParentSharedLink(String pathIdentifier, StringBlock success, CloudErrorBlock error)
    {
        return null;
    }


    @Override
    public Request getSharedLink(String file, StringBlock success, CloudErrorBlock error)
    {
        return null;
    }


    /**
     * Ignores the token state and returns null, like the operations around it.
     */
    @Override
    public Request grantPermissionsForFile(String file, TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
    {
        return null;
    }


    public Request moveFile(String destinationFolder, String revisionIdentifier, String newFileName, ProgressFileBlock progress, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    @Override
    public Request overwriteFile(String uploadFileId, String localFilePath, String fileId, ProgressFileBlock progress, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


    /**
     * Search yields no request, so finding files through this manager is limited to folder
     * listing.
     */
    @Override
    public Request searchFiles(String searchString, CloudFilesBlock handler, CloudErrorBlock errorHandler)
    {
        return null;
    }


    /**
     * Upload also returns null, matching canAddFileInFolder answering false for every folder.
     */
    public Request uploadFile(String uploadFileId, String fileName, String localFilePath, String folderId, ProgressFileBlock progress, CloudFileBlock success, CloudErrorBlock error)
    {
        return null;
    }


}
