/*
 * Connects the shared cloud-file manager contract to Microsoft Graph drive calls: listing,
 * metadata, search, download, upload, copy and move, permissions, sharing links, plus checks on
 * token scopes and error kinds. Each operation builds a provider request bound to the shared
 * TokenState, with success and error callbacks that turn raw responses into the handler types the
 * base class expects. Incoming ids go through MicrosoftFile.extractItemId, and through
 * extractOwnerUserId where a user must be named. Most public methods return their request without
 * running it, while copy, move and follow-up steps started inside callbacks (next upload chunk,
 * parent lookup, view link, permission deletes, grants, cancels) run through executeAndManage.
 * Uploads use a single simple request for empty files and otherwise an upload session that sends
 * the file in CHUNK_SIZE pieces, each started from the previous response.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Objects;

public class MicrosoftFileManager extends CloudFileManager {
    public MicrosoftFileManager(TokenState tokenState) {
        super(tokenState);
    }
    
    /**
     * Bytes per upload-session chunk: 1024 * 1280 = 1,310,720. A 3,000,000-byte file goes up as
     * chunks at offsets 0, 1,310,720 and 2,621,440, the last one 378,560 bytes long.
     */
    private static int CHUNK_SIZE = 1024 * 1280;
    
    @Override
    public ArrayList getReadFilesScope() {
        // Splitting on the space gives a two-element list, the user-profile read scope and the
        // file read scope, each with the full Graph resource prefix.
        return ArrayUtility.toList(NativeStringUtility.split("https://graph.microsoft.com/User.Read https://graph.microsoft.com/Files.Read", " "));
    }
    
    /**
     * Returns a three-state answer: null when there is no token or no scope string can be found,
     * TRUE as soon as any one of the requested scopes is present, FALSE when none match. A single
     * match is enough, so a caller passing several scopes learns only whether at least one is
     * held.
     */
    public Boolean hasScope(TokenObject tokenObject, ArrayList scopes) {
        if (tokenObject == null) {
            return null;
        }
        // Scopes are first read from the scp claim of the decoded access token; the personal flag
        // records whether that source was used, because it decides whether the resource prefix
        // must be stripped before comparing.
        String scopeString = JWTDecoder.decode(tokenObject.getAccessToken()).getScp();
        boolean personal = true;
        if (CPStringUtility.isNullOrEmpty(scopeString)) {
            personal = false;
            // Fallback: when the access token carries no scp claim, the scope string stored on the
            // token object is used instead, and names are compared in full with their prefix.
            scopeString = tokenObject.resolveStringForKey("scope");
            if (CPStringUtility.isNullOrEmpty(scopeString)) {
                return null;
            }
        }
        
        String[] existingScopes = NativeStringUtility.split(scopeString, " ");
        // Scopes are cast to String one by one, so the list must hold only strings.
        for (int i = 0; i < scopes.size(); i++) {
            String neededScope = (String)scopes.get(i);
            if (personal) {
                // Scopes in the access token are listed without the resource prefix
                neededScope = NativeStringUtility.replace(neededScope, "https://graph.microsoft.com/", "");
                if (ArrayUtility.arrayContains(neededScope, existingScopes) > -1) {
                    return NativeNullableUtility.wrapBool(true);
                }
            } else if (ArrayUtility.arrayContains(neededScope, existingScopes) > -1) {
                return NativeNullableUtility.wrapBool(true);
            }
        }
        
        // Reached only when the loop found none of the requested scopes, including when the
        // requested list is empty.
        return NativeNullableUtility.wrapBool(false);
    }
    
    @Override
    public boolean requiresAuthentication() {
        // Authentication is judged against the share-link scope (read-write on files), not the
        // read scopes, so a token holding only read access still counts as needing authentication.
        ArrayList scopes = getShareLinkScope();
        Boolean result = hasScope(getTokenState().getToken(), scopes);
        // A null from hasScope (no token or no scopes) falls through to true, so only an explicit
        // TRUE skips authentication.
        if (!NativeNullableUtility.isNullBool(result) && NativeNullableUtility.unwrapBool(result)) {
            return false;
        }

        return true;
    }
    
    @Override
    public ArrayList getShareLinkScope() {
        // Single read-write file scope, returned as a one-element list.
        return ArrayUtility.toList(NativeStringUtility.split("https://graph.microsoft.com/Files.ReadWrite", " "));
    }
    
    /**
     * Gets a collection of cloud file objects of the files in the provided folder at the given path
     * 
     * @param cloudFile (CloudFile) The file to get files in
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getFilesFromCloudFolder(CloudFile cloudFile, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        // A null cloudFile passes a null path identifier down, which extractItemId then receives
        // in getFiles.
        return getFilesInFolder(cloudFile == null ? null : cloudFile.getPathIdentifier(), handler, errorHandler);
    }
    
    /**
     * Gets a collection of cloud file objects of the files in the provided folder at the given path
     * 
     * @param folderPath (String) The file id of the folder of the files
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getFilesInFolder(String folderPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        // Plain folder listing, including files; the boolean overload lets callers ask for folders
        // only.
        return getFilesInFolder(false, folderPath, handler, errorHandler);
    }
    
    @Override
    public Request getFilesInFolder(boolean foldersOnly, String folderPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        return getFiles(foldersOnly, folderPath, handler, errorHandler);
    }
    
    /**
     * Shared by both listing overloads. The request is built and configured but not executed here;
     * the caller must run the returned request, and the success callback hands the response on as
     * an ArrayList of files.
     */
    private Request getFiles(boolean foldersOnly, String pathIdentifier, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        MicrosoftGetFilesRequest request = new MicrosoftGetFilesRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (handler != null) {
                    handler.invoke((ArrayList)response);
                }
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        // The path identifier is reduced to its item id before being set as the request path.
        request.setPath(MicrosoftFile.extractItemId(pathIdentifier));
        request.setFoldersOnly(foldersOnly);
        return request;
    }
    
    @Override
    public Request downloadFile(String fileId, String downloadLink, ProgressFileBlock progressHandler, final FileDownloadedBlock downloadedHandler, final CloudErrorBlock errorHandler) {
        // The downloadLink argument is dropped; the download is always made by file id through the
        // overload below.
        return downloadFile(fileId, progressHandler, downloadedHandler, errorHandler);
    }
    
    /**
     * Downloads a cloud file to the temp folder
     * 
     * @param file The file to download
     * @param progressHandler
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request downloadFile(String fileId, ProgressFileBlock progressHandler, final FileDownloadedBlock downloadedHandler, final CloudErrorBlock errorBlock) {
        // Calls the conditional download with no last ETag and no link, then adapts its
        // three-argument callback to the single-path one, discarding the modified flag and the
        // ETag; if the request reports not modified, the path passed on is null.
        return this.downloadFile(fileId, null, null, progressHandler, new FileDownloadedIfModifiedBlock() {
            @Override
            public void invoke(boolean modified, String filePath, String eTag) {
                // A null downloadedHandler makes the download run with its outcome unreported.
                if ((downloadedHandler) != null) {
                    downloadedHandler.invoke(filePath);
                }
            }
        }, errorBlock);
    }
    
    @Override
    public Request downloadFile(String fileId, String lastETag, String downloadLink, ProgressFileBlock progressHandler, final FileDownloadedIfModifiedBlock downloadedHandler, final CloudErrorBlock errorHandler) {
        // Two callbacks split the outcome: the request's success callback reports only the
        // not-modified case, while the file-downloaded callback reports the modified case with the
        // saved path and the new ETag. For a single request the getNotModified checks make these
        // two reports mutually exclusive.
        MicrosoftDownloadFileRequest request = new MicrosoftDownloadFileRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (downloadedHandler == null)
                    return;
                MicrosoftDownloadFileRequest downloadRequest = (MicrosoftDownloadFileRequest) request;
                // When the stored ETag still matches on the server, the handler gets false with
                // null path and ETag, and no file path is produced.
                if (downloadRequest.getNotModified()) {
                    downloadedHandler.invoke(false, null, null);
                }
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        }, new SessionRequestProgressUpdateBlock() {
            public void invoke(RequestBase request, long written, long total) {
                if (progressHandler != null)
                    progressHandler.invoke(written, total);
            }
        }, new SessionRequestFileDownloadedBlock() {
            // Skips reporting when the request flagged not modified, so the handler is never told
            // both that the file is unchanged and that it was saved.
            public void invoke(RequestBase requestBase, String file) {
                if (downloadedHandler == null)
                    return;
                MicrosoftDownloadFileRequest downloadRequest = (MicrosoftDownloadFileRequest) requestBase;
                // The ETag read here is the one the caller should pass back as lastETag next time
                // to get a not-modified answer.
                if (!downloadRequest.getNotModified())
                    downloadedHandler.invoke(true, file, downloadRequest.getETag());
            }
        });
        // Set to false here and to true in downloadFileData; this flag is the only configuration
        // difference between the two download paths besides the ETag.
        request.setGetFileData(false);
        // The full file id goes to setUserIfNeeded while only its item-id part becomes the path,
        // so ids that also encode an owner keep that information for the request.
        request.setUserIfNeeded(fileId);
        request.setPath(MicrosoftFile.extractItemId(fileId));
        // A null lastETag is passed straight through, as the two-handler overload does.
        request.setLastETag(lastETag);
        return request;
    }
    
    /**
     * Downloads a cloud file to the temp folder
     * 
     * @param file The file to download
     * @param progressHandler
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request downloadFileData(String fileId, ProgressFileBlock progressHandler, RequestSuccessBlock successHandler, final FileDownloadedBlock downloadHandler, final CloudErrorBlock errorHandler) {
        // Unlike the other builders, the caller's RequestSuccessBlock is passed through unwrapped,
        // so it receives the raw request and response objects.
        MicrosoftDownloadFileRequest request = new MicrosoftDownloadFileRequest(getTokenState(), successHandler, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        }, new SessionRequestProgressUpdateBlock() {
            public void invoke(RequestBase request, long written, long total) {
                if (progressHandler != null)
                    progressHandler.invoke(written, total);
            }
        }, new SessionRequestFileDownloadedBlock() {
            public void invoke(RequestBase requestBase, String file) {
                if (downloadHandler != null)
                    downloadHandler.invoke(file);

            }
        });
        // Requests file data rather than the plain download mode; the saved file is still reported
        // through downloadHandler.
        request.setGetFileData(true);
        request.setUserIfNeeded(fileId);
        request.setPath(MicrosoftFile.extractItemId(fileId));
        return request;
    }
    
    /**
     * Starts the chunked upload in two phases: this session-creation request, then a chain of
     * chunk requests begun from its success callback. fileName here is the full Graph path of the
     * target item, built by uploadFile or overwriteFile, and conflictBehavior is the value those
     * methods choose.
     */
    private Request uploadFileInternal(String fileId, String filePath, String fileName, String conflictBehavior,
            final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // The wrapper is what the caller holds; it first points at the session request and is
        // repointed at each chunk request as the upload advances, so the caller's handle always
        // refers to the request currently in flight.
        final RequestWrapper rwrapper = new RequestWrapper();
        MicrosoftCreateUploadSessionRequest request = new MicrosoftCreateUploadSessionRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                CPJSONObject responseJson = (CPJSONObject)response;
                String uploadUrl = responseJson.resolveStringForKey("uploadUrl");
                // The session response supplies the upload URL that every chunk and any cancel
                // request must target; sending starts at offset 0.
                uploadChunk(fileId, rwrapper, filePath, uploadUrl, 0L, progressHandler, successHandler, errorHandler);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        // The target path is used as given, without going through extractItemId.
        request.setPath(fileName);
        request.setConflictBehavior(conflictBehavior);
        // The session request is not executed here; it runs only when the caller executes the
        // returned wrapper.
        rwrapper.setRequest(request);
        return rwrapper;
    }
    
    /**
     * Sends one chunk starting at offset and, on a response asking for more, calls itself with the
     * next offset from inside the success callback, so chunks go strictly in order, one request at
     * a time. fileId is the caller's upload id used to detect cancellation.
     */
    private void uploadChunk(String fileId, final RequestWrapper rwrapper, final String filePath, final String uploadUrl, final long offset, final ProgressFileBlock progressHandler,
            final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // Checked before every chunk, so cancelling an upload stops it at the next chunk boundary;
        // the helper also deletes the server-side session in that case.
        if(!hasFileUpload(fileId, uploadUrl)) {
            return;
        }
        
        final long fileSize = NativeFileUtility.getFileSize(filePath);
        // The last chunk is shortened to what remains. Example: fileSize 3,000,000 and offset
        // 2,621,440 gives 2,621,440 + 1,310,720 > 3,000,000, so chunkSize = 378,560.
        int chunkSize = offset + MicrosoftFileManager.CHUNK_SIZE > fileSize ? (int)(fileSize - offset) : MicrosoftFileManager.CHUNK_SIZE;
        
        // The file size is re-read and the chunk re-read from disk on every step, so the local
        // file must stay unchanged while the upload runs.
        final byte[] data = NativeFileUtility.readFile(filePath, offset, chunkSize);
        if (data == null) {
            error("Null file data", errorHandler);
            return;
        }
        
        long dataSize = NativeRequestUtility.utility().getNativeDataSize(data);
        // A zero-length read (such as offset already at the file's end) ends the chain silently,
        // with no success or error callback.
        if (dataSize <= 0) {
            return;
        }
        
        MicrosoftUploadDataChunkRequest request = new MicrosoftUploadDataChunkRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                CPJSONObject responseJson = (CPJSONObject)response;
                // A nextExpectedRanges key means the server still wants bytes: progress is
                // reported with the byte count sent so far and the next chunk starts right after
                // this one.
                if (responseJson.containsKey("nextExpectedRanges")) {
                    // The next offset comes from the bytes actually sent, not from CHUNK_SIZE, so
                    // a short read still resumes at the right byte.
                    long nextOffset = offset + NativeRequestUtility.utility().getNativeDataSize(data);
                    progressHandler.invoke(nextOffset, fileSize);
                    uploadChunk(fileId, rwrapper, filePath, uploadUrl, nextOffset, progressHandler, successHandler, errorHandler);
                } else if (responseJson.containsKey("file")) {
                    // A file key means the server assembled the whole upload; the response is
                    // turned into a MicrosoftFile tagged with the current user id and additional
                    // identifier.
                    successHandler.invoke(new MicrosoftFile(responseJson, getTokenState().getUserInfo().getUserId(), getTokenState().getAdditionalIdentifier()));
                } else {
                    // Any other response shape ends the upload with an error.
                    error("The file was not created neither a next range was requested", errorHandler);
                }
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        }, new ExecutionBlock() {
            // Passed to the chunk request as a third block; it deletes the upload session on the
            // server through cancelFileUpload.
            @Override
            public void invoke() {
                cancelFileUpload(uploadUrl);
            }
        }, uploadUrl, offset, offset + dataSize - 1, fileSize, data);
        // Repoints the caller's wrapper at this chunk before it runs, keeping the handle returned
        // by uploadFileInternal current.
        rwrapper.setRequest(request);
        
        // Chunk requests are executed here, unlike the session request, because they start from
        // callbacks where no caller could run them.
        this.executeAndManage(request);
    }
    
    /**
     * Checks if a file upload is still available and not cancelled
     *
     * @param fileId The id of the file which is uploading
     * @param uploadUrl The url of the upload session
     * @return True if the upload is still available, false otherwise
     */
    protected boolean hasFileUpload(String fileId, String uploadUrl) {
        // Delegates to the single-argument check inherited from the base class, which decides
        // whether the upload id is still registered.
        boolean hasFileUpload = this.hasFileUpload(fileId);
        if(!hasFileUpload) {
            // A stopped upload also has its server session deleted here, so uploadChunk only needs
            // to return.
            this.cancelFileUpload(uploadUrl);
            return false;
        }
        
        return true;
    }
    
    /**
     * Cancels an ongoing file upload with the specified upload Url
     * 
     * @param uploadUrl The http url of the ongoing upload session
     */
    protected void cancelFileUpload(String uploadUrl) {
        // Both callbacks are empty: the cancel is sent and its outcome, success or failure, is
        // ignored.
        Request deleteRequest = new MicrosoftCancelFileUploadRequest(uploadUrl, getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
            }
        });
        executeAndManage(deleteRequest);
    }
    
    /**
     * Gets the cloud provider of the cloud file manager
     * 
     * @return The Enum CloudProviderType of this provider
     * @see <a href="CloudProviderType.html">CloudProviderType</a>
     */
    @Override
    public CloudProviderType getProviderType() {
        // The provider comes from the token state rather than being fixed in this class.
        return getTokenState().getProvider();
    }
    
    @Override
    public Request getMetadata(String fileId, final CloudFileBlock handler, final CloudErrorBlock errorHandler) {
        // Built and returned without running it; the success callback casts the response to
        // CloudFile.
        MicrosoftGetMetadataRequest request = new MicrosoftGetMetadataRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (handler != null)
                    handler.invoke((CloudFile)response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        // As with downloads, the full id selects the user while the extracted item id selects the
        // file.
        request.setUserIfNeeded(fileId);
        request.setFileId(MicrosoftFile.extractItemId(fileId));
        return request;
    }
    
    /**
     * Gets a collection of cloud file objects of the files that have the search term in their name or contents
     * 
     * @param text The text to search for in the files
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request searchFiles(String text, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        MicrosoftSearchFilesRequest request = new MicrosoftSearchFilesRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (handler != null)
                    handler.invoke((ArrayList)response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        // The raw text becomes the query; only text search is offered, matching
        // getSearchCapabilities.
        request.setQuery(text);
        return request;
    }
    
    /**
     * Gets a cloud query object with information that can be used to search for files
     * 
     * @param searchQuery A query object with information from the search
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request searchFilesWithQuery(SearchQuery searchQuery, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        MicrosoftSearchFilesRequest request = new MicrosoftSearchFilesRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (handler != null)
                    handler.invoke((ArrayList)response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        // Only the text field of the SearchQuery is used, since SEARCH_BY_TEXT is the single
        // listed capability.
        request.setQuery(searchQuery.text);
        return request;
    }
    
    /**
     * Gets the supported search capabilities
     * 
     * @return
     */
    public static SearchCapabilities[] getSearchCapabilities() {
        // Returns a one-element array with SEARCH_BY_TEXT only.
        return new SearchCapabilities[] { SearchCapabilities.SEARCH_BY_TEXT };
    }
    
    /**
     * Creates a new folder in the given folder
     * 
     * @param folderName The name of the folder to create
     * @param folderPath The path of the folder to create
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request createFolder(String folderName, String folderPath, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // The folder request is wrapped in a RequestWrapper like uploads, and the wrapper, not the
        // raw request, is returned unexecuted.
        RequestWrapper rwrapper = new RequestWrapper();
        MicrosoftCreateFolderRequest request = new MicrosoftCreateFolderRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (successHandler != null)
                    successHandler.invoke((CloudFile)response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        request.setNewFolderName(folderName);
        // The folder path is set as given, without extractItemId, unlike most other operations
        // here.
        request.setPath(folderPath);
        rwrapper.setRequest(request);
        return rwrapper;
    }
    
    /**
     * Checks whether a file can be added in the given folder
     * 
     * @param folderId The id of the folder
     * @return Always true
     */
    @Override
    public boolean canAddFileInFolder(String folderId) {
        return true;
    }
    
    /**
     * Checks whether the given file can be deleted
     * 
     * @param fileId The id of the file
     * @return Always true
     */
    @Override
    public boolean canDeleteFile(String fileId) {
        return true;
    }
    
    /**
     * Deletes the file from the cloud
     * 
     * @param fileId The id of the file to be deleted
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request deleteFile(String fileId, final RequestSuccessBlock successHandler, final CloudErrorBlock errorHandler) {
        // The caller's success block is passed through unwrapped; only errors are adapted.
        MicrosoftDeleteDriveItemRequest request = new MicrosoftDeleteDriveItemRequest(getTokenState(), successHandler, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
        request.setItemId(MicrosoftFile.extractItemId(fileId));
        return request;
    }
    
    /**
     * Permanent deletion is not supported by this provider; no request is created.
     * 
     * @param fileId The id of the file to be deleted
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request deleteFilePermanent(String fileId, RequestSuccessBlock successHandler, final CloudErrorBlock errorHandler) {
        return null;
    }    
    
    /**
     * Gets the account information for the provider
     * 
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getAccountInfo(final CloudAccountUserInfoBlock successHandler, final CloudErrorBlock errorHandler) {
        return new MicrosoftGetAccountInfo(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (successHandler != null)
                    successHandler.invoke((CloudAccountUserInfo)response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
    }
    
    /**
     * Gets the parent cloud file that contains the provided cloud file
     * 
     * @param cloudFile The child file of the folder to get
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getParentForFile(String cloudFile, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // Two chained lookups: metadata of the file, then metadata of its parent; only the first
        // request is returned for the caller to run.
        return getMetadata(cloudFile, new CloudFileBlock() {
            public void invoke(CloudFile cloudFile) {
                // Runs inside the first lookup's success callback, so the second lookup must
                // execute itself.
                getParentFile(cloudFile, successHandler, errorHandler);
            }
        }, errorHandler);
    }
    
    private void getParentFile(CloudFile cloudFile, final CloudFileBlock handler, final CloudErrorBlock errorHandler) {
        // The cast requires the metadata result to be a MicrosoftFile.
        String parentFolderPathIdentifier = ((MicrosoftFile)cloudFile).getParentPathIdentifier();
        // An empty or missing parent identifier, as for a top-level item, reports null as the
        // parent instead of failing.
        if (CPStringUtility.isNullOrEmpty(parentFolderPathIdentifier)) {
            if (handler != null) {
                handler.invoke(null);
            }
        } else {
            // Executed here because it is started from a callback; the caller's handlers receive
            // the parent's metadata.
            executeAndManage(getMetadata(parentFolderPathIdentifier, handler, errorHandler));
        }
    }
    
    /**
     * Gets a collection of the cloud file objects of the files with the provided name in the provided folder path.
     * 
     * @param name The name of the item to load from the cloud
     * @param folderPath The path of the folder to get
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getFileByName(final String fileName, String pathIdentifier, final CloudFilesBlock handler, final CloudErrorBlock errorHandler) {
        // Lists the whole folder and filters on the client, since the request itself has no name
        // filter.
        MicrosoftGetFilesRequest request = new MicrosoftGetFilesRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                if (handler == null)
                    return;

                ArrayList files = (ArrayList)response;
                ArrayList filteredFiles = new ArrayList();
                for (int i = 0, count = files.size(); i < count; i++) {
                    MicrosoftFile file = (MicrosoftFile)files.get(i);
                    // Exact name match ignoring case, not a substring match: "Report.TXT" matches
                    // "report.txt", while "report.txt.bak" does not.
                    if (CPStringUtility.areStringsEqual(file.getName().toLowerCase(), fileName.toLowerCase())) {
                        filteredFiles.add(file);
                    }
                }
                handler.invoke(filteredFiles);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                // A 404, such as a missing folder, is reported as an empty list so callers see "no
                // such file" the same way whether the folder or the file is absent.
                if (error.getErrorCode() == 404) {
                    if (handler != null)
                        handler.invoke(new ArrayList());
                }
                else {
                    if (errorHandler != null)
                        errorHandler.invoke(error);
                }
            }
        });
        // The folder identifier is reduced to its item id; the request is returned unexecuted.
        request.setPath(MicrosoftFile.extractItemId(pathIdentifier));
        return request;
    }
    
    /**
     * Gets a direct link to a file.
     * 
     * @param fileId The id of the file
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getDownloadLink(String fileId, RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
        // Both caller blocks are passed straight to the request; nothing is adapted.
        MicrosoftDownloadLinkRequest request = new MicrosoftDownloadLinkRequest(getTokenState(), successHandler, errorHandler);
        request.setPath(MicrosoftFile.extractItemId(fileId));
        return request;
    }
    
    /**
     * Download a file from a shared link.
     * 
     * @param link The link to download the file from.
     * @param fileDownloadedHandler
     * @param errorHandler
     */
    public IRequest downloadFromLink(String link, FileDownloadedBlock fileDownloadedHandler, CloudErrorBlock errorHandler) {
        // Turns a sharing URL into a share id: Base64 of the link, padding removed, '/' replaced
        // by '_' and '+' by '-', then prefixed with "u!". Example: an encoding "ab+c/d==" becomes
        // "u!ab-c_d".
        String encodedUrl = NativeRequestUtility.utility().base64Encode(link);
        encodedUrl = NativeStringUtility.replace(encodedUrl, "=", "");
        encodedUrl = NativeStringUtility.replace(encodedUrl, "/", "_");
        // The last replacement and the "u!" prefix finish the share id used as the path segment
        // below.
        String shareId = "u!" + NativeStringUtility.replace(encodedUrl, "+", "-");
        
        // Built with the fluent builder and returned without running it; the downloaded content
        // goes to fileDownloadedHandler.
        return MicrosoftRequestBase.createBuilder(getTokenState())
        .appendStringToURL("/shares/").appendStringToURL(shareId).appendStringToURL("/driveItem/content")
        .addHeader("Prefer", "redeemSharingLinkIfNecessary")
        .setFileDownloadedHandler(fileDownloadedHandler)
        .setErrorHandler(errorHandler)
        .build();
    }
    
    /**
     * Shared by copy and move. Returns null after reporting an error when the destination is
     * missing; otherwise returns a configured but not yet executed request.
     */
    private MicrosoftFileRequest processFile(String fileId, final String destinationDriveId,
            final String destinationItemId, boolean isCopy,
            final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // Guards only the destination item id; the source id and drive id are not checked here.
        if (destinationItemId == null || destinationItemId.length() == 0) {
            error("Invalid destination", errorHandler);
            return null;
        }
        
        RequestSuccessBlock successBlock = new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                // Success reports null rather than the resulting file, for both copy and move.
                successHandler.invoke(null);
            }
        };
        
        RequestErrorBlock errorBlock = new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                errorHandler.invoke(error);
            }
        };
        
        MicrosoftFileRequest fileRequest;
        // Only a copy takes a destination drive id; for a move the driveId argument is not used.
        if (isCopy) {
            fileRequest = new MicrosoftCopyFileRequest(this.getTokenState(), successBlock, errorBlock);
            ((MicrosoftCopyFileRequest)fileRequest).setDestinationDriveId(destinationDriveId);
        }
        else {
            // A move is configured with the item id and destination path set below, but no drive
            // id.
            fileRequest = new MicrosoftMoveFileRequest(this.getTokenState(), successBlock, errorBlock);
        }
        
        fileRequest.setItemId(MicrosoftFile.extractItemId(fileId));
        
        // The destination goes through extractItemId like the source, so either form of id can be
        // passed.
        String path = MicrosoftFile.extractItemId(destinationItemId);
        fileRequest.setDestinationPath(path);
        return fileRequest;
    }
    
    /**
     * Copies a file
     * 
     * @param itemId The id of the file to be copied
     * @param driveId The id of the destination drive
     * @param destinationId The id of the folder to copy the file to
     */
    @Override
    public Request copyFile(String itemId, String driveId, String destinationId,
            ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
        // Unlike most methods here, copy runs its request immediately and also returns it, so
        // callers must not execute it again.
        MicrosoftFileRequest request = this.processFile(itemId, driveId, destinationId, true, successHandler, errorHandler);
        this.executeAndManage(request);
        return request;
    }
    
    /**
     * Moves a file 
     * 
     * @param itemId The id of the file to be moved
     * @param driveId The id of the destination drive
     * @param destinationId The id of the folder to move the file to
     */
    @Override
    public Request moveFile(String itemId, String driveId, String destinationId,
            ProgressFileBlock progressHandler, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
        // Runs immediately as copyFile does; the returned request is already in flight.
        MicrosoftFileRequest request = this.processFile(itemId, driveId, destinationId, false, successHandler, errorHandler);
        this.executeAndManage(request);
        return request;
    }
    
    /**
     * Gets the latest permissions of a file.
     * 
     * @param fileId The id of the file
     * @param successHandler The handler that will be called with the latest permissions for the file.
     * @param errorHandler
     */
    @Override
    public Request getFilePermissions(String fileId, final CloudFilePermissionsBlock successHandler,
            RequestErrorBlock errorHandler) {
    MicrosoftItemPermissionsRequest request = new MicrosoftItemPermissionsRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                successHandler.invoke((CloudFilePermissions)response);
            }
        }, errorHandler);
        // The owner is taken from the file id, so permissions are read from that user's drive
        // item.
        request.setUser(MicrosoftFile.extractOwnerUserId(fileId));
        request.setItemId(MicrosoftFile.extractItemId(fileId));
        return request;
    }
    
    @Override
    public Request getFileMembersPermissions(String fileId,  final CloudFilePermissionsBlock successHandler,
            RequestErrorBlock errorHandler) {
        // Same call as getFilePermissions, with the result cast to MicrosoftItemPermissions before
        // it reaches the handler.
        return getFilePermissions(fileId, new CloudFilePermissionsBlock() {
            @Override
            public void invoke(CloudFilePermissions value) {
                successHandler.invoke((MicrosoftItemPermissions)value);
            }
        }, errorHandler);
    }
    
    @Override
    public Request deleteFileMemberPermissions(String fileId, CloudFileMemberPermissions member,
            RequestSuccessBlock successHandler, RequestErrorBlock errorHandler) {
        // Deletion needs a permission key on the member; the request is built here but returned
        // unexecuted.
        if (member != null && member.getPermissionKey() != null) {
            return deletePermission(successHandler, errorHandler, MicrosoftFile.extractOwnerUserId(fileId),
                    MicrosoftFile.extractItemId(fileId), member.getPermissionKey());
        }
        
        // With no member or no key, null is returned and neither handler is called.
        return null;
    }
        
    /**
     * Deletes all file permissions on a file, except the Owner's.
     * 
     * @param fileId The id of the file whose permissions are deleted
     * @param successHandler The handler that will be called after the deletion is complete.
     * @param errorHandler
     */
    @Override
    public Request deleteFilePermissions(String fileId, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
        // Owner and item id are taken once and captured for the deletion step that runs after the
        // listing returns.
        final String ownerUserId = MicrosoftFile.extractOwnerUserId(fileId);
        final String itemId = MicrosoftFile.extractItemId(fileId);
        MicrosoftItemPermissionsRequest request = new MicrosoftItemPermissionsRequest(
                getTokenState(), new RequestSuccessBlock() {
                    public void invoke(RequestBase request, Object response) {
                        // The listed permissions are scanned and each deletion is started before
                        // the caller hears back.
                        deleteFilePermissionsSuccess(
                                (MicrosoftItemPermissions) response, ownerUserId, itemId, errorHandler);
                        // The caller's success block runs right after the deletes are dispatched
                        // and receives the permissions listing response.
                        successHandler.invoke(request, response);
                    }
                }, errorHandler);
        request.setUser(ownerUserId);
        request.setItemId(itemId);
        return request;
    }
    
    private void deleteFilePermissionsSuccess(final MicrosoftItemPermissions permission,
            final String ownerUserId, final String itemId, final RequestErrorBlock errorHandler) {        
        // Each permission entry is converted to a CPJSONObject so its nested fields can be read by
        // key path.
        for (int i = 0; i < permission.getPermissions().size(); i++) {
            CPJSONObject permissionObj = CPJSONObject.createFromJSONObject(permission.getPermissions().get(i));
            // The anonymous object builds the key path grantedTo → user → id inline; a permission
            // is kept only when that id equals the owner id.
            if (!Objects.equals(permissionObj.resolveStringForKeyPath(new Object() {
                public ArrayList invoke() {
                    ArrayList keys = new ArrayList();
                    keys.add("grantedTo");
                    keys.add("user");
                    keys.add("id");
                    return keys;
                }
            }.invoke()), ownerUserId)) {
                // Each non-owner permission gets its own delete request, executed at once with no
                // success block, so failures reach errorHandler one by one.
                deletePermission(null, errorHandler, ownerUserId, itemId, permissionObj);
            }
        }
    }
    
    /**
     * Builds a delete request for one permission id under the owner's drive item; the caller
     * decides whether to execute it.
     */
    private Request deletePermission(RequestSuccessBlock successHandler, RequestErrorBlock errorHandler, String ownerId, String itemId, String permissionId) {
        MicrosoftDeleteItemPermissionsRequest request = new MicrosoftDeleteItemPermissionsRequest(permissionId, getTokenState(), successHandler, errorHandler);
        request.setUser(ownerId);
        request.setItemId(itemId);
        return request;
    }
    
    private void deletePermission(RequestSuccessBlock successHandler, RequestErrorBlock errorHandler, String ownerId, String itemId, CPJSONObject permission) {
        // Reads the permission's id field, then builds and runs the delete, so this overload
        // always executes.
        String permissionId = permission.resolveStringForKey("id");
        Request request = deletePermission(successHandler, errorHandler, ownerId, itemId, permissionId);
        this.executeAndManage(request);
    }
    
    /**
     * Grants write permission on a file to the user of the given token state.
     * 
     * @param fileId The id of the file
     * @param granteeTokenState
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request grantPermissionsForFile(String fileId, final TokenState granteeTokenState, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
        // The grantee's email is required because it becomes the invitation recipient.
        if (granteeTokenState.getUserInfo() == null || granteeTokenState.getUserInfo().getEmail() == null) {
            // Missing user information is reported at once with a null request and a CloudError
            // carrying a message; no request is made and null is returned.
            errorHandler.invoke(null, new Object() {
                public CloudError invoke() {
                    CloudError err = new CloudError();
                    err.setErrorMessage("Missing user information from Microsoft.");
                    return err;
                }
            }.invoke());
            return null;
        }
        
        // Metadata is fetched first because the grant needs the file's path identifier and the
        // drive type of its parent.
        return this.getFileMetaData(fileId, new CloudFileBlock() {
                public void invoke(CloudFile fileModel) {
                    MicrosoftFileManager.this.grantPermissions(fileModel, granteeTokenState, successHandler, errorHandler);
                }
            }, new CloudErrorBlock() {
                public void invoke(CloudError error) {
                    if (errorHandler != null)
                        errorHandler.invoke(null, error);
                }
            });
    }
    
    private void grantPermissions(CloudFile fileModel, final TokenState granteeTokenState, final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandle) {
        // Builds and executes the grant; on success the raw response is wrapped with the grantee's
        // email, display name and user id before reaching the caller.
        MicrosoftItemAddPermissionsRequest request = new MicrosoftItemAddPermissionsRequest(getTokenState(), new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object response) {
                MicrosoftItemPermissions permissions = new MicrosoftItemPermissions((CPJSONObject)response, granteeTokenState.getUserInfo().getEmail(), granteeTokenState.getUserInfo().getDisplayName(), granteeTokenState.getUserInfo().getUserId());
                successHandler.invoke(request, permissions);
            }
        }, errorHandle);
        // The item id comes from the metadata's path identifier, not from the id the caller
        // passed.
        request.setItemId(MicrosoftFile.extractItemId(fileModel.getPathIdentifier()));
        // Write access is the only role added, so every grant from this path gives edit rights.
        request.addRole(MicrosoftRole.WRITE);
        request.addEmailRecipient(granteeTokenState.getUserInfo().getEmail());
        String driveType = fileModel.resolveStringForKeyPath(new Object() {
            public ArrayList invoke() {
                ArrayList keys = new ArrayList();
                keys.add("parentReference");
                keys.add("driveType");
                return keys;
            }
        }.invoke());
        
        // Defaults used for any drive type other than personal, including when the type is
        // missing: no invitation is sent and sign-in is required.
        boolean sendInvitation = false;
        boolean requireSignIn = true;
        // Only a parent drive type of exactly "personal" switches to sending an invitation without
        // requiring sign-in.
        if (!CPStringUtility.isNullOrEmpty(driveType) && driveType.equals("personal")) {
            sendInvitation = true;
            requireSignIn = false;
        }
        
        request.setSendInvitation(sendInvitation);
        request.setRequireSignIn(requireSignIn);
        // Executed here since it starts from the metadata callback.
        this.executeAndManage(request);
    }
    
    /**
     * Gets a shared link for the specified file.
     * 
     * @param fileId The id of the file to be shared
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request getSharedLink(String fileId, final StringBlock successHandler, final CloudErrorBlock errorHandler) {
        // Reads the permissions first; a new link is created only when an anonymous link already
        // exists, otherwise the caller gets null.
        return getFilePermissions(fileId, new CloudFilePermissionsBlock() {
            @Override
            public void invoke(CloudFilePermissions permissions) {
                // The cast requires the permissions result to be a MicrosoftItemPermissions.
                String anonymousLink = ((MicrosoftItemPermissions)permissions).getAnonymousLink();
                MicrosoftFileManager.this.resolveSharedLink(anonymousLink, fileId, successHandler, errorHandler);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
    }
    
    private void resolveSharedLink(String anonymousLink, String fileId, final StringBlock successHandler, final CloudErrorBlock errorHandler) {
        // With an anonymous link present, both edit and view links are made, and the caller
        // receives the edit link when it is non-empty, otherwise the view link.
        if (!CPStringUtility.isNullOrEmpty(anonymousLink)) {
            // Executed here because it starts inside the permissions callback; any failure goes to
            // errorHandler.
            executeAndManage(createSharedLink(fileId, new CloudFileBlock() {
                @Override
                public void invoke(CloudFile response) {
                    if (successHandler != null)
                        successHandler.invoke(!CPStringUtility.isNullOrEmpty(response.getSharedEditLink()) ? response.getSharedEditLink() : response.getSharedViewLink());
                }
            }, errorHandler));
        } else if (successHandler != null)
            successHandler.invoke(null);
    }
    
    @Override
    public Request getParentSharedLink(String fileId, final StringBlock successHandler, final CloudErrorBlock errorHandler) {
        // Returns the existing anonymous link only, which may be null or empty; no link is
        // created.
        return getFilePermissions(fileId, new CloudFilePermissionsBlock() {
            @Override
            public void invoke(CloudFilePermissions response) {
                // No null or empty check is applied before the link is passed on.
                if (successHandler != null)
                    successHandler.invoke(((MicrosoftItemPermissions)response).getAnonymousLink());
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                if (errorHandler != null)
                    errorHandler.invoke(error);
            }
        });
    }
    
    /**
     * Creates a shared link for the specified file.
     * 
     * @param fileId The id of the file to be shared
     * @param successHandler The code to execute after the link is created. It will be invoked with a cloud file objet containing both view and edit shared links.
     * @param errorHandler The code to execute if something goes wrong while creating the share link.
     */
    @Override
    public Request createSharedLink(String fileId, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // Metadata first, then the edit-link and view-link chain for the file that was returned.
        return this.getFileMetaData(fileId, new CloudFileBlock() {
            public void invoke(CloudFile fileModel) {
                MicrosoftFileManager.this.createSharedLinkForFile(fileModel, successHandler, errorHandler);
            }
        }, errorHandler);
    }
    
    // Requests an edit link for the file, then a view link.
    private void createSharedLinkForFile(final CloudFile file, final CloudFileBlock successBlock, final CloudErrorBlock errorBlock) {
        // The view-link request starts only from this request's success callback, so a failure
        // here ends the chain before any view link is asked for.
        MicrosoftGetSharedLinkRequest request = new MicrosoftGetSharedLinkRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                MicrosoftFileManager.this.successfulSharedEditLink((CPJSONObject)response, file, successBlock, errorBlock);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                MicrosoftFileManager.this.failedSharedLinks(error, errorBlock);
            }
        });
        // Both link requests use the same item id taken from the file's path identifier.
        request.setPath(MicrosoftFile.extractItemId(file.getPathIdentifier()));
        request.setPermissionType("edit");
        executeAndManage(request);
    }
    
    private void successfulSharedEditLink(CPJSONObject responseShare, final CloudFile file, final CloudFileBlock successBlock, final CloudErrorBlock errorBlock) {
        // The edit URL is stored on the same CloudFile object that later carries the view URL, so
        // the caller's result has both.
        file.setSharedEditLink(responseShare.resolveJSONForKey("link").resolveStringForKey("webUrl"));
        // The view-link request is built by generateViewSharedLink and executed here.
        Request request = generateViewSharedLink(file, successBlock, errorBlock);
        executeAndManage(request);
    }
    
    private Request generateViewSharedLink(final CloudFile file, final CloudFileBlock successBlock, final CloudErrorBlock errorBlock) {
        MicrosoftGetSharedLinkRequest request = new MicrosoftGetSharedLinkRequest(getTokenState(), new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object response) {
                // On success the view URL is added and the file is returned to the caller; a
                // failure goes to the shared failure handler.
                successfulSharedLinks((CPJSONObject)response, file, successBlock);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                MicrosoftFileManager.this.failedSharedLinks(error, errorBlock);
            }
        });
        request.setPath(MicrosoftFile.extractItemId(file.getPathIdentifier()));
        request.setPermissionType("view");
        return request;
    }
    
    private void successfulSharedLinks(CPJSONObject viewResponse, CloudFile file, CloudFileBlock successBlock) {
        if(successBlock != null) {
            // With a null success block the view link is not stored at all, since the file is not
            // handed anywhere.
            file.setSharedViewLink(viewResponse.resolveJSONForKey("link").resolveStringForKey("webUrl"));
            successBlock.invoke(file);
        }
    }
    
    private void failedSharedLinks(CloudError error, CloudErrorBlock errorBlock) {
        // Shared by both link requests, so an error in either step reaches the same caller block.
        if(errorBlock != null) 
            errorBlock.invoke(error);
    }
    
    @Override
    public boolean hasExpiredToken(CloudError error) {
        // A null error is never counted as an expired token.
        if (error == null)
            return false;
        
        String errMessage = "";
        if (!CPStringUtility.isNullOrEmpty(error.getErrorMessage()))
            errMessage = error.getErrorMessage().toLowerCase();
        
        // Only NEEDS_OAUTHORIZE errors can count: 401 always does, 403 only when the message
        // contains "authorization needed" ignoring case. Example: 403 with "Authorization Needed"
        // returns true; 403 with "Access denied" returns false; a 401 of another type returns
        // false.
        if (error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE) {
            if (error.getErrorCode() == 401)
                return true;
            else if (error.getErrorCode() == 403) {
                // The pattern is lowercased to match errMessage, which was lowercased above.
                if (NativeStringUtility.contains(errMessage, "Authorization needed".toLowerCase()))
                    return true;
            }
        }
        
        
        return false;
    }
    
    @Override
    public boolean hasItemNotFoundError(CloudError error) {
        // The message is lowercased so "itemNotFound" and "ItemNotFound" both match below.
        String errMessage = "";
        if (error != null && !CPStringUtility.isNullOrEmpty(error.getErrorMessage()))
            errMessage = error.getErrorMessage().toLowerCase();
        
        // Either condition is enough: a 404 code, or a message naming itemnotfound under any other
        // code.
        if ((error != null && error.getErrorCode() == 404) || NativeStringUtility.contains(errMessage, "itemnotfound")) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public Request downloadFileFromLink(String additionalIdentifier, String downloadLink, RequestSuccessBlock handler, RequestErrorBlock errorHandler) {
        // Built from the link and token state and returned unexecuted; additionalIdentifier is not
        // used.
        return new MicrosoftDownloadFileFromLinkRequest(downloadLink, getTokenState(), handler, errorHandler);
    }

    /* ******* UPLOAD */
    
    private Request simpleUploadRequest(String fileName, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // Single-request upload used for files with no bytes, where the chunked session has
        // nothing to send.
        MicrosoftFileSimpleUploadRequest request = new MicrosoftFileSimpleUploadRequest(getTokenState(), new RequestSuccessBlock() {
        public void invoke(RequestBase request, Object response) {
            MicrosoftFileManager.this.simpleUploadRequestSuccess((CPJSONObject)response, successHandler, errorHandler);
        }
    }, new RequestErrorBlock() {
        public void invoke(RequestBase request, CloudError error) {
            if (errorHandler != null)
                errorHandler.invoke(error);
        }
    });
        // The path is used as given; callers pass an item id or a parent:/name: form.
        request.setPath(fileName);
        return request;
    }
    
    private void simpleUploadRequestSuccess(CPJSONObject response, CloudFileBlock successHandler, CloudErrorBlock errorHandler) {
        // The response must describe a file; anything else is reported as an error even though the
        // HTTP call itself succeeded.
        if(response.containsKey("file")) {
            successHandler.invoke(new MicrosoftFile(response, getTokenState().getUserInfo().getUserId(), getTokenState().getAdditionalIdentifier()));
        }
        else {
            // Covers a successful response with no file key.
            error("Response returned successfully, but error creating file", errorHandler);
        }
    }
    
    /**
     * Overwrites an existing cloud file with a locally saved file.
     * 
     * @param localFile The local file used to overwrite the cloud one
     * @param file The cloud file to overwrite
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request overwriteFile(String uploadFileId, String localFilePath, String fileId, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        // Size decides the path: above zero uses the chunked session, otherwise the simple upload.
        long fileSize = NativeFileUtility.getFileSize(localFilePath);
        // Chunked overwrite targets "drive/items/<itemId>" with conflict behavior "replace", and
        // uploadFileId is what each chunk checks to see whether the upload was cancelled.
        if(fileSize > 0)
            return this.uploadFileInternal(uploadFileId, localFilePath, "drive/items/" + MicrosoftFile.extractItemId(fileId), "replace", progressHandler, successHandler, errorHandler);
        else
            return this.simpleUploadRequest(MicrosoftFile.extractItemId(fileId), successHandler, errorHandler);
    }
    
    /**
     * Uploads a locally saved file to the cloud
     * 
     * @param localFile The local file used to overwrite the cloud one
     * @param fileName The name of the file to upload
     * @param folderId The folder Id where the file will be saved
     * @param successHandler
     * @param errorHandler
     */
    @Override
    public Request uploadFile(String uploadFileId, String fileName, String localFilePath, String folderId, final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
        long fileSize = NativeFileUtility.getFileSize(localFilePath);
        if(fileSize > 0) {
            // Default target is the drive root when no folder id is given.
            String url = "drive/root";
            if(folderId != null)
                url = "drive/items/" + MicrosoftFile.extractItemId(folderId);
            // Appends the encoded name in colon form. Example: folderId null and "report.txt"
            // gives "drive/root:/report.txt:"; with a folder it becomes
            // "drive/items/<itemId>:/report.txt:".
            url += ":/" + NativeStringUtility.encodeURIPathSegment(fileName) + ":";
            // Conflict behavior "fail" here differs from "replace" in overwriteFile, so uploading
            // under an existing name is not meant to replace that file.
            return this.uploadFileInternal(uploadFileId, localFilePath, url, "fail", progressHandler, successHandler, errorHandler);
        }
        else {
            // For empty files the path starts from "root" or the bare item id, without the
            // "drive/" prefixes used by the chunked path.
            String fileId = "root";
            if(folderId != null)
                fileId = MicrosoftFile.extractItemId(folderId);
                // Example: folderId null and "report.txt" gives "root:/report.txt:" for the simple
                // upload.
                return this.simpleUploadRequest(fileId + ":/" + NativeStringUtility.encodeURIPathSegment(fileName) + ":", successHandler, errorHandler);
        }
    }
    
    public static boolean hasDropCapability() {
        // Fixed true for this provider.
        return true;
    }

}
