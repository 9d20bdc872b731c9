package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks files being pinned. Each file is keyed by its id in _pinFiles, and files are grouped by
 * pinning identifier in _pinGroup. One success block then receives all resulting cards, in the
 * order the files were given. It also listens to upload events for files that must finish
 * uploading before they can be pinned.
 */
class EMPinFileManager implements EMFileUploadNotificationDelegate
{
	private static EMPinFileManager _manager; 
	/**
	 * Created lazily on first use. After setManager, every static helper here acts on the new
	 * instance.
	 */
	public static EMPinFileManager manager()
	{
		if (_manager == null)
			_manager = new EMPinFileManager();
		return _manager;
	}
	public static void setManager(EMPinFileManager value)
	{
		_manager = value;
	}
	
	public EMPinFileManager ()
	{
		_pinFiles = new HashMap();
		_pinGroup = new HashMap();
	}
	
	/**
	 * Does nothing if no manager was ever created. Otherwise it drops all listeners, tracked files
	 * and groups, so pending groups never call their success blocks.
	 */
	public static void reset()
	{
		if (_manager != null)
		{
			_manager._pinStateCallbackManager.reset();
			_manager._pinFiles.clear();
			_manager._pinGroup.clear();
		}
	}
	EMKeyedRegistrationManager _pinStateCallbackManager = new EMKeyedRegistrationManager();
	/**
	 * A null registrationID gets a generated one. Keep the returned id, because unregistering
	 * needs it.
	 */
	public static String registerPinStateListener(String pinningIdentifier, String registrationID, EMPinFileNotificationDelegate delegate)
	{
		String registrationIDToUse = registrationID;
		if (registrationIDToUse == null)
		{
			registrationIDToUse = NativeStringUtility.generateUID();
		}
		manager().register(pinningIdentifier, registrationIDToUse, delegate);
		return registrationIDToUse;
	}
	private void register(String pinningIdentifier, String registrationID, EMPinFileNotificationDelegate delegate)
	{
		_pinStateCallbackManager.register(registrationID, pinningIdentifier, delegate);
	}
	public static void unregisterPinStateListener(String pinningIdentifier, String registrationID)
	{
		manager().unregister(registrationID, pinningIdentifier);
	}
	private void unregister(String registrationID, String pinningIdentifier)
	{
		_pinStateCallbackManager.unregister(registrationID, pinningIdentifier);
	}
	private void notify(String fileId)
	{
		EMPinFileInfo pinInfo = getPinInfo(fileId);
		notify(fileId, pinInfo);
	}
	/**
	 * Listeners are looked up by the key passed in, so a caller that re-keys a file can still
	 * reach listeners of the old id.
	 */
	private void notify(String fileId, EMPinFileInfo pinInfo)
	{
		ArrayList notificationCopy = _pinStateCallbackManager.getCallbackObjectsToNotify(fileId);
		for (int i = 0; i < notificationCopy.size(); i++)
		{
			EMPinFileNotificationDelegate notifyObject = (EMPinFileNotificationDelegate)notificationCopy.get(i);
			notifyObject.pinStateChanged(pinInfo);
		}
	}
	HashMap _pinFiles;
	/**
	 * Returns null for a file that was never tracked. It also returns null once a file has
	 * finished, failed or been cancelled, because updateGroupWithDocument removes its entry.
	 */
	public static EMPinFileInfo getPinInfo(String fileId)
	{
		HashMap pinFiles = manager()._pinFiles;
		EMPinFileInfo info = null;
		if (NativeDictionaryUtility.containsKey(pinFiles, fileId))
		{
			info = (EMPinFileInfo)pinFiles.get(fileId);
		}
		return info;
	}
	public static void cancelPinningFile(String fileId)
	{
		manager().cancel(fileId);
	}
	/**
	 * Closes the file out in its group without a result, so the group can still complete. It then
	 * stops any upload under the same id.
	 */
	private void cancel(String fileId)
	{
		EMPinFileInfo pinInfo = getPinInfo(fileId);
		if (pinInfo != null)
		{
			pinInfo.setState(PinFileState.CANCELLED);
			updateGroupWithDocument(pinInfo, null);
			// cancel the file upload.
			EMFileUploadManager.cancelFileUpload(pinInfo.getFile().resolvedAlternateIdentifer());
		}
	}

	/**
	 * Splits the selection and mutates the list held by files. Data cards are cloned and set
	 * aside, and cloud file cards the user owns are swapped for their linked file. Cloud file
	 * cards the user does not own fall through to the data card check.
	 */
	public static void prepareFilesForPinning(final EMPinFilePermissionInfo files,
			final String pinningIdentifier,
			final ListBlock successBlock,
			final GoogleAnalyticsPinPath pinPath)
	{
		
		// get the files to be shared
		final ArrayList cardsToPin = new ArrayList();
		int cardCount = files.getFiles().size();
		
		// we need a copy because we are going to be modifying the list
		ArrayList deepCopyFiles = ArrayUtility.copyCPList(files.getFiles());
		
		// Walks the copy up to the original count, because adding and removing below shifts
		// entries in files.getFiles().
		for (int i = 0; i < cardCount; i++)
		{
			ActivityTrackingBackingStore doc = (ActivityTrackingBackingStore)deepCopyFiles.get(i);
			if (doc instanceof EMCloudFileCard &&
					files.getFiles().contains(doc))
			{
				int index = files.getFiles().indexOf(doc);
				EMCloudFileCard card = (EMCloudFileCard)files.getFiles().get(index);
				LinkedDocument file = ((EMCloudFileCard)doc).getLinkedDoc();
				boolean isFileOwner = EMCloudFileManager.manager().hasFileOwnerPermissions((CloudFile)file);
				// if it's not my file, we don't have permission to change permissions
				if (isFileOwner)
				{
					// file ownder so add the raw file
					// replace the card with the linked doc
					files.getFiles().add(file);
					// The linked file is appended past cardCount, so the loop never visits it
					// again.
					files.getFiles().remove(doc);
					continue;
				}
				// not file owner so fall through to the logic to handle file upload
				// or file prepsert
			}
			if (doc instanceof EMDataCard)
			{
				// pin a copy of the card and take it out of the files
				EMDataCard card = (EMDataCard)doc;
				cardsToPin.add(card.cloneObject(true));
				files.getFiles().remove(doc);
			}
			
		}
		
		// if we were given only cards, hand them straight back
		// to the success block
		if (cardsToPin.size() > 0 && files.getFiles().size() == 0)
		{
			// With only cards there is nothing to upload or pin, so the clones go straight back.
			// With neither cards nor files, the branches below pass an empty list to prepareFiles,
			// which does nothing, and the success block is not called.
			successBlock.invoke(cardsToPin);
			return;
		}
		else if (EMApplication.getAppInfo().getSupportsFilePermissions())
		{
			// Asks the user only when checking is allowed and no permissions key is chosen yet.
			// Pinning resumes in the callback with the chosen permissions.
			if (files.getCheckPermissions())
			{
				// One file opens the dialog for that file. Several files open it on the shared
				// permissions object, which getPermissions creates if absent.
				if (files.getFiles().size() == 1)
				{
					ObjectBlock selectedBlock = new ObjectBlock()
					{
	
						@Override
						public void invoke(Object o)
						{
							// files.getFiles() is read when the user confirms, not when the dialog
							// opens.
							EMPinFileManager.manager().prepareFiles(
									files.getFiles(),
									(EMFileMembersPermissions)o,
									cardsToPin,
									pinningIdentifier,
									successBlock,
									pinPath);
						}
						
					};
					EMCloudFileManager.manager().showFilePermissions((CloudFile)files.getFiles().get(0), true, selectedBlock, null);
				}
				else
				{
					ObjectBlock selectedBlock = new ObjectBlock()
					{
	
						@Override
						public void invoke(Object o)
						{
							EMPinFileManager.manager().prepareFiles(
									files.getFiles(),
									(EMFileMembersPermissions)o,
									cardsToPin,
									pinningIdentifier,
									successBlock,
									pinPath);
						}
						
					};
					EMCloudFileManager.manager().showFilePermissions(files.getPermissions(), true, null, selectedBlock, null, null);
				}
			}
			else
			{
				// Permissions were already chosen or not requested. getPermissions never returns
				// null here.
				manager().prepareFiles(files.getFiles(), files.getPermissions(), cardsToPin, pinningIdentifier, successBlock, pinPath);
			}
		}
		else
		{
			// Without permission support, no permissions are sent.
			manager().prepareFiles(files.getFiles(), null, cardsToPin, pinningIdentifier, successBlock, pinPath);
		}
	}
	HashMap _pinGroup;
	/**
	 * Adds the files to the group for pinningIdentifier, creating the group if needed, then starts
	 * each file. An empty list does nothing, not even storing the success block.
	 */
	private void prepareFiles(ArrayList files,
			EMFileMembersPermissions permissions,
			ArrayList cardsToPin,
			String pinningIdentifier,
			ListBlock successBlock,
			GoogleAnalyticsPinPath pinPath)
	{
		int filesCount = files.size();
		if (filesCount > 0)
		{
			EMPinGroupInfo pinGroup = null;
			if (NativeDictionaryUtility.containsKey(_pinGroup, pinningIdentifier))
			{
				pinGroup = (EMPinGroupInfo)_pinGroup.get(pinningIdentifier);
				// add the files to the group because we need to keep track of
				// the order for purposes of getting in equal order when
				// we pass all of the data back to the success block
				pinGroup.addFilesToGroup(files);
			}
			else
			{
				pinGroup = new EMPinGroupInfo(files);
				//this is for handling grouped shares.
				_pinGroup.put(pinningIdentifier, pinGroup);
			}
			
			// Calling again for an existing group replaces its success block, pin path and cards
			// with this call's values.
			pinGroup.setSuccessBlock(successBlock);
			pinGroup.setPinPath(pinPath);
			pinGroup.setCards(cardsToPin);
			
			for (int i = 0; i < filesCount; i++)
			{
				LinkedDocument file = (LinkedDocument)files.get(i);
				// track the pin info for the file under its id
				String fileId = file.resolvedAlternateIdentifer();
				EMPinFileInfo pinInfo = new EMPinFileInfo(file, pinningIdentifier); 
				pinInfo.setPermissions(permissions);
				pinGroup.getPins().add(pinInfo);
				// A file with the same id as one still tracked replaces it here.
				_pinFiles.put(fileId, pinInfo);
				if (file instanceof CloudFile)
				{
					// if cloudfile is already on the server then just do a pin
					if (file.getIdentifier() != null && file.getDocType().equals(DocumentLink.documentTypeCloudFile))
					{
						// The file is already on the server, so it is pinned without associating
						// it with the current user.
						startPinning(pinInfo, false);
					}
					else
					{
						// check if the file is being currently uploaded
						if (EMFileUploadManager.isFileUploading(fileId))
						{
							// Already uploading, so uploadStateChanged resumes pinning once the
							// upload reports UPLOADED.
							pinInfo.setState(PinFileState.UPLOADING);
							// get the current upload state and display it
							EMFileUploadInfo uploadInfo = EMFileUploadManager.getUploadInfo(fileId);
							// set up for notification when upload state changes, progresses
							EMFileUploadManager.registerUploadStateListener(uploadInfo, pinningIdentifier, this);
						}
						else
						{
							// start the pinning and associate the file with the current user
							startPinning(pinInfo, true);
						}
					}
				}
				else
				{
					// Not a cloud file, so there is nothing to upsert and it counts as pinned at
					// once.
					this.finishedUpsertingCloudFile(pinInfo, file);
				}
			}
		}
	}

	// EMFileUploadNotificationDelegate
	@Override
	public void uploadStateChanged(EMFileUploadInfo uploadInfo)
	{
		// determine the state and keep track of it
		// set the state
		EMPinFileInfo pinInfo = getPinInfo(uploadInfo.getFileId());
		// Upload events for files not tracked here are ignored.
		if (pinInfo != null)
		{
			if (uploadInfo.getState() == UploadState.UPLOADING)
			{
				// uploading update the progress.
				pinInfo.setProgress(uploadInfo.getProgress());
				// notify listeners of the progress
				notify(uploadInfo.getFileId());
			}
			else if (uploadInfo.getState() == UploadState.ERROR)
			{
				errorPinningFile(pinInfo, uploadInfo.getError());
			}
			else if (uploadInfo.getState() == UploadState.CANCELLED)
			{
				cancel(pinInfo.getFile().resolvedAlternateIdentifer());
			}
			else if (uploadInfo.getState() == UploadState.UPLOADED)
			{
				// the upload has completed so re-key the pin info by the uploaded file's path identifier
				String oldKey = uploadInfo.getFileId();
				// The group's order slot is copied to the new key, so the file keeps its position.
				String newKey = uploadInfo.getFile().getPathIdentifier();
				pinInfo.setFile(uploadInfo.getFile());
				NativeDictionaryUtility.removeValue(_pinFiles, oldKey);
				EMPinGroupInfo pinGroup = (EMPinGroupInfo)_pinGroup.get(pinInfo.getPinningIdentifer());
				pinGroup.replaceFileId(oldKey, newKey);
				// Listeners are then notified under oldKey, the id the file was tracked by until
				// now.
				_pinFiles.put(newKey, pinInfo);
				// we have a new key and an uploaded cloud file 
				notify(oldKey, pinInfo);
				// Pins the uploaded file without associating it with the current user.
				startPinning(pinInfo, false);
				
			}
		}
	}
	
	@Override
	public void uploadComplete(int completedUploads, int totalUploads)
	{
	}
	
	/**
	 * Precondition: the pin info holds a CloudFile. Only the user's own files are upserted with
	 * permissions. Other files finish right away with the file as is.
	 */
	private void startPinning(final EMPinFileInfo pinInfo, boolean assocFileToCurrentUser)
	{
		pinInfo.setState(PinFileState.PINNING);
		notify(pinInfo.getFile().resolvedAlternateIdentifer());
		if (EMUserFile.isMyFile((CloudFile)pinInfo.getFile()))
		{
			EMCloudFileManager.upsertCloudFile(
					(CloudFile)pinInfo.getFile(),
					pinInfo.getPermissions(),
					assocFileToCurrentUser,
					new ObjectBlock()
					{

						@Override
						public void invoke(Object o)
						{
							EMPinFileManager.this.finishedUpsertingCloudFile(pinInfo, (CloudFile) o);
						}
						
					},
					new ObjectBlock()
					{
						@Override
						public void invoke(Object o)
						{
							EMPinFileManager.this.errorPinningFile(pinInfo, (CloudError)o);
						}
						
					});
		}
		else
		{
			this.finishedUpsertingCloudFile(pinInfo, (CloudFile)pinInfo.getFile());
		}
	}
	/**
	 * Records the error and closes the file out in its group. The file is left out of the cards.
	 */
	private void errorPinningFile(EMPinFileInfo pinInfo, CloudError error)
	{
		pinInfo.setError(error);
		pinInfo.setState(PinFileState.ERROR);
		updateGroupWithDocument(pinInfo, null);
	}
	/**
	 * The given file, possibly the upserted copy, is the one placed in the group's results.
	 */
	private void finishedUpsertingCloudFile(EMPinFileInfo pinInfo, LinkedDocument file)
	{
		pinInfo.setState(PinFileState.PINNED);
		updateGroupWithDocument(pinInfo, file);
	}
	public static ArrayList resolveFilesBeingPinnedTo(String pinnedToKey)
	{
		return manager().getFilesBeingPinnedTo(pinnedToKey);
	}
	/**
	 * Returns an empty list when no group is pending for the key. Otherwise it returns the group's
	 * live pin list.
	 */
	private ArrayList getFilesBeingPinnedTo(String pinnedToKey)
	{
		ArrayList files = new ArrayList();
		if (NativeDictionaryUtility.containsKey(_pinGroup, pinnedToKey))
		{
			files = ((EMPinGroupInfo)_pinGroup.get(pinnedToKey)).getPins();
		}
		return files;
	}
	ArrayList _failedPermissionsList;
	/**
	 * Closes out one file. If its id is no longer tracked, nothing happens, so each file reaches
	 * its group only once. When the group's last file is done, the group is removed and its
	 * success block gets the cards.
	 */
	private void updateGroupWithDocument(EMPinFileInfo pinInfo, LinkedDocument file)
	{
		String pinId = pinInfo.getFile().resolvedAlternateIdentifer();
		if (NativeDictionaryUtility.containsKey(_pinFiles, pinId))
		{
			EMPinGroupInfo pinGroup = null;
			if (NativeDictionaryUtility.containsKey(_pinGroup, pinInfo.getPinningIdentifer()))
			{
				pinGroup = (EMPinGroupInfo)_pinGroup.get(pinInfo.getPinningIdentifer());
			}
			//Store the list of any items that failed be permissions so 
			//we can present a list afterwards.
			if (pinInfo.getError() != null && pinInfo.getError().getErrorType() == CloudErrorType.NEEDS_PERMISSION)
			{
				// Names of files refused for missing permission accumulate across groups until a
				// finished group reports them.
				if (_failedPermissionsList == null)
					_failedPermissionsList = new ArrayList();
				_failedPermissionsList.add(pinInfo.getFile().getName());
			}
			
			// The entry is removed before listeners hear of it, so getPinInfo already returns null
			// for them.
			NativeDictionaryUtility.removeValue(_pinFiles, pinId);
			notify(pinInfo.getFile().resolvedAlternateIdentifer(), pinInfo);
			if (pinGroup != null)
			{
				// Errors and cancels count toward completion too. Only a non-null file fills its
				// ordered slot.
				pinGroup.finishedPinningAFileInGroup();
				if (file != null)
				{
					pinGroup.filePinned(file);
				}
				if (pinGroup.isFinishedPinningGroup())
				{
					if (EMApplication.getAppInfo().getSupportsFilePermissions() && pinInfo.getPermissions() != null)
					{
						// ensure that the popup presenting get's closed.
						CPPopupManager.closePopup(pinInfo.getPermissions().getPopupId(), false);
					}
					// all files in the group have been pinned so execute the success block
					// and pass all of the newly created cards back.
					NativeDictionaryUtility.removeValue(_pinGroup, pinInfo.getPinningIdentifer());
					// Cards follow the order in which files were added, minus failed ones.
					ArrayList pinnedFiles = pinGroup.resolvePinnedFiles();
					ArrayList cards = new ArrayList();
					for (int i = 0; i < pinnedFiles.size(); i++)
					{
						LinkedDocument pinnedFile = (LinkedDocument)pinnedFiles.get(i);
				    	EMDataCard card = EMManager.createCard(pinnedFile);
				    	cards.add(card);
					    
				    	// Track the type of the pinned file
				    	String docType = pinnedFile.getDocType();
						// Cloud files are reported as a folder, or as their own type, or, when the
						// type is empty, as the cloud file doc type.
						if (docType.equals(DocumentLink.documentTypeCloudFile))
						{
							CloudFile cloudFile = (CloudFile) pinnedFile;
							if (cloudFile.getIsFolder())
							{
								docType = EMGoogleAnalyticsConstants.labelFolder;								
							}
							else
							{
								if (!CPStringUtility.isNullOrEmpty(cloudFile.getType()))
								{
									docType = cloudFile.getType();
								}
							}														
						}
				    	
				    	// Register a "Pinned" event for the specific file type
				    	EMGoogleAnalyticsUtility.registerEvent(
				    			EMGoogleAnalyticsConstants.categoryProviders, 
				    			EMGoogleAnalyticsConstants.actionPinned, 
				    			docType);									    
					}
					// The cloned data cards come after the pinned files' cards.
					for (int i = 0; i < pinGroup.getCards().size(); i++)
					{
						cards.add(pinGroup.getCards().get(i));
					}

					// Called once per group, before the permission-failure popup is shown.
					pinGroup.getSuccessBlock().invoke(cards);
					// tell them about the ones for permission if we had them
					if (_failedPermissionsList != null && _failedPermissionsList.size() > 0)
					{
						String title = _failedPermissionsList.size() > 1 ? 
								NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFailedMultipleFiles) :
									NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFailedSingleFile);
						EMSimpleListView viewToDisplay = new EMSimpleListView(_failedPermissionsList);
		        	    CPPopupManager.askWithView(EMUtility.getRootView(),
		            	viewToDisplay, 
		            	title,
		            	NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinFailedPermissionMessage), 
		            	NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt), 
		            	null, 
		            	ThemeManager.theme().getAccentColor().getNative(), 
		            	null, 
		            	new ObjectBlock()
		            	{
							@Override
							public void invoke(Object o) {}
		            	},
		            	new ObjectBlock()
		            	{
							@Override
							public void invoke(Object o) {}
		            	},
		            	new ObjectBlock()
		            	{
							@Override
							public void invoke(Object o) {}
		            	});
		        	   
						// Cleared so the next finished group does not show the same names again.
						_failedPermissionsList.clear();
					}
				}
			}
		}
	}

	/**
	 * A single card without the people tagger puts its name into "%@". Otherwise the count fills
	 * "%@": 3 cards give "3", and zero cards give "0".
	 */
	public static String getItemsPinnedNotificationMessage(ArrayList pinnedCards, boolean usePeopleTagger)
	{
		String message = "";
		int count = pinnedCards.size();
		if (count == 1 && !usePeopleTagger)
		{
			EMDataCard card = (EMDataCard) pinnedCards.get(0);
			message = NativeStringUtility
						.replace(
							NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemPinnedNotificationMessage), 
				            "%@",
				            card.getName());
		}
		else
		{
	    	message =
	    		NativeStringUtility
	    			.replace(
	    					NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemsPinnedNotificationMessage), 
			            	"%@",
			            	Integer.toString(count));
		}
		return message;
	}
}
