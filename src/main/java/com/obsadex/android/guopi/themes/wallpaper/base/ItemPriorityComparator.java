/*
 * Orders ThemeItems by the size in their info, largest first.
 */
package com.obsadex.android.guopi.themes.wallpaper.base;

import java.util.Comparator;

class ItemPriorityComparator implements Comparator
{
    
    /**
     * Returns -1 when the first is larger, so sizes 5, 9, 2 sort to 9, 5, 2; equal sizes compare
     * as 0.
     */
    public final int compareItems(ThemeItem item, ThemeItem item1)
    {
    	if (item.getInfo().size == item1.getInfo().size)
        {
            return 0;
        }else{
        	return item.getInfo().size > item1.getInfo().size ? -1 : 1;
        }
    }

    
    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareItems((ThemeItem)obj, (ThemeItem)obj1);
    }
}
