/*
 * Builds num shades of a color. The color sits at index num / 2, earlier entries are lightened and
 * later ones darkened in steps of 0.1 per index.
 */
package com.lorvotor.controls;

public class MapUtilities {

	public static int[] getColorShades(int color, int num) {
		int[] colorShades = new int[num];
		int midIndex = num / 2;
		colorShades[midIndex] = color;

		for (int i = midIndex - 1; i >= 0; i--) {
			colorShades[i] = ColorUtility.lightenColor(color, .1 * (midIndex - i));
		}

		for (int i = midIndex + 1; i < num; i++) {
			colorShades[i] = ColorUtility.darkenColor(color, (i - midIndex) * .1);
		}

		return colorShades;
	}
}
