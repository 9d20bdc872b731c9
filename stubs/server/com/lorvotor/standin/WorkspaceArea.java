package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the user's workspaces,
 * projects and groups. The user file that the server answers lists them under "fullGroups"
 * (fullGroups): each Organization, Workspace and Group whose links or members name the user, a
 * workspace with its projects under its own "fullGroups", and the projects shared with the user
 * whose workspace is not the user's, with what the user's role there permits ("permissions").
 * A new workspace or project gets its overview (PUT api/Workspace, api/Project); the users whom
 * the links it is given name are among its members (those of the links it loses no more); when its
 * members change, their apps are told to read their files again.
 */
public class WorkspaceArea implements Area
{
	public void register(StandInServer server)
	{
		server.route("PUT", "api/Workspace", WorkspaceArea::upsert);
		server.route("PUT", "api/Project", WorkspaceArea::upsert);
	}

	/**
	 * The document protocol's upsert; a new workspace or project gets its overview, as a user's file
	 * has its own; the users whom its added links name (by email too, see Sharing.resolve) are
	 * among its members, those of its removed links no more.
	 */
	private static MockResponse upsert(Exchange exchange)
	{
		String type = exchange.getSegment(1);
		JsonObject body = exchange.getJson();
		boolean isNew = !body.has("id") || exchange.getStore().get(type, body.get("id").getAsString()) == null;
		boolean membersChange = isNew || body.has("members") || body.has("addLinks") || body.has("removeLinks");
		JsonArray added = body.has("addLinks") ? body.getAsJsonArray("addLinks") : new JsonArray();
		JsonArray removed = body.has("removeLinks") ? body.getAsJsonArray("removeLinks") : new JsonArray();
		MockResponse answer = DocumentArea.upsert(exchange, body);
		JsonObject doc = exchange.getStore().get(type, answer.getBody().clone().readUtf8());
		if (isNew && doc != null && !doc.has("overviews"))
		{
			JsonObject overview = AccountArea.link(UUID.randomUUID() + DocumentArea.ID_SUFFIXES.get("Overview"), "Overview");
			overview.addProperty("name", "Overview");
			overview.add("links", AccountArea.parentLinks(doc.get("id").getAsString(), type));
			exchange.getStore().put("Overview", overview);
			JsonArray overviews = new JsonArray();
			overviews.add(AccountArea.link(overview.get("id").getAsString(), "Overview"));
			doc.add("overviews", overviews);
			exchange.getStore().put(type, doc);
		}
		if (doc != null && added.size() + removed.size() > 0)
		{
			// A member as the app lists one: the user's name and email, the link's role.
			JsonArray members = doc.has("members") ? doc.getAsJsonArray("members") : new JsonArray();
			for (JsonElement link : added)
			{
				JsonObject user = exchange.getStore().get("UserFile", link.getAsJsonObject().get("id").getAsString());
				if (user != null && !names(doc, "members", user.get("id").getAsString()))
				{
					JsonObject member = Sharing.person(user);
					member.add("role", link.getAsJsonObject().get("role"));
					member.addProperty("type", "member");
					members.add(member);
				}
			}
			removed.forEach(link -> DocumentArea.removeLink(members, link.getAsJsonObject().get("id")));
			doc.add("members", members);
			exchange.getStore().put(type, doc);
		}
		if (membersChange && doc != null && doc.has("members"))
		{
			// Each member's file lists other groups now: the server tells the member's apps to read it again.
			for (JsonElement member : doc.getAsJsonArray("members"))
			{
				exchange.getServer().getHub().push(member.getAsJsonObject().get("id").getAsString(), "userUpdate", "user", "{\"sender\":\"server\"}");
			}
		}
		return answer;
	}

	/** userFile (a copy) with the user's groups under "fullGroups", as the server computes them. */
	static JsonObject withGroups(DocumentStore store, JsonObject userFile)
	{
		if (userFile == null)
		{
			return null;
		}
		String user = userFile.get("id").getAsString();
		JsonObject answer = userFile.deepCopy();
		JsonArray groups = new JsonArray();
		List<String> workspaces = new ArrayList<String>();
		for (String type : new String[] { "Organization", "Workspace", "Group" })
		{
			for (JsonObject group : store.list(type))
			{
				if (names(group, "links", user) || names(group, "members", user))
				{
					if (type.equals("Workspace"))
					{
						String id = group.get("id").getAsString();
						workspaces.add(id);
						JsonArray projects = new JsonArray();
						store.list("Project").stream().filter(project -> parent(project, id)).forEach(projects::add);
						group.add("fullGroups", projects);
					}
					groups.add(group);
				}
			}
		}
		for (JsonObject project : store.list("Project"))
		{
			if ((names(project, "links", user) || names(project, "members", user)) && workspaces.stream().noneMatch(id -> parent(project, id)))
			{
				groups.add(project);
			}
		}
		answer.add("fullGroups", groups);
		// What the user may do in each group, by the role that its members give the user; the free
		// plan's constraints list the groups within its limits (the stand-in sets none, so all).
		JsonObject permissions = answer.has("permissions") ? answer.getAsJsonObject("permissions") : new JsonObject();
		JsonObject teams = new JsonObject();
		JsonArray constraints = new JsonArray();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement group : groups)
		{
			all.add(group.getAsJsonObject());
			if (group.getAsJsonObject().has("fullGroups"))
			{
				group.getAsJsonObject().getAsJsonArray("fullGroups").forEach(project -> all.add(project.getAsJsonObject()));
			}
		}
		for (JsonObject group : all)
		{
			String role = role(group, user);
			JsonObject values = new JsonObject();
			for (String action : new String[] { "view", "modify", "remove", "delete", "grant", "admin" })
			{
				values.addProperty(action, action.equals("view") || role.equals("owner") || (role.equals("contributor") && !action.equals("admin")));
			}
			teams.add(group.get("id").getAsString(), values);
			JsonObject constraint = new JsonObject();
			constraint.addProperty("id", group.get("id").getAsString());
			constraint.addProperty("dt", group.get("documentType").getAsString());
			constraints.add(constraint);
		}
		permissions.add("teams", teams);
		JsonObject constraintSet = new JsonObject();
		constraintSet.add("constraints", constraints);
		permissions.add("constraints", constraintSet);
		answer.add("permissions", permissions);
		return answer;
	}

	/** The role that the members of group (or, failing them, its links) give the user; "viewer" if none. */
	private static String role(JsonObject group, String user)
	{
		for (String key : new String[] { "members", "links" })
		{
			if (group.has(key) && group.get(key).isJsonArray())
			{
				for (JsonElement entry : group.getAsJsonArray(key))
				{
					JsonObject member = entry.getAsJsonObject();
					if (member.has("id") && member.get("id").getAsString().equals(user) && member.has("role"))
					{
						return member.get("role").getAsString();
					}
				}
			}
		}
		return "viewer";
	}

	/** Whether the list key of doc holds an entry with the id. */
	static boolean names(JsonObject doc, String key, String id)
	{
		if (doc.has(key) && doc.get(key).isJsonArray())
		{
			for (JsonElement entry : doc.getAsJsonArray(key))
			{
				if (entry.isJsonObject() && entry.getAsJsonObject().has("id") && entry.getAsJsonObject().get("id").getAsString().equals(id))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Whether doc has a parent link to the document id. */
	private static boolean parent(JsonObject doc, String id)
	{
		if (doc.has("links") && doc.get("links").isJsonArray())
		{
			for (JsonElement link : doc.getAsJsonArray("links"))
			{
				JsonObject l = link.getAsJsonObject();
				if (l.has("id") && l.get("id").getAsString().equals(id) && l.has("type") && l.get("type").getAsString().equals("parent"))
				{
					return true;
				}
			}
		}
		return false;
	}
}
