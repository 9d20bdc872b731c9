/*
 * Implements the SharePoint provider of the cloud file manager. It turns path identifiers into
 * SharePoint REST URLs and turns JSON responses into site, list, library, folder, file and
 * list-item objects. It runs in two modes: with a TokenState, requests carry that token and ask
 * for light JSON, while the on-premises constructor leaves the token state null, keeps a site URL
 * and a credentials provider, and switches JSON requests to verbose OData, whose d and results
 * wrappers the resolveOData helpers strip. Browsing starts at getFilesInFolder, which picks a
 * loader by the shape of the path; each loader's success block parses the response and passes an
 * ArrayList to the caller's block, reading the _foldersOnly flag set there. Most public methods
 * return a built request for the caller to run, while chained steps such as lists after sites,
 * parent lookups and sharing-link creation are run here through executeAndManage.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SharePointFileManager extends CloudFileManager
{
	//region Private properties
	
	/**
	 * Flag to know we only want to return folders
	 */
	boolean _foldersOnly;

	/**
	 * Site url used when the manager works against an on-premises SharePoint
	 */
	private String _onPremisesSiteUrl;

	//endregion
	
	//region Constructor

	public SharePointFileManager(TokenState tokenState)
	{
		// Token mode: the token state supplies endpoint, resource and user info, and
		// _onPremisesSiteUrl stays null, so getIsOnPrem and mustUseJSONVerbose both report false
		// for this manager.
		super(tokenState);
	}
	
	//endregion

	//region Public properties
	
	// for supporting onperm, the files manager has to support two use case
	// one is to request information with an ADAL token
	// and the other is to request information with the username password
	
	public boolean getIsOnPrem()
	{
		// A non-null site URL is what marks on-prem mode; it is assigned only in the on-prem
		// constructor, so the mode is fixed when the manager is built.
		return _onPremisesSiteUrl != null;
	}
	
	//endregion
	
	//region Constructor
	
	public SharePointFileManager(String onPremisesSiteUrl, ProvideCredentialsBlock credentialsProvider)
	{
		// On-prem mode: with no token state, request builders are created without a token provider
		// and take their credentials from credentialsProvider on each build instead.
		super(null, credentialsProvider);
		
		this._onPremisesSiteUrl = onPremisesSiteUrl;
	}
	
	//endregion
	
	protected String getAdditionalIdentifier()
	{
		// Null in on-prem mode; this value is handed to every SharePoint object this class creates
		// from a response.
		return getTokenState() != null ? getTokenState().getAdditionalIdentifier() : null;
	}
	
	//region Override metadata
	
	public String getSessionKey()
	{
		// support only in onperm mode
		if (!getIsOnPrem())
			return null;
		
		String identifier = _onPremisesSiteUrl;
		String userName = null;

		if (getCredentialsProvider() != null)
		{
			// The provider is invoked on every call, so the key follows whichever user it
			// currently returns.
			userName = getCredentialsProvider().invoke().getUsername();
		}

		identifier = userName + "___" + identifier;
		
		return identifier;
	}

	/**
	 * The session is cast to SharePointOnPremSessionInfo, so only objects produced by
	 * processRefreshSessionResponse may be passed in; a null session counts as invalid. Expiry is
	 * checked against the current time in seconds, with 10 as the second argument.
	 */
	public boolean isValidSession(Object session)
	{
		if (session == null)
			return false;

		SharePointOnPremSessionInfo sharePointSessionInfo = (SharePointOnPremSessionInfo)session;
		boolean expired = sharePointSessionInfo.isExpired(NativeDateUtility.getCurrentTimeInSeconds(), 10L);

		return !expired;
	}

	public IRequest refreshSession(final ObjectBlock sessionReadyBlock, final CloudErrorBlock errorBlock)
	{
		String endPointUrl = _onPremisesSiteUrl;

		// The contextinfo endpoint under the on-prem site URL is posted to and executed at once;
		// the same request is also returned so the caller can manage or cancel it.
		return createRequestBuilderWithAcceptJson()
				.setURL(endPointUrl + "/_api/contextinfo")
				.setHttpMethod(SessionHTTPMethod.POST)
				.setSuccessHandler(new ObjectBlock() {
					public void invoke(Object responseObject) {
						processRefreshSessionResponse(sessionReadyBlock, errorBlock, responseObject);
					}
				})
				.setErrorHandler(errorBlock)
				.buildAndExecute();
	}

	/**
	 * Static, so it depends only on its arguments. The response is wrapped together with the time
	 * it arrived, and a session whose request digest header value is null is reported through
	 * errorHandler instead of reaching sessionReadyBlock, so the ready block can rely on a digest
	 * being present.
	 */
	private static void processRefreshSessionResponse(ObjectBlock sessionReadyBlock, CloudErrorBlock errorBlock, Object responseObject) {
		SharePointOnPremSessionInfo sp = new SharePointOnPremSessionInfo(
				(CPJSONObject)responseObject,
				NativeDateUtility.getCurrentTimeInSeconds());

		if (sp.getRequestDigestHeaderValue() == null)
		{
			CloudError error = new CloudError("Unable to read the request digest", null);
			errorBlock.invoke(error);
		}
		else
		{
			sessionReadyBlock.invoke(sp);
		}
	}

	//endregion
	
	//region Override Loading
	
	@Override
	public Request getFilesFromCloudFolder(CloudFile cloudFolder, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		// A null folder is passed on as a null path, which getFilesInFolder turns into the site
		// root.
		String folderPath = null;
		if (cloudFolder != null)
		{
			folderPath = cloudFolder.getPathIdentifier();
		}

		return getFilesInFolder(folderPath, handler, errorHandler);
	}

	@Override
	public Request getFilesInFolder(String folderPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		// Plain listing always includes files; only the four-argument overload can ask for folders
		// only.
		return getFilesInFolder(false, folderPath, handler, errorHandler);
	}
	
	/**
	 * Loads the content of a folder; when foldersOnly is set, only folders are returned.
	 * @param foldersOnly
	 * @param folderPath
	 * @param handler
	 * @param errorHandler
	 */
	@Override
	public Request getFilesInFolder(boolean foldersOnly, String folderPath, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		// Stored on the instance because the parsers that run when the response arrives read it.
		// They see the value from the most recent call, not necessarily from the call that built
		// their request.
		_foldersOnly = foldersOnly;
		
		// get the root of sharepoint
		if (folderPath == null)
		{
			// get the endpoint
			if (getTokenState() != null)
			{
				// Token mode starts from the token's endpoint, on-prem mode from the configured
				// site URL.
				folderPath = getTokenState().getToken().getEndPoint();
			}
			else
			{
				folderPath = _onPremisesSiteUrl;
			}			

			// clean up the endpoint by removing the /
			if (NativeStringUtility.endsWith(folderPath, "/"))
			{
				folderPath = NativeStringUtility.substring(folderPath, 0, folderPath.length() - 1);
			}
		}

		// The checks run in this order and the first match wins: the People prefix, a library
		// path, a folder path, a ListFolder marker anywhere in the path, then any path without a
		// Lists(guid segment is treated as a site whose subsites and lists are loaded.
		if (NativeStringUtility.startsWith(folderPath, "People:"))
		{
			return loadPeople(folderPath, handler, errorHandler);
		}
		else if (SharePointLibrary.isLibraryPath(folderPath))
		{
			String parentId = SharePointLibrary.extractPath(folderPath);
			// Libraries and folders share one loader because both are fetched as a folder resource
			// with Folders and Files expanded.
			return loadLibrary(parentId, handler, errorHandler, this); 
		}
		else if (SharePointFolder.isFolderPath(folderPath))
		{
			String parentId = SharePointFileBase.extractPath(folderPath);
			return loadLibrary(parentId, handler, errorHandler, this); 
		}
		else if (NativeStringUtility.contains(folderPath, "ListFolder:"))
		{
			return loadListItems(folderPath, handler, errorHandler, this);
		}
		else if (!NativeStringUtility.contains(folderPath, "Lists(guid"))
		{
			return loadSitesAndLists(folderPath, handler, errorHandler, this); 
		}
		
		// A path containing Lists(guid that matched none of the branches above yields no request,
		// so callers must accept null here.
		return null;
	}
	
	/**
	 * Load all the people 
	 * @param pathIdentifier
	 * @param handler
	 * @param errorHandler
	 */
	private Request loadPeople(String pathIdentifier, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		// Success and failure are forwarded only when the caller supplied a block; the result is
		// cast straight to ArrayList.
		SharePointGetPeopleRequest req = new SharePointGetPeopleRequest(
				getTokenState(), 
				new RequestSuccessBlock()
				{			
					public void invoke(RequestBase request, Object all)
					{
						if (handler != null)
						{
							handler.invoke((ArrayList)all);
						}				
					}
				}, 
				new RequestErrorBlock()
				{			
					public void invoke(RequestBase request, CloudError error)
					{
						if (errorHandler != null)
						{
							errorHandler.invoke(error);
						}				
					}
				});
		
		// replace removes every occurrence of the prefix, not only a leading one. The remainder is
		// percent-encoded before it is set as the site path, and the request is returned
		// unexecuted.
		pathIdentifier = pathIdentifier.replace("People:", "");
		NativeRequestUtility utility = NativeRequestUtility.utility();
		pathIdentifier = utility.uRLStringByAddingPercentEncoding(pathIdentifier);
		
		req.setSitePath(pathIdentifier);
		return req;
	}	
	
	//region Loading Libraries / Folder / File 
	
	private Request loadSitesAndLists(final String url, final CloudFilesBlock handler, final CloudErrorBlock errorHandler, final SharePointFileManager currentManager)
	{
		// Two requests in sequence: the returned sites request is run by the caller, and only when
		// it succeeds, or is turned into an empty list by loadSitesError, is the lists request
		// built and executed. The caller's handler is therefore called once, after both answers.
		return loadSites(url, new CloudFilesBlock()
		{
			public void invoke(final ArrayList sites)
			{
				loadLists(url, handler, errorHandler, sites, currentManager);
			}
		}, errorHandler, currentManager);
	}		

	/**
	 * Asks the web for its subwebs with only Title, Id and Url, sorted by title; build rather than
	 * buildAndExecute leaves running to the caller. Success and failure go through currentManager
	 * so parsing follows that manager's mode.
	 */
	private Request loadSites(String url, final CloudFilesBlock handler, final CloudErrorBlock errorHandler, final SharePointFileManager currentManager)
	{
		// we need to create a session request for https://{root}/sites/team/sites/site1/_api/web/webs?$select=Title,Id,Url&$orderby=Title
		// expected result is JSON the list of webs or sites
		
		return createRequestBuilderWithAcceptJson().setURL(encodeSharePointWebUrl(url) + "/_api/web/webs?$select=Title,Id,Url&$orderby=Title")
												   .setHttpMethod(SessionHTTPMethod.GET)
												   .setSuccessHandler(new ObjectBlock(){
													   public void invoke(Object responseObject) {
														   currentManager.loadSitesSuccess((CPJSONObject)responseObject, handler);
													   }
												   })
												   .setErrorHandler(new CloudErrorBlock(){
													   public void invoke(CloudError error) {
														   currentManager.loadSitesError(error, handler, errorHandler);
													   }})
												   .build();
	}

	/**
	 * A null body is treated as no sites, so the chain still continues to the lists with an empty
	 * list.
	 */
	private void loadSitesSuccess(CPJSONObject r, final CloudFilesBlock handler)
	{
		if (handler != null)
		{
			ArrayList allCloudFiles = null;
			
			if (r != null)
			{
				allCloudFiles = processSites(r);
			}
			else
			{
				allCloudFiles = new ArrayList();
			}
			
			handler.invoke(allCloudFiles);
		}
	}

	/**
	 * Only reached from the sites request. A 403, or a 401 in on-prem mode, becomes an empty site
	 * list handed to handler, so loadLists still runs and the lists appear; any other error goes
	 * to errorHandler. With no errorHandler the error is dropped and the chain stops.
	 */
	private void loadSitesError(CloudError error, CloudFilesBlock handler, CloudErrorBlock errorHandler)
	{
		// we need to use the sub site error logic to support resolve from the subsite logic
		// and also support the permission and the limit issue
		
		// we need to resolve any problem through the handler since the passed in signature for this method is from
		// the CloudErrorBlock. This way if we have a problem at load from the subsite
		// permission or the limit exceeds, we won't see any error 

		if (errorHandler == null)
		{
			return;
		}

		if (error.getErrorCode() == 403 || (getIsOnPrem() && error.getErrorCode() == 401))
		{
			// create an empty sites array and allow this to continue to the next section to get the sharepoint more data
			ArrayList parentSites = new ArrayList();
			handler.invoke(parentSites);
		}
		else
		{
			errorHandler.invoke(error);
		}
	}
	
	/**
	 * Each entry of the collection becomes a SharePointSite; the collection comes from
	 * resolveODataRootCollectionOf, so this code reads verbose and light responses alike.
	 */
	private ArrayList processSites(CPJSONObject cpObject)
	{
		// we need to read the list of sites from the cpObject
		// and we need to create a list of CloudFiles  
		// the Extracted sites will be put in a list
		
		ArrayList allSites = new ArrayList();

		ArrayList sites = this.resolveODataRootCollectionOf(cpObject);
		
		int totalSites = sites.size();

		for (int i = 0; i < totalSites; i++)
		{
			Object oSite = sites.get(i);
			CPJSONObject site = CPJSONObject.createFromJSONObject(oSite);

			SharePointSite sp = new SharePointSite(site, this.getAdditionalIdentifier());
			allSites.add(sp);
		}
		
		return allSites;
	}

	/**
	 * Runs the lists request right away. Its success block calls ArrayUtility.addToCPReadOnlyList
	 * with the sites list and the lists, then passes the sites ArrayList to handler. A failure
	 * goes straight to errorHandler and handler is not called.
	 */
	private void loadLists(String subSiteUrl, final CloudFilesBlock handler, final CloudErrorBlock errorHandler, final ArrayList sites, final SharePointFileManager currentManager)
	{		
		Request request = loadLists(subSiteUrl, 
					   new CloudFilesBlock()
					   	   {
							public void invoke(ArrayList cloudFiles)
							{								
								// if there is a error we won't get here
								
								// extract data from the sites
								ArrayUtility.addToCPReadOnlyList(sites, cloudFiles);
								handler.invoke(sites);
							}
					   }, 
					   errorHandler, currentManager);
		
		this.executeAndManage(request);
	}

	/**
	 * The query keeps only lists whose Hidden is false, orders by BaseType descending then Title,
	 * so libraries (BaseType 1) come before lists (BaseType 0), and expands RootFolder so
	 * processLists can read its server relative URL.
	 */
	private Request loadLists(String subSiteUrl, final CloudFilesBlock handler, final CloudErrorBlock errorHandler, final SharePointFileManager currentManager)
	{
		String requestUrl = subSiteUrl;
				
		String filterPropertiesListWithLibraries = "/_api/web/lists?$select=Title,Id,BaseType,ItemCount,BaseTemplate&$filter=Hidden%20eq%20false&$orderby=BaseType%20desc,Title&$expand=RootFolder";

		return createRequestBuilderWithAcceptJson().setURL(encodeSharePointWebUrl(requestUrl) + filterPropertiesListWithLibraries)
												   .setHttpMethod(SessionHTTPMethod.GET)
												   .setSuccessHandler(new ObjectBlock(){
													   public void invoke(Object responseObject) {
														   currentManager.loadListsSuccess((CPJSONObject)responseObject, handler);
													   }})
												   .setErrorHandler(errorHandler)
												   .build();
	}

	/**
	 * As with sites, a null body becomes an empty list rather than an error.
	 */
	private void loadListsSuccess(CPJSONObject r, final CloudFilesBlock handler)
	{
		if (handler != null)
		{
			ArrayList allCloudFiles = null;

			if (r != null)
			{
				allCloudFiles = processLists(r);
			}
			else
			{
				allCloudFiles = new ArrayList();
			}

			handler.invoke(allCloudFiles);
		}
	}

	/**
	 * Only BaseType 1 and 0 produce objects; entries of any other base type are skipped. BaseType
	 * is read as a string, so the comparisons are against "1" and "0".
	 */
	private ArrayList processLists(CPJSONObject r)
	{
		ArrayList items = new ArrayList();

		ArrayList listOrLibraries = this.resolveODataRootCollectionOf(r);

		int totalListOrLibraries = listOrLibraries.size();

		for (int i = 0; i < totalListOrLibraries; i++)
		{
			CPJSONObject listOrLibrary = CPJSONObject.createFromJSONObject(listOrLibraries.get(i));
			String baseType = listOrLibrary.resolveStringForKey("BaseType");

			// depending on the type, we instantiate a different object
			if (baseType.equals("1"))
			{
				// Libraries keep their RootFolder and also get its ServerRelativeUrl copied into
				// ServerRawRelativeUrl.
				String rawRelativeUrl = listOrLibrary.resolveJSONForKey("RootFolder").resolveStringForKey("ServerRelativeUrl");
				listOrLibrary.setValueForKey("ServerRawRelativeUrl", rawRelativeUrl);
				
				items.add(new SharePointLibrary(listOrLibrary, this.getAdditionalIdentifier()));
			}
			else if(baseType.equals("0"))
			{
				// we need to convert /lists/{list} in /sites/{sitename}/lists/{list}
				if (this.getTokenState() != null) 
				{
					CPJSONObject rootFolder = listOrLibrary.resolveJSONForKey("RootFolder");
					String sitePath = rootFolder.resolveStringForKey("ServerRelativeUrl");
					listOrLibrary.setValueForKey("ServerRelativeUrl", this.getTokenState().getToken().getResource() + sitePath);
					// keep the original relative url as well
					listOrLibrary.setValueForKey("ServerRawRelativeUrl", sitePath);

					// RootFolder is dropped only after its URL has been copied into both keys.
					listOrLibrary.removeForKey("RootFolder");
				}
				
				items.add(new SharePointList(listOrLibrary, this.getAdditionalIdentifier()));
			}
		}

		return items;
	}

	/**
	 * After ListFolder: is removed, the identifier must already be a full list URL, since /items
	 * is appended directly to it. The select and expand pull each item's title, id, content type
	 * name and its parent list's root folder URL.
	 */
	private Request loadListItems(String listIdentifier, final CloudFilesBlock handler, final CloudErrorBlock errorHandler, final SharePointFileManager currentManager)
	{
		// get the list id from the path identifier
		listIdentifier = listIdentifier.replace("ListFolder:", "");
		NativeRequestUtility utility = NativeRequestUtility.utility();
		final String listIdentifierEncoded = utility.uRLStringByAddingPercentEncoding(listIdentifier);
		
		String filterPropertiesListWithLibraries = "/items?$select=Title,DisplayName,ContentType/Name,Id,ParentList/RootFolder/ServerRelativeUrl&$expand=ContentType,ParentList/RootFolder";
		String url = listIdentifierEncoded + filterPropertiesListWithLibraries;

		return createRequestBuilderWithAcceptJson().setURL(url)
												   .setHttpMethod(SessionHTTPMethod.GET)
												   .setSuccessHandler(new ObjectBlock(){
													   public void invoke(Object responseObject) {
														   currentManager.loadListItemsSuccess((CPJSONObject)responseObject, listIdentifierEncoded, handler);
													   }
												   })
												   .setErrorHandler(errorHandler)
												   .build();
	}
	
	private void loadListItemsSuccess(CPJSONObject r, String listIdentifier, final CloudFilesBlock handler)
	{
		if (handler != null)
		{
			ArrayList listItems = this.resolveODataRootCollectionOf(r);
			ArrayList items = processListItems(listItems, listIdentifier);

			handler.invoke(items);
		}
		
	}

	/**
	 * When the last getFilesInFolder call asked for folders only, list items are never returned:
	 * the result is an empty list.
	 */
	private ArrayList processListItems(ArrayList listItems, String listIdentifier)
	{		
		ArrayList items = new ArrayList();

		if (!this._foldersOnly)
		{

			int totalListItems = listItems.size();

			for (int i = 0; i < totalListItems; i++)
			{
				CPJSONObject listItem = CPJSONObject.createFromJSONObject(listItems.get(i));
				
				// dereference ContentType Name value from the JSON
				
				ArrayList path = new Object() { public ArrayList invoke(){
					ArrayList ar = new ArrayList();
					ar.add("ContentType");
					ar.add("Name");				
					return ar;
				}}.invoke();							
				
				// The expanded ContentType object is replaced by its Name string, so
				// SharePointListItem sees ContentType as plain text: {"Name":"Item"} becomes
				// "Item".
				listItem.setValueForKey("ContentType", listItem.resolveStringForKeyPath(path));

				items.add(new SharePointListItem(listItem, this.getAdditionalIdentifier()));
			}

		}

		return items; 
	}
	
	/**
	 * The selected fields give each file its size, name, URL, embed URL, absolute URL, list item
	 * id, parent list id and unique id, and each folder its name, item count, URL, object type and
	 * the same ids. Expanding ListItemAllFields and ParentList is what makes those nested fields
	 * available.
	 */
	private Request loadLibrary(String libraryIdentifier, final CloudFilesBlock handler, final CloudErrorBlock errorHandler, final SharePointFileManager currentManager)
	{
		// requests the folders and files of the library or folder together with the list item fields they need
		
		NativeRequestUtility utility = NativeRequestUtility.utility();
		String libIdentifierEncoded = utility.uRLStringByAddingPercentEncoding(libraryIdentifier);
		
		// properties selected for the folders and files
		String additionalProperties ="Files/Length,Files/Name,Files/ServerRelativeUrl,"
								     + "Files/ListItemAllFields/ServerRedirectedEmbedUrl,"
								     + "Files/ListItemAllFields/EncodedAbsUrl,"
				                     + "Folders/Name,Folders/ItemCount,Folders/ServerRelativeUrl,Folders/ListItemAllFields/FileSystemObjectType,"
			                         + "Files/ListItemAllFields/Id,Files/ListItemAllFields/ParentList/Id,"
			                         + "Folders/ListItemAllFields/Id,Folders/ListItemAllFields/ParentList/Id,"
			                         + "Files/ListItemAllFields/UniqueId,Folders/ListItemAllFields/UniqueId";

		return createRequestBuilderWithAcceptJson().setURL(libIdentifierEncoded + "?$select=" + additionalProperties + "&$expand=Folders,Files,Folders/ListItemAllFields,Folders/ListItemAllFields/ParentList,Files/ListItemAllFields,Files/ListItemAllFields/ParentList")
				   								   .setHttpMethod(SessionHTTPMethod.GET)
				   								   .setSuccessHandler(new ObjectBlock(){
				   									   public void invoke(Object responseObject) {
				   										currentManager.loadLibrarySuccess((CPJSONObject)responseObject, handler);
				   									   }
				   								   })
				   								   .setErrorHandler(errorHandler)
				   								   .build();
		
	}

	/**
	 * resolveODataRoot unwraps the verbose d object so processLibraryItems finds Folders and Files
	 * at the same level in both modes.
	 */
	private void loadLibrarySuccess(CPJSONObject r, final CloudFilesBlock handler)
	{
		if (handler != null)
		{
			r = this.resolveODataRoot(r);
			ArrayList folders = processLibraryItems(r);
			
			handler.invoke(folders);
		}
		
	}

	/**
	 * Folders come first, then files, each in the order the server sent them.
	 */
	private ArrayList processLibraryItems(CPJSONObject rootFolder)
	{
		ArrayList items = new ArrayList();

		ArrayList folders = this.resolveODataCollectionOf(rootFolder, "Folders"); 

		int totalFolders = folders.size();

		// we need to extract folders
		for (int i = 0; i < totalFolders; i++)
		{
			CPJSONObject oFolder = CPJSONObject.createFromJSONObject(folders.get(i));
			CPJSONObject listItemAllFields = oFolder.resolveJSONForKey("ListItemAllFields");
			
			// An entry with no ListItemAllFields cannot be classified and is skipped.
			if (listItemAllFields == null)
			{ 	
				continue;
			}

			// Only FileSystemObjectType "1" counts as a folder; any other value, or a missing one,
			// leaves the entry out.
			String isFolderString = listItemAllFields.resolveStringForKey("FileSystemObjectType");
			// checks if the item is folder
			if (isFolderString != null && isFolderString.equals("1"))
			{
				items.add(new SharePointFolder(oFolder, this.getAdditionalIdentifier()));
			}
		}

		// Files are skipped entirely in folders-only mode, so only folders reach the handler.
		if (!this._foldersOnly)
		{
			ArrayList files = this.resolveODataCollectionOf(rootFolder, "Files"); 
			int totalFiles = files.size();

			// we need to extract files
			for (int i = 0; i < totalFiles; i++)
			{
				CPJSONObject oFiles = CPJSONObject.createFromJSONObject(files.get(i));
				CPJSONObject listItemAllFields = oFiles.resolveJSONForKey("ListItemAllFields");
				if (listItemAllFields == null)
				{
					continue;
				}				
				// The embed and absolute URLs live under ListItemAllFields; copying them to the
				// top level is what lets SharePointFile read them directly.
				String itemInfo = listItemAllFields.resolveStringForKey("ServerRedirectedEmbedUrl");
				oFiles.setValueForKey("ServerRedirectedEmbedUrl", itemInfo);				
				itemInfo = listItemAllFields.resolveStringForKey("EncodedAbsUrl");
				oFiles.setValueForKey("EncodedAbsUrl", itemInfo);
				items.add(new SharePointFile(oFiles, this.getAdditionalIdentifier()));
			}
		}
		return items;
		
	}
	
	//endregion

	//region List Info

	public Request loadListFields(String identifier, final ItemsBlock handler, final CloudErrorBlock errorHandler)
	{
		// The response is always read as verbose OData (d.results), matching the verbose Accept
		// header this request sets explicitly in both modes.
		ObjectBlock successHandler = new ObjectBlock(){
			public void invoke(Object responseObject) {	
				
				ArrayList fields = new ArrayList();				
				CPJSONObject response = (CPJSONObject)responseObject;
				CPJSONObject d = response.resolveJSONForKey("d");
				ArrayList results = d.resolveListForKey("results");	

				int totalFields = results.size();
				
				for (int i = 0; i < totalFields; i++)
				{
					CPJSONObject item = CPJSONObject.createFromJSONObject(results.get(i));
					SharePointField field = new SharePointField(item);
					
					fields.add(field);
				}				
				
				handler.invoke(fields);
			}};	
	
		Request request = null;
		// A request needs either a token or credentials; with neither, error reports the problem
		// through errorHandler and null is returned.
		if (this.getTokenState() != null || this.getCredentialsProvider() != null)
		{
			 request = createRequestBuilder().setHttpMethod(SessionHTTPMethod.GET)
												  	  .setURL(encodeSharePointListUrl(identifier) + "/fields")
												  	  .setAccept("application/json; odata=verbose")
												  	  .setSuccessHandler(successHandler)
												  	  .setErrorHandler(errorHandler)
												  	  .build();
		}
		else
		{
			error("Cannot create a request since it is missing the TokenState.", errorHandler);
		}
		
		return request;
	}
	
	public Request loadListViews(String identifier, final ItemsBlock handler, final CloudErrorBlock errorHandler)
	{
		// Same verbose parsing as loadListFields, but this method builds the request without
		// checking for a token or credentials first.
		ObjectBlock successHandler = new ObjectBlock(){
			public void invoke(Object responseObject) {	
				
				ArrayList views = new ArrayList();				
				CPJSONObject response = (CPJSONObject)responseObject;
				CPJSONObject d = response.resolveJSONForKey("d");
				ArrayList results = d.resolveListForKey("results");	

				int totalViews = results.size();
				
				for (int i = 0; i < totalViews; i++)
				{
					CPJSONObject item = CPJSONObject.createFromJSONObject(results.get(i));
					SharePointView view = new SharePointView(item);
					
					views.add(view);
				}				
				
				handler.invoke(views);
			}};	
			
			return createRequestBuilder().setHttpMethod(SessionHTTPMethod.GET)
										 .setURL(encodeSharePointListUrl(identifier) + "/views")
										 .setAccept("application/json; odata=verbose")
					  					 .setSuccessHandler(successHandler)
					  					 .setErrorHandler(errorHandler)
					  					 .build();
	}
	
	
	/**
	 * Doubles single quotes inside the quoted argument after /_api/, then path-encodes the whole
	 * URL.
	 */
	public static String encodeSharePointListUrl(String listUrl)
	{
		String newListUrl = fixSingleQuoteInPath(listUrl);		
		return NativeStringUtility.encodeURIPath(newListUrl);
	}
	
	/**
	 * Web URLs are only path-encoded; no quote doubling is applied.
	 */
	private static String encodeSharePointWebUrl(String webUrl)
	{
		return NativeStringUtility.encodeURIPath(webUrl);
	}	
	
	/**
	 * Order matters: quotes are doubled first, then %23 and %25 are turned back into # and %, so
	 * encodeURIPath receives the raw characters.
	 */
	public static String encodeSharePointFileOrFolderUrl(String url)
	{
		String newFileOrFolderUrl = fixSingleQuoteInPath(url);
		newFileOrFolderUrl = unescapeSharpAndPercent(newFileOrFolderUrl);		
		return NativeStringUtility.encodeURIPath(newFileOrFolderUrl);
	}
	
	/**
	 * Finds the first quote after /_api/, matched case-insensitively, and the last quote in the
	 * whole string, then doubles every quote between them, as OData string literals need. Example:
	 * .../_api/web/getfolderbyserverrelativeurl('/Docs/Q's') becomes ...('/Docs/Q''s'). Without
	 * /_api/, without a quote after it, or with only one quote, the input is returned unchanged.
	 */
	private static String fixSingleQuoteInPath(String pathIdentifier)
	{
		int startOfApi = NativeStringUtility.indexOf(pathIdentifier.toLowerCase(), "/_api/");

		if (startOfApi < 0)
			return pathIdentifier;

		int startOfQuote = NativeStringUtility.indexOf(pathIdentifier, "'", startOfApi);

		if (startOfQuote < 0)
			return pathIdentifier;

		int endOfQuote = NativeStringUtility.lastIndexOf(pathIdentifier, "'");

		if (endOfQuote <= startOfQuote)
			return pathIdentifier;

		// Start and length, not end index: the name runs from just after the opening quote up to,
		// but not including, the closing quote.
		String folderName = NativeStringUtility.substring(pathIdentifier, startOfQuote + 1, endOfQuote - startOfQuote - 1);

		// The prefix ends with the opening quote and the suffix starts at the closing quote, so
		// both delimiters survive undoubled.
		String pathIdentifierBeforeQuotes = NativeStringUtility.substring(pathIdentifier, 0, (startOfQuote + 1));

		folderName = NativeStringUtility.replace(folderName, "'", "''");

		String pathIdentifierAfterQuotes = NativeStringUtility.substring(pathIdentifier, endOfQuote,
				pathIdentifier.length() - endOfQuote);

		return (pathIdentifierBeforeQuotes + folderName + pathIdentifierAfterQuotes);
	}	
	
	private static String unescapeSharpAndPercent(String fileOrFolderUrl) {
		
		// %23 is replaced before %25, so %2523 becomes %23 rather than #: an encoded percent is
		// restored only after the sharp pass.
		String result = NativeStringUtility.replace(fileOrFolderUrl, "%23", "#");
		return NativeStringUtility.replace(result, "%25", "%");
	}	
	//endregion

	//region Folders & Files Operations
	
	/**
	 * Creates a copy or a move file request based on the copy parameter and executes it
	 * @param sourceFileUrl
	 * @param destFileUrl
	 * @param progressHandler
	 * @param file
	 * @param errorHandler
	 * @param forCopyRequest
	 * @return Request
	 */
	private SharePointFileRequest createFileRequest(String sourceFileUrl, String destFileUrl, ProgressFileBlock progressHandler, final CloudFileBlock file, final CloudErrorBlock errorHandler, boolean forCopyRequest)
	{
		// The copy or move response is not parsed; the file block always receives null, and it is
		// called without a null check, so callers must pass one.
		RequestSuccessBlock requestSuccess = new RequestSuccessBlock()
		{
			public void invoke(RequestBase requestBase, Object response)
			{
				file.invoke(null);
			}
		};

		RequestErrorBlock requestError = new RequestErrorBlock()
		{
			public void invoke(RequestBase requestBase, CloudError error)
			{
				if (errorHandler != null)
					errorHandler.invoke(error);
			}
		};

		// create the desired request type
		SharePointFileRequest request = null;
		// Both request types extend SharePointFileRequest, so source and destination are set the
		// same way below.
		if (forCopyRequest)
		{
			request = new SharePointCopyFileRequest(getTokenState(), requestSuccess, requestError);
		}
		else 
		{
			request = new SharePointMoveFileRequest(getTokenState(), requestSuccess, requestError);
		}
		
		// Paths are set before executeAndManage starts the request, so the request handed back is
		// already running.
		request.setFilePath(sourceFileUrl);
		request.setDestinationPath(destFileUrl);
		
		// execute the request
		executeAndManage(request);
		
		return request;

	}

	@Override
	public Request copyFile(String scope, String sourceFileUrl,	final String newDestinationFileUrl, ProgressFileBlock progressHandler, final CloudFileBlock file, final CloudErrorBlock errorHandler)
	{	
		// The cast holds because forCopyRequest true always builds a SharePointCopyFileRequest.
		SharePointCopyFileRequest request = (SharePointCopyFileRequest)createFileRequest(sourceFileUrl, newDestinationFileUrl, progressHandler, file, errorHandler, true);
		
		request.setOverWriteFile(false);		
		
		return request;
	}	
	
	@Override
	public Request moveFile(String scope, String sourceFileUrl,	final String newDestinationFileUrl, ProgressFileBlock progressHandler, final CloudFileBlock file, final CloudErrorBlock errorHandler)
	{	
		// Move builds a SharePointMoveFileRequest and, like copy, returns it already running.
		return createFileRequest(sourceFileUrl, newDestinationFileUrl, progressHandler, file, errorHandler, false);
	}
	
		
	//endregion

	//region Download / Upload
	
	@Override
	public Request downloadFile(String pathIdentifier, String scope, ProgressFileBlock progressHandler, FileDownloadedBlock fileDownloadedBlock, CloudErrorBlock errorHandler)
	{
		// The scope is dropped; downloads go through the four-argument overload.
		return this.downloadFile( pathIdentifier, progressHandler, fileDownloadedBlock, errorHandler);
	}
	
	/**
	 * Without a JSON Accept header; callers that need one set it themselves, as the field and view
	 * loaders do.
	 */
	private HttpRequestBuilder createRequestBuilder()
	{
		return createRequestBuilder(false);
	}

	public HttpRequestBuilder createRequestBuilderWithAcceptJson()
	{
		return createRequestBuilder(true);
	}

	/**
	 * Token mode wraps the token state in a SharePoint provider, while on-prem mode starts from a
	 * plain builder. Credentials are added whenever a provider exists, and the Accept header
	 * becomes verbose JSON only in on-prem mode, which is what the resolveOData helpers expect.
	 */
	private HttpRequestBuilder createRequestBuilder(boolean acceptJson)
	{
		HttpRequestBuilder builder;
		
		if (getTokenState() != null)
		{
			builder = HttpRequestBuilder.create(SharePointRequestBase.createProvider(getTokenState()), getTokenState());
		}
		else
		{
			builder = HttpRequestBuilder.create();
		}

		if (getCredentialsProvider() != null)
		{
			builder.setCredentials(getCredentialsProvider().invoke());
		}

		if (acceptJson)
		{
			String acceptJsonValue = mustUseJSONVerbose() ? "application/json;odata=verbose" : "application/json";
			builder.setAccept(acceptJsonValue);
		}
		
		return builder;
	}

	/**
	 * Same test as getIsOnPrem: verbose OData is tied to on-prem mode.
	 */
	private boolean mustUseJSONVerbose()
	{
		return _onPremisesSiteUrl != null;
	}
	
	/**
	 * Resolves based on OData the root of the JSON object
	 * @param r
	 * @return CPJSONObject root
	 */
	private CPJSONObject resolveODataRoot(CPJSONObject r)
	{
		// Verbose responses wrap the payload in d; light responses return it at the top level.
		return mustUseJSONVerbose() ? r.resolveJSONForKey("d") : r;
	}

	/**
	 * Resolves based on OData the root collection of the root JSON object
	 * @param r - root JSON object
	 * @return
	 */
	private ArrayList resolveODataRootCollectionOf(CPJSONObject r)
	{
		// Verbose reads d.results, light reads value: {"d":{"results":[...]}} versus
		// {"value":[...]}.
		return mustUseJSONVerbose() ? r.resolveJSONForKey("d").resolveListForKey("results") : r.resolveListForKey("value");
	}

	/**
	 * Resolves based on OData a collection for a property by using the root CP JSONObject
	 * @param r
	 * @param property - property to get the collection
	 * @return collection
	 */
	private ArrayList resolveODataCollectionOf(CPJSONObject r, String property)
	{
		// In verbose responses an expanded collection such as Folders is an object holding
		// results; in light responses it is the array itself.
		return mustUseJSONVerbose() ? r.resolveJSONForKey(property).resolveListForKey("results") : r.resolveListForKey(property);
	}

	//region Download Request
	
	@Override
	public Request downloadFile(String pathIdentifier, ProgressFileBlock progressHandler, FileDownloadedBlock fileDownloadedBlock, CloudErrorBlock errorHandler)
	{
		// After extraction and encoding, /$value is appended so the request fetches the file's raw
		// content rather than its metadata.
		pathIdentifier = SharePointFile.extractPath(pathIdentifier);
		
		// get url encoded
		pathIdentifier = encodeSharePointFileOrFolderUrl(pathIdentifier);

		pathIdentifier = pathIdentifier + "/$value";
		
		return createRequestBuilder().setHttpMethod(SessionHTTPMethod.GET)
									 .setURL(pathIdentifier)
				  					 .setProgressHandler(progressHandler)
				  					 .setFileDownloadedHandler(fileDownloadedBlock)
				  					 .setErrorHandler(errorHandler)
				  					 .build();
	}

	@Override
	public Request downloadFileData(String pathIdentifier, final ProgressFileBlock progressHandler, final RequestSuccessBlock dataHandler, final FileDownloadedBlock fileDownloadedBlock, final CloudErrorBlock errorHandler)
	{
		// These adapters drop the RequestBase argument and skip any block the caller left null;
		// dataHandler is passed through unwrapped.
		RequestErrorBlock newErrorHandler = new RequestErrorBlock() {
			public void invoke(RequestBase request, CloudError error) {
				if (errorHandler != null) {
					errorHandler.invoke(error);
				}
			}
		};

		SessionRequestProgressUpdateBlock newProgressHandler = new SessionRequestProgressUpdateBlock() {
			public void invoke(RequestBase request, long sent, long expected) {
				if (progressHandler != null) {
					progressHandler.invoke(sent, expected);
				}
			}
		};

		SessionRequestFileDownloadedBlock newFileDownloadedHandler = new SessionRequestFileDownloadedBlock() {
			public void invoke(RequestBase request, String tempPath) {
				if (fileDownloadedBlock != null) {
					fileDownloadedBlock.invoke(tempPath);
				}
			}
		};

		SharePointDownloadFileRequest request = new SharePointDownloadFileRequest(getTokenState(),
				dataHandler,
				newErrorHandler,
				newProgressHandler,
				newFileDownloadedHandler);

		request.setGetFileData(true);
		
		// The path is set as given, with no extraction or encoding as in downloadFile, and the
		// request is returned unexecuted.
		request.setPath(pathIdentifier);
		
		return request;
	}
	//endregion
	
	//endregion
	
	//region Metadata
	
	@Override
	public CloudProviderType getProviderType()
	{
		return CloudProviderType.SHARE_POINT;
	}
	
	@Override
	public Request getMetadata(String pathIdentifier, final CloudFileBlock handler, final CloudErrorBlock errorHandler)
	{
		// The identifier is mapped to a REST URL by getUrlFromPathIdentifier, encoded, and asked
		// for all properties plus its list item's parent list. Every result is wrapped as a
		// SharePointFile, whatever kind of item it is.
		pathIdentifier = this.encodeSharePointFileOrFolderUrl(this.getUrlFromPathIdentifier(pathIdentifier))
				+ "?$select=*&$expand=ListItemAllFields/ParentList";
		
		return  createRequestBuilderWithAcceptJson().setURL(pathIdentifier)
				.setHttpMethod(SessionHTTPMethod.GET)
				.setSuccessHandler(new ObjectBlock(){
					public void invoke(Object responseObject) {
						responseObject = resolveODataRoot((CPJSONObject)responseObject);
						handler.invoke(new SharePointFile((CPJSONObject)responseObject, getAdditionalIdentifier()));
					}
				})
				.setErrorHandler(errorHandler)
				.build();
	}
	
	//region MetaData Getter for download folder as zip
	
	@Override
	public Request getFileMetaData(String pathIdentifier, final CloudFileBlock handler, final CloudErrorBlock errorHandler)
	{
		// Libraries, lists, folders and plain http or https URLs fall back to the base
		// implementation; everything else is treated as a file and reached through its list item,
		// via getItemByIdUrl followed by /File.
		if (!isFileTypeBasedOnPath(pathIdentifier))
		{
			return super.getFileMetaData(pathIdentifier, handler, errorHandler);
		}
		else
		{
			pathIdentifier = encodeSharePointFileOrFolderUrl(SharePointFileBase.getItemByIdUrl(pathIdentifier)) +
					"/File?$select=*&$expand=ListItemAllFields/ParentList";

			return  createRequestBuilderWithAcceptJson().setURL(pathIdentifier)
					.setHttpMethod(SessionHTTPMethod.GET)
					.setSuccessHandler(new ObjectBlock(){
						public void invoke(Object responseObject) {
							responseObject = resolveODataRoot((CPJSONObject)responseObject);
							handler.invoke(new SharePointFile((CPJSONObject)responseObject, getAdditionalIdentifier()));
						}
					})
					.setErrorHandler(errorHandler)
					.build();
		}
	}
	//endregion
	
	//endregion
	
	//region Search	
	
	public static SearchCapabilities[] getSearchCapabilities()
	{
		// A new array on each call, holding four capabilities, so a caller can change its copy
		// without affecting others.
		SearchCapabilities[] searchCapabilities = { 	SearchCapabilities.SEARCH_BY_TEXT,
														SearchCapabilities.SEARCH_BY_AUTHOR,
														SearchCapabilities.SEARCH_BY_FILE_EXTENSIONS,
														SearchCapabilities.SEARCH_BY_MODIFIED_DATE_TIME};
		
		return searchCapabilities;
	}

	@Override
	public Request searchFiles(String query, CloudFilesBlock handler, CloudErrorBlock errorHandler)
	{
		// Free-text search yields no request here; callers use searchFilesWithQuery.
		return null;
	}
	
	/**
	 * Search the file by query based on parameters from SearchQuery argument
	 * @param searchQuery
	 * @param handler
	 * @param errorHandler
	 * @return Request
	 */
	@Override
	public Request searchFilesWithQuery(SearchQuery searchQuery, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		// The response is cast straight to ArrayList; the request is built with the query but not
		// executed here.
		RequestSuccessBlock successHandler = new RequestSuccessBlock()
		{
			public void invoke(RequestBase request, Object response)
			{
				if (handler != null)
				{
					handler.invoke((ArrayList)response);
				}
			}
		};

		RequestErrorBlock newRequestErrorHandler = new RequestErrorBlock()
		{
			public void invoke(RequestBase request, CloudError error)
			{
				if (errorHandler != null)
				{
					errorHandler.invoke(error);
				}
			}
		};

		SharePointSearchFilesRequest request = new SharePointSearchFilesRequest(getTokenState(),
				successHandler,
				newRequestErrorHandler);

		request.setSearchQuery(searchQuery);

		return request;
	}
	//endregion
	
	//region Folders OPERATIONS 
	
	@Override
	public Request createFolder(String name, String parentFileUrl, final CloudFileBlock file, CloudErrorBlock errorHandler)
	{
		// Library paths keep everything after their first ten characters, folder paths are
		// extracted, and any other parent gives null and no request.
		String urlString = "";
		if (SharePointLibrary.isLibraryPath(parentFileUrl))
		{
			urlString = NativeStringUtility.substring(parentFileUrl, 10, (parentFileUrl.length() - 10));
		}
		else if (SharePointFolder.isFolderPath(parentFileUrl))
		{
			urlString = SharePointFolder.extractPath(parentFileUrl);
		}
		else
		{
			return null;
		}
		
		// Quotes in the name are doubled for the OData literal: Q's becomes url='Q''s'.
		urlString = urlString + "/folders/add(url='" + NativeStringUtility.replace(name, "'", "''") + "')";
		
		return createRequestBuilderWithAcceptJson().setURL(urlString).setHttpMethod(SessionHTTPMethod.POST).setSuccessHandler(
				new ObjectBlock(){
					public void invoke(Object responseObject) {
						CPJSONObject r = (CPJSONObject)responseObject;						
						r = resolveODataRoot(r);
						// The created folder comes back in the response body, unwrapped from d in
						// on-prem mode.
						file.invoke(new SharePointFolder(r, getAdditionalIdentifier()));
					}
				}).setErrorHandler(errorHandler).build();
		
	}

	/**
	 * Success goes straight to the caller's block, and errors are forwarded only when errorHandler
	 * is set. The request gets the extracted path and is returned unexecuted.
	 */
	@Override
	public Request deleteFile(String pathIdentifier, final RequestSuccessBlock success, final CloudErrorBlock errorHandler)
	{
		// create a request
		SharePointDeleteRequest request = new SharePointDeleteRequest(getTokenState(),
				success,
				new RequestErrorBlock()
				{
					public void invoke(RequestBase request, CloudError error)
					{
						if (errorHandler != null)
						{
							errorHandler.invoke(error);
						}
					}
				});
		
		// get the path
		String path = SharePointFile.extractPath(pathIdentifier);
		
		request.setPathIdentifier(path);
		
		return request;
	}
	
	/**
	 * Permanent deletion produces no request; callers receive null.
	 */
	@Override
	public Request deleteFilePermanent(String pathIdentifier, RequestSuccessBlock success, CloudErrorBlock errorHandler)
	{
		// not supported 
		return null;
	}
	
	/**
	 * A folder object can be added files through SP API.
	 * @param pathIdentifier
	 * @return boolean
	 */
	@Override
	public boolean canAddFileInFolder(String pathIdentifier)
	{		
		// Only folders and libraries accept new files; null, lists, sites and files do not.
		return pathIdentifier != null && (SharePointFolder.isFolderPath(pathIdentifier) || SharePointLibrary.isLibraryPath(pathIdentifier));
	}

	
	//endregion
	
	//region Parent File

	/**
	 * Get the parent file for the passed pathIdentifier
	 * @param pathIdentifier
	 * @param handler
	 * @param errorHandler
	 */
	@Override
	public Request getParentForFile(String pathIdentifier, final CloudFileBlock handler,	final CloudErrorBlock errorHandler)
	{
		// load the file base on its pathIdentifier
		// so we have the parent ready to load base on its pathIdentifier
		return getMetadata(pathIdentifier, new CloudFileBlock() {
			// The request returned to the caller is the item's own metadata lookup; the parent
			// lookup it triggers is started internally.
			public void invoke(CloudFile file) {
				resolveParentFile(file, handler, errorHandler);
			}
		}, errorHandler);
	}

	/**
	 * A null or empty parent path means the item is at the top, reported as a null parent.
	 * Otherwise the parent's metadata request is executed here and its result goes straight to
	 * handler.
	 */
	private void resolveParentFile(CloudFile cloudFile, final CloudFileBlock handler, final CloudErrorBlock errorHandler) {
		String parent = SharePointFile.resolveParentPathFromPathIdentifier(cloudFile.getPathIdentifier());
		if (CPStringUtility.isNullOrEmpty(parent)) {
			handler.invoke(null);
		} else {
			executeAndManage(getMetadata(parent, handler, errorHandler));
		}
	}

	/**
	 * Lists the folder, then keeps files and folders whose names match case-insensitively, so
	 * REPORT.docx matches report.docx. Other types, such as list items, are ignored, and every
	 * match is returned.
	 */
	@Override
	public Request getFileByName(String nameToMatch, String pathIdentifier, final CloudFilesBlock handler, final CloudErrorBlock errorHandler)
	{
		Request request = null;

		request = this.getFilesInFolder(pathIdentifier, 
				new CloudFilesBlock()
		{
			public void invoke(ArrayList cloudFiles)
			{
				if(handler != null)
				{
					ArrayList list = new ArrayList();

					for(int i = 0; i < cloudFiles.size(); i++)
					{
						if (cloudFiles.get(i) instanceof SharePointFile) {
							SharePointFile file = (SharePointFile)cloudFiles.get(i);
							if(CPStringUtility.areStringsEqual(file.getName().toLowerCase(), nameToMatch.toLowerCase()))
							{
								list.add(file);
							}
						} else if (cloudFiles.get(i) instanceof SharePointFolder) {
							SharePointFolder folder = (SharePointFolder)cloudFiles.get(i);
							if(CPStringUtility.areStringsEqual(folder.getName().toLowerCase(), nameToMatch.toLowerCase()))
							{
								list.add(folder);
							}
						}
					}

					handler.invoke(list);
				}
			}
		},
		new CloudErrorBlock()
		{

			@Override
			public void invoke(CloudError error)
			{	
				errorHandler.invoke(error);
			}
			
		});

		// The listing request is wrapped in a RequestWrapper and returned; nothing is executed
		// here.
		RequestWrapper wrapper = new RequestWrapper();

		wrapper.setRequest(request);

		return wrapper;
	}
	//endregion
	
	//region Download Link
	
	@Override
	public Request getDownloadLink(final String pathIdentifier, final RequestSuccessBlock success, final RequestErrorBlock errorHandler)
	{		
		// The path is passed as given, and the caller runs the request.
		SharePointDownloadLinkRequest request = new SharePointDownloadLinkRequest(getTokenState(), success, errorHandler);
		request.setPath(pathIdentifier);
		
		return request;
	}
	
	//endregion
	
	//region Sharing
	
	@Override
	public Request getFilePermissions(final String pathIdentifier, final CloudFilePermissionsBlock success, RequestErrorBlock errorHandler)
	{			
		// The request is built first, but library paths, list folders and paths that are neither
		// folder nor file return null instead; only folders and files get a base URL.
		SharePointGetFilePermissions spPermissions = new SharePointGetFilePermissions(getTokenState(),
																					  new RequestSuccessBlock()
		{
			public void invoke(RequestBase request, Object response)
			{
				SPPermissions permissions = (SPPermissions) response;					
				success.invoke(permissions);					
			}
		},
		errorHandler);
		
		if (SharePointLibrary.isLibraryPath(pathIdentifier))
		{
			// permissions of document libraries are not resolved
			return null;
		}
		else if (SharePointFolder.isFolderPath(pathIdentifier))
		{
			spPermissions.setBaseURL(SharePointFolder.extractPath(pathIdentifier));
		}
		else if (SharePointList.isListFolder(pathIdentifier))
		{
			return null;
		}
		else if (SharePointFile.isFilePath(pathIdentifier))
		{
			spPermissions.setBaseURL(SharePointFile.extractPath(pathIdentifier));
		}
		else
		{	
			return null;
		}
		
		return spPermissions;
	}
	
	@Override
	public Request getFileMembersPermissions(String pathIdentifier, final CloudFilePermissionsBlock success, RequestErrorBlock errorHandler)
	{		
		// User details are read once, when the request is built, and captured into the success
		// block together with the response, so they reflect the user current at that moment.
		TokenState tokenState = getTokenState();
		final String currentUserEmail = tokenState.getUserInfo().getEmail();
		final String currentUserDisplayName = tokenState.getUserInfo().getDisplayName();
		final String currentUserId = tokenState.getUserInfo().getUserId();	
		SharePointGetSharingInformation sharePointGetSharingInformationRequest = new SharePointGetSharingInformation(pathIdentifier,
		   																										  getTokenState(),
		   																										  new RequestSuccessBlock()
		{
			public void invoke(RequestBase request, Object response)
			{												
   				SPSharingInfoPermissions permissions = new SPSharingInfoPermissions((CPJSONObject)response, currentUserEmail, currentUserDisplayName, currentUserId);
   				success.invoke(permissions);
			}
		},
		errorHandler);

		return sharePointGetSharingInformationRequest;		

	}

	@Override
	public Request deleteFilePermissions(String pathIdentifier, RequestSuccessBlock success, RequestErrorBlock errorHandler)
	{
		// Removing all permissions yields no request.
		return null;
	}

	@Override
	public Request deleteFileMemberPermissions(String pathIdentifier, CloudFileMemberPermissions memberPermissions, RequestSuccessBlock success, RequestErrorBlock errorHandler)
	{		
		// Null member permissions give no request.
		if (memberPermissions == null)
			return null;
		
		Request sharePointShareRequest = null;
		
		// The permission must be an SPCloudFileMemberPermissions, since it is cast without a
		// check. External members are removed by share link with every link field copied over,
		// while internal members need only login name and role.
		SPCloudFileMemberPermissions permission = (SPCloudFileMemberPermissions) memberPermissions;		
		if (permission.getIsExternal())
		{			
			sharePointShareRequest = new SharePointRemoveShareLinkObject(pathIdentifier, 
					  													 getTokenState(),
					  													 success,
					  													 errorHandler);

			((SharePointRemoveShareLinkObject) sharePointShareRequest).setLinkKind(permission.getLinkKind());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setRole(permission.getRole());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setShareId(permission.getShareId());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setId(permission.getId());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setLoginName(permission.getLoginName());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setName(permission.getName());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setIsExternal(permission.getIsExternal());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setPrincipalType(permission.getPrincipalType());
			((SharePointRemoveShareLinkObject) sharePointShareRequest).setEmail(permission.getEmail());

		}
		else
		{		
			sharePointShareRequest = new SharePointRemoveShareObject(pathIdentifier, 
					  												 getTokenState(),
					  												 success,
					  												 errorHandler);	
			
			((SharePointRemoveShareObject) sharePointShareRequest).setLoginName(permission.getLoginName());
			((SharePointRemoveShareObject) sharePointShareRequest).setRole(permission.getRole());	
		}
		
		return sharePointShareRequest;
	}

	@Override
	public Request grantPermissionsForFile(String pathIdentifier, final TokenState tokenState, final RequestSuccessBlock success, RequestErrorBlock errorHandler)
	{		
		Request sharePointShareRequest = null;	
		// The target user comes from the passed tokenState, whose user info must be a
		// SharePointAccountUserInfo with a login name; otherwise errorHandler gets an error with a
		// null request and null is returned.
		if ( tokenState.getUserInfo() == null || ((SharePointAccountUserInfo)tokenState.getUserInfo()).getSharePointUser().getLoginName() == null)
		{						
			CloudError error = new CloudError();
			error.setErrorMessage("Missing customer information from SharePoint. Try adding your SharePoint provider");
			errorHandler.invoke(null, error);
			return null;
		}

		SharePointUser userToShare = ((SharePointAccountUserInfo)tokenState.getUserInfo()).getSharePointUser();
		sharePointShareRequest = new SharePointShareObject(pathIdentifier, 
														   userToShare, 
				 										   getTokenState(), 
				 										   new RequestSuccessBlock()
		   		{
			
					public void invoke(RequestBase request, Object response)
					{												
						// The email and display name come from the passed tokenState, the user id
						// from this manager's own token state.
						SPSharingInfoPermissions permissions = new SPSharingInfoPermissions((CPJSONObject)response, 
																							tokenState.getUserInfo().getEmail(), 
																							tokenState.getUserInfo().getDisplayName(), 
																							getTokenState().getUserInfo().getUserId());
						success.invoke(request, permissions);
					}
				},
				errorHandler);

		return sharePointShareRequest;
	}
	
	//endregion

	//region Getting the endpoint
	@Override
	protected String getEndpoint()
	{
		// Token mode only; the endpoint comes from the token.
		return getTokenState().getToken().getEndPoint();
	}

	private String getUrlFromPathIdentifier(String pathIdentifier) {
		if (SharePointLibrary.isLibraryPath(pathIdentifier)) {
			return SharePointLibrary.extractPath(pathIdentifier);
		} else if (SharePointList.isListFolder(pathIdentifier)) {
			return SharePointList.extractPath(pathIdentifier);
		}  else if (NativeStringUtility.startsWith(pathIdentifier, "http:")
				|| NativeStringUtility.startsWith(pathIdentifier, "https:")) {
			return pathIdentifier + "/_api/web";
		}
		return SharePointFileBase.extractPath(pathIdentifier);
	}

	/**
	 * Differs from getUrlFromPathIdentifier only for libraries, which resolve to their base path.
	 */
	private String getBaseUrlFromPathIdentifier(String pathIdentifier) {
		if (SharePointLibrary.isLibraryPath(pathIdentifier)) {
			return SharePointLibrary.extractBasePath(pathIdentifier);
		} else {
			return getUrlFromPathIdentifier(pathIdentifier);
		}
	}

	/**
	 * A path counts as a file when it is none of library, list folder, folder or http or https
	 * URL, the categories getUrlFromPathIdentifier handles separately.
	 */
	private boolean isFileTypeBasedOnPath(String pathIdentifier) {
		return !SharePointLibrary.isLibraryPath(pathIdentifier)
				&& !SharePointList.isListFolder(pathIdentifier)
				&& !SharePointFolder.isFolderPath(pathIdentifier)
				&& !NativeStringUtility.startsWith(pathIdentifier, "http:")
				&& !NativeStringUtility.startsWith(pathIdentifier, "https:");
	}

	//endregion
	
	//region public link 
	// inspects the file sharing information and returns the edit link if there is one, otherwise the view link
	@Override
	public Request getSharedLink(final String pathIdentifier,
			final StringBlock successHandler, final CloudErrorBlock errorHandler) {
		// Three steps: metadata, then sharing information, then the edit link if it is non-empty,
		// else the view link, which may be null. No link is created on this path.
		return getMetadata(pathIdentifier, new CloudFileBlock() {
			public void invoke(CloudFile metadata) {
				getSharedLink(metadata, false, new CloudFileBlock() {
					public void invoke(CloudFile cloudFile) {
						if (successHandler != null) {
							String url = !CPStringUtility.isNullOrEmpty(cloudFile.getSharedEditLink()) ?
									cloudFile.getSharedEditLink() : cloudFile.getSharedViewLink();
							successHandler.invoke(url);
						}
					}
				}, errorHandler);
			}
		}, errorHandler);
	}

	@Override
	public Request getParentSharedLink(final String pathIdentifier,
			final StringBlock successHandler, final CloudErrorBlock errorHandler) {
		// Starts from the parent of the item, not the item itself, and keeps climbing while no
		// link is found.
		return getParentForFile(pathIdentifier, new CloudFileBlock() {
			public void invoke(CloudFile file) {
				getSharedLinkForParentFile(file, successHandler, errorHandler);
			}
		}, errorHandler);
	}

	/**
	 * A null parent means the item was at the top, so the result is null. The copy built here
	 * keeps the parent's path for the next step while getSharedLink fills links into parentFile; a
	 * failed sharing lookup is treated like finding no link, so the climb continues.
	 */
	private void getSharedLinkForParentFile(final CloudFile parentFile,
			final StringBlock successHandler, final CloudErrorBlock errorHandler) {
		if (parentFile == null) {
			if (successHandler != null) {
				successHandler.invoke(null);
			}
		} else {
			final SharePointFile sharePointFileParent = new SharePointFile(
					CloudFile.createFromJSONObject(parentFile.getJSONObject()),
					parentFile.getProviderId());
			getSharedLink(parentFile, false, new CloudFileBlock() {
				public void invoke(CloudFile file) {
					getSharedLinkForParentFile(sharePointFileParent, file,
							successHandler, errorHandler);
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError error) {
					getSharedLinkForParentFile(sharePointFileParent, null,
							successHandler, errorHandler);
				}
			});
		}
	}

	/**
	 * The edit link wins over the view link. With neither, the walk moves one level up from
	 * initialParent; when initialParent has no parent path, null is reported, which ends the
	 * recursion.
	 */
	private void getSharedLinkForParentFile(CloudFile initialParent,
			final CloudFile parent, final StringBlock successHandler,
			final CloudErrorBlock errorHandler) {
		if (parent != null && !CPStringUtility.isNullOrEmpty(parent.getSharedEditLink())) {
			if (successHandler != null) {
				successHandler.invoke(parent.getSharedEditLink());
			}
		} else if (parent != null && !CPStringUtility.isNullOrEmpty(parent.getSharedViewLink())) {
			if (successHandler != null) {
				successHandler.invoke(parent.getSharedViewLink());
			}
		} else {
			String parentPath = SharePointFile.resolveParentPathFromPathIdentifier(initialParent.getPathIdentifier());
			if (CPStringUtility.isNullOrEmpty(parentPath)) {
				if (successHandler != null) {
					successHandler.invoke(null);
				}
			} else {
				// Each round issues a new metadata lookup and sharing request for the next
				// ancestor, run here through executeAndManage.
				Request newRequest = getParentSharedLink(initialParent.getPathIdentifier(), successHandler, errorHandler);
				if (newRequest != null) {
					executeAndManage(newRequest);
				}
			}
		}
	}

	/**
	 * Uses getFileMetaData, so file paths are fetched through their list item, then asks
	 * getSharedLink to create a link when none exists.
	 */
	@Override
	public Request createSharedLink(final String pathIdentifier,
			final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
		return getFileMetaData(pathIdentifier, new CloudFileBlock() {
			public void invoke(CloudFile metadata) {
				getSharedLink(metadata, true, successHandler, errorHandler);
			}
		}, errorHandler);
	}

	private Request getSharedLinkRequest(final CloudFile cloudFile, final boolean createSharedLinkIfNeeded,
			final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
		String sharingUrl = SharePointFile.resolveBaseUrlByFile(cloudFile);
		String params = "/GetSharingInformation?@a1="+ SharePointFile.extractListId(cloudFile.getPathIdentifier()) + "&@a2=" + SharePointFile.extractListItemId(cloudFile.getPathIdentifier())
						+ "&$Expand=permissionsInformation,pickerSettings";
		sharingUrl += params;
		return createRequestBuilderWithAcceptJson().setURL(sharingUrl).setHttpMethod(SessionHTTPMethod.POST).setSuccessHandler(
			new ObjectBlock() {
				public void invoke(Object object) {
					CPJSONObject cpObject = (CPJSONObject) object;
					successfulSharedLink(cpObject, cloudFile, createSharedLinkIfNeeded, successHandler, errorHandler);
				}
			}).setErrorHandler(new CloudErrorBlock(){
				public void invoke(CloudError object) {
					errorHandler.invoke(object);
				}
			}).build();
	}

	/**
	 * Builds and runs the sharing lookup at once; nothing is returned to the caller.
	 */
	private void getSharedLink(final CloudFile cloudFile, final boolean createSharedLinkIfNeeded,
			final CloudFileBlock successHandler, final CloudErrorBlock errorHandler) {
			Request request = getSharedLinkRequest(cloudFile, createSharedLinkIfNeeded, successHandler, errorHandler);
			executeAndManage(request);
	}

	/**
	 * Each link with both a URL and a kind is sorted by kind: 2 or 4 set the view link, 3 or 5 the
	 * edit link, and other kinds are ignored. A later link of the same sort overwrites an earlier
	 * one.
	 */
	private void successfulSharedLink(CPJSONObject cpObject, CloudFile cloudFile,
										boolean createSharedLinkIfNeeded, CloudFileBlock successHandler,
										CloudErrorBlock errorHandler) {
		if (successHandler != null) {
			ArrayList path = new Object(){ public ArrayList invoke() {
				ArrayList keys = new ArrayList();
				keys.add("permissionsInformation");
				keys.add("links");
				return keys; }}.invoke();
			ArrayList links = cpObject.resolveListForKeyPath(path);
			boolean hasLink = false;
			if (links != null) {
				for (int i = 0; i < links.size(); i++) {
					String linkKind, sharedUrl;
					CPJSONObject linkDetails =  CPJSONObject.createFromJSONObject(links.get(i)).resolveJSONForKey("linkDetails");
					if (linkDetails != null) {
						sharedUrl = linkDetails.resolveStringForKey("Url");
						linkKind = linkDetails.resolveStringForKey("LinkKind");
						if (!CPStringUtility.isNullOrEmpty(sharedUrl) && !CPStringUtility.isNullOrEmpty(linkKind)) {
							if (linkKind.equals("2") || linkKind.equals("4")) {
								cloudFile.setSharedViewLink(sharedUrl);
								hasLink = true;
							} else if (linkKind.equals("3") || linkKind.equals("5")) {
								cloudFile.setSharedEditLink(sharedUrl);
								hasLink = true;
							}
						}
					}
				}
			}
			// Creation is tried only when no link was found and the caller asked for it,
			// preferring anonymous edit, then anonymous read, then organization edit, then
			// organization read. The first argument is the link kind as mapped above and the
			// second the role; when none is enabled, errorHandler receives null.
			if (!hasLink && createSharedLinkIfNeeded) {
				CPJSONObject sharingAbilities = cpObject.resolveJSONForKey("sharingAbilities");
				if (sharingAbilities != null) {
					if (canCreateLink(sharingAbilities, "anonymousLinkAbilities", "canGetEditLink")) {
						createSharedLink("5", "2", cloudFile, successHandler, errorHandler);
					} else if (canCreateLink(sharingAbilities, "anonymousLinkAbilities", "canGetReadLink")) {
						createSharedLink("4", "1", cloudFile, successHandler, errorHandler);
					} else if (canCreateLink(sharingAbilities, "organizationLinkAbilities", "canGetEditLink")) {
						createSharedLink("3", "2", cloudFile, successHandler, errorHandler);
					} else if (canCreateLink(sharingAbilities, "organizationLinkAbilities", "canGetReadLink")) {
						createSharedLink("2", "1", cloudFile, successHandler, errorHandler);
					} else {
						errorHandler.invoke(null);
					}
				}
			} else  {
				// Reached when links were found or creation was not requested; in the latter case
				// cloudFile may carry no link at all.
				successHandler.invoke(cloudFile);
			}
		}
	}

	/**
	 * True only when sharingAbilities, then path, then linkKind, then enabled is true; any missing
	 * level gives false.
	 */
	private boolean canCreateLink(CPJSONObject cpObject, String path, String linkKind) {
		CPJSONObject capabilities = cpObject.resolveJSONForKey(path);
		if (capabilities != null) {
			CPJSONObject capability = capabilities.resolveJSONForKey(linkKind);
			if (capability != null) {
				if (capability.resolveBoolForKey("enabled")) {
					return true;
				}
			}
		}
		return false;
	}

	private void createSharedLink(String kind, final String role, final CloudFile cloudFile, final CloudFileBlock successHandler,
			final CloudErrorBlock errorHandler) {
		RequestSuccessBlock sessionSuccess = new RequestSuccessBlock() {

			@Override
			public void invoke(RequestBase request, Object response) {
				// A null URL still reports success, with the file unchanged. Role 2 fills the edit
				// link and any other role the view link, matching the kind-and-role pairs chosen
				// in successfulSharedLink.
				String url = (String) response;
				if (url != null) {
					// role "2" is the edit role
					if (role.equals("2")) {
						cloudFile.setSharedEditLink(url);
					} else {
						cloudFile.setSharedViewLink(url);
					}
				}
				successHandler.invoke(cloudFile);
			}
		};
		RequestErrorBlock sessionError = new RequestErrorBlock() {

			@Override
			public void invoke(RequestBase base, CloudError error) {
				if (errorHandler != null) {
					errorHandler.invoke(error);
				}
			}
			
		};
		// The base URL comes from the file the same way as for GetSharingInformation; the request
		// runs here, so successHandler fires from its callback.
		SharePointCreateSharedLinkRequest request = new SharePointCreateSharedLinkRequest(getTokenState(), sessionSuccess, sessionError);
		request.setLinkKind(kind);
		request.setBaseUrl(SharePointFile.resolveBaseUrlByFile(cloudFile));
		request.setRole(role);
		executeAndManage(request);
	}
	//endregion
	
	//region Validate Url
	@Override
	public Request validateUrl(String baseUrl, String path, final DoubleStringBlock successHandler, final CloudErrorBlock errorHandler) {
		// getweburlfrompageurl answers in value with the URL of the web that holds the page;
		// getSiteTitle then fetches that web's title.
		String url = baseUrl + "/_api/sp.web.getweburlfrompageurl(@v)?@v='" + path + "'";
		return createRequestBuilderWithAcceptJson().setURL(url).setHttpMethod(SessionHTTPMethod.GET)
				.setSuccessHandler(new ObjectBlock() {
					public void invoke(Object responseObject) {
						CPJSONObject r = (CPJSONObject) responseObject;
						getSiteTitle(r.resolveStringForKey("value"), successHandler, errorHandler);
					}
				}).setErrorHandler(errorHandler).build();
	}

	public void getSiteTitle(final String fullUrl, final DoubleStringBlock successHandler, final CloudErrorBlock errorHandler) {
		String path = !NativeStringUtility.endsWith(fullUrl, "/") ?  fullUrl + "/_api/web/title"
				: fullUrl + "_api/web/title";
		// Executed here; successHandler receives the resolved web URL and its title.
		executeAndManage(createRequestBuilderWithAcceptJson().setURL(path).setHttpMethod(SessionHTTPMethod.POST)
				.setSuccessHandler(new ObjectBlock() {
					public void invoke(Object responseObject) {
						if (successHandler != null) {
							CPJSONObject r = (CPJSONObject) responseObject;
							successHandler.invoke(fullUrl, r.resolveStringForKey("value"));
						}
					}
				}).setErrorHandler(errorHandler).build());
	}
	//endregion

	//region File Path Name 
	@Override
	public Request getFilePathName(String pathIdentifier,
			final StringBlock handler, final CloudErrorBlock errorHandler) {
		// The response is parsed by this same manager, so in on-prem mode the verbose "d"
		// wrapper is unwrapped before the name is read.
		final SharePointFileManager fileManager = this;
		pathIdentifier = encodeSharePointFileOrFolderUrl(getBaseUrlFromPathIdentifier(pathIdentifier)) + "?$select=*";
		return  createRequestBuilderWithAcceptJson().setURL(pathIdentifier)
				.setHttpMethod(SessionHTTPMethod.GET)
				.setSuccessHandler(new ObjectBlock(){
					public void invoke(Object responseObject) {
						handler.invoke(fileManager.getFilePathNameSuccess((CPJSONObject)responseObject));
					}
				})
				.setErrorHandler(errorHandler)
				.build();	
	}

	/**
	 * createCloudFile picks the object type from odata.type, so a list or a site yields its own
	 * name rather than being read as a file.
	 */
	private String getFilePathNameSuccess(CPJSONObject metadataObject) {
		return createCloudFile(resolveODataRoot(metadataObject), getAdditionalIdentifier()).getName();
	}
	//endregion

	//region Static Methods
	public static CloudFile createCloudFile(CPJSONObject metadataObject, String additionalIdentifier) {
		// Chooses by odata.type: SP.List gives a list, SP.Web a site, and anything else, including
		// a missing type, a file.
		String type = metadataObject.resolveStringForKey("odata.type");
		if ("SP.List".equals(type)) {
			return new SharePointList(metadataObject, additionalIdentifier);
		} else if ("SP.Web".equals(type)) {
			return new SharePointSite(metadataObject, additionalIdentifier);
		} else {
			return new SharePointFile(metadataObject, additionalIdentifier);
		}
	}
	//endregion

	//region ErrorHandling
	@Override
	public boolean hasItemNotFoundError(CloudError error) {
		// A null error or an empty message is tested as an empty string, so only the 404 code can
		// match then; otherwise a message containing -2130575338 also counts as not found.
		String errorMessage = error != null && !CPStringUtility.isNullOrEmpty(error.getErrorMessage()) ? error.getErrorMessage().toLowerCase() : "";
		return ( error != null && error.getErrorCode() == 404 ) || NativeStringUtility.contains(errorMessage, "-2130575338");
	}
	//endregion

	//region Delete
	@Override
	public boolean canDeleteFile(String pathIdentifier) {
		// Every path is reported as deletable.
		return true;
	}
	//endregion

	//region Download From Link
	@Override
	public Request downloadFileFromLink(String localLink, String scope , final RequestSuccessBlock successHandler, final RequestErrorBlock errorHandler) {
		// The scope is handed to the request, and the request is returned unexecuted.
		Request request = new SharePointDownloadFileFromLinkRequest(scope, getTokenState(), successHandler, errorHandler);
		return request;
	}
	//endregion

	//region Overwrite File

	@Override
	public Request overwriteFile(String scope, String sourcePathIdentifier, String url,  final ProgressFileBlock progressHandler, final CloudFileBlock successHandler, final CloudErrorBlock errorHandler)
	{
		NativeRequestUtility utility = NativeRequestUtility.utility();
		// The destination is extracted and percent-encoded once, then reused for the metadata
		// fetch that follows the update.
		final String urlEncoded = utility.uRLStringByAddingPercentEncoding(
				SharePointFile.extractPath(url));

		RequestSuccessBlock requestSuccess = new RequestSuccessBlock()
		{
			public void invoke(RequestBase requestBase, Object response)
			{
				if (successHandler == null)
				{
					return;
				}
				// After the update succeeds, the file's metadata is fetched with plain JSON and
				// run at once; when successHandler is null this step is skipped entirely.
				createRequestBuilder().setHttpMethod(SessionHTTPMethod.GET).setURL(urlEncoded).setAccept("application/json")						
						.setSuccessHandler(new ObjectBlock()
						{
							public void invoke(Object response)
							{
								successHandler.invoke(new SharePointFile((CPJSONObject) response, getIdentifier()));
							}
						}).setErrorHandler(errorHandler).buildAndExecute();
			}
		};

		RequestErrorBlock requestError = new RequestErrorBlock()
		{
			public void invoke(RequestBase requestBase, CloudError error)
			{
				if (errorHandler != null)
					errorHandler.invoke(error);
			}
		};

		SessionRequestProgressUpdateBlock newProgressHandler = new SessionRequestProgressUpdateBlock()
		{
			public void invoke(RequestBase request, long sent, long expected)
			{
				if (progressHandler != null)
					progressHandler.invoke(sent, expected);
			}
		};

		// sourcePathIdentifier becomes the request's file path and the encoded URL its target; the
		// request is returned unexecuted.
		SharePointUpdateFileRequest request = new SharePointUpdateFileRequest(getTokenState(), requestSuccess, requestError, newProgressHandler);
		request.setFilePath(sourcePathIdentifier);
		request.setUrl(urlEncoded);

		return request;
	}

	//endregion

	//region Upload file
	@Override
	public Request uploadFile(String scope, String name, String fileLocalPath, String parent, final ProgressFileBlock progress, final CloudFileBlock file, final CloudErrorBlock errorHandler)
	{
		RequestSuccessBlock requestSuccess = new RequestSuccessBlock()
		{
			public void invoke(RequestBase requestBase, Object response)
			{
				if(file != null)
				{
					// The request's result must be a CloudFile, since it is cast without a check.
					file.invoke((CloudFile)response);
				}
			}
		};

		RequestErrorBlock requestError = new RequestErrorBlock()
		{
			public void invoke(RequestBase requestBase, CloudError error)
			{
				if (errorHandler != null)
					errorHandler.invoke(error);
			}
		};

		SessionRequestProgressUpdateBlock newProgressHandler = new SessionRequestProgressUpdateBlock()
		{
			public void invoke(RequestBase request, long sent, long expected)
			{
				if (progress != null)
					progress.invoke(sent, expected);
			}
		};
		
		SharePointCreateFileRequest request = new SharePointCreateFileRequest(getTokenState(), requestSuccess, requestError, newProgressHandler);
		request.setFilePath(fileLocalPath);
		// Name and parent are both percent-encoded, and the parent is first mapped with
		// getUrlFromPathIdentifier, as in getMetadata.
		request.setUrl(NativeRequestUtility.utility().uRLStringByAddingPercentEncoding(name));
		request.setParent(NativeRequestUtility.utility().uRLStringByAddingPercentEncoding(getUrlFromPathIdentifier(parent)));

		RequestWrapper wrapper = new RequestWrapper();
		wrapper.setRequest(request);

		return wrapper;
	}
	//endregion

	public static boolean hasDropCapability() {
		// SharePoint reports no drop capability.
		return false;
	}

	@Override
	public Request getAccountInfo(CloudAccountUserInfoBlock handler, CloudErrorBlock errorHandler)
	{
		// No account info request exists for this provider; callers receive null.
		return null;
	}
}
