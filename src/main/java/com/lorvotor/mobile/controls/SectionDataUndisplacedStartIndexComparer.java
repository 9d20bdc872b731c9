/*
 * Compares the first section's real start index, past headers and top summaries less displacement,
 * with the second section's stored start index, using Integer.compare.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

// PRIVATE CLASS SectionDataUndisplacedStartIndexComparer
class SectionDataUndisplacedStartIndexComparer implements Comparator<SectionData>
{
	public int compare(SectionData a, SectionData b)
	{
		int aStart = a.getRealSectionStartIndex();
		int bStart = b.getSectionStartIndex();
		return Integer.compare(aStart, bStart);
	}
	/**
	 * Runtime descriptor naming Comparator of SectionData as the single base type, with no type
	 * parameters.
	 */
	public TypeInfo getTypeInfo()
	{
		TypeInfo baseInfo = new TypeInfo(Comparator.class, new TypeInfo[] { new TypeInfo(SectionData.class) });
		TypeInfo info = new TypeInfo(SectionDataUndisplacedStartIndexComparer.class);
		info.baseTypeInfos = new TypeInfo[1];
		info.baseTypeInfos[0] = baseInfo;
		info.typeParameters = new TypeInfo[0];
		return info;
	}
}
