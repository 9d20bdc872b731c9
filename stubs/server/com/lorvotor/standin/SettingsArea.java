package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Part of the stand-in for the app's own server (see StandInServer): what the settings tabs ask.
 * Subscriptions: only the real server knows a user's subscription; the stand-in is a licence server
 * that always refuses: GET api/subscription answers no licence ({}), subscription/all no
 * subscriptions, subscription/starttrial refuses (403). API keys: POST api/token/my {name, scopes}
 * keeps the key in the user file's "apiKeys" (its value answered once), DELETE api/token/my/ID
 * drops it; the user's connections hear that the file changed. Notification settings: the group
 * defaults (the document "defaults", made at start when missing) are the groups the app lists,
 * each on with no templates; PUT api/usernotifications/v2 keeps the user's groups
 * {notificationsConfiguration:[group]} and what becomes of the tips of the app's assistant
 * {emilyNotifications:[{id, state}]}, and marks the bell's notifications read as it names them
 * (NotificationArea.markRead). (The tips themselves, which the real server writes from what
 * it learns of a user, are the ones the user's UserNotifications document holds.) The help guides'
 * pages (GET tutorials/PAGE?guide=G&slide=N) are plain pages that name the guide and the slide.
 */
public class SettingsArea implements Area
{
	private static final String[] GROUPS = { "systemNotifications", "fileAccess", "dashboards", "teams", "messaging", "tasks", "workspaces", "sharing" };

	public void register(StandInServer server)
	{
		if (server.getStore().get("UserNotifications", "defaults") == null)
		{
			JsonArray groups = new JsonArray();
			for (String id : GROUPS)
			{
				JsonObject group = new JsonObject();
				group.addProperty("id", id);
				group.addProperty("sendNotificationsForGroup", true);
				group.add("notificationsConfiguration", new JsonArray());
				groups.add(group);
			}
			JsonObject defaults = new JsonObject();
			defaults.addProperty("id", "defaults");
			defaults.add("notificationsConfiguration", groups);
			server.getStore().put("UserNotifications", defaults);
		}
		server.route("GET", "tutorials/*", true, exchange -> new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html")
				.setBody("<!DOCTYPE html><html><body><h1>" + exchange.getQuery("guide") + "</h1><p>" + exchange.getQuery("slide") + "</p></body></html>"));
		server.route("GET", "api/subscription", exchange -> Exchange.json(new JsonObject()));
		server.route("GET", "api/subscription/starttrial", exchange -> Exchange.status(403, "no trial"));
		server.route("GET", "api/subscription/all", exchange -> {
			JsonObject answer = new JsonObject();
			answer.add("subscriptions", new JsonArray());
			return Exchange.json(answer);
		});
		server.route("POST", "api/token/my", exchange -> {
			JsonObject key = exchange.getJson();
			String value = UUID.randomUUID().toString().replace("-", "");
			key.addProperty("id", UUID.randomUUID().toString());
			key.addProperty("hint", value.substring(value.length() - 4));
			changeApiKeys(exchange, null, key);
			key.addProperty("key", value);
			return Exchange.json(key);
		});
		server.route("DELETE", "api/token/my/*", exchange -> {
			changeApiKeys(exchange, exchange.getSegment(3), null);
			return Exchange.json(new JsonObject());
		});
		server.route("PUT", "api/usernotifications/v2", exchange -> {
			JsonObject body = exchange.getJson();
			JsonObject lists = exchange.getStore().get("UserNotifications", exchange.getUser());
			if (lists == null)
			{
				lists = new JsonObject();
				lists.addProperty("id", exchange.getUser());
			}
			for (String key : new String[] { "notificationsConfiguration", "emilyNotifications" })
			{
				JsonArray items = lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
				for (JsonElement item : body.has(key) ? body.getAsJsonArray(key) : new JsonArray())
				{
					JsonObject changed = item.getAsJsonObject();
					JsonObject known = ChatArea.find(items, changed.get("id").getAsString());
					if (known != null && key.equals("emilyNotifications"))
					{
						changed.keySet().forEach(name -> known.add(name, changed.get(name)));
					}
					else
					{
						DocumentArea.removeLink(items, changed.get("id"));
						items.add(changed);
					}
				}
				lists.add(key, items);
			}
			exchange.getStore().put("UserNotifications", lists);
			NotificationArea.markRead(exchange.getStore(), exchange.getServer().getHub(), exchange.getUser(), body);
			return Exchange.json(new JsonObject());
		});
	}

	/** Drops the key with removedId and adds added to the user's file, and tells the user's connections. */
	private static void changeApiKeys(Exchange exchange, String removedId, JsonObject added)
	{
		String user = exchange.getUser();
		JsonObject userFile = exchange.getStore().get("UserFile", user);
		JsonArray keys = userFile.has("apiKeys") ? userFile.getAsJsonArray("apiKeys") : new JsonArray();
		if (removedId != null)
		{
			DocumentArea.removeLink(keys, new com.google.gson.JsonPrimitive(removedId));
		}
		if (added != null)
		{
			keys.add(added.deepCopy());
		}
		userFile.add("apiKeys", keys);
		exchange.getStore().put("UserFile", userFile);
		exchange.getServer().getHub().documentChanged(user, "UserFile", user, "{\"message\":\"edited\"}");
	}
}
