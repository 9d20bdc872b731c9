package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the user's notifications,
 * kept in one UserNotifications document a user (its id is the user's): the registered devices and
 * the lists notifications, softNotifications, emilyNotifications and notificationsConfiguration,
 * empty at first. POST/DELETE usernotifications/device/ {platform, handle} add and remove a device;
 * POST usernotifications/v3 answers the lists (those its "select" names, when it has one);
 * GET usernotifications/groupConfiguration/defaults/ answers {items}, the notificationsConfiguration
 * of the document "defaults".
 */
public class NotificationArea implements Area
{
	private static final String[] LISTS = { "notifications", "softNotifications", "emilyNotifications", "notificationsConfiguration" };

	public void register(StandInServer server)
	{
		server.route("POST", "api/usernotifications/device", exchange -> device(exchange, true));
		server.route("DELETE", "api/usernotifications/device", exchange -> device(exchange, false));
		server.route("POST", "api/usernotifications/v3", exchange -> {
			JsonObject lists = lists(exchange.getStore(), exchange.getUser());
			JsonObject select = exchange.getJson().getAsJsonObject("select");
			JsonObject answer = new JsonObject();
			for (String key : LISTS)
			{
				if (select == null || select.has(key))
				{
					answer.add(key, lists.get(key));
				}
			}
			return Exchange.json(answer);
		});
		server.route("GET", "api/usernotifications/groupConfiguration/defaults", exchange -> {
			JsonObject answer = new JsonObject();
			answer.add("items", lists(exchange.getStore(), "defaults").get("notificationsConfiguration"));
			return Exchange.json(answer);
		});
	}

	private static MockResponse device(Exchange exchange, boolean add)
	{
		JsonObject lists = lists(exchange.getStore(), exchange.getUser());
		JsonObject device = exchange.getJson();
		JsonArray devices = lists.getAsJsonArray("devices");
		for (int i = devices.size() - 1; i >= 0; i--)
		{
			JsonElement handle = devices.get(i).getAsJsonObject().get("handle");
			if (handle != null && handle.equals(device.get("handle")))
			{
				devices.remove(i);
			}
		}
		if (add)
		{
			devices.add(device);
		}
		exchange.getStore().put("UserNotifications", lists);
		return Exchange.json(new JsonObject());
	}

	/** The UserNotifications document with id, each of its lists there (empty when new). */
	private static JsonObject lists(DocumentStore store, String id)
	{
		JsonObject lists = store.get("UserNotifications", id);
		if (lists == null)
		{
			lists = new JsonObject();
			lists.addProperty("id", id);
		}
		for (String key : new String[] { LISTS[0], LISTS[1], LISTS[2], LISTS[3], "devices" })
		{
			if (!lists.has(key))
			{
				lists.add(key, new JsonArray());
			}
		}
		return lists;
	}
}
