package com.lorvotor.mobile.controls;

//used to contain the appearance overrides that are used for a label
class LabelAppearanceDataList extends List__1<LabelAppearanceData> implements IVisualData 
{
	public LabelAppearanceDataList() {
		super(new TypeInfo(LabelAppearanceData.class));
	}

	/**
	 * Items are joined by ", ", with no separator before the first.
	 */
	public String serialize() {
		IGStringBuilder ipSb = new IGStringBuilder();
		ipSb.append("{ items: [");

		for (int i = 0; i < getCount(); i++)
		{
			if (i != 0)
			{
				ipSb.append(", ");
			}
			ipSb.append(inner[i].serialize());
		}
		ipSb.append("] }");
		return ipSb.toString();
	}
}
