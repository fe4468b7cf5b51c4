/*
 * Wraps YolandaItemTouchHelper around a DefaultItemTouchHelpCallback built from the given
 * listener. It keeps a typed reference to that callback so drag and swipe can be switched on or
 * off through the helper.
 */
package com.tencent.banma.itemtouch;

import android.support.v7.widget.helper.YolandaItemTouchHelper;

public class DefaultItemTouchHelper extends YolandaItemTouchHelper
{
    private DefaultItemTouchHelpCallback itemTouchHelpCallback;

    public DefaultItemTouchHelper(DefaultItemTouchHelpCallback.OnItemTouchCallbackListener onItemTouchCallbackListener)
    {
        super(new DefaultItemTouchHelpCallback(onItemTouchCallbackListener));

        this.itemTouchHelpCallback = (DefaultItemTouchHelpCallback) getCallback();
    }

    public void setDragEnable(boolean dragEnable)
    {
        itemTouchHelpCallback.setDragEnable(dragEnable);

    }

    public void setSwipeEnable(boolean swipeEnable)
    {
        itemTouchHelpCallback.setSwipeEnable(swipeEnable);

    }

}
