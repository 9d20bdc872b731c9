package com.lorvotor.mobile.controls;

/**
 * the base for any json item
 */
class JsonDictionaryItem
{
	/**
     * get the json string of this item
     * @return
     */
    public String toJson()
    {
        // Subclasses write through toJsonHelper; the base version writes nothing.
        JsonWriter sb = new JsonWriter();
        this.toJsonHelper(sb);
        return sb.toString();
    }

    /**
     * write your json into the builder
     * @param sb
     */
    public void toJsonHelper(JsonWriter sb)
    {
    }

    /**
     * escape a string value to be written out as part of the json string
     * @param value
     * @return
     */
    protected String escape(String value)
    {
        if (value == null)
        {
            return null;
        }

        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again; a tab becomes the two characters \t. Other control characters pass
        // through unchanged.
        return value.replace("\\", "\\\\") //backslash
            .replace("\t", "\\t") // tab
            .replace("\"", "\\\"") //double quote
            .replace("\r", "\\r") //carriage return
            .replace("\n", "\\n"); // newline
    }

    /**
     * undo the escaping of a json string value
     * @param value
     * @return
     */
    public static String unescape(String value)
    {
        if (value == null)
        {
            return null;
        }

        // Reverses escape for \n, \r, \t, \" and \\. Any other escaped character keeps its
        // backslash, so \x stays \x. A backslash at the very end is dropped.
        IGStringBuilder builder = new IGStringBuilder();
        int index = 0;
        int slashPosition = -1;

        for (index = 0; index < value.length(); index++)
        {
            if (value.charAt(index) == '\\' && slashPosition == -1)
            {
                slashPosition = index;
            }
            else
            {
                if (slashPosition != -1)
                {
                    if (value.charAt(index) == 'n')
                    {
                        builder.append("\n");
                    }
                    else if (value.charAt(index) == 'r')
                    {
                        builder.append("\r");
                    }
                    else if (value.charAt(index) == 't')
                    {
                        builder.append("\t");
                    }
                    else if (value.charAt(index) == '"')
                    {
                        builder.append("\"");
                    }
                    else if (value.charAt(index) == '\\')
                    {
                        builder.append("\\");
                    }
                    else
                    {
                        builder.append(StringHelper.add("\\", value.charAt(index)));
                    }
                    slashPosition = -1;
                }
                else
                {
                    builder.append(value.charAt(index));
                }
            }
        }

        return builder.toString();
    }
}
