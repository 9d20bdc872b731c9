package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.controls.ObjectForObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Turns the data source's Url into the URL that XMLA requests are posted to. A plain http(s) URL
 * is used as it is. An Azure Analysis Services URL (asazure://region-host/server) is resolved once
 * through the region's clusterResolve service to the cluster that holds the server; the answer is
 * kept until restart().
 */
public class ClusterResolveHelper {

	/**
	 * Data source Url to [execute URL, server name].
	 */
	private static HashMap<String, ArrayList<Object>> resolvedUrls = new HashMap<String, ArrayList<Object>>();

	public static void restart() {
		synchronized (resolvedUrls) {
			resolvedUrls.clear();
		}
	}

	/**
	 * Calls block with a list holding the execute URL at index 0 and the server name at index 1
	 * (null for a plain URL), and returns the handle that block returns, wrapped when the cluster
	 * has to be resolved first.
	 */
	public static TaskHandle getHttpExecuteUrl(IDataLayerContext context, BaseDataSource dataSource, final ObjectForObjectBlock block, final DataLayerErrorBlock errorHandler) {
		final String url = (String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
		if (!AzureAnalysisServicesProviderModel.isAzureURL(url)) {
			ArrayList<Object> plain = new ArrayList<Object>();
			plain.add(url);
			plain.add(null);
			return (TaskHandle)block.invoke(plain);
		}

		ArrayList<Object> cached;
		synchronized (resolvedUrls) {
			cached = resolvedUrls.get(url);
		}
		if (cached != null)
			return (TaskHandle)block.invoke(cached);

		// asazure://westus.asazure.windows.net/myserver: the region host and the server name.
		String rest = url.substring("asazure://".length());
		int slash = rest.indexOf('/');
		if (slash <= 0 || slash == rest.length() - 1) {
			errorHandler.invoke(new ReportPlusError("Invalid Azure Analysis Services URL: " + url));
			return new TaskHandle();
		}
		String regionHost = rest.substring(0, slash);
		String serverName = AzureAnalysisServicesProviderModel.serverName(url);

		final TaskHandle task = new TaskHandle();
		try {
			JSONObject body = new JSONObject();
			body.put("serverName", serverName);
			Request request = new Request.Builder()
					.url("https://" + regionHost + "/webapi/clusterResolve")
					.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
					.build();
			OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
			final Call call = client.newCall(request);
			task.addInternalTask(new TaskHandle(new com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock() {
				@Override
				public void invoke() {
					call.cancel();
				}
			}));
			call.enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					try {
						String text = response.body().string();
						if (!response.isSuccessful()) {
							errorHandler.invoke(new ReportPlusError("Unable to resolve Azure Analysis Services server (" + response.code() + "): " + text));
							return;
						}
						JSONObject json = new JSONObject(text);
						ArrayList<Object> resolved = new ArrayList<Object>();
						resolved.add("https://" + json.getString("clusterFQDN") + "/webapi/xmla");
						resolved.add(json.optString("coreServerName", serverName));
						synchronized (resolvedUrls) {
							resolvedUrls.put(url, resolved);
						}
						if (!task.getIsCancelled())
							task.addInternalTask((TaskHandle)block.invoke(resolved));
					} catch (Exception e) {
						errorHandler.invoke(ReportPlusError.createError(e, e.getMessage() + " URL: " + url));
					}
				}

				@Override
				public void onFailure(Call call, IOException e) {
					errorHandler.invoke(ReportPlusError.createError(e, e.getMessage() + " URL: " + url));
				}
			});
		} catch (Exception e) {
			errorHandler.invoke(ReportPlusError.createError(e));
		}
		return task;
	}
}
