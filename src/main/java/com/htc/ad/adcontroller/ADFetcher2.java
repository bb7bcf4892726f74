/*
 * Builds ad fetch requests and user-data reports from identifiers stored earlier, and sends each
 * one on a new thread. reportEvent must run before any fetch, because it supplies gameId, and
 * fetchAd requires both gameId and appId to be non-empty. Each public fetch method first stores a
 * fresh request id in the shared requestId field. fetchAd then reads that field to build either
 * the request or an error response. Validation failures reach the registered listener on the
 * calling thread, while valid requests pass the same listener on to ADRequest.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.Logger;

class ADFetcher2 implements ADFetcher
{
	private static final String LOG_TAG = "htcAD.ADFetcher";
	private final Context context;
	private String appId;
	private String gameId;
	private String userId;
	private String channelId;
	private GameEngineType engineType;
	private String engineVersion;
	/**
	 * Stays null until setFetcherListener gets a non-null listener; while it is null, validation
	 * errors are dropped.
	 */
	private ADFetchListener listener = null;
	/**
	 * Holds the id of the latest fetch; each public fetch method sets it just before calling
	 * fetchAd and returns it afterwards.
	 */
	private int requestId;
	
	public ADFetcher2(Context context)
	{
		Logger.getInstance().i(LOG_TAG, "ADFetcher");
		appId = "";
		gameId = "";
		userId = "";
		channelId = "";
		// These are defaults until reportEvent replaces them; while gameId is still empty, every
		// fetch fails validation.
		engineType = GameEngineType.GAME_ENGINE_TYPE_UNITY;
		engineVersion = "";
		this.context = context;
		// Initializes ClientIdHelper with this context when the fetcher is created, before any
		// request is built.
		ClientIdHelper.init(this.context);
	}
	
	/**
	 * Prefixes engineVersion according to the engine type: UNITY with version "5.6" gives
	 * "unity-5.6". A null type, or a type with no case, returns the version alone, and an empty
	 * version leaves only the prefix or an empty string.
	 */
	private String buildEngineId()
	{
		String id = "";
		
		if (this.engineType == null)
			return this.engineVersion;
		
		switch (this.engineType) {
			case GAME_ENGINE_TYPE_UNITY:
			{
				id = "unity-";
			}
			break;
			case GAME_ENGINE_TYPE_UNREAL:
			{
				id = "unreal-";
			}
			break;
			default:
			break;
		}
		
		id = id + this.engineVersion;
		return id;
	}
	
	/**
	 * With no listener registered, the response is silently discarded.
	 */
	private void notifyListener(ADFetcherResponse response, ADType adType)
	{
		if (this.listener != null)
			this.listener.onFetched(adType, response);
	}
	
	private void fetchAd(ADType adType, String pid, int width, int height, String denyIDs, int count)
	{
        Logger.getInstance().i(LOG_TAG, "fetchAD adType = " + adType + ", width = " + width + ", height = " + height + ", denyIDs = " + denyIDs + ", mRequestID = " + requestId + ", count = " + count);
		
		// A null pid keeps the appId from an earlier fetch, so later calls may pass null once an
		// id has been given.
		if (pid != null)
		{
			this.appId = pid;
		}

		// A count below one fails before the id checks; the error response carries the current
		// requestId and is delivered on the calling thread.
		if (count < 1)
		{
			ADFetcherResponse response = new ADFetcherResponse();
			
			response.setID(this.requestId);
			response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_ERRORPARAMETERS);
			notifyListener(response, adType);
			return;
		}
		
        // gameId is set only by reportEvent, so this rejects every fetch made before reportEvent
        // supplies a non-empty app id.
        if ((this.appId == null) || this.appId.isEmpty()
            || (this.gameId == null) || this.gameId.isEmpty())
        {
            Logger.getInstance().w(LOG_TAG, "parameter is empty!");

            ADFetcherResponse response = new ADFetcherResponse();
			
			response.setID(this.requestId);
			response.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_ERRORPARAMETERS);
			notifyListener(response, adType);
			return;
        }

        ADConfigManager configMgr = ADConfigManager.getInstance(this.context); 
        String host = configMgr.getRequestUri();
        ADRequest adRequest = new ADRequest(context, host,HttpMethodType.HTTPS_GET);

        // The request carries the same listener, so its outcome goes to whoever registered here; a
        // listener set later is not seen by requests already built.
        adRequest.setListener(this.listener);
        adRequest.setRequestId(this.requestId);
        
        adRequest.setAdType(adType);
        
        adRequest.setPid(this.appId);

        adRequest.setAppId(this.gameId);

        adRequest.setSdkVersion(this.channelId);

        // Width and height are joined as text, so 1024 and 768 give "1024x768"; no range check is
        // made on either value.
        String resolution = "" + width + "x" + height;
        adRequest.setResolution(resolution);

		adRequest.setAdCount(count);

		adRequest.setPlayer(buildEngineId());

        adRequest.setDenyCids(denyIDs);
		
		// Each fetch sends on its own new thread, and fetchAd returns without waiting for send.
		new Thread(new FetchAdTask(this, adRequest)).start();
		
	}
	
	@Override
	public int fetchBanner(String pid, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchBanner");
		
		// The id has to be stored before fetchAd runs, because fetchAd and its error responses
		// read this field; the same id is returned even when validation fails.
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		// Banner requests use a fixed 1024 by 768 resolution and no denied ids.
		fetchAd(ADType.AD_TYPE_BANNER, pid, 1024, 768, "", count);
		return this.requestId;
	}
	
	@Override
	public int fetchPlacement(String pid, int width, int height, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchPlacement");
		
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_PLACEMENT, pid, width, height, "", count);
		return this.requestId;
	}
	
	@Override
	public int fetchExpandAD(String pid, int width, int height, String denyIDs, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchExpandAD");
		
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_EXPANDAD, pid, width, height, denyIDs, count);
        
        return this.requestId;
	}
	
	@Override
	public void setFetcherListener(ADFetchListener listener)
	{
		// A null listener is ignored, so a registered listener cannot be cleared through this
		// method.
		if (listener != null)
		{
			this.listener = listener;
		}
	}
	
	@Override
	public void reportEvent(String appId, String userId, String channelId, GameEngineType type, String version)
	{
		if (appId != null)
			this.gameId = appId;
		
		if (userId != null)
			this.userId = userId;
		
		if (channelId != null)
			this.channelId = channelId;
		
		// Unlike the other arguments, type is stored even when it is null, after which
		// buildEngineId yields the bare version.
		this.engineType = type;
		
		if (version != null)
			this.engineVersion = version;
	}
	
	@Override
	public void reportUserData(String appPlatform, String appVersion, String deviceManufacturer, String deviceProduct, String deviceOsVersion)
	{
        Logger.getInstance().i(LOG_TAG, "reportUserData");

        // Unlike fetchAd, nothing is checked here, so the empty defaults are sent if reportEvent
        // has not run yet.
        String host = ADConfigManager.getInstance(this.context).getProfileUri();
        UserDataRequest userDataRequest = new UserDataRequest(context, host);

        // userId goes to setSdkProduct, and channelId goes to setSdkVersion, the same value
        // fetchAd sends as the sdk version.
        userDataRequest.setSdkProduct(this.userId);

        userDataRequest.setSdkVersion(this.channelId);

        userDataRequest.setAppId(this.gameId);

        userDataRequest.setAppPlatform(appPlatform);

        userDataRequest.setAppVersion(appVersion);

        userDataRequest.setDeviceManufacturer(deviceManufacturer);

        userDataRequest.setDeviceProduct(deviceProduct);

        userDataRequest.setDeviceOsVersion(deviceOsVersion);

        new Thread(new ReportUserDataTask(this, userDataRequest)).start();
	}
	
	@Override
	public int fetchVideo(String pid, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchVideo");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_VIDEO, pid, 1024, 768, "", count);
		return this.requestId;
	}

	@Override
	public int fetch3DPlacement(String pid, int width, int height, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetch3DPlacement");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_3DPLACEMENT, pid, width, height, "", count);
		return this.requestId;
	}
	
	@Override
	public int fetch360Video(String pid, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetch360Video");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		// 360 video is the only fixed size other than 1024 by 768; it uses 1920 by 960.
		fetchAd(ADType.AD_TYPE_360VIDEO, pid, 1920, 960, "", count);
		return this.requestId;
	}

	@Override
	public int fetchExpandADInScene(String pid, int width, int height, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchExpandADInScene");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_EXPANDADINSCENE, pid, width, height, "", count);
		return this.requestId;
	}

	@Override
	public int fetchEndGame(String pid, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchEndGame");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_ENDGAME, pid, 1024, 768, "", count);
		return this.requestId;
	}

	@Override
	public int fetchExpandADInApp(String pid, int width, int height, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchExpandADInApp");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_EXPANDADINAPP, pid, width, height, "", count);
		return this.requestId;
	}
	
	@Override
	public int fetch3DModel(String pid, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetch3DModel");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_3DMODEL, pid, 1024, 768, "", count);
		return this.requestId;
	}
	
	@Override
	public int fetchMixed(String pid, int count)
	{
		Logger.getInstance().i(LOG_TAG, "fetchMixed");
		this.requestId = RequestIdGenerator.nextRequestId(this.context);
		fetchAd(ADType.AD_TYPE_MIXED, pid, 1024, 768, "", count);
		return this.requestId;
	}
	
}
