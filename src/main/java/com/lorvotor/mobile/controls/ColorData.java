/*
 * Carries a colour's four channels as plain ints in 0..255 so they can be serialised as a "{ a:
 * .., r: .., g: .., b: ..}" text, and converts to and from Color. fromColor masks the signed bytes
 * up to 0..255, and toColor narrows the ints back down.
 */
package com.lorvotor.mobile.controls;

class ColorData implements IVisualData
{

	private int _a;
	public int setA(int value)
	{
		_a = value;
		return value;
	}

	public int getA()
	{
		return _a;
	}
	private int _r;
	public int setR(int value)
	{
		_r = value;
		return value;
	}

	public int getR()
	{
		return _r;
	}
	private int _g;
	public int setG(int value)
	{
		_g = value;
		return value;
	}

	public int getG()
	{
		return _g;
	}
	private int _b;
	public int setB(int value)
	{
		_b = value;
		return value;
	}

	public int getB()
	{
		return _b;
	}

	@Override
	public String serialize()
	{
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ a: ", getA()), ", r: "), getR()), ", g: "), getG()), ", b: "), getB()), "}");
	}

	public static ColorData fromColor(Color color)
	{
		ColorData result = new ColorData();
		// Masking turns a stored byte of -56 back into 200.
		result.setA(color.getA() & 0xff);
		result.setR(color.getR() & 0xff);
		result.setG(color.getG() & 0xff);
		result.setB(color.getB() & 0xff);
		return result;
	}

	/**
	 * The casts keep only the low 8 bits, so an int such as 256 becomes 0.
	 */
	public Color toColor()
	{
		Color result = new Color();
		result.setA((byte)getA());
		result.setR((byte)getR());
		result.setG((byte)getG());
		result.setB((byte)getB());
		return result;
	}

}
