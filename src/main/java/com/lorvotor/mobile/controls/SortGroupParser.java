/*
 * Parses a comma-separated sort specification such as "Price desc as 'Unit Price'" and reports
 * each entry through the callback as a property name, a direction and an optional display name.
 * Tokens are split on single spaces, and the quoted part is read by getDisplayName.
 */
package com.lorvotor.mobile.controls;

class SortGroupParser {
    SortGroupParser() {
    }

    public void parse(String sortgroups, Action__3<String, ListSortDirection, String> addSortGroup) {
        if (sortgroups != null) {
            String displayName;
            // Each comma-separated piece is one sort group. Pieces that are blank after trimming
            // are skipped without a callback.
            String[] split = StringHelper.split(sortgroups, ',');
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                String trim = s.trim();
                if (!StringHelper.isNullOrEmpty(trim)) {
                    int j = 0;
                    String propertyName = "";
                    while (j < trim.length() && trim.charAt(j) != ' ') {
                        propertyName = propertyName + trim.charAt(j);
                        j++;
                    }
                    // j stops on the first space, so the next token starts at j + 1. A double
                    // space therefore yields an empty second token.
                    int j2 = j + 1;
                    String secondToken = "";
                    while (j2 < trim.length() && trim.charAt(j2) != ' ') {
                        secondToken = secondToken + trim.charAt(j2);
                        j2++;
                    }
                    String secondTokenLower = secondToken.toLowerCase();
                    // Only "desc", in any case, gives DESCENDING. "asc", "as", an empty token or
                    // anything else stays ASCENDING.
                    ListSortDirection direction = StringHelper.areEqual(secondTokenLower, "desc") ? ListSortDirection.DESCENDING : ListSortDirection.ASCENDING;
                    // With no direction, the second token may already be "as", as in "Name as
                    // 'Full'".
                    if (StringHelper.areEqual(secondTokenLower, "as")) {
                        displayName = getDisplayName(trim, j2 + 1);
                    } else {
                        int j3 = j2 + 1;
                        String thirdToken = "";
                        while (j3 < trim.length() && trim.charAt(j3) != ' ') {
                            thirdToken = thirdToken + trim.charAt(j3);
                            j3++;
                        }
                        // For "Price desc as 'Unit Price'" the tokens are Price, desc and as, so
                        // the display name read after the third token is Unit Price. Without a
                        // third "as", no name is kept.
                        if (true != StringHelper.areEqual(thirdToken.toLowerCase(), "as")) {
                            displayName = "";
                        } else {
                            displayName = getDisplayName(trim, j3 + 1);
                        }
                    }
                    if (addSortGroup != null) {
                        // An empty display name, including an empty quoted one, is passed on as
                        // null.
                        if (true == StringHelper.areEqual(displayName, "")) {
                            displayName = null;
                        }
                        addSortGroup.invoke(propertyName, direction, displayName);
                    }
                }
            }
        }
    }

    // Reads the text between the first pair of single quotes starting at index i.
    private String getDisplayName(String value, int i) {
        String read = "";
        boolean openquote = false;
        // Collection stops at the next quote or at the end of the string. A missing opening quote
        // gives "", and a missing closing quote gives the rest of the text.
        while (i < value.length() && (false == openquote || value.charAt(i) != '\'')) {
            if (openquote) {
                read = read + value.charAt(i);
            }
            if (false == openquote && value.charAt(i) == '\'') {
                openquote = true;
            }
            i++;
        }
        return read;
    }
}
