package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's own server (see StandInServer): what pinned content asks.
 * A board section's "cards" (the pins) change by the document protocol's upsert, card by card.
 * GET api/tools/scraper?url=U answers a page's title {t}: only the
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
}
