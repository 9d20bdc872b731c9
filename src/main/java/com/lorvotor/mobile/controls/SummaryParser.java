/*
 * Parses a comma-separated summary list such as "sum(Price) as Total, count(Id)". For each
 * well-formed entry it passes the unit text, the operand and an optional header to the callback.
 * One index scans each entry left to right: an operand name up to '(', a unit up to ')', then an
 * optional " as " clause. Entries that break this shape are skipped without error, so the callback
 * sees only valid entries, in input order.
 */
package com.lorvotor.mobile.controls;

/**
 * @hide 
 */

class SummaryParser {

    public SummaryParser() {

    }

    public void parse(String operation, Action__3<String, DataSourceSummaryOperand, String> callback) {
        if (operation != null) {
            String[] ops = StringHelper.split(operation, ',');
            for (int i = 0; i < ops.length; i++) {
                String op = ops[i].trim();

                String colName = "";
                String unit = "";

                int j = 0;
                // Copies characters up to the first '(' into colName; spaces before the
                // parenthesis are kept here and trimmed below.
                while (j < op.length()) {

                    char c = op.charAt(j);
                    if (c == '(') {
                        break;
                    }
                    colName += c;

                    j++;
                }

                // No '(' was found, so an entry like "count" is dropped.
                if (j == op.length()) {
                    continue;
                }

                colName = colName.trim().toLowerCase();

                DataSourceSummaryOperand col = DataSourceSummaryOperand.COUNT;

                // Names are compared after trimming and lowercasing, so "SUM" and " Avg " match;
                // any other name skips the entry.
                switch (colName) {
                    case "avg":
                        col = DataSourceSummaryOperand.AVERAGE;
                        break;
                    case "sum":
                        col = DataSourceSummaryOperand.SUM;
                        break;
                    case "min":
                        col = DataSourceSummaryOperand.MIN;
                        break;
                    case "max":
                        col = DataSourceSummaryOperand.MAX;
                        break;
                    case "count":
                        col = DataSourceSummaryOperand.COUNT;
                        break;
                    default:
                        continue;
                }

                // Steps past '('. The unit is taken verbatim and never trimmed, so "sum( x )"
                // gives " x ".
                j++;
                while (j < op.length()) {

                    char c = op.charAt(j);
                    if (c == ')') {
                        break;
                    }

                    unit += c;

                    j++;
                }

                // Drops entries with an empty unit or no closing parenthesis, such as "sum()" or
                // "sum(x".
                if (unit.length() == 0 || j >= op.length() || op.charAt(j) != ')') {
                    continue;
                }

                j++;

                String header = null;
                // Trailing text must be a space, "as", a space and at least one more character.
                // "sum(x) as Total" gives header "Total", while "sum(x)as y" or "sum(x) total" is
                // skipped.
                if (j < op.length()) {
                    if (j + 3 < op.length() && op.charAt(j) == ' ') {
                        String asStr = StringHelper.substring(op, j + 1, 2);

                        if (!StringHelper.areNotEqual(asStr, "as")) {
                            if (op.charAt(j + 3) == ' ') {
                                j += 4;

                                header = StringHelper.substring(op, j, op.length() - j);
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                // With no text after ')' the header stays null.
                if (callback != null) {
                    callback.invoke(unit, col, header);
                }
            }
        }
    }

}
