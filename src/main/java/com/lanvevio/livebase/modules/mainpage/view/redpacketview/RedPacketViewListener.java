/*
 * Callbacks for a red-packet popup being closed or its action completing.
 */
package com.lanvevio.livebase.modules.mainpage.view.redpacketview;

public interface RedPacketViewListener {

    void onCloseListener();

    void onClickListener();

}
