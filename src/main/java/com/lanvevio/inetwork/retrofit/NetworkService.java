/*
 * Declares the app's HTTP API for Retrofit, and NetworkServiceFactory turns it into working
 * implementations. Every method is a bodiless @GET whose address comes in through @Url, so the
 * caller builds the path and query string and the method only fixes how the reply is decoded.
 * Nearly every reply type is RetrofitResponse<X>, which the Gson set up in NetworkServiceFactory
 * hands to ResponseDeserializer to split into header, body and page; two methods skip that
 * wrapper. Each call returns an RxJava Observable that sends the request when subscribed.
 */
package com.lanvevio.inetwork.retrofit;

import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.BoBoGroupMovieRecommendEntity;
import com.lanvevio.ientitybase.entity.BoboVipExchangeEntity;
import com.lanvevio.ientitybase.entity.HomeSignDataEntity;
import com.lanvevio.ientitybase.entity.RewardListEntity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveEMPsdEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseFollowedAnchors;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.ientitybase.response.ResponseAddLikeMovie;
import com.lanvevio.ientitybase.response.ResponseAdmireComment;
import com.lanvevio.ientitybase.response.ResponseAnchorList;
import com.lanvevio.ientitybase.response.ResponseBoBoBeanRecord;
import com.lanvevio.ientitybase.response.ResponseChangePersonInfo;
import com.lanvevio.ientitybase.response.ResponseCommentList;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseFeatureList;
import com.lanvevio.ientitybase.response.ResponseFeaturedListGroup;
import com.lanvevio.ientitybase.response.ResponseHistoryNotes;
import com.lanvevio.ientitybase.response.ResponseHomePage;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.ientitybase.response.ResponseMovieList;
import com.lanvevio.ientitybase.response.ResponsePanoNav;
import com.lanvevio.ientitybase.response.ResponsePaymentWeChat;
import com.lanvevio.ientitybase.response.ResponsePlayerUrlInfo;
import com.lanvevio.ientitybase.response.ResponseTaskCenter;
import com.lanvevio.ientitybase.response.ResponseTaskStatistics;
import com.lanvevio.ientitybase.response.ResponseUCGInfo;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface NetworkService {
    String BASEURL = "http://api.vrvideo.example/";


    /**
     * Nothing is taken from the method name: the url argument is the whole request, so passing
     * "a/b?id=3" fetches BASEURL followed by that text. Keep X in RetrofitResponse<X> a plain,
     * non-generic class, because ResponseDeserializer rebuilds the body class from its name with
     * Class.forName, and a name like java.util.List<...> cannot be loaded.
     */
    @GET
    Observable<RetrofitResponse<ResponseChangePersonInfo>> requestChangePersonalInfo(@Url String url);

    /**
     * With Object as X the body is decoded with Object.class, so the caller gets Gson's generic
     * maps, lists, strings, numbers or booleans. The body is null when it is missing, JSON null or
     * an empty array.
     */
    @GET
    Observable<RetrofitResponse<Object>> requestSign(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> queryUserFavorite(@Url String url);


    @GET
    Observable<RetrofitResponse<LiveResponseFollowedAnchors>> requestUserFollowedAnchors(@Url String url);

    @GET
    Observable<RetrofitResponse<RewardListEntity>> requestRewardList(@Url String url);

    /**
     * The follow calls below all use Object bodies, so their outcome is read from the header or
     * from that generic value.
     */
    @GET
    Observable<RetrofitResponse<Object>> delUgcFollow(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> addUgcFollow(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> checkUgcFollow(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> addUgcMultiFollow(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> isUglFollow(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseRoomData>> queryNormalLiveRoomMembers(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> addUserFavorites(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> deleteUserFavorites(@Url String url);

    /**
     * Same reply type as requestJoinRoom below; the two differ only in the URL the caller passes.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseUsers>> requestNormalJoinRoom(
            @Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseUserBalance>> queryNormalUserAccountBalance(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseUsers>> requestJoinRoom(
            @Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseOtherRoomInfo>> queryNormalOtherRoomInfo(@Url String url);

    /**
     * queryNormalGiftBagList, queryNormalGiftList and queryGiftList all decode into
     * LiveResponseGiftList.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> queryNormalGiftBagList(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> queryNormalGiftList(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> queryGiftList(@Url String url);

    /**
     * Both send calls decode into LiveResponseSendingGift.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseSendingGift>> requestNormalSendGift(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveResponseSendingGift>> requestNormalSendBagGift(@Url String url);

    @GET
    Observable<RetrofitResponse<UserInfoEntity>> queryNormalUserInfo(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveAnchorDetailsEntity>> queryNormalAnchorInfo(@Url String url);

    @GET
    Observable<RetrofitResponse<LiveFollowedEntity>> queryNormalAnchorFansTotal(@Url String url);

    @GET
    Observable<RetrofitResponse<PrivateChatMsgList>> requestNormalPrivateMsgList(@Url String url);

    /**
     * Shares LiveEMPsdEntity with requestIMLoginAccount, just as
     * requestNormalTouristIMLoginAccount shares TouristUserEntity with
     * requestTouristIMLoginAccount.
     */
    @GET
    Observable<RetrofitResponse<LiveEMPsdEntity>> requestNormalIMLoginAccount(@Url String url);

    @GET
    Observable<RetrofitResponse<TouristUserEntity>> requestNormalTouristIMLoginAccount(@Url String url);

    /**
     * Of this call and the next four, only requestNormalObtainRedPacket and
     * requestNormalLotteryResult have typed bodies; the others return Object.
     */
    @GET
    Observable<RetrofitResponse<Object>> requestNormalApplyShouHu(@Url String url);
    @GET
    Observable<RetrofitResponse<RedbagObatainInfo>> requestNormalObtainRedPacket(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> requestNormalSendRedPacket(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> requestNormalRecbeam(@Url String url);
    @GET
    Observable<RetrofitResponse<LotteryDrawEntity>> requestNormalLotteryResult(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> requestUploadUserPlayNote(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseAddLikeMovie>> requestAddLike(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseAdmireComment>> addMovieCommentAdmire(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> addGameCommentAdmire(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> requestIsGood(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> reportMovieComment(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> reportGameComment(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> reportNormalComment(@Url String url);
    /**
     * addMovieComment and addGameComment both decode into ResponseCommentMessageInfo. The admire
     * and report calls around them use Object, except addMovieCommentAdmire.
     */
    @GET
    Observable<RetrofitResponse<ResponseCommentMessageInfo>> addMovieComment(@Url String url);

    @GET
    Observable<RetrofitResponse<Object>> sendChatMessage(@Url String url);
    @GET
    Observable<RetrofitResponse<Object>> ip(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseCommentMessageInfo>> addGameComment(@Url String url);
    /**
     * Both Bobo VIP calls decode into the same BoboVipExchangeEntity.
     */
    @GET
    Observable<RetrofitResponse<BoboVipExchangeEntity>> requestActiveBoboVip(@Url String url);
    @GET
    Observable<RetrofitResponse<BoboVipExchangeEntity>> requestBoboVipList(@Url String url);
    /**
     * ResponseFeatureList is shared by this call, requestPanoClassifyList and
     * requestVrPanoFeature.
     */
    @GET
    Observable<RetrofitResponse<ResponseFeatureList>> requestCacheAd(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseFeaturedListGroup>> requestV5FeatureData(
            @Url String url);

    @GET
    Observable<RetrofitResponse<ResponseHomePage>> requestMainPageData(
            @Url String url);

    @GET
    Observable<RetrofitResponse<ResponseFeatureList>> requestPanoClassifyList(
            @Url String url);
    @GET
    Observable<RetrofitResponse<ResponseHistoryNotes>> requestPlayHistory(
            @Url String url);

    @GET
    Observable<RetrofitResponse<ResponsePanoNav>> requestPanoMovieNav(
            @Url String url);

    @GET
    Observable<RetrofitResponse<ResponseFeatureList>> requestVrPanoFeature(
            @Url String url);

    @GET
    Observable<RetrofitResponse<ResponseMovieList>> requestMovieList(
            @Url String url);

    /**
     * Upload calls return Object. A caller that ignores the reply must still subscribe, because
     * nothing is sent before subscription.
     */
    @GET
    Observable<RetrofitResponse<Object>> requestUploadPlayCount(
            @Url String url);

    @GET
    Observable<RetrofitResponse<Object>> requestUploadAdClick(
            @Url String url);

    @GET
    Observable<RetrofitResponse<LiveEMPsdEntity>> requestIMLoginAccount(@Url String url);

    @GET
    Observable<RetrofitResponse<TouristUserEntity>> requestTouristIMLoginAccount(@Url String url);

    /**
     * Not wrapped: with String as the whole reply type, the scalars converter that
     * NetworkServiceFactory registers before Gson takes it. The raw response text therefore
     * arrives unparsed and no header check runs.
     */
    @GET
    Observable<String> requestMovieDownloadUrl(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseMovieDetailInfo>> requestMoiveDetail(
            @Url String url);
    @GET
    Observable<RetrofitResponse<ResponsePaymentWeChat>> rewardAlipaySignRequest(
            @Url String url);
    @GET
    Observable<RetrofitResponse<ResponsePaymentWeChat>> rewardWXSignRequest(
            @Url String url);
    /**
     * Also not wrapped: Gson maps the whole JSON document straight onto ResponsePlayerUrlInfo and
     * ResponseDeserializer is not used, so a 202 status here does not trigger the auto-login.
     */
    @GET
    Observable<ResponsePlayerUrlInfo> requestMoviePlayUrl(@Url String url);
    /**
     * Movie and game comment lists share ResponseCommentList; only the caller's URL tells them
     * apart.
     */
    @GET
    Observable<RetrofitResponse<ResponseCommentList>> requestMovieCommentList(@Url String url);
    @GET
    Observable<RetrofitResponse<ResponseCommentList>> requestGameCommentList(@Url String url);
    @GET
    Observable<RetrofitResponse<ResponseAnchorList>> test(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseTaskCenter>> queryTaskCenterList(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseUCGInfo>> requestUpInfo(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseTaskStatistics>> requestTaskBehavior(@Url String url);

    @GET
    Observable<RetrofitResponse<ResponseBoBoBeanRecord>> queryUserBeanRecord(@Url String url);

    @GET
    Observable<RetrofitResponse<BoBoGroupMovieRecommendEntity>> requestBoBoGroupList(@Url String url);

    @GET
    Observable<RetrofitResponse<HomeSignDataEntity>> requestSignedList(@Url String url);


    /**
     * As with the other Object calls, an empty body leaves RetrofitResponse's body null, so
     * callers must not assume one.
     */
    @GET
    Observable<RetrofitResponse<Object>> startGame(@Url String url);
}
