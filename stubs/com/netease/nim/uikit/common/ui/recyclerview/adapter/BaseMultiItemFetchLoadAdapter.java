// Stand-in for the NetEase NIM UIKit: the message-list adapter type handed to message view
// holders. Inert: nothing in the app hosts a message list; it only carries the event listener.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class BaseMultiItemFetchLoadAdapter {

    public interface ViewHolderEventListener {
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    private ViewHolderEventListener eventListener;

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
