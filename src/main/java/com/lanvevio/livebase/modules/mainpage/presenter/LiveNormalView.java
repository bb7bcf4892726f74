/*
 * Defines the view side of LiveNormalPresenter: each method receives, unchanged, the
 * RetrofitResponse of one presenter request, called from that request's response handler through
 * getCallBack(). Payload types match the presenter's requests, with Object where the response body
 * is untyped. requestLeaveRoom, requestSendPrivateMsg, requestSetPrivateMsgReadStatus and
 * requestShareLiveRoomTask have no counterpart here, so their results never reach the view.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

public interface LiveNormalView extends BaseMvpView {

	/**
	 * The presenter also hands this view to the join request itself, as it does for queryGiftList
	 * and the three follow requests.
	 */
	public void requestJoinRoomBack(RetrofitResponse<LiveResponseUsers> response);

	public void sendChatMessageBack(RetrofitResponse<Object> response);

	public void requestSendGiftBack(RetrofitResponse<LiveResponseSendingGift> response);

	public void requestSendBagGiftBack(RetrofitResponse<LiveResponseSendingGift> response);

	/**
	 * Both gift list callbacks carry LiveResponseGiftList, the type saveGiftListToSP accepts for
	 * caching.
	 */
	public void queryGiftListBack(RetrofitResponse<LiveResponseGiftList> response);

	public void queryGiftBagListBack(RetrofitResponse<LiveResponseGiftList> response);

	public void requestTouristIMLoginAccountBack(RetrofitResponse<TouristUserEntity> response);

	/**
	 * This and the next two are fed by HttpRequest rather than LiveHttpRequest, with an untyped
	 * Object payload.
	 */
	public void requestAddFollowBack(RetrofitResponse<Object> response);

	public void requestDelFollowBack(RetrofitResponse<Object> response);

	public void requestIsFollowBack(RetrofitResponse<Object> response);

	public void queryUserAccountBalanceBack(RetrofitResponse<LiveResponseUserBalance> response);

	public void queryAnchorFansTotalBack(RetrofitResponse<LiveFollowedEntity> response);

	public void queryAnchorInfoBack(RetrofitResponse<LiveAnchorDetailsEntity> response);

	public void reportCommentBack(RetrofitResponse<Object> response);

	public void queryUserInfoBack(RetrofitResponse<UserInfoEntity> response);

	public void queryLiveRoomMembersBack(RetrofitResponse<LiveResponseRoomData> response);

	public void queryOtherRoomInfoBack(RetrofitResponse<LiveResponseOtherRoomInfo> response);

	public void requestRecbeamBack(RetrofitResponse<Object> response);

	public void requestSendRedPacketBack(RetrofitResponse<Object> response);

	public void requestObtainRedPacketBack(RetrofitResponse<RedbagObatainInfo> response);

	public void requestApplyShouHuBack(RetrofitResponse<Object> response);

	public void requestPrivateMsgListBack(RetrofitResponse<PrivateChatMsgList> response);

	public void requestLotteryResultBack(RetrofitResponse<LotteryDrawEntity> response);
}
