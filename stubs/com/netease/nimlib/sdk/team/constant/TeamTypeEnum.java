// Stand-in for the NetEase NIM SDK: kind of team. In a Normal team every member may invite; in an
// Advanced team only the owner and managers may.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
