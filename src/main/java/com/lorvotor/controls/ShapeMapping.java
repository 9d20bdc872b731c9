/*
 * Stores the display properties of one mapped shape as keyed values in the backing store, through
 * paired getters and setters that each read or write one key; setters return the value they were
 * given. The JSON constructor wraps existing data, while the other constructor sets the key, the
 * row, the primary column and the value. assignFillColor then derives from one color int the fill
 * strings, a black stroke and a readable label color.
 */
package com.lorvotor.controls;

public class ShapeMapping extends BackingStoreObjectBase
{
	public ShapeMapping(CPJSONObject json)
    {
		super(json);
    }

	public ShapeMapping(String shapeKey, int rowIndex, int primaryColumnIndex, double shapeValue)
	{
		setShapeKey(shapeKey);
		setRowIndex(rowIndex);
		setPrimaryColumnIndex(primaryColumnIndex);
		setShapeValue(shapeValue);
	}

	/**
	 * Stores the base color and three fill strings: the opaque RGB hex, and two versions with
	 * alpha 128 and 51 applied. The two hex digits appended to each version equal the alpha used
	 * (128 is 0x80, 51 is 0x33).
	 */
	public void assignFillColor(int baseColor)
	{
		setBaseColor(baseColor);

		setShapeFill(ColorUtility.convertColorIntToRGBHexString(baseColor));
		setShapeFillLighten1(ColorUtility.convertColorIntToRGBHexString(ColorUtility.applyAlphaToColor(128, baseColor)) + "80");
		setShapeFillLighten2(ColorUtility.convertColorIntToRGBHexString(ColorUtility.applyAlphaToColor(51, baseColor)) + "33");

		setStroke("#000000");

		String labelColor = getHexLabelColorForFill(baseColor);

		setLabelColor(labelColor);
	}

    /**
     * Picks white or dark text from a weighted brightness, sqrt(0.241 r² + 0.691 g² + 0.068 b²),
     * where green counts most.
     */
    private String getHexLabelColorForFill(int inColor) {

        String outColor = "#222222";

        // A color value of exactly zero returns the dark color without computing brightness.
        if (inColor == 0x0) {

            return outColor;

        }

        int inUIColorRed = ColorUtility.getRed(inColor);
        int inUIColorGreen = ColorUtility.getGreen(inColor);
        int inUIColorBlue = ColorUtility.getBlue(inColor);

        double red = inUIColorRed * 0.241;
        double green = inUIColorGreen * 0.691;
        double blue = inUIColorBlue * 0.068;
        double v = Math.sqrt((red * inUIColorRed) + (green * inUIColorGreen) + (blue * inUIColorBlue));

        // Brightness below 130 switches to white. Pure red (255, 0, 0) gives sqrt(0.241 × 65025) ≈
        // 125, so it gets white; pure green gives sqrt(0.691 × 65025) ≈ 212, so it keeps #222222.
        if (v < 130) {

            outColor = "#FFFFFF";

        }

        return outColor;

    }

	/**
	 * A primary column index of -2 marks a tie.
	 */
	public boolean isTie()
	{
		return getPrimaryColumnIndex() == -2;
	}

   public String setShapeKey(String value)
   {
       String propertyName = "ShapeKey";

       setValueForKey(propertyName, value);

       return value;
   }

   public String getShapeKey()
   {
       String propertyName = "ShapeKey";
       return resolveStringForKey(propertyName);
   }


   public int setRowIndex(int value)
   {
       String propertyName = "RowIndex";

       setValueForKey(propertyName, value);

       return value;
   }

   public int getRowIndex()
   {
       String propertyName = "RowIndex";
       return resolveIntegerForKey(propertyName);
   }


   public int setPrimaryColumnIndex(int value)
   {
       String propertyName = "PrimaryColumnIndex";

       setValueForKey(propertyName, value);

       return value;
   }

   public int getPrimaryColumnIndex()
   {
       String propertyName = "PrimaryColumnIndex";
       return resolveIntegerForKey(propertyName);
   }


   public double setShapeValue(double value)
   {
       String propertyName = "ShapeValue";

       setValueForKey(propertyName, value);

       return value;
   }

   public double getShapeValue()
   {
       String propertyName = "ShapeValue";
       return resolveDoubleForKey(propertyName);
   }


   public int setBaseColor(int value)
   {
       String propertyName = "BaseColor";

       setValueForKey(propertyName, value);

       return value;
   }

   public int getBaseColor()
   {
       String propertyName = "BaseColor";
       // Written as a plain int but read back through the color-int resolver.
       return resolveColorIntForKey(propertyName);
   }



   public String setShapeFill(String value)
   {
       String propertyName = "ShapeFill";

       setValueForKey(propertyName, value);

       return value;
   }

   public String getShapeFill()
   {
       String propertyName = "ShapeFill";
       return resolveStringForKey(propertyName);
   }


   public String setShapeFillLighten1(String value)
   {
       String propertyName = "ShapeFillLighten1";

       setValueForKey(propertyName, value);

       return value;
   }

   public String getShapeFillLighten1()
   {
       String propertyName = "ShapeFillLighten1";
       return resolveStringForKey(propertyName);
   }


   public String setShapeFillLighten2(String value)
   {
       String propertyName = "ShapeFillLighten2";

       setValueForKey(propertyName, value);

       return value;
   }

   public String getShapeFillLighten2()
   {
       String propertyName = "ShapeFillLighten2";
       return resolveStringForKey(propertyName);
   }


   public String setStroke(String value)
   {
       String propertyName = "Stroke";

       setValueForKey(propertyName, value);

       return value;
   }

   public String getStroke()
   {
       String propertyName = "Stroke";
       return resolveStringForKey(propertyName);
   }


   public String setLabelColor(String value)
   {
       String propertyName = "LabelColor";

       setValueForKey(propertyName, value);

       return value;
   }

   public String getLabelColor()
   {
       String propertyName = "LabelColor";
       return resolveStringForKey(propertyName);
   }
}
