// Stand-in for umeng share's ShareBoardlistener: a tap on a share-board entry. The platform is
// null for an entry added with ShareAction.addButton.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.ShareBoardItem;

public interface ShareBoardlistener {

    void onclick(ShareBoardItem item, SHARE_MEDIA platform);
}
