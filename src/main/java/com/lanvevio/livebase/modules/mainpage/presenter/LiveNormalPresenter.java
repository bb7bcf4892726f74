/*
 * Presenter for a LiveNormalView: it resolves the play URL through a LiveVideoSourceManager and
 * the shared LiveBundle, caches the gift list as JSON in SharedPreferences, reads display rotation
 * and screen size, and replays cached chat messages to LiveSubject on the main thread. Most
 * methods wrap one LiveHttpRequest or HttpRequest call and pass the RetrofitResponse unchanged to
 * the matching ...Back method of getCallBack(). mLiveBundle must be assigned before getPlayPath or
 * setupLiveVideoSource runs, because both read it.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.livebase.modules.mainpage.util.LiveVideoSourceManager;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.util.LiveSpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LiveNormalPresenter extends
		BaseActivityPresenter<LiveNormalView> {

	/**
	 * Holds the live URL and DNS entry; it starts from an empty string and is filled in by
	 * setPlayPath and setupLiveVideoSource.
	 */
	public LiveVideoSourceManager mLiveVideoSourceManager;
	/**
	 * Not set by this class: a caller assigns it, and getPlayPath reads liveState while
	 * setupLiveVideoSource writes seekbarBgColor, so a null bundle makes both throw
	 * NullPointerException.
	 */
	public LiveBundle mLiveBundle;

	public LiveNormalPresenter() {
		mLiveVideoSourceManager = new LiveVideoSourceManager("");
	}

	/**
	 * Reads back what saveGiftListToSP stored, using the same file name, mode and key. With
	 * nothing stored the default is an empty string, for which Gson returns null, so callers must
	 * check the result for null.
	 */
	public LiveResponseGiftList getGiftListFromSP() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"sp_name_live_gift_list", 4);
		String json = settings.getString("sp_key_live_gift_list", "");
		Gson gson = new Gson();
		return gson.fromJson(json, LiveResponseGiftList.class);
	}

	/**
	 * Only a list whose product list is non-null is written; otherwise the old cached value stays
	 * and an error is logged. apply() updates the in-memory preferences at once and writes to disk
	 * in the background.
	 */
	public void saveGiftListToSP(LiveResponseGiftList giftList) {
		if (giftList != null && giftList.getProduct_list() != null) {
			Gson gson = new Gson();
			String json = gson.toJson(giftList);
			LogUtil.i("mira", "gift json :"
					+ json);

			SharedPreferences settings = getActivity().getSharedPreferences(
					"sp_name_live_gift_list", 4);
			Editor edit = settings.edit();
			edit.putString("sp_key_live_gift_list", json);
			edit.apply();
		} else {
			LogUtil.e("mira",
					"LiveResponseGiftList can't be null");
		}
	}

	/**
	 * Converts the display's Surface.ROTATION_* constant to degrees, e.g. ROTATION_270 gives 270;
	 * any other value falls back to 0.
	 */
	public int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		return 0;
	}

	/**
	 * Returns {width, height} in pixels for the current orientation, so a 1080x1920 portrait
	 * screen turned to landscape gives {1920, 1080}.
	 */
	public int[] measureScreen() {
		int screenWidth = 0;
		int screenHeight = 0;

		// getRealSize exists only from API 17 and includes the system bars; the older getMetrics
		// path reports the area available to the app, which can be smaller by the navigation bar.
		if (Build.VERSION.SDK_INT >= 17) {
			Point point = new Point();
			getActivity().getWindowManager().getDefaultDisplay()
					.getRealSize(point);
			screenWidth = point.x;
			screenHeight = point.y;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		LogUtil.i("mira", "screenWidth: "
				+ screenWidth + "   height:" + screenHeight);
		int result[] = { screenWidth, screenHeight };
		return result;
	}

	/**
	 * Drains the chat messages cached in LiveSpUtil: parsing runs on the io scheduler, each
	 * message is emitted in stored order, and LiveSubject is notified on the main thread. Errors,
	 * including a parse failure, only reach the log.
	 */
	public void synImmersionChatMessage() {
		Observable.create(new Observable.OnSubscribe<LiveChatMessageEntity>() {
			@Override
			public void call(Subscriber<? super LiveChatMessageEntity> subscriber) {
				String liveChatMessageList = LiveSpUtil.getChatMessageList();
				// An empty cache skips parsing and completes at once, so calling this with nothing
				// stored has no effect.
				if (!liveChatMessageList.isEmpty()) {
					Gson gson = new Gson();

					ArrayList<LiveChatMessageEntity> messageList = gson.fromJson(
							liveChatMessageList,
							new TypeToken<ArrayList<LiveChatMessageEntity>>() {
							}.getType());
					for (int i = 0; i < messageList.size(); i++) {
						subscriber.onNext(messageList.get(i));
					}
					// The cache is cleared only after every message has been emitted, so a later
					// call does not replay them; if parsing throws, this line is not reached and
					// the cache is kept.
					LiveSpUtil.saveChatMessageList("");
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<LiveChatMessageEntity>() {
							   @Override
							   public void call(LiveChatMessageEntity liveChatMessageEntity) {
								   LiveSubject.getInstance().notifyMessageArrived(liveChatMessageEntity);
							   }
						   },
						new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								LogUtil.e("live", "LiveNormalPresenter throwable = " + throwable.toString());
							}
						});
	}

	public void setPlayPath(String url) {
		mLiveVideoSourceManager.setLiveUrl(url);
	}

	/**
	 * Passes true to getLiveUrl only when mLiveBundle.liveState equals "2"; for example "1" asks
	 * getLiveUrl(false). liveState must not be null.
	 */
	public String getPlayPath() {
		boolean isVipSource = false;
		if (mLiveBundle.liveState.equals("2")) {
			isVipSource = true;
		}
		return mLiveVideoSourceManager.getLiveUrl(isVipSource);
	}

	/**
	 * Order matters: the URL is stored first, the DNS entry second, and the path is read last so
	 * it reflects both. A null psName keeps the URL set earlier.
	 */
	public String setupLiveVideoSource(String psName, int newHubPScode) {
		if (psName != null) {
			LogUtil.i("LiveVideoSourceManager",
					" add source :" + psName);
			setPlayPath(psName);
		}

		String serverIP = LiveSpUtil.getLiveDomain();
		mLiveVideoSourceManager.setDns(1002, serverIP);

		// Equivalent to newHubPScode == 3: a code of 3 sets seekbarBgColor to 1, and other codes
		// leave the current value untouched rather than resetting it.
		if (String.valueOf(newHubPScode).equals("3")) {
			mLiveBundle.seekbarBgColor = 1;
		}
		return getPlayPath();
	}


	/**
	 * Here and in the request methods below, getCallBack() is looked up when the response arrives,
	 * so the result goes to whichever view is attached at that moment.
	 */
	public void sendChatMessage(Map<String, String> map) {
		LiveHttpRequest.instance().sendChatMessage(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().sendChatMessageBack(response);
					}
				});
	}

	/**
	 * The extra getCallBack() argument is evaluated now, at request time, and handed to
	 * LiveHttpRequest along with the handler; queryGiftList and the three follow requests do the
	 * same.
	 */
	public void requestJoinRoom(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalJoinRoom(map,
				new Action1<RetrofitResponse<LiveResponseUsers>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseUsers> response) {
						getCallBack().requestJoinRoomBack(response);
					}
				}, getCallBack());
	}

	/**
	 * Identifies the user by account id and session when logged in, otherwise by the tourist id
	 * and session from LiveSpUtil. The request has no response handler, so the view gets no
	 * callback.
	 */
	public void requestLeaveRoom(String roomId) {
		Map<String, String> map = new HashMap<>();
		if (UserConstant.isLogin()) {
			map.put("userid", UserConstant.getUserId());
			map.put("sessid", UserConstant.getSeesionId());
		} else {
			map.put("userid", LiveSpUtil.getTouristId());
			map.put("sessid", LiveSpUtil.getTouristSessid());
		}
		map.put("roomid", roomId);
		LiveHttpRequest.instance().requestLeaveRoom(map);
	}

	public void requestSendGift(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalSendGift(map,
				new Action1<RetrofitResponse<LiveResponseSendingGift>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseSendingGift> response) {
						getCallBack().requestSendGiftBack(response);
					}
				});
	}

	public void requestSendBagGift(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalSendBagGift(
				map,
				new Action1<RetrofitResponse<LiveResponseSendingGift>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseSendingGift> response) {
						getCallBack().requestSendBagGiftBack(response);
					}
				});
	}

	public void queryGiftList(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalGiftList(map,
				new Action1<RetrofitResponse<LiveResponseGiftList>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseGiftList> response) {
						getCallBack().queryGiftListBack(response);
					}
				}, getCallBack());
	}

	public void queryGiftBagList(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalGiftBagList(map,
				new Action1<RetrofitResponse<LiveResponseGiftList>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseGiftList> response) {
						getCallBack().queryGiftBagListBack(response);
					}
				});
	}

	public void requestTouristIMLoginAccount(Map<String, String> map) {
		LiveHttpRequest
				.instance()
				.requestNormalTouristIMLoginAccount(
						map,
						new Action1<RetrofitResponse<TouristUserEntity>>() {
							@Override
							public void call(
									RetrofitResponse<TouristUserEntity> response) {
								getCallBack().requestTouristIMLoginAccountBack(
										response);
							}
						});
	}

	/**
	 * The three follow requests go through HttpRequest instead of LiveHttpRequest and deliver an
	 * untyped Object payload.
	 */
	public void requestAddFollow(Map<String, String> map) {
		HttpRequest.instance().addUgcFollow(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().requestAddFollowBack(response);
					}
				}, getCallBack());
	}

	public void requestDelFollow(Map<String, String> map) {
		HttpRequest.instance().delUgcFollow(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().requestDelFollowBack(response);
					}
				}, getCallBack());
	}

	public void requestIsFollow(Map<String, String> map) {
		HttpRequest.instance().isUglFollow(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().requestIsFollowBack(response);
					}
				}, getCallBack());
	}

	public void queryUserAccountBalance(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalUserAccountBalance(map,
				new Action1<RetrofitResponse<LiveResponseUserBalance>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseUserBalance> response) {
						getCallBack().queryUserAccountBalanceBack(response);
					}
				});
	}

	public void queryAnchorFansTotal(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalAnchorFansTotal(
				map,
				new Action1<RetrofitResponse<LiveFollowedEntity>>() {
					@Override
					public void call(
							RetrofitResponse<LiveFollowedEntity> response) {
						getCallBack().queryAnchorFansTotalBack(response);
					}
				});
	}

	public void queryAnchorInfo(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalAnchorInfo(
				map,
				new Action1<RetrofitResponse<LiveAnchorDetailsEntity>>() {
					@Override
					public void call(
							RetrofitResponse<LiveAnchorDetailsEntity> response) {
						getCallBack().queryAnchorInfoBack(response);
					}
				});
	}

	/**
	 * Takes no parameter map, unlike the other requests.
	 */
	public void reportComment() {
		LiveHttpRequest.instance().reportNormalComment(
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().reportCommentBack(response);
					}
				});
	}

	public void queryUserInfo(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalUserInfo(map,
				new Action1<RetrofitResponse<UserInfoEntity>>() {
					@Override
					public void call(RetrofitResponse<UserInfoEntity> response) {
						getCallBack().queryUserInfoBack(response);
					}
				});
	}

	public void queryLiveRoomMembers(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalLiveRoomMembers(map,
				new Action1<RetrofitResponse<LiveResponseRoomData>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseRoomData> response) {
						getCallBack().queryLiveRoomMembersBack(response);
					}
				});
	}

	public void queryOtherRoomInfo(Map<String, String> map) {
		LiveHttpRequest.instance().queryNormalOtherRoomInfo(map,
				new Action1<RetrofitResponse<LiveResponseOtherRoomInfo>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseOtherRoomInfo> response) {
						getCallBack().queryOtherRoomInfoBack(response);
					}
				});
	}

	public void requestRecbeam(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalRecbeam(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().requestRecbeamBack(response);
					}
				});
	}

	public void requestSendRedPacket(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalSendRedPacket(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().requestSendRedPacketBack(response);
					}
				});
	}

	/**
	 * The result is typed as RedbagObatainInfo, the same type
	 * LiveNormalCallback.sendObtainRedPacket accepts.
	 */
	public void requestObtainRedPacket(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalObtainRedPacket(map,
				new Action1<RetrofitResponse<RedbagObatainInfo>>() {
					@Override
					public void call(
							RetrofitResponse<RedbagObatainInfo> response) {
						getCallBack().requestObtainRedPacketBack(response);
					}
				});
	}

	public void requestApplyShouHu(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalApplyShouHu(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
						getCallBack().requestApplyShouHuBack(response);
					}
				});
	}

	public void requestPrivateMsgList(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalPrivateMsgList(map,
				new Action1<RetrofitResponse<PrivateChatMsgList>>() {
					@Override
					public void call(
							RetrofitResponse<PrivateChatMsgList> response) {
						getCallBack().requestPrivateMsgListBack(response);
					}
				});
	}

	public void requestSendPrivateMsg(Map<String, String> map) {
		LiveHttpRequest.instance().requestSendPrivateMsg(map,
				new Action1<RetrofitResponse<LiveResponseGiftList>>() {
					@Override
					public void call(
							RetrofitResponse<LiveResponseGiftList> response) {

					}
				});
	}

	public void requestSetPrivateMsgReadStatus(Map<String, String> map) {
		LiveHttpRequest.instance().requestSetPrivateMsgReadStatus(map,
				new Action1<RetrofitResponse<Object>>() {
					@Override
					public void call(RetrofitResponse<Object> response) {
					}
				});
	}

	public void requestLotteryResult(Map<String, String> map) {
		LiveHttpRequest.instance().requestNormalLotteryResult(
				map,
				new Action1<RetrofitResponse<LotteryDrawEntity>>() {
					@Override
					public void call(
							RetrofitResponse<LotteryDrawEntity> response) {
						getCallBack().requestLotteryResultBack(response);
					}
				});
	}

	/**
	 * Only records a task behaviour statistic with fixed arguments; no view callback follows.
	 */
	public void requestShareLiveRoomTask() {
		TaskBehaviorStatistics.statisticsTaskBehavior(-1, 106);
	}
}
