package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.BiLoggerHelper;
import com.htc.ad.common.LocaleProvider;
import com.htc.ad.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that answers ad requests from the pre-download store when it can and through the
 * fetcher otherwise. Results reach the listener one at a time, only from update().
 */
public class ADController 
{
    private static final String TAG = "htcAD.ADController";

    private static volatile ADController instance = null; // for singleton
    
    private Context context;
    private ADConfigManager config;
    /**
     * Its records are served only while active is true.
     */
    private ADPreDownloadController adStore;

    // Announce whether currently is active. <P>
    // Set to true once the pre-download store has initialized, set to false during deinit(). <P>
    // While not active, found cached ad in local store will match nothing.
    volatile boolean active;

    // Announce whether SDK has been initialized.
    // Set to true during init().
    volatile boolean initialized;

    private ADFetcher fetcher;
    // An simple Queue for every ad type
    private ConcurrentHashMap responseQueues = new ConcurrentHashMap(); 
    // the listener
    private ADControllerListener listener;

    // Mapping of every pre-downloaded ad to its record.
    // While ad is played, its record is added to playedResponses.
    private HashMap responseByAD;

    // List of records that are played;
    // recovered into local store and cleared during deinit().
    private ArrayList playedResponses; 

    /**
     * Returns shared ADController instance.
     *
     *  @param context the Context
     *
     *  @return The ADController instance.
     */
    public static ADController getInstance(Context context) 
    {
        // Double-checked locking. Because instance is volatile, other threads see only a fully
        // built object. Only the first caller's context is kept; later contexts are ignored.
        if (instance == null) 
        {
        	synchronized (ADController.class)
        	{
        	    if (instance == null) 
        	    {
        	    	instance = new ADController(context);
        	    }
        	}
        }
        return instance;
    }

    protected ADController(Context context) 
    {
    	this.context = context;

    	BiLoggerHelper.getInstance(context); // Make sure BiLogger is created.
    	RequestIdGenerator.loadRequestId(context); // Load request id.
    	
    	// The fetcher callback only queues the response; the listener hears of it later, in
    	// update().
    	fetcher = new ADFetcher2(context);
    	fetcher.setFetcherListener(new ADFetchListener() {
			@Override
    	    public void onFetched(ADType adType, ADFetcherResponse response) 
    		{
    	        Logger.getInstance().i(TAG, "OnFetchCompleted(" + adType + ")");
    	        enqueueResponse(adType, response);
    	    }
    	});

        // Create predownload helper
    	adStore = new ADPreDownloadHelper();

    	// Setup mapping of every ad with its response
    	responseByAD = new HashMap();

    	// Setup list of played responses.
    	playedResponses = new ArrayList();
    	
    	// Read by isFetchAllowed and by the config getters below.
    	config = ADConfigManager.getInstance(context);

    	// Create all queues for every simple ad type
    	for (ADType adType : ADType.values())
    	{
    		// Every ADType gets a queue here, so enqueueResponse, deinit and update() always find
    		// one. Concurrent queues let queuing and update() run on different threads.
    		responseQueues.put(adType, new ConcurrentLinkedQueue());
        }
    }

    /**
     * All findCached* methods follow this pattern. They return null while inactive or when the
     * store has no record. Otherwise they wrap all the record's ads in one OK response.
     */
    private ADFetcherResponse findCached360Video(String gameId)
    {
    	ADFetcherResponse resp = null;

        if (active == false) return resp;

		AD ad = null;
		ADDataRecord record = adStore.get360VideoAd(gameId);
		
		if (record != null)
		{
		    // A fresh request id makes a cached answer look like a new fetch result to the caller.
		    resp = new ADFetcherResponse();
		    resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
		    resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
		    ArrayList ads = record.getAds();
		    for (int i=0; i<ads.size(); ++i)
		    {
		    	ad = (AD)ads.get(i);
		    	// Each ad is mapped back to its record so handleADPlayed can mark the record
		    	// played and deinit can return it to the store.
		    	this.responseByAD.put(ad, record);
		    	resp.addAD(ad);
		    }
		}
		return resp;
	}
    
    // Fetching is allowed on Wi-Fi, otherwise only for ad types the config contains.
    private boolean isFetchAllowed(ADType type) {
    	if (DeviceInfo.isWifiConnected(context))
    		return true;
    	return config.containsAdType(type);
    }
    
    private ADFetcherResponse findCachedExpandADInScene(String gameId, int version, int sizeMB)
    {        
        ADFetcherResponse resp = null;

        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.get360VideoPlacementAd(gameId, version, sizeMB);

        if (record != null)
        {
            resp = new ADFetcherResponse();
            resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
            resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
            ArrayList ads = record.getAds();
            for (int i=0; i<ads.size(); ++i)
            {
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }

        return resp;
    }
	
    private ADFetcherResponse findCachedEndGame(String gameId)
    {        
        ADFetcherResponse resp = null;

        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.getEndGameAd(gameId);

        if (record != null)
        {
            resp = new ADFetcherResponse();
            resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
            resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
            ArrayList ads = record.getAds();
            for (int i=0; i<ads.size(); ++i)
            {
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }

        return resp;
    }
	
    private ADFetcherResponse findCachedExpandADInApp(String gameId, int type, int size)
    {        
        ADFetcherResponse resp = null;

        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.getEndGamePlacementAd(gameId, type, size);

        if (record != null)
        {
            resp = new ADFetcherResponse();
            resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
            resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
            ArrayList ads = record.getAds();
            for (int i=0; i<ads.size(); ++i)
            {
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }

        return resp;
    }
    
    private ADFetcherResponse findCached3DModel(String gameId)
    {        
        ADFetcherResponse resp = null;
        
        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.get3DModelAd(gameId);

        if (record != null)
        {
            resp = new ADFetcherResponse();
            resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
            resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
            ArrayList ads = record.getAds();
            for (int i=0; i<ads.size(); ++i)
            {
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }

        return resp;
    }
    
    private ADFetcherResponse findCachedExpandAD(String gameId, int version, int type)
    {        
        ADFetcherResponse resp = null;

        if (active == false) return resp;
        AD ad = null;
        ADDataRecord record = adStore.get3DModelPlacementAd(gameId, version, type);

        if (record != null)
        {
            resp = new ADFetcherResponse();
            resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
            resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
            ArrayList ads = record.getAds();
            for (int i=0; i<ads.size(); ++i)
            {
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }

        return resp;
    }
    
    private ADFetcherResponse findCachedMixed(String gameId)
    {
    	ADFetcherResponse resp = null;
    	if (active == false) return resp;
    	
    	AD ad = null;
    	ADDataRecord record = adStore.getMixedAd(gameId);
    	
    	if (record != null)
    	{
    		resp = new ADFetcherResponse();
    		resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
    		resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
    		ArrayList ads = record.getAds();
    		for (int i=0; i<ads.size(); ++i)
    		{
    			ad = (AD)ads.get(i);
    			this.responseByAD.put(ad, record);
    			resp.addAD(ad);
    		}
    	}
    	
    	return resp;
    }
  
    private ADFetcherResponse findCached3DPlacement(String gameId, int current, int target) 
    {
        ADFetcherResponse resp = null;
        
        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.getVideoPlacementAd(gameId, current, target);
        
        if (record != null) 
        {
        	resp = new ADFetcherResponse();
        	resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
        	resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
        	ArrayList ads = record.getAds();
        	for (int i=0; i<ads.size(); ++i) 
        	{            
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }
        
        return resp;
    }

    private ADFetcherResponse findCachedVideo(String gameId)
    {        
        ADFetcherResponse resp = null;
        
        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.getVideoAd(gameId);
        
        if (record != null) 
        {
        	resp = new ADFetcherResponse();
        	resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
        	resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
        	ArrayList ads = record.getAds();
        	for (int i=0; i<ads.size(); ++i) 
        	{            
                ad = (AD)ads.get(i);
                this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }
        
        return resp;
    }
    
    private ADFetcherResponse findCachedPlacement(String gameId, int current, int target) 
    {
        ADFetcherResponse resp = null;
        
        if (active == false) return resp;

        AD ad = null;
        ADDataRecord record = adStore.getPlacementAd(gameId, current, target);
        
        if (record != null) 
        {
        	resp = new ADFetcherResponse();
        	resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
        	resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
        	ArrayList ads = record.getAds();
        	for (int i=0; i<ads.size(); ++i) 
        	{            
                ad = (AD)ads.get(i);
        		this.responseByAD.put(ad, record);
                resp.addAD(ad);
            }
        }
        
        return resp;
    }
    
    /**
     * Does the same wrapping as the findCached* methods; used by the banner path.
     */
    private ADFetcherResponse toFetcherResponse(ADDataRecord record) {
    	ADFetcherResponse resp = new ADFetcherResponse();
    	resp.setID(RequestIdGenerator.nextRequestId(context)); // assign new id
    	resp.setError(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK);
    	ArrayList ads = record.getAds();
    	AD ad = null;
    	for (int i=0;i<ads.size();i++) {
    		ad = (AD)ads.get(i);
    		this.responseByAD.put(ad, record);
    		resp.addAD(ad);
    	}
    	return resp;
    }

    private ADFetcherResponse findCachedBanner2(String gameID) {
    	if (this.active == false) return null;
    	
    	ADDataRecord rec = this.adStore.getBannerAd(gameID);
    	if (rec == null)
    		return null;
    	return toFetcherResponse(rec);
    }

    final void enqueueResponse(ADType adType, ADFetcherResponse resp)
    {
    	// adType must not be null, because ConcurrentHashMap.get throws on a null key.
    	ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)responseQueues.get(adType);
    	queue.offer(resp);
    }

    /**
     * Initializes the fetcher, the pre-download store and the BI logger.
     *
     * @param appId App ID.
     * @param gameId Game ID.
     * @param userId User's AD ID.
     * @param engineType engine type.
     * @param engineVersion engine version.
     */
    public void init(String appId, String gameId, String userId, int engineType, String engineVersion)
    {
    	GameEngineType type = GameEngineType.fromValue(engineType);
    	
    	Logger.getInstance().i(TAG, "init(" + appId + ", " + gameId + ", " + userId + ", " + type + ", " + engineVersion + ")");
    	
    	this.fetcher.reportEvent(appId, gameId, userId, type, engineVersion);
        
    	// initialized is set before the store is ready. active becomes true only in onComplete,
    	// so until then every fetch skips the cache.
    	initialized = true;
    	// delegate predownload initialization.
    	adStore.initialize(this.context, appId, gameId, userId, type, engineVersion, new ADCompletionCallback() {
			@Override
    		public void onComplete() {
				// Sets active before update() so the store is usable by then. update() delivers at
				// most one response that queued meanwhile.
				active = true;
				update();
    		}
    	});

    	// Init bi-logger
        BiLoggerHelper.init(userId, appId);
    }

    /** Clears the internal fetched data locally. <p>
     *  Played pre-downloaded ADs are recovered into the local store. <p>
     */
    public void deinit()
    {
    	Logger.getInstance().i(TAG, "deinit");

    	// Recover normal predownloaded ad into local store.
    	for (Object item : playedResponses) {
    		// Played records go back to the store so their ads can be served again after a later
    		// init. This runs before the store is released and before the mapping is cleared.
    		this.adStore.addAdData((ADDataRecord)item);
    	}
    	playedResponses.clear();

    	// Clear response mapping
    	responseByAD.clear();
    	
    	// Release AD Store
    	this.adStore.release();

    	// Go to inactive
    	active = false;

    	// Clear all fetched responses.
    	for (ADType adType : ADType.values()) 
    	{
    		// Undelivered responses are dropped; the listener never receives them.
    		ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue)responseQueues.get(adType);
    		queue.clear();
    	} 
    }

    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *
     * @param placementID the AD placement ID.
     *
     * @return The request ID, or -1 if fetching is not allowed.
     */
    public int fetchBanner(String placementID, int numberOfAD)
    {
    	Logger.getInstance().i(TAG, "fetchBanner");
    	// A cached hit is queued at once and its new id returned. A cached response carries all
    	// ads of its record, whatever numberOfAD says. On a miss the fetcher is used if allowed;
    	// otherwise -1 is returned and nothing is queued.
    	ADFetcherResponse cachedResp = findCachedBanner2(placementID);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload banner fetched");
    		this.enqueueResponse(ADType.AD_TYPE_BANNER, cachedResp);
    		return cachedResp.getID();
    	}
    	else if (isFetchAllowed(ADType.AD_TYPE_BANNER)) {
    		return fetcher.fetchBanner(placementID, numberOfAD);
    	}
        return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID. 
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetch3DPlacement(String placementID, int gameObstacle, int playerSpeed, int numberOfAD) 
    {
    	Logger.getInstance().i(TAG, "fetch3DPlacement");
    	// The cache lookup uses gameObstacle and playerSpeed as its current and target. numberOfAD
    	// reaches only the fetcher.
    	ADFetcherResponse cachedResp = findCached3DPlacement(placementID, gameObstacle, playerSpeed);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload 3D placement fetched");
        	this.enqueueResponse(ADType.AD_TYPE_3DPLACEMENT, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_3DPLACEMENT) ) {
    		return fetcher.fetch3DPlacement(placementID, gameObstacle, playerSpeed, numberOfAD);
    	}
    	return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID. 
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetch360Video(String placementID, int video360TimeTrigger) 
    {
    	Logger.getInstance().i(TAG, "fetch360Video");
    	// The cache lookup uses only the ID; video360TimeTrigger reaches only the fetcher.
    	ADFetcherResponse cachedResp = findCached360Video(placementID);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload 360 video fetched");
        	this.enqueueResponse(ADType.AD_TYPE_360VIDEO, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_360VIDEO) ) {
    		return fetcher.fetch360Video(placementID, video360TimeTrigger);
    	}
    	return -1;
        
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID.
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetchExpandADInScene(String placementID, int version, int type, int expireMinute) 
    {
    	Logger.getInstance().i(TAG, "fetchExpandADInScene");
    	// The cache lookup gets version and type; expireMinute reaches only the fetcher.
    	ADFetcherResponse cachedResp = findCachedExpandADInScene(placementID, version, type);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload expand ad in scene fetched");
        	this.enqueueResponse(ADType.AD_TYPE_EXPANDADINSCENE, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_EXPANDADINSCENE) ) {
    		return fetcher.fetchExpandADInScene(placementID, version, type, expireMinute);
    	}
    	return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID.
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetchEndGame(String placementID, int version) 
    {
        Logger.getInstance().i(TAG, "fetchEndGame");
        // The cached end game ad is looked up by ID alone; version reaches only the fetcher.
        ADFetcherResponse cachedResp = findCachedEndGame(placementID);
        if (cachedResp != null) {
            Logger.getInstance().i(TAG, "predownload end game fetched");
            this.enqueueResponse(ADType.AD_TYPE_ENDGAME, cachedResp);
            return cachedResp.getID();
        }
        else if ( isFetchAllowed(ADType.AD_TYPE_ENDGAME) ) {
            return fetcher.fetchEndGame(placementID, version);
        }
        return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID.
     * @return The request ID, or -1 if fetching is not allowed.
     */ 
    public int fetchExpandADInApp(String placementID, int version, int type, int expireMinute) 
    {
        Logger.getInstance().i(TAG, "fetchExpandADInApp");
        // The cache is keyed by ID, version and type; expireMinute reaches only the fetcher.
        ADFetcherResponse cachedResp = findCachedExpandADInApp(placementID, version, type);
        if (cachedResp != null) {
            Logger.getInstance().i(TAG, "predownload expand ad in app fetched");
            this.enqueueResponse(ADType.AD_TYPE_EXPANDADINAPP, cachedResp);
            return cachedResp.getID();
        }
        else if (isFetchAllowed(ADType.AD_TYPE_EXPANDADINAPP)) {
            return fetcher.fetchExpandADInApp(placementID, version, type, expireMinute);
        }
        return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID. 
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetch3DModel(String placementID, int numberOfAD) 
    {
    	Logger.getInstance().i(TAG, "fetch3DModel");
    	// numberOfAD reaches only the fetcher; a cached record returns all its ads.
    	ADFetcherResponse cachedResp = findCached3DModel(placementID);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload 3D model fetched");
        	this.enqueueResponse(ADType.AD_TYPE_3DMODEL, cachedResp);
    		return cachedResp.getID();
    	} else if (isFetchAllowed(ADType.AD_TYPE_3DMODEL))
    		return fetcher.fetch3DModel(placementID, numberOfAD);
    	return -1;
    }	
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID.
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetchExpandAD(String placementID, int version, int type, String tags, int displayInSeconds) 
    {
    	Logger.getInstance().i(TAG, "fetchExpandAD");
    	
    	// Skip any cached result if tags are specified
    	ADFetcherResponse cachedResp = null;
    	// tags must be non-null; an empty string means no tags.
    	if(tags.isEmpty()) {
        	cachedResp = findCachedExpandAD(placementID, version, type);
    	}
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload expand ad fetched");
        	this.enqueueResponse(ADType.AD_TYPE_EXPANDAD, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_EXPANDAD) ) {
    		return fetcher.fetchExpandAD(placementID, version, type, tags, displayInSeconds);
    	}
    	return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID.
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetchVideo(String placementID, int expireMinute) {
    	Logger.getInstance().i(TAG, "fetchVideo");
    	// expireMinute reaches only the fetcher.
    	ADFetcherResponse cachedResp = findCachedVideo(placementID);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload video fetched");
        	this.enqueueResponse(ADType.AD_TYPE_VIDEO, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_VIDEO) ) {
    		return fetcher.fetchVideo(placementID, expireMinute);
    	}
    	return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     *  
     * @param placementID the AD placement ID. 
     * @return The request ID, or -1 if fetching is not allowed.
     */    
    public int fetchPlacement(String placementID, int current, int target, int numberOfAD) {
    	Logger.getInstance().i(TAG, "fetchPlacement");
    	// current and target key the cache lookup as well as the fetch; numberOfAD reaches only
    	// the fetcher.
    	ADFetcherResponse cachedResp = findCachedPlacement(placementID, current, target);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload placement fetched");
        	this.enqueueResponse(ADType.AD_TYPE_PLACEMENT, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_PLACEMENT) ) {
    		return fetcher.fetchPlacement(placementID, current, target, numberOfAD);
    	}
    	return -1;
    }
    
    /**
     * Queries the AD identified by <i>placementID</i>. <p>
     * The result is delivered to the listener's OnFetchADCompleted() during update().
     * 
     * @param placementID the AD placement ID. 
     * @return The request ID, or -1 if fetching is not allowed.
     */
    public int fetchMixed(String placementID, int numberOfAD)
    {
    	Logger.getInstance().i(TAG, "fetchMixed");
    	// numberOfAD reaches only the fetcher; a cached record returns all its ads.
    	ADFetcherResponse cachedResp = findCachedMixed(placementID);
    	if (cachedResp != null) {
    		Logger.getInstance().i(TAG, "predownload mixed fetched");
    		this.enqueueResponse(ADType.AD_TYPE_MIXED, cachedResp);
    		return cachedResp.getID();
    	}
    	else if ( isFetchAllowed(ADType.AD_TYPE_MIXED) ) {
    		return fetcher.fetchMixed(placementID, numberOfAD);
    	}
    	return -1;
    }

    public void handleADPlayed(AD oneAd)
    {
    	// Only ads served from the pre-download store are in this map, so any other ad is ignored.
    	ADDataRecord adResp = (ADDataRecord)responseByAD.get(oneAd);
    	if (adResp != null) {
    		// Several ads of one record can be played. The record is listed once, so deinit puts
    		// it back only once.
    		if (playedResponses.contains(adResp) == false) {
    			Logger.getInstance().i(TAG, "handleADPlayed(" + oneAd.getID() + ") mark predownload ad played");
        		playedResponses.add(adResp);
    		}
    	}
    }

    public void setListener(ADControllerListener listener) {
    	this.listener = listener;
    }
    
    private void notifyFetchCompleted(ADType type, ADFetcherResponse resp) {
    	// Without a listener, update() has already removed the response from its queue, so it is
    	// lost.
    	if (this.listener != null) {
    		this.listener.OnFetchADCompleted(type, resp);
    	}
    }
    
    // Delivers at most one queued response per call.
    public void update() {
    	// Types are checked in ADType.values() order, and the loop stops after the first delivery.
    	// update() has to be called repeatedly to drain the queues, and an earlier type with many
    	// responses delays the later ones.
    	for (ADType type : ADType.values()) {
    		ConcurrentLinkedQueue respQueue = (ConcurrentLinkedQueue)this.responseQueues.get(type);
    		ADFetcherResponse resp = (ADFetcherResponse)respQueue.poll();
    		if (resp != null) {
    			notifyFetchCompleted(type, resp);
    			break;
    		}
	    }
    }

    /**
     * Reports user data.
     * 
     * @param userName the user name.
     * @param userLevel the user level.
     * @param userMoney the user money.
     * @param userGiftPoint the user gift point.
     * @param userAchievement the user achievement.
     */
    public void reportUserData(String userName, String userLevel, String userMoney, String userGiftPoint, String userAchievement) {
    	Logger.getInstance().i(TAG, "reportUserData(" + userName + ", " + userLevel + ", " + userMoney + ", " + userGiftPoint + ", " + userAchievement + ")");
    	this.fetcher.reportUserData(userName, userLevel, userMoney, userGiftPoint, userAchievement);
    	
    }

    public String getLanguage() {
    	return LocaleProvider.getInstance().getLanguage();
    }
    
    // ============ Config Accessor ============

    /**
     * Gets the milliseconds for loading the assets.
     *
     * @return The milliseconds.
     */
    public int getLoadingMillisecond()
    {
    	// Each config getter reads from ADConfigManager on every call; this class keeps no copy.
    	return this.config.getLoadingMillisecond();
    }

    /**
     * Gets the seconds between carousel items.
     *
     * @return The seconds.
     */
    public int getCarouselIntervalSecond()
    {
    	return this.config.getCarouselIntervalSecond();
    }

    /**
     * Gets the milliseconds for Placement effect.
     *
     * @return The milliseconds.
     */
    public int getPlacementEffectMillisecond()
    {
    	return this.config.getPlacementEffectMillisecond();
    }

    /**
     * Gets the milliseconds for 3D model effect.
     *
     * @return The milliseconds.
     */
    public int get3DModelEffectMillisecond()
    {
    	return this.config.get3DModelEffectMillisecond();
    }

    /**
     * Gets the percentage for video effect.
     *
     * @return The percentage.
     */
    public int getVideoEffectPercentage()
    {
    	return this.config.getVideoEffectPercentage();
    }

    /**
     * Gets the milliseconds of Video360 control mode.
     *
     * @return The milliseconds.
     */
    public int getVideo360ControlMillisecond()
    {
    	return this.config.getVideo360ControlMillisecond();
    }

    /**
     * Gets the angle of Video360 control mode.
     *
     * @return The angle.
     */
    public int getVideo360ControlAngle()
    {
    	return this.config.getVideo360ControlAngle();
    }

    /**
     * Gets whether the volume of video is on or off.
     *
     * @return True if on, false otherwise.
     */
    public boolean isVideoVolumeEnabled()
    {
    	return this.config.isVideoVolumeEnabled();
    }

    /**
     * Gets the angle for triggering PlacementTracking.
     *
     * @return The angle.
     */
    public int getPlacementTrackAngle()
    {
    	return this.config.getPlacementTrackAngle();
    }

    /**
     * Gets the ratio of the AD to track. 
     *
     * @return The ratio.
     */
    public float getPlacementTrackRatio()
    {
    	return this.config.getPlacementTrackRatio();
    }

    /**
     * Gets the milliseconds of impression skip time. 
     *
     * @return The milliseconds.
     */
    public int getSkipMillisecond()
    {
    	return this.config.getSkipMillisecond();
    }

    /**
     * Gets the milliseconds of 3D model skip time. 
     *
     * @return The milliseconds.
     */
    public int get3DModelSkipMillisecond()
    {
    	return this.config.get3DModelSkipMillisecond();
    }

    /**
     * Gets the angle for triggering VideoTracking.
     *
     * @return The angle.
     */
    public int getVideoTrackAngle()
    {
    	return this.config.getVideoTrackAngle();
    }

    /**
     * Gets the ratio of the video to track. 
     *
     * @return The ratio.
     */
    public float getVideoTrackRatio()
    {
    	return this.config.getVideoTrackRatio();
    }

    // ============ Send BI Logs ============
    
    public void sendBIError(String extra, String errorMsg) {
    	// The constructor already called getInstance(context), so this null context is never the
    	// first call.
    	BiLoggerHelper.getInstance(null).sendSdkError(extra, errorMsg);
    }
    
}
