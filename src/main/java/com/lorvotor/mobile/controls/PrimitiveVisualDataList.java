/*
 * A typed list of primitive shapes that can be filtered by tag and serialized as a whole.
 * containingTag builds a new list of the shapes carrying a given tag, in list order. serialize
 * joins each shape's own text with ", " inside "{ items: [ ... ] }".
 */
package com.lorvotor.mobile.controls;

class PrimitiveVisualDataList extends List__1<PrimitiveVisualData> implements IVisualData {
    public PrimitiveVisualDataList() {
        super(new TypeInfo(PrimitiveVisualData.class));
    }
    /**
     * The break after the first match adds a shape only once even if its tags repeat the tag. The
     * list itself is left as it was, and a tag that no shape has gives an empty list.
     */
    public PrimitiveVisualDataList containingTag(String tag) {
        PrimitiveVisualDataList result = new PrimitiveVisualDataList();
        for (int i = 0; i < getCount(); i++) {
            PrimitiveVisualData data = inner[i];
            for (int j = 0; j < data.getTags().getCount(); j++) {
                if (StringHelper.areEqual(data.getTags().inner[j], tag)) {
                    result.add(data);
                    break;
                }
            }
        }
        return result;
    }
	@Override
	public String serialize() {
		IGStringBuilder sb = new IGStringBuilder();
		sb.append("{ items: [");

		for (int i = 0; i < getCount(); i++)
		{
			if (i != 0)
			{
				sb.append(", ");
			}

			sb.append(inner[i].serialize());
		}

		sb.append("] }");

		String serializeString = sb.toString();

		return serializeString;
	}
}
