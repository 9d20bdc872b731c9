/*
 * Orders sections by their stored start index, ascending; Integer.compare avoids the overflow a
 * subtraction could cause.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

// PRIVATE CLASS SectionDataStartIndexComparer
class SectionDataStartIndexComparer implements Comparator<SectionData>
{
	public int compare(SectionData a, SectionData b)
	{
		int aStart = a.getSectionStartIndex();
		int bStart = b.getSectionStartIndex();
		return Integer.compare(aStart, bStart);
	}
	/**
	 * Describes this type at runtime as implementing Comparator of SectionData, with no type
	 * parameters.
	 */
	public TypeInfo getTypeInfo()
	{
		TypeInfo baseInfo = new TypeInfo(Comparator.class, new TypeInfo[] { new TypeInfo(SectionData.class) });
		TypeInfo info = new TypeInfo(SectionDataStartIndexComparer.class);
		info.baseTypeInfos = new TypeInfo[1];
		info.baseTypeInfos[0] = baseInfo;
		info.typeParameters = new TypeInfo[0];
		return info;
	}
}
