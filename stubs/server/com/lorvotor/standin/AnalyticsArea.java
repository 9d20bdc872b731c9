package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the data catalog that the
 * dashboard editor reads and fills (RevealDataCatalogItem documents).
 * - PUT api/RevealDataCatalogItem is the document protocol's upsert; an item put in the catalog
 *   repository "X_catalog" of a user or workspace X is linked to the catalog document X as well
 *   (the repository and X's catalog are one, the app's searches name X).
 * - POST api/RevealDataCatalogItem/items {id, modifier} answers {items}: the catalog items linked
 *   to the document id, of the provider that a modifier "provider:KEY" names and of the type that
 *   a modifier "includeTYPE" names.
 * Its searches are the document protocol's, live searches as DocumentArea answers them.
 */
public class AnalyticsArea implements Area
{
	private static final String CATALOG = "_catalog";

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
			return DocumentArea.upsert(exchange, body);
		});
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

	private static String string(JsonObject json, String key)
	{
		return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
	}
}
