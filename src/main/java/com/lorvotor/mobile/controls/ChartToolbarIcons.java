package com.lorvotor.mobile.controls;

/**
 * The "ChartToolbarIcons" SVG collection that the chart toolbar actions name. Each icon is a plain
 * placeholder: one solid shape in a 24 by 24 box, a different shape for each icon.
 */
class ChartToolbarIcons
{
	public static final String CollectionName = "ChartToolbarIcons";

	private static boolean _registered = false;

	/**
	 * Adds the collection to the shared icon registry once.
	 */
	public static synchronized void register()
	{
		if (_registered)
		{
			return;
		}
		_registered = true;
		SvgIconRegistry registry = SvgIconRegistry.getInstance();
		registry.addSvgPathString(CollectionName, "analyze", "M12 2 A10 10 0 1 1 11.99 2 Z"); // circle
		registry.addSvgPathString(CollectionName, "analyze-crosshairs", "M3.0 3.0 L21.0 3.0 L21.0 21.0 L3.0 21.0 Z"); // square
		registry.addSvgPathString(CollectionName, "analyze-grid", "M12.0 2.0 L20.7 17.0 L3.3 17.0 Z"); // 3-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-lines", "M12.0 2.0 L22.0 12.0 L12.0 22.0 L2.0 12.0 Z"); // 4-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-lines-maxvalue", "M12.0 2.0 L21.5 8.9 L17.9 20.1 L6.1 20.1 L2.5 8.9 Z"); // 5-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-lines-minvalue", "M12.0 2.0 L20.7 7.0 L20.7 17.0 L12.0 22.0 L3.3 17.0 L3.3 7.0 Z"); // 6-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-seriesavg", "M12.0 2.0 L19.8 5.8 L21.7 14.2 L16.3 21.0 L7.7 21.0 L2.3 14.2 L4.2 5.8 Z"); // 7-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-trends", "M12.0 2.0 L19.1 4.9 L22.0 12.0 L19.1 19.1 L12.0 22.0 L4.9 19.1 L2.0 12.0 L4.9 4.9 Z"); // 8-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-trends-exp", "M12.0 2.0 L18.4 4.3 L21.8 10.3 L20.7 17.0 L15.4 21.4 L8.6 21.4 L3.3 17.0 L2.2 10.3 L5.6 4.3 Z"); // 9-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-trends-log", "M12.0 2.0 L17.9 3.9 L21.5 8.9 L21.5 15.1 L17.9 20.1 L12.0 22.0 L6.1 20.1 L2.5 15.1 L2.5 8.9 L6.1 3.9 Z"); // 10-sided polygon
		registry.addSvgPathString(CollectionName, "analyze-trends-trendline", "M12.0 2.0 L15.2 8.8 L22.0 12.0 L15.2 15.2 L12.0 22.0 L8.8 15.2 L2.0 12.0 L8.8 8.8 Z"); // 4-pointed star
		registry.addSvgPathString(CollectionName, "analyze-valuelabels", "M12.0 2.0 L14.6 8.4 L21.5 8.9 L16.3 13.4 L17.9 20.1 L12.0 16.5 L6.1 20.1 L7.7 13.4 L2.5 8.9 L9.4 8.4 Z"); // 5-pointed star
		registry.addSvgPathString(CollectionName, "analyze-valuelabels-showlast", "M12.0 2.0 L14.2 8.1 L20.7 7.0 L16.5 12.0 L20.7 17.0 L14.2 15.9 L12.0 22.0 L9.8 15.9 L3.3 17.0 L7.5 12.0 L3.3 7.0 L9.7 8.1 Z"); // 6-pointed star
		registry.addSvgPathString(CollectionName, "copy", "M12.0 2.0 L14.0 7.9 L19.8 5.8 L16.4 11.0 L21.7 14.2 L15.5 14.8 L16.3 21.0 L12.0 16.5 L7.7 21.0 L8.5 14.8 L2.3 14.2 L7.6 11.0 L4.2 5.8 L10.0 7.9 Z"); // 7-pointed star
		registry.addSvgPathString(CollectionName, "copy-image", "M12.0 2.0 L13.7 7.8 L19.1 4.9 L16.2 10.3 L22.0 12.0 L16.2 13.7 L19.1 19.1 L13.7 16.2 L12.0 22.0 L10.3 16.2 L4.9 19.1 L7.8 13.7 L2.0 12.0 L7.8 10.3 L4.9 4.9 L10.3 7.8 Z"); // 8-pointed star
		registry.addSvgPathString(CollectionName, "copy-table", "M2.0 8.0 L22.0 8.0 L22.0 16.0 L2.0 16.0 Z"); // wide bar
		registry.addSvgPathString(CollectionName, "create-annotation", "M8.0 2.0 L16.0 2.0 L16.0 22.0 L8.0 22.0 Z"); // tall bar
		registry.addSvgPathString(CollectionName, "delete-annotation", "M12.0 22.0 L3.3 7.0 L20.7 7.0 Z"); // downward triangle
		registry.addSvgPathString(CollectionName, "reset", "M9.0 2.0 L15.0 2.0 L15.0 9.0 L22.0 9.0 L22.0 15.0 L15.0 15.0 L15.0 22.0 L9.0 22.0 L9.0 15.0 L2.0 15.0 L2.0 9.0 L9.0 9.0 Z"); // plus
		registry.addSvgPathString(CollectionName, "reset-annotation", "M2.0 9.0 L13.0 9.0 L13.0 3.0 L22.0 12.0 L13.0 21.0 L13.0 15.0 L2.0 15.0 Z"); // arrow
		registry.addSvgPathString(CollectionName, "zoomin", "M2 14 A10 10 0 0 1 22 14 Z"); // half disc
		registry.addSvgPathString(CollectionName, "zoomout", "M12 2 A10 10 0 1 0 22 12 A8 8 0 1 1 12 2 Z"); // ring-less crescent
	}
}
