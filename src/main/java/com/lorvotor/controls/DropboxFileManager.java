/*
 * Implements the Dropbox side of the cloud file manager: listing, search, downloads, metadata,
 * shared links, folder creation, deletion, copy and move, sharing permissions and chunked uploads.
 * Each operation builds a request object whose callbacks turn raw results into the caller's typed
 * handlers. Public methods mostly build a request and return it, while follow-up requests created
 * inside callbacks are passed to executeAndManage here. Shared-link and permission calls are
 * multi-step: they resolve metadata first, then list or create links or shared-folder entries, and
 * they fall back to a folder variant when the file variant fails. Uploads open a session with the
 * first chunk, append further chunks and finish with the last one, carrying the byte offset
 * through each callback and keeping the latest step in a RequestWrapper.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Arrays;

public class DropboxFileManager extends CloudFileManager {

    // <editor-fold desc="Constants">
    private static int CHUNK_SIZE = 1048576;
    // </editor-fold>
    // <editor-fold desc="Construction">

    
public DropboxFileManager(TokenState tokenState) {
super(tokenState); 
}
    
    // </editor-fold>
    // <editor-fold desc="Methods">
    
public Request getFilesFromCloudFolder(CloudFile folder, CloudFilesBlock successHandler, CloudErrorBlock errorHandler) {
// A null folder lists with a null path, which getFiles passes through DropboxFile.extractPath; the
// listing includes files as well as folders.
return getFilesInFolder(folder == null ? null : folder.getPathIdentifier(), successHandler, errorHandler); 
}
    
    

public Request getFilesInFolder(String folderPath, CloudFilesBlock successHandler, CloudErrorBlock errorHandler) {
return getFilesInFolder(false, folderPath, successHandler, errorHandler); 
}
    
    

public Request getFilesInFolder(boolean foldersOnly, String folderPath, CloudFilesBlock successHandler, CloudErrorBlock errorHandler) {
return getFiles(foldersOnly, folderPath, successHandler, errorHandler); 
}
    
    

/**
 * The success callback casts the raw result to ArrayList<CloudFile>; both callbacks check their
 * handler for null, so either handler may be omitted.
 */
private Request getFiles(boolean foldersOnly, String folderPath, CloudFilesBlock successHandler, CloudErrorBlock errorHandler) {
DropboxGetFilesRequest request = new DropboxGetFilesRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler != null) {
        successHandler.invoke((ArrayList<CloudFile>) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
request.setPath(DropboxFile.extractPath(folderPath)); 
request.setFoldersOnly(foldersOnly); 
return request; 
}
    
    

/**
 * Plain text search with no path set, unlike searchFilesWithQuery; results arrive as
 * ArrayList<CloudFile> in the same way as listing.
 */
public Request searchFiles(String query, CloudFilesBlock successHandler, CloudErrorBlock errorHandler) {
DropboxSearchFilesRequest request = new DropboxSearchFilesRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler != null) {
        successHandler.invoke((ArrayList<CloudFile>) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
request.setQuery(query); 
return request; 
}
    
    

/**
 * Only SEARCH_BY_TEXT is offered, which matches searchFilesWithQuery reading nothing from the
 * query but its text and initialPath.
 */
public static SearchCapabilities[] getSearchCapabilities() {
return new SearchCapabilities[] { SearchCapabilities.SEARCH_BY_TEXT }; 
}
    

public Request searchFilesWithQuery(SearchQuery query, CloudFilesBlock successHandler, CloudErrorBlock errorHandler) {
DropboxSearchFilesRequest request = new DropboxSearchFilesRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler != null) {
        successHandler.invoke((ArrayList<CloudFile>) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
// The path is set only when the query has one, and it is set as given, without extractPath.
if (query.initialPath != null) request.setPath(query.initialPath); 
request.setQuery(query.text); 
return request; 
}
    
    

public Request downloadFile(String folder, String id, ProgressFileBlock progressHandler, FileDownloadedBlock successHandler, CloudErrorBlock errorHandler) {
return downloadFile(folder, progressHandler, successHandler, errorHandler); 
}
    
    

public Request downloadFile(String folderId, ProgressFileBlock progressHandler, FileDownloadedBlock successHandler, CloudErrorBlock errorHandler) {
// Adapts the if-modified form to a handler that takes only a path: no lastETag is sent, and the
// modified flag and eTag are dropped before the path is passed on.
return downloadFile(folderId, null, null, progressHandler, new FileDownloadedIfModifiedBlock() { public void invoke(boolean modified, String path, String eTag) {
    if (successHandler != null) successHandler.invoke(path); 
} }, errorHandler); 
}
    
    

/**
 * Success reaches the handler through one of two callbacks that test opposite values of
 * getNotModified. The request success callback reports a not-modified result as (false, null,
 * null), and the file-downloaded callback reports a fresh file as (true, path, eTag).
 */
public Request downloadFile(String folder, String lastETag, String id, ProgressFileBlock progressHandler, FileDownloadedIfModifiedBlock successHandler, CloudErrorBlock errorHandler) {
DropboxDownloadFileRequest request = new DropboxDownloadFileRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler == null) return; 
    if (((DropboxDownloadFileRequest) request).getNotModified()) successHandler.invoke(false, null, null); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} },  new SessionRequestProgressUpdateBlock() { public void invoke(RequestBase request, long bytesSent, long bytesTotal) {
    if (progressHandler != null) progressHandler.invoke(bytesSent, bytesTotal); 
} },  new SessionRequestFileDownloadedBlock() { public void invoke(RequestBase request, String path) {
    if (successHandler == null) return; 
    DropboxDownloadFileRequest dbRequest = (DropboxDownloadFileRequest) request; 
    if (!dbRequest.getNotModified()) successHandler.invoke(true, path, dbRequest.getETag()); 
} }); 
// lastETag is stored as given, null included, which is what both shorter overloads pass.
request.setPath(DropboxFile.extractPath(folder)); request.setLastETag(lastETag); 
return request; 
}
    
    

/**
 * Unlike downloadFile, the caller's RequestSuccessBlock goes to the request unchanged and
 * setGetFileData(true) is set, while downloadHandler receives the local path from the
 * file-downloaded callback.
 */
public Request downloadFileData(String folder, ProgressFileBlock progressHandler, RequestSuccessBlock successHandler, FileDownloadedBlock downloadHandler, CloudErrorBlock errorHandler) {
DropboxDownloadFileRequest request = new DropboxDownloadFileRequest(getTokenState(), successHandler,  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} },  new SessionRequestProgressUpdateBlock() { public void invoke(RequestBase request, long bytesSent, long bytesTotal) {
    if (progressHandler != null) progressHandler.invoke(bytesSent, bytesTotal); 
} },  new SessionRequestFileDownloadedBlock() { public void invoke(RequestBase request, String path) {
    if (downloadHandler != null) downloadHandler.invoke(path); 
} }); 
request.setGetFileData(true); 
request.setPath(DropboxFile.extractPath(folder)); 
return request; 
}
    
    

public CloudProviderType getProviderType() {
return CloudProviderType.DROPBOX; 
}
    
    

public Request getMetadata(String path, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
// Null and empty paths both count as the root folder.
boolean isRoot = path == null || path.length() == 0; 
if (isRoot) {
    if (successHandler != null) {
        // The root is never fetched: a folder record with tag "folder" and an empty path_lower is
        // built locally and handed to successHandler synchronously, and null is returned. Callers
        // of getMetadata must therefore accept a null Request.
        CPJSONObject rootFolderJson = new CPJSONObject(); 
        rootFolderJson.setValueForKey(".tag", "folder"); 
        rootFolderJson.setValueForKey("path_lower", ""); 
        successHandler.invoke(new DropboxFile(rootFolderJson, getTokenState().getAdditionalIdentifier())); 
    } 
    return null; 
} 
DropboxGetMetadataRequest request = new DropboxGetMetadataRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler != null) {
        successHandler.invoke((CloudFile) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
// Any other path gets a metadata request that is returned unexecuted; its data is cast straight to
// CloudFile.
request.setPath(DropboxFile.extractPath(path)); 
return request; 
}
    
    

/**
 * Chains a metadata lookup with a links listing that never creates a link. The handler gets the
 * edit link when it is non-empty, otherwise the view link, which may itself be null or empty. The
 * returned Request is only the metadata step, and errors from either step reach errorHandler.
 */
public Request getSharedLink(String path, final StringBlock successHandler, final CloudErrorBlock errorHandler) {
return getMetadata(path,  new CloudFileBlock() { public void invoke(CloudFile cloudFile) {
    getSharedLink(cloudFile, false,  new CloudFileBlock() { public void invoke(CloudFile cloudSharedFile) {
        if (successHandler != null) {
            successHandler.invoke(!CPStringUtility.isNullOrEmpty(cloudSharedFile.getSharedEditLink()) ? cloudSharedFile.getSharedEditLink() : cloudSharedFile.getSharedViewLink());
        } 
    } }, errorHandler); 
} }, errorHandler); 
}
    
    

/**
 * Starts at the file's parent and walks upward through getSharedLinkForParentFile until it finds a
 * folder with a link or reaches the top.
 */
public Request getParentSharedLink(String filePath, StringBlock successHandler, CloudErrorBlock errorHandler) {
return getParentForFile(filePath,  new CloudFileBlock() { public void invoke(CloudFile parentCloudFile) {
    getSharedLinkForParentFile(parentCloudFile, successHandler, errorHandler); 
} }, errorHandler); 
}
    
    

private void getSharedLinkForParentFile(CloudFile cloudFile, final StringBlock successHandler, final CloudErrorBlock errorHandler) {
// A null parent, which getParentForFile yields for a null or empty file path, ends the walk with a
// null link.
if (cloudFile == null) {
    if (successHandler != null) {
        successHandler.invoke(null); 
    } 
} else {
    // A second DropboxFile is built from the parent's JSON and provider id before the lookup, and
    // the next step reads the parent path from this object.
    final CloudFile copyCloudFile = new DropboxFile(CloudFile.createFromJSONObject(cloudFile.getJSONObject()), cloudFile.getProviderId()); 
    // Errors from the link lookup are not reported. They continue the walk with no shared file, so
    // a folder whose links cannot be read is treated like one with no link.
    getSharedLink(cloudFile, false,  new CloudFileBlock() { public void invoke(CloudFile cloudSharedFile) {
        getSharedLinkForParentFile(copyCloudFile, cloudSharedFile, successHandler, errorHandler); 
    } }, new CloudErrorBlock() { public void invoke(CloudError error) {
        getSharedLinkForParentFile(copyCloudFile, null, successHandler, errorHandler); 
    } }); 
} 
}
    
    

/**
 * Decides one step of the walk. An edit link wins over a view link. With neither, a file whose
 * parent path identifier is empty is the top and yields null; otherwise the walk moves one level
 * up, for example from /a/b to /a, costing one metadata request and one links request per level.
 */
private void getSharedLinkForParentFile(CloudFile cloudFile, CloudFile cloudSharedFile, StringBlock successHandler, CloudErrorBlock errorHandler) {
if (cloudSharedFile != null && !CPStringUtility.isNullOrEmpty(cloudSharedFile.getSharedEditLink())) {
    if (successHandler != null) {
        successHandler.invoke(cloudSharedFile.getSharedEditLink()); 
    } 
} else if (cloudSharedFile != null && !CPStringUtility.isNullOrEmpty(cloudSharedFile.getSharedViewLink())) {
    if (successHandler != null) {
        successHandler.invoke(cloudSharedFile.getSharedViewLink()); 
    } 
} else if (CPStringUtility.isNullOrEmpty(((DropboxFile) cloudFile).getParentPathIdentifier())) {
    if (successHandler != null) {
        successHandler.invoke(null); 
    } 
} else {
    // The recursion goes back through the public entry, and the new request is run here because no
    // caller holds it. It is null when the parent was resolved without a request, for example the
    // locally built root, hence the check.
    Request parentSharedLinkRequest = getParentSharedLink(cloudFile.getPathIdentifier(), successHandler, errorHandler); 
    if (parentSharedLinkRequest != null) {
        executeAndManage(parentSharedLinkRequest); 
    } 
} 
}
    
    

/**
 * Ensures a link exists: metadata comes first, then createSharedLinkForFile, which may create one.
 * The returned Request is only the metadata step.
 */
public Request createSharedLink(String path, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
return getMetadata(path,  new CloudFileBlock() { public void invoke(CloudFile cloudFile) {
    createSharedLinkForFile(cloudFile, successHandler, errorHandler); 
} }, errorHandler); 
}
    
    

private void createSharedLinkForFile(final CloudFile cloudFile, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// Folders are first submitted to the share-folder request. Both its success and its error continue
// to getSharedLink with creation on, so a failed share does not stop link creation.
if (cloudFile.getIsFolder()) {
    DropboxSharingShareFolderRequest shareFolderRequest = new DropboxSharingShareFolderRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
        getSharedLink(cloudFile, true, successHandler, errorHandler); 
    } },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
        getSharedLink(cloudFile, true, successHandler, errorHandler); 
    } }); 
    shareFolderRequest.setPath(DropboxFile.extractPath(cloudFile.getPathIdentifier())); 
    executeAndManage(shareFolderRequest); 
} else {
    getSharedLink(cloudFile, true, successHandler, errorHandler); 
} 
}
    
    

// MARK: - Shared Link
private void getSharedLink(final CloudFile cloudFile, final boolean createSharedLink, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// Lists the item's links, addressed by extractId rather than extractPath, and hands the raw JSON
// to checkSharedLinkExists along with the createSharedLink flag; listing errors go straight to
// errorHandler.
DropboxGetSharedLinksRequest getSharedLinksRequest = new DropboxGetSharedLinksRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    checkSharedLinkExists((CPJSONObject) data, cloudFile, createSharedLink, successHandler, errorHandler); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    failedSharedLink(error, errorHandler); 
} }); 
getSharedLinksRequest.setPath(DropboxFile.extractId(cloudFile.getPathIdentifier())); 
executeAndManage(getSharedLinksRequest); 
}
    
    

private void checkSharedLinkExists(CPJSONObject data, CloudFile cloudFile, boolean createSharedLink, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
// A link counts only if its url is non-empty and the DropboxFile built from the link entry has the
// same path identifier as cloudFile. The first such match is stored as the edit link and ends the
// scan, and an empty links list leaves linkFound false.
boolean linkFound = false; 
ArrayList<Object> links = data.resolveListForKey("links"); 
for ( int i = 0; i < links.size(); i++) {
    CPJSONObject linkJSONObject = CPJSONObject.createFromJSONObject(links.get(i)); 
    DropboxFile item = new DropboxFile(linkJSONObject, getTokenState().getAdditionalIdentifier()); 
    String url = linkJSONObject.resolveStringForKey("url"); 
    if (!CPStringUtility.isNullOrEmpty(url) && cloudFile.getPathIdentifier().equals(item.getPathIdentifier())) {
        cloudFile.setSharedEditLink(url); 
        linkFound = true; 
        break;  
    } 
} 
// With no match, creation is requested only when createSharedLink is true; otherwise cloudFile is
// passed on with whatever links it already had. successHandler is called directly here, so it must
// be non-null.
if (!linkFound && createSharedLink) {
    Request createRequest = createSharedLink(data, cloudFile, successHandler, errorHandler); 
    executeAndManage(createRequest); 
} else successHandler.invoke(cloudFile); 
}
    
    

private Request createSharedLink(CPJSONObject data, final CloudFile cloudFile, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// finishRequest is kept in a variable so the 409 path can feed the existing link's metadata
// through the same completion step as a fresh creation.
final RequestSuccessBlock finishRequest = new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    checkSharedLinkCreated((CPJSONObject) data, cloudFile, successHandler, errorHandler); 
} }; 
DropboxCreateSharedLinkRequest request = new DropboxCreateSharedLinkRequest(getTokenState(), finishRequest,  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    // 409: the link may already exist; its metadata is then taken from the error body
    if (error.getErrorCode() == 409) {
        handleConflictError(error, finishRequest, request, errorHandler); 
    } else {
        failedSharedLink(error, errorHandler); 
    } 
} }); 
// Like the links listing, creation addresses the item by extractId.
request.setPath(DropboxFile.extractId(cloudFile.getPathIdentifier())); 
return request; 
}
    
    

private void handleConflictError(CloudError error, RequestSuccessBlock successHandler, RequestBase request, CloudErrorBlock errorHandler) {
// The error message is parsed as JSON and followed through error, shared_link_already_exists and
// metadata. Only when that last object has a url is it passed to successHandler, as if the create
// had returned it. A missing level, such as a body with error but no shared_link_already_exists,
// reports the original error.
CPJSONObject errorJSON = CPJSONObject.createFromString(error.getErrorMessage()); 
CPJSONObject dataJSON = errorJSON.resolveJSONForKey("error"); 
if (dataJSON != null) {
    dataJSON = dataJSON.resolveJSONForKey("shared_link_already_exists"); 
    if (dataJSON != null) {
        dataJSON = dataJSON.resolveJSONForKey("metadata"); 
        if (dataJSON != null && dataJSON.containsKey("url")) {
            successHandler.invoke(request, dataJSON); 
            return; 
        } 
    } 
} 
failedSharedLink(error, errorHandler); 
}
    
    

private void checkSharedLinkCreated(CPJSONObject cPJSONObject, CloudFile cloudFile, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
// Stores the url as the edit link and passes cloudFile on; when there is no url, no handler is
// called.
String url = cPJSONObject.resolveStringForKey("url"); 
if (url != null) {
    cloudFile.setSharedEditLink(url); 
    successHandler.invoke(cloudFile); 
} 
}
    
    

/**
 * Common failure exit for the link chain; with a null errorHandler the error is dropped.
 */
private void failedSharedLink(CloudError error, CloudErrorBlock errorHandler) {
if (errorHandler != null) {
    errorHandler.invoke(error); 
} 
}
    
    

public Request createFolder(final String newFolderName, final String parentPath, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// A null or empty parent means the root, so the path is built directly with no metadata lookup and
// the create request is returned unexecuted. Otherwise the parent is resolved first and the create
// request runs from its callback, so the returned Request is the metadata step.
if (CPStringUtility.isNullOrEmpty(parentPath)) {
    return getCreateFolderRequest(newFolderName, parentPath, successHandler, errorHandler); 
} 
return getMetadata(parentPath,  new CloudFileBlock() { public void invoke(CloudFile parentCloudFile) {
    createFolder(parentCloudFile, newFolderName, successHandler, errorHandler); 
} }, errorHandler); 
}
    
    

private DropboxCreateFolderRequest getCreateFolderRequest(String newFolderName, String parentPath, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
DropboxCreateFolderRequest request = new DropboxCreateFolderRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler != null) {
        successHandler.invoke((CloudFile) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
// Example: a parent of null or "/" with the name "Docs" gives "/Docs", and a parent of "/Work"
// gives "/Work/Docs".
request.setPath(appendPathComponent(DropboxFile.extractPath(parentPath), newFolderName)); 
return request; 
}
    
    

private void createFolder(CloudFile cloudFile, String newFolderName, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// The new path is built from the resolved parent's internal path identifier, not from the caller's
// string.
DropboxCreateFolderRequest request = getCreateFolderRequest(newFolderName, ((DropboxFile) cloudFile).getInternalPathIdentifier(), successHandler, errorHandler); 
executeAndManage(request); 
}
    
    

/**
 * Success goes to the caller's RequestSuccessBlock unchanged; only errors are adapted to
 * CloudErrorBlock.
 */
public Request deleteFile(String path, RequestSuccessBlock successHandler, CloudErrorBlock errorHandler) {
DropboxDeleteRequest request = new DropboxDeleteRequest(getTokenState(), successHandler,  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
request.setPath(DropboxFile.extractPath(path)); 
return request; 
}
    
    

// MARK: - Other
public Request getAccountInfo(CloudAccountUserInfoBlock successHandler, CloudErrorBlock errorHandler) {
// Returns the account request unexecuted; its data is cast to DropboxAccountUserInfo.
return new DropboxGetAccountInfo(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    if (successHandler != null) {
        successHandler.invoke((DropboxAccountUserInfo) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
}
    
    

public Request getParentForFile(String filePath, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
if (filePath != null && filePath.length() != 0) {
    // A parent of null or "/" becomes "", which getMetadata treats as the root and answers
    // locally. A null or empty filePath instead gives successHandler a null parent and returns
    // null.
    String parentPath = NativeStringUtility.removeLastPathComponent(DropboxFile.extractPath(filePath)); 
    if (parentPath == null || parentPath.equals("/")) parentPath = ""; 
    return getMetadata(parentPath, successHandler, errorHandler); 
}  else successHandler.invoke(null); 
return null; 
}
    
    

public Request getFileByName(String filename, String parentFolderId, final CloudFilesBlock successHandler, final CloudErrorBlock errorHandler) {
// filePath always starts with "/", so getMetadata never takes its local root branch here, and a
// real request is wrapped.
String filePath = appendPathComponent(DropboxFile.extractPath(parentFolderId), filename); 
final RequestWrapper wrapper = new RequestWrapper(); 
wrapper.setRequest(getMetadata(filePath,  new CloudFileBlock() { public void invoke(CloudFile cloudFile) {
    if (successHandler != null) {
        successHandler.invoke(new ArrayList<CloudFile>(){{add(cloudFile);}}); 
    } 
} },  new CloudErrorBlock() { public void invoke(CloudError error) {
    // A 404 is not an error for a lookup by name: it yields an empty list, so callers see either
    // no match or exactly one. Other errors go to errorHandler.
    if (error.getErrorCode() == 404) {
        if (successHandler != null) successHandler.invoke(new ArrayList<CloudFile>()); 
    } 
    else if (errorHandler != null) errorHandler.invoke(error); 
} })); 
return wrapper; 
}
    
    

private static String appendPathComponent(String original, String component) {
// Null and "/" both stand for the root, so joining never produces a leading double slash;
// component is appended as given.
if (original == null || original.equals("/")) original = ""; 
return original + "/" + component; 
}
    
    

public Request getDownloadLink(String path, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
// Both handlers go to the request unchanged, with no adaptation.
DropboxDownloadLinkRequest request = new DropboxDownloadLinkRequest(getTokenState(),successHandler, errorHandler); 
request.setPath(DropboxFile.extractPath(path)); 
return request; 
}
    
    

public Request copyFile(String folderId, String fileId, String destinationPath, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// Unlike most builders here, the request is run immediately and also returned. fileId and
// destinationPath are set as given, without extractPath, and success reports null rather than a
// file, so successHandler must be non-null.
DropboxCopyFileRequest request = new DropboxCopyFileRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    successHandler.invoke(null); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
request.setFilePath(fileId); 
request.setDestinationPath(destinationPath); 
executeAndManage(request); 
return request; 
}
    
    

public Request moveFile(String folderId, String fileId, String destinationPath, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// Same shape as copyFile: the request runs at once, the paths are set as given, and success
// reports null.
DropboxMoveFileRequest request = new DropboxMoveFileRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    successHandler.invoke(null); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
request.setFilePath(fileId); 
request.setDestinationPath(destinationPath); 
executeAndManage(request); 
return request; 
}
    


public Request getFilePermissions(final String fileId, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler) {
// Asks for file sharing metadata with three actions. When isIsFolderError matches, it switches to
// the folder flow and reuses fileId as the folder path for a metadata lookup. Other errors go to
// errorHandler, which must be non-null, as must successHandler.
final DropboxSharingGetFileMetadataRequest request = new DropboxSharingGetFileMetadataRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    successHandler.invoke((CloudFilePermissions) data); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (DropboxSharingGetFileMetadataRequest.isIsFolderError(error)) {
        getFolderPermissions(fileId, successHandler, errorHandler); 
    } else { 
        errorHandler.invoke(request, error); 
    } 
} }); 
request.setFile(DropboxFile.extractId(fileId)); 
request.addAction(DropboxFileAction.EDIT_CONTENTS); 
request.addAction(DropboxFileAction.CREATE_EDIT_LINK); 
request.addAction(DropboxFileAction.CREATE_VIEW_LINK); 
return request; 
}
    
    

private void getFolderPermissions(String folderPath, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler) {
// holds the metadata request so the error callback can report it
class FolderPermissionsState {
public CloudFilePermissionsBlock successHandler; 
public RequestErrorBlock errorHandler; 
public Request metadataRequest; }
// metadataRequest is stored on state only after getMetadata returns, and the error callback reads
// it from there when it fires later.
final FolderPermissionsState state = new FolderPermissionsState(); 
state.successHandler = successHandler; 
state.errorHandler = errorHandler; 
state.metadataRequest = null; 
state.metadataRequest = getMetadata(DropboxFile.extractPath(folderPath),  new CloudFileBlock() { public void invoke(CloudFile cloudFile) {
    finishGetFolderPermissions((DropboxFile) cloudFile, state.successHandler, state.errorHandler); 
} },  new CloudErrorBlock() { public void invoke(CloudError error) {
    state.errorHandler.invoke(state.metadataRequest, error); 
} }); 
executeAndManage(state.metadataRequest); 
}
    
    

private void finishGetFolderPermissions(DropboxFile dbFile, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler) {
// A folder with no shared folder id is reported as an empty DropboxExplicitSharePermissions
// without any request. Otherwise folder metadata is fetched with two actions and its data cast to
// CloudFilePermissions.
String folderId = dbFile.getSharedFolderId(); 
if (folderId == null) {
    successHandler.invoke(new DropboxExplicitSharePermissions()); 
}  else { 
    DropboxSharingGetFolderMetadataRequest request = new DropboxSharingGetFolderMetadataRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
        successHandler.invoke((CloudFilePermissions) data); 
    } }, errorHandler); 
    request.setSharedFolderId(folderId); 
    request.addAction(DropboxFolderAction.EDIT_CONTENTS); 
    request.addAction(DropboxFolderAction.CREATE_LINK); 
    executeAndManage(request); 
} 
}
    
    

public Request getFileMembersPermissions(final String fileId, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler) {
// Tries the file member listing first. Any error from it, not only a folder error, falls back to
// the folder member listing, and the caller sees that fallback's outcome.
DropboxSharingListFilePermissionsRequest request = getFileMembersPermissionsRequest(DropboxFile.extractId(fileId), false, successHandler,  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    getFolderMemberPermissions(fileId, successHandler, errorHandler); 
} }); 
return request; 
}
    
    

private DropboxSharingListFilePermissionsRequest getFileMembersPermissionsRequest(String fileId, boolean isFolder, final CloudFilePermissionsBlock successHandler, RequestErrorBlock errorHandler) {
// The isFolder flag goes to the request unchanged: the file path passes false with the extracted
// id, and the folder path passes true with the shared folder id.
return new DropboxSharingListFilePermissionsRequest(fileId, isFolder, getTokenState(), new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    successHandler.invoke((CloudFilePermissions) data); 
} }, errorHandler); 
}
    
    

private void getFolderMemberPermissions(String folderPath, final CloudFilePermissionsBlock successHandler, final RequestErrorBlock errorHandler) {
// Resolves the path to metadata to get the shared folder id; a metadata error is passed on with a
// null request.
Request metadataRequest = getMetadata(DropboxFile.extractPath(folderPath),  new CloudFileBlock() { public void invoke(CloudFile cloudFile) {
    finishGetFolderMemberPermissions((DropboxFile) cloudFile, successHandler, errorHandler); 
} }, new CloudErrorBlock() { public void invoke(CloudError error) {
    errorHandler.invoke(null, error); 
} }); 
executeAndManage(metadataRequest); 
}
    
    

private void finishGetFolderMemberPermissions(DropboxFile dbFile, CloudFilePermissionsBlock successHandler, RequestErrorBlock errorHandler) {
// A folder that is not shared has no members to list, so an empty DropboxExplicitSharePermissions
// is reported.
if (CPStringUtility.isNullOrEmpty(dbFile.getSharedFolderId())) {
    successHandler.invoke(new DropboxExplicitSharePermissions()); 
}  else { 
    Request request = getFileMembersPermissionsRequest(dbFile.getSharedFolderId(), true, successHandler, errorHandler); 
    executeAndManage(request); 
} 
}
    
    

public Request deleteFileMemberPermissions(final String fileId, final CloudFileMemberPermissions permissions, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
// Without a permissions object or permission key, nothing is built, no handler is called and null
// is returned. Otherwise removal from the file is tried first, and any error falls back to removal
// from the folder's shared folder.
if (permissions != null && permissions.getPermissionKey() != null) {
    DropboxSharingRemoveFileMemberRequest request = getDeleteFileMemberPermissionsRequest(DropboxFile.extractId(fileId), permissions.getPermissionKey(), false, successHandler,  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
        deleteFolderMemberPermissions(fileId, permissions.getPermissionKey(), successHandler, errorHandler); 
    } }); 
    return request; 
}  else return null; 
}
    
    

private DropboxSharingRemoveFileMemberRequest getDeleteFileMemberPermissionsRequest(String fileId, String permissionKey, boolean isFolder, final RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
// Ids from both callers pass through extractId here, including a shared folder id taken from
// metadata.
return new DropboxSharingRemoveFileMemberRequest(DropboxFile.extractId(fileId), permissionKey, isFolder, getTokenState(), successHandler, errorHandler); 
}
    
    

private void deleteFolderMemberPermissions(String folderPath, final String permissionKey, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
// Same metadata-first fallback as getFolderMemberPermissions, with the permission key carried
// through to the final step.
Request metadataRequest = getMetadata(DropboxFile.extractPath(folderPath),  new CloudFileBlock() { public void invoke(CloudFile cloudFile) {
    finishDeleteFolderMemberPermissions((DropboxFile) cloudFile, permissionKey, successHandler, errorHandler); 
} }, new CloudErrorBlock() { public void invoke(CloudError error) {
    errorHandler.invoke(null, error); 
} }); 
executeAndManage(metadataRequest); 
}
    
    

private void finishDeleteFolderMemberPermissions(DropboxFile dbFile, String permissionKey, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
// A folder that is not shared has no member to remove. This is reported as errorHandler(null,
// null), so the handler must accept a null error.
if (CPStringUtility.isNullOrEmpty(dbFile.getSharedFolderId())) {
    errorHandler.invoke(null, null); 
}  else { 
    Request request = getDeleteFileMemberPermissionsRequest(dbFile.getSharedFolderId(), permissionKey, true, successHandler, errorHandler); 
    executeAndManage(request); 
} 
}
    
    

public Request deleteFilePermissions(String fileId, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
return null; 
}
    
    

public Request grantPermissionsForFile(final String fileId, final TokenState granteeTokenState, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
// The grantee must have user info with an email. Otherwise errorHandler synchronously receives a
// CloudError carrying only a message, and null is returned, so errorHandler must be non-null on
// that path.
if (granteeTokenState.getUserInfo() == null || ((DropboxAccountUserInfo) granteeTokenState.getUserInfo()).getEmail() == null) {
    errorHandler.invoke(null, new Object() { public CloudError invoke() {
        CloudError error = new CloudError(); 
        error.setErrorMessage("Missing user information from Dropbox."); 
        return error; 
    } }.invoke()); 
    return null; 
} 
// A file is shared with the grantee as VIEWER, and the success data is wrapped with the grantee's
// email and user id into DropboxFilePermissions.
final DropboxSharingAddFileMemberRequest request = new DropboxSharingAddFileMemberRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    DropboxFilePermissions permissions = new DropboxFilePermissions((CPJSONObject) data, granteeTokenState.getUserInfo().getEmail(), granteeTokenState.getUserInfo().getUserId()); 
    successHandler.invoke(request, permissions); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    // When the item turns out to be a folder, the folder flow is built and executed here, since
    // the caller holds only the file request.
    if (DropboxSharingAddFileMemberRequest.isIsFolderError(error)) {
        Request folderRequest = grantPermissionsForFolder(fileId, granteeTokenState, successHandler, errorHandler); 
        executeAndManage(folderRequest); 
    } else if (errorHandler != null) {
        errorHandler.invoke(request, error); 
    } 
} }); 
request.setFile(DropboxFile.extractId(fileId)); 
request.setEmail(((DropboxAccountUserInfo) granteeTokenState.getUserInfo()).getEmail()); 
request.setAccessLevel(DropboxAccessLevel.VIEWER); 
return request; 
}
    
    

private Request grantPermissionsForFolder(String folderPath, final TokenState granteeTokenState, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
// Folders take three steps: share the folder to get its shared_folder_id, add the grantee as
// EDITOR, then mount the folder with the grantee's token. Folders therefore end with EDITOR access
// while files get VIEWER.
DropboxSharingShareFolderRequest shareRequest = new DropboxSharingShareFolderRequest(getTokenState(),  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    CPJSONObject folderJSONObject = (CPJSONObject) data; 
    final String sharedFolderId = folderJSONObject.resolveStringForKey("shared_folder_id"); 
    final String email = ((DropboxAccountUserInfo) granteeTokenState.getUserInfo()).getEmail(); 
    Request addMemberRequest = addFolderMember(sharedFolderId, email, DropboxAccessLevel.EDITOR,  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
        Request mountFolderRequest = mountFolder(sharedFolderId, granteeTokenState, successHandler, errorHandler); 
        executeAndManage(mountFolderRequest); 
    } }, errorHandler); 
    executeAndManage(addMemberRequest); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    // If the folder is already shared, its id is read from the error body at
    // error.bad_path.shared_folder_id, and the same add-then-mount steps follow.
    if (DropboxSharingShareFolderRequest.isAlreadySharedError(error)) {
        CPJSONObject js = null; 
        if (error.getErrorMessage() != null) js = CPJSONObject.createFromString(error.getErrorMessage()); 
        final String sharedFolderId = js.resolveStringForKeyPath(new Object() { public ArrayList<Object> invoke() {
            return new ArrayList(Arrays.asList(new String[] { "error", "bad_path", "shared_folder_id" })); 
        } }.invoke()); 
        final String email = ((DropboxAccountUserInfo) granteeTokenState.getUserInfo()).getEmail(); 
        Request addMemberRequest = addFolderMember(sharedFolderId, email, DropboxAccessLevel.EDITOR,  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
            Request mountFolderRequest = mountFolder(sharedFolderId, granteeTokenState, successHandler, errorHandler); 
            executeAndManage(mountFolderRequest); 
        } }, errorHandler); 
        executeAndManage(addMemberRequest); 
    } else if (errorHandler != null) {
        errorHandler.invoke(request, error); 
    } 
} }); 
shareRequest.setPath(DropboxFile.extractPath(folderPath)); 
return shareRequest; 
}
    
    

private Request addFolderMember(String folderId, String granteeEmail, DropboxAccessLevel accessLevel, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
// Builds a member addition for a shared folder without running it; both callers execute it
// themselves.
DropboxSharingAddFolderMemberRequest request = new DropboxSharingAddFolderMemberRequest(getTokenState(), successHandler, errorHandler); 
request.setSharedFolderId(folderId); 
request.setMemberEmail(granteeEmail); 
request.setAccessLevel(accessLevel); 
return request; 
}
    
    

private Request mountFolder(final String folderId, final TokenState granteeTokenState, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
// The mount request is built with granteeTokenState rather than this manager's token, so it is
// made on the grantee's behalf.
DropboxSharingMountFolderRequest request = new DropboxSharingMountFolderRequest(granteeTokenState,  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    successHandler.invoke(request, new DropboxFilePermissions((CPJSONObject) data, granteeTokenState.getUserInfo().getEmail(), granteeTokenState.getUserInfo().getUserId())); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    // An already-mounted folder counts as success, but with null permissions instead of a
    // DropboxFilePermissions.
    if (DropboxSharingMountFolderRequest.isAlreadyMountedError(error)) {
        successHandler.invoke(request, null); 
    } else { 
        errorHandler.invoke(request, error); 
    } 
} }); 
request.setSharedFolderId(folderId); 
return request; 
}
    
    

public boolean hasExpiredToken(CloudError error) {
// A null error or empty message becomes "", which matches neither marker; lowercasing first makes
// the match case-insensitive.
String lowerCaseErrorMessage = error == null || CPStringUtility.isNullOrEmpty(error.getErrorMessage()) ? "" : error.getErrorMessage().toLowerCase(); 
return NativeStringUtility.contains(lowerCaseErrorMessage, "invalid_access_token") || NativeStringUtility.contains(lowerCaseErrorMessage, "expired_access_token"); 
}
    
    

public boolean hasItemNotFoundError(CloudError error) {
String lowerCaseErrorMessage = error == null || CPStringUtility.isNullOrEmpty(error.getErrorMessage()) ? "" : error.getErrorMessage().toLowerCase(); 
// && binds tighter than ||, so the result is true for a non-null error with code 404 or for a
// message containing not_found. For example, code 409 with the message "path/not_found/" gives
// true.
return error != null && error.getErrorCode() == 404 || NativeStringUtility.contains(lowerCaseErrorMessage, "not_found"); 
}
    
    

public Request downloadFileFromLink(String filePath, String link, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
// The link goes to the request constructor, and the request is returned unexecuted.
DropboxDownloadFileFromLinkRequest request = new DropboxDownloadFileFromLinkRequest(link, getTokenState(), successHandler, errorHandler); 
return request; 
}
    
    

public Request overwriteFile(String uploadFileId, String localFilePath, String fileId, ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
// fileId is used as the full remote path. OVERWRITE replaces existing content, while uploadFile
// uses ADD.
return uploadFile(uploadFileId, localFilePath, DropboxFile.extractPath(fileId), DropboxWriteMode.OVERWRITE, progressHandler, successHandler, errorHandler); 
}
    
    

public Request uploadFile(String uploadFileId, String fileName, String localFilePath, String parentFolderId, ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
// fileName is reassigned to the full remote path before delegating; for example, parent "/Work"
// and "a.txt" give "/Work/a.txt".
fileName = appendPathComponent(DropboxFile.extractPath(parentFolderId), fileName); 
return uploadFile(uploadFileId, localFilePath, fileName, DropboxWriteMode.ADD, progressHandler, successHandler, errorHandler); 
}
    
    

private Request uploadFile(final String cloudFileId, final String localFilePath, final String remotePath, final DropboxWriteMode mode, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
// The first chunk, up to CHUNK_SIZE bytes, is sent with the start-session request. The session's
// next offset is therefore the size of that chunk.
final byte[] firstData = NativeFileUtility.readFile(localFilePath, 0, CHUNK_SIZE); 
// A null read ends the upload through error before any request is built.
if (firstData == null) {
    error("Null file data", errorHandler); 
    return null; 
} 
// nativeDataSize is the byte count the first read actually returned, at most CHUNK_SIZE.
final long nativeDataSize = NativeRequestUtility.utility().getNativeDataSize(firstData); 
final long fileSize = NativeFileUtility.getFileSize(localFilePath); 
// Offsets and sizes travel as int and uploadContinue computes CHUNK_SIZE + offset. Files above
// Integer.MAX_VALUE - CHUNK_SIZE, that is 2147483647 - 1048576 = 2146435071 bytes, are refused so
// that sum stays in int range.
if (fileSize > Integer.MAX_VALUE - CHUNK_SIZE) {
    error("File too large", errorHandler); 
    return null; 
} 
// The caller holds this wrapper. Each append and the finish request replace its inner request
// before running, so it points at the latest step.
final RequestWrapper requestWrapper = new RequestWrapper(); 
// noIntervention is true when the first read already covered the whole file, for example a
// 500-byte file read whole in the first chunk.
final boolean noIntervention = nativeDataSize == fileSize; 
final DropboxStartUploadSessionRequest request = new DropboxStartUploadSessionRequest(getTokenState(), noIntervention, new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    CPJSONObject js = (CPJSONObject) data; 
    String sessionId = js.resolveStringForKey("session_id"); 
    // The offset passed on is the byte count actually read, not CHUNK_SIZE, so a short first read
    // still lines up the next append.
    uploadContinue(cloudFileId, requestWrapper, localFilePath, remotePath, mode, (Request) request, sessionId, (int) nativeDataSize, (int) fileSize, progressHandler, successHandler, errorHandler); 
} }, new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    // errorHandler is called here without a null check, so uploads require a non-null
    // errorHandler.
    errorHandler.invoke(error); 
} }); 
// The start request is returned inside the wrapper and is not executed here.
request.setData(firstData); 
requestWrapper.setRequest(request); 
return requestWrapper; 
}
    
    

private void uploadContinue(String uploadFileId, RequestWrapper requestWrapper, String localFilePath, String remoteFilePath, DropboxWriteMode mode, Request request, String sessionId, int offset, int fileSize, ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
// Each step first checks that an upload is still registered under this id and that the
// start-session request, passed unchanged through every step, is not canceled. If either check
// fails, the chain stops without calling any handler.
if (!hasFileUpload(uploadFileId)) return;
if (request.getIsCanceled()) return; 
// Progress is reported as bytes already sent over fileSize before the next chunk is read.
if (progressHandler != null) {
    progressHandler.invoke(offset, fileSize); 
} 
// Appends while more than a full chunk remains past offset; otherwise the rest fits in the finish
// request. Example with fileSize 2621440: after the first 1048576 bytes, 2097152 < 2621440, so
// another chunk is appended. At offset 2097152, 3145728 is not below 2621440, so finish sends the
// last 524288 bytes. A file of exactly 2097152 bytes finishes with its second chunk.
if (CHUNK_SIZE + offset < fileSize) {
    uploadAppend(uploadFileId, requestWrapper, localFilePath, remoteFilePath, mode, progressHandler, successHandler, errorHandler, request, sessionId, offset, fileSize); 
}  else { 
    uploadFileFinish(uploadFileId, requestWrapper, localFilePath, remoteFilePath, mode, progressHandler, successHandler, errorHandler, request, sessionId, offset, fileSize); 
} 
}
    
    

private void uploadAppend(final String cloudDestinationPathId, final RequestWrapper requestWrapper, final String localFilePath, final String remoteFilePath, final DropboxWriteMode mode, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler, final Request request, final String sessionId, final int offset, final int fileSize) {
if (!hasFileUpload(cloudDestinationPathId)) return; 
// Reads up to CHUNK_SIZE bytes starting at offset; the next offset adds the bytes actually read,
// so a short read skips no data.
byte[] data = NativeFileUtility.readFile(localFilePath, offset, CHUNK_SIZE); 
if (data == null) {
    error("Null file data", errorHandler); 
    return; 
} 
int nativeDataSize = (int) NativeRequestUtility.utility().getNativeDataSize(data); 
final int updatedBytesSent = offset + nativeDataSize; 
// The append request carries the session id and the offset where this chunk starts. On success the
// chain returns to uploadContinue with updatedBytesSent, still checking the start request, not
// this append, for cancellation.
DropboxAppendV2UploadSessionRequest appendRequest = new DropboxAppendV2UploadSessionRequest(getTokenState(), sessionId, offset,  new RequestSuccessBlock() { public void invoke(RequestBase baseRequest, Object data) {
    uploadContinue(cloudDestinationPathId, requestWrapper, localFilePath, remoteFilePath, mode, request, sessionId, updatedBytesSent, fileSize, progressHandler, successHandler, errorHandler); 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
appendRequest.setData(data); 
requestWrapper.setRequest(appendRequest); 
executeAndManage(appendRequest); 
}
    
    

private void uploadFileFinish(String uploadFileId, RequestWrapper requestWrapper, String localFilePath, String remoteFilePath, DropboxWriteMode mode, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler, Request request, String sessionId, final int offset, final int fileSize) {
if (!hasFileUpload(uploadFileId)) return; 
// The final read at offset holds the remaining bytes, at most CHUNK_SIZE given the check in
// uploadContinue, and the request commits the session to remoteFilePath with the chosen write
// mode.
byte[] data = NativeFileUtility.readFile(localFilePath, offset, CHUNK_SIZE); 
if (data == null) {
    error("Null file data", errorHandler); 
    return; 
} 
DropboxFinishUploadSessionRequest finishUploadRequest = new DropboxFinishUploadSessionRequest(getTokenState(), sessionId, offset, remoteFilePath, mode,  new RequestSuccessBlock() { public void invoke(RequestBase request, Object data) {
    // Progress is set to fileSize over fileSize before the new file's metadata, cast to CloudFile,
    // goes to successHandler.
    if (progressHandler != null) {
        progressHandler.invoke(fileSize, fileSize); 
    } 
    if (successHandler != null) {
        successHandler.invoke((CloudFile) data); 
    } 
} },  new RequestErrorBlock() { public void invoke(RequestBase request, CloudError error) {
    if (errorHandler != null) {
        errorHandler.invoke(error); 
    } 
} }); 
finishUploadRequest.setData(data); 
requestWrapper.setRequest(finishUploadRequest); 
executeAndManage(finishUploadRequest); 
}
    


public static boolean hasDropCapability() {
return true; 
}
    

/**
 * Both checks return true for any id, so no folder or file is refused up front.
 */
public boolean canAddFileInFolder(String folderId) {
return true; 
}
    

public boolean canDeleteFile(String fileId) {
return true; 
}
    

public Request deleteFilePermanent(String fileId, RequestSuccessBlock successHandler, CloudErrorBlock errorHandler) {
return null; 
}
    
    // </editor-fold>
}
