package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.LongStream;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the linked-document protocol,
 * the same for every document type T (the path segment after api/):
 * - POST api/T {id} answers the document;
 * - GET api/T/batch?ids=a,b (and POST api/CloudFile/Batch {ids}) answers {items};
 * - POST api/T/search {q, startIndex, pageSize, orderBy} answers {items, hasMore}, q read as Query
 *   reads it; POST api/T/aggregate {q, groupBy} answers its groups (see aggregate);
 * - PUT api/T stores the document and answers its id as plain text (a new id ends as the app
 *   expects of the type, ID_SUFFIXES): it is applied to the stored one as the app's change (merge),
 *   or stored as it is when new, "addLinks"/"removeLinks"
 *   change its "links", a parent link gets its ancestors' "paths", a task its place under each
 *   parent ("IX" and the parent's id), its shared links give its
 *   "shares" (Sharing), "_ts" is the time of the change in seconds, "action":"delete" removes it, and its
 *   queued "sendNotifications" go to the hub (a child added to or deleted from a parent changes
 *   the parent's collection that the message names, whose entry of a child is the child's document
 *   as stored: see collect and recollect);
 * - POST api/T/duplicate {ids, select, overrides} copies documents with the values given and
 *   answers the first copy's id;
 * - PUT/GET api/T/ID/attachment/NAME keep and answer a document's bytes; GET
 *   api/CloudFile/ID/download answers the cloud file's bytes "content"; GET
 *   api/CloudFile/checkLink/ID (a dashboard's data source file, Check File Access) answers the
 *   cloud file, 404 when the stand-in has none with that id;
 * - search and aggregate are live searches (live): their answer has the "id" that the app's lists
 *   watch, and a document that the upsert stores (a RevealFile once filed) is told to the watchers
 *   of each live search that finds it (told).
 */
public class DocumentArea implements Area
{
	public void register(StandInServer server)
	{
		server.route("POST", "api/*", exchange -> {
			JsonObject doc = exchange.getStore().get(exchange.getSegment(1), exchange.getJson().get("id").getAsString());
			return doc == null ? Exchange.status(404, "no such document") : Exchange.json(doc);
		});
		server.route("GET", "api/*/batch", exchange -> items(exchange.getStore(), exchange.getSegment(1), String.valueOf(exchange.getQuery("ids")).split(",")));
		server.route("POST", "api/CloudFile/Batch", exchange -> {
			JsonArray ids = exchange.getJson().getAsJsonArray("ids");
			return items(exchange.getStore(), "CloudFile", ids.asList().stream().map(JsonElement::getAsString).toArray(String[]::new));
		});
		server.route("POST", "api/*/search", DocumentArea::search);
		server.route("POST", "api/*/aggregate", DocumentArea::aggregate);
		server.route("PUT", "api/*", exchange -> upsert(exchange, exchange.getJson()));
		server.route("POST", "api/*/duplicate", exchange -> {
			String type = exchange.getSegment(1);
			JsonObject body = exchange.getJson();
			String first = null;
			for (JsonElement id : body.getAsJsonArray("ids"))
			{
				JsonObject copy = exchange.getStore().get(type, id.getAsString()).deepCopy();
				copy.addProperty("id", UUID.randomUUID().toString());
				setAll(copy, body.getAsJsonObject("select"));
				if (body.has("overrides") && body.getAsJsonObject("overrides").has(id.getAsString()))
				{
					setAll(copy, body.getAsJsonObject("overrides").getAsJsonObject(id.getAsString()));
				}
				String copyId = exchange.getStore().put(type, copy);
				first = first == null ? copyId : first;
			}
			return Exchange.text(first);
		});
		server.route("PUT", "api/*/*/attachment/*", exchange -> {
			exchange.getStore().putBytes(exchange.getSegment(1), exchange.getSegment(2), exchange.getSegment(4), exchange.getBytes());
			return Exchange.json(new JsonObject());
		});
		server.route("GET", "api/*/*/attachment/*", exchange -> file(exchange.getStore().getBytes(exchange.getSegment(1), exchange.getSegment(2), exchange.getSegment(4))));
		server.route("GET", "api/CloudFile/*/download", exchange -> file(exchange.getStore().getBytes("CloudFile", exchange.getSegment(2), "content")));
		server.route("GET", "api/CloudFile/checkLink/*", exchange -> {
			JsonObject file = exchange.getStore().get("CloudFile", exchange.getSegment(3));
			return file == null ? Exchange.status(404, "no such file") : Exchange.json(file);
		});
	}

	/** {items}: the documents of type with ids that the store has. */
	private static MockResponse items(DocumentStore store, String type, String[] ids)
	{
		JsonArray items = new JsonArray();
		for (String id : ids)
		{
			JsonObject doc = store.get(type, id);
			if (doc != null)
			{
				items.add(doc);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("items", items);
		return Exchange.json(answer);
	}

	private static MockResponse file(byte[] bytes)
	{
		return bytes == null ? Exchange.status(404, "no such file") : Exchange.bytes(bytes);
	}

	/** Sets each key of values that has a value (a null value leaves the key as it is). */
	private static void setAll(JsonObject doc, JsonObject values)
	{
		if (values != null)
		{
			for (String key : values.keySet())
			{
				if (!values.get(key).isJsonNull())
				{
					doc.add(key, values.get(key));
				}
			}
		}
	}

	/**
	 * Applies change to doc as the app applies a change that it is sent
	 * (ActivityTrackingBackingStore.updatePartial), each key in turn: "#delete#KEY" removes KEY;
	 * an object is merged key by key into the one that doc has; a list of entries with ids, into
	 * the one that doc has by id (mergeEntries); any other value takes the key's place (a null
	 * leaves the key as it is).
	 */
	static void merge(JsonObject doc, JsonObject change)
	{
		for (String key : change.keySet())
		{
			JsonElement value = change.get(key);
			JsonElement old = doc.get(key);
			if (key.startsWith("#delete#"))
			{
				doc.remove(key.substring("#delete#".length()));
			}
			else if (value.isJsonObject())
			{
				JsonObject merged = old != null && old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
				merge(merged, value.getAsJsonObject());
				doc.add(key, merged);
			}
			else if (hasIds(value) && !value.getAsJsonArray().isEmpty() && (old == null || hasIds(old)))
			{
				JsonArray entries = old != null ? old.getAsJsonArray() : new JsonArray();
				mergeEntries(entries, value.getAsJsonArray());
				doc.add(key, entries);
			}
			else if (!value.isJsonNull())
			{
				doc.add(key, value);
			}
		}
	}

	/** Whether value is a list of entries that have ids, as the app's collections are. */
	private static boolean hasIds(JsonElement value)
	{
		return value.isJsonArray() && value.getAsJsonArray().asList().stream().allMatch(entry -> entry.isJsonObject() && entry.getAsJsonObject().has("id"));
	}

	/**
	 * Merges the changed entries of a collection into entries by id, as the app merges them: an
	 * entry "#delete#ID" removes ID's, a known one is merged (merge) where it stands and a new one
	 * added at the end, unless its "nextLinkId" places it before the entry with that id ("LAST":
	 * at the end).
	 */
	private static void mergeEntries(JsonArray entries, JsonArray changes)
	{
		for (JsonElement element : changes)
		{
			JsonObject change = element.getAsJsonObject();
			String id = change.get("id").getAsString();
			boolean deleted = id.startsWith("#delete#");
			JsonObject entry = ChatArea.find(entries, deleted ? id.substring("#delete#".length()) : id);
			int at = entry == null ? entries.size() : ChatArea.indexOf(entries, entry);
			if (entry != null)
			{
				entries.remove(at);
			}
			if (!deleted)
			{
				entry = entry != null ? entry : new JsonObject();
				merge(entry, change);
				JsonElement next = entry.remove("nextLinkId");
				JsonObject before = next == null ? null : ChatArea.find(entries, next.getAsString());
				entries.asList().add(next == null ? at : before != null ? ChatArea.indexOf(entries, before) : entries.size(), entry);
			}
		}
	}

	/** The documents of the request's type that its filter "q" lets through. */
	private static List<JsonObject> found(Exchange exchange, JsonObject body)
	{
		String type = exchange.getSegment(1);
		JsonObject q = body.has("q") && body.get("q").isJsonObject() ? body.getAsJsonObject("q") : new JsonObject();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject doc : exchange.getStore().list(type))
		{
			if (!doc.has("documentType"))
			{
				doc.addProperty("documentType", type);
			}
			if (Query.matches(q, doc))
			{
				found.add(doc);
			}
		}
		return found;
	}

	private static MockResponse search(Exchange exchange)
	{
		JsonObject body = exchange.getJson();
		List<JsonObject> found = found(exchange, body);
		if (body.has("orderBy") && body.get("orderBy").isJsonArray())
		{
			found.sort(Query.order(body.getAsJsonArray("orderBy")));
		}
		int start = body.has("startIndex") ? Math.min(body.get("startIndex").getAsInt(), found.size()) : 0;
		int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 0;
		int end = pageSize > 0 ? Math.min(start + pageSize, found.size()) : found.size();
		JsonArray items = new JsonArray();
		for (JsonObject doc : found.subList(start, end))
		{
			items.add(doc);
		}
		JsonObject answer = new JsonObject();
		answer.add("items", items);
		answer.addProperty("hasMore", end < found.size());
		return live(exchange, body, found, answer);
	}

	/**
	 * POST api/T/aggregate {q, groupBy}: groupBy lists the keys to group by, {"id": key}, and the
	 * values to work out for each group, {refId: {count: {}}} or {refId: {min|max: {field: ...}}}.
	 * Answers {items}, one a group: its keys' values and each refId's number.
	 */
	private static MockResponse aggregate(Exchange exchange)
	{
		JsonObject body = exchange.getJson();
		List<String> keys = new ArrayList<String>();
		JsonObject aggregates = new JsonObject();
		for (JsonElement entry : body.getAsJsonArray("groupBy"))
		{
			JsonObject groupBy = entry.getAsJsonObject();
			if (groupBy.has("id") && groupBy.get("id").isJsonPrimitive())
			{
				keys.add(groupBy.get("id").getAsString());
			}
			else
			{
				groupBy.entrySet().forEach(aggregate -> aggregates.add(aggregate.getKey(), aggregate.getValue()));
			}
		}
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		List<JsonObject> found = found(exchange, body);
		for (JsonObject doc : found)
		{
			JsonObject group = new JsonObject();
			for (String key : keys)
			{
				group.add(key, doc.has(key) ? doc.get(key) : JsonNull.INSTANCE);
			}
			groups.computeIfAbsent(group.toString(), g -> new ArrayList<JsonObject>()).add(doc);
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> group : groups.entrySet())
		{
			JsonObject item = JsonParser.parseString(group.getKey()).getAsJsonObject();
			for (String refId : aggregates.keySet())
			{
				String op = aggregates.getAsJsonObject(refId).keySet().iterator().next();
				JsonObject fields = aggregates.getAsJsonObject(refId).getAsJsonObject(op);
				String field = fields.keySet().isEmpty() ? null : fields.keySet().iterator().next();
				LongStream values = group.getValue().stream().filter(doc -> field != null && doc.has(field) && doc.get(field).isJsonPrimitive()).mapToLong(doc -> doc.get(field).getAsLong());
				item.addProperty(refId, op.equals("count") ? group.getValue().size() : (op.equals("min") ? values.min() : values.max()).orElse(0));
			}
			items.add(item);
		}
		JsonObject answer = new JsonObject();
		answer.add("items", items);
		return live(exchange, body, found, answer);
	}

	/**
	 * The live searches by id, each {documentType, q, found}: its type, its filter and the ids of
	 * the documents it has found (or been told of).
	 */
	private static final Map<String, JsonObject> SEARCHES = new ConcurrentHashMap<String, JsonObject>();

	/**
	 * answer (to a search or aggregate) with the "id" of its live search, the same for the same
	 * type and filter "q", which the app watches (see told).
	 */
	private static MockResponse live(Exchange exchange, JsonObject body, List<JsonObject> found, JsonObject answer)
	{
		JsonObject search = new JsonObject();
		search.addProperty("documentType", exchange.getSegment(1));
		search.add("q", body.has("q") && body.get("q").isJsonObject() ? body.getAsJsonObject("q") : new JsonObject());
		String id = UUID.nameUUIDFromBytes(search.toString().getBytes(StandardCharsets.UTF_8)).toString();
		JsonArray ids = new JsonArray();
		found.forEach(doc -> ids.add(doc.get("id")));
		search.add("found", ids);
		SEARCHES.put(id, search);
		answer.addProperty("id", id);
		return Exchange.json(answer);
	}

	/**
	 * Tells the watchers of each live search of type that finds doc (as stored) of it, as the hub's
	 * syncMessage(search, type, doc's id, {"message": ...}): "filterItemAdded" when the search had
	 * not found it, else "filterItemUpdated" (what the app's lists add or update a document by).
	 */
	private static synchronized void told(Hub hub, String type, JsonObject doc)
	{
		SEARCHES.forEach((id, search) -> {
			JsonArray ids = search.getAsJsonArray("found");
			if (search.get("documentType").getAsString().equals(type) && Query.matches(search.getAsJsonObject("q"), doc))
			{
				String message = ids.remove(doc.get("id")) ? "filterItemUpdated" : "filterItemAdded";
				ids.add(doc.get("id"));
				hub.documentChanged(id, type, doc.get("id").getAsString(), "{\"message\":\"" + message + "\"}");
			}
		});
	}

	/** The ending of the id that a new document of these types gets: the app finds a document's manager by it. */
	static final Map<String, String> ID_SUFFIXES = Map.of("Workspace", "_ws", "Project", "_proj", "Group", "_g", "Organization", "_org",
			"Overview", "_ovw", "OverviewWidget", "_ovww", "RevealBoard", "_rb", "RevealBoardSection", "_rs", "Schema", "_ds", "CustomField", "_df");

	/** The last place given to a task under a parent, growing with the time. */
	private static final java.util.concurrent.atomic.AtomicLong PLACES = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis() * 1000);

	/**
	 * PUT api/T with body (the request's, or as an area has prepared it). One at a time with
	 * recollect, so a parent that is written again for its child keeps a change made meanwhile.
	 */
	static synchronized MockResponse upsert(Exchange exchange, JsonObject body)
	{
		String type = exchange.getSegment(1);
		String id = body.has("id") ? body.get("id").getAsString() : UUID.randomUUID().toString() + ID_SUFFIXES.getOrDefault(type, ChatArea.idSuffix(type, body));
		JsonElement notifications = body.remove("sendNotifications");
		JsonElement action = body.remove("action");
		JsonObject doc = exchange.getStore().get(type, id);
		if (action != null && action.getAsString().startsWith("delete"))
		{
			exchange.getStore().delete(type, id);
		}
		else
		{
			doc = doc != null ? doc : new JsonObject();
			JsonElement addLinks = body.remove("addLinks");
			JsonElement removeLinks = body.remove("removeLinks");
			merge(doc, body);
			doc.addProperty("id", id);
			doc.addProperty("_ts", System.currentTimeMillis() / 1000);
			if (!doc.has("documentType"))
			{
				doc.addProperty("documentType", type);
			}
			JsonArray links = doc.has("links") ? doc.getAsJsonArray("links") : new JsonArray();
			for (JsonElement change : new JsonElement[] { addLinks, removeLinks })
			{
				if (change != null && change.isJsonArray())
				{
					for (JsonElement link : change.getAsJsonArray())
					{
						Sharing.resolve(exchange.getStore(), link.getAsJsonObject());
						removeLink(links, link.getAsJsonObject().get("id"));
						if (change == addLinks)
						{
							links.add(link);
						}
					}
				}
			}
			links.forEach(link -> addPaths(exchange.getStore(), link.getAsJsonObject()));
			// A task gets its place under each parent (a section, a parent task) that has none yet,
			// after those given before: "IX" and the parent's id without dashes, by which the app
			// sorts a section and adds a new task to it.
			for (JsonElement link : type.equals("Task") ? links : new JsonArray())
			{
				String place = "IX" + link.getAsJsonObject().get("id").getAsString().replace("-", "");
				if (link.getAsJsonObject().has("type") && link.getAsJsonObject().get("type").getAsString().equals("parent") && !doc.has(place))
				{
					doc.addProperty(place, String.format("%019d", PLACES.incrementAndGet()));
				}
			}
			doc.add("links", links);
			Sharing.share(exchange.getStore(), doc);
			// A shared link to no stored document (the tasks assigned to a user) is a share as it is.
			for (JsonElement link : links)
			{
				JsonObject l = link.getAsJsonObject();
				if (l.has("shared") && l.get("shared").getAsBoolean() && l.has("id") && l.has("documentType") && exchange.getStore().get(l.get("documentType").getAsString(), l.get("id").getAsString()) == null)
				{
					doc.getAsJsonArray("shares").add(l);
				}
			}
			exchange.getStore().put(type, doc);
			recollect(exchange.getStore(), doc);
		}
		if (notifications != null && notifications.isJsonArray())
		{
			for (JsonElement queued : notifications.getAsJsonArray())
			{
				notify(exchange.getServer().getHub(), exchange.getStore(), type, id, doc, queued.getAsJsonObject());
			}
		}
		if (action == null || !action.getAsString().startsWith("delete"))
		{
			if (type.equals("RevealFile"))
			{
				DashboardArea.file(exchange.getStore(), doc);
			}
			told(exchange.getServer().getHub(), type, doc);
		}
		return Exchange.text(id);
	}

	/**
	 * Hands one queued message of document id on to the hub: for the document itself, or with the
	 * action "notifyparents"/"notifyancestors" for the parents that its links name (or the one
	 * ancestor that the message names, "ancestorsWithType", as a move does for the old and the new
	 * parent), each told that its child id changed; the documents that its "ancestor" links name
	 * (a dashboard's list above its folder) are told too, their collections unchanged.
	 */
	private static void notify(Hub hub, DocumentStore store, String type, String id, JsonObject doc, JsonObject queued)
	{
		String message = queued.get("message").getAsString();
		String action = queued.has("action") ? queued.get("action").getAsString() : "";
		if (action.equals("notifyparents") || action.equals("notifyancestors"))
		{
			JsonArray parents = queued.has("ancestorsWithType") ? queued.getAsJsonArray("ancestorsWithType") : doc != null && doc.has("links") ? doc.getAsJsonArray("links") : new JsonArray();
			for (JsonElement link : parents)
			{
				JsonObject parent = link.getAsJsonObject();
				String linkType = parent.has("type") ? parent.get("type").getAsString() : "";
				if (queued.has("ancestorsWithType") || linkType.equals("parent") || linkType.equals("ancestor"))
				{
					if (!linkType.equals("ancestor"))
					{
						collect(store, parent, type, id, doc, JsonParser.parseString(message).getAsJsonObject());
					}
					hub.documentChanged(parent.get("id").getAsString(), parent.get("documentType").getAsString(), id, message);
				}
			}
		}
		else
		{
			hub.documentChanged(id, type, id, message);
		}
	}

	/**
	 * A parent link gets the paths of its ancestors, as the app builds them when it moves a task:
	 * one a parent link of the parent, that link followed by the items of its own paths.
	 */
	static void addPaths(DocumentStore store, JsonObject link)
	{
		JsonObject parent = link.has("type") && link.get("type").getAsString().equals("parent") && !link.has("paths") && link.has("documentType")
				? store.get(link.get("documentType").getAsString(), link.get("id").getAsString()) : null;
		JsonArray paths = new JsonArray();
		for (JsonElement up : parent != null && parent.has("links") ? parent.getAsJsonArray("links") : new JsonArray())
		{
			if (up.getAsJsonObject().has("type") && up.getAsJsonObject().get("type").getAsString().equals("parent"))
			{
				JsonArray items = new JsonArray();
				JsonObject plain = up.getAsJsonObject().deepCopy();
				plain.remove("paths");
				items.add(plain);
				if (up.getAsJsonObject().has("paths"))
				{
					up.getAsJsonObject().getAsJsonArray("paths").forEach(path -> items.addAll(path.getAsJsonObject().getAsJsonArray("items")));
				}
				JsonObject path = new JsonObject();
				path.add("items", items);
				paths.add(path);
			}
		}
		if (paths.size() > 0)
		{
			link.add("paths", paths);
		}
	}

	/**
	 * A child added to (or deleted from) a parent joins (or leaves) the parent's collection that
	 * the message names ("ccp"), as its entry there (Sharing.child: its document as stored).
	 */
	private static void collect(DocumentStore store, JsonObject parent, String type, String id, JsonObject doc, JsonObject message)
	{
		JsonObject parentDoc = parent.has("documentType") ? store.get(parent.get("documentType").getAsString(), parent.get("id").getAsString()) : null;
		String reason = message.has("message") ? message.get("message").getAsString() : "";
		if (parentDoc != null && message.has("ccp") && (reason.equals("childAdded") || reason.equals("childDeleted")))
		{
			String key = message.get("ccp").getAsString();
			JsonArray children = parentDoc.has(key) && parentDoc.get(key).isJsonArray() ? parentDoc.getAsJsonArray(key) : new JsonArray();
			removeLink(children, new JsonPrimitive(id));
			if (reason.equals("childAdded"))
			{
				children.add(Sharing.child(parent, id, type, doc));
			}
			parentDoc.add(key, children);
			store.put(parentDoc.get("documentType").getAsString(), parentDoc);
		}
	}

	/**
	 * The entries that the parents' collections of doc keep of it (collect) take its values as it
	 * is stored now; a shared entry keeps the time it was shared (Sharing.child). So the app's rows
	 * of a child that read its parent's collection show it as it is (a chat's last message).
	 */
	static synchronized void recollect(DocumentStore store, JsonObject doc)
	{
		for (JsonElement link : doc.has("links") ? doc.getAsJsonArray("links") : new JsonArray())
		{
			JsonObject parent = link.getAsJsonObject();
			boolean isParent = parent.has("type") && parent.get("type").getAsString().equals("parent") && parent.has("documentType");
			JsonObject parentDoc = isParent ? store.get(parent.get("documentType").getAsString(), parent.get("id").getAsString()) : null;
			for (Map.Entry<String, JsonElement> children : parentDoc != null ? parentDoc.entrySet() : new JsonObject().entrySet())
			{
				JsonObject entry = !children.getKey().equals("links") && hasIds(children.getValue()) ? ChatArea.find(children.getValue().getAsJsonArray(), doc.get("id").getAsString()) : null;
				if (entry != null)
				{
					JsonElement shared = entry.get("_ts");
					doc.entrySet().forEach(value -> entry.add(value.getKey(), value.getValue().deepCopy()));
					if (entry.has("shared"))
					{
						entry.add("_ts", shared);
					}
					store.put(parentDoc.get("documentType").getAsString(), parentDoc);
				}
			}
		}
	}

	/** Removes the items of links whose "id" is id. */
	static void removeLink(JsonArray links, JsonElement id)
	{
		for (int i = links.size() - 1; i >= 0; i--)
		{
			if (links.get(i).getAsJsonObject().get("id").equals(id))
			{
				links.remove(i);
			}
		}
	}
}
