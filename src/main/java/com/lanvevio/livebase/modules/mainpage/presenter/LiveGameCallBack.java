/*
 * Extends LiveCallback with what a game live room needs: reloading a room by anchor id and
 * orientation, starting, pausing and querying the player, updating the game kind, and forwarding
 * Message objects or red packet results.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import android.os.Message;

import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;

public interface LiveGameCallBack extends LiveCallback{
    void reloadRoom(String anchorId, boolean isLandScape);

    void startPlay();

    void pausePlay();

    boolean isPlaying();

    boolean isPlayerReady();

    void requestSetPrivateMsgReadStatus();

    void updateGameKind(GameStateEntity entity);

    boolean sendMsgToRemote(Message message);

    void sendObtainRedPacket(RedbagObatainInfo entity);

}
