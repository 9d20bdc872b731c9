package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the data catalog that the
 * dashboard editor reads and fills (RevealDataCatalogItem documents).
 * - PUT api/RevealDataCatalogItem is the document protocol's upsert; an item put in the catalog
 *   repository "X_catalog" of a user or workspace X is linked to the catalog document X as well
 *   (the repository and X's catalog are one, the app's searches name X).
 * - POST api/RevealDataCatalogItem/items {id, modifier} answers {items}: the catalog items linked
 *   to the document id, of the provider that a modifier "provider:KEY" names and of the type that
 *   a modifier "includeTYPE" names.
 * - POST api/RevealDataCatalogItem/search and /aggregate answer as the document protocol does, with
 *   the "id" of a live search (the same for the same filter "q"): a new item that the filter finds
 *   is told to the connections that watch that id, as the hub's syncMessage(id, type, item,
 *   {"message":"filterItemAdded"}).
 */
public class AnalyticsArea implements Area
{
	private static final String CATALOG = "_catalog";
	/** The live searches by id: the filter "q" of each. */
	private final Map<String, JsonObject> _searches = new ConcurrentHashMap<String, JsonObject>();

	public void register(StandInServer server)
	{
		server.route("PUT", "api/RevealDataCatalogItem", exchange -> {
			JsonObject body = exchange.getJson();
			JsonArray added = body.has("addLinks") && body.get("addLinks").isJsonArray() ? body.getAsJsonArray("addLinks") : new JsonArray();
			for (JsonElement link : added.deepCopy())
			{
				String id = string(link.getAsJsonObject(), "id");
				if (id != null && id.endsWith(CATALOG))
				{
					JsonObject catalog = new JsonObject();
					catalog.addProperty("documentType", "RevealDataCatalogItem");
					catalog.addProperty("id", id.substring(0, id.length() - CATALOG.length()));
					added.add(catalog);
				}
			}
			boolean isNew = !body.has("id");
			MockResponse answer = DocumentArea.upsert(exchange, body);
			String id = answer.getBody().clone().readUtf8();
			JsonObject doc = exchange.getStore().get("RevealDataCatalogItem", id);
			_searches.forEach((search, q) -> {
				if (isNew && doc != null && Query.matches(q, doc))
				{
					exchange.getServer().getHub().documentChanged(search, "RevealDataCatalogItem", id, "{\"message\":\"filterItemAdded\"}");
				}
			});
			return answer;
		});
		server.route("POST", "api/RevealDataCatalogItem/search", exchange -> live(exchange, DocumentArea.search(exchange)));
		server.route("POST", "api/RevealDataCatalogItem/aggregate", exchange -> live(exchange, DocumentArea.aggregate(exchange)));
		server.route("POST", "api/RevealDataCatalogItem/items", exchange -> {
			JsonObject body = exchange.getJson();
			String provider = null;
			String type = null;
			for (JsonElement modifier : body.has("modifier") ? body.getAsJsonArray("modifier") : new JsonArray())
			{
				String value = modifier.getAsString();
				provider = value.startsWith("provider:") ? value.substring("provider:".length()) : provider;
				type = value.startsWith("include") ? value.substring("include".length()) : type;
			}
			String parent = body.get("id").getAsString();
			JsonArray items = new JsonArray();
			for (JsonObject doc : exchange.getStore().list("RevealDataCatalogItem"))
			{
				if (WorkspaceArea.names(doc, "links", parent) && (provider == null || provider.equals(string(doc, "provider"))) && (type == null || type.equals(string(doc, "type"))))
				{
					items.add(doc);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("items", items);
			return Exchange.json(answer);
		});
	}

	/** answer (to a search of catalog items) with the id of its live search, kept with its filter "q". */
	private MockResponse live(Exchange exchange, MockResponse answer)
	{
		JsonObject body = exchange.getJson();
		JsonObject q = body.has("q") && body.get("q").isJsonObject() ? body.getAsJsonObject("q") : new JsonObject();
		String id = UUID.nameUUIDFromBytes(q.toString().getBytes(StandardCharsets.UTF_8)).toString();
		_searches.put(id, q);
		JsonObject json = JsonParser.parseString(answer.getBody().clone().readUtf8()).getAsJsonObject();
		json.addProperty("id", id);
		return Exchange.json(json);
	}

	private static String string(JsonObject json, String key)
	{
		return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
	}
}
