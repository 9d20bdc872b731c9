/*
 * Models a sort choice as a field (name, owner or date) plus a direction, and maps between that
 * pair and one combined key string such as "ownerDesc". The static resolve methods split a
 * combined key back into a field, a direction, a localized title and an icon, and updateButton
 * uses the title and icon to relabel a navigation bar button. sortListClicked builds a six-entry
 * popup that marks the entry matching the current key. Picking an entry hands its combined key to
 * the caller's callback; nothing here stores it, so the caller must feed it back, for example
 * through setSort.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
class EMSortInfo
{
	/**
	 * Combined keys, one per field and direction pair; getCurrentSort, setSort and the resolve
	 * methods compare against these exact strings.
	 */
	public static String eMSortByNameAsc = "nameAsc";
	public static String eMSortByNameDesc = "nameDesc";

	public static String eMSortByOwnerAsc = "ownerAsc";
	public static String eMSortByOwnerDesc = "ownerDesc";

	public static String eMSortByDateAsc = "dateAsc";
	public static String eMSortByDateDesc = "dateDesc";

	/**
	 * Bare field names kept in _sortField; resolveSortField turns a combined key into one of
	 * these.
	 */
	public static String eMSortFieldName = "name";
	public static String eMSortFieldOwner = "owner";
	public static String eMSortFieldDate = "date";

	private boolean _sortAsc;
	private String _sortField;

	/**
	 * Starts as name ascending, so getCurrentSort returns eMSortByNameAsc until setSort or the
	 * setters change it.
	 */
	public EMSortInfo()
	{
		setSortField(EMSortInfo.eMSortFieldName);
		setSortAsc(true);
	}
	public String setSortField(String value)
	{
		return _sortField = value;
	}
	public String getSortField()
	{
		return _sortField;
	}
	public boolean setSortAsc(boolean value)
	{
		return _sortAsc = value;
	}
	public boolean getSortAsc()
	{
		return _sortAsc;
	}

	/**
	 * Rebuilds the combined key from the field and direction. Any field other than name or owner
	 * falls through to the date keys, so an unknown field with ascending set yields "dateAsc".
	 */
	public String getCurrentSort()
	{
		if (getSortAsc())
		{
			if (getSortField().equals(EMSortInfo.eMSortFieldName))
			{
				return EMSortInfo.eMSortByNameAsc;
			}
			else if (getSortField().equals(EMSortInfo.eMSortFieldOwner))
			{
				return EMSortInfo.eMSortByOwnerAsc;
			}
			else
			{
				return EMSortInfo.eMSortByDateAsc;
			}
		}
		else
		{
			if (getSortField().equals(EMSortInfo.eMSortFieldName))
			{
				return EMSortInfo.eMSortByNameDesc;
			}
			else if (getSortField().equals(EMSortInfo.eMSortFieldOwner))
			{
				return EMSortInfo.eMSortByOwnerDesc;
			}
			else
			{
				return EMSortInfo.eMSortByDateDesc;
			}
		}
	}

	/**
	 * The key is split into field and direction once, and each item's boolean is true only when
	 * both match. For example, "ownerDesc" gives field "owner" and ascending false, so only the
	 * owner-descending item gets true. Every item's callback forwards its own combined key through
	 * updateSort and returns true.
	 */
	@SuppressWarnings("unchecked")
	public static void sortListClicked(CPViewBase button, final String sort, CPPopupPosition position, final StringBlock returnMethod)
	{
		// switch attrs based on current sort
		CPPopupListItem sortNameAscItem, sortNameDescItem, sortOwnerAscItem, sortOwnerDescItem, sortDateAscItem, sortDateDescItem;

		ArrayList popupListItems = new ArrayList();

		String curSortField = EMSortInfo.resolveSortField(sort);
		boolean curSortAsc = EMSortInfo.resolveSortAsc(sort);

		sortNameAscItem = new CPPopupListItem(EMIcons.icons().getSortAscIcon(), 0,NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameAscending), curSortField.equals(EMSortInfo.eMSortFieldName) && curSortAsc == true, null, new CancellableObjectBlock()
		{
			public boolean invoke(Object value)
			{
				EMSortInfo.updateSort(EMSortInfo.eMSortByNameAsc, returnMethod);

				return true;
			}
		});
		popupListItems.add(sortNameAscItem);

		sortNameDescItem = new CPPopupListItem(EMIcons.icons().getSortDescIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameDescending), curSortField.equals(EMSortInfo.eMSortFieldName) && curSortAsc == false, null, new CancellableObjectBlock()
		{
			public boolean invoke(Object value)
			{
				EMSortInfo.updateSort(EMSortInfo.eMSortByNameDesc, returnMethod);

				return true;
			}
		});
		popupListItems.add(sortNameDescItem);

		sortOwnerAscItem = new CPPopupListItem(EMIcons.icons().getSortAscIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerAscending), curSortField.equals(EMSortInfo.eMSortFieldOwner) && curSortAsc == true, null, new CancellableObjectBlock()
		{
			public boolean invoke(Object value)
			{
				EMSortInfo.updateSort(EMSortInfo.eMSortByOwnerAsc, returnMethod);

				return true;
			}
		});
		popupListItems.add(sortOwnerAscItem);

		sortOwnerDescItem = new CPPopupListItem(EMIcons.icons().getSortDescIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerDescending), curSortField.equals(EMSortInfo.eMSortFieldOwner) && curSortAsc == false, null, new CancellableObjectBlock()
		{
			public boolean invoke(Object value)
			{
				EMSortInfo.updateSort(EMSortInfo.eMSortByOwnerDesc, returnMethod);

				return true;
			}
		});
		popupListItems.add(sortOwnerDescItem);

		sortDateAscItem = new CPPopupListItem(EMIcons.icons().getSortAscIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateAscending), curSortField.equals(EMSortInfo.eMSortFieldDate) && curSortAsc == true, null, new CancellableObjectBlock()
		{
			public boolean invoke(Object value)
			{
				EMSortInfo.updateSort(EMSortInfo.eMSortByDateAsc, returnMethod);

				return true;
			}
		});
		popupListItems.add(sortDateAscItem);

		sortDateDescItem = new CPPopupListItem(EMIcons.icons().getSortDescIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateDescending), curSortField.equals(EMSortInfo.eMSortFieldDate) && curSortAsc == false, null, new CancellableObjectBlock()
		{
			public boolean invoke(Object value)
			{
				EMSortInfo.updateSort(EMSortInfo.eMSortByDateDesc, returnMethod);

				return true;
			}
		});
		popupListItems.add(sortDateDescItem);

		// Shows the list anchored to the clicked button at the given position; the two trailing
		// nulls are passed through unchanged.
		CPPopupManager.showListWithoutCaptureView(button, popupListItems, position, null, null);
	}

	/**
	 * The title comes from the field part of curSort and the icon from its direction part.
	 */
	public static void updateButton(String curSort, EMPrimaryNavigationViewNavBarItem button)
	{
		// update button text and icon based on sort
		button.updateTitleAndIcon(EMSortInfo.resolveSortTitle(curSort), EMSortInfo.resolveISortcon(curSort));
	}

	/**
	 * Unrecognized keys change nothing, so the previous field and direction stay in place.
	 */
	public void setSort(String newSort)
	{
		if (newSort.equals(EMSortInfo.eMSortByNameAsc))
		{
			setSortAsc(true);
			setSortField(EMSortInfo.eMSortFieldName);
		}
		else if (newSort.equals(EMSortInfo.eMSortByNameDesc))
		{
			setSortAsc(false);
			setSortField(EMSortInfo.eMSortFieldName);
		}

		if (newSort.equals(EMSortInfo.eMSortByOwnerAsc))
		{
			setSortAsc(true);
			setSortField(EMSortInfo.eMSortFieldOwner);
		}
		else if (newSort.equals(EMSortInfo.eMSortByOwnerDesc))
		{
			setSortAsc(false);
			setSortField(EMSortInfo.eMSortFieldOwner);
		}
		else if (newSort.equals(EMSortInfo.eMSortByDateAsc))
		{
			setSortAsc(true);
			setSortField(EMSortInfo.eMSortFieldDate);
		}
		else if (newSort.equals(EMSortInfo.eMSortByDateDesc))
		{
			setSortAsc(false);
			setSortField(EMSortInfo.eMSortFieldDate);
		}
	}

	/**
	 * Any key that resolveSortAsc does not treat as ascending, including an unknown one, gets the
	 * descending icon.
	 */
	public static PathIcon resolveISortcon(String sort)
	{
		if (EMSortInfo.resolveSortAsc(sort))
		{
			return EMIcons.icons().getSortAscIcon();
		}
		return EMIcons.icons().getSortDescIcon();
	}

	/**
	 * Name and owner keys are matched explicitly; every other string, unknown ones included,
	 * resolves to the date field.
	 */
	public static String resolveSortField(String sort)
	{
		if (sort.equals(EMSortInfo.eMSortByNameAsc) || sort.equals(EMSortInfo.eMSortByNameDesc))
		{
			return EMSortInfo.eMSortFieldName;
		}
		if (sort.equals(EMSortInfo.eMSortByOwnerAsc) || sort.equals(EMSortInfo.eMSortByOwnerDesc))
		{
			return EMSortInfo.eMSortFieldOwner;
		}
		return EMSortInfo.eMSortFieldDate;
	}

	/**
	 * Uses the same fallback as resolveSortField, so an unknown key is titled with the localized
	 * date label.
	 */
	public static String resolveSortTitle(String sort)
	{
		if (sort.equals(EMSortInfo.eMSortByNameAsc) || sort.equals(EMSortInfo.eMSortByNameDesc))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.name);
		}
		if (sort.equals(EMSortInfo.eMSortByOwnerAsc) || sort.equals(EMSortInfo.eMSortByOwnerDesc))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.owner);
		}
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.date);
	}

	/**
	 * True only for the three ascending keys, so any other string counts as descending.
	 */
	public static boolean resolveSortAsc(String sort)
	{
		return sort.equals(EMSortInfo.eMSortByNameAsc) || sort.equals(EMSortInfo.eMSortByDateAsc) || sort.equals(EMSortInfo.eMSortByOwnerAsc);
	}

	/**
	 * With a null callback the selection is dropped without effect.
	 */
	private static void updateSort(String sort, StringBlock returnMethod)
	{
		if (returnMethod != null)
		{
			returnMethod.invoke(sort);
		}
	}
}
