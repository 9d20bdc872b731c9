package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's own server (see StandInServer): what pinned content asks.
 * PUT api/BoardSection is the document protocol's upsert, but its "cards" (the pins) change as the
 * app sends a collection: each card by its id (new ones added, known ones updated key by key), a
 * card "#delete#ID" removes ID. GET api/tools/scraper?url=U answers a page's title {t}: only the
 * real server fetches the page; the stand-in, which reaches no other site, answers the URL's host.
 */
public class ContentArea implements Area
{
	public void register(StandInServer server)
	{
		server.route("PUT", "api/BoardSection", exchange -> {
			JsonObject body = exchange.getJson();
			JsonObject known = body.has("id") ? exchange.getStore().get("BoardSection", body.get("id").getAsString()) : null;
			if (body.has("cards"))
			{
				JsonArray cards = known != null && known.has("cards") ? known.getAsJsonArray("cards") : new JsonArray();
				for (JsonElement card : body.getAsJsonArray("cards"))
				{
					String id = card.getAsJsonObject().get("id").getAsString();
					JsonObject old = remove(cards, id.replace("#delete#", ""));
					if (!id.startsWith("#delete#"))
					{
						JsonObject changed = old != null ? old : new JsonObject();
						card.getAsJsonObject().entrySet().forEach(entry -> changed.add(entry.getKey(), entry.getValue()));
						cards.add(changed);
					}
				}
				body.add("cards", cards);
			}
			return DocumentArea.upsert(exchange, body);
		});
		server.route("GET", "api/tools/scraper", exchange -> {
			JsonObject answer = new JsonObject();
			okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(String.valueOf(exchange.getQuery("url")));
			answer.addProperty("t", url != null ? url.host() : "");
			return Exchange.json(answer);
		});
	}

	/** Takes the card with id out of cards and answers it (null when there is none). */
	private static JsonObject remove(JsonArray cards, String id)
	{
		for (int i = 0; i < cards.size(); i++)
		{
			if (cards.get(i).getAsJsonObject().get("id").getAsString().equals(id))
			{
				return cards.remove(i).getAsJsonObject();
			}
		}
		return null;
	}
}
