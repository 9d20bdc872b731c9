package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the messages of chats. A chat
 * (a Chat document, kept by the document protocol; a new private chat's id ends in "_pchat") holds
 * its messages in one log, made with the chat: the ChatLog document CHAT.log {id, chatId, messages,
 * mc}; the chat lists it under "logs" {id, mc} and keeps its "lastMessage", and so do the entries
 * of the chat in its parents' collections (DocumentArea.recollect). A message comes over
 * the hub (sendChatMessage chatId, message; updateChatMessage chatId, logId, message) or, with
 * cards or when large, as POST api/Chat/ID/message (and .../LOG/editmessage); it goes to the open
 * connections of the chat's other members (the users of its memberStates and of the private-chats
 * discussions it is shared with), and the users it mentions ("ment" "to") hear of it in their
 * notifications (notify), their open apps at once, with the url that "ment" names. A message
 * without a time gets the time it arrives ("_ts"). Each message is also a ChatMessage document,
 * linked to its chat and to the files of the chat's members, which is what a search of messages
 * finds. GET api/Chat/ID/LOG answers the log, GET api/Chat/ID/LOG/MESSAGE one message (LOG "null":
 * the chat's log).
 */
public class ChatArea implements Area
{
	public void register(StandInServer server)
	{
		DocumentStore store = server.getStore();
		Hub hub = server.getHub();
		hub.on("sendChatMessage", (user, args) -> keep(store, hub, user, args.get(0).getAsString(), args.get(1).getAsString(), false));
		hub.on("updateChatMessage", (user, args) -> keep(store, hub, user, args.get(0).getAsString(), args.get(2).getAsString(), true));
		server.route("PUT", "api/Chat", exchange -> {
			MockResponse answer = DocumentArea.upsert(exchange, exchange.getJson());
			JsonObject chat = store.get("Chat", answer.getBody().clone().readUtf8());
			if (chat != null && !chat.has("logs"))
			{
				JsonObject log = new JsonObject();
				log.addProperty("id", chat.get("id").getAsString() + ".log");
				log.add("chatId", chat.get("id"));
				log.add("messages", new JsonArray());
				log.addProperty("mc", 0);
				store.put("ChatLog", log);
				chat.add("logs", logs(log));
				store.put("Chat", chat);
				DocumentArea.recollect(store, chat);
			}
			return answer;
		});
		server.route("POST", "api/Chat/*/message", exchange -> sent(exchange, false));
		server.route("POST", "api/Chat/*/*/editmessage", exchange -> sent(exchange, true));
		server.route("POST", "api/Chat/*/editmessage", exchange -> sent(exchange, true));
		server.route("GET", "api/Chat/*/*", exchange -> {
			JsonObject log = store.get("ChatLog", exchange.getSegment(3));
			return log == null ? Exchange.status(404, "no such log") : Exchange.json(log);
		});
		server.route("GET", "api/Chat/*/*/*", exchange -> {
			// The app names no log ("null") when it asks for a message by its id alone: the chat's one log.
			JsonObject log = store.get("ChatLog", exchange.getSegment(3).equals("null") ? exchange.getSegment(2) + ".log" : exchange.getSegment(3));
			JsonObject message = log == null ? null : find(log.getAsJsonArray("messages"), exchange.getSegment(4));
			return message == null ? Exchange.status(404, "no such message") : Exchange.json(message);
		});
	}

	/** A new private chat (one shared with private-chats discussions) gets an id ending in "_pchat". */
	static String idSuffix(String type, JsonObject doc)
	{
		if (type.equals("Chat") && doc.has("addLinks"))
		{
			for (JsonElement link : doc.getAsJsonArray("addLinks"))
			{
				JsonObject parent = link.getAsJsonObject();
				String id = parent.has("id") ? parent.get("id").getAsString() : "";
				String suffix = parent.has("suffix") ? parent.get("suffix").getAsString() : "";
				if (id.endsWith("_pchats") || suffix.equals("_pchats"))
				{
					return "_pchat";
				}
			}
		}
		return "";
	}

	private static MockResponse sent(Exchange exchange, boolean update)
	{
		keep(exchange.getStore(), exchange.getServer().getHub(), exchange.getUser(), exchange.getSegment(2), new String(exchange.getBytes(), java.nio.charset.StandardCharsets.UTF_8), update);
		return Exchange.json(new JsonObject());
	}

	/**
	 * Keeps message (JSON text) in the log of chatId, new or replacing the one with its id (the
	 * trimmed copy, "part", that the app sends of a message it has posted whole is merged into it),
	 * and hands it to the other members' connections.
	 */
	static synchronized void keep(DocumentStore store, Hub hub, String sender, String chatId, String text, boolean update)
	{
		JsonObject chat = store.get("Chat", chatId);
		if (chat == null)
		{
			return;
		}
		String logId = chatId + ".log";
		JsonObject message = JsonParser.parseString(text).getAsJsonObject();
		message.addProperty("logId", logId);
		if (!message.has("_ts"))
		{
			message.addProperty("_ts", System.currentTimeMillis() / 1000);
		}
		JsonObject log = store.get("ChatLog", logId);
		if (log == null)
		{
			log = new JsonObject();
			log.addProperty("id", logId);
			log.addProperty("chatId", chatId);
			log.add("messages", new JsonArray());
		}
		JsonArray messages = log.getAsJsonArray("messages");
		JsonObject known = find(messages, message.get("id").getAsString());
		if (known != null && message.has("part"))
		{
			DocumentArea.merge(known, message);
			known.remove("part");
		}
		else if (known != null)
		{
			messages.set(indexOf(messages, known), message);
		}
		else
		{
			messages.add(message);
		}
		log.addProperty("mc", messages.size());
		store.put("ChatLog", log);
		chat.add("logs", logs(log));
		chat.add("lastMessage", message);
		JsonObject found = message.deepCopy();
		JsonArray links = AccountArea.parentLinks(chatId, "Chat");
		for (String member : members(chat))
		{
			links.add(AccountArea.link(member, "UserFile"));
		}
		found.add("links", links);
		found.addProperty("documentType", "ChatMessage");
		found.addProperty("chatId", chatId);
		store.put("ChatMessage", found);
		chat.addProperty("_ts", System.currentTimeMillis() / 1000);
		store.put("Chat", chat);
		DocumentArea.recollect(store, chat);
		if (!update && message.has("ment") && message.getAsJsonObject("ment").has("to"))
		{
			for (JsonElement mentioned : message.getAsJsonObject("ment").getAsJsonArray("to"))
			{
				if (!mentioned.getAsString().equals(sender))
				{
					notifyMention(store, hub, mentioned.getAsString(), sender, chat, message);
				}
			}
		}
		for (String member : members(chat))
		{
			if (!member.equals(sender))
			{
				if (update)
				{
					hub.push(member, "updateChatMessage", chatId, logId, message.toString());
				}
				else
				{
					hub.push(member, "sendChatMessage", chatId, message.toString());
				}
			}
		}
	}

	/**
	 * Adds to user's notifications about the chat one saying that sender mentioned the user
	 * (notify), with the url that the message's mentions name: a tap on it opens that.
	 */
	private static void notifyMention(DocumentStore store, Hub hub, String user, String sender, JsonObject chat, JsonObject message)
	{
		JsonObject notification = new JsonObject();
		notification.addProperty("notificationTemplateId", "mentioned");
		notification.addProperty("notificationGroupId", "messaging");
		notification.add("message", message.get("t"));
		notification.add("url", message.getAsJsonObject("ment").get("url"));
		notify(store, hub, user, sender, chat, "Chat", notification);
	}

	/**
	 * Adds notification (its template, group and what else it tells), unread, from sender to user's
	 * notifications about doc, a document of type: the DocumentUserNotifications document
	 * USER_un_DOC_un_0, which the bell lists. The user's open apps hear of it at once: of the
	 * document's new unread count as NotificationArea.counted tells it (the bell's number), and of
	 * the notification itself by sendNotification (untyped: the app's in-app notice).
	 */
	static void notify(DocumentStore store, Hub hub, String user, String sender, JsonObject doc, String type, JsonObject notification)
	{
		String docId = doc.get("id").getAsString();
		String id = user + "_un_" + docId + "_un_0";
		JsonObject notifications = store.get("DocumentUserNotifications", id);
		if (notifications == null)
		{
			notifications = AccountArea.link(id, "DocumentUserNotifications");
			notifications.addProperty("userId", user);
			notifications.addProperty("docId", docId);
			notifications.addProperty("ddType", type);
			notifications.add("notifications", new JsonArray());
		}
		JsonObject from = store.get("UserFile", sender);
		long now = System.currentTimeMillis() / 1000;
		notification.addProperty("id", java.util.UUID.randomUUID().toString());
		notification.addProperty("itemId", docId);
		notification.add("itemName", doc.get("name"));
		notification.addProperty("docType", type);
		notification.addProperty("fromUserId", sender);
		notification.add("fromUserName", from != null ? from.get("name") : null);
		notification.addProperty("timestamp", now);
		notification.addProperty("read", false);
		notifications.getAsJsonArray("notifications").add(notification);
		notifications.addProperty("lns", now);
		NotificationArea.counted(store, hub, user, notifications, (notifications.has("uc") ? notifications.get("uc").getAsInt() : 0) + 1);
		hub.push(user, "sendNotification", user, notification.toString());
	}

	/** The chat's list of logs, {id, mc} of its one log. */
	private static JsonArray logs(JsonObject log)
	{
		JsonObject info = new JsonObject();
		info.add("id", log.get("id"));
		info.add("mc", log.get("mc"));
		JsonArray logs = new JsonArray();
		logs.add(info);
		return logs;
	}

	/** The users of the chat's memberStates and of the private-chats discussions it is shared with. */
	static Set<String> members(JsonObject chat)
	{
		Set<String> members = new LinkedHashSet<String>();
		for (String key : new String[] { "memberStates", "links" })
		{
			if (chat.has(key))
			{
				for (JsonElement item : chat.getAsJsonArray(key))
				{
					JsonElement id = item.getAsJsonObject().get("id");
					if (id != null && key.equals("memberStates"))
					{
						members.add(id.getAsString());
					}
					else if (id != null && id.getAsString().endsWith("_pchats"))
					{
						members.add(id.getAsString().substring(0, id.getAsString().length() - "_pchats".length()));
					}
				}
			}
		}
		return members;
	}

	/** The item of messages (or any list of documents) whose "id" is id, or null. */
	static JsonObject find(JsonArray messages, String id)
	{
		for (JsonElement message : messages)
		{
			if (id.equals(message.getAsJsonObject().get("id").getAsString()))
			{
				return message.getAsJsonObject();
			}
		}
		return null;
	}

	static int indexOf(JsonArray messages, JsonObject message)
	{
		for (int i = 0; i < messages.size(); i++)
		{
			if (messages.get(i) == message)
			{
				return i;
			}
		}
		return -1;
	}
}
