/*
 * Disabled side-bar row that shows five monochrome cloud provider icons in a row when there is no
 * content. The constructor creates one icon view per provider and records them in _icons.
 * sizeChanged then spaces the icons evenly across the row.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMEmptyContentSizeBarItem extends EMAppSideBarItem {

    public  EMEmptyContentSizeBarItem(String reuseIdentifier) {
        super(CPTheme.itemGuideStyleSmall, reuseIdentifier);

        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

        ArrayList<PathIcon> emptyContentIcons = new ArrayList<PathIcon>();
        ArrayList<PathIconView> iconViews =  new ArrayList<>();
        // _icons is bound to the list before the list is filled, so it ends up holding the same
        // views that are added to the container.
        _icons = iconViews;

        emptyContentIcons.add(CloudFileUtility.resolveMonoChromeIconForProvider(CloudProviderType.GOOGLE_PROVIDER));
        emptyContentIcons.add(CloudFileUtility.resolveMonoChromeIconForProvider(CloudProviderType.MICROSOFT_PROVIDER));
        emptyContentIcons.add(CloudFileUtility.resolveMonoChromeIconForProvider(CloudProviderType.DROPBOX));
        emptyContentIcons.add(CloudFileUtility.resolveMonoChromeIconForProvider(CloudProviderType.BOX));
        emptyContentIcons.add(CloudFileUtility.resolveMonoChromeIconForProvider(CloudProviderType.SHARE_POINT));
        
        for(int i=0; i<emptyContentIcons.size(); i++) {
            PathIconView iconToAdd = new PathIconView();
            iconToAdd.setIconColor(ThemeManager.theme().getLevel3ColorSet().getForeground().getNative());
            iconToAdd.setIcon(emptyContentIcons.get(i));
            iconToAdd.outlineOnly = false;
            getContentContainer().addView(iconToAdd);
            iconViews.add(iconToAdd);
        }

        disable();
    }

    @Override
    public boolean getHasRightContent()
    {
        return false;
    }

    @Override
    public void sizeChanged(int iWidth, int iHeight) {
        super.sizeChanged(iWidth, iHeight);

        // Icons are square at half the row height, with side padding of the same size. For a 300
        // by 40 row, icons are 20 wide and the padding is 20. The usable width of 260 minus 100
        // for the icons leaves 160, split into 4 gaps of 40. This places the icons at x = 20, 80,
        // 140, 200 and 260.
        int itemHeight = iHeight / 2;
        int itemPadding = itemHeight;
        int width = iWidth - itemPadding * 2;
        int expectedWidth = itemHeight * _icons.size();
        int innerSpacing = (width - expectedWidth) / (_icons.size() - 1);
        int x = itemPadding;
        for(int i = 0; i < _icons.size(); i++ )
        {
            PathIconView iconToAdd = (PathIconView)_icons.get(i);
            // A y of the padding minus half an icon centres it vertically: 20 - 10 = 10 in a
            // 40-high row. Every icon is drawn at the theme's disabled opacity.
            getContentContainer().measureView(iconToAdd, x, itemPadding - itemHeight / 2, itemHeight, itemHeight, ThemeManager.theme().getDisabledOpacity());
            x += itemHeight + innerSpacing;
        }
    }

    ArrayList _icons;
}
