/*
 * Builds output text in one string builder and adds tab indentation lazily: the tabs for the
 * current level are written only by the first write after a line break, so an indent change takes
 * effect from the next line.
 */
package com.lorvotor.mobile.controls;

class JsonWriter
{
	//region Fields

	private IGStringBuilder _builder = new IGStringBuilder();

	//endregion

	//region Constructor

	public JsonWriter()
	{
		_indentLevel = 0;
		_isNewLine = true;
	}

	//endregion

	//region Methods

	private int _indentLevel;

	public void increaseIndent()
	{
		_indentLevel++;
	}

	public void decreaseIndent()
	{
		_indentLevel--;
	}

	public void write(String s)
	{
		ensureIndent();
		_builder.append(s);
	}

	/**
	 * Starts true in the constructor so the very first write is indented; writeLine and newLine
	 * set it again.
	 */
	public boolean _isNewLine;

	private void ensureIndent()
	{
		if (_isNewLine)
		{
			_isNewLine = false;
			for (int i = 0; i < _indentLevel; i++)
			{
				_builder.append("\t");
			}
		}
	}

	public void writeLine(String s)
	{
		ensureIndent();
		_builder.appendLine(s);
		_isNewLine = true;
	}

	public void newLine()
	{
		ensureIndent();
		_builder.appendLine("");
		_isNewLine = true;
	}


	@Override
	public String toString()
	{
		return _builder.toString();
	}

//endregion
}
