/*
 * Splits a filter expression string into a list of FilterSyntaxToken objects in one left-to-right
 * pass. lex keeps calling lexHelper, which skips whitespace, reads one token at the current index,
 * appends it to the shared list and returns the index where the next token starts. The token kinds
 * are tried in a fixed order: single punctuation, quoted text, true/false/null, date-time, date
 * and time literals, numbers, then words. addIdentifierToken maps each word to a keyword token
 * type or to a plain identifier. The lookAhead methods only measure: each returns the index of the
 * last character of a matching pattern, or -1, and lexHelper uses that index to cut out the text
 * it parses.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

/**
 * Has no instance fields; the state of a run is the token list passed down plus a fresh
 * LexHelperState per call, so separate calls to lex do not affect each other.
 */
class FilterSyntaxLexer {
	/**
	 * Tests whether text at i starts a time of the form hh:mm, hh:mm:ss, or hh:mm:ss followed by
	 * '.' and fraction digits, and returns the index of its last character, or -1. Only the layout
	 * of digits and separators is checked, not value ranges, so 99:99 matches. firstCharacter is
	 * expected to equal text.charAt(i); a leading '-' never matches because isDigit rejects it.
	 */
	private int lookAheadTime(char firstCharacter, int i, int stringLength, String text) {
		if (isDigit(firstCharacter)) {
			int p = i + 1;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 2;
			if (p >= stringLength || text.charAt(p) != ':') {
				return -1;
			}
			p = i + 3;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 4;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 5;
			// When only hh:mm is present, because the text ends or no second ':' follows, the
			// result is i+4, the last minute digit.
			if (!(p >= stringLength)) {
				if (text.charAt(p) != ':') {
					return i + 4;
				}
				// Once a second ':' is seen, two second digits are required; hh:mm: followed by
				// anything else gives -1 rather than falling back to the hh:mm match.
				p = i + 6;
				if (p >= stringLength || !isDigit(text.charAt(p))) {
					return -1;
				}
				p = i + 7;
				if (p >= stringLength || !isDigit(text.charAt(p))) {
					return -1;
				}
			}
			else {
				return i + 4;
			}
			// A '.' right after the seconds must be followed by at least one digit; without a '.'
			// the result is i+7, the last second digit.
			p = i + 8;
			if (!(p >= stringLength) && text.charAt(p) == '.') {
				p = i + 9;
				if (p >= stringLength || !isDigit(text.charAt(p))) {
					return -1;
				}
				// j ends at the first non-digit, at the end of the text or at 12 digits; one digit
				// was already checked at i+9, so j always ends between 1 and 12.
				int j = 0;
				// count the fractional digits, up to 12
				for (j = 0; j < 12; j++) {
					p = i + 9 + j;
					if (!(p >= stringLength) && isDigit(text.charAt(p))) {
						continue;
					}
					break;
				}
				if (j > 12) {
					return -1;
				}
				// For hh:mm:ss.fff at i=0 the fraction digits sit at 9, 10 and 11, j ends at 3,
				// and the result is 9+3-1=11, the last fraction digit. Digits after the twelfth
				// are left for the caller.
				p = i + 9 + j - 1;
				return p;
			}
			return i + 7;
		}
		return -1;
	}

	/**
	 * Matches a date, a 'T', a time and an optional zone, returning the index of the last matched
	 * character or -1. The time is measured by lookAheadTime from i+11, so with no zone the result
	 * is i+15 for hh:mm or i+18 for hh:mm:ss.
	 */
	private int lookAheadDateTime(char firstCharacter, int i, int stringLength, String text) {
		int p = this.lookAheadDate(firstCharacter, i, stringLength, text);
		if (p >= 0) {
			// lookAheadDate only ever succeeds with i+9, so the separator must sit right after it
			// at i+10.
			p = i + 10;
			if (p < stringLength && text.charAt(p) == 'T') {
				p = i + 11;
				if (p < stringLength) {
					int timeLookAhead = this.lookAheadTime(text.charAt(p), p, stringLength, text);
					if (timeLookAhead >= 0) {
						p = timeLookAhead + 1;
						// A 'Z', '+' or '-' right after the time is read as a zone; if that zone
						// is malformed, the whole match is -1 instead of ending at the time.
						if (p < stringLength && (text.charAt(p) == 'Z' || text.charAt(p) == '+' || text.charAt(p) ==
								'-')) {
							return this.lookAheadTimeZone(text.charAt(p), p, stringLength, text);
						}
					}
					// Without a zone the end of the time is returned, which is -1 when the time
					// itself did not match.
					return timeLookAhead;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns i for 'Z', i+5 for a +hh:mm or -hh:mm offset, and -1 otherwise; only the layout of
	 * digits and colon is checked, not hour or minute ranges.
	 */
	private int lookAheadTimeZone(char firstCharacter, int i, int strLength, String text) {
		if (firstCharacter == 'Z') {
			return i;
		}
		if (firstCharacter != '+' && firstCharacter != '-') {
			return -1;
		}
		if (i + 1 < strLength && this.isDigit(text.charAt(i + 1))) {
			if (i + 2 < strLength && this.isDigit(text.charAt(i + 2))) {
				if (i + 3 < strLength && text.charAt(i + 3) == ':') {
					if (i + 4 < strLength && this.isDigit(text.charAt(i + 4))) {
						int p = i + 5;
						if (p < strLength && this.isDigit(text.charAt(p))) {
							return p;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Matches four digits, '-', two digits, '-', two digits starting at i, and returns i+9, the
	 * last day digit, or -1. Digits must be ASCII, and no calendar range is checked.
	 */
	private int lookAheadDate(char firstCharacter, int i, int stringLength, String text) {
		if (isDigit(firstCharacter)) {
			int p = i + 1;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 2;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 3;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 4;
			if (p >= stringLength || text.charAt(p) != '-') {
				return -1;
			}
			p = i + 5;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 6;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 7;
			if (p >= stringLength || text.charAt(p) != '-') {
				return -1;
			}
			p = i + 8;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			p = i + 9;
			if (p >= stringLength || !isDigit(text.charAt(p))) {
				return -1;
			}
			else {
				return p;
			}
		}
		return -1;
	}

	/**
	 * Turns a scanned word into one token: an exact, case-sensitive match against the keyword list
	 * picks a keyword type, and any other word becomes IDENTIFIER. The value is always the word
	 * itself, so eq becomes EQ_TOKEN while Eq becomes an IDENTIFIER with value Eq. lexHelper
	 * always passes a non-null word, which the string switch needs, since a switch on a null
	 * String throws NullPointerException.
	 */
	private void addIdentifierToken(List__1<FilterSyntaxToken> syntaxTokens, String identifierString) {
		final AddIdentifierTokenState locals = new AddIdentifierTokenState();
		locals.identifier = identifierString;
		List__1<FilterSyntaxToken> tokens = syntaxTokens;
		String identifier = locals.identifier;
		switch (identifier) {
		case "substringof":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.SUB_STRING_OF_TOKEN, identifier));
			}

			break;
		case "startswith":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.STARTS_WITH_TOKEN, identifier));
			}

			break;
		case "endswith":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.ENDS_WITH_TOKEN, identifier));
			}

			break;
		case "length":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LENGTH_TOKEN, identifier));
			}

			break;
		case "replace":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.REPLACE_TOKEN, identifier));
			}

			break;
		case "indexof":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.INDEX_OF_TOKEN, identifier));
			}

			break;
		case "substring":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.SUBSTRING_TOKEN, identifier));
			}

			break;
		case "contains":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.CONTAINS_TOKEN, identifier));
			}

			break;
		case "tolower":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TO_LOWER_TOKEN, identifier));
			}

			break;
		case "toupper":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TO_UPPER_TOKEN, identifier));
			}

			break;
		case "trim":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TRIM_TOKEN, identifier));
			}

			break;
		case "concat":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.CONCAT_TOKEN, identifier));
			}

			break;
		case "year":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.YEAR_TOKEN, identifier));
			}

			break;
		case "month":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MONTH_TOKEN, identifier));
			}

			break;
		case "day":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.DAY_TOKEN, identifier));
			}

			break;
		case "days":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.DAYS_TOKEN, identifier));
			}

			break;
		case "hour":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.HOUR_TOKEN, identifier));
			}

			break;
		case "hours":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.HOURS_TOKEN, identifier));
			}

			break;
		case "minute":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MINUTE_TOKEN, identifier));
			}

			break;
		case "minutes":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MINUTES_TOKEN, identifier));
			}

			break;
		case "second":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.SECOND_TOKEN, identifier));
			}

			break;
		case "seconds":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.SECONDS_TOKEN, identifier));
			}

			break;
		case "date":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.DATE_TOKEN, identifier));
			}

			break;
		case "time":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TIME_TOKEN, identifier));
			}

			break;
		case "round":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.ROUND_TOKEN, identifier));
			}

			break;
		case "floor":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.FLOOR_TOKEN, identifier));
			}

			break;
		case "ceiling":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.CEILING_TOKEN, identifier));
			}

			break;
		case "fractionalseconds":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.FRACTIONAL_SECONDS_TOKEN, identifier));
			}

			break;
		case "totaloffsetminutes":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TOTAL_OFFSET_MINUTES_TOKEN, identifier));
			}

			break;
		case "mindatetime":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MIN_DATE_TIME_TOKEN, identifier));
			}

			break;
		case "maxdatetime":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MAX_DATE_TIME_TOKEN, identifier));
			}

			break;
		case "now":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NOW_TOKEN, identifier));
			}

			break;
		case "and":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.AND_TOKEN, identifier));
			}

			break;
		case "or":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.OR_TOKEN, identifier));
			}

			break;
		case "eq":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.EQ_TOKEN, identifier));
			}

			break;
		case "ne":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NE_TOKEN, identifier));
			}

			break;
		case "lt":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LT_TOKEN, identifier));
			}

			break;
		case "le":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LE_TOKEN, identifier));
			}

			break;
		case "gt":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.GT_TOKEN, identifier));
			}

			break;
		case "ge":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.GE_TOKEN, identifier));
			}

			break;
		case "has":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.HAS_TOKEN, identifier));
			}

			break;
		case "add":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.ADD_TOKEN, identifier));
			}

			break;
		case "sub":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.SUB_TOKEN, identifier));
			}

			break;
		case "mul":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MUL_TOKEN, identifier));
			}

			break;
		case "div":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.DIV_TOKEN, identifier));
			}

			break;
		case "mod":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MOD_TOKEN, identifier));
			}

			break;
		case "not":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NOT_TOKEN, identifier));
			}

			break;
		case "isof":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.IS_OF_TOKEN, identifier));
			}

			break;
		case "cast":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.CAST_TOKEN, identifier));
			}

			break;
		// The only mixed-case keyword; nan or NAN fall through to IDENTIFIER.
		case "NaN":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NOT_ANUMBER, identifier));
			}

			break;
		case "infinity":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.INFINITY, identifier));
			}

			break;
		case "env":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.ENV_TOKEN, identifier));
			}

			break;
		case "today":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TODAY_TOKEN, identifier));
			}

			break;
		case "tomorrow":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TOMORROW_TOKEN, identifier));
			}

			break;
		case "yesterday":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.YESTERDAY_TOKEN, identifier));
			}

			break;
		case "thisweek":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.THIS_WEEK_TOKEN, identifier));
			}

			break;
		case "nextweek":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NEXT_WEEK_TOKEN, identifier));
			}

			break;
		case "lastweek":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST_WEEK_TOKEN, identifier));
			}

			break;
		case "thismonth":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.THIS_MONTH_TOKEN, identifier));
			}

			break;
		case "nextmonth":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NEXT_MONTH_TOKEN, identifier));
			}

			break;
		case "lastmonth":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST_MONTH_TOKEN, identifier));
			}

			break;
		case "thisyear":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.THIS_YEAR_TOKEN, identifier));
			}

			break;
		case "nextyear":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NEXT_YEAR_TOKEN, identifier));
			}

			break;
		case "lastyear":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST_YEAR_TOKEN, identifier));
			}

			break;
		case "thisquarter":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.THIS_QUARTER_TOKEN, identifier));
			}

			break;
		case "nextquarter":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.NEXT_QUARTER_TOKEN, identifier));
			}

			break;
		case "lastquarter":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST_QUARTER_TOKEN, identifier));
			}

			break;
		case "q1":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.Q1TOKEN, identifier));
			}

			break;
		case "q2":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.Q2TOKEN, identifier));
			}

			break;
		case "q3":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.Q3TOKEN, identifier));
			}

			break;
		case "q4":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.Q4TOKEN, identifier));
			}

			break;
		case "quartertodate":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.QUARTER_TO_DATE_TOKEN, identifier));
			}

			break;
		case "yeartodate":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.YEAR_TO_DATE_TOKEN, identifier));
			}

			break;
		case "trailingtwelvemonths":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.TRAILING_TWELVE_MONTHS_TOKEN, identifier));
			}

			break;
		case "monthtodate":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.MONTH_TO_DATE_TOKEN, identifier));
			}

			break;
		// Words with digits can still be keywords, because the word scan in lexHelper accepts
		// digits after the first letter.
		case "last7":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST7TOKEN, identifier));
			}

			break;
		case "last30":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST30TOKEN, identifier));
			}

			break;
		case "last365":
			{
				tokens.add(createIdentifierToken(FilterSyntaxTokenType.LAST365TOKEN, identifier));
			}

			break;
		// Any word not listed above, including a listed word in another letter case, ends up here.
		default:
			tokens.add(createIdentifierToken(FilterSyntaxTokenType.IDENTIFIER, identifier));

		};
	}

	/**
	 * Builds a token that carries both its type and the word as its value; the punctuation tokens
	 * in lexHelper are built directly and carry no value.
	 */
	private FilterSyntaxToken createIdentifierToken(FilterSyntaxTokenType type, String value) {
		FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
		syntaxToken.setType(type);
		syntaxToken.setValue((Object) value);
		return syntaxToken;
	}

	/**
	 * Uses the Unicode letter and digit classes, so words may contain non-ASCII letters and
	 * digits, while numeric literals accept only ASCII digits through isDigit.
	 */
	private boolean isAlphaNumeric(char c) {
		return Character.isLetterOrDigit(c);
	}

	/**
	 * First-character test for words: Unicode letters qualify, but '_' and digits do not.
	 */
	private boolean isAlpha(char c) {
		return Character.isLetter(c);
	}

	/**
	 * Accepts only ASCII 0 to 9, unlike Character.isDigit, so the lookaheads and the number scan
	 * reject other Unicode digits.
	 */
	private boolean isDigit(char c) {
		if (c == '0' || c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8'
				|| c == '9') {
			return true;
		}
		return false;
	}

	/**
	 * Only carriage return, line feed, space and tab count; any other space character, such as a
	 * form feed, falls through to the unexpected-character error.
	 */
	private boolean isWhitespace(char c) {
		if (c == '\r' || c == '\n' || c == ' ' || c == '\t') {
			return true;
		}
		return false;
	}

	/**
	 * Each lexHelper call returns the index after what it consumed, and the loop ends once that
	 * index reaches the length. An empty string yields an empty list; a null string fails at
	 * length(). An exception from lexHelper propagates, and the partial list is dropped.
	 */
	public List__1<FilterSyntaxToken> lex(String syntax) {
		int stringLength = syntax.length();
		List__1<FilterSyntaxToken> syntaxTokens = new List__1<FilterSyntaxToken>(new TypeInfo(FilterSyntaxToken.class));
		int pos = 0;
		while (pos < stringLength) {
			// Each branch that adds a token returns an index beyond pos, which is what lets this
			// loop end; trailing whitespace returns stringLength without adding a token.
			pos = this.lexHelper(syntaxTokens, pos, stringLength, syntax);
		}
		return syntaxTokens;
	}

	/**
	 * Reads one token at pos, after whitespace, appends it and returns the start index for the
	 * next call; the first branch that matches wins. A character that no branch handles, such as
	 * '=', '+', '/' or a '-' not followed by a digit, throws UnsupportedOperationException naming
	 * the character and its index.
	 */
	private int lexHelper(List__1<FilterSyntaxToken> syntaxTokens, int pos, int stringLength, String syntax) {
		final LexHelperState locals = new LexHelperState();
		// skip initial whitespace
		while (pos < stringLength && this.isWhitespace(syntax.charAt(pos)))
			pos++;

		// check for EOL
		if (pos > stringLength - 1) {
			// Only whitespace remained; pos now equals stringLength, which ends the lex loop
			// without a token being added.
			return pos;
		}

		char c = syntax.charAt(pos);

		// Each single punctuation character becomes a token with a type but no value and consumes
		// exactly one character.
		if (c == '{') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.OPEN_CURLY_BRACE);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == '}') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.CLOSE_CURLY_BRACE);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == '(') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.OPEN_PAREN);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == ')') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.CLOSE_PAREN);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == '[') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.OPEN_BRACKET);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == ']') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.CLOSE_BRACKET);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == ':') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.COLON);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		if (c == ',') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.COMMA);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		// This runs before the number scan, so a leading '.' is always DOT: .5 lexes as DOT and
		// then INTEGER_LITERAL 5.
		if (c == '.') {
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.DOT);
			syntaxTokens.add(syntaxToken);
			return pos + 1;
		}

		// Filled only by the word branch further down.
		String identifierString = "";

		// Quoted text: scanning starts after the opening quote, and the first quote that is
		// neither escaped nor doubled closes it.
		if (c == '\'') {
			locals.quotedText = "";
			int textStart = pos + 1;
			int i = textStart;
			while (i < stringLength) {
				// a backslash or a doubled quote escapes the following quote
				if (syntax.charAt(i) == '\\') {
					// Skipping the quote keeps it from closing the string; a backslash before any
					// other character is kept as an ordinary character.
					if (i + 1 < stringLength && syntax.charAt(i + 1) == '\'') {
						i++;
					}
				}
				else if (syntax.charAt(i) == '\'') {
					// The check at i+1 is bounded, so a quote as the last character closes the
					// string rather than forming half of a pair.
					if (i + 1 < stringLength && syntax.charAt(i + 1) == '\'') {
						i++;
					}
					else {
						// StringHelper.substring takes a start and a length, as its other calls
						// here show; i-1-pos equals i-textStart, the text between the quotes.
						// Escapes are kept as written: 'it''s' gives the value it''s, and '' gives
						// an empty string.
						locals.quotedText = StringHelper.substring(syntax, textStart, i - 1 - pos);
						FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
						syntaxToken.setType(FilterSyntaxTokenType.STRING_LITERAL);
						syntaxToken.setValue((Object) locals.quotedText);
						syntaxTokens.add(syntaxToken);
						// Resumes right after the closing quote.
						return i + 1;
					}
				}
				i++;
			}
			// The end of the text was reached with no closing quote; the position in the message
			// is the index of the opening quote.
			throw new UnsupportedOperationException(StringHelper.add(
					"missing end quote for string starting at position: ",
					Integer.valueOf(pos)));
		}

		// These literals match a fixed-length prefix without regard to case and without checking
		// what follows, so trueish lexes as TRUE_TOKEN and then the identifier ish. Running before
		// the word branch means TRUE or Null never become identifiers. The pos+4 bound keeps the
		// substring inside the text.
		if ((c == 't' || c == 'T') && pos + 4 <= stringLength && StringHelper.areEqual(
				StringHelper.substring(syntax, pos, 4).toLowerCase(),
				"true")) {
			int newPos = pos + 4;
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.TRUE_TOKEN);
			syntaxToken.setValue((Object) true);
			syntaxTokens.add(syntaxToken);
			return newPos;
		}

		else if ((c == 'f' || c == 'F') && pos + 5 <= stringLength && StringHelper.areEqual(
				StringHelper.substring(syntax, pos, 5).toLowerCase(),
				"false")) {
			int newPos = pos + 5;
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.FALSE_TOKEN);
			syntaxToken.setValue((Object) false);
			syntaxTokens.add(syntaxToken);
			return newPos;
		}

		else if ((c == 'n' || c == 'N') && pos + 4 <= stringLength && StringHelper.areEqual(
				StringHelper.substring(syntax, pos, 4).toLowerCase(),
				"null")) {
			// NULL_TOKEN gets no value, unlike TRUE_TOKEN and FALSE_TOKEN, which carry booleans.
			int newPos = pos + 4;
			FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
			syntaxToken.setType(FilterSyntaxTokenType.NULL_TOKEN);
			syntaxTokens.add(syntaxToken);
			return newPos;
		}

		else if ((c == '-' && pos + 1 < stringLength && this.isDigit(syntax.charAt(pos + 1))) || this.isDigit(c)) {
			// Reached for a digit, or for '-' followed by a digit. All three lookaheads run here,
			// and a leading '-' makes each of them -1, so negative values are always scanned as
			// plain numbers.
			int dateTimeLookAhead = this.lookAheadDateTime(c, pos, stringLength, syntax);
			int dateLookAhead = this.lookAheadDate(c, pos, stringLength, syntax);
			int timeLookAhead = this.lookAheadTime(c, pos, stringLength, syntax);
			// Date-time is tested before date because every date-time begins with a date; checking
			// the date first would stop at the day digits and leave the T part to be lexed as
			// separate tokens.
			if (dateTimeLookAhead >= 0) {
				locals.dateTimeValue = DateHelpers.parseDate(
						StringHelper.substring(syntax, pos,
								dateTimeLookAhead - pos + 1),
						"YYYY-MM-DDTHH:mm:ss.sssZ",
						CultureInfo.getInvariantCulture());
				FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
				syntaxToken.setType(FilterSyntaxTokenType.DATE_TIME_LITERAL);
				syntaxToken.setValue((Object) locals.dateTimeValue);
				syntaxTokens.add(syntaxToken);
				// The lookaheads return the index of the last matched character, which is why both
				// the substring length above and the next start add 1.
				return dateTimeLookAhead + 1;
			}
			// A date with no time is parsed with the same pattern string as a date-time and is
			// also typed DATE_TIME_LITERAL.
			if (dateLookAhead >= 0) {
				locals.dateValue = DateHelpers.parseDate(
						StringHelper.substring(syntax, pos,
								dateLookAhead - pos + 1),
						"YYYY-MM-DDTHH:mm:ss.sssZ",
						CultureInfo.getInvariantCulture());
				FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
				syntaxToken.setType(FilterSyntaxTokenType.DATE_TIME_LITERAL);
				syntaxToken.setValue((Object) locals.dateValue);
				syntaxTokens.add(syntaxToken);
				return dateLookAhead + 1;
			}
			// A time needs two leading digits and a colon at pos+2: 12:30 becomes TIME_LITERAL,
			// while 1:30 falls through to INTEGER_LITERAL 1, then COLON, then INTEGER_LITERAL 30.
			if (timeLookAhead >= 0) {
				locals.timeValue = DateHelpers.parseDate(
						StringHelper.substring(syntax, pos,
								timeLookAhead - pos + 1),
						"hh:mm:ss.FFFFFFFFFFFF",
						CultureInfo.getInvariantCulture());
				FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
				syntaxToken.setType(FilterSyntaxTokenType.TIME_LITERAL);
				syntaxToken.setValue((Object) locals.timeValue);
				syntaxTokens.add(syntaxToken);
				return timeLookAhead + 1;
			}

			// number
			locals.numberText = "";
			// i moves through three states, plain digits, digits after '.', and digits after 'e'
			// or 'E', and ends at the first character not taken into the number.
			int i = pos;
			boolean isExponential = false;
			boolean isDecimal = false;
			boolean endFound = false;

			// The sign is copied into the text, and scanning starts at the digit after it.
			if (c == '-') {
				locals.numberText += c;
				i = pos + 1;
			}

			while (i < stringLength) {
				char nc = syntax.charAt(i);

				// After the exponent marker, a '-' or '+' is copied before the digit test, and nc
				// is read again so that the character after the sign is the one tested.
				if (isExponential) {
					if (nc == '-') {
						locals.numberText += nc;
						i++;
					}
					if (nc == '+') {
						locals.numberText += nc;
						i++;
					}

					if (i < stringLength)
						nc = syntax.charAt(i);

					if (isDigit(nc))
						locals.numberText += nc;
					else {
						endFound = true;
						break;
					}
				}
				else if (isDecimal) {
					// In the fraction an 'e' or 'E' switches to the exponent state; a second '.'
					// is not a digit and ends the number, so 1.2.3 lexes as 1.2, DOT, 3.
					if (nc == 'e' || nc == 'E') {
						locals.numberText += nc;
						i++;
						isExponential = true;
						continue;
					}

					if (isDigit(nc))
						locals.numberText += nc;
					else {
						endFound = true;
						break;
					}
				}
				else {
					// The '.' and exponent checks come before the digit test, and continue skips
					// the shared i++ below, because i was already advanced.
					if (nc == '.') {
						locals.numberText += nc;
						i++;
						isDecimal = true;
						continue;
					}
					if (nc == 'e' || nc == 'E') {
						locals.numberText += nc;
						i++;
						isExponential = true;
						continue;
					}

					if (isDigit(nc))
						locals.numberText += nc;
					else {
						endFound = true;
						break;
					}
				}

				i++;
			}

			// The characters collected decide the type: any '.', 'e' or 'E' gives
			// FLOATING_POINT_LITERAL, otherwise INTEGER_LITERAL.
			if (i >= stringLength - 1 || endFound) {
				if (locals.numberText.contains(".") || locals.numberText.contains("E")
						|| locals.numberText.contains("e")) {
					FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
					syntaxToken.setType(FilterSyntaxTokenType.FLOATING_POINT_LITERAL);
					double d = NumberUtil.parseDouble(locals.numberText, NumberStyles.FLOAT);
					syntaxToken.setValue((Object) d);
					syntaxTokens.add(syntaxToken);
					// i is the first unconsumed character, so the next call resumes there; for 42)
					// the result is 2, and ')' is lexed next.
					return i;
				}
				else {
					FilterSyntaxToken syntaxToken = new FilterSyntaxToken();
					syntaxToken.setType(FilterSyntaxTokenType.INTEGER_LITERAL);
					// The integer text is parsed as a double and then narrowed to int; under
					// Java's narrowing rule, values beyond the int range become Integer.MAX_VALUE
					// or Integer.MIN_VALUE.
					double d = NumberUtil.parseDouble(locals.numberText, NumberStyles.INTEGER);

					syntaxToken.setValue((Object) (int) d);
					syntaxTokens.add(syntaxToken);
					return i;
				}
			}
			else {
				if (locals.numberText.charAt(locals.numberText.length() - 1) == 'E'
						|| locals.numberText.charAt(locals.numberText.length() - 1) == 'e'
						|| locals.numberText.charAt(locals.numberText.length() - 1) == '.') {
					throw new UnsupportedOperationException(
							StringHelper.add("expected end of number starting at: ", Integer.valueOf(pos)));
				}

				return pos;
			}
		}

		else if (this.isAlpha(c)) {
			// Word scan from a letter: letters and digits are collected, and whitespace, ':' or
			// any other character ends the word without being consumed. So a_b gives the
			// identifier a and then an unexpected-character error at '_', while eq( gives EQ_TOKEN
			// and then OPEN_PAREN.
			int identifierEnd = pos;
			boolean endFound = false;
			for (int i = identifierEnd; i < stringLength; i++) {
				if (syntax.charAt(i) == '\r' || syntax.charAt(i) == '\n' || isWhitespace(syntax.charAt(i)) || syntax
						.charAt(i) == ':') {
					endFound = true;
					break;
				}
				else if (isAlphaNumeric(syntax.charAt(i))) {
					identifierString += syntax.charAt(i);
					identifierEnd = i + 1;
				}
				else {
					endFound = true;
					break;
				}
			}
			if (identifierEnd >= stringLength - 1) {
				endFound = true;
			}
			if (!endFound) {
				throw new UnsupportedOperationException(
						StringHelper.add("invalidly formed identifier starting at position: ",
								Integer.valueOf(pos)));
			}
			// identifierEnd points just past the last collected character, where the next call
			// resumes; in name eq 5 the word name returns 4, and the next call skips the space.
			this.addIdentifierToken(syntaxTokens, identifierString);
			return identifierEnd;
		}
		else
			throw new UnsupportedOperationException(
					StringHelper.add(StringHelper.add(
							StringHelper.add("unexpected character: ", Character.valueOf(c)), " at position: "),
							Integer.valueOf(pos)));
	}

	/**
	 * Holds the values of one lexHelper call; a new instance is made on each call, so nothing
	 * carries over between tokens. Each field is written only by the branch that produces the
	 * matching token.
	 */
	class LexHelperState {

		public Calendar dateValue;
		public Calendar timeValue;
		/**
		 * Collects the sign, digits, '.', exponent marker and exponent sign in input order, and is
		 * what NumberUtil parses.
		 */
		public String numberText;
		public Calendar dateTimeValue;
		public String quotedText;
	}

	/**
	 * Holds the word being classified; addIdentifierToken reads it straight back into a local
	 * before the switch.
	 */
	class AddIdentifierTokenState {

		public String identifier;
	}
}
