/*
 * Extends LiveListener with game room view callbacks for room setup, game state, the player seek
 * bar and play button, private messages, network changes and background blur.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;

import java.util.List;

public interface LiveGameListener extends LiveListener {
   void setupGameLiveRoomInfo();

   void initGameState(GameStateEntity entity);

   void beforePlaying();

   void showFrameLayoutSingSunny(boolean show);

   /**
    * Receives the playback progress and the buffered progress together.
    */
   void updatePlayerSeekBar(int progress,int bufferProgress);

   void updatePlayerSeekBarPlayBtn(boolean playing);

   void renderPrivateMessageList(List<BoboTextMessage> list);

   void clearAllUIState();

   void onNetworkChanged(int netType);

   void setBluredBackground(boolean isBlured);

}
