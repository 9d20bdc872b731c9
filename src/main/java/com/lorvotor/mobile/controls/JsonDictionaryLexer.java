/*
 * Turns a JSON-like string into a flat list of tokens for a parser to consume. lex() calls
 * lexHelper() repeatedly; each call skips whitespace, reads at most one token and returns the
 * index where the next call starts, until the input runs out. Besides standard JSON it accepts
 * true, false and null in any letter case, the bare name NaN, and unquoted keys ending in ':',
 * which become string tokens. Malformed input throws UnsupportedOperationException with the
 * position where the bad token starts.
 */
package com.lorvotor.mobile.controls;

/**
 * generates tokens from a json string
 */
class JsonDictionaryLexer
{
    public JsonDictionaryLexer()
    {
    }

    /**
     * lex a json value and get the json tokens
     * @param value
     * @return
     */
    public List__1<JsonDictionaryToken> lex(String value)
    {
        int i = 0;
        int n = value.length();
        List__1<JsonDictionaryToken> tokens = new List__1<JsonDictionaryToken>(new TypeInfo(JsonDictionaryToken.class));
        // Each call returns an index past what it consumed, or n when only whitespace remains, so
        // the loop always advances and ends. An empty string yields an empty list.
        for (; i < n;)
        {
            int nextIndex = this.lexHelper(tokens, i, n, value);
            i = nextIndex;
        }
        return tokens;
    }

    /**
     * read the next token starting at position i and return the position after it
     * @param tokens
     * @param i
     * @param n
     * @param value
     * @return
     */
    private int lexHelper(List__1<JsonDictionaryToken> tokens, int i, int n, String value)
    {
        // move past whitespace
        while (i < n && this.isWhitespace(value.charAt(i)))
        {
            i++;
        }
        // if we're past the end of the input
        if (i > n - 1)
        {
            // no tokens available
            return i;
        }

        // With i now on a non-whitespace character, that one character picks the token kind. Each
        // of the six structural characters makes a token with no value and consumes exactly one
        // position.
        char ch = value.charAt(i);
        if (ch == '{')
        {
            // 123 is '{' in ascii
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.LEFT_CURLY_BRACKET);
            tokens.add(token);
            return i + 1;
        }
        else if (ch == '}')
        {
            // 125 is '}' in ascii
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.RIGHT_CURLY_BRACKET);
            tokens.add(token);
            return i + 1;
        }
        else if (ch == '[')
        {
            // 91 is '[' in ascii
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.LEFT_SQUARE_BRACKET);
            tokens.add(token);
            return i + 1;
        }
        else if (ch == ']')
        {
            // 93 is ']' in ascii
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.RIGHT_SQUARE_BRACKET);
            tokens.add(token);
            return i + 1;
        }
        else if (ch == ':')
        {
            // 58 is ':' in ascii
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.COLON);
            tokens.add(token);
            return i + 1;
        }
        else if (ch == ',')
        {
            // 44 is ',' in ascii.
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.COMMA);
            tokens.add(token);
            return i + 1;
        }
        else if (ch == '"')
        {
            // skip over escaped quotes in the string
            int j = i + 1;
            // A backslash skips the character after it, so an escaped quote does not end the
            // string. The escapes stay in the token text and are not decoded here.
            for (; j < n; j++)
            {
                if (value.charAt(j) == '\\' && j + 1 < n)
                {
                    j++;
                    continue;
                }
                else if (value.charAt(j) == '"')
                {
                    break;
                }
            }

            // j reaches n when no closing quote is found, and also when the input ends right after
            // a backslash.
            if (j >= n)
            {
                throw new UnsupportedOperationException(StringHelper.add("missing end quote for string starting at position: ", i));
            }
            else
            {
                // The token text is everything strictly between the quotes. For "ab" starting at i
                // = 0 the closing quote is at j = 3, so the substring is 2 characters from index
                // 1, and lexing resumes at 4.
                String stringValue = StringHelper.substring(value, i + 1, j - 1 - i);
                JsonDictionaryToken token = new JsonDictionaryToken();
                token.setType(JsonDictionaryTokenType.STRING_VALUE);
                token.setValue(stringValue);
                tokens.add(token);
                return j + 1;
            }
        }
        else if ((ch == 't' || ch == 'T') && i + "true".length() < n && StringHelper.areEqual(StringHelper.substring(value, i, "true".length()).toLowerCase(), "true"))
        {
            // The match ignores letter case, so TRUE and True also lex as true. The test i + 4 < n
            // needs at least one more character after the literal, so a "true" that ends the input
            // fails here, falls through to the name branch and is rejected there as an invalid
            // name.
            int nextIndex = i + "true".length();
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.TRUE_VALUE);
            token.setValue(true);
            tokens.add(token);
            return nextIndex;
        }
        else if ((ch == 'f' || ch == 'F') && i + "false".length() < n && StringHelper.areEqual(StringHelper.substring(value, i, "false".length()).toLowerCase(), "false"))
        {
            // Same rules as true: any letter case, and no match when the literal ends the input.
            int nextIndex = i + "false".length();
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.FALSE_VALUE);
            token.setValue(false);
            tokens.add(token);
            return nextIndex;
        }
        else if ((ch == 'n' || ch == 'N') && i + "null".length() < n && StringHelper.areEqual(StringHelper.substring(value, i, "null".length()).toLowerCase(), "null"))
        {
            // A null token carries no value.
            int nextIndex = i + "null".length();
            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.NULL_VALUE);
            tokens.add(token);
            return nextIndex;
        }
        // either a number or a name
        else if (ch == '-' || this.isDigit(ch))
        {
            // The loop below is a small state machine: integer digits until '.' or 'e'/'E', then
            // fraction digits until 'e'/'E', then exponent digits with an optional sign. Tracing
            // "-12.5e+3," collects "-", "12", ".5", "e" and "+3" and stops on the comma. It
            // returns the comma's index, so the comma is lexed next. Any character that ends the
            // number is not consumed.
            String numberValue = "";
            int nextIndex = i;
            // move past '-' sign
            if (ch == '-')
            {
                numberValue += ch;
                nextIndex++;
            }

            // . & e/E may occur once each in a number
            // - -> sign to an exponent
            // + -> sign to an exponent
            boolean foundDecimal = false;
            boolean foundExponent = false;
            boolean foundEndOfNumber = false;
            while (nextIndex < n)
            {
                ch = value.charAt(nextIndex);
                // In the exponent state a '-' or '+' is taken first, and the digit test then reads
                // the character after the sign. A non-digit ends the number.
                if (foundExponent == true)
                {
                    if (ch == '-')
                    {
                        numberValue += ch;
                        nextIndex++;
                    }

                    if (ch == '+')
                    {
                        numberValue += ch;
                        nextIndex++;
                    }

                    if (nextIndex < n)
                    {
                        ch = value.charAt(nextIndex);
                    }

                    if (this.isDigit(ch))
                    {
                        numberValue += ch;
                    }
                    else
                    {
                        foundEndOfNumber = true;
                        break;
                    }
                }
                else if (foundDecimal == true)
                {
                    // After a '.', a second '.' ends the number, while 'e' or 'E' moves to the
                    // exponent state.
                    if (ch == 'e' || ch == 'E')
                    {
                        numberValue += ch;
                        nextIndex++;
                        foundExponent = true;
                        continue;
                    }
                    else if (this.isDigit(ch))
                    {
                        numberValue += ch;
                    }
                    else
                    {
                        foundEndOfNumber = true;
                        break;
                    }
                }
                else
                {
                    if (ch == '.')
                    {
                        numberValue += ch;
                        nextIndex++;
                        foundDecimal = true;
                        continue;
                    }
                    else if (ch == 'e' || ch == 'E')
                    {
                        numberValue += ch;
                        nextIndex++;
                        foundExponent = true;
                        continue;
                    }
                    else if (this.isDigit(ch))
                    {
                        numberValue += ch;
                    }
                    else
                    {
                        foundEndOfNumber = true;
                        break;
                    }
                }
                nextIndex++;
            }
            if (foundEndOfNumber == false)
            {
                // This check runs only when the input ran out inside the number. A trailing 'e',
                // 'E' or '.', as in "1." at the very end, is then rejected.
                if (numberValue.charAt(numberValue.length() - 1) == 'E' || numberValue.charAt(numberValue.length() - 1) == 'e' || numberValue.charAt(numberValue.length() - 1) == '.')
                {
                    // not a valid number string value for the loop above to build
                    throw new UnsupportedOperationException(StringHelper.add("expected end of number starting at: ", i));
                }
            }

            // This exact text, and its negative below, maps straight to Double.MAX_VALUE or its
            // negation and is not passed to the parser.
            if (StringHelper.areEqual(numberValue, "1.79769313486232E+308"))
            {
                JsonDictionaryToken token = new JsonDictionaryToken();
                token.setType(JsonDictionaryTokenType.NUMBER_VALUE);
                token.setValue(Double.MAX_VALUE);
                tokens.add(token);
                return nextIndex;
            }
            else if (StringHelper.areEqual(numberValue, "-1.79769313486232E+308"))
            {
                JsonDictionaryToken token = new JsonDictionaryToken();
                token.setType(JsonDictionaryTokenType.NUMBER_VALUE);
                token.setValue(-Double.MAX_VALUE);
                tokens.add(token);
                return nextIndex;
            }

            JsonDictionaryToken token = new JsonDictionaryToken();
            token.setType(JsonDictionaryTokenType.NUMBER_VALUE);
            // All other numbers, integers included, become double values.
            token.setValue(NumberUtil.parseDouble(numberValue, NumberStyles.FLOAT));
            tokens.add(token);
            return nextIndex;
        }
        else
        {
            // Any other character must be a letter, which starts a name. Digits and symbols not
            // handled above throw here.
            boolean foundNameChar = this.isAlpha(ch);
            if (!foundNameChar)
            {
                throw new UnsupportedOperationException(StringHelper.add(StringHelper.add(StringHelper.add("unexpected character: ", Character.valueOf(ch)), " at position: "), i));
            }

            // grab the name
            String name = "";
            int nextIndex = i;
            // The name scan stops at a line break. Spaces and tabs inside the name are skipped, so
            // "my key:" yields the name "mykey".
            for (; nextIndex < n && value.charAt(nextIndex) != '\r' && value.charAt(nextIndex) != '\n'; nextIndex++)
            {
                if (this.isWhitespace(value.charAt(nextIndex)))
                {
                    continue;
                }
                else if (value.charAt(nextIndex) == ':')
                {
                    // 58 is ':' in ascii
                    // found the end of the name
                    JsonDictionaryToken token = new JsonDictionaryToken();
                    token.setType(JsonDictionaryTokenType.STRING_VALUE);
                    token.setValue(name);
                    tokens.add(token);
                    // Returning the colon's own index, not one past it, lets the next call emit
                    // the COLON token, so an unquoted key lexes like a quoted one.
                    return nextIndex;
                }
                else if (this.isAlphaNumeric(value.charAt(nextIndex)))
                {
                    name += value.charAt(nextIndex);
                }
                else
                {
                    break;
                }
            }

            // NaN is the only name accepted as a value
            if (StringHelper.areEqual(name, "NaN"))
            {
                // This comparison is case-sensitive, unlike true, false and null, so only the
                // exact text NaN becomes a number token.
                JsonDictionaryToken token = new JsonDictionaryToken();
                token.setType(JsonDictionaryTokenType.NUMBER_VALUE);
                token.setValue(Double.NaN);
                tokens.add(token);
                return nextIndex;
            }

            // Any other bare name not followed by ':' on the same line is rejected.
            throw new UnsupportedOperationException(StringHelper.add("invalidly formed name starting at position: ", i));
        }
    }

    private boolean isAlphaNumeric(char ch)
    {
        return Character.isLetterOrDigit(ch);
    }

    private boolean isAlpha(char ch)
    {
        return Character.isLetter(ch);
    }

    /**
     * this function treats chinese, korean, japanese, etc numbers as invalid
     * @param ch
     * @return
     */
    private boolean isDigit(char ch)
    {
        // Names use Character.isLetterOrDigit, so a non-ASCII digit can appear inside a name but
        // never starts or continues a number.
        return ch == '0' || ch == '1' || ch == '2' || ch == '3' || ch == '4' || ch == '5' || ch == '6' || ch == '7' || ch == '8' || ch == '9';
    }

    /**
     * is the character whitespace, defined by a single space character, newline, carriage return or tab
     * @param ch
     * @return
     */
    private boolean isWhitespace(char ch)
    {
        // Other Unicode spaces are not skipped. Outside a string they reach the branches above and
        // end in an unexpected-character error.
        return ch == '\r' || ch == '\n' || ch == ' ' || ch == '\t';
    }
}
