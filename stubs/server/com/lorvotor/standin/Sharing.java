package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

/**
 * Part of the stand-in for the app's own server (see StandInServer): a link that shares a document
 * with someone by email ("shareEmail", no "id"; or, from a members dialog, "email", no link type
 * and an id of the app's own making) names that person's document: the user whose file
 * has the email, or else a user invited by it (a new user file with the email). The link's id is
 * the user's id with the link's "suffix" (the user's private-chats discussion for "_pchats"); a
 * document it names that does not exist yet is made, with the user's file as its parent. A
 * document's "shares" are the users its shared links reach (the owners of the documents they name),
 * each with name, email, permission; a chat lists each of them among its memberStates. A parent
 * that a document is shared with lists it as shared (see child).
 * A cloud file (its owner is its "userId") is opened by the others whom it is shared with: POST
 * api/Files/EnsurePermissions {ItemId} answers the user's share info {hp, cra} (whether the user
 * may open it; whether they may ask its owner for it, when it is shared with nobody else); POST
 * api/Files/RequestAccess {ItemId} keeps the user among the file's "pendingMembers" and tells the
 * owner in their notifications (ChatArea.notify, which tells their open apps at once), with the
 * link that accepts it (acceptFileRequest/FILE/USER).
 */
class Sharing implements Area
{
	public void register(StandInServer server)
	{
		server.route("POST", "api/Files/EnsurePermissions", exchange -> {
			JsonObject file = exchange.getStore().get("CloudFile", exchange.getJson().get("ItemId").getAsString());
			if (file == null)
			{
				return Exchange.status(404, "no such file");
			}
			String user = exchange.getUser();
			JsonArray shares = file.has("shares") ? file.getAsJsonArray("shares") : new JsonArray();
			boolean owner = file.has("userId") && file.get("userId").getAsString().equals(user);
			JsonObject info = new JsonObject();
			info.addProperty("hp", owner || ChatArea.find(shares, user) != null);
			info.addProperty("cra", !owner && shares.isEmpty());
			return Exchange.json(info);
		});
		server.route("POST", "api/Files/RequestAccess", exchange -> {
			JsonObject body = exchange.getJson();
			JsonObject file = exchange.getStore().get("CloudFile", body.get("ItemId").getAsString());
			if (file == null || !file.has("userId") || body.get("IsTokenExpired").getAsBoolean())
			{
				return Exchange.status(400, "no such request");
			}
			String user = exchange.getUser();
			String id = file.get("id").getAsString();
			JsonArray pending = file.has("pendingMembers") ? file.getAsJsonArray("pendingMembers") : new JsonArray();
			DocumentArea.removeLink(pending, new JsonPrimitive(user));
			pending.add(AccountArea.link(user, "UserFile"));
			file.add("pendingMembers", pending);
			exchange.getStore().put("CloudFile", file);
			JsonObject notification = new JsonObject();
			notification.addProperty("notificationTemplateId", "fileAccessRequested");
			notification.addProperty("notificationGroupId", "fileAccess");
			notification.addProperty("url", "acceptFileRequest/" + id + "/" + user);
			ChatArea.notify(exchange.getStore(), exchange.getServer().getHub(), file.get("userId").getAsString(), user, file, "CloudFile", notification);
			return Exchange.json(new JsonObject());
		});
	}

	static void resolve(DocumentStore store, JsonObject link)
	{
		boolean member = link.has("email") && !link.has("type") && link.has("id") && store.get("UserFile", link.get("id").getAsString()) == null;
		if (!member && (link.has("id") || !link.has("shareEmail")))
		{
			return;
		}
		String email = link.get(member ? "email" : "shareEmail").getAsString();
		String user = null;
		for (JsonObject file : store.list("UserFile"))
		{
			if (file.has("email") && email.equalsIgnoreCase(file.get("email").getAsString()))
			{
				user = file.get("id").getAsString();
			}
		}
		if (user == null)
		{
			JsonObject invited = AccountArea.link(UUID.randomUUID().toString().replace("-", "") + "_u", "UserFile");
			invited.addProperty("name", email);
			invited.addProperty("email", email);
			user = store.put("UserFile", invited);
		}
		String id = user + (link.has("suffix") ? link.get("suffix").getAsString() : "");
		link.addProperty("id", id);
		String type = link.has("documentType") ? link.get("documentType").getAsString() : null;
		if (type != null && !id.equals(user) && store.get(type, id) == null)
		{
			JsonObject doc = AccountArea.link(id, type);
			doc.add("links", AccountArea.parentLinks(user, "UserFile"));
			store.put(type, doc);
		}
	}

	/**
	 * The entry that a parent's collection keeps of its child document doc: doc as stored (what
	 * the app's rows of the child read: a chat's members, name, last message), a link when there
	 * is none; where the parent link shares doc, the entry says so, when ("_ts") and by whom ("by",
	 * who made doc), as the user's list of what others share with them reads it.
	 */
	static JsonObject child(JsonObject parent, String id, String type, JsonObject doc)
	{
		JsonObject child = doc != null ? doc.deepCopy() : AccountArea.link(id, type);
		if (parent.has("shared") && parent.get("shared").getAsBoolean())
		{
			child.addProperty("shared", true);
			child.addProperty("_ts", System.currentTimeMillis() / 1000);
			child.add("by", doc != null ? doc.get("createdBy") : null);
		}
		return child;
	}

	/** Sets the shares of doc from its shared links (and a chat's member states from them). */
	static void share(DocumentStore store, JsonObject doc)
	{
		JsonArray shares = new JsonArray();
		for (JsonElement item : doc.getAsJsonArray("links"))
		{
			JsonObject link = item.getAsJsonObject();
			JsonObject user = owner(store, link);
			if (user != null && link.has("shared") && link.get("shared").getAsBoolean())
			{
				JsonObject share = person(user);
				share.add("shareEmail", user.get("email"));
				share.add("permission", link.get("permission"));
				shares.add(share);
				addMember(doc, share);
			}
		}
		doc.add("shares", shares);
	}

	/** A validated link to user's file that names them as the file does (name, email): a share, a group's member. */
	static JsonObject person(JsonObject user)
	{
		JsonObject person = AccountArea.link(user.get("id").getAsString(), "UserFile");
		for (String key : new String[] { "name", "email" })
		{
			person.add(key, user.get(key));
		}
		person.addProperty("validated", true);
		return person;
	}

	/** The user file of the user whose document link names (their file, or a document whose parent it is). */
	private static JsonObject owner(DocumentStore store, JsonObject link)
	{
		String type = link.has("documentType") ? link.get("documentType").getAsString() : null;
		JsonObject target = type == null ? null : store.get(type, link.get("id").getAsString());
		if (target != null && !type.equals("UserFile") && target.has("links"))
		{
			for (JsonElement parent : target.getAsJsonArray("links"))
			{
				if ("UserFile".equals(parent.getAsJsonObject().get("documentType").getAsString()))
				{
					return store.get("UserFile", parent.getAsJsonObject().get("id").getAsString());
				}
			}
		}
		return target != null && type.equals("UserFile") ? target : null;
	}

	private static void addMember(JsonObject doc, JsonObject share)
	{
		if (doc.has("memberStates"))
		{
			JsonArray members = doc.getAsJsonArray("memberStates");
			for (JsonElement member : members)
			{
				if (member.getAsJsonObject().get("id").equals(share.get("id")))
				{
					return;
				}
			}
			JsonObject member = new JsonObject();
			member.add("id", share.get("id"));
			member.add("name", share.get("name"));
			members.add(member);
		}
	}
}
