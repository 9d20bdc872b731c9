package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): what the dashboard editor
 * asks beyond the document protocol.
 * - POST api/RevealDataCatalogItem/items {id, modifier}: the data-catalog items under the document
 *   id (a catalog repository, or a workspace or user and the repositories under it), each of the
 *   provider that a modifier "provider:KEY" names and of the type that "includeTYPE" names.
 * - PUT api/RevealFile and api/RevealDataCatalogItem store the document as the document protocol
 *   does (DocumentArea); a new repository or folder gets an id that ends as the app expects
 *   ("_repo", "_f", "_catalog"), and the document's links name its ancestors as well as its
 *   parent, as a search by "links" expects: the links of each parent document, and for a parent
 *   catalog repository "X_catalog" the catalog document "X" (a workspace's or user's catalog has
 *   their id); the change messages for "X_catalog" reach the watchers of X. A new document is
 *   listed in its parents' child list ("revealFileIds", "revealDataCatalogItems"; the catalog
 *   repository "X_catalog" in X's), a deleted one taken out of it.
 */
public class AnalyticsArea implements Area
{
	/** The end of a new document's id by its type, as the app tells repositories and folders apart. */
	private static final Map<String, String> SUFFIXES = Map.of("root", "_repo", "folder", "_f", "Repository", "_catalog");

	public void register(StandInServer server)
	{
		for (String type : new String[] { "RevealFile", "RevealDataCatalogItem" })
		{
			server.route("PUT", "api/" + type, exchange -> {
				DocumentStore store = exchange.getStore();
				JsonObject body = exchange.getJson();
				JsonObject before = body.has("id") ? store.get(type, body.get("id").getAsString()) : null;
				MockResponse answer = DocumentArea.upsert(exchange);
				JsonObject doc = store.get(type, answer.getBody().clone().readUtf8());
				if (doc == null && before != null)
				{
					listChild(store, type, before, false);
				}
				if (doc != null)
				{
					String suffix = exchange.getJson().has("id") ? null : SUFFIXES.get(string(doc, "type"));
					if (suffix != null)
					{
						store.delete(type, string(doc, "id"));
						doc.addProperty("id", string(doc, "id") + suffix);
						answer = Exchange.text(string(doc, "id"));
					}
					addAncestors(store, doc);
					store.put(type, doc);
					if (before == null)
					{
						listChild(store, type, doc, true);
					}
					notifyCatalogs(exchange, type, doc);
				}
				return answer;
			});
		}
		server.route("POST", "api/RevealDataCatalogItem/items", exchange -> {
			JsonObject body = exchange.getJson();
			String provider = null;
			String type = null;
			if (body.has("modifier") && body.get("modifier").isJsonArray())
			{
				for (JsonElement modifier : body.getAsJsonArray("modifier"))
				{
					String value = modifier.getAsString();
					provider = value.startsWith("provider:") ? value.substring(9) : provider;
					type = value.startsWith("include") ? value.substring(7) : type;
				}
			}
			String parent = body.get("id").getAsString();
			JsonArray items = new JsonArray();
			for (JsonObject doc : exchange.getStore().list("RevealDataCatalogItem"))
			{
				if (under(doc, parent)
						&& (provider == null || provider.equals(string(doc, "provider")))
						&& (type == null || type.equals(string(doc, "type"))))
				{
					items.add(doc);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("items", items);
			return Exchange.json(answer);
		});
	}

	/**
	 * Gives each parent link of doc the path of the parent's own ancestors, nearest first ("paths":
	 * [{"items": [...]}], as the app reads a link's ancestors when it authorizes), and adds those
	 * ancestors to doc's links (not as parents), so that a search by "links" finds doc under them.
	 */
	private static void addAncestors(DocumentStore store, JsonObject doc)
	{
		JsonArray links = doc.getAsJsonArray("links");
		Set<String> known = new HashSet<String>();
		links.forEach(link -> known.add(string(link.getAsJsonObject(), "id")));
		for (int i = 0, count = links.size(); i < count; i++)
		{
			JsonObject link = links.get(i).getAsJsonObject();
			String id = string(link, "id");
			if (!"parent".equals(string(link, "type")) || id == null)
			{
				continue;
			}
			JsonArray path = new JsonArray();
			JsonObject parent = store.get(string(link, "documentType"), id);
			JsonObject grandParent = parent != null && parent.has("links") ? parentLink(parent.getAsJsonArray("links")) : null;
			if (grandParent != null)
			{
				path.add(plain(grandParent));
				if (grandParent.has("paths"))
				{
					path.addAll(grandParent.getAsJsonArray("paths").get(0).getAsJsonObject().getAsJsonArray("items"));
				}
			}
			else if (id.endsWith("_catalog"))
			{
				JsonObject catalog = new JsonObject();
				catalog.addProperty("documentType", "RevealDataCatalogItem");
				catalog.addProperty("id", id.substring(0, id.length() - "_catalog".length()));
				path.add(catalog);
			}
			if (path.size() > 0)
			{
				JsonObject items = new JsonObject();
				items.add("items", path);
				JsonArray paths = new JsonArray();
				paths.add(items);
				link.add("paths", paths);
			}
			for (JsonElement ancestor : path)
			{
				if (known.add(string(ancestor.getAsJsonObject(), "id")))
				{
					links.add(ancestor.deepCopy());
				}
			}
		}
	}

	/**
	 * Adds doc to (or removes it from) the child list of each parent that the store keeps
	 * ("revealFileIds" or "revealDataCatalogItems", by type); a parent catalog repository
	 * "X_catalog" is listed in X's "revealDataCatalogItems" first.
	 */
	private static void listChild(DocumentStore store, String type, JsonObject doc, boolean add)
	{
		String collection = type.equals("RevealFile") ? "revealFileIds" : "revealDataCatalogItems";
		for (JsonElement element : doc.getAsJsonArray("links"))
		{
			JsonObject link = element.getAsJsonObject();
			String id = string(link, "id");
			if (!"parent".equals(string(link, "type")))
			{
				continue;
			}
			if (add && id.endsWith("_catalog"))
			{
				JsonObject repo = new JsonObject();
				repo.addProperty("id", id);
				repo.addProperty("documentType", "RevealDataCatalogItem");
				repo.addProperty("type", "Repository");
				for (String ownerType : new String[] { "UserFile", "Workspace" })
				{
					JsonObject owner = store.get(ownerType, id.substring(0, id.length() - "_catalog".length()));
					if (owner != null && list(owner, collection, repo, true))
					{
						store.put(ownerType, owner);
					}
				}
			}
			JsonObject parent = store.get(string(link, "documentType"), id);
			if (parent != null && list(parent, collection, doc, add))
			{
				store.put(string(link, "documentType"), parent);
			}
		}
	}

	/** Adds child's {id, documentType, type} to parent's list (once), or removes it; true on change. */
	private static boolean list(JsonObject parent, String collection, JsonObject child, boolean add)
	{
		JsonArray children = parent.has(collection) ? parent.getAsJsonArray(collection) : new JsonArray();
		for (int i = children.size() - 1; i >= 0; i--)
		{
			if (string(children.get(i).getAsJsonObject(), "id").equals(string(child, "id")))
			{
				if (add)
				{
					return false;
				}
				children.remove(i);
				return true;
			}
		}
		if (!add)
		{
			return false;
		}
		JsonObject entry = new JsonObject();
		for (String key : new String[] { "id", "documentType", "type" })
		{
			if (child.has(key))
			{
				entry.add(key, child.get(key));
			}
		}
		children.add(entry);
		parent.add(collection, children);
		return true;
	}

	private static JsonObject parentLink(JsonArray links)
	{
		for (JsonElement link : links)
		{
			if ("parent".equals(string(link.getAsJsonObject(), "type")))
			{
				return link.getAsJsonObject();
			}
		}
		return null;
	}

	/** link as an ancestor names it: its id and document type only. */
	private static JsonObject plain(JsonObject link)
	{
		JsonObject ancestor = new JsonObject();
		ancestor.add("documentType", link.get("documentType"));
		ancestor.add("id", link.get("id"));
		return ancestor;
	}

	/**
	 * The change messages queued for the parents of doc reach, for a parent catalog repository
	 * "X_catalog", the watchers of X too (the catalog document X is the one the app watches).
	 */
	private static void notifyCatalogs(Exchange exchange, String type, JsonObject doc)
	{
		JsonElement queued = exchange.getJson().get("sendNotifications");
		if (queued == null || !queued.isJsonArray())
		{
			return;
		}
		for (JsonElement element : queued.getAsJsonArray())
		{
			JsonObject notification = element.getAsJsonObject();
			if (!string(notification, "action").startsWith("notify"))
			{
				continue;
			}
			for (JsonElement link : doc.getAsJsonArray("links"))
			{
				String id = string(link.getAsJsonObject(), "id");
				if ("parent".equals(string(link.getAsJsonObject(), "type")) && id.endsWith("_catalog"))
				{
					exchange.getServer().getHub().documentChanged(string(doc, "id"), type, id.substring(0, id.length() - 8), string(notification, "message"));
				}
			}
		}
	}

	/** Whether one of doc's links (its parents and their ancestors) names id. */
	private static boolean under(JsonObject doc, String id)
	{
		if (doc.has("links"))
		{
			for (JsonElement link : doc.getAsJsonArray("links"))
			{
				if (id.equals(string(link.getAsJsonObject(), "id")))
				{
					return true;
				}
			}
		}
		return false;
	}

	private static String string(JsonObject json, String key)
	{
		return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
	}
}
