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
 * Linking a cloud storage account: GET api/Link/GetLoginUrl?providerType=T&redirectURL=R keeps a
 * session and answers {loginUrl, sessionId}; the login page GET link/login?sessionId=S stands for
 * the provider's consent and sends the browser on to R?providerId=P; POST api/Link/LinkProvider
 * {sessionId, providerId} answers the account's token state {provider, id, token, userInfo} and
 * adds it to the user file's providers. Only
 * Box (T 3) can be linked: its token is one the stand-in mints for the user, which BoxArea knows.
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
		server.route("GET", "api/Link/GetLoginUrl", exchange -> {
			JsonObject session = new JsonObject();
			session.addProperty("id", java.util.UUID.randomUUID().toString());
			session.addProperty("user", exchange.getUser());
			session.addProperty("providerType", Integer.parseInt(String.valueOf(exchange.getQuery("providerType"))));
			session.addProperty("redirectURL", exchange.getQuery("redirectURL"));
			session.addProperty("providerId", java.util.UUID.randomUUID().toString());
			exchange.getStore().put("LinkSession", session);
			JsonObject answer = new JsonObject();
			answer.addProperty("loginUrl", exchange.getServer().getUrl() + "/link/login?sessionId=" + session.get("id").getAsString());
			answer.add("sessionId", session.get("id"));
			return Exchange.json(answer);
		});
		server.route("GET", "link/login", true, exchange -> {
			JsonObject session = exchange.getStore().get("LinkSession", String.valueOf(exchange.getQuery("sessionId")));
			return session == null ? Exchange.status(404, "no such session")
					: new okhttp3.mockwebserver.MockResponse().setResponseCode(302).setHeader("Location", session.get("redirectURL").getAsString() + "?providerId=" + session.get("providerId").getAsString());
		});
		server.route("POST", "api/Link/LinkProvider", exchange -> {
			JsonObject body = exchange.getJson();
			JsonObject session = exchange.getStore().get("LinkSession", body.get("sessionId").getAsString());
			if (session == null || !session.get("user").getAsString().equals(exchange.getUser()) || !session.get("providerId").equals(body.get("providerId")))
			{
				return Exchange.status(400, "no such session");
			}
			if (session.get("providerType").getAsInt() != 3)
			{
				return Exchange.status(400, "the stand-in links only Box");
			}
			JsonObject user = exchange.getStore().get("UserFile", exchange.getUser());
			JsonObject token = new JsonObject();
			token.addProperty("access_token", exchange.getServer().mintToken(exchange.getUser(), user.get("name").getAsString(), user.get("email").getAsString()));
			token.addProperty("token_type", "bearer");
			JsonObject state = new JsonObject();
			state.add("provider", session.get("providerType"));
			state.add("id", session.get("providerId"));
			state.add("token", token);
			state.add("userInfo", BoxArea.account(exchange.getStore(), exchange.getUser()));
			// The server keeps the linked account in the user's file, as UpsertUserAndProviders does.
			JsonArray providers = user.has("providers") ? user.getAsJsonArray("providers") : new JsonArray();
			providers.add(state);
			user.add("providers", providers);
			exchange.getStore().put("UserFile", user);
			return Exchange.json(state);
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
