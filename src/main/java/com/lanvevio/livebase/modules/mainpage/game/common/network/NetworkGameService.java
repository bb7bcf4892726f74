/*
 * Declares the game endpoints for Retrofit as GET calls whose whole URL is the single @Url
 * argument, so the path and query come from the caller (HttpGameRequest builds them) rather than
 * from annotations. Each returns an RxJava Observable of a RetrofitResponse wrapping the entity
 * for that endpoint.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.network;

import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyResultEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.entity.GripResultEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportRecordEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportResultEntity;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface NetworkGameService {

    String BASEURL = "http://api.example/";

    /**
     * Whatever the parameter is called here or below, the argument is the complete request URL.
     */
    @GET
    Observable<RetrofitResponse<GameStateEntity>> requestGameInfo(@Url String timestamp);

    /**
     * Typed as Object, so the support reply is not mapped to an entity class.
     */
    @GET
    Observable<RetrofitResponse<Object>> updateSupportInfo(@Url String urlParameters);

    @GET
    Observable<RetrofitResponse<KingSupportResultEntity>> requestSupportResult(@Url String getSupportResult);

    @GET
    Observable<RetrofitResponse<KingSupportRecordEntity>> requestSupportRecord(@Url String mKingHistoryRecord);

    @GET
    Observable<RetrofitResponse<BabyResultEntity>> requestCraneResult(@Url String updateSeed);

    @GET
    Observable<RetrofitResponse<GripResultEntity>> requestGripMonkeyInformGameResult(@Url String requestParams);

    @GET
    Observable<RetrofitResponse<GripResultEntity>> requestGripMonkeyStartGame(@Url String requestParams);
}
