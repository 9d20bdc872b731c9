/*
 * Holds eight named emoji sections, each built from a comma-separated string constant, and answers
 * questions about them through static methods. The first call to manager() builds one shared
 * instance. Its constructor splits every section string into an array and records the section keys
 * in a fixed order. Every getter for sections or their emojis then reads from that instance.
 * Section header text lives in a separate static map that is filled with English defaults on first
 * use and can be overwritten through registerSectionHeaders. hasOnlyEmojiChars judges a string one
 * char at a time against whitespace, joiner, selector and numeric range tests defined at the end
 * of the class.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Apart from the public constructor, every public member is static; instances carry only the
 * section tables, and the static methods share one lazily created instance plus static header
 * state.
 */
public class CPEmojiManager {
    //<editor-fold desc="Private members">
    static CPEmojiManager _manager;
    /**
     * Maps a section key to the header text shown for it. Unlike the emoji tables it is static
     * rather than part of the instance, is created lazily by registerSectionHeaders or
     * getSectionHeader, and keeps every value registered so far for the life of the class.
     */
    private static HashMap _sectionHeaders;
    //</editor-fold>

    //<editor-fold desc="public fields">

    public static String ACTIVITIES_KEY = "EmojiActivitiesKey";
    /**
     * These eight strings, from ACTIVITIES_KEY above to TRAVEL_KEY below, are the keys of the
     * emoji map, the entries of the ordered key list and the keys of the default header map;
     * getEmojisForKey returns data only for these, since the constructor is the only place that
     * fills _lookup.
     */
    public static String ANIMALS_KEY = "EmojiAnimalsKey";
    public static String FLAGS_KEY = "EmojiFlagsKey";
    public static String FOOD_KEY = "EmojiFoodKey";
    public static String OBJECTS_KEY = "EmojiObjectsKey";
    public static String SMILEYS_KEY = "EmojiSmileysKey";
    public static String SYMBOLS_KEY = "EmojiSymbolsKey";
    public static String TRAVEL_KEY = "EmojiTravelKey";
    //</editor-fold>

    //<editor-fold desc="Private fields">

    private HashMap _lookup;
    /**
     * Together with _lookup above, forms the instance's section data: _lookup maps each key to its
     * split array, and _keys lists the same eight keys in display order, smileys first and flags
     * last, which is the order getSections hands back.
     */
    private ArrayList _keys;
    //</editor-fold>

    //<editor-fold desc="Constants">

    private static String activitiesString = "\uD83C\uDF83,\uD83C\uDF84,\uD83C\uDF86,\uD83C\uDF87,\uD83E\uDDE8,✨,\uD83C\uDF88,\uD83C\uDF89,\uD83C\uDF8A,\uD83C\uDF8B,\uD83C\uDF8D,\uD83C\uDF8E,\uD83C\uDF8F,\uD83C\uDF90,\uD83C\uDF91,\uD83E\uDDE7,\uD83C\uDF80,\uD83C\uDF81,\uD83C\uDF97️,\uD83C\uDF9F️,\uD83C\uDFAB,\uD83C\uDF96️,\uD83C\uDFC6,\uD83C\uDFC5,\uD83E\uDD47,\uD83E\uDD48,\uD83E\uDD49,\u26BD,\u26BE,\uD83E\uDD4E,\uD83C\uDFC0,\uD83C\uDFD0,\uD83C\uDFC8,\uD83C\uDFC9,\uD83C\uDFBE,\uD83E\uDD4F,\uD83C\uDFB3,\uD83C\uDFCF,\uD83C\uDFD1,\uD83C\uDFD2,\uD83E\uDD4D,\uD83C\uDFD3,\uD83C\uDFF8,\uD83E\uDD4A,\uD83E\uDD4B,\uD83E\uDD45,\u26F3,\u26F8️,\uD83C\uDFA3,\uD83C\uDFBD,\uD83C\uDFBF,\uD83D\uDEF7,\uD83E\uDD4C,\uD83C\uDFAF,\uD83C\uDFB1,\uD83D\uDD2E,\uD83E\uDDFF,\uD83C\uDFAE,\uD83D\uDD79️,\uD83C\uDFB0,\uD83C\uDFB2,\uD83E\uDDE9,\uD83E\uDDF8,\u2660️,\u2665️,\u2666️,\u2663️,\u265F️,\uD83C\uDCCF,\uD83C\uDC04,\uD83C\uDFB4,\uD83C\uDFAD,\uD83D\uDDBC️,\uD83C\uDFA8,\uD83E\uDDF5,\uD83E\uDDF6";
    /**
     * Each section string is a list of entries separated by commas and read once, when the shared
     * instance is built. Adding or removing an entry here changes the matching array returned by
     * the getters. No entry may contain a comma, because that character is what the constructor
     * passes as the separator.
     */
    private static String animalsString = "\uD83D\uDC35,\uD83D\uDC12,\uD83E\uDD8D,\uD83D\uDC36,\uD83D\uDC15,\uD83D\uDC29,\uD83D\uDC3A,\uD83E\uDD8A,\uD83E\uDD9D,\uD83D\uDC31,\uD83D\uDC08,\uD83E\uDD81,\uD83D\uDC2F,\uD83D\uDC05,\uD83D\uDC06,\uD83D\uDC34,\uD83D\uDC0E,\uD83E\uDD84,\uD83E\uDD93,\uD83E\uDD8C,\uD83D\uDC2E,\uD83D\uDC02,\uD83D\uDC03,\uD83D\uDC04,\uD83D\uDC37,\uD83D\uDC16,\uD83D\uDC17,\uD83D\uDC3D,\uD83D\uDC0F,\uD83D\uDC11,\uD83D\uDC10,\uD83D\uDC2A,\uD83D\uDC2B,\uD83E\uDD99,\uD83E\uDD92,\uD83D\uDC18,\uD83E\uDD8F,\uD83E\uDD9B,\uD83D\uDC2D,\uD83D\uDC01,\uD83D\uDC00,\uD83D\uDC39,\uD83D\uDC30,\uD83D\uDC07,\uD83D\uDC3F️,\uD83E\uDD94,\uD83E\uDD87,\uD83D\uDC3B,\uD83D\uDC28,\uD83D\uDC3C,\uD83E\uDD98,\uD83E\uDDA1,\uD83D\uDC3E,\uD83E\uDD83,\uD83D\uDC14,\uD83D\uDC13,\uD83D\uDC23,\uD83D\uDC24,\uD83D\uDC25,\uD83D\uDC26,\uD83D\uDC27,\uD83D\uDD4A️,\uD83E\uDD85,\uD83E\uDD86,\uD83E\uDDA2,\uD83E\uDD89,\uD83E\uDD9A,\uD83E\uDD9C,\uD83D\uDC38,\uD83D\uDC0A,\uD83D\uDC22,\uD83E\uDD8E,\uD83D\uDC0D,\uD83D\uDC32,\uD83D\uDC09,\uD83E\uDD95,\uD83E\uDD96,\uD83D\uDC33,\uD83D\uDC0B,\uD83D\uDC2C,\uD83D\uDC1F,\uD83D\uDC20,\uD83D\uDC21,\uD83E\uDD88,\uD83D\uDC19,\uD83D\uDC1A,\uD83E\uDD80,\uD83E\uDD9E,\uD83E\uDD90,\uD83E\uDD91,\uD83D\uDC0C,\uD83E\uDD8B,\uD83D\uDC1B,\uD83D\uDC1C,\uD83D\uDC1D,\uD83D\uDC1E,\uD83E\uDD97,\uD83D\uDD77️,\uD83D\uDD78️,\uD83E\uDD82,\uD83E\uDD9F,\uD83E\uDDA0,\uD83D\uDC90,\uD83C\uDF38,\uD83D\uDCAE,\uD83C\uDFF5️,\uD83C\uDF39,\uD83E\uDD40,\uD83C\uDF3A,\uD83C\uDF3B,\uD83C\uDF3C,\uD83C\uDF37,\uD83C\uDF31,\uD83C\uDF32,\uD83C\uDF33,\uD83C\uDF34,\uD83C\uDF35,\uD83C\uDF3E,\uD83C\uDF3F,\u2618️,\uD83C\uDF40,\uD83C\uDF41,\uD83C\uDF42,\uD83C\uDF43";
    /**
     * carriageReturn, lineFeed, space and tab are the four values isWhitespace accepts; they are
     * kept as int so they compare directly with the char that hasOnlyEmojiChars widens when it
     * calls the helper tests.
     */
    private static int carriageReturn = 13;
    /**
     * Some entries here are written with many escape units, so one entry can be far longer than
     * two units; hasOnlyEmojiChars still looks at each unit of such an entry on its own, not at
     * the entry as a whole.
     */
    private static String flagsString = "\uD83C\uDFC1,\uD83D\uDEA9,\uD83C\uDF8C,\uD83C\uDFF4,\uD83C\uDFF3️,\uD83C\uDFF3️\u200D\uD83C\uDF08,\uD83C\uDFF4\u200D\u2620️,\uD83C\uDDE6\uD83C\uDDE8,\uD83C\uDDE6\uD83C\uDDE9,\uD83C\uDDE6\uD83C\uDDEA,\uD83C\uDDE6\uD83C\uDDEB,\uD83C\uDDE6\uD83C\uDDEC,\uD83C\uDDE6\uD83C\uDDEE,\uD83C\uDDE6\uD83C\uDDF1,\uD83C\uDDE6\uD83C\uDDF2,\uD83C\uDDE6\uD83C\uDDF4,\uD83C\uDDE6\uD83C\uDDF6,\uD83C\uDDE6\uD83C\uDDF7,\uD83C\uDDE6\uD83C\uDDF8,\uD83C\uDDE6\uD83C\uDDF9,\uD83C\uDDE6\uD83C\uDDFA,\uD83C\uDDE6\uD83C\uDDFC,\uD83C\uDDE6\uD83C\uDDFD,\uD83C\uDDE6\uD83C\uDDFF,\uD83C\uDDE7\uD83C\uDDE6,\uD83C\uDDE7\uD83C\uDDE7,\uD83C\uDDE7\uD83C\uDDE9,\uD83C\uDDE7\uD83C\uDDEA,\uD83C\uDDE7\uD83C\uDDEB,\uD83C\uDDE7\uD83C\uDDEC,\uD83C\uDDE7\uD83C\uDDED,\uD83C\uDDE7\uD83C\uDDEE,\uD83C\uDDE7\uD83C\uDDEF,\uD83C\uDDE7\uD83C\uDDF1,\uD83C\uDDE7\uD83C\uDDF2,\uD83C\uDDE7\uD83C\uDDF3,\uD83C\uDDE7\uD83C\uDDF4,\uD83C\uDDE7\uD83C\uDDF6,\uD83C\uDDE7\uD83C\uDDF7,\uD83C\uDDE7\uD83C\uDDF8,\uD83C\uDDE7\uD83C\uDDF9,\uD83C\uDDE7\uD83C\uDDFB,\uD83C\uDDE7\uD83C\uDDFC,\uD83C\uDDE7\uD83C\uDDFE,\uD83C\uDDE7\uD83C\uDDFF,\uD83C\uDDE8\uD83C\uDDE6,\uD83C\uDDE8\uD83C\uDDE8,\uD83C\uDDE8\uD83C\uDDE9,\uD83C\uDDE8\uD83C\uDDEB,\uD83C\uDDE8\uD83C\uDDEC,\uD83C\uDDE8\uD83C\uDDED,\uD83C\uDDE8\uD83C\uDDEE,\uD83C\uDDE8\uD83C\uDDF0,\uD83C\uDDE8\uD83C\uDDF1,\uD83C\uDDE8\uD83C\uDDF2,\uD83C\uDDE8\uD83C\uDDF3,\uD83C\uDDE8\uD83C\uDDF4,\uD83C\uDDE8\uD83C\uDDF5,\uD83C\uDDE8\uD83C\uDDF7,\uD83C\uDDE8\uD83C\uDDFA,\uD83C\uDDE8\uD83C\uDDFB,\uD83C\uDDE8\uD83C\uDDFC,\uD83C\uDDE8\uD83C\uDDFD,\uD83C\uDDE8\uD83C\uDDFE,\uD83C\uDDE8\uD83C\uDDFF,\uD83C\uDDE9\uD83C\uDDEA,\uD83C\uDDE9\uD83C\uDDEC,\uD83C\uDDE9\uD83C\uDDEF,\uD83C\uDDE9\uD83C\uDDF0,\uD83C\uDDE9\uD83C\uDDF2,\uD83C\uDDE9\uD83C\uDDF4,\uD83C\uDDE9\uD83C\uDDFF,\uD83C\uDDEA\uD83C\uDDE6,\uD83C\uDDEA\uD83C\uDDE8,\uD83C\uDDEA\uD83C\uDDEA,\uD83C\uDDEA\uD83C\uDDEC,\uD83C\uDDEA\uD83C\uDDED,\uD83C\uDDEA\uD83C\uDDF7,\uD83C\uDDEA\uD83C\uDDF8,\uD83C\uDDEA\uD83C\uDDF9,\uD83C\uDDEA\uD83C\uDDFA,\uD83C\uDDEB\uD83C\uDDEE,\uD83C\uDDEB\uD83C\uDDEF,\uD83C\uDDEB\uD83C\uDDF0,\uD83C\uDDEB\uD83C\uDDF2,\uD83C\uDDEB\uD83C\uDDF4,\uD83C\uDDEB\uD83C\uDDF7,\uD83C\uDDEC\uD83C\uDDE6,\uD83C\uDDEC\uD83C\uDDE7,\uD83C\uDDEC\uD83C\uDDE9,\uD83C\uDDEC\uD83C\uDDEA,\uD83C\uDDEC\uD83C\uDDEB,\uD83C\uDDEC\uD83C\uDDEC,\uD83C\uDDEC\uD83C\uDDED,\uD83C\uDDEC\uD83C\uDDEE,\uD83C\uDDEC\uD83C\uDDF1,\uD83C\uDDEC\uD83C\uDDF2,\uD83C\uDDEC\uD83C\uDDF3,\uD83C\uDDEC\uD83C\uDDF5,\uD83C\uDDEC\uD83C\uDDF6,\uD83C\uDDEC\uD83C\uDDF7,\uD83C\uDDEC\uD83C\uDDF8,\uD83C\uDDEC\uD83C\uDDF9,\uD83C\uDDEC\uD83C\uDDFA,\uD83C\uDDEC\uD83C\uDDFC,\uD83C\uDDEC\uD83C\uDDFE,\uD83C\uDDED\uD83C\uDDF0,\uD83C\uDDED\uD83C\uDDF2,\uD83C\uDDED\uD83C\uDDF3,\uD83C\uDDED\uD83C\uDDF7,\uD83C\uDDED\uD83C\uDDF9,\uD83C\uDDED\uD83C\uDDFA,\uD83C\uDDEE\uD83C\uDDE8,\uD83C\uDDEE\uD83C\uDDE9,\uD83C\uDDEE\uD83C\uDDEA,\uD83C\uDDEE\uD83C\uDDF1,\uD83C\uDDEE\uD83C\uDDF2,\uD83C\uDDEE\uD83C\uDDF3,\uD83C\uDDEE\uD83C\uDDF4,\uD83C\uDDEE\uD83C\uDDF6,\uD83C\uDDEE\uD83C\uDDF7,\uD83C\uDDEE\uD83C\uDDF8,\uD83C\uDDEE\uD83C\uDDF9,\uD83C\uDDEF\uD83C\uDDEA,\uD83C\uDDEF\uD83C\uDDF2,\uD83C\uDDEF\uD83C\uDDF4,\uD83C\uDDEF\uD83C\uDDF5,\uD83C\uDDF0\uD83C\uDDEA,\uD83C\uDDF0\uD83C\uDDEC,\uD83C\uDDF0\uD83C\uDDED,\uD83C\uDDF0\uD83C\uDDEE,\uD83C\uDDF0\uD83C\uDDF2,\uD83C\uDDF0\uD83C\uDDF3,\uD83C\uDDF0\uD83C\uDDF5,\uD83C\uDDF0\uD83C\uDDF7,\uD83C\uDDF0\uD83C\uDDFC,\uD83C\uDDF0\uD83C\uDDFE,\uD83C\uDDF0\uD83C\uDDFF,\uD83C\uDDF1\uD83C\uDDE6,\uD83C\uDDF1\uD83C\uDDE7,\uD83C\uDDF1\uD83C\uDDE8,\uD83C\uDDF1\uD83C\uDDEE,\uD83C\uDDF1\uD83C\uDDF0,\uD83C\uDDF1\uD83C\uDDF7,\uD83C\uDDF1\uD83C\uDDF8,\uD83C\uDDF1\uD83C\uDDF9,\uD83C\uDDF1\uD83C\uDDFA,\uD83C\uDDF1\uD83C\uDDFB,\uD83C\uDDF1\uD83C\uDDFE,\uD83C\uDDF2\uD83C\uDDE6,\uD83C\uDDF2\uD83C\uDDE8,\uD83C\uDDF2\uD83C\uDDE9,\uD83C\uDDF2\uD83C\uDDEA,\uD83C\uDDF2\uD83C\uDDEB,\uD83C\uDDF2\uD83C\uDDEC,\uD83C\uDDF2\uD83C\uDDED,\uD83C\uDDF2\uD83C\uDDF0,\uD83C\uDDF2\uD83C\uDDF1,\uD83C\uDDF2\uD83C\uDDF2,\uD83C\uDDF2\uD83C\uDDF3,\uD83C\uDDF2\uD83C\uDDF4,\uD83C\uDDF2\uD83C\uDDF5,\uD83C\uDDF2\uD83C\uDDF6,\uD83C\uDDF2\uD83C\uDDF7,\uD83C\uDDF2\uD83C\uDDF8,\uD83C\uDDF2\uD83C\uDDF9,\uD83C\uDDF2\uD83C\uDDFA,\uD83C\uDDF2\uD83C\uDDFB,\uD83C\uDDF2\uD83C\uDDFC,\uD83C\uDDF2\uD83C\uDDFD,\uD83C\uDDF2\uD83C\uDDFE,\uD83C\uDDF2\uD83C\uDDFF,\uD83C\uDDF3\uD83C\uDDE6,\uD83C\uDDF3\uD83C\uDDE8,\uD83C\uDDF3\uD83C\uDDEA,\uD83C\uDDF3\uD83C\uDDEB,\uD83C\uDDF3\uD83C\uDDEC,\uD83C\uDDF3\uD83C\uDDEE,\uD83C\uDDF3\uD83C\uDDF1,\uD83C\uDDF3\uD83C\uDDF4,\uD83C\uDDF3\uD83C\uDDF5,\uD83C\uDDF3\uD83C\uDDF7,\uD83C\uDDF3\uD83C\uDDFA,\uD83C\uDDF3\uD83C\uDDFF,\uD83C\uDDF4\uD83C\uDDF2,\uD83C\uDDF5\uD83C\uDDE6,\uD83C\uDDF5\uD83C\uDDEA,\uD83C\uDDF5\uD83C\uDDEB,\uD83C\uDDF5\uD83C\uDDEC,\uD83C\uDDF5\uD83C\uDDED,\uD83C\uDDF5\uD83C\uDDF0,\uD83C\uDDF5\uD83C\uDDF1,\uD83C\uDDF5\uD83C\uDDF2,\uD83C\uDDF5\uD83C\uDDF3,\uD83C\uDDF5\uD83C\uDDF7,\uD83C\uDDF5\uD83C\uDDF8,\uD83C\uDDF5\uD83C\uDDF9,\uD83C\uDDF5\uD83C\uDDFC,\uD83C\uDDF5\uD83C\uDDFE,\uD83C\uDDF6\uD83C\uDDE6,\uD83C\uDDF7\uD83C\uDDEA,\uD83C\uDDF7\uD83C\uDDF4,\uD83C\uDDF7\uD83C\uDDF8,\uD83C\uDDF7\uD83C\uDDFA,\uD83C\uDDF7\uD83C\uDDFC,\uD83C\uDDF8\uD83C\uDDE6,\uD83C\uDDF8\uD83C\uDDE7,\uD83C\uDDF8\uD83C\uDDE8,\uD83C\uDDF8\uD83C\uDDE9,\uD83C\uDDF8\uD83C\uDDEA,\uD83C\uDDF8\uD83C\uDDEC,\uD83C\uDDF8\uD83C\uDDED,\uD83C\uDDF8\uD83C\uDDEE,\uD83C\uDDF8\uD83C\uDDEF,\uD83C\uDDF8\uD83C\uDDF0,\uD83C\uDDF8\uD83C\uDDF1,\uD83C\uDDF8\uD83C\uDDF2,\uD83C\uDDF8\uD83C\uDDF3,\uD83C\uDDF8\uD83C\uDDF4,\uD83C\uDDF8\uD83C\uDDF7,\uD83C\uDDF8\uD83C\uDDF8,\uD83C\uDDF8\uD83C\uDDF9,\uD83C\uDDF8\uD83C\uDDFB,\uD83C\uDDF8\uD83C\uDDFD,\uD83C\uDDF8\uD83C\uDDFE,\uD83C\uDDF8\uD83C\uDDFF,\uD83C\uDDF9\uD83C\uDDE6,\uD83C\uDDF9\uD83C\uDDE8,\uD83C\uDDF9\uD83C\uDDE9,\uD83C\uDDF9\uD83C\uDDEB,\uD83C\uDDF9\uD83C\uDDEC,\uD83C\uDDF9\uD83C\uDDED,\uD83C\uDDF9\uD83C\uDDEF,\uD83C\uDDF9\uD83C\uDDF0,\uD83C\uDDF9\uD83C\uDDF1,\uD83C\uDDF9\uD83C\uDDF2,\uD83C\uDDF9\uD83C\uDDF3,\uD83C\uDDF9\uD83C\uDDF4,\uD83C\uDDF9\uD83C\uDDF7,\uD83C\uDDF9\uD83C\uDDF9,\uD83C\uDDF9\uD83C\uDDFB,\uD83C\uDDF9\uD83C\uDDFC,\uD83C\uDDF9\uD83C\uDDFF,\uD83C\uDDFA\uD83C\uDDE6,\uD83C\uDDFA\uD83C\uDDEC,\uD83C\uDDFA\uD83C\uDDF2,\uD83C\uDDFA\uD83C\uDDF3,\uD83C\uDDFA\uD83C\uDDF8,\uD83C\uDDFA\uD83C\uDDFE,\uD83C\uDDFA\uD83C\uDDFF,\uD83C\uDDFB\uD83C\uDDE6,\uD83C\uDDFB\uD83C\uDDE8,\uD83C\uDDFB\uD83C\uDDEA,\uD83C\uDDFB\uD83C\uDDEC,\uD83C\uDDFB\uD83C\uDDEE,\uD83C\uDDFB\uD83C\uDDF3,\uD83C\uDDFB\uD83C\uDDFA,\uD83C\uDDFC\uD83C\uDDEB,\uD83C\uDDFC\uD83C\uDDF8,\uD83C\uDDFD\uD83C\uDDF0,\uD83C\uDDFE\uD83C\uDDEA,\uD83C\uDDFE\uD83C\uDDF9,\uD83C\uDDFF\uD83C\uDDE6,\uD83C\uDDFF\uD83C\uDDF2,\uD83C\uDDFF\uD83C\uDDFC,\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC65\uDB40\uDC6E\uDB40\uDC67\uDB40\uDC7F,\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC73\uDB40\uDC63\uDB40\uDC74\uDB40\uDC7F,\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC77\uDB40\uDC6C\uDB40\uDC73\uDB40\uDC7F";
    /**
     * The array built from this string is returned both by getFood and by
     * getEmojisForKey(FOOD_KEY); both read the same map entry of the same instance, so they hand
     * back the same array object.
     */
    private static String foodString = "\uD83C\uDF47,\uD83C\uDF48,\uD83C\uDF49,\uD83C\uDF4A,\uD83C\uDF4B,\uD83C\uDF4C,\uD83C\uDF4D,\uD83E\uDD6D,\uD83C\uDF4E,\uD83C\uDF4F,\uD83C\uDF50,\uD83C\uDF51,\uD83C\uDF52,\uD83C\uDF53,\uD83E\uDD5D,\uD83C\uDF45,\uD83E\uDD65,\uD83E\uDD51,\uD83C\uDF46,\uD83E\uDD54,\uD83E\uDD55,\uD83C\uDF3D,\uD83C\uDF36️,\uD83E\uDD52,\uD83E\uDD6C,\uD83E\uDD66,\uD83C\uDF44,\uD83E\uDD5C,\uD83C\uDF30,\uD83C\uDF5E,\uD83E\uDD50,\uD83E\uDD56,\uD83E\uDD68,\uD83E\uDD6F,\uD83E\uDD5E,\uD83E\uDDC0,\uD83C\uDF56,\uD83C\uDF57,\uD83E\uDD69,\uD83E\uDD53,\uD83C\uDF54,\uD83C\uDF5F,\uD83C\uDF55,\uD83C\uDF2D,\uD83E\uDD6A,\uD83C\uDF2E,\uD83C\uDF2F,\uD83E\uDD59,\uD83E\uDD5A,\uD83C\uDF73,\uD83E\uDD58,\uD83C\uDF72,\uD83E\uDD63,\uD83E\uDD57,\uD83C\uDF7F,\uD83E\uDDC2,\uD83E\uDD6B,\uD83C\uDF71,\uD83C\uDF58,\uD83C\uDF59,\uD83C\uDF5A,\uD83C\uDF5B,\uD83C\uDF5C,\uD83C\uDF5D,\uD83C\uDF60,\uD83C\uDF62,\uD83C\uDF63,\uD83C\uDF64,\uD83C\uDF65,\uD83E\uDD6E,\uD83C\uDF61,\uD83E\uDD5F,\uD83E\uDD60,\uD83E\uDD61,\uD83C\uDF66,\uD83C\uDF67,\uD83C\uDF68,\uD83C\uDF69,\uD83C\uDF6A,\uD83C\uDF82,\uD83C\uDF70,\uD83E\uDDC1,\uD83E\uDD67,\uD83C\uDF6B,\uD83C\uDF6C,\uD83C\uDF6D,\uD83C\uDF6E,\uD83C\uDF6F,\uD83C\uDF7C,\uD83E\uDD5B,\u2615,\uD83C\uDF75,\uD83C\uDF76,\uD83C\uDF7E,\uD83C\uDF77,\uD83C\uDF78,\uD83C\uDF79,\uD83C\uDF7A,\uD83C\uDF7B,\uD83E\uDD42,\uD83E\uDD43,\uD83E\uDD64,\uD83E\uDD62,\uD83C\uDF7D️,\uD83C\uDF74,\uD83E\uDD44,\uD83D\uDD2A,\uD83C\uDFFA";

    private static int lineFeed = 10;
    /**
     * Upper bound on s.length() in hasOnlyEmojiChars. It counts UTF-16 units, not emoji, so a
     * string of exactly 50 units is still examined while one of 51 returns false at once.
     */
    private static int MAX_LARGE_EMOJI_CHAR_COUNT = 50;
    private static String objectsString = "\uD83D\uDD07,\uD83D\uDD08,\uD83D\uDD09,\uD83D\uDD0A,\uD83D\uDCE2,\uD83D\uDCE3,\uD83D\uDCEF,\uD83D\uDD14,\uD83D\uDD15,\uD83C\uDFBC,\uD83C\uDFB5,\uD83C\uDFB6,\uD83C\uDF99️,\uD83C\uDF9A️,\uD83C\uDF9B️,\uD83C\uDFA4,\uD83C\uDFA7,\uD83D\uDCFB,\uD83C\uDFB7,\uD83C\uDFB8,\uD83C\uDFB9,\uD83C\uDFBA,\uD83C\uDFBB,\uD83E\uDD41,\uD83D\uDCF1,\uD83D\uDCF2,\u260E️,\uD83D\uDCDE,\uD83D\uDCDF,\uD83D\uDCE0,\uD83D\uDD0B,\uD83D\uDD0C,\uD83D\uDCBB,\uD83D\uDDA5️,\uD83D\uDDA8️,\u2328️,\uD83D\uDDB1️,\uD83D\uDDB2️,\uD83D\uDCBD,\uD83D\uDCBE,\uD83D\uDCBF,\uD83D\uDCC0,\uD83E\uDDEE,\uD83C\uDFA5,\uD83C\uDF9E️,\uD83D\uDCFD️,\uD83C\uDFAC,\uD83D\uDCFA,\uD83D\uDCF7,\uD83D\uDCF8,\uD83D\uDCF9,\uD83D\uDCFC,\uD83D\uDD0D,\uD83D\uDD0E,\uD83D\uDD6F️,\uD83D\uDCA1,\uD83D\uDD26,\uD83C\uDFEE,\uD83D\uDCD4,\uD83D\uDCD5,\uD83D\uDCD6,\uD83D\uDCD7,\uD83D\uDCD8,\uD83D\uDCD9,\uD83D\uDCDA,\uD83D\uDCD3,\uD83D\uDCD2,\uD83D\uDCC3,\uD83D\uDCDC,\uD83D\uDCC4,\uD83D\uDCF0,\uD83D\uDDDE️,\uD83D\uDCD1,\uD83D\uDD16,\uD83C\uDFF7️,\uD83D\uDCB0,\uD83D\uDCB4,\uD83D\uDCB5,\uD83D\uDCB6,\uD83D\uDCB7,\uD83D\uDCB8,\uD83D\uDCB3,\uD83E\uDDFE,\uD83D\uDCB9,\uD83D\uDCB1,\uD83D\uDCB2,\u2709️,\uD83D\uDCE7,\uD83D\uDCE8,\uD83D\uDCE9,\uD83D\uDCE4,\uD83D\uDCE5,\uD83D\uDCE6,\uD83D\uDCEB,\uD83D\uDCEA,\uD83D\uDCEC,\uD83D\uDCED,\uD83D\uDCEE,\uD83D\uDDF3️,\u270F️,\u2712️,\uD83D\uDD8B️,\uD83D\uDD8A️,\uD83D\uDD8C️,\uD83D\uDD8D️,\uD83D\uDCDD,\uD83D\uDCBC,\uD83D\uDCC1,\uD83D\uDCC2,\uD83D\uDDC2️,\uD83D\uDCC5,\uD83D\uDCC6,\uD83D\uDDD2️,\uD83D\uDDD3️,\uD83D\uDCC7,\uD83D\uDCC8,\uD83D\uDCC9,\uD83D\uDCCA,\uD83D\uDCCB,\uD83D\uDCCC,\uD83D\uDCCD,\uD83D\uDCCE,\uD83D\uDD87️,\uD83D\uDCCF,\uD83D\uDCD0,\u2702️,\uD83D\uDDC3️,\uD83D\uDDC4️,\uD83D\uDDD1️,\uD83D\uDD12,\uD83D\uDD13,\uD83D\uDD0F,\uD83D\uDD10,\uD83D\uDD11,\uD83D\uDDDD️,\uD83D\uDD28,\u26CF️,\u2692️,\uD83D\uDEE0️,\uD83D\uDDE1️,\u2694️,\uD83D\uDD2B,\uD83C\uDFF9,\uD83D\uDEE1️,\uD83D\uDD27,\uD83D\uDD29,\u2699️,\uD83D\uDDDC️,\u2696️,\uD83D\uDD17,\u26D3️,\uD83E\uDDF0,\uD83E\uDDF2,\u2697️,\uD83E\uDDEA,\uD83E\uDDEB,\uD83E\uDDEC,\uD83D\uDD2C,\uD83D\uDD2D,\uD83D\uDCE1,\uD83D\uDC89,\uD83D\uDC8A,\uD83D\uDEAA,\uD83D\uDECF️,\uD83D\uDECB️,\uD83D\uDEBD,\uD83D\uDEBF,\uD83D\uDEC1,\uD83E\uDDF4,\uD83E\uDDF7,\uD83E\uDDF9,\uD83E\uDDFA,\uD83E\uDDFB,\uD83E\uDDFC,\uD83E\uDDFD,\uD83E\uDDEF,\uD83D\uDED2,\uD83D\uDEAC,\u26B0️,\u26B1️,\uD83D\uDDFF";
    private static String smileysString = "\uD83D\uDE00,\uD83D\uDE01,\uD83D\uDE02,\uD83E\uDD23,\uD83D\uDE03,\uD83D\uDE04,\uD83D\uDE05,\uD83D\uDE06,\uD83D\uDE09,\uD83D\uDE0A,\uD83D\uDE0B,\uD83D\uDE0E,\uD83D\uDE0D,\uD83D\uDE18,\uD83E\uDD70,\uD83D\uDE17,\uD83D\uDE19,\uD83D\uDE1A,\u263A️,\uD83D\uDE42,\uD83E\uDD17,\uD83E\uDD29,\uD83E\uDD14,\uD83E\uDD28,\uD83D\uDE10,\uD83D\uDE11,\uD83D\uDE36,\uD83D\uDE44,\uD83D\uDE0F,\uD83D\uDE23,\uD83D\uDE25,\uD83D\uDE2E,\uD83E\uDD10,\uD83D\uDE2F,\uD83D\uDE2A,\uD83D\uDE2B,\uD83D\uDE34,\uD83D\uDE0C,\uD83D\uDE1B,\uD83D\uDE1C,\uD83D\uDE1D,\uD83E\uDD24,\uD83D\uDE12,\uD83D\uDE13,\uD83D\uDE14,\uD83D\uDE15,\uD83D\uDE43,\uD83E\uDD11,\uD83D\uDE32,\u2639️,\uD83D\uDE41,\uD83D\uDE16,\uD83D\uDE1E,\uD83D\uDE1F,\uD83D\uDE24,\uD83D\uDE22,\uD83D\uDE2D,\uD83D\uDE26,\uD83D\uDE27,\uD83D\uDE28,\uD83D\uDE29,\uD83E\uDD2F,\uD83D\uDE2C,\uD83D\uDE30,\uD83D\uDE31,\uD83E\uDD75,\uD83E\uDD76,\uD83D\uDE33,\uD83E\uDD2A,\uD83D\uDE35,\uD83D\uDE21,\uD83D\uDE20,\uD83E\uDD2C,\uD83D\uDE37,\uD83E\uDD12,\uD83E\uDD15,\uD83E\uDD22,\uD83E\uDD2E,\uD83E\uDD27,\uD83D\uDE07,\uD83E\uDD20,\uD83E\uDD73,\uD83E\uDD74,\uD83E\uDD7A,\uD83E\uDD25,\uD83E\uDD2B,\uD83E\uDD2D,\uD83E\uDDD0,\uD83E\uDD13,\uD83D\uDE08,\uD83D\uDC7F,\uD83E\uDD21,\uD83D\uDC79,\uD83D\uDC7A,\uD83D\uDC80,\u2620️,\uD83D\uDC7B,\uD83D\uDC7D,\uD83D\uDC7E,\uD83E\uDD16,\uD83D\uDCA9,\uD83D\uDE3A,\uD83D\uDE38,\uD83D\uDE39,\uD83D\uDE3B,\uD83D\uDE3C,\uD83D\uDE3D,\uD83D\uDE40,\uD83D\uDE3F,\uD83D\uDE3E,\uD83D\uDE48,\uD83D\uDE49,\uD83D\uDE4A,\uD83D\uDC76,\uD83E\uDDD2,\uD83D\uDC66,\uD83D\uDC67,\uD83E\uDDD1,\uD83D\uDC68,\uD83D\uDC69,\uD83E\uDDD3,\uD83D\uDC74,\uD83D\uDC75,\uD83D\uDC68\u200D⚕️,\uD83D\uDC69\u200D⚕️,\uD83D\uDC68\u200D\uD83C\uDF93,\uD83D\uDC69\u200D\uD83C\uDF93,\uD83D\uDC68\u200D\uD83C\uDFEB,\uD83D\uDC69\u200D\uD83C\uDFEB,\uD83D\uDC68\u200D⚖️,\uD83D\uDC69\u200D⚖️,\uD83D\uDC68\u200D\uD83C\uDF3E,\uD83D\uDC69\u200D\uD83C\uDF3E,\uD83D\uDC68\u200D\uD83C\uDF73,\uD83D\uDC69\u200D\uD83C\uDF73,\uD83D\uDC68\u200D\uD83D\uDD27,\uD83D\uDC69\u200D\uD83D\uDD27,\uD83D\uDC68\u200D\uD83C\uDFED,\uD83D\uDC69\u200D\uD83C\uDFED,\uD83D\uDC68\u200D\uD83D\uDCBC,\uD83D\uDC69\u200D\uD83D\uDCBC,\uD83D\uDC68\u200D\uD83D\uDD2C,\uD83D\uDC69\u200D\uD83D\uDD2C,\uD83D\uDC68\u200D\uD83D\uDCBB,\uD83D\uDC69\u200D\uD83D\uDCBB,\uD83D\uDC68\u200D\uD83C\uDFA4,\uD83D\uDC69\u200D\uD83C\uDFA4,\uD83D\uDC68\u200D\uD83C\uDFA8,\uD83D\uDC69\u200D\uD83C\uDFA8,\uD83D\uDC68\u200D✈️,\uD83D\uDC69\u200D✈️,\uD83D\uDC68\u200D\uD83D\uDE80,\uD83D\uDC69\u200D\uD83D\uDE80,\uD83D\uDC68\u200D\uD83D\uDE92,\uD83D\uDC69\u200D\uD83D\uDE92,\uD83D\uDC6E,\uD83D\uDC6E\u200D♂️,\uD83D\uDC6E\u200D♀️,\uD83D\uDD75️,\uD83D\uDD75️\u200D♂️,\uD83D\uDD75️\u200D♀️,\uD83D\uDC82,\uD83D\uDC82\u200D♂️,\uD83D\uDC82\u200D♀️,\uD83D\uDC77,\uD83D\uDC77\u200D♂️,\uD83D\uDC77\u200D♀️,\uD83E\uDD34,\uD83D\uDC78,\uD83D\uDC73,\uD83D\uDC73\u200D♂️,\uD83D\uDC73\u200D♀️,\uD83D\uDC72,\uD83E\uDDD5,\uD83E\uDDD4,\uD83D\uDC71,\uD83D\uDC71\u200D♂️,\uD83D\uDC71\u200D♀️,\uD83D\uDC68\u200D\uD83E\uDDB0,\uD83D\uDC69\u200D\uD83E\uDDB0,\uD83D\uDC68\u200D\uD83E\uDDB1,\uD83D\uDC69\u200D\uD83E\uDDB1,\uD83D\uDC68\u200D\uD83E\uDDB2,\uD83D\uDC69\u200D\uD83E\uDDB2,\uD83D\uDC68\u200D\uD83E\uDDB3,\uD83D\uDC69\u200D\uD83E\uDDB3,\uD83E\uDD35,\uD83D\uDC70,\uD83E\uDD30,\uD83E\uDD31,\uD83D\uDC7C,\uD83C\uDF85,\uD83E\uDD36,\uD83E\uDDB8,\uD83E\uDDB8\u200D♀️,\uD83E\uDDB8\u200D♂️,\uD83E\uDDB9,\uD83E\uDDB9\u200D♀️,\uD83E\uDDB9\u200D♂️,\uD83E\uDDD9,\uD83E\uDDD9\u200D♀️,\uD83E\uDDD9\u200D♂️,\uD83E\uDDDA,\uD83E\uDDDA\u200D♀️,\uD83E\uDDDA\u200D♂️,\uD83E\uDDDB,\uD83E\uDDDB\u200D♀️,\uD83E\uDDDB\u200D♂️,\uD83E\uDDDC,\uD83E\uDDDC\u200D♀️,\uD83E\uDDDC\u200D♂️,\uD83E\uDDDD,\uD83E\uDDDD\u200D♀️,\uD83E\uDDDD\u200D♂️,\uD83E\uDDDE,\uD83E\uDDDE\u200D♀️,\uD83E\uDDDE\u200D♂️,\uD83E\uDDDF,\uD83E\uDDDF\u200D♀️,\uD83E\uDDDF\u200D♂️,\uD83D\uDE4D,\uD83D\uDE4D\u200D♂️,\uD83D\uDE4D\u200D♀️,\uD83D\uDE4E,\uD83D\uDE4E\u200D♂️,\uD83D\uDE4E\u200D♀️,\uD83D\uDE45,\uD83D\uDE45\u200D♂️,\uD83D\uDE45\u200D♀️,\uD83D\uDE46,\uD83D\uDE46\u200D♂️,\uD83D\uDE46\u200D♀️,\uD83D\uDC81,\uD83D\uDC81\u200D♂️,\uD83D\uDC81\u200D♀️,\uD83D\uDE4B,\uD83D\uDE4B\u200D♂️,\uD83D\uDE4B\u200D♀️,\uD83D\uDE47,\uD83D\uDE47\u200D♂️,\uD83D\uDE47\u200D♀️,\uD83E\uDD26,\uD83E\uDD26\u200D♂️,\uD83E\uDD26\u200D♀️,\uD83E\uDD37,\uD83E\uDD37\u200D♂️,\uD83E\uDD37\u200D♀️,\uD83D\uDC86,\uD83D\uDC86\u200D♂️,\uD83D\uDC86\u200D♀️,\uD83D\uDC87,\uD83D\uDC87\u200D♂️,\uD83D\uDC87\u200D♀️,\uD83D\uDEB6,\uD83D\uDEB6\u200D♂️,\uD83D\uDEB6\u200D♀️,\uD83C\uDFC3,\uD83C\uDFC3\u200D♂️,\uD83C\uDFC3\u200D♀️,\uD83D\uDC83,\uD83D\uDD7A,\uD83D\uDC6F,\uD83D\uDC6F\u200D♂️,\uD83D\uDC6F\u200D♀️,\uD83E\uDDD6,\uD83E\uDDD6\u200D♀️,\uD83E\uDDD6\u200D♂️,\uD83E\uDDD7,\uD83E\uDDD7\u200D♀️,\uD83E\uDDD7\u200D♂️,\uD83E\uDDD8,\uD83E\uDDD8\u200D♀️,\uD83E\uDDD8\u200D♂️,\uD83D\uDEC0,\uD83D\uDECC,\uD83D\uDD74️,\uD83D\uDDE3️,\uD83D\uDC64,\uD83D\uDC65,\uD83E\uDD3A,\uD83C\uDFC7,\u26F7️,\uD83C\uDFC2,\uD83C\uDFCC️,\uD83C\uDFCC️\u200D♂️,\uD83C\uDFCC️\u200D♀️,\uD83C\uDFC4,\uD83C\uDFC4\u200D♂️,\uD83C\uDFC4\u200D♀️,\uD83D\uDEA3,\uD83D\uDEA3\u200D♂️,\uD83D\uDEA3\u200D♀️,\uD83C\uDFCA,\uD83C\uDFCA\u200D♂️,\uD83C\uDFCA\u200D♀️,\u26F9️,\u26F9️\u200D♂️,\u26F9️\u200D♀️,\uD83C\uDFCB️,\uD83C\uDFCB️\u200D♂️,\uD83C\uDFCB️\u200D♀️,\uD83D\uDEB4,\uD83D\uDEB4\u200D♂️,\uD83D\uDEB4\u200D♀️,\uD83D\uDEB5,\uD83D\uDEB5\u200D♂️,\uD83D\uDEB5\u200D♀️,\uD83C\uDFCE️,\uD83C\uDFCD️,\uD83E\uDD38,\uD83E\uDD38\u200D♂️,\uD83E\uDD38\u200D♀️,\uD83E\uDD3C,\uD83E\uDD3C\u200D♂️,\uD83E\uDD3C\u200D♀️,\uD83E\uDD3D,\uD83E\uDD3D\u200D♂️,\uD83E\uDD3D\u200D♀️,\uD83E\uDD3E,\uD83E\uDD3E\u200D♂️,\uD83E\uDD3E\u200D♀️,\uD83E\uDD39,\uD83E\uDD39\u200D♂️,\uD83E\uDD39\u200D♀️,\uD83D\uDC6B,\uD83D\uDC6C,\uD83D\uDC6D,\uD83D\uDC8F,\uD83D\uDC91,\uD83D\uDC6A,\uD83E\uDD33,\uD83D\uDCAA,\uD83E\uDDB5,\uD83E\uDDB6,\uD83D\uDC48,\uD83D\uDC49,\u261D️,\uD83D\uDC46,\uD83D\uDD95,\uD83D\uDC47,\u270C️,\uD83E\uDD1E,\uD83D\uDD96,\uD83E\uDD18,\uD83E\uDD19,\uD83D\uDD90️,\u270B,\uD83D\uDC4C,\uD83D\uDC4D,\uD83D\uDC4E,\u270A,\uD83D\uDC4A,\uD83E\uDD1B,\uD83E\uDD1C,\uD83E\uDD1A,\uD83D\uDC4B,\uD83E\uDD1F,\u270D️,\uD83D\uDC4F,\uD83D\uDC50,\uD83D\uDE4C,\uD83E\uDD32,\uD83D\uDE4F,\uD83E\uDD1D,\uD83D\uDC85,\uD83D\uDC42,\uD83D\uDC43,\uD83E\uDDB0,\uD83E\uDDB1,\uD83E\uDDB2,\uD83E\uDDB3,\uD83D\uDC63,\uD83D\uDC40,\uD83D\uDC41️,\uD83D\uDC41️\u200D\uD83D\uDDE8️,\uD83E\uDDE0,\uD83E\uDDB4,\uD83E\uDDB7,\uD83D\uDC45,\uD83D\uDC44,\uD83D\uDC8B,\uD83D\uDC98,\u2764️,\uD83D\uDC93,\uD83D\uDC94,\uD83D\uDC95,\uD83D\uDC96,\uD83D\uDC97,\uD83D\uDC99,\uD83D\uDC9A,\uD83D\uDC9B,\uD83E\uDDE1,\uD83D\uDC9C,\uD83D\uDDA4,\uD83D\uDC9D,\uD83D\uDC9E,\uD83D\uDC9F,\u2763️,\uD83D\uDC8C,\uD83D\uDCA4,\uD83D\uDCA2,\uD83D\uDCA3,\uD83D\uDCA5,\uD83D\uDCA6,\uD83D\uDCA8,\uD83D\uDCAB,\uD83D\uDCAC,\uD83D\uDDE8️,\uD83D\uDDEF️,\uD83D\uDCAD,\uD83D\uDD73️,\uD83D\uDC53,\uD83D\uDD76️,\uD83E\uDD7D,\uD83E\uDD7C,\uD83D\uDC54,\uD83D\uDC55,\uD83D\uDC56,\uD83E\uDDE3,\uD83E\uDDE4,\uD83E\uDDE5,\uD83E\uDDE6,\uD83D\uDC57,\uD83D\uDC58,\uD83D\uDC59,\uD83D\uDC5A,\uD83D\uDC5B,\uD83D\uDC5C,\uD83D\uDC5D,\uD83D\uDECD️,\uD83C\uDF92,\uD83D\uDC5E,\uD83D\uDC5F,\uD83E\uDD7E,\uD83E\uDD7F,\uD83D\uDC60,\uD83D\uDC61,\uD83D\uDC62,\uD83D\uDC51,\uD83D\uDC52,\uD83C\uDFA9,\uD83C\uDF93,\uD83E\uDDE2,\u26D1️,\uD83D\uDCFF,\uD83D\uDC84,\uD83D\uDC8D,\uD83D\uDC8E";
    /**
     * A string made only of spaces, tabs or line breaks passes hasOnlyEmojiChars, since nothing in
     * that method requires at least one emoji unit to be present.
     */
    private static int space = 32;
    private static String symbolsString = "\uD83C\uDFE7,\uD83D\uDEAE,\uD83D\uDEB0,\u267F,\uD83D\uDEB9,\uD83D\uDEBA,\uD83D\uDEBB,\uD83D\uDEBC,\uD83D\uDEBE,\uD83D\uDEC2,\uD83D\uDEC3,\uD83D\uDEC4,\uD83D\uDEC5,\u26A0️,\uD83D\uDEB8,\u26D4,\uD83D\uDEAB,\uD83D\uDEB3,\uD83D\uDEAD,\uD83D\uDEAF,\uD83D\uDEB7,\uD83D\uDCF5,\uD83D\uDD1E,\u2622️,\u2623️,\u2B06️,\u2197️,\u27A1️,\u2198️,\u2B07️,\u2199️,\u2B05️,\u2196️,\u2195️,\u2194️,\u21A9️,\u21AA️,\u2934️,\u2935️,\uD83D\uDD03,\uD83D\uDD04,\uD83D\uDD19,\uD83D\uDD1A,\uD83D\uDD1B,\uD83D\uDD1C,\uD83D\uDD1D,\uD83D\uDED0,\u269B️,\uD83D\uDD49️,\u2721️,\u2638️,\u262F️,\u271D️,\u2626️,\u262A️,\u262E️,\uD83D\uDD4E,\uD83D\uDD2F,\u2648,\u2649,\u264A,\u264B,\u264C,\u264D,\u264E,\u264F,\u2650,\u2651,\u2652,\u2653,\u26CE,\uD83D\uDD00,\uD83D\uDD01,\uD83D\uDD02,\u25B6️,\u23E9,\u23ED️,\u23EF️,\u25C0️,\u23EA,\u23EE️,\uD83D\uDD3C,\u23EB,\uD83D\uDD3D,\u23EC,\u23F8️,\u23F9️,\u23FA️,\u23CF️,\uD83C\uDFA6,\uD83D\uDD05,\uD83D\uDD06,\uD83D\uDCF6,\uD83D\uDCF3,\uD83D\uDCF4,\u2640️,\u2642️,\u2695️,\u267E️,\u267B️,\u269C️,\uD83D\uDD31,\uD83D\uDCDB,\uD83D\uDD30,\u2B55,\u2705,\u2611️,\u2714️,\u2716️,\u274C,\u274E,\u2795,\u2796,\u2797,\u27B0,\u27BF,\u303D️,\u2733️,\u2734️,\u2747️,\u203C️,\u2049️,\u2753,\u2754,\u2755,\u2757,\u3030️,\u00A9️,\u00AE️,\u2122️,\uD83D\uDCAF,\uD83D\uDD20,\uD83D\uDD21,\uD83D\uDD22,\uD83D\uDD23,\uD83D\uDD24,\uD83C\uDD70️,\uD83C\uDD8E,\uD83C\uDD71️,\uD83C\uDD91,\uD83C\uDD92,\uD83C\uDD93,\u2139️,\uD83C\uDD94,\u24C2️,\uD83C\uDD95,\uD83C\uDD96,\uD83C\uDD7E️,\uD83C\uDD97,\uD83C\uDD7F️,\uD83C\uDD98,\uD83C\uDD99,\uD83C\uDD9A,\uD83C\uDE01,\uD83C\uDE02️,\uD83C\uDE37️,\uD83C\uDE36,\uD83C\uDE2F,\uD83C\uDE50,\uD83C\uDE39,\uD83C\uDE1A,\uD83C\uDE32,\uD83C\uDE51,\uD83C\uDE38,\uD83C\uDE34,\uD83C\uDE33,\u3297️,\u3299️,\uD83C\uDE3A,\uD83C\uDE35,\u25AA️,\u25AB️,\u25FB️,\u25FC️,\u25FD,\u25FE,\u2B1B,\u2B1C,\uD83D\uDD36,\uD83D\uDD37,\uD83D\uDD38,\uD83D\uDD39,\uD83D\uDD3A,\uD83D\uDD3B,\uD83D\uDCA0,\uD83D\uDD18,\uD83D\uDD32,\uD83D\uDD33,\u26AA,\u26AB,\uD83D\uDD34,\uD83D\uDD35";
    private static int tab = 9;
    private static String travelString = "\uD83C\uDF0D,\uD83C\uDF0E,\uD83C\uDF0F,\uD83C\uDF10,\uD83D\uDDFA️,\uD83D\uDDFE,\uD83E\uDDED,\uD83C\uDFD4️,\u26F0️,\uD83C\uDF0B,\uD83D\uDDFB,\uD83C\uDFD5️,\uD83C\uDFD6️,\uD83C\uDFDC️,\uD83C\uDFDD️,\uD83C\uDFDE️,\uD83C\uDFDF️,\uD83C\uDFDB️,\uD83C\uDFD7️,\uD83E\uDDF1,\uD83C\uDFD8️,\uD83C\uDFDA️,\uD83C\uDFE0,\uD83C\uDFE1,\uD83C\uDFE2,\uD83C\uDFE3,\uD83C\uDFE4,\uD83C\uDFE5,\uD83C\uDFE6,\uD83C\uDFE8,\uD83C\uDFE9,\uD83C\uDFEA,\uD83C\uDFEB,\uD83C\uDFEC,\uD83C\uDFED,\uD83C\uDFEF,\uD83C\uDFF0,\uD83D\uDC92,\uD83D\uDDFC,\uD83D\uDDFD,\u26EA,\uD83D\uDD4C,\uD83D\uDD4D,\u26E9️,\uD83D\uDD4B,\u26F2,\u26FA,\uD83C\uDF01,\uD83C\uDF03,\uD83C\uDFD9️,\uD83C\uDF04,\uD83C\uDF05,\uD83C\uDF06,\uD83C\uDF07,\uD83C\uDF09,\u2668️,\uD83C\uDF0C,\uD83C\uDFA0,\uD83C\uDFA1,\uD83C\uDFA2,\uD83D\uDC88,\uD83C\uDFAA,\uD83D\uDE82,\uD83D\uDE83,\uD83D\uDE84,\uD83D\uDE85,\uD83D\uDE86,\uD83D\uDE87,\uD83D\uDE88,\uD83D\uDE89,\uD83D\uDE8A,\uD83D\uDE9D,\uD83D\uDE9E,\uD83D\uDE8B,\uD83D\uDE8C,\uD83D\uDE8D,\uD83D\uDE8E,\uD83D\uDE90,\uD83D\uDE91,\uD83D\uDE92,\uD83D\uDE93,\uD83D\uDE94,\uD83D\uDE95,\uD83D\uDE96,\uD83D\uDE97,\uD83D\uDE98,\uD83D\uDE99,\uD83D\uDE9A,\uD83D\uDE9B,\uD83D\uDE9C,\uD83D\uDEB2,\uD83D\uDEF4,\uD83D\uDEF9,\uD83D\uDEF5,\uD83D\uDE8F,\uD83D\uDEE3️,\uD83D\uDEE4️,\uD83D\uDEE2️,\u26FD,\uD83D\uDEA8,\uD83D\uDEA5,\uD83D\uDEA6,\uD83D\uDED1,\uD83D\uDEA7,\u2693,\u26F5,\uD83D\uDEF6,\uD83D\uDEA4,\uD83D\uDEF3️,\u26F4️,\uD83D\uDEE5️,\uD83D\uDEA2,\u2708️,\uD83D\uDEE9️,\uD83D\uDEEB,\uD83D\uDEEC,\uD83D\uDCBA,\uD83D\uDE81,\uD83D\uDE9F,\uD83D\uDEA0,\uD83D\uDEA1,\uD83D\uDEF0️,\uD83D\uDE80,\uD83D\uDEF8,\uD83D\uDECE️,\uD83E\uDDF3,\u231B,\u23F3,\u231A,\u23F0,\u23F1️,\u23F2️,\uD83D\uDD70️,\uD83D\uDD5B,\uD83D\uDD67,\uD83D\uDD50,\uD83D\uDD5C,\uD83D\uDD51,\uD83D\uDD5D,\uD83D\uDD52,\uD83D\uDD5E,\uD83D\uDD53,\uD83D\uDD5F,\uD83D\uDD54,\uD83D\uDD60,\uD83D\uDD55,\uD83D\uDD61,\uD83D\uDD56,\uD83D\uDD62,\uD83D\uDD57,\uD83D\uDD63,\uD83D\uDD58,\uD83D\uDD64,\uD83D\uDD59,\uD83D\uDD65,\uD83D\uDD5A,\uD83D\uDD66,\uD83C\uDF11,\uD83C\uDF12,\uD83C\uDF13,\uD83C\uDF14,\uD83C\uDF15,\uD83C\uDF16,\uD83C\uDF17,\uD83C\uDF18,\uD83C\uDF19,\uD83C\uDF1A,\uD83C\uDF1B,\uD83C\uDF1C,\uD83C\uDF21️,\u2600️,\uD83C\uDF1D,\uD83C\uDF1E,\u2B50,\uD83C\uDF1F,\uD83C\uDF20,\u2601️,\u26C5,\u26C8️,\uD83C\uDF24️,\uD83C\uDF25️,\uD83C\uDF26️,\uD83C\uDF27️,\uD83C\uDF28️,\uD83C\uDF29️,\uD83C\uDF2A️,\uD83C\uDF2B️,\uD83C\uDF2C️,\uD83C\uDF00,\uD83C\uDF08,\uD83C\uDF02,\u2602️,\u2614,\u26F1️,\u26A1,\u2744️,\u2603️,\u26C4,\u2604️,\uD83D\uDD25,\uD83D\uDCA7,\uD83C\uDF0A";
    /**
     * Accepted by hasOnlyEmojiChars through isVariationSelector wherever it appears in a string,
     * including at the start or on its own with nothing else around it.
     */
    private static int variationSelector = 65039;
    /**
     * Accepted through isZeroWidthJoiner in the same position-free way; a string made only of this
     * one unit passes hasOnlyEmojiChars, because the joiner test holds before any range test is
     * reached.
     */
    private static int zeroWidthJoiner = 8205;
    //</editor-fold>

    // static accessor returning the singleton instance
    private static CPEmojiManager manager() {
        // The first call builds the instance, which splits all eight strings. Later calls return
        // that same object, so the splitting is done once and every getter sees the same arrays
        // and key list.
        if (_manager == null) {
            _manager = new CPEmojiManager();
        }
        return _manager;
    }

    //<editor-fold desc="Constructors">

    /**
     * Initializes a new instance of CPEmojiManager
     */
    public CPEmojiManager() {
        // Declared with the raw HashMap type, so values come back as Object and every section
        // getter casts them to String[]. The arrays stored here are the exact ones returned to
        // callers.
        _lookup = new HashMap<String, String[]>();
        _lookup.put(SMILEYS_KEY, NativeStringUtility.split(smileysString, ","));
        _lookup.put(ANIMALS_KEY, NativeStringUtility.split(animalsString, ","));
        _lookup.put(FOOD_KEY, NativeStringUtility.split(foodString, ","));
        _lookup.put(TRAVEL_KEY, NativeStringUtility.split(travelString, ","));
        _lookup.put(ACTIVITIES_KEY, NativeStringUtility.split(activitiesString, ","));
        _lookup.put(OBJECTS_KEY, NativeStringUtility.split(objectsString, ","));
        _lookup.put(SYMBOLS_KEY, NativeStringUtility.split(symbolsString, ","));
        _lookup.put(FLAGS_KEY, NativeStringUtility.split(flagsString, ","));

        // The order of the add calls sets the section order reported by getSections. It matches
        // the put order above, but a HashMap keeps no order of its own, so this list is the only
        // record of section order.
        _keys = new ArrayList<String>();
        _keys.add(SMILEYS_KEY);
        _keys.add(ANIMALS_KEY);
        _keys.add(FOOD_KEY);
        _keys.add(TRAVEL_KEY);
        _keys.add(ACTIVITIES_KEY);
        _keys.add(OBJECTS_KEY);
        _keys.add(SYMBOLS_KEY);
        _keys.add(FLAGS_KEY);
    }
    //</editor-fold>

    //<editor-fold desc="Public methods">

    /**
     * Returns a list of strings representing all the section keys in the emoji manager.
     *
     * @return The section keys of the emojis in the CPEmojiManager.
     */
    public static ArrayList getSections() {
        // Returns the stored list itself, not a copy, so a caller that adds, removes or reorders
        // entries changes what every later caller of getSections receives.
        return CPEmojiManager.manager()._keys;
    }

    /**
     * Gets the Emojis for the given key, null if key does not exist.
     *
     * @param key The key of the emojis to retrieve
     * @return The list of emojis for a given key.
     */
    public static String[] getEmojisForKey(String key) {
        // Goes through manager(), so the first call to any section getter builds all eight
        // sections. A key outside the eight constants, including null, gets null from HashMap.get
        // because no such entry is ever stored.
        return (String[]) CPEmojiManager.manager()._lookup.get(key);
    }

    /**
     * Returns the smileys section, the same array object getEmojisForKey(SMILEYS_KEY) returns; it
     * is the section listed first by getSections.
     */
    public static String[] getSmileys() {
        return (String[]) manager()._lookup.get(SMILEYS_KEY);
    }

    /**
     * Returns an array of strings representing animal emojis.
     *
     * @return An array of strings representing animal emojis.
     */
    public static String[] getAnimals() {
        return (String[]) manager()._lookup.get(ANIMALS_KEY);
    }

    /**
     * Returns an array of strings representing food emojis.
     *
     * @return An array of strings representing food emojis.
     */
    public static String[] getFood() {
        return (String[]) manager()._lookup.get(FOOD_KEY);
    }

    /**
     * Returns an array of strings representing travel emojis.
     *
     * @return An array of strings representing travel emojis.
     */
    public static String[] getTravel() {
        return (String[]) manager()._lookup.get(TRAVEL_KEY);
    }

    /**
     * Returns an array of strings representing activity emojis.
     *
     * @return An array of strings representing activity emojis.
     */
    public static String[] getActivities() {
        return (String[]) manager()._lookup.get(ACTIVITIES_KEY);
    }

    /**
     * Returns an array of strings representing objects emojis.
     *
     * @return An array of strings representing objects emojis.
     */
    public static String[] getObjects() {
        return (String[]) manager()._lookup.get(OBJECTS_KEY);
    }

    /**
     * Returns an array of strings representing symbol emojis.
     *
     * @return An array of strings representing symbol emojis.
     */
    public static String[] getSymbols() {
        return (String[]) manager()._lookup.get(SYMBOLS_KEY);
    }

    /**
     * Returns an array of strings representing flag emojis.
     *
     * @return An array of strings representing flag emojis.
     */
    public static String[] getFlags() {
        return (String[]) manager()._lookup.get(FLAGS_KEY);
    }

    /**
     * Returns the font size for large emojis. Not a publicly settable property.
     *
     * @return The font size for large emojis.
     */
    public static int getFontSizeLarge() {
        // Reads the size from the theme on each call instead of storing it here, so the result is
        // whatever ThemeManager.theme() reports at that moment.
        return ThemeManager.theme().getFontSizeH1();
    }
    //</editor-fold>

    //<editor-fold desc="Helper methods">

    public static boolean hasOnlyEmojiChars(String s) {
        // A null string counts as not emoji. The empty string, in contrast, passes the length
        // check, skips the loop below and returns true.
        if (s == null) {
            return false;
        }
        // Length is taken in UTF-16 units through String.length(), so an emoji written with two
        // units counts as two toward the limit.
        int length = s.length();
        // Strings over the limit return false before any character is examined; the comparison is
        // strict, so a length of exactly 50 goes on to the loop.
        if ( length > CPEmojiManager.MAX_LARGE_EMOJI_CHAR_COUNT) {
            return false;
        }
        for (int ix = 0; ix < length; ix++) {
            // Each index is read through NativeStringUtility.wideCharAt and kept as a char, which
            // widens to int when it is passed to the helper tests below.
            char ic = NativeStringUtility.wideCharAt(s, ix);
            // A unit passes if any of six tests holds; they are tried left to right and stop at
            // the first true one. Example: units 55357 then 56832 both pass, the first inside
            // 55356 to 55358 and the second inside the low range 56784 to 56913, while a unit of
            // 97 fails all six. Units are judged alone, so a single 55357 with nothing after it
            // also passes.
            boolean isEmoji = isWhitespace(ic) || isZeroWidthJoiner(ic) || isVariationSelector(ic) || CPEmojiManager.isHighSurrogateEmojiChar(ic) || CPEmojiManager.isLowSurrogateEmojiChar(ic) || CPEmojiManager.isNonSurrogateEmojiChar(ic);
            // The first failing unit ends the scan; the rest of the string is not read.
            if (!isEmoji) {
                return false;
            }
        }
        // Reached when every unit passed one of the tests, which includes strings made only of
        // whitespace, joiners or selectors.
        return true;
    }

    /**
     * Exactly four values count as whitespace here; any other unit must pass one of the joiner,
     * selector or emoji range tests instead.
     */
    private static boolean isWhitespace(int unicodeCharCode) {
        return unicodeCharCode == CPEmojiManager.space || unicodeCharCode == CPEmojiManager.tab || unicodeCharCode == CPEmojiManager.lineFeed || unicodeCharCode == CPEmojiManager.carriageReturn;
    }

    /**
     * Matches the single value held in variationSelector; no neighbouring value is accepted.
     */
    private static boolean isVariationSelector(int unicodeCharCode) {
        return unicodeCharCode == CPEmojiManager.variationSelector;
    }

    /**
     * Matches the single value held in zeroWidthJoiner, independent of where in the string it
     * sits.
     */
    private static boolean isZeroWidthJoiner(int unicodeCharCode) {
        return unicodeCharCode == CPEmojiManager.zeroWidthJoiner;
    }

    /**
     * Registers custom strings for emoji section headers.  Typical implementation would translate each string passed.
     *
     * @param localizedSectionHeaders A dictionary object where each key is the emoji key (such as CPEmojiManager.SMILEYS_KEY) and each value is the localized string.  All strings are optional; any that are not provided will use the default strings.
     */
    public static void registerSectionHeaders(HashMap localizedSectionHeaders) {
        // A null map is ignored before the default map is created, so a call with null leaves
        // _sectionHeaders exactly as it was, possibly still null.
        if (localizedSectionHeaders == null) {
            return;
        }
        // Defaults are created before merging so that any section the caller leaves out still has
        // its English header; the put below also needs the map to exist.
        if (CPEmojiManager._sectionHeaders == null) {
            CPEmojiManager._sectionHeaders = CPEmojiManager.createDefaultSectionHeaders();
        }
        // Keys come from NativeDictionaryUtility.getKeys and each is cast to String below, so a
        // map whose keys are not strings fails at that cast. Keys outside the eight section
        // constants are stored too and can be read back through getSectionHeader.
        ArrayList keys = NativeDictionaryUtility.getKeys(localizedSectionHeaders);
        // An empty map stores nothing, but the defaults created above stay in place.
        for (int ix = 0; ix < keys.size(); ix++) {
            String key = (String)keys.get(ix);
            {
                // Overwrites any earlier value for the key. Keys absent from this call keep
                // whatever an earlier call or the defaults set, so repeated registrations
                // accumulate rather than reset. Example: registering FOOD_KEY in one call and
                // ANIMALS_KEY in a later one leaves both custom headers in place.
                CPEmojiManager._sectionHeaders.put(key, localizedSectionHeaders.get(key));
            }
        }
    }

    /**
     * Creates a default dictionary of section headers for emoji groups.
     */
    private static HashMap createDefaultSectionHeaders() {
        // Builds a new map holding one English header per section key. It is called only when
        // _sectionHeaders is null, and that field is never set back to null, so registered values
        // are never replaced by defaults afterwards.
        HashMap dict = new HashMap();
        dict.put(ACTIVITIES_KEY, "Activities");
        dict.put(ANIMALS_KEY, "Animals");
        dict.put(FLAGS_KEY, "Flags");
        dict.put(FOOD_KEY, "Food");
        dict.put(OBJECTS_KEY, "Objects");
        dict.put(SMILEYS_KEY, "Smileys");
        dict.put(SYMBOLS_KEY, "Symbols");
        dict.put(TRAVEL_KEY, "Travel");
        return dict;
    }

    /**
     * Returns the section header for the specified key, or the key itself if no header is registered.
     */
    public static String getSectionHeader(String key) {
        // Created here as well as in registerSectionHeaders, so headers can be read without any
        // registration having happened.
        if (CPEmojiManager._sectionHeaders == null) {
            CPEmojiManager._sectionHeaders = CPEmojiManager.createDefaultSectionHeaders();
        }
        // A key with no entry falls back to the key string itself. Example:
        // getSectionHeader(FOOD_KEY) gives Food until a custom value is registered, while
        // getSectionHeader with the string Other gives Other back unchanged.
        return NativeDictionaryUtility.containsKey(CPEmojiManager._sectionHeaders, key) ? (String) CPEmojiManager._sectionHeaders.get(key) : key;
    }

    // UTF-16 code unit ranges that are treated as parts of emoji characters.
    static boolean isHighSurrogateEmojiChar(int charCode) {
        // Accepts exactly three consecutive values, 55356, 55357 and 55358; 55355 and 55359 both
        // return false.
        return (charCode >= 55356 && charCode <= 55358);
    }

    static boolean isLowSurrogateEmojiChar(int charCode) {
        // Tests a list of inclusive ranges, not sorted, followed by four single values. The order
        // does not change the result because any match returns true at once. Example: 56573 is the
        // top of the first range and passes, 56574 lies in no range and fails, and 56575 passes
        // through the fifth range.
        if (charCode >= 56320 && charCode <= 56573) {
            return true;
        } else if (charCode >= 56784 && charCode <= 56913) {
            return true;
        } else if (charCode >= 57124 && charCode <= 57235) {
            return true;
        } else if (charCode >= 57246 && charCode <= 57328) {
            return true;
        } else if (charCode >= 56575 && charCode <= 56638) {
            return true;
        } else if (charCode >= 56960 && charCode <= 57008) {
            return true;
        } else if (charCode >= 56647 && charCode <= 56689) {
            return true;
        } else if (charCode >= 56700 && charCode <= 56738) {
            return true;
        } else if (charCode >= 57088 && charCode <= 57121) {
            return true;
        } else if (charCode >= 57010 && charCode <= 57029) {
            return true;
        } else if (charCode >= 56752 && charCode <= 56761) {
            return true;
        } else if (charCode >= 56691 && charCode <= 56698) {
            return true;
        } else if (charCode >= 57035 && charCode <= 57042) {
            return true;
        } else if (charCode >= 57075 && charCode <= 57081) {
            return true;
        } else if (charCode >= 56640 && charCode <= 56645) {
            return true;
        } else if (charCode >= 57056 && charCode <= 57061) {
            return true;
        } else if (charCode >= 56768 && charCode <= 56772) {
            return true;
        } else if (charCode >= 57241 && charCode <= 57243) {
            return true;
        } else if (charCode >= 57331 && charCode <= 57333) {
            return true;
        } else if (charCode >= 56740 && charCode <= 56741) {
            return true;
        } else if (charCode >= 57067 && charCode <= 57068) {
            return true;
        } else if (charCode >= 57238 && charCode <= 57239) {
            return true;
        } else if (charCode == 56744 || charCode == 56764 || charCode == 57065 || charCode == 57072) {
            // Reached for 56744, 56764, 57065 or 57072, the values accepted on their own rather
            // than as part of a range.
            return true;
        }
        // Anything outside the ranges and values above is rejected here, including every unit
        // below 56320, the smallest accepted value.
        return false;
    }

    static boolean isNonSurrogateEmojiChar(int charCode) {
        // Same layout as the low-range test: inclusive ranges in no particular order, then a list
        // of single values, with the first match returning true. Example: 9800 and 9811 pass
        // through the first range, 9812 matches nothing and fails, and 169 passes only through the
        // single-value list, since no range starts below 8596.
        if (charCode >= 9800 && charCode <= 9811) {
            return true;
        } else if (charCode >= 9193 && charCode <= 9203) {
            return true;
        } else if (charCode >= 8596 && charCode <= 8601) {
            return true;
        } else if (charCode >= 9874 && charCode <= 9879) {
            return true;
        } else if (charCode >= 9968 && charCode <= 9973) {
            return true;
        } else if (charCode >= 9992 && charCode <= 9997) {
            return true;
        } else if (charCode >= 9728 && charCode <= 9732) {
            return true;
        } else if (charCode >= 9723 && charCode <= 9726) {
            return true;
        } else if (charCode >= 9975 && charCode <= 9978) {
            return true;
        } else if (charCode >= 9208 && charCode <= 9210) {
            return true;
        } else if (charCode >= 9784 && charCode <= 9786) {
            return true;
        } else if (charCode >= 10067 && charCode <= 10069) {
            return true;
        } else if (charCode >= 10133 && charCode <= 10135) {
            return true;
        } else if (charCode >= 11013 && charCode <= 11015) {
            return true;
        } else if (charCode >= 8617 && charCode <= 8618) {
            return true;
        } else if (charCode >= 8986 && charCode <= 8987) {
            return true;
        } else if (charCode >= 9642 && charCode <= 9643) {
            return true;
        } else if (charCode >= 9748 && charCode <= 9749) {
            return true;
        } else if (charCode >= 9762 && charCode <= 9763) {
            return true;
        } else if (charCode >= 9774 && charCode <= 9775) {
            return true;
        } else if (charCode >= 9823 && charCode <= 9824) {
            return true;
        } else if (charCode >= 9829 && charCode <= 9830) {
            return true;
        } else if (charCode >= 9854 && charCode <= 9855) {
            return true;
        } else if (charCode >= 9883 && charCode <= 9884) {
            return true;
        } else if (charCode >= 9888 && charCode <= 9889) {
            return true;
        } else if (charCode >= 9898 && charCode <= 9899) {
            return true;
        } else if (charCode >= 9904 && charCode <= 9905) {
            return true;
        } else if (charCode >= 9917 && charCode <= 9918) {
            return true;
        } else if (charCode >= 9924 && charCode <= 9925) {
            return true;
        } else if (charCode >= 9934 && charCode <= 9935) {
            return true;
        } else if (charCode >= 9939 && charCode <= 9940) {
            return true;
        } else if (charCode >= 9961 && charCode <= 9962) {
            return true;
        } else if (charCode >= 10035 && charCode <= 10036) {
            return true;
        } else if (charCode >= 10083 && charCode <= 10084) {
            return true;
        } else if (charCode >= 10548 && charCode <= 10549) {
            return true;
        } else if (charCode >= 11035 && charCode <= 11036) {
            return true;
        } else if (charCode == 169 || charCode == 174 || charCode == 8252 || charCode == 8265 || charCode == 8482 || charCode == 8505 || charCode == 9000 || charCode == 9167 || charCode == 9410 || charCode == 9654 || charCode == 9664 || charCode == 9742 || charCode == 9745 || charCode == 9752 || charCode == 9757 || charCode == 9760 || charCode == 9766 || charCode == 9770 || charCode == 9792 || charCode == 9794 || charCode == 9827 || charCode == 9832 || charCode == 9851 || charCode == 9881 || charCode == 9928 || charCode == 9937 || charCode == 9981 || charCode == 9986 || charCode == 9989 || charCode == 9999 || charCode == 10002 || charCode == 10004 || charCode == 10006 || charCode == 10013 || charCode == 10017 || charCode == 10024 || charCode == 10052 || charCode == 10055 || charCode == 10060 || charCode == 10062 || charCode == 10071 || charCode == 10145 || charCode == 10160 || charCode == 10175 || charCode == 11088 || charCode == 11093 || charCode == 12336 || charCode == 12349 || charCode == 12951) {
            // Single values reached when no range matched; adding a value to this list is enough
            // for hasOnlyEmojiChars to accept that unit.
            return true;
        }
        // Rejects everything else, which includes every ordinary ASCII letter and digit, because
        // the smallest value accepted here is 169; whitespace is accepted only through
        // isWhitespace.
        return false;
    }
    //</editor-fold>
}
