package com.lorvotor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the app's own server (see StandInServer): the filter of a document
 * search, as the app's query builders write it. "and", "or" and "not" hold nested filters; every
 * other key is a field (a dotted path such as "members.id" reaches into objects and lists) with
 * its operators: eq, ne, isnull, in, gt, ge, lt, le, text {search} (a case-insensitive part), and
 * for lists any and all (items, each a value or an object whose keys must match), size and empty.
 * A field whose value is no operator object must equal that value. A document's "links" include
 * the ancestors named by their "paths".
 */
class Query
{
	static boolean matches(JsonObject q, JsonObject doc)
	{
		for (String key : q.keySet())
		{
			JsonElement spec = q.get(key);
			boolean matched;
			if (key.equals("and") || key.equals("or") || key.equals("not"))
			{
				JsonArray filters = spec.isJsonArray() ? spec.getAsJsonArray() : new JsonArray();
				if (spec.isJsonObject())
				{
					filters.add(spec);
				}
				int count = 0;
				for (JsonElement filter : filters)
				{
					count += matches(filter.getAsJsonObject(), doc) ? 1 : 0;
				}
				matched = key.equals("and") ? count == filters.size() : key.equals("or") ? filters.size() == 0 || count > 0 : count == 0;
			}
			else
			{
				matched = field(key.equals("links") ? withAncestors(values(doc, key)) : values(doc, key), spec);
			}
			if (!matched)
			{
				return false;
			}
		}
		return true;
	}

	/** The links with the ancestors that their paths name: a document is found under those too. */
	private static List<JsonElement> withAncestors(List<JsonElement> links)
	{
		List<JsonElement> all = items(links);
		for (JsonElement link : items(links))
		{
			all.addAll(items(values(link, "paths.items")));
		}
		return all;
	}

	/** Sorts by the keys of orderBy in turn, [{key: 1}] ascending, [{key: -1}] descending. */
	static Comparator<JsonObject> order(JsonArray orderBy)
	{
		Comparator<JsonObject> order = (a, b) -> 0;
		for (JsonElement sort : orderBy)
		{
			for (String key : sort.getAsJsonObject().keySet())
			{
				int direction = sort.getAsJsonObject().get(key).getAsInt() < 0 ? -1 : 1;
				order = order.thenComparing((a, b) -> direction * compare(first(values(a, key)), first(values(b, key))));
			}
		}
		return order;
	}

	private static boolean field(List<JsonElement> values, JsonElement spec)
	{
		if (!spec.isJsonObject())
		{
			return items(values).contains(spec) || values.contains(spec);
		}
		JsonObject operators = spec.getAsJsonObject();
		for (String op : operators.keySet())
		{
			JsonElement operand = operators.get(op);
			List<JsonElement> items = items(values);
			boolean matched;
			switch (op)
			{
				case "eq": matched = items.contains(operand) || values.contains(operand); break;
				case "ne": matched = !items.contains(operand) && !values.contains(operand); break;
				case "isnull": matched = items.isEmpty() == operand.getAsBoolean(); break;
				case "in": matched = items.stream().anyMatch(item -> operand.getAsJsonArray().contains(item)); break;
				case "gt": matched = items.stream().anyMatch(item -> compare(item, operand) > 0); break;
				case "ge": matched = items.stream().anyMatch(item -> compare(item, operand) >= 0); break;
				case "lt": matched = items.stream().anyMatch(item -> compare(item, operand) < 0); break;
				case "le": matched = items.stream().anyMatch(item -> compare(item, operand) <= 0); break;
				case "text":
					String search = operand.getAsJsonObject().get("search").getAsString().toLowerCase();
					matched = items.stream().anyMatch(item -> item.isJsonPrimitive() && item.getAsString().toLowerCase().contains(search));
					break;
				case "any": matched = operand.getAsJsonArray().size() == 0 || operand.getAsJsonArray().asList().stream().anyMatch(want -> items.stream().anyMatch(item -> item(item, want))); break;
				case "all": matched = operand.getAsJsonArray().asList().stream().allMatch(want -> items.stream().anyMatch(item -> item(item, want))); break;
				case "empty": matched = items.isEmpty() == operand.getAsBoolean(); break;
				case "size":
					List<JsonElement> size = new ArrayList<JsonElement>();
					size.add(new JsonPrimitive(items.size()));
					matched = field(size, operand);
					break;
				default:
					List<JsonElement> inner = new ArrayList<JsonElement>();
					for (JsonElement item : items)
					{
						inner.addAll(values(item, op));
					}
					matched = field(inner, operand);
			}
			if (!matched)
			{
				return false;
			}
		}
		return true;
	}

	/** A list item matches a wanted value, or each key of a wanted object (values or operators). */
	private static boolean item(JsonElement item, JsonElement want)
	{
		if (want.isJsonObject() && item.isJsonObject())
		{
			for (String key : want.getAsJsonObject().keySet())
			{
				if (!field(values(item, key), want.getAsJsonObject().get(key)))
				{
					return false;
				}
			}
			return true;
		}
		return item.equals(want);
	}

	/** The values at a dotted path; lists on the way are spread, a list at its end is kept whole. */
	private static List<JsonElement> values(JsonElement from, String path)
	{
		List<JsonElement> found = new ArrayList<JsonElement>();
		found.add(from);
		for (String part : path.split("\\."))
		{
			List<JsonElement> next = new ArrayList<JsonElement>();
			for (JsonElement value : items(found))
			{
				if (value.isJsonObject() && value.getAsJsonObject().has(part) && !value.getAsJsonObject().get(part).isJsonNull())
				{
					next.add(value.getAsJsonObject().get(part));
				}
			}
			found = next;
		}
		return found;
	}

	/** The values with each list replaced by its items. */
	private static List<JsonElement> items(List<JsonElement> values)
	{
		List<JsonElement> items = new ArrayList<JsonElement>();
		for (JsonElement value : values)
		{
			if (value.isJsonArray())
			{
				items.addAll(value.getAsJsonArray().asList());
			}
			else
			{
				items.add(value);
			}
		}
		return items;
	}

	private static JsonElement first(List<JsonElement> values)
	{
		return values.isEmpty() ? null : values.get(0);
	}

	/** Numbers by value, other values by their text ignoring case; a missing value comes first. */
	private static int compare(JsonElement a, JsonElement b)
	{
		if (a == null || b == null || !a.isJsonPrimitive() || !b.isJsonPrimitive())
		{
			return (a == null || !a.isJsonPrimitive() ? 0 : 1) - (b == null || !b.isJsonPrimitive() ? 0 : 1);
		}
		if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
		{
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return a.getAsString().compareToIgnoreCase(b.getAsString());
	}
}
