/*
 * Builds fixed ad responses that point to files on external storage, with no request to any
 * server. Every fetch call draws a new ID from RequestIdGenerator into resultCode. Only
 * fetchVideo, fetch360Video, fetch3DModel and fetchMixed also start a thread that builds a
 * response and hands it to the listener; the other fetches just return the ID. The ID reaches that
 * thread through an inheritable thread-local, so each response carries the ID of the call that
 * started it.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.os.Environment;

import com.htc.ad.common.Logger;

class LocalADFetcher implements ADFetcher {
    private static final String TAG = "acmeAD.LocalADFetcher";
    /**
     * Passed to RequestIdGenerator and used as the context of every AD built here.
     */
    private final Context context;
    /**
     * Holds the most recently issued request ID. A response built on a fetch task thread carries
     * the ID of the fetch that started that thread; otherwise it carries this ID.
     */
    private int resultCode;
    /**
     * InheritableThreadLocal copies its value into a Thread when that Thread is constructed, so
     * the fetch methods set it just before new Thread and remove it right after, and the child
     * keeps its copy. Example: fetchVideo issues 7 and starts a thread; if fetch3DModel issues 8
     * before that thread builds, resultCode is 8 but the video response still carries 7.
     */
    private final InheritableThreadLocal<Integer> taskRequestId = new InheritableThreadLocal<Integer>();
    private ADFetchListener listener = null;

    public LocalADFetcher(Context context) {
        Logger.getInstance().i(TAG, "LocalADFetcher");
        this.context = context;
    }

    /**
     * Falls back to resultCode on any thread that inherited no ID, such as a direct call from the
     * caller's own thread.
     */
    private int currentRequestId() {
        Integer id = taskRequestId.get();
        return id != null ? id : resultCode;
    }

    final ADFetcherResponse buildVideoResponse() {
        ADFetcherResponse response = new ADFetcherResponse();

        response.setID(currentRequestId());
        response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
        AD ad = new AD(context);
        ad.setADType(ADType.AD_TYPE_VIDEO);
        ADVideo adVideo = new ADVideo();
        adVideo.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/Loading.mp4");
        ADImage img = new ADImage();
        img.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/LoadingCover.jpg");
        adVideo.setCover(img);
        ad.setVideo(adVideo);
        response.addAD(ad);

        return response;
    }

    /**
     * Runs on the fetch task's thread, not the caller's. With no listener set, the response is
     * dropped.
     */
    void notifyListener(ADFetcherResponse adFetcherResponse, ADType adType) {
        if (listener != null) {
            listener.onFetched(adType, adFetcherResponse);
        }
    }

    /**
     * Same as buildVideoResponse, but uses 360Loading.mp4 and has no cover image.
     */
    final ADFetcherResponse build360VideoResponse() {
        ADFetcherResponse response = new ADFetcherResponse();

        response.setID(currentRequestId());
        response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
        AD ad = new AD(context);
        ad.setADType(ADType.AD_TYPE_360VIDEO);
        ADVideo adVideo = new ADVideo();
        adVideo.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/360Loading.mp4");
        ad.setVideo(adVideo);
        response.addAD(ad);

        return response;
    }

    /**
     * Holds one 3D-model AD with its asset bundle on external storage, a "dll" extra asset also on
     * storage, a "skip" extra asset at a remote URL, and a tracker with a duration of 3.0.
     */
    final ADFetcherResponse build3DModelResponse() {
        ADFetcherResponse response = new ADFetcherResponse();

        response.setID(currentRequestId());
        response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);

        AD ad = new AD(context);
        ad.setADType(ADType.AD_TYPE_3DMODEL);
        AD3DModel ad3DModel = new AD3DModel();
        ad3DModel.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/3DModel.assetbundle");

        ADExtraAsset dllExtraAsset = new ADExtraAsset();
        dllExtraAsset.setType("dll");
        dllExtraAsset.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/3DModelDLL.assetbundle");
        ad3DModel.addExtraAsset(dllExtraAsset);

        ADExtraAsset skipAnimationExtraAsset = new ADExtraAsset();
        skipAnimationExtraAsset.setType("skip");
        skipAnimationExtraAsset.setURL("https://campaign-stage.example/ad-campaign/b7d119c4-1c09-4e51-b7b0-033e60066867/9ad0871b-779f-499a-af54-fdc13e7f9dcc/1507283922504-skip_animation_MVR_5.6.assetbundle");
        ad3DModel.addExtraAsset(skipAnimationExtraAsset);

        ad.set3DModel(ad3DModel);

        ThreeDModelADTracker adTracker = new ThreeDModelADTracker();
        ThreeDModelADDurationTracker adDurationTracker = new ThreeDModelADDurationTracker();
        adDurationTracker.setDuration(3.0f);
        adTracker.setDurationTracker(adDurationTracker);
        ad.set3DModelADTracker(adTracker);

        response.addAD(ad);

        return response;
    }

    /**
     * Has the same shape as build3DModelResponse with its own file names, plus an "end" extra
     * event and a child video AD. The event URL ends in the same ID, 12345, that the child AD is
     * given.
     */
    final ADFetcherResponse buildMixedResponse() {
        ADFetcherResponse response = new ADFetcherResponse();

        response.setID(currentRequestId());
        response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);

        AD ad = new AD(context);
        ad.setADType(ADType.AD_TYPE_3DMODEL);
        AD3DModel ad3DModel = new AD3DModel();
        ad3DModel.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/3DModel2.assetbundle");

        ADExtraEvent adExtraEvent = new ADExtraEvent();
        adExtraEvent.setType("end");
        adExtraEvent.setURL("extad://aid/12345");
        ad3DModel.addExtraEvent(adExtraEvent);

        ADExtraAsset dllExtraAsset = new ADExtraAsset();
        dllExtraAsset.setType("dll");
        dllExtraAsset.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/3DModelDLL2.assetbundle");
        ad3DModel.addExtraAsset(dllExtraAsset);

        ADExtraAsset skipAnimationExtraAsset = new ADExtraAsset();
        skipAnimationExtraAsset.setType("skip");
        skipAnimationExtraAsset.setURL("https://campaign-stage.example/ad-campaign/b7d119c4-1c09-4e51-b7b0-033e60066867/9ad0871b-779f-499a-af54-fdc13e7f9dcc/1507283922504-skip_animation_MVR_5.6.assetbundle");
        ad3DModel.addExtraAsset(skipAnimationExtraAsset);

        ad.set3DModel(ad3DModel);

        ThreeDModelADTracker adTracker = new ThreeDModelADTracker();
        ThreeDModelADDurationTracker adDurationTracker = new ThreeDModelADDurationTracker();
        adDurationTracker.setDuration(3.0f);
        adTracker.setDurationTracker(adDurationTracker);
        ad.set3DModelADTracker(adTracker);

        AD subAD = new AD(context);
        subAD.setID("12345");
        subAD.setADType(ADType.AD_TYPE_VIDEO);
        ADVideo adVideo = new ADVideo();
        adVideo.setURL("file://" + Environment.getExternalStorageDirectory().getPath() + "/3DModelVideo2.mp4");
        subAD.setVideo(adVideo);

        ad.addChildAD(subAD);
        response.addAD(ad);

        return response;
    }

    /**
     * Only issues and returns an ID. No response is built or delivered for this call, and the same
     * holds for each fetch here that starts no thread.
     */
    @Override
    public int fetchBanner(String adCampaignId, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchBanner");
        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public int fetchPlacement(String adCampaignId, int width, int height, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchPlacement");
        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public int fetchExpandAD(String adCampaignId, int width, int height, String type, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchExpandAD");
        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public void setFetcherListener(ADFetchListener listener) {
        // A null listener is ignored, so the current listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Does nothing. reportUserData below only logs.
     */
    @Override
    public void reportEvent(String appId, String gameId, String playerId, GameEngineType engineType, String engineVersion) {
    }

    @Override
    public void reportUserData(String appId, String gameId, String playerId, String location, String actionString) {
        Logger.getInstance().i(TAG, "reportUserData");
    }

    @Override
    public int fetchVideo(String adCampaignId, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchVideo");

        resultCode = RequestIdGenerator.nextRequestId(context);
        // Must be set before the Thread is constructed. Setting it after new Thread would leave
        // the child with no ID, so it would read whatever resultCode holds when it builds.
        taskRequestId.set(resultCode);
        Thread thread = new Thread(new LocalVideoFetchTask(this ));
        // Removed before start on the caller's thread, so later builds there fall back to
        // resultCode. The child already holds its copy.
        taskRequestId.remove();
        thread.start();

        // Returns while the thread may still be running, so the listener can fire before or after
        // the caller stores this ID.
        return resultCode;
    }

    @Override
    public int fetch3DPlacement(String adCampaignId, int width, int height, int intervalSec) {
        Logger.getInstance().i(TAG, "fetch3DPlacement");

        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public int fetch360Video(String adCampaignId, int intervalSec) {
        Logger.getInstance().i(TAG, "fetch360Video");

        resultCode = RequestIdGenerator.nextRequestId(context);
        taskRequestId.set(resultCode);
        Thread thread = new Thread(new Local360VideoFetchTask(this));
        taskRequestId.remove();
        thread.start();

        return resultCode;
    }

    @Override
    public int fetchExpandADInScene(String adCampaignId, int width, int height, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchExpandADInScene");

        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public int fetchEndGame(String adCampaignId, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchEndGame");

        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public int fetchExpandADInApp(String adCampaignId, int width, int height, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchExpandADInApp");

        resultCode = RequestIdGenerator.nextRequestId(context);
        return resultCode;
    }

    @Override
    public int fetch3DModel(String adCampaignId, int intervalSec) {
        Logger.getInstance().i(TAG, "fetch3DModel");

        resultCode = RequestIdGenerator.nextRequestId(context);
        taskRequestId.set(resultCode);
        Thread thread = new Thread(new Local3DModelFetchTask(this));
        taskRequestId.remove();
        thread.start();

        return resultCode;
    }

    @Override
    public int fetchMixed(String adCampaignId, int intervalSec) {
        Logger.getInstance().i(TAG, "fetchMixed");

        resultCode = RequestIdGenerator.nextRequestId(context);
        taskRequestId.set(resultCode);
        // The campaign ID is passed on as the selector for which fixed response
        // LocalMixedFetchTask builds.
        Thread thread = new Thread(new LocalMixedFetchTask(this, adCampaignId));
        taskRequestId.remove();
        thread.start();

        return resultCode;
    }

}
