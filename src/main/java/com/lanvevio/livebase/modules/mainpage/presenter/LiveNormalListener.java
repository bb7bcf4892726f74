/*
 * Extends LiveListener with UI notifications: network type changes, clearing UI state, a blurred
 * background toggle, seek bar position and play button updates, showing a featured entity button,
 * and rendering a private message list.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

public interface LiveNormalListener extends LiveListener {
	public void onNetworkChanged(int netType);

	public void clearAllUIState();

	public void setBluredBackground(boolean isChange);

	public void updatePlayerSeekBar(int cur, int duration);

	public void updatePlayerSeekBarPlayBtn(boolean isPlay);

	void showFrameLayoutSingSunny(boolean show);

	public void beforePlaying();

	public void showFeatureButton(FeaturedEntity o);

	public void renderPrivateMessageList(List<BoboTextMessage> messageList);
}
