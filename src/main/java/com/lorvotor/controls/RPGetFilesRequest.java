/*
 * Builds a GET request that lists one folder's contents and turns the JSON reply into a flat list
 * of RPCloudFile entries. The base class receives the request name and the success and error
 * blocks, and this subclass supplies the action path, parameters, HTTP method and reply parsing.
 * Enterprise sessions use the navigate endpoint and all others use the repository endpoint.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPGetFilesRequest extends RPRequestBase {

	String _folder;

	public RPGetFilesRequest(String folder,RequestSuccessBlock success,RequestErrorBlock error)
	{
		super("RPGetFiles", success, error);
		_folder = folder;
	}

	public String resolveAction()
	{
		if (getIsEnterprise()){
			return "api/navigate/GetFolderContent";
		}
		return "api/repository/GetFolderContent";
	}

	public HashMap resolveParams()
	{
		HashMap hash = new HashMap ();

		// A null folder falls back to the id "0".
		hash.put("id", (_folder != null) ? _folder : "0");

		return hash;
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		// Dashboards are added before subfolders, so the list holds all dashboards and then all
		// folders. A missing key skips that part, and a reply with neither key gives an empty
		// list.
		ArrayList files = new ArrayList();
		ArrayList dashboards = json.resolveListForKey("Dashboards");

		if (dashboards != null)
		{
			int numDashboards = dashboards.size();

			for (int i = 0; i < numDashboards; i++)
			{
				RPCloudFile item = new RPCloudFile(
						CPJSONObject.createFromJSONObject(dashboards.get(i)),
						getIsEnterprise());
				files.add(item);
			}
		}

		ArrayList subFolders = json.resolveListForKey("Folders");

		if (subFolders != null)
		{
			int numSubFolders = subFolders.size();

			for (int i = 0; i < numSubFolders; i++)
			{
				RPCloudFile item = new RPCloudFile(
						CPJSONObject.createFromJSONObject(subFolders.get(i)),
						getIsEnterprise());
				files.add(item);
			}
		}

		return files;
	}

	public void error(CloudError error)
	{
		super.error(error);
	}

}
