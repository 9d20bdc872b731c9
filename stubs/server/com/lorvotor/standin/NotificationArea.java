package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the user's notifications,
 * kept in one UserNotifications document a user (its id is the user's): the registered devices and
 * the lists notifications, softNotifications, emilyNotifications and notificationsConfiguration,
 * empty at first. POST/DELETE usernotifications/device/ {platform, handle} add and remove a device;
 * POST usernotifications/v3 answers the lists (those its "select" names, when it has one) and "ud",
 * DOC.TYPE of each of the user's DocumentUserNotifications documents (USER_un_DOC_un_0, what the
 * bell lists) with unread ones ("uc");
 * GET usernotifications/groupConfiguration/defaults/ answers {items}, the notificationsConfiguration
 * of the document "defaults". What PUT usernotifications/v2 (SettingsArea) asks of the bell's
 * documents is markRead's. The user's apps hear of a bell document's new unread count (counted),
 * after markRead and after a new notification (ChatArea.notify).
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
			if (select == null || select.has("ud"))
			{
				JsonArray unread = new JsonArray();
				for (JsonObject doc : documents(exchange.getStore(), exchange.getUser()))
				{
					if (doc.has("uc") && doc.get("uc").getAsInt() > 0)
					{
						unread.add(doc.get("docId").getAsString() + "." + doc.get("ddType").getAsString());
					}
				}
				answer.add("ud", unread);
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

	/**
	 * Marks read what a PUT usernotifications/v2 body names in the user's DocumentUserNotifications
	 * documents: "action" markAllRead all of them, markAllReadDoc those of the document "udnDocId";
	 * each of "notifications" [{id, read, viewed}] (a tapped row, or one marked unread again) keeps
	 * its flags. A document changed counts its unread ones again ("uc"), which the user's apps hear
	 * of (counted).
	 */
	static void markRead(DocumentStore store, Hub hub, String user, JsonObject body)
	{
		String action = body.has("action") ? body.get("action").getAsString() : "";
		JsonArray changes = body.has("notifications") ? body.getAsJsonArray("notifications") : new JsonArray();
		for (JsonObject doc : documents(store, user))
		{
			boolean all = action.equals("markAllRead") || action.equals("markAllReadDoc") && doc.get("docId").equals(body.get("udnDocId"));
			boolean changed = all;
			int unread = 0;
			for (JsonElement item : doc.getAsJsonArray("notifications"))
			{
				JsonObject notification = item.getAsJsonObject();
				JsonObject change = ChatArea.find(changes, notification.get("id").getAsString());
				if (change != null)
				{
					DocumentArea.merge(notification, change);
					changed = true;
				}
				else if (all)
				{
					notification.addProperty("read", true);
				}
				unread += notification.has("read") && notification.get("read").getAsBoolean() ? 0 : 1;
			}
			if (changed)
			{
				counted(store, hub, user, doc, unread);
			}
		}
	}

	/**
	 * Keeps doc, one of user's DocumentUserNotifications documents, with its count of unread
	 * notifications ("uc") now unread, and tells the user's apps: the bell's number by
	 * sendNotification {type notificationUpdate, docId, ddType, its unread count "duc", was "dpuc"},
	 * the rows by the document's change (its watchers read it again).
	 */
	static void counted(DocumentStore store, Hub hub, String user, JsonObject doc, int unread)
	{
		JsonObject update = new JsonObject();
		update.addProperty("type", "notificationUpdate");
		update.add("docId", doc.get("docId"));
		update.add("ddType", doc.get("ddType"));
		update.add("dpuc", doc.get("uc"));
		update.addProperty("duc", unread);
		doc.addProperty("uc", unread);
		store.put("DocumentUserNotifications", doc);
		hub.push(user, "sendNotification", user, update.toString());
		hub.documentChanged(doc.get("id").getAsString(), "DocumentUserNotifications", doc.get("id").getAsString(), "{\"message\":\"refresh\"}");
	}

	/** The user's DocumentUserNotifications documents (their ids begin with USER_un_). */
	private static List<JsonObject> documents(DocumentStore store, String user)
	{
		List<JsonObject> documents = new ArrayList<JsonObject>();
		for (JsonObject doc : store.list("DocumentUserNotifications"))
		{
			if (doc.get("id").getAsString().startsWith(user + "_un_"))
			{
				documents.add(doc);
			}
		}
		return documents;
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
