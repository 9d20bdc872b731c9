package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): dashboards, their lists and
 * folders (RevealFile documents). PUT api/RevealFile is the document protocol's upsert, which files
 * what it stores (file): a new list ("type":"root") gets an id ending in "_repo" and a
 * new folder ("type":"folder") one ending in "_f", as the app tells them apart by their ids, and
 * a new RevealFile gets the signed-in user as its maker, "createdByUser" (kept on later saves).
 * POST api/RevealFile/uploadbytearray {FolderId, FileData:{Name, Data}} imports a .rdash (a zip
 * of the dashboard's JSON, Data in base64): its JSON is stored as a new dashboard in the folder
 * (as the upsert stores one, made by the signed-in user), the folder and the list above it are
 * told of a child added, and it is answered.
 * POST api/Dashboard/exportData {dashboardData} asks for a dashboard as an Excel, PowerPoint or
 * PDF file, which only the real server renders: the stand-in keeps the request (a DashboardExport
 * document) and answers the dashboard data it was sent, as the file's bytes.
 */
public class DashboardArea implements Area
{
	public void register(StandInServer server)
	{
		server.route("PUT", "api/RevealFile", exchange -> {
			JsonObject body = exchange.getJson();
			String type = body.has("type") ? body.get("type").getAsString() : "";
			if (!body.has("id") || body.get("id").isJsonNull())
			{
				body.addProperty("id", UUID.randomUUID() + (type.equals("root") ? "_repo" : type.equals("folder") ? "_f" : ""));
			}
			if (exchange.getStore().get("RevealFile", body.get("id").getAsString()) == null)
			{
				body.add("createdByUser", createdBy(exchange));
			}
			return DocumentArea.upsert(exchange, body);
		});
		server.route("POST", "api/RevealFile/uploadbytearray", exchange -> {
			JsonObject body = exchange.getJson();
			JsonObject dashboard = null;
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(body.getAsJsonObject("FileData").get("Data").getAsString()))))
			{
				for (ZipEntry entry = zip.getNextEntry(); entry != null && dashboard == null; entry = zip.getNextEntry())
				{
					dashboard = entry.getName().endsWith(".json") ? JsonParser.parseReader(new InputStreamReader(zip, StandardCharsets.UTF_8)).getAsJsonObject() : null;
				}
			}
			if (dashboard == null)
			{
				return Exchange.status(400, "no dashboard in the file");
			}
			dashboard.addProperty("id", UUID.randomUUID().toString());
			dashboard.addProperty("documentType", "RevealFile");
			dashboard.addProperty("type", "dashboard");
			dashboard.add("createdByUser", createdBy(exchange));
			dashboard.add("links", AccountArea.parentLinks(body.get("FolderId").getAsString(), "RevealFile"));
			DocumentArea.upsert(exchange, dashboard);
			JsonObject stored = exchange.getStore().get("RevealFile", dashboard.get("id").getAsString());
			// The folder and the list above it are told of their new child.
			for (JsonElement link : stored.getAsJsonArray("links"))
			{
				JsonObject above = link.getAsJsonObject();
				exchange.getServer().getHub().documentChanged(above.get("id").getAsString(), above.get("documentType").getAsString(), stored.get("id").getAsString(), "{\"message\":\"childAdded\",\"ccp\":\"revealFileIds\"}");
			}
			return Exchange.json(stored);
		});
		server.route("POST", "api/Dashboard/exportData", exchange -> {
			JsonObject request = exchange.getJson();
			exchange.getStore().put("DashboardExport", request);
			return Exchange.bytes(request.get("dashboardData").toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The signed-in user as a new RevealFile's maker, "createdByUser": {id, name, email}, as EMMember reads a member. */
	private static JsonObject createdBy(Exchange exchange)
	{
		JsonObject user = exchange.getStore().get("UserFile", exchange.getUser());
		JsonObject member = new JsonObject();
		for (String key : new String[] { "id", "name", "email" })
		{
			member.add(key, user.get(key));
		}
		return member;
	}

	/**
	 * Files a stored RevealFile under its parents as the server keeps it: its parent links get the
	 * paths of the ancestors above them (the app's right to save into a folder is read from them,
	 * as the upsert gives them), a file in a folder has
	 * the folder as "parentFolderId" and an "ancestor" link to each document above the folder (the
	 * app searches a list for the dashboards of its folders by them), and each parent lists the
	 * file (its plain values: id, Title, type...) under "revealFileIds", where the app reads the
	 * lists of a user and the folders of a list.
	 */
	public static void file(DocumentStore store, JsonObject file)
	{
		JsonArray links = file.has("links") ? file.getAsJsonArray("links") : new JsonArray();
		links.forEach(link -> DocumentArea.addPaths(store, link.getAsJsonObject()));
		for (JsonElement element : links.deepCopy())
		{
			JsonObject link = element.getAsJsonObject();
			if (!link.has("type") || !link.get("type").getAsString().equals("parent"))
			{
				continue;
			}
			JsonObject parent = store.get(link.get("documentType").getAsString(), link.get("id").getAsString());
			if (parent == null)
			{
				continue;
			}
			if (parent.has("type") && parent.get("type").getAsString().equals("folder"))
			{
				file.add("parentFolderId", parent.get("id"));
				for (JsonElement above : parent.has("links") ? parent.getAsJsonArray("links") : new JsonArray())
				{
					String aboveType = above.getAsJsonObject().has("type") ? above.getAsJsonObject().get("type").getAsString() : "";
					if (aboveType.equals("parent") || aboveType.equals("ancestor"))
					{
						JsonObject ancestor = above.getAsJsonObject().deepCopy();
						ancestor.addProperty("type", "ancestor");
						if (!links.contains(ancestor))
						{
							links.add(ancestor);
						}
					}
				}
			}
			list(store, parent, link.get("documentType").getAsString(), file);
		}
		file.add("links", links);
		store.put("RevealFile", file);
	}

	/** Lists file (its plain values) under "revealFileIds" of parent, in place of its entry there. */
	private static void list(DocumentStore store, JsonObject parent, String parentType, JsonObject file)
	{
		JsonObject entry = new JsonObject();
		for (Map.Entry<String, JsonElement> value : file.entrySet())
		{
			if (value.getValue().isJsonPrimitive())
			{
				entry.add(value.getKey(), value.getValue());
			}
		}
		JsonArray children = parent.has("revealFileIds") ? parent.getAsJsonArray("revealFileIds") : new JsonArray();
		int at = -1;
		for (int i = 0; i < children.size(); i++)
		{
			at = children.get(i).getAsJsonObject().get("id").equals(file.get("id")) ? i : at;
		}
		if (at < 0)
		{
			children.add(entry);
		}
		else
		{
			children.set(at, entry);
		}
		parent.add("revealFileIds", children);
		store.put(parentType, parent);
	}
}
