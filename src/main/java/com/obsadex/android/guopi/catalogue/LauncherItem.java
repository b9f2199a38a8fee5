package com.obsadex.android.guopi.catalogue;

import com.obsadex.android.guopi.drag.DragData;
import com.obsadex.android.guopi.home.content.IconItem;

/* A launcher item that can be dragged and that shows an icon.
 * 
 */

public interface LauncherItem extends DragData, IconItem
{

}
