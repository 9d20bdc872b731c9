/*
 * Wraps a JSON dictionary of filter criteria, and both builds that dictionary and tests it against
 * a LinkedDocument. Setters store values under fixed keys (not, and, or, archived, _ts,
 * documentType), and the resolve methods read them back as typed wrappers. Most resolve methods
 * return null for absent or empty entries. doesDocMatchFilter walks the structure recursively:
 * first the or sub-filters, then the and sub-filters, then each remaining key whose value is a
 * dictionary of operators such as eq, gt or text, compared against the same key in the document.
 */
package com.lorvotor.controls;

class BaseFilterQueryBuilder extends ServerObject
{
	public BaseFilterQueryBuilder(CPJSONObject dict)
	{
		super(dict);
	}
	/**
	 * Stores the operator's underlying JSON rather than the wrapper object, so the dictionary
	 * stays plain nested JSON; value must not be null because getJSONObject is called on it.
	 */
	public void setQueryOperatorValueForKey(String key, CPJSONObject value)
	{
		this.setValueForKey(key, value.getJSONObject());
	}
	/**
	 * An absent key and an empty dictionary both yield null, so a caller cannot tell an empty
	 * sub-filter from a missing one; the other resolve methods follow the same rule, except the
	 * parents one.
	 */
	public BaseFilterQueryBuilder resolveBaseFilterQuery(String key)
	{
		CPJSONObject json = this.resolveJSONForKey(key);
		if (json != null && json.getKeys().size() > 0)
		{
			return new BaseFilterQueryBuilder(json);
		}
		return null;


	}
	/**
	 * Never returns null: a missing key gives an empty list, and doesDocMatchFilter relies on this
	 * when it calls size on the and and or lists. Each element is wrapped in a new
	 * BaseFilterQueryBuilder on every call.
	 */
	public java.util.ArrayList resolveFilterQueryList(String key)
	{
		java.util.ArrayList valueList = this.resolveListForKey(key);
		java.util.ArrayList convertedList = new java.util.ArrayList();

		if (valueList != null)
		{
			int count = valueList.size();
			for (int i = 0; i < count; i++)
			{
				{
					CPJSONObject attribDict = CPJSONObject.createFromJSONObject(valueList.get(i));
					convertedList.add(new BaseFilterQueryBuilder(attribDict));
				}

			}

		}
		return convertedList;

	}
	public BooleanQueryOperator resolveBooleanQueryOperator(String key)
	{
		CPJSONObject json = this.resolveJSONForKey(key);
		if (json != null && json.getKeys().size() > 0)
		{
			return new BooleanQueryOperator(json);
		}
		return null;


	}
	public LongQueryOperator resolveLongQueryOperator(String key)
	{
		CPJSONObject json = this.resolveJSONForKey(key);
		if (json != null && json.getKeys().size() > 0)
		{
			return new LongQueryOperator(json);
		}
		return null;


	}
	public StringQueryOperator resolveStringQueryOperator(String key)
	{
		CPJSONObject json = this.resolveJSONForKey(key);
		if (json != null && json.getKeys().size() > 0)
		{
			return new StringQueryOperator(json);
		}
		return null;


	}
	/**
	 * Unlike the other resolve methods, this one caches the operator per key and creates it even
	 * for an empty dictionary; only an absent key returns null, and a null result is not cached,
	 * so the lookup repeats on the next call.
	 */
	public ParentsQueryOperator resolveParentsQueryOperator(String key)
	{
		ParentsQueryOperator resolvedState = (ParentsQueryOperator)uncache(key);
		if (resolvedState == null)
		{
			CPJSONObject json = this.resolveJSONForKey(key);
			if (json != null)
			{
				resolvedState = new ParentsQueryOperator(json);
				cache(key, resolvedState);
			}
		}
		return resolvedState;
	}	public ArrayQueryOperator resolveArrayQueryOperator(String key)
	{
		CPJSONObject json = this.resolveJSONForKey(key);
		if (json != null && json.getKeys().size() > 0)
		{
			return new ArrayQueryOperator(json);
		}
		return null;


	}	public String setDocumentType(String value)
	{
		this.setValueForKey("documentType", value);
		return value;

	}
	public String getDocumentType()
	{
		return this.resolveStringForKey("documentType");
	}

	public BaseFilterQueryBuilder setNot(BaseFilterQueryBuilder value)
	{
		this.setQueryOperatorValueForKey("not", value);
		return value;

	}
	public BaseFilterQueryBuilder getNot()
	{
		return this.resolveBaseFilterQuery("not");
	}

	/**
	 * The list is stored exactly as given, while getAnd and getOr convert each element through
	 * CPJSONObject.createFromJSONObject, so the elements must be convertible by that call.
	 */
	public java.util.ArrayList setAnd(java.util.ArrayList value)
	{
		this.setValueForKey("and", value);
		return value;

	}
	public java.util.ArrayList getAnd()
	{
		return this.resolveFilterQueryList("and");
	}

	public java.util.ArrayList setOr(java.util.ArrayList value)
	{
		this.setValueForKey("or", value);
		return value;

	}
	public java.util.ArrayList getOr()
	{
		return this.resolveFilterQueryList("or");
	}

	public BooleanQueryOperator setArchivedOperator(BooleanQueryOperator value)
	{
		this.setQueryOperatorValueForKey("archived", value);
		return value;

	}
	public BooleanQueryOperator getArchivedOperator()
	{
		return this.resolveBooleanQueryOperator("archived");
	}

	/**
	 * _ts holds an operator dictionary such as gt or le, which doesDocMatchFilter compares as a
	 * long against the document's own _ts value.
	 */
	public LongQueryOperator setTimeStampOperator(LongQueryOperator value)
	{
		this.setQueryOperatorValueForKey("_ts", value);
		return value;

	}
	public LongQueryOperator getTimeStampOperator()
	{
		return this.resolveLongQueryOperator("_ts");
	}

	/**
	 * A null document never matches. Example: with or = [A, B], and = [C] and {"archived": {"eq":
	 * true}}, the document must match A or B, must match C, and must have archived equal to true.
	 */
	public boolean doesDocMatchFilter(LinkedDocument document)
	{
		if (document != null)
		{
			java.util.ArrayList orArray = this.getOr();
			// An empty or list adds no constraint, so matchesOr starts true and is cleared only
			// when alternatives exist.
			boolean matchesOr = true;
			if (orArray.size() > 0)
			{
				matchesOr = false;
				int length = orArray.size();
				for (int i = 0; i < length; i++)
				{
					BaseFilterQueryBuilder op =(BaseFilterQueryBuilder) orArray.get(i);
					boolean matchesThisQuery = op.doesDocMatchFilter(document);
					if (matchesThisQuery)
					{
						matchesOr = true;
						break;
					}
				}

			}
			// When no or alternative matched, the and list is skipped, but the per-key checks
			// still run and the method ends by returning matchesOr, which is false.
			if (matchesOr)
			{

				java.util.ArrayList andArray = this.getAnd();
				int length = andArray.size();

				for (int j = 0; j < length; j++ )
				{
					BaseFilterQueryBuilder op =(BaseFilterQueryBuilder) andArray.get(j);
					boolean matchesThisQuery = op.doesDocMatchFilter(document);
					if (!matchesThisQuery)
					{
						return false;
					}
				}

			}

			java.util.ArrayList keys = this.getKeys();
			int length = keys.size();
			for (int i = 0; i < length; i++)
			{
				String key = (String)keys.get(i);
				// documentType, and, or and not are not treated as field names; the and and or
				// sub-filters were already handled above.
				if (!CPStringUtility.areStringsEqual(key,"documentType") && !CPStringUtility.areStringsEqual(key,"and") && !CPStringUtility.areStringsEqual(key,"or") &&!CPStringUtility.areStringsEqual(key, "not"))
				{

					CPJSONObject secondLevelDictionary = this.resolveJSONForKey(key);
					// A key whose value does not resolve to a dictionary adds no condition.
					if (secondLevelDictionary != null)
					{
						boolean matchesKeyRequest = true;
						// The checks run in a fixed order (text, eq, ne, isnull, gt, ge, lt, le),
						// and each runs only while all earlier ones passed, so several operators
						// on one key combine with AND.
						if (secondLevelDictionary.containsKey("text"))
						{
							String value = document.resolveStringForKey(key);
							if (value != null)
							{
								TextProperties textPropsOp = new TextProperties(secondLevelDictionary.resolveJSONForKey("text"));
								String textSearch = textPropsOp.getSearch();
								// This is a case-insensitive substring test: a search of "ABC"
								// matches the value "xabcx". A missing search string or a missing
								// document value fails the key.
								matchesKeyRequest = textSearch != null && NativeStringUtility.contains(value.toLowerCase(), textSearch.toLowerCase());
							}
							else
							{
								matchesKeyRequest = false;
							}

						}
						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("eq"))
							{
								Object keyRequest =  secondLevelDictionary.resolveObjectForKey("eq");
								Object val = document.resolveObjectForKey(key);
								// The filter's value is the receiver of equals, so both sides must
								// resolve to the same type to compare equal.
								matchesKeyRequest = keyRequest.equals(val);


							}
						}
						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("ne"))
							{
								Object keyRequest =  secondLevelDictionary.resolveObjectForKey("ne");
								Object val = document.resolveObjectForKey(key);
								matchesKeyRequest = !keyRequest.equals(val);


							}
						}

						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("isnull"))
							{
								Object val = document.resolveObjectForKey(key);
								// Only the document value is checked: the value stored under
								// isnull is never read, so {"isnull": false} also requires a null.
								matchesKeyRequest = val == null;

							}
						}

						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("gt"))
							{
								long keyRequest = secondLevelDictionary.resolveLongForKey("gt");
								long val = document.resolveLongForKey(key);
								// The operator value is on the left: gt 5 passes for a document
								// value of 7 because 5 < 7. ge, lt and le read the same way.
								matchesKeyRequest = keyRequest < val;


							}
						}
						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("ge"))
							{
								long keyRequest = secondLevelDictionary.resolveLongForKey("ge");
								long val = document.resolveLongForKey(key);
								matchesKeyRequest = keyRequest <= val;


							}
						}

						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("lt"))
							{
								long keyRequest = secondLevelDictionary.resolveLongForKey("lt");
								long val = document.resolveLongForKey(key);
								matchesKeyRequest = keyRequest > val;


							}
						}
						if (matchesKeyRequest)
						{
							if (secondLevelDictionary.containsKey("le"))
							{
								long keyRequest = secondLevelDictionary.resolveLongForKey("le");
								long val = document.resolveLongForKey(key);
								matchesKeyRequest = keyRequest >= val;


							}
						}
						// The first key that fails ends the evaluation with false.
						if (!matchesKeyRequest)
						{
							return false;
						}

					}
				}

			}
			return matchesOr;

		}
		return false;
	}
}
