/*
 * Public pair of a title string and an integer depth, set at construction.
 */
package com.lorvotor.controls;

public class JsonAdvancedFilter {
    public JsonAdvancedFilter(String t, int i) {
        title = t;
        depth = i;
    }

    public String title;
    public int depth;
}
