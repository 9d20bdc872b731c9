/*
 * Adapts the generic cloud-file operations of CloudFileManager to Box by building a Box-specific
 * request object for each call, configured from item ids that BoxFile.extractItemId pulls out of
 * cloud identifiers. Most public methods return their request without running it, so the caller
 * decides when to execute it; copy and move start their own request, and multi-step flows run
 * every step after the first from success callbacks through executeAndManage. The chunked upload
 * and overwrite flows go session creation, uploadContinue, uploadPart repeated, then uploadCommit,
 * sharing one RequestWrapper and one growing list of UploadedPart entries. Shared-link lookups
 * fetch metadata first, and when an item has no link they climb parent folders to build one from
 * an ancestor's link.
 */
package com.lorvotor.controls;

public class BoxFileManager extends CloudFileManager
{
    /**
     * Size threshold in bytes: 50 * 1024 * 1024 = 52,428,800. Only files strictly larger go
     * through an upload session, so a file of exactly 52,428,800 bytes still uses one request.
     */
    private static int FILE_SIZE_LIMIT = 50 * 1024 * 1024;

    /**
     * Only hands the token to the base class; every request built below reads it back through
     * getTokenState.
     */
    public BoxFileManager(TokenState token)
    {
        super(token);
    }

    /**
     * A null folder is passed on as a null id, and getFiles then hands that id to
     * BoxFile.extractItemId.
     */
    @Override
    public Request getFilesFromCloudFolder(CloudFile folder,
        final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
    {
        String folderId = null;
        if (folder != null)
        {
            folderId = folder.getPathIdentifier();
        }

        return this.getFilesInFolder(folderId, handler, errorHandler);
    }

    /**
     * Lists files and folders alike; the three-argument form fixes the folders-only flag to false.
     */
    @Override
    public Request getFilesInFolder(String folderId, CloudFilesBlock handler,
        CloudErrorBlock errorHandler)
    {
        return this.getFilesInFolder(false, folderId, handler, errorHandler);
    }

    @Override
    public Request getFilesInFolder(boolean getOnlyFolders,
        String folderId, final CloudFilesBlock handler,
        final CloudErrorBlock errorHandler)
    {
        // Every listing entry point ends in getFiles, so the id extraction and callback wrapping
        // live in one place.
        return this.getFiles(getOnlyFolders, folderId, handler, errorHandler);
    }

    /**
     * Builds an unexecuted listing request for a folder. The caller runs it, and results reach
     * handler as a list of CloudFile.
     */
    private Request getFiles(boolean getOnlyFolders, String folderId,
        final CloudFilesBlock handler,
        final CloudErrorBlock errorHandler)
    {
        // fix folder id
      String itemIdentifier = BoxFile.extractItemId(folderId);
        // Each callback is wrapped so a null handler or error handler is skipped instead of
        // invoked.
        BoxGetFilesRequest request = new BoxGetFilesRequest(
            this.getTokenState(), (base, response) ->
        {
            if (handler != null)
            {
                // The response object is cast straight to a list, which relies on
                // BoxGetFilesRequest delivering an ArrayList of files.
                handler.invoke((java.util.ArrayList<CloudFile>)response);
            }
        },
        (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        // The path gets the extracted item id, not the raw cloud identifier that was passed in.
        request.setPath(itemIdentifier);
        request.setFoldersOnly(getOnlyFolders);

        return request;
    }

    //#region Search

    public static SearchCapabilities[] getSearchCapabilities()
    {
        // Advertises three filters, matching the fields searchFilesWithQuery copies onto the
        // request: modified date, text and file extensions.
        return new SearchCapabilities[] {SearchCapabilities.SEARCH_BY_MODIFIED_DATE_TIME, SearchCapabilities.SEARCH_BY_TEXT, SearchCapabilities.SEARCH_BY_FILE_EXTENSIONS};
    }

    /**
     * Text is required. With null or empty text no request is built and null is returned, so a
     * caller must handle a null request.
     */
    @Override
    public Request searchFilesWithQuery(final SearchQuery query, final CloudFilesBlock handler,
        final CloudErrorBlock errorHandler)
    {
        if (query.text == null || query.text.equals(""))
        {
            // The empty-text error goes to errorHandler through this.error, but only when a
            // success handler was given; with a null handler the method returns null without any
            // report.
            if (handler != null)
            {
                this.error(null, CloudError.errorCannotSearchByEmptyText, errorHandler);
            }

            return null;
        }

        BoxSearchFilesRequest request = new BoxSearchFilesRequest(this.getTokenState(), (base, response) ->
        {
            if (handler != null)
            {
                handler.invoke((java.util.ArrayList<CloudFile>)response);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        // Each filter below is copied as given; null fields are passed on unchanged to the
        // request.
        request.setQuery(query.text);

        // initialPath limits results to items below that folder. It is passed through directly,
        // not reduced with extractItemId.
        request.setAncestorFolderIds(query.initialPath);
        // The extensions array is passed through ArrayUtility.join with a comma separator, so
        // several extensions travel as one string.
        request.setFileExtensions(ArrayUtility.join(query.fileExtensions, ","));
        request.setUpdatedAtFromDate(query.modifiedSince);
        request.setUpdatedAtToDate(query.modifiedBefore);

        // Caps this search at 1000 results in a single request; no marker or paging is set here,
        // unlike getFileByName.
        request.setLimit(1000);

        return request;
    }

    /**
     * Plain text search: only the query is set, so limit, folder, extension and date filters keep
     * whatever defaults the request has.
     */
    @Override
    public Request searchFiles(String query, CloudFilesBlock handler,
        CloudErrorBlock errorHandler)
    {
        BoxSearchFilesRequest request = new BoxSearchFilesRequest(this.getTokenState(), (base, response) ->
        {
            if (handler != null)
            {
                handler.invoke((java.util.ArrayList<CloudFile>)response);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        request.setQuery(query);
        return request;
    }

    //#endregion

    @Override
    public Request downloadFile(String cloudIdentifier,
        String localPath,
        ProgressFileBlock progress,
        FileDownloadedBlock completed,
        CloudErrorBlock errorBlock)
    {
        // The local path is dropped; this overload delegates to the one without it, so the
        // destination is whatever the download request chooses.
        return this.downloadFile(cloudIdentifier, progress, completed, errorBlock);
    }
    
    /**
     * No request success block is given (null). Completion is reported only through the file-path
     * callback, and progress through the streamed-bytes callback.
     */
    @Override
    public Request downloadFile(String cloudIdentifier,
        final ProgressFileBlock handler,
        final FileDownloadedBlock downloaded,
        final CloudErrorBlock errorHandler)
    {
        BoxDownloadFileRequest request = new BoxDownloadFileRequest(this.getTokenState(),
            null, (base, error) ->
            {
                if (errorHandler != null)
                {
                    errorHandler.invoke(error);
                }
            },
            (base, currentDataStreamed, totalDataToStream) ->
            {
                if (handler != null)
                {
                    handler.invoke(currentDataStreamed, totalDataToStream);
                }
            },
            (base, filePath) ->
            {
                if (downloaded != null)
                {
                    downloaded.invoke(filePath);
                }
            });

        // The request gets the bare item id extracted from the identifier.
        request.setPath(BoxFile.extractItemId(cloudIdentifier));
        return request;
    }

    /**
     * Same download as above, but it also passes the caller's success block and asks for the file
     * data itself.
     */
    @Override
    public Request downloadFileData(String cloudIdentifier,
        final ProgressFileBlock progressHandler, RequestSuccessBlock success,
        final FileDownloadedBlock downloadHandler,
        final CloudErrorBlock errorHandler)
    {
        BoxDownloadFileRequest request = new BoxDownloadFileRequest(this.getTokenState(),
            success, (base, error) ->
            {
                if (errorHandler != null)
                {
                    errorHandler.invoke(error);
                }
            },
            (base, currentDataStreamed, totalDataToStream) ->
            {
                if (progressHandler != null)
                {
                    progressHandler.invoke(currentDataStreamed, totalDataToStream);
                }
            },
            (base, filePath) ->
            {
                if (downloadHandler != null)
                {
                    downloadHandler.invoke(filePath);
                }
            });

        // This flag is the only setting that differs from downloadFile; the success block receives
        // what the request returns for the data.
        request.setGetFileData(true);
        request.setPath(BoxFile.extractItemId(cloudIdentifier));

        return request;
    }

    //#region Metadata

    @Override
    public CloudProviderType getProviderType()
    {
        // Fixed provider tag identifying this manager as Box.
        return CloudProviderType.BOX;
    }

    /**
     * Returns an unexecuted metadata request. Several flows below (shared links, delete, parent
     * lookup) start with it and continue in its success callback.
     */
    @Override
    public Request getMetadata(String cloudIdentifier,
        final CloudFileBlock handler, final CloudErrorBlock errorHandler)
    {
        BoxGetMetadataRequest request = new BoxGetMetadataRequest(this.getTokenState(), (base, response) ->
        {
            if (handler != null)
            {
                handler.invoke((CloudFile)response);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        // The cloud identifier carries both an item id and a type, and the two are extracted
        // separately.
        request.setFileId(BoxFile.extractItemId(cloudIdentifier));

        // The type goes with the id so the request knows what kind of item it is asking about.
        request.setFileType(BoxFile.extractType(cloudIdentifier));

        return request;
    }

    //#endregion

    //#region Upload File

    @Override
    public Request uploadFile(String uploadFileId,
        String fileName,
        String localPath,
        String cloudPath,
        ProgressFileBlock progressHandler,
        CloudFileBlock successHandler,
        CloudErrorBlock errorHandler)
    {
        // The size is cast to int before the comparison. For example, a 60 MiB file (62,914,560
        // bytes) is larger than 52,428,800 and goes chunked, while a 10 MiB file goes in one
        // request.
        int size = (int)NativeFileUtility.getFileSize(localPath);

        // large files are sent in parts through an upload session
        if (size > FILE_SIZE_LIMIT)
        {
            return this.uploadFileChunked(uploadFileId,
                fileName, localPath,
                cloudPath, progressHandler,
                successHandler, errorHandler);
        }
        else
        {
            return this.uploadFileCommon(fileName,
                localPath, cloudPath,
                progressHandler, successHandler,
                errorHandler);
        }
    }

    /**
     * Single-request upload of a new file, given by local path and name, into a parent folder. The
     * request is returned unexecuted.
     */
    private Request uploadFileCommon(String fileName,
        String localPath, String cloudPath,
        final ProgressFileBlock progress,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      BoxUploadFileRequest request = new BoxUploadFileRequest(this.getTokenState(), (base, response) ->
        {
            if (success != null)
            {
                success.invoke((CloudFile)response);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        }, (base, currentDataStreamed, totalDataToStream) ->
        {
            if (progress != null)
            {
                progress.invoke(currentDataStreamed, totalDataToStream);
            }
        });

        request.setFilePath(localPath);
        request.setName(fileName);

        // A null cloud path means the root folder, which Box addresses with the id "0".
        if (cloudPath == null)
        {
            request.setParentId("0");
        }
        else
        {
            // Any other cloud path is reduced to its item id to serve as the parent folder id.
            String folderIdentifier = BoxFile.extractItemId(cloudPath);
            request.setParentId(folderIdentifier);
        }

        return request;
    }

    /**
     * Starts a chunked upload by returning a wrapper around the session-creation request. Once the
     * caller runs it, the success callback drives every later part and the commit, swapping each
     * one into the same wrapper.
     */
    private Request uploadFileChunked(String uploadFileId,
        String fileName, String localPath,
        String cloudPath,
        final ProgressFileBlock progress,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      RequestWrapper requestWrapper = new RequestWrapper();

      // Computed once here and captured by the callback; this size bounds every part range and the
      // final commit.
      int fileSize = (int)NativeFileUtility.getFileSize(localPath);
      // Shared across all part callbacks of this upload; each confirmed part is appended so the
      // commit can send the full list.
      final java.util.ArrayList<UploadedPart> uploadedParts = new java.util.ArrayList<UploadedPart>();

      // cloudPath is not checked for null here, unlike uploadFileCommon; the extracted id becomes
      // the session's target folder.
      String folderIdentifier = BoxFile.extractItemId(cloudPath);
      BoxCreateUploadSessionRequest request = new BoxCreateUploadSessionRequest(this.getTokenState(), (base, response) ->
      {
        CPJSONObject jresponse = (CPJSONObject)response;

        // The session id ties every part, the commit and any cancel to this upload.
        final String sessionId = jresponse.resolveStringForKey("id");
        // Part size is chosen by the server in its response, not by this code; it is read as a
        // long and cast to int.
        final int partSize = (int)jresponse.resolveLongForKey("part_size");

        // The first part starts at offset 0. The session request itself (base) is kept as
        // originalRequest so later steps can see whether it was canceled.
        this.uploadContinue(uploadFileId, requestWrapper,
          localPath, sessionId, 0,
          partSize, fileSize, uploadedParts,
          (Request)base, progress, success, errorHandler);
      }, (base, error) ->
      {
        if (errorHandler != null)
        {
          errorHandler.invoke(error);
        }
      });

      // File name, target folder and total size are sent when the session is created, so the parts
      // only carry bytes and ranges.
      request.setFileName(fileName);
      request.setFolderId(folderIdentifier);
      request.setFileSize(fileSize);

      // wrapper request

      requestWrapper.setRequest(request);

      // The caller gets the wrapper, not the session request. Its inner request keeps changing to
      // the current part or the commit, so cancelling or inspecting through the wrapper reaches
      // the active step.
      return requestWrapper;
    }

    /**
     * Decides the size of the next part and hands off to uploadPart. It runs first with offset 0,
     * then again after each confirmed part with the offset that part ended at.
     */
    private void uploadContinue(String uploadFileId,
        RequestWrapper requestWrapper,
        String localPath, String sessionId,
        int startIndex, int partSize,
        int fileSize,
        java.util.ArrayList<UploadedPart> uploadedParts,
        Request originalRequest,
        final ProgressFileBlock progress,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      // Stops the chain if the upload is no longer registered under uploadFileId; hasFileUpload
      // also sends a session cancel in that case.
      if (!this.hasFileUpload(uploadFileId, sessionId))
      {
        return;
      }

      // Stops silently when the session-creation request was canceled; no error is reported and no
      // cancel request is sent from here.
      if (originalRequest.getIsCanceled())
      {
        return;
      }

      // A full part fits only if it ends before the file does. For example, with fileSize
      // 60,000,000 and partSize 8,388,608, offsets 0 through 50,331,648 each send full parts.
      if (startIndex + partSize < fileSize)
      {
        this.uploadPart(uploadFileId, requestWrapper,
          localPath, sessionId, startIndex,
          partSize, fileSize, uploadedParts,
          originalRequest, progress, success, errorHandler);
      }
      else
      {
        // The last part is trimmed to what remains. In the example above, at offset 58,720,256 the
        // part becomes 60,000,000 - 58,720,256 = 1,279,744 bytes.
        partSize = fileSize - startIndex;
        this.uploadPart(uploadFileId, requestWrapper,
          localPath, sessionId, startIndex,
          partSize, fileSize, uploadedParts,
          originalRequest, progress, success, errorHandler);
      }
    }

    /**
     * Reads one slice of the local file and sends it as a session part. On success it records the
     * part and either continues at the next offset or commits once the part reaches the end of the
     * file.
     */
    private void uploadPart(String uploadFileId,
        RequestWrapper requestWrapper, String localPath,
        String sessionId, int startIndex, int partSize,
        int fileSize,
        final java.util.ArrayList<UploadedPart> uploadedParts,
        Request originalRequest,
        final ProgressFileBlock progressHandler,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      // Checked again here because uploadPart also runs after callbacks, by which time the upload
      // may have been removed.
      if (!this.hasFileUpload(uploadFileId, sessionId))
      {
        return;
      }

      // Final copies the success lambda captures, keeping the offset, part size and total that
      // this part was sent with.
      final int startIndex2 = startIndex;
      final int partSize2 = partSize;
      final int fileSize2 = fileSize;

      TokenState tokenState = this.getTokenState();

      // Parts are sent one at a time: the next one starts only from this callback, so
      // uploadedParts fills in offset order.
      RequestSuccessBlock successHandler = (base, response) ->
      {
        // The confirmed part is read from the "part" object of the response: its id, offset, size
        // and sha1.
        CPJSONObject jsonPart = ((CPJSONObject)response).resolveJSONForKey("part");

        String uploadId = jsonPart.resolveStringForKey("part_id");
        int offset = (int)jsonPart.resolveLongForKey("offset");
        int size = (int)jsonPart.resolveLongForKey("size");
        String dataStreamId = jsonPart.resolveStringForKey("sha1");

        // The recorded offset and size come from the server's confirmation, not from the values
        // this code sent.
        uploadedParts.add(new UploadedPart(uploadId, offset, size, dataStreamId));

        // The next offset is this part's start plus the size the server confirmed. For example, 0
        // + 8,388,608 gives 8,388,608.
        int uploadedData = startIndex2 + size;

        if (progressHandler != null)
        {
          progressHandler.invoke(uploadedData, fileSize2);
        }

        // The last part was trimmed to the remainder, so its start plus size equals fileSize and
        // this test fails, which leads to the commit.
        if (startIndex2 + partSize2 < fileSize2)
        {
          this.uploadContinue(uploadFileId, requestWrapper,
            localPath, sessionId,
            uploadedData, partSize2, fileSize2, uploadedParts,
            originalRequest, progressHandler, success, errorHandler);
        }
        else
        {
          this.uploadCommit(uploadFileId, requestWrapper,
            localPath, sessionId,
            fileSize2, uploadedParts, originalRequest,
            progressHandler, success, errorHandler);
        }
      };

      // An error on any part is passed to the caller, and the chain ends there.
      RequestErrorBlock errorBlock = (base, error) ->
      {
        if (errorHandler != null)
        {
          errorHandler.invoke(error);
        }
      };

      //cancel the file upload
      ExecutionBlock cancelBlock = () ->
      {
        // Given to the part request as its cancel action, so cancelling it also sends a cancel for
        // the Box session.
        this.cancelFileUpload(sessionId);
      };

      BoxPartUploadSessionRequest partRequest = new BoxPartUploadSessionRequest(tokenState, successHandler, errorBlock, cancelBlock);
      // Reads partSize bytes from startIndex out of the local file at the moment the part is sent.
      byte[] data = NativeFileUtility.readFile(localPath, startIndex, partSize);
      // If the read returns null, an error is reported and the chain ends: no request is sent for
      // this part and no commit follows.
      if (data == null)
      {
        this.error("Null file data", errorHandler);
        return;
      }

      partRequest.setData(data);
      partRequest.setSessionId(sessionId);
      partRequest.setRangeStart(startIndex);
      // The range end is inclusive. For example, start 0 and size 8,388,608 give bytes 0 to
      // 8,388,607; the total size goes along with every part.
      partRequest.setRangeEnd(startIndex + partSize - 1);
      partRequest.setTotalSize(fileSize);

      // wrapper request
      requestWrapper.setRequest(partRequest);

      // Executed here rather than returned, because this runs from a callback where no caller is
      // waiting for a request.
      this.executeAndManage(partRequest);
    }

    /**
     * Final step of a chunked upload. It sends the session id, the local file path and every
     * recorded part so the server can assemble the file, then reports the result as a CloudFile.
     */
    private void uploadCommit(String uploadFileId,
        RequestWrapper requestWrapper, String localPath,
        final String sessionId, int fileSize,
        java.util.ArrayList<UploadedPart> uploadedParts,
        Request originalRequest,
        final ProgressFileBlock progressHandler,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      // A last registration check, so an upload removed after its final part is cancelled instead
      // of committed.
      if (!this.hasFileUpload(uploadFileId, sessionId))
      {
        return;
      }

      // The commit response is cast to CloudFile and becomes the result of the whole chunked
      // upload.
      RequestSuccessBlock successHandler = (base, response) ->
      {
        if (success != null)
        {
          success.invoke((CloudFile)response);
        }
      };

      RequestErrorBlock errorBlock = (base, error) ->
      {
        if (errorHandler != null)
        {
          errorHandler.invoke(error);
        }
      };

      //cancel the file upload
      ExecutionBlock cancelBlock = () ->
      {
        this.cancelFileUpload(sessionId);
      };

      String localFilePath = localPath;

      // The commit has the same cancel action as the parts, so cancelling at this step also
      // cancels the session.
      BoxCommitUploadSessionRequest commitRequest = new BoxCommitUploadSessionRequest(this.getTokenState(), successHandler, errorBlock, cancelBlock);
      commitRequest.setSessionId(sessionId);
      commitRequest.setLocalFilePath(localFilePath);
      // The list was filled by uploadPart callbacks in the order the parts were sent.
      commitRequest.setUploadedParts(uploadedParts);

      // wrapper request
      requestWrapper.setRequest(commitRequest);

      // Like the parts, the commit is placed in the wrapper first and then executed here.
      this.executeAndManage(commitRequest);
    }

    //#endregion

    //#region Overwrite File

    @Override
    public Request overwriteFile(String uploadFileId,
        String localPath, String cloudIdentifier,
        ProgressFileBlock progress,
        CloudFileBlock successHandler,
        CloudErrorBlock errorHandler)
    {
        // Same size rule as uploadFile: above 52,428,800 bytes the overwrite goes through an
        // upload session.
        int size = (int)NativeFileUtility.getFileSize(localPath);

        // large files are sent in parts through an upload session
        if (size > FILE_SIZE_LIMIT)
        {
            return this.overwriteFileChunked(uploadFileId, localPath, cloudIdentifier, progress, successHandler, errorHandler);
        }
        else
        {
            return this.overwriteFileCommon(localPath, cloudIdentifier, progress, successHandler, errorHandler);
        }
    }
    
    /**
     * Single-request overwrite: it uses the same request type as a new upload, but sets the
     * existing file's id instead of a name and a parent folder.
     */
    private Request overwriteFileCommon(String localPath,
        String cloudIdentifier,
        final ProgressFileBlock progress,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      BoxUploadFileRequest request = new BoxUploadFileRequest(this.getTokenState(), (base, response) ->
      {
          if (success != null)
          {
              success.invoke((CloudFile)response);
          }
      }, (base, error) ->
      {
          if (errorHandler != null)
          {
              errorHandler.invoke(error);
          }
      }, (base, currentDataStreamed, totalDataToStream) ->
      {
        if (progress != null)
        {
          progress.invoke(currentDataStreamed, totalDataToStream);
        }
      });

      request.setFilePath(localPath);
      // The target file id comes from the cloud identifier. No name is set, so only the content is
      // sent.
      request.setFileId(BoxFile.extractItemId(cloudIdentifier));

      return request;
    }

    /**
     * Chunked overwrite. It mirrors uploadFileChunked, but the session is opened for an existing
     * file id instead of a folder and a name, and then reuses the same uploadContinue, uploadPart
     * and uploadCommit chain.
     */
    private Request overwriteFileChunked(String uploadFileId,
        String localPath, String cloudIdentifier,
        final ProgressFileBlock progress,
        final CloudFileBlock success,
        final CloudErrorBlock errorHandler)
    {
      RequestWrapper requestWrapper = new RequestWrapper();

        int fileSize = (int)NativeFileUtility.getFileSize(localPath);
        final java.util.ArrayList<UploadedPart> uploadedParts = new java.util.ArrayList<UploadedPart>();

        // The session-creation request is wrapped exactly as for new uploads, and its success
        // starts the part loop at offset 0.
        BoxCreateUploadSessionRequest request = new BoxCreateUploadSessionRequest(this.getTokenState(), (base, response) ->
        {
            final CPJSONObject jresponse = (CPJSONObject)response;

            final String sessionId = jresponse.resolveStringForKey("id");
            // The part size is read with resolveULongForKey here, where uploadFileChunked uses
            // resolveLongForKey with a cast.
            final int partSize = jresponse.resolveULongForKey("part_size");

            this.uploadContinue(uploadFileId, requestWrapper, localPath, sessionId, 0, partSize, fileSize, uploadedParts, (Request)base, progress, success, errorHandler);
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        // Only the file id and size define this session; no folder or file name is given.
        request.setFileId(BoxFile.extractItemId(cloudIdentifier));
        request.setFileSize(fileSize);

        // wrapper request
        requestWrapper.setRequest(request);

        return requestWrapper;
    }

    /**
     * Combines the base class's registration check with cleanup: when the upload id is no longer
     * known, the Box session is cancelled and false tells the chain to stop.
     */
    private boolean hasFileUpload(String uploadFileId,
        String sessionId)
    {
        if (!this.hasFileUpload(uploadFileId))
        {
            this.cancelFileUpload(sessionId);
            return false;
        }

        return true;
    }

    /**
     * Fire-and-forget session cancel. Both callbacks are empty, so neither its success nor its
     * failure reaches anyone.
     */
    private void cancelFileUpload(String sessionId)
    {
        BoxCancelFileUploadRequest request = new BoxCancelFileUploadRequest(sessionId, this.getTokenState(), (base, response) ->
        {
        }, (base, error) ->
        {
        });

        // Executed immediately, since it is triggered from inside upload steps or cancel blocks.
        this.executeAndManage(request);
    }

    //#endregion

    @Override
    public Request createFolder(String folderName,
        String parentFolderPath,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // Returns an unexecuted folder-creation request whose response is cast to CloudFile.
        BoxCreateFolderRequest request = new BoxCreateFolderRequest(this.getTokenState(), (base, response) ->
        {
            if (successHandler != null)
            {
                successHandler.invoke((CloudFile)response);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

      request.setName(folderName);

      // A null parent means the root folder "0"; otherwise the parent's item id is extracted.
      if (parentFolderPath == null)
      {
        request.setParentId("0");
      }
      else
      {
        request.setParentId(BoxFile.extractItemId(parentFolderPath));
      }

      return request;
    }

    //#region Shared Link

    @Override
    public Request getSharedLink(String cloudIdentifier,
        final StringBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // Chain: metadata for the item, then a read-only shared-link lookup (create flag false),
        // then resolveSharedLink. Only the metadata request is returned for the caller to run; the
        // later steps run themselves.
        Request request = this.getMetadata(cloudIdentifier, (file) ->
        {
            // false means an item without a link does not get a new one; resolveSharedLink then
            // falls back to a link derived from its parent folders.
            this.getSharedLink(file, false, (returnedFile) ->
                {
                    // try to resolve shared link
                    this.resolveSharedLink(returnedFile, successHandler, errorHandler);
                }, errorHandler);
        }, errorHandler);

        return request;
    }
    
    /**
     * Picks the edit link if one is set and the view link otherwise. If both are empty, it asks
     * the parent chain for a shared link and builds the file's link from it.
     */
    private void resolveSharedLink(CloudFile file, final StringBlock successHandler,
        final CloudErrorBlock errorBlock)
    {
        // Starts as an empty string, so the emptiness test below holds even when neither getter
        // returns a value.
        String link = "";
        if (!CPStringUtility.isNullOrEmpty(file.getSharedEditLink()))
        {
            link = file.getSharedEditLink();
        }
        else
        {
            link = file.getSharedViewLink();
        }

        // without a link of its own, build one from the parent's shared link
        if (!CPStringUtility.isNullOrEmpty(link))
        {
            if (successHandler != null)
            {
                successHandler.invoke(link);
            }
        }
        else
        {
            // getParentSharedLinkSuccess turns the folder link found by this lookup into a file
            // link.
            Request request = this.getParentSharedLink(file.getPathIdentifier(), (sharedLink) ->
            {
                this.getParentSharedLinkSuccess(sharedLink, file, successHandler);
            }, errorBlock);

            // Executed here because this runs inside an earlier request's callback.
            this.executeAndManage(request);
        }
    }
    
    /**
     * Returns an unexecuted request that fetches the item's parent folder; resolveParentSharedLink
     * then checks that folder and climbs higher if it has no link.
     */
    @Override
    public Request getParentSharedLink(String cloudIdentifier,
        final StringBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // The parent comes back as a CloudFile and is cast to BoxFile so its raw JSON, including
        // shared_link, can be read.
        Request request = this.getParentForFile(cloudIdentifier, (file) ->
        {
            this.resolveParentSharedLink((BoxFile)file, successHandler, errorHandler);
        }, errorHandler);

        return request;
    }

    /**
     * Checks one folder for a shared link and, failing that, repeats getParentSharedLink for this
     * folder. The search climbs one level per round until a link is found or the root is reached.
     */
    private void resolveParentSharedLink(BoxFile file,
        final StringBlock successBlock,
        final CloudErrorBlock errorBlock)
    {
        // test for shared link
    CPJSONObject linkObject = file.resolveJSONForKey("shared_link");
    String link;

    link = null;
    // The link is only taken when the JSON holds a shared_link object; a missing object leaves the
    // link null.
    if (linkObject != null)
    {
      link = linkObject.resolveStringForKey("url");
    }

        if (!CPStringUtility.isNullOrEmpty(link))
        {
            // file has shared link, success
            successBlock.invoke(link);
        }
        else
        {
            // try to retrieve parent shared link
            final String fileIdentifier = file.getPathIdentifier();

            // Both ids are extracted so the root test below can compare them with Box's root id
            // "0".
            String itemId = BoxFile.extractItemId(fileIdentifier);

            final String parentFileIdentifier = file.getParentPathIdentifier();

            String parentId = BoxFile.extractItemId(parentFileIdentifier);

            // The climb stops with a null result when either identifier is missing, when an item
            // is its own parent, or when the folder or its parent is the root "0". Reporting null
            // as success means "no link" is not treated as an error.
            if (CPStringUtility.isNullOrEmpty(fileIdentifier) || CPStringUtility.isNullOrEmpty(parentFileIdentifier) || fileIdentifier.equals(parentFileIdentifier) || itemId.equals("0") || parentId.equals("0"))
            {
                // we are not able to retrieve parent id, no link available
                successBlock.invoke(null);
            }
            else
            {
                // Here fileIdentifier is this parent folder's own id, so the next lookup fetches
                // its parent, one level further up.
                Request request = this.getParentSharedLink(fileIdentifier, successBlock, errorBlock);
                this.executeAndManage(request);
            }
        }
    }

    /**
     * Builds a file link from a folder link by adding "/file/" and the file's item id. For
     * example, a parent link L and item id 123 give L/file/123.
     */
    private void getParentSharedLinkSuccess(String parentLink, CloudFile file,
        final StringBlock successBlock)
    {
        if (!CPStringUtility.isNullOrEmpty(parentLink))
        {
            // The item id, not the full cloud identifier, is appended, so any type part of the
            // identifier stays out of the link.
            String link = parentLink + "/file/" + BoxFile.extractItemId(file.getPathIdentifier());

            if (successBlock != null)
            {
                successBlock.invoke(link);
            }
        }
        else
        {
            // An empty or null parent link is passed on as null, meaning no link is available.
            if (successBlock != null)
            {
                successBlock.invoke(null);
            }
        }
    }

    /**
     * Same chain as getSharedLink, but with the create flag set, so an item missing a link gets a
     * new open link; the result is the updated CloudFile, not a string.
     */
    @Override
    public Request createSharedLink(String cloudIdentifier,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        Request request = this.getMetadata(cloudIdentifier, (file) ->
        {
            this.getSharedLink(file, true, successHandler, errorHandler);
        }, errorHandler);

        return request;
    }

    /**
     * Fetches the item's current shared link, passing whether it is a folder, and executes at once
     * because it is always reached from the metadata callback.
     */
    private void getSharedLink(CloudFile cloudFile, final boolean createSharedLink,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // The response goes to checkSharedLinkExists, which may then make a second, creating
        // request.
        Request request = new BoxGetSharedLinkRequest(cloudFile.getIsFolder(), this.getTokenState(), (base, response) ->
        {
            this.checkSharedLinkExists((CPJSONObject)response, cloudFile, createSharedLink, successHandler, errorHandler);
        }, (base, error) ->
        {
            this.failedSharedLink(error, errorHandler);
        });

        ((BoxGetSharedLinkRequest)request).setFileId(BoxFile.extractItemId(cloudFile.getPathIdentifier()));

        this.executeAndManage(request);
    }

    /**
     * First copies any existing link into the file through checkSharedLinkCreated. Then, if
     * creation is allowed and either the edit or the view link is still empty, it issues a create
     * request; otherwise it reports the file as it is.
     */
    private void checkSharedLinkExists(CPJSONObject response, CloudFile cloudFile,
        final boolean createSharedLink,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // The create step runs whenever creation was asked for and either link is empty, since
        // checkSharedLinkCreated only ever fills the edit link.
        this.checkSharedLinkCreated(response, cloudFile, (returnedFile) ->
        {
            // check if link exists
            if ((CPStringUtility.isNullOrEmpty(returnedFile.getSharedEditLink()) || CPStringUtility.isNullOrEmpty(returnedFile.getSharedViewLink())) && createSharedLink)
            {
                // try create a new shared link
                Request request = this.createSharedLink(response, cloudFile, successHandler, errorHandler);
                this.executeAndManage(request);
            }
            else
            {
                // present shared link
                successHandler.invoke(returnedFile);
            }
        }

        , errorHandler);
    }

    /**
     * Builds an unexecuted request that creates an "open" access shared link. Its response goes
     * through checkSharedLinkCreated, so the new URL ends up on the same CloudFile.
     */
    private Request createSharedLink(CPJSONObject response, CloudFile cloudFile,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // response2 is the create response; the outer response parameter is not used in this
        // method.
        Request request = new BoxCreateSharedLinkRequest(this.getTokenState(), (base, response2) ->
        {
            this.checkSharedLinkCreated((CPJSONObject)response2, cloudFile, successHandler, errorHandler);
        }, (base, error) ->
        {
            this.failedSharedLink(error, errorHandler);
        });

        ((BoxCreateSharedLinkRequest)request).setFileId(BoxFile.extractItemId(cloudFile.getPathIdentifier()));
        ((BoxCreateSharedLinkRequest)request).setAccessType("open");
        ((BoxCreateSharedLinkRequest)request).setIsFolder(cloudFile.getIsFolder());

        return request;
    }

    /**
     * Reads shared_link.url from a Box response and stores it as the file's edit link when it is
     * non-empty. The passed file is changed in place and then handed to the success handler, link
     * or not.
     */
    private void checkSharedLinkCreated(CPJSONObject response, CloudFile file,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // The response and its shared_link object may lack the url; in that case link stays null
        // and the file's links are left as they were.
        CPJSONObject linkObject = response.resolveJSONForKey("shared_link");
        String link;

        link = null;
        if (linkObject != null)
        {
            link = linkObject.resolveStringForKey("url");
        }

        if (!CPStringUtility.isNullOrEmpty(link))
        {
            file.setSharedEditLink(link);
        }

        // Success is reported even when no URL was found, so callers must check the file's links
        // themselves.
        if (successHandler != null)
        {
            successHandler.invoke(file);
        }
    }

    /**
     * Shared funnel for errors from both the get and the create shared-link requests.
     */
    private void failedSharedLink(CloudError error, CloudErrorBlock errorHandler)
    {
        if (errorHandler != null)
        {
            errorHandler.invoke(error);
        }
    }

    //#endregion

    //#region Delete

    @Override
    public Request deleteFile(final String cloudIdentifier,
        RequestSuccessBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // Metadata is fetched first so performDeleteFile knows whether the item is a folder. Only
        // this metadata request is returned; the delete itself starts from its callback.
        Request request = this.getMetadata(cloudIdentifier, (file) ->
        {
            this.performDeleteFile(cloudIdentifier, file, successHandler, errorHandler);
        }, errorHandler);

        return request;
    }

    /**
     * Sends the folder or file delete request according to the fetched metadata. The id comes from
     * the original cloud identifier, not from the metadata.
     */
    private void performDeleteFile(String cloudIdentifier,
        CloudFile file, RequestSuccessBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        RequestErrorBlock errorBlock = (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        };

        // Folders and files need different request types, which is why the delete waits for
        // metadata.
        if (file.getIsFolder())
        {
            BoxDeleteFolderRequest deleteRequest = new BoxDeleteFolderRequest(this.getTokenState(), successHandler, errorBlock);
            deleteRequest.setFolderId(BoxFile.extractItemId(cloudIdentifier));
            // Recursive is set, so a folder's contents are deleted with it rather than the delete
            // being limited to empty folders.
            deleteRequest.setRecursive(true);

            this.executeAndManage(deleteRequest);
        }
        else
      {
        // The caller's success block is passed straight to the request, so it gets the raw delete
        // response.
        BoxDeleteFileRequest deleteFileRequest = new BoxDeleteFileRequest(this.getTokenState(), successHandler, errorBlock);
          deleteFileRequest.setFileId(BoxFile.extractItemId(cloudIdentifier));

          this.executeAndManage(deleteFileRequest);
      }
    }

    //#endregion

    @Override
    public Request getAccountInfo(final CloudAccountUserInfoBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // The account response is cast to BoxAccountUserInfo before being passed to the handler.
        BoxGetAccountInfo getAccountInfoRequest = new BoxGetAccountInfo(this.getTokenState(), (base, response) ->
        {
            if (successHandler != null)
            {
                successHandler.invoke((BoxAccountUserInfo)response);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        return getAccountInfoRequest;
    }

    //#region Parent

    @Override
    public Request getParentForFile(String cloudIdentifier,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // Two steps: metadata for the item, then folder info for its parent id. Only the first
        // request is returned for the caller to run.
        Request request = this.getMetadata(cloudIdentifier, file ->
        {
            this.performGetParent((BoxFile)file, successHandler, errorHandler);
        }, errorHandler);

        return request;
    }

    /**
     * Fetches full info for the item's parent folder. Neither handler is checked for null here, so
     * callers must pass both.
     */
    private void performGetParent(BoxFile file, final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        final String parentFolderId = file.getParentId();

        // A null parent id is reported as a success with a null file, meaning no parent.
        if (parentFolderId == null)
        {
            successHandler.invoke(null);
        }
        else
        {
            // The folder-info response is cast to BoxFile, so callers such as getParentSharedLink
            // can read its raw JSON.
            BoxGetFolderInfoRequest request = new BoxGetFolderInfoRequest(this.getTokenState(), (base, response) ->
            {
                BoxFile responseFile = (BoxFile)response;

                successHandler.invoke(responseFile);
            }, (base, error) ->
            {
                errorHandler.invoke(error);
            });

            request.setFolderId(parentFolderId);
            this.executeAndManage(request);
        }
    }

    //#endregion

    //#region File Duplicate

    @Override
    public Request getFileByName(String fileName, String cloudIdentifier,
        CloudFilesBlock successHandler,
        CloudErrorBlock errorHandler)
    {
        // Resolved once and then reused for every page request of the search.
        final String remoteFolderId;

        // A null identifier means the root folder "0".
        if (cloudIdentifier == null)
        {
            remoteFolderId = "0";
        }
        else
        {
            remoteFolderId = BoxFile.extractItemId(cloudIdentifier);
        }

        RequestWrapper wrapper = new RequestWrapper();
        // A null marker asks for the first page. Only this first request goes into the wrapper;
        // later pages are executed from callbacks and are not placed in it.
        Request getFileRequest = this.getFileByName(fileName, remoteFolderId, successHandler, errorHandler, null);
        wrapper.setRequest(getFileRequest);

        return wrapper;
    }

    /**
     * Pages through a folder listing, up to 1000 entries per page, looking for an entry whose name
     * equals fileName exactly (case-sensitive String.equals). It ends with a one-element list, an
     * empty list, or an error.
     */
    private Request getFileByName(String fileName, String remoteFolderId,
        final CloudFilesBlock handler,
        final CloudErrorBlock errorHandler,
        final String marker)
    {
        // retrieve remote file metadata
        BoxGetFilesRequest request = new BoxGetFilesRequest(this.getTokenState(), (base, response) ->
        {
            // With no handler there is nothing to report, so paging stops after the first page.
            if (handler == null)
            {
                return;
            }

            // The response is cast to a list of BoxFile; entries are compared in the order the
            // page returns them.
            java.util.ArrayList<BoxFile> list = (java.util.ArrayList<BoxFile>)response;
            for (int i = 0; i < list.size(); i++)
            {
                BoxFile cloudFile = list.get(i);
                // The first match ends the search, so later duplicates with the same name are
                // never looked at.
                if (cloudFile.getName().equals(fileName))
                {
                    java.util.ArrayList<CloudFile> outputList = new java.util.ArrayList<CloudFile>();
                    outputList.add((CloudFile)cloudFile);
                    handler.invoke(outputList);

                    return;
                }
            }

            // base is this page's request; its response marker tells whether another page follows.
            BoxGetFilesRequest boxFilesReq = (BoxGetFilesRequest)base;
            String responseMarker = boxFilesReq.getResponseMarker();
            // A null or empty marker means the last page was scanned with no match, so an empty
            // list reports "not found" as a success.
            if (responseMarker == null || responseMarker.equals(""))
            {
                // returns a completed success with empty params
                handler.invoke(new java.util.ArrayList<CloudFile>());
            }
            else
            {
                // recursively look for next page of files
                Request request1 = this.getFileByName(fileName, remoteFolderId, handler, errorHandler, responseMarker);
                this.executeAndManage(request1);
            }
        }, (base, error) ->
        {
            if (errorHandler != null)
            {
                errorHandler.invoke(error);
            }
        });

        //Folder identifier
        request.setPath(remoteFolderId);
        // Same page size as searchFilesWithQuery; any further results are reached only through the
        // marker.
        request.setLimit(1000);
        // null on the first call, then the marker from the previous page.
        request.setMarker(marker);

        return request;
    }

    //#endregion

    @Override
    public Request getDownloadLink(String cloudIdentifier,
        RequestSuccessBlock successHandler,
        RequestErrorBlock errorHandler)
    {
        // The caller's blocks go straight to the request, so they receive its raw response or
        // error; the request is returned unexecuted.
        BoxDownloadLinkRequest request = new BoxDownloadLinkRequest(this.getTokenState(), successHandler, errorHandler);
        request.setPath(BoxFile.extractItemId(cloudIdentifier));

        return request;
    }

    /**
     * Shared body of copy and move: it validates the destination, picks the request type by the
     * copy flag, executes the request at once and returns it. Unlike most public methods here, the
     * caller gets a request that is already running.
     */
    private BoxFileRequest processFile(String fileId, String destination,
        boolean isFolder,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler,
        boolean copy)
    {
        // A null destination is reported through this.error and null is returned, so no request is
        // made.
        if (destination == null)
        {
            this.error("Invalid destination", errorHandler);
            return null;
        }

        // The destination is used as given: only an empty string is mapped to root "0", and it is
        // not run through extractItemId as fileId is.
        String destinationId = destination;
        if (destination.equals(""))
        {
            destinationId = "0"; // move to root folder
        }

        // Success is reported with null instead of the copied or moved item. Neither handler is
        // checked for null in these blocks.
        RequestSuccessBlock successBlock = (base, result) ->
        {
        // calling success
            successHandler.invoke(null);
        };

        RequestErrorBlock errorBlock = (base, error) ->
        {
        errorHandler.invoke(error);
        };

        BoxFileRequest request;
        if (copy)
        {
            request = new BoxCopyFileRequest(this.getTokenState(), successBlock, errorBlock);
        }
        else
        {
            request = new BoxMoveFileRequest(this.getTokenState(), successBlock, errorBlock);
        }

        // Tells the request whether the item is a folder, which copyFile and moveFile decide from
        // the type string.
        request.isFolder = isFolder;
        request.setFileId(BoxFile.extractItemId(fileId));
        request.setDestinationPath(destinationId);

        // Executed here; callers must not run the returned request again.
        this.executeAndManage(request);

        return request;
    }

    //Copy item
    @Override
    public Request copyFile(String fileId, String type, String folderId,
        ProgressFileBlock progress,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // Only the exact string "folder" marks a folder; any other non-null type is treated as a
        // file. The progress block is not used.
        boolean isFolder = type.equals("folder");

        BoxFileRequest request = this.processFile(fileId, folderId, isFolder, successHandler, errorHandler, true);

        return request;
    }

    //Move item
    @Override
    public Request moveFile(String fileId, String type, String destinationId,
        ProgressFileBlock progress,
        final CloudFileBlock successHandler,
        final CloudErrorBlock errorHandler)
    {
        // Same folder test as copyFile; the difference is the false flag, which makes processFile
        // build a move request.
        boolean isFolder = type.equals("folder");

        BoxFileRequest request = this.processFile(fileId, destinationId, isFolder, successHandler, errorHandler, false);

        return request;
    }

    //#region Permissions

    @Override
    public Request getFilePermissions(final String fileId,
        final CloudFilePermissionsBlock successHandler,
        final RequestErrorBlock errorBlock)
    {
        // Fetches the item's metadata to compare its owner with the signed-in user; the request is
        // returned unexecuted.
        Request request = new BoxGetMetadataRequest(this.getTokenState(), (base, response) ->
        {
            BoxFile file = (BoxFile)response;

            // file owner only
            if (this.getTokenState().getUserInfo().getUserId().equals(file.getOwnerId()))
            {
                // The owner gets a permission object built from the file, its owner id and the
                // token user's email, with no collaboration lookup.
                successHandler.invoke(createBoxPermission(file, this.getTokenState().getUserInfo().getEmail()));
            }
            else
            {
                // Anyone else gets their own collaboration entry, found by checkForCollaboration.
                this.checkForCollaboration(fileId, successHandler, errorBlock);
            }
        }, (base, error) ->
        {
            errorBlock.invoke(base, error);
        });

        ((BoxGetMetadataRequest)request).setFileId(BoxFile.extractItemId(fileId));

        ((BoxGetMetadataRequest)request).setFileType(BoxFile.extractType(fileId));

        return request;
    }

    @Override
    public Request getFileMembersPermissions(final String fileId,
        final CloudFilePermissionsBlock successHandler,
        final RequestErrorBlock errorBlock)
    {
        // The email is read when this method is called, not when the response arrives.
        final String email = this.getTokenState().getUserInfo().getEmail();
        // A second manager sharing the same token runs the follow-up collaboration request once
        // metadata returns.
        final BoxFileManager fileManager = new BoxFileManager(this.getTokenState());

        // The metadata response is cast to BoxFile and used as the base of the combined permission
        // object.
        Request request = new BoxGetMetadataRequest(this.getTokenState(), (base, response) ->
        {
            fileManager.getMemberCollaborations((BoxFile)response, email, fileId, successHandler, errorBlock);
        }, (base, error) ->
        {
            errorBlock.invoke(base, error);
        });

        ((BoxGetMetadataRequest)request).setFileId(BoxFile.extractItemId(fileId));

        ((BoxGetMetadataRequest)request).setFileType(BoxFile.extractType(fileId));

        return request;
    }

    /**
     * Lists every collaboration on the item and adds each one to an owner-based permission object
     * for the file.
     */
    private void getMemberCollaborations(final BoxFile file, final String email,
        String fileId, final CloudFilePermissionsBlock successHandler,
        final RequestErrorBlock errorBlock)
    {
        // Item id and type are extracted separately from the identifier, as in getMetadata.
        BoxGetUserCollaborationRequest request = new BoxGetUserCollaborationRequest(BoxFile.extractItemId(fileId), BoxFile.extractType(fileId), this.getTokenState(), (base, response) ->
        {
            this.getMemberCollaborationsSuccess((java.util.ArrayList<BoxFileCollaborationPermissions>)response, createBoxPermission(file, email), successHandler);
        }, (base, error) ->
        {
            errorBlock.invoke(base, error);
        });

        this.executeAndManage(request);
    }

    /**
     * Adds each collaboration entry to the permission object in list order, then reports that
     * single object; an empty list reports the owner-only permissions.
     */
    private void getMemberCollaborationsSuccess(java.util.ArrayList<BoxFileCollaborationPermissions> collaborationPermissions,
        BoxFilePermissions boxPermissions,
        final CloudFilePermissionsBlock block)
    {
        for (int i = 0; i < collaborationPermissions.size(); i++)
        {
            BoxFileCollaborationPermissions boxCollab = collaborationPermissions.get(i);
            boxPermissions.setCollaborationMember(boxCollab);
        }

        block.invoke(boxPermissions);
    }

    /**
     * Looks up the signed-in user's own collaboration entry on the item and reports it as their
     * permissions.
     */
    private void checkForCollaboration(final String fileId,
        final CloudFilePermissionsBlock successHandler,
        final RequestErrorBlock errorBlock)
    {
        BoxGetUserCollaborationRequest request = new BoxGetUserCollaborationRequest(BoxFile.extractItemId(fileId), BoxFile.extractType(fileId), this.getTokenState(), (base, response) ->
        {
            java.util.ArrayList<BoxFileCollaborationPermissions> collaborationPermissions = (java.util.ArrayList<BoxFileCollaborationPermissions>)response;
            successHandler.invoke(this.createBoxCollaborationPermission(collaborationPermissions));
        }, (base, error) ->
        {
            errorBlock.invoke(base, error);
        });

        this.executeAndManage(request);
    }

    /**
     * Returns the first entry whose user id equals the token user's id. The local named email
     * holds the value from getUserId.
     */
    private BoxFileCollaborationPermissions createBoxCollaborationPermission(java.util.ArrayList<BoxFileCollaborationPermissions> collaborationPermissions)
    {
        String email = this.getTokenState().getUserInfo().getUserId();

        BoxFileCollaborationPermissions permission;

        for (int i = 0; i < collaborationPermissions.size(); i++)
        {
            BoxFileCollaborationPermissions boxCollab = collaborationPermissions.get(i);
            // Stops at the first match, so with duplicate entries for one user only the earliest
            // in the list counts.
            if (boxCollab.getUserId().equals(email))
            {
                return boxCollab;
            }
        }

        // nothing found, create empty object
        permission = new BoxFileCollaborationPermissions(new CPJSONObject());

        // With no match, an entry built from an empty JSON object is returned instead of null, so
        // the success handler always gets an object.
        return permission;
    }

    /**
     * Builds a permission object from the file, its owner id and the given email.
     */
    private static BoxFilePermissions createBoxPermission(BoxFile file, String email)
    {
        BoxFilePermissions permission = new BoxFilePermissions(file, file.getOwnerId(), email);

        return permission;
    }

    @Override
    public Request deleteFileMemberPermissions(String fileId,
        CloudFileMemberPermissions permission,
        RequestSuccessBlock successHandler,
        RequestErrorBlock errorBlock)
    {
        // Without a permission or its key no request is built and null is returned, so callers
        // must handle a null request.
        if (permission != null && permission.getPermissionKey() != null)
        {
            return this.deletePermission(permission.getPermissionKey(), successHandler, errorBlock);
        }

        return null;
    }

    @Override
    public Request deleteFilePermissions(String fileId,
        final RequestSuccessBlock successHandler,
        final RequestErrorBlock errorBlock)
    {
        // Lists all collaborations, deletes every one not belonging to the token user, then
        // reports success. The list request is returned unexecuted.
        Request request = new BoxGetUserCollaborationRequest(BoxFile.extractItemId(fileId), BoxFile.extractType(fileId), this.getTokenState(), (base, result) ->
        {
            java.util.ArrayList<BoxFileCollaborationPermissions> collaborationList = (java.util.ArrayList<BoxFileCollaborationPermissions>)result;
            String mainUserId = this.getTokenState().getUserInfo().getUserId();

            for (int i = 0; i < collaborationList.size(); i++)
            {
                BoxFileCollaborationPermissions perm = collaborationList.get(i);
                // The token user's own collaboration is kept; every other user's entry is removed.
                if (!perm.getUserId().equals(mainUserId))
                {
                    // Each delete is fire-and-forget, and the success call below runs without
                    // waiting for them, passing on the original list.
                    this.deletePermission(perm);
                }
            }

            // removed all not main user permissions
            successHandler.invoke(base, result);
        }, (base, error) ->
        {
            errorBlock.invoke(base, error);
        });

        return request;
    }

    /**
     * Builds a delete request for one collaboration id and returns it unexecuted.
     */
    private Request deletePermission(String permissionId,
        RequestSuccessBlock successHandler,
        RequestErrorBlock errorBlock)
    {
        BoxDeleteUserCollaborationRequest request = new BoxDeleteUserCollaborationRequest(permissionId, this.getTokenState(), successHandler, errorBlock);

        return request;
    }

    private void deletePermission(BoxFileCollaborationPermissions permission)
    {
        // The collaboration id comes from the entry's "id" key; both callbacks are empty, so
        // failures are not reported.
        Request request = this.deletePermission(permission.resolveStringForKey("id"), (base, result) ->
        {
        }, (base, error) ->
        {
        });

        this.executeAndManage(request);
    }

    /**
     * Creates a collaboration for the user in userState on the item, authorised with this
     * manager's own token, and returns the request unexecuted.
     */
    @Override
    public Request grantPermissionsForFile(String fileId,
        final TokenState userState,
        final RequestSuccessBlock successHandler,
        RequestErrorBlock errorBlock)
    {
        // The granted user's id comes from userState, while the request uses this manager's token
        // state.
        Request request = new BoxCreateCollaborationRequest(BoxFile.extractItemId(fileId), BoxFile.extractType(fileId), userState.getUserInfo().getUserId(), this.getTokenState(), (base, response) ->
        {
            // The created collaboration JSON is wrapped with the granted user's id and email, and
            // that object is passed to success in place of the raw response.
            BoxFilePermissions createdPermission = new BoxFilePermissions((CPJSONObject)response, userState.getUserInfo().getUserId(), userState.getUserInfo().getEmail());

            successHandler.invoke(base, createdPermission);
        }, errorBlock);

        return request;
    }

    //#endregion

    //#region Box Item

    @Override
    public Request downloadFileFromLink(String fileId, String shareLink,
        RequestSuccessBlock successHandler,
        RequestErrorBlock errorBlock)
    {
        // Passes the extracted item id together with the share link; the caller's blocks get the
        // raw result.
        Request request = new BoxDownloadFileFromLinkRequest(BoxFile.extractItemId(fileId), shareLink, this.getTokenState(), successHandler, errorBlock);

        return request;
    }

    //#endregion

    //#region Drop Base Implementation

    //No by default

    public static boolean hasDropCapability()
    {
        // Always false for this manager.
        return false;
    }

    /**
     * Returns true for any identifier, without a request.
     */
    @Override
    public boolean canAddFileInFolder(String cloudIdentifier)
    {
        //Yes by default
        return true;
    }

    /**
     * Returns true for any identifier, without a request.
     */
    @Override
    public boolean canDeleteFile(String cloudIdentifier)
    {
        // by default yes
        return true;
    }

    @Override
    public Request deleteFilePermanent(String cloudIdentifier,
        RequestSuccessBlock successHandler, CloudErrorBlock errorHandler)
    {
        return null;
    }

    @Override
    public boolean getSupportsFileUpload()
    {
        // support upload by default
        return true;
    }

    /**
     * A missing token is detected either by the NEEDS_OAUTHORIZE type or by HTTP code 401; a null
     * error gives false.
     */
    @Override
    public boolean hasExpiredToken(CloudError error)
    {
        return (error != null && (error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE || error.getErrorCode() == 401));
    }

    /**
     * Treats an item as missing on HTTP 404 or when the lower-cased message contains "not_found"
     * or "trashed", so a trashed item counts as not found.
     */
    @Override
    public boolean hasItemNotFoundError(CloudError error)
    {
        String errorMessage = "";

        // With a null error or an empty message, errorMessage stays an empty string, which has
        // neither marker.
        if (error != null && CPStringUtility.isNullOrEmpty(error.getErrorMessage()) == false)
        {
            errorMessage = error.getErrorMessage().toLowerCase();
        }

        // For example, a message "Item_Trashed" becomes "item_trashed", contains "trashed", and
        // returns true even when the code is not 404.
        return (error != null && error.getErrorCode() == 404) || NativeStringUtility.contains(errorMessage, "not_found") || NativeStringUtility.contains(errorMessage, "trashed");
    }

    //#endregion

}
