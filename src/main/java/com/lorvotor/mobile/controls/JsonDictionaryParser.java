/*
 * Turns JSON text into a tree of JsonDictionaryItem nodes by recursive descent over the lexer's
 * token list. Every parse method takes a start position and an exclusive end, and returns a
 * JsonDictionaryParseResult holding the built node and the index of the first token it did not
 * consume; callers continue from that index. Objects and arrays recurse into each other and into
 * parseValue, which handles the four scalar token kinds. The matches methods only peek at one
 * token and never read at or past end, while the parse methods assume their first token is
 * present. An unexpected token stops parsing with UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

class JsonDictionaryParser {

	/**
	 * Lexes the whole string, parses from token 0 across all tokens, then requires that the root
	 * node ended exactly at the last token.
	 */
	public JsonDictionaryItem parse(String json) {
		JsonDictionaryLexer lexer = new JsonDictionaryLexer();
		List__1<JsonDictionaryToken> tokens = lexer.lex(json);
		JsonDictionaryParseResult res = parseTokens(tokens);
		// Rejects trailing content: if two number tokens are lexed, parseValue stops at position
		// 1, which is not the count 2, so this throws.
		if (res.getCurrPosition() != tokens.getCount()) {
			throw new UnsupportedOperationException(StringHelper.add("content past expected end at: ", res.getCurrPosition()));
		}
		return res.getResult();
	}

	private JsonDictionaryParseResult parseTokens(List__1<JsonDictionaryToken> tokens) {
		// The first token decides the root kind: an opening brace or bracket selects a container,
		// and anything else must be a single scalar.
		if (matchesObject(tokens, 0, tokens.getCount())) {
			return parseObject(tokens, 0, tokens.getCount());
		}

		if (matchesArray(tokens, 0, tokens.getCount())) {
			return parseArray(tokens, 0, tokens.getCount());
		}

		// With an empty token list no matcher succeeds, so empty input reaches the throw in
		// parseValue at position 0.
		return parseValue(tokens, 0, tokens.getCount());
	}

	/**
	 * Dispatches on the token at position to one of the scalar parsers; braces and brackets are
	 * not handled here, so callers test for containers first.
	 */
	private JsonDictionaryParseResult parseValue(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (matchesString(tokens, position, end)) {
			return parseString(tokens, position, end);
		}

		if (matchesNumber(tokens, position, end)) {
			return parseNumber(tokens, position, end);
		}

		if (matchesBoolean(tokens, position, end)) {
			return parseBoolean(tokens, position, end);
		}

		if (matchesNull(tokens, position, end)) {
			return parseNull(tokens, position, end);
		}

		throw new UnsupportedOperationException(StringHelper.add("expected json value at: ", position));
	}

	private JsonDictionaryParseResult parseNull(List__1<JsonDictionaryToken> tokens, int position, int end) {
		// Reads the token and advances in one step, so the returned position is the one after the
		// null token.
		JsonDictionaryToken token = tokens.inner[position++];
		if (token.getType() != JsonDictionaryTokenType.NULL_VALUE) {
			throw new UnsupportedOperationException(StringHelper.add("expected null value at: ", position));
		}

		JsonDictionaryValue res = new JsonDictionaryValue();
		// The lexer's value is stored as is; the NULL_VALUE type tag, not the value, marks this
		// node as null.
		res.setValue(token.getValue());
		res.setType(JsonDictionaryValueType.NULL_VALUE);

		JsonDictionaryParseResult parseResult = new JsonDictionaryParseResult();
		parseResult.setResult(res);
		parseResult.setCurrPosition(position);
		return parseResult;
	}

	private boolean matchesNull(List__1<JsonDictionaryToken> tokens, int position, int end) {
		// Same as position >= end: at or past the limit there is no token to peek at, so the match
		// fails instead of indexing out of range.
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.NULL_VALUE;
	}

	private JsonDictionaryParseResult parseBoolean(List__1<JsonDictionaryToken> tokens, int position, int end) {
		JsonDictionaryToken token = tokens.inner[position++];
		// Both literal kinds become one BOOLEAN_VALUE node; its value is the lexer's, which
		// toJsonHelper later reads as a Boolean.
		if (token.getType() != JsonDictionaryTokenType.TRUE_VALUE && token.getType() != JsonDictionaryTokenType.FALSE_VALUE) {
			throw new UnsupportedOperationException(StringHelper.add("expected boolean at: ", position));
		}

		JsonDictionaryValue res = new JsonDictionaryValue();
		res.setValue(token.getValue());
		res.setType(JsonDictionaryValueType.BOOLEAN_VALUE);

		JsonDictionaryParseResult parseResult = new JsonDictionaryParseResult();
		parseResult.setResult(res);
		parseResult.setCurrPosition(position);
		return parseResult;
	}

	private boolean matchesBoolean(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.TRUE_VALUE || (tokens.inner[position]).getType() == JsonDictionaryTokenType.FALSE_VALUE;
	}

	private JsonDictionaryParseResult parseNumber(List__1<JsonDictionaryToken> tokens, int position, int end) {
		JsonDictionaryToken token = tokens.inner[position++];
		if (token.getType() != JsonDictionaryTokenType.NUMBER_VALUE) {
			throw new UnsupportedOperationException(StringHelper.add("expected number at: ", position));
		}

		JsonDictionaryValue res = new JsonDictionaryValue();
		// Number text is not converted here; the node keeps whatever object the lexer attached.
		res.setValue(token.getValue());
		res.setType(JsonDictionaryValueType.NUMBER_VALUE);

		JsonDictionaryParseResult parseResult = new JsonDictionaryParseResult();
		parseResult.setResult(res);
		parseResult.setCurrPosition(position);
		return parseResult;
	}

	private boolean matchesNumber(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.NUMBER_VALUE;
	}

	private JsonDictionaryParseResult parseArray(List__1<JsonDictionaryToken> tokens, int position, int end) {
		JsonDictionaryArray arr = new JsonDictionaryArray();
		if ((tokens.inner[position]).getType() != JsonDictionaryTokenType.LEFT_SQUARE_BRACKET) {
			throw new UnsupportedOperationException(StringHelper.add("expected left square bracket at: ", position));
		}

		position++;
		List__1<JsonDictionaryItem> items = new List__1<>(new TypeInfo(JsonDictionaryItem.class));
		// Walks elements until the closing bracket or end; for tokens [ 1 , 2 ] starting at 0 it
		// reads 1 (position 2), skips the comma (3), reads 2 (4), stops at the bracket and returns
		// position 5.
		while (position < end && (tokens.inner[position]).getType() != JsonDictionaryTokenType.RIGHT_SQUARE_BRACKET) {
			JsonDictionaryParseResult itemResult;
			// Commas are consumed without checking where they sit, so elements are delimited only
			// by how far each nested parse advanced.
			if (matchesComma(tokens, position, end)) {
				position++;
				continue;
			}

			// Containers are tried before scalars because parseValue throws on braces and
			// brackets.
			if (matchesArray(tokens, position, end)) {
				itemResult = parseArray(tokens, position, end);
			} else if (matchesObject(tokens, position, end)) {
				itemResult = parseObject(tokens, position, end);
			} else {
				itemResult = parseValue(tokens, position, end);
			}

			items.add(itemResult.getResult());
			// Jump past everything the element consumed, including a nested container's closing
			// token.
			position = itemResult.getCurrPosition();
		}

		if ((tokens.inner[position]).getType() != JsonDictionaryTokenType.RIGHT_SQUARE_BRACKET) {
			throw new UnsupportedOperationException(StringHelper.add("expected right curly brace at: ", position));
		}

		position++;
		// The collected list becomes the array node's item array.
		arr.setItems(items.toArray());

		JsonDictionaryParseResult parseResult = new JsonDictionaryParseResult();
		parseResult.setResult(arr);
		parseResult.setCurrPosition(position);
		return parseResult;
	}

	private boolean matchesComma(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.COMMA;
	}

	private JsonDictionaryParseResult parseObject(List__1<JsonDictionaryToken> tokens, int position, int end) {
		JsonDictionaryObject obj = new JsonDictionaryObject();
		if ((tokens.inner[position]).getType() != JsonDictionaryTokenType.LEFT_CURLY_BRACKET) {
			throw new UnsupportedOperationException(StringHelper.add("expected left curly brace at: ", position));
		}

		position++;
		// Each pass reads one name, colon and value member, skipping commas, until the closing
		// brace or end.
		while (position < end && (tokens.inner[position]).getType() != JsonDictionaryTokenType.RIGHT_CURLY_BRACKET) {
			JsonDictionaryParseResult valueResult;
			if (matchesComma(tokens, position, end)) {
				position++;
				continue;
			}

			if (!matchesString(tokens, position, end)) {
				throw new UnsupportedOperationException(StringHelper.add("expected name or end of object at: ", position));
			}

			// Names go through parseString, so they are unescaped like string values; the cast
			// holds because parseString only builds JsonDictionaryValue nodes.
			JsonDictionaryParseResult nameResult = parseString(tokens, position, end);
			JsonDictionaryValue name = (JsonDictionaryValue)nameResult.getResult();
			position = nameResult.getCurrPosition();
			if (!matchesColon(tokens, position, end)) {
				throw new UnsupportedOperationException(StringHelper.add("expected colon after name in object at: ", position));
			}

			// Step over the colon to the member's value.
			position++;
			if (matchesObject(tokens, position, end)) {
				valueResult = parseObject(tokens, position, end);
			} else if (matchesArray(tokens, position, end)) {
				valueResult = parseArray(tokens, position, end);
			} else {
				valueResult = parseValue(tokens, position, end);
			}

			position = valueResult.getCurrPosition();
			// The member is stored under the unescaped name string; its value may be a container
			// or a scalar.
			obj.setItem((String)name.getValue(), valueResult.getResult());
		}

		if ((tokens.inner[position]).getType() != JsonDictionaryTokenType.RIGHT_CURLY_BRACKET) {
			throw new UnsupportedOperationException(StringHelper.add("expected right curly brace at: ", position));
		}

		position++;

		JsonDictionaryParseResult parseResult = new JsonDictionaryParseResult();
		parseResult.setResult(obj);
		parseResult.setCurrPosition(position);
		return parseResult;
	}

	private boolean matchesColon(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.COLON;
	}

	private JsonDictionaryParseResult parseString(List__1<JsonDictionaryToken> tokens, int position, int end) {
		JsonDictionaryToken token = tokens.inner[position++];
		if (token.getType() != JsonDictionaryTokenType.STRING_VALUE) {
			throw new UnsupportedOperationException(StringHelper.add("expected string at: ", position));
		}

		JsonDictionaryValue res = new JsonDictionaryValue();
		// Only strings are unescaped at parse time; toJsonHelper escapes them again when writing.
		res.setValue(JsonDictionaryItem.unescape((String)token.getValue()));
		res.setType(JsonDictionaryValueType.STRING_VALUE);

		JsonDictionaryParseResult parseResult = new JsonDictionaryParseResult();
		parseResult.setResult(res);
		parseResult.setCurrPosition(position);
		return parseResult;
	}

	private boolean matchesString(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.STRING_VALUE;
	}

	private boolean matchesArray(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.LEFT_SQUARE_BRACKET;
	}

	private boolean matchesObject(List__1<JsonDictionaryToken> tokens, int position, int end) {
		if (position > end - 1) {
			return false;
		}

		return (tokens.inner[position]).getType() == JsonDictionaryTokenType.LEFT_CURLY_BRACKET;
	}
}
