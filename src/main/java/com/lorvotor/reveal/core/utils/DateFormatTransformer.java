/*
 * Converts a date format pattern written with the letters d, f, F, g, h, H, m, M, s, t and y into
 * a pattern syntax that a subclass supplies. transform reads the pattern once with a small state
 * machine and groups each run of one repeated letter. It passes the letter and the run length to
 * transformSpecifier, which calls the matching abstract hook and tags the run as a date or time
 * part. Literal text, quoted or not, goes to transformText. The pieces are joined in input order,
 * and the result also reports whether any time run was seen.
 */
package com.lorvotor.reveal.core.utils;

import com.lorvotor.controls.NativeStringUtility;

public abstract class DateFormatTransformer {
    /**
     * @param oldFormat  date format string, like "d-m-y"
     * @return  the new format and whether oldFormat has a time component
     */
    public TransformResult transform(String oldFormat) {
        int length = oldFormat.length();
        String newFormat = "";

        // Holds the current literal text; it is reset on entering state 2 or 3, before anything is
        // appended to it.
        String tempText = null;
        boolean hasTimePart = false;

        int state = 0; // idle
        //  0 -> idle
        //  1 -> in specifier sequence
        //  2 -> in unknown text
        //  3 -> in quoted text

        char specifier = 0;
        // Length of the current run of specifier; for example "yyyy" ends with occurrence 4.
        int occurrence = 0;

        // The quote that opened state 3; only the same character closes it, so the other kind of
        // quote stays as literal text.
        char quote = 0;

        for (int i = 0; i < length; i++) {
            char ch = NativeStringUtility.charAt(oldFormat, i);

            // This check comes before the quoted-text branch, so a backslash throws even inside
            // quotes.
            if (ch == '\\') {
                throw new RuntimeException("Escape character '\\' is not supported. Use a string delimited by single or double quotes instead.");
            }

            // Inside quotes every character, specifier letters included, is literal until the
            // matching quote; neither quote character is copied into tempText.
            if (state == 3) {
                if (ch == quote) {
                    newFormat += transformText(tempText);

                    state = 0;
                    continue;
                } else {
                    tempText += ch;
                    continue;
                }
            }

            // Any character other than these eleven letters ends a pending run; lowercase m means
            // minutes and uppercase M means months.
            if (!(ch == 'd' || ch == 'f' || ch == 'F' || ch == 'g' || ch == 'h' || ch == 'H' || ch == 'm' || ch == 'M' || ch == 's' || ch == 't' || ch == 'y')) {
                // The run is emitted here while state is still 1; the branches below then move to
                // 3 or 2, or throw.
                if (state == 1) {
                    TransformSpecifierResult result = transformSpecifier(specifier, occurrence);
                    if (result.specifierType == SpecifierType.TIME) {
                        hasTimePart = true;
                    }

                    newFormat += result.transformedSpecifier;
                }

                // An opening quote first emits any pending unquoted text, so text before the
                // quotes and text inside them reach transformText in two separate calls.
                if (ch == '\'' || ch == '"') {
                    if (state == 2) {
                        newFormat += transformText(tempText);
                    }

                    tempText = "";
                    quote = ch;
                    state = 3;
                    continue;
                }

                // K, z and % are rejected only outside quotes; inside quotes the state 3 branch
                // has already copied them as literal text.
                if ((ch == 'K') || (ch == 'z')) {
                    throw new RuntimeException("Unsupported in format string: " + ch);
                }

                if (ch == '%') {
                    throw new RuntimeException("Unsupported in format string: " + ch);
                }

                // After idle or a run that was just emitted, a new text span starts; in state 2
                // the character is appended.
                if (state == 0 || state == 1) {
                    tempText = ch + "";
                    state = 2;
                } else {
                    tempText += ch;
                }

                continue;
            }

            // A specifier letter ends any unquoted text and starts a run of length 1.
            if (state == 0 || state == 2) {
                if (state == 2) {
                    newFormat += transformText(tempText);
                }

                specifier = ch;
                occurrence = 1;
                state = 1;

                continue;
            }

            // A repeated letter extends the run; a different letter, as in "Mdd", emits the M run
            // and starts a d run.
            if (state == 1) {
                if (specifier == ch) {
                    occurrence++;
                    continue;
                } else {
                    TransformSpecifierResult result = transformSpecifier(specifier, occurrence);
                    if (result.specifierType == SpecifierType.TIME) {
                        hasTimePart = true;
                    }
                    newFormat += result.transformedSpecifier;

                    specifier = ch;
                    occurrence = 1;

                    continue;
                }
            }
        }

        // Emits whatever is pending at the end of the input; an unclosed quote is emitted as if it
        // were closed, and an empty pattern gives an empty result with hasTimePart false.
        if (state == 1) {
            TransformSpecifierResult result = transformSpecifier(specifier, occurrence);
            if (result.specifierType == SpecifierType.TIME) {
                hasTimePart = true;
            }

            newFormat += result.transformedSpecifier;
        } else if (state == 2) {
            newFormat += transformText(tempText);
        } else if (state == 3) {
            newFormat += transformText(tempText);
        }

        // For example "dd/MM HH:mm" yields day(2), text "/", month(2), text " ", 24-hour(2), text
        // ":" and minute(2) joined in that order, with hasTimePart true from the H and m runs.
        return new TransformResult(newFormat, hasTimePart);
    }

    /**
     * Sends a letter and its run length to its hook; d, g, M and y count as date parts and h, H,
     * m, s, t, f and F as time parts, and a time part is what sets hasTimePart in transform.
     */
    private TransformSpecifierResult transformSpecifier(char specifier, int occurrence) {
        String repeatedSpecifier;
        switch (specifier) {
            case 'd':
                repeatedSpecifier = getDaySpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.DATE);
            case 'g':
                repeatedSpecifier = getPeriodSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.DATE);
            case 's':
                repeatedSpecifier = getSecondSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            case 'm':
                repeatedSpecifier = getMinuteSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            case 'h':
                repeatedSpecifier = get12HourClockSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            case 'H':
                repeatedSpecifier = get24HourClockSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            case 'M':
                repeatedSpecifier = getMonthSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.DATE);
            case 'y':
                repeatedSpecifier = getYearSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.DATE);
            case 't':
                repeatedSpecifier = getAmPmSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            case 'f':
                repeatedSpecifier = getFractionalSecondsSpecifierWithTrailingZeroes(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            case 'F':
                repeatedSpecifier = getFractionalSecondsSpecifier(occurrence);
                return new TransformSpecifierResult(repeatedSpecifier,
                        SpecifierType.TIME);
            default:
                throw new RuntimeException(
                        "Unsupported specifier: " + specifier);
        }
    }

    /**
     * Subclass hooks: each gets the run length of one letter, for example 3 for "hhh", and returns
     * that run in the target syntax; transformText gets literal text without its quotes.
     */
    protected abstract String get12HourClockSpecifier(int occurrence);

    protected abstract String get24HourClockSpecifier(int occurrence);

    protected abstract String getAmPmSpecifier(int occurrence);

    protected abstract String getDaySpecifier(int occurrence);

    protected abstract String getFractionalSecondsSpecifier(int occurrence);

    protected abstract String getFractionalSecondsSpecifierWithTrailingZeroes(int occurrence);

    protected abstract String getMinuteSpecifier(int occurrence);

    protected abstract String getMonthSpecifier(int occurrence);

    protected abstract String getPeriodSpecifier(int occurrence);

    protected abstract String getSecondSpecifier(int occurrence);

    protected abstract String getYearSpecifier(int occurrence);

    protected abstract String transformText(String text);
}
