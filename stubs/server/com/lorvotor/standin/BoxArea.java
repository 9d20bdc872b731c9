package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stand-in for Box (box.com), an outside cloud storage that cannot be reached here, served on
 * the stand-in's port under box/ for the app's Box requests (the settings lorvotor.boxApiUrl =
 * URL/box/2.0/ and lorvotor.boxUploadUrl = URL/box/upload/2.1/ point them here). The account is
 * the user that the bearer token names: the token that api/Link/LinkProvider (ContentArea) gave
 * for the user's Box link. Each item is a BoxItem document ({id, type: file|folder, name, size,
 * modified_at, parent:{id}, owned_by, owner}); a file's bytes are kept as its "content". Folder "0"
 * is the root.
 * - GET box/2.0/folders/ID/items answers {entries, total_count}: the items in folder ID;
 * - POST box/upload/2.1/files/content (multipart: parent_id, name, the file) keeps a new file
 *   and answers it, as the app reads the answer;
 * - GET box/2.0/files/ID answers the item, GET box/2.0/files/ID/content its bytes;
 * - GET box/2.0/users/me answers the account {id, name, login}.
 */
public class BoxArea implements Area
{
	public void register(StandInServer server)
	{
		server.route("GET", "box/2.0/folders/*/items", exchange -> {
			JsonArray entries = new JsonArray();
			for (JsonObject item : exchange.getStore().list("BoxItem"))
			{
				if (item.get("owner").getAsString().equals(exchange.getUser()) && item.getAsJsonObject("parent").get("id").getAsString().equals(exchange.getSegment(3)))
				{
					entries.add(item);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("entries", entries);
			answer.addProperty("total_count", entries.size());
			return Exchange.json(answer);
		});
		server.route("POST", "box/upload/2.1/files/content", exchange -> {
			JsonObject item = new JsonObject();
			item.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
			item.addProperty("type", "file");
			byte[] content = null;
			JsonObject parent = new JsonObject();
			// The parts of the multipart body: each starts with the boundary, the first line.
			byte[] body = exchange.getBytes();
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = text.substring(0, text.indexOf("\r\n"));
			for (String part : text.split(java.util.regex.Pattern.quote(boundary)))
			{
				int start = part.indexOf("\r\n\r\n");
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (start < 0 || !name.find())
				{
					continue;
				}
				String value = part.substring(start + 4, part.length() - 2);
				if (part.substring(0, start).contains("filename="))
				{
					content = value.getBytes(StandardCharsets.ISO_8859_1);
				}
				else if (name.group(1).equals("parent_id"))
				{
					parent.addProperty("id", value);
				}
				else
				{
					item.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			if (content == null || !parent.has("id"))
			{
				return Exchange.status(400, "a file and its parent_id are needed");
			}
			item.add("parent", parent);
			item.addProperty("size", content.length);
			item.addProperty("modified_at", java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).withNano(0).toString());
			item.add("owned_by", account(exchange.getStore(), exchange.getUser()));
			item.addProperty("owner", exchange.getUser());
			exchange.getStore().put("BoxItem", item);
			exchange.getStore().putBytes("BoxItem", item.get("id").getAsString(), "content", content);
			return Exchange.json(item);
		});
		server.route("GET", "box/2.0/files/*", exchange -> {
			JsonObject item = exchange.getStore().get("BoxItem", exchange.getSegment(3));
			return item == null || !item.get("owner").getAsString().equals(exchange.getUser()) ? Exchange.status(404, "not_found") : Exchange.json(item);
		});
		server.route("GET", "box/2.0/users/me", exchange -> Exchange.json(account(exchange.getStore(), exchange.getUser())));
		server.route("GET", "box/2.0/files/*/content", exchange -> {
			JsonObject item = exchange.getStore().get("BoxItem", exchange.getSegment(3));
			byte[] content = exchange.getStore().getBytes("BoxItem", exchange.getSegment(3), "content");
			return item == null || content == null || !item.get("owner").getAsString().equals(exchange.getUser()) ? Exchange.status(404, "not_found") : Exchange.bytes(content);
		});
	}

	/** The Box account of user {id, name, login}: the user's name and email. */
	static JsonObject account(DocumentStore store, String user)
	{
		JsonObject file = store.get("UserFile", user);
		JsonObject account = new JsonObject();
		account.addProperty("id", user);
		account.add("name", file.get("name"));
		account.add("login", file.get("email"));
		return account;
	}
}
