package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in for the app's own server (see StandInServer): sign-in and the user's file.
 * GET / answers the maintenance document (none scheduled unless a Maintenance/server document
 * says so), GET /appversion the AppVersion documents by platform (the stand-in's release of the
 * app at first) and the scopes an API key can have. GET /api/token/demo makes a new demo user (id ending in "_demo_u") with the file a
 * new user has: name, email and the personal overview (an Overview document whose parent is the
 * user file, listed under "overviews"), and the Discussion ID_pchats that holds the user's private
 * chats; it answers a token that names the user.
 * UpsertUserAndProviders keeps the user's name, email and provider accounts; GetFull and Getv2
 * answer the file of the token's user (PUT api/UserFile is the document protocol's upsert).
 */
public class AccountArea implements Area
{
	public void register(StandInServer server)
	{
		server.route("GET", "", true, exchange -> {
			JsonObject maintenance = exchange.getStore().get("Maintenance", "server");
			if (maintenance == null)
			{
				maintenance = new JsonObject();
				maintenance.addProperty("hasScheduledMaintenance", false);
			}
			return Exchange.json(maintenance);
		});
		server.route("GET", "appversion", true, exchange -> {
			List<JsonObject> platforms = exchange.getStore().list("AppVersion");
			if (platforms.isEmpty())
			{
				JsonObject android = new JsonObject();
				android.addProperty("id", "Android");
				android.addProperty("requiredVersion", exchange.getServer().getAppVersion());
				android.addProperty("currentVersion", exchange.getServer().getAppVersion());
				exchange.getStore().put("AppVersion", android);
				platforms.add(android);
			}
			JsonObject answer = new JsonObject();
			for (JsonObject platform : platforms)
			{
				answer.add(platform.get("id").getAsString(), platform);
			}
			answer.add("apiScopes", com.google.gson.JsonParser.parseString("{\"base\":\"api\",\"scopes\":[\"files\",\"users\",\"logs\"]}"));
			return Exchange.json(answer);
		});
		server.route("GET", "api/token/demo", true, exchange -> {
			// "_demo" marks a demo user; "_u" ends every user file's id.
			String userId = UUID.randomUUID().toString().replace("-", "") + "_demo_u";
			return Exchange.text(newUser(exchange.getServer(), userId, "Demo User", "demo-" + userId.substring(0, 8) + "@example.com"));
		});
		server.route("POST", "api/UserFile/UpsertUserAndProviders", exchange -> {
			JsonObject body = exchange.getJson();
			JsonObject userFile = exchange.getStore().get("UserFile", exchange.getUser());
			for (String key : new String[] { "name", "email" })
			{
				JsonElement value = body.getAsJsonObject("user").get(key);
				if (value != null && !value.isJsonNull())
				{
					userFile.add(key, value);
				}
			}
			JsonArray providers = userFile.has("providers") ? userFile.getAsJsonArray("providers") : new JsonArray();
			for (JsonElement account : body.getAsJsonArray("providers"))
			{
				for (int i = providers.size() - 1; i >= 0; i--)
				{
					JsonObject known = providers.get(i).getAsJsonObject();
					if (known.get("provider").equals(account.getAsJsonObject().get("provider")) && known.get("id").equals(account.getAsJsonObject().get("id")))
					{
						providers.remove(i);
					}
				}
				providers.add(account);
			}
			userFile.add("providers", providers);
			exchange.getStore().put("UserFile", userFile);
			return Exchange.json(userFile);
		});
		RouteBlock userFile = exchange -> Exchange.json(WorkspaceArea.withGroups(exchange.getStore(), exchange.getStore().get("UserFile", exchange.getUser())));
		server.route("GET", "api/UserFile/GetFull", userFile);
		server.route("GET", "api/UserFile/Getv2", userFile);
	}

	/**
	 * Makes the user userId with the file a new user has (name, email, the personal overview and
	 * the private chats' discussion) and answers a token that names the user.
	 */
	public static String newUser(StandInServer server, String userId, String name, String email)
	{
		DocumentStore store = server.getStore();
		JsonObject userFile = link(userId, "UserFile");
		JsonObject overview = link(userId + "_overview", "Overview");
		overview.addProperty("name", "Overview");
		JsonArray parents = parentLinks(userId, "UserFile");
		overview.add("links", parents);
		store.put("Overview", overview);
		JsonObject privateChats = link(userId + "_pchats", "Discussion");
		privateChats.add("links", parents);
		store.put("Discussion", privateChats);
		userFile.addProperty("name", name);
		userFile.addProperty("email", email);
		JsonArray overviews = new JsonArray();
		overviews.add(link(overview.get("id").getAsString(), "Overview"));
		userFile.add("overviews", overviews);
		store.put("UserFile", userFile);
		return server.mintToken(userId, name, email);
	}

	/** A link to a document, {id, documentType}, as documents list their children. */
	static JsonObject link(String id, String documentType)
	{
		JsonObject link = new JsonObject();
		link.addProperty("id", id);
		link.addProperty("documentType", documentType);
		return link;
	}

	/** The links of a document whose one parent is the document id of documentType. */
	static JsonArray parentLinks(String id, String documentType)
	{
		JsonObject parent = link(id, documentType);
		parent.addProperty("type", "parent");
		JsonArray links = new JsonArray();
		links.add(parent);
		return links;
	}
}
