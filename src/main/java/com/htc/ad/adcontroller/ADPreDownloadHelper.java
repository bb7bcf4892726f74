/*
 * Serves pre-downloaded ads from an in-memory queue of ADDataRecord entries and keeps that queue
 * filled. initialize must run first: it builds the fetcher and then initInternal, which reads the
 * shared static config, starts the retry thread, schedules the TTL cleanup job and runs
 * PreDownloadTtlTask to load the queue into onQueueLoaded. Each get*Ad call claims a matching
 * completed record, then asks for one more ad if the queue has room and Wi-Fi is up.
 * downloadAdAssets saves assets as ".tmp" files under the app data directory, isAssetsReady points
 * ad URLs at the finished files, and deleteTtlAd removes both forms.
 */
package com.htc.ad.adcontroller;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.htc.ad.common.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ADPreDownloadHelper implements ADPreDownloadController {

    public static final String TAG = "htcAD.ADPreDownloadHelper";

    protected static final String TEMP_SUFFIX = ".tmp";
    protected static final String FILE_PREFIX = "file://";
    /**
     * Identifies the TTL cleanup job to JobScheduler; scheduling again with the same id replaces
     * the pending job instead of adding a second one.
     */
    public static final int JOB_ID = 200001;

    private ADFetcher2 requestBuilder;
    private String appId;
    /**
     * Static, so every helper shares the config loaded by the most recent initInternal; it is null
     * until then, and findCompletedAd reads it.
     */
    protected static ADConfigManager adConfig;
    private static final long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;  // One day
    private static final long FIVE_MINUTRES_MILLIS = 1000 * 60 * 5; // 5 min

    Context context;
    /**
     * Static retry settings shared with FailedAdRetryTask: the interval is its sleep, the thread
     * runs at most one live loop per process, and the flag ends the loop once releaseRecords
     * clears it.
     */
    static long retryIntervalMillis;
    private static Thread retryThread;
    static boolean retryRunning = true;

    private ADCompletionCallback initListener = null;
    /**
     * List of ADDataRecord. It is null until onQueueLoaded stores a queue and becomes null
     * again after release. Every method treats null as no queue.
     */
    CopyOnWriteArrayList<ADDataRecord> fetchRecords = null;
    /**
     * Created once in initInternal and handed to every FileDownloadRequest this helper builds.
     */
    protected FileDownloadListener downloadCallback = null;
    /**
     * Pre-download TTL from config in days, converted to milliseconds; it is the JobScheduler
     * override deadline.
     */
    protected long ttlMillis = 0;
    /**
     * Limit on records that are complete or downloading; isQueueAvailable compares against it
     * before each new fetch.
     */
    protected static int queueSize = 0;
    int maxRetryCount = 0;
    /**
     * Scratch counters that isQueueAvailable rebuilds on each call; onQueueLoaded only logs them.
     */
    private static int completeCount = 0;
    private static int downloadingCount = 0;

    /**
     * find the completed ad in the queue by the type and size, and mark it as served
     * @param adType The ad type. See enum {@link ADType}
     * @param appId host app id
     * @param packageId the package id of the ads
     * @param width placement width
     * @param height placement height
     * @return the completed ad; null if the country is not supported or the queue don't have the asset ready ad which match the parameter
     */
    private synchronized ADDataRecord findCompletedAd(ADType adType, String appId, String packageId, int width, int height) {
        // Returns before the queue is examined; adConfig is set in initInternal, so this needs
        // initialize to have run.
        if (!adConfig.isSupportCountry()) {
            Logger.getInstance().d(TAG, "tryFetchAD_Internal in not support country ");
            return null;
        }
        if (null != fetchRecords && fetchRecords.size() > 0) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so records added by other threads
            // during the loop cause no ConcurrentModificationException.
            for (ADDataRecord item2 : (CopyOnWriteArrayList<ADDataRecord>) fetchRecords) {
                // Only state, type string, height and width are compared, and the first match in
                // queue order wins; non-placement types pass 0 x 0 and match records stored as 0 x
                // 0.
                if (item2.getState() == PreDownloadState.AD_PREDOWNLOAD_COMPLETE &&
                        item2.getAdType().equals(adType.toString()) &&
                        item2.getHeight() == height &&
                        item2.getWidth() == width) {
                    // The method is synchronized, so the check and this state change happen
                    // together for callers of this method, and a later call skips the record while
                    // it stays served.
                    item2.setState(PreDownloadState.AD_REPDOWNLOAD_SERVERED);
                    return item2;
                }
            }
        }

        return null;
    }

    /**
     * Joins the ids and the URL hash with no separator: adDataId "12", adId "ab" and a hash of -5
     * give "<dataDir>/ADData/12ab-5". A negative hash adds a minus sign. Returns null for a null
     * or empty adId or URL.
     */
    protected static String buildAdFilePath(Context context, String adDataId, String adId, String fileUrl) {
        if (adId == null || fileUrl == null || adId.isEmpty() || fileUrl.isEmpty()) {
            return null;
        }

        return context.getApplicationInfo().dataDir + "/" + "ADData" + "/" + adDataId + adId + fileUrl.hashCode();
    }

    /**
     * Appends a START record for a fetch already sent; the appId argument is not stored. Nothing
     * is added while no queue is held.
     */
    private synchronized void addFetchRecord(int resId, ADType adType, String appId, int width, int height) {
        Logger.getInstance().d(TAG, "WriteADFetchRecord begin FetchID: " + resId);
        if (fetchRecords == null) {
            return;
        }

        // add record
        ADDataRecord records = new ADDataRecord();
        records.setAdDataId(resId);
        records.setAdType(adType.toString());
        records.setWidth(width);
        records.setHeight(height);
        records.setState(PreDownloadState.AD_PREDOWNLOAD_START);
        records.setCreateDate(getCurrentTime());

        fetchRecords.add(records);
        // Handing the same list back to onQueueLoaded recounts the states and invokes the init
        // callback again, on every added record.
        onQueueLoaded(fetchRecords);
    }

    protected static void deleteTtlAd(Context context, int fetchId, AD adContent) {
        Logger.getInstance().d(TAG, "deleteTTLAD :" + fetchId);
        if(adContent == null) {
            Logger.getInstance().d(TAG, "deleteTTLAD :" + fetchId + " ad is null");
            return;
        }
        try {
            if (adContent.get3DModel() != null && adContent.get3DModel().getURL() != null) {
                String adPath;
                String url = adContent.get3DModel().getURL();
                if (url.startsWith(FILE_PREFIX))
                    adPath = url.substring(FILE_PREFIX.length(), url.length());
                else
                    adPath = buildAdFilePath(context, Integer.toString(fetchId), adContent.getID(), adContent.get3DModel().getURL());

                deleteFile(adPath);
                deleteFile(adPath + TEMP_SUFFIX);

                int i, count = adContent.get3DModel().getExtraAssetCount();
                for (i = 0; i < count; i++) {
                    ADExtraAsset item = adContent.get3DModel().getExtraAsset(i);

                    // Only extra assets named "dll", in any case, are stored as files, matching
                    // downloadAdAssets and isAssetsReady.
                    if (item.getName().equalsIgnoreCase("dll")) {
                        String assetUrl = item.getURL();
                        if (assetUrl.startsWith(FILE_PREFIX))
                            adPath = assetUrl.substring(FILE_PREFIX.length(), assetUrl.length());
                        else
                            adPath = buildAdFilePath(context, Integer.toString(fetchId), adContent.getID(), item.getURL());

                        deleteFile(adPath);
                        deleteFile(adPath + TEMP_SUFFIX);
                    }
                }
            }

            if (adContent.getImage() != null && adContent.getImage().getURL() != null) {
                String adPath;
                String url = adContent.getImage().getURL();
                if (url.startsWith(FILE_PREFIX))
                    adPath = url.substring(FILE_PREFIX.length(), url.length());
                else
                    adPath = buildAdFilePath(context, Integer.toString(fetchId), adContent.getID(), adContent.getImage().getURL());
                Logger.getInstance().d(TAG, "deleteTTLAD : " + fetchId + " file: " + adPath);
                deleteFile(adPath);
                deleteFile(adPath + TEMP_SUFFIX);
            }

            if (adContent.getVideo() != null && adContent.getVideo().getURL() != null) {
                String adPath;
                String url = adContent.getVideo().getURL();
                if (url.startsWith(FILE_PREFIX))
                    adPath = url.substring(FILE_PREFIX.length(), url.length());
                else
                    adPath = buildAdFilePath(context, Integer.toString(fetchId), adContent.getID(), adContent.getVideo().getURL());
                deleteFile(adPath);
                deleteFile(adPath + TEMP_SUFFIX);
            }

            if (adContent.getChildADCount() > 0) {
                for (int j = 0; j < adContent.getChildADCount(); j++) {
                    // Each child repeats the whole deletion, including its own children, under the
                    // parent's fetch id.
                    deleteTtlAd(context, fetchId, adContent.getChildAD(j));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // runs the pre-download TTL task without a helper to notify
    public static void runCleanupTask(Context context, boolean createQueue) {
        // Passes null in place of a helper, so no instance receives the loaded queue.
        PreDownloadTtlTask task = new PreDownloadTtlTask();
        task.init(context, createQueue, null);
        task.execute();
    }

    private void downloadFile(String packageInfo, String saveFile, int descriptor) {
        Logger.getInstance().d(TAG, "DownloadFile Begin " + packageInfo + ", " + saveFile);
        // Data is written to the ".tmp" name; isAssetsReady only accepts the name without the
        // suffix.
        String outFile = saveFile + TEMP_SUFFIX;
        FileDownloadRequest request = new FileDownloadRequest(packageInfo, outFile, descriptor, downloadCallback);
        // One new thread per file; PreDownloadCheckTask starts the request only while the final
        // file is absent, so finished assets are not fetched again.
        new Thread(new PreDownloadCheckTask(this, saveFile, request)).start();
    }

    private void startInitTask(Context context, boolean createQueue) {
        PreDownloadTtlTask task = new PreDownloadTtlTask();
        // createQueue is passed through only while no queue is held; once fetchRecords is set the
        // task receives false. The task also receives this helper.
        task.init(context, fetchRecords == null ? createQueue : false, this);
        task.execute();
    }

    protected static String getCurrentTime() {
        // Local time in the default locale, used as each new record's creation date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    private void initInternal() {
        // read the pre-download configuration
        adConfig = ADConfigManager.getInstance(context);
        queueSize = adConfig.getPredownloadAppQueueSize();
        // ONE_DAY_MILLIS is a long, so the product is computed in long: a TTL of 3 gives 3 x
        // 86,400,000 = 259,200,000 ms.
        ttlMillis = ONE_DAY_MILLIS * adConfig.getPredownloadTtl();

        // Fixed at 300,000 ms, regardless of config.
        retryIntervalMillis = FIVE_MINUTRES_MILLIS;
        maxRetryCount = adConfig.getPredownloadRetryThreshold();
        // The flag is set before the thread check, so a loop still alive from an earlier helper
        // keeps running. A new thread starts only when none exists or the old one has ended, and
        // that thread keeps the helper it was built with.
        retryRunning = true;
        if (retryThread == null || !retryThread.isAlive()) {
            retryThread = new Thread(new FailedAdRetryTask(this));
            retryThread.start();
        }
        // schedule job to delete ad
        int osVer = Build.VERSION.SDK_INT;
        Logger.getInstance().d(TAG, "init_internal get running OS version = " + osVer);
        // JobScheduler exists only from API 21.
        if (osVer >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jss = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context.getPackageName(), JobSchedulerPreDownloadTTLService.class.getName()));
                // Persisted jobs survive a reboot, which requires the RECEIVE_BOOT_COMPLETED
                // permission. The job waits for charging and idle, but the override deadline lets
                // it run after ttlMillis even if those conditions never hold.
                builder.setPersisted(true)
                        .setRequiresCharging(true)
                        .setRequiresDeviceIdle(true)
                        .setOverrideDeadline(ttlMillis);
                // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so 0 means the job
                // was refused.
                if (jss.schedule(builder.build()) <= 0) {
                    Logger.getInstance().e(TAG, "Create TTL Job Failed");
                }
            } catch (RuntimeException e) {
                Logger.getInstance().e(TAG, "failed to schedule JobSchedulerPreDownloadTTLService, " + e.toString());
                // Rethrowing ends initialization here, so the download listener is not set and the
                // init task never starts.
                throw e;
            }
        }

        // Kept across repeated initialization so earlier requests and new ones report to the same
        // listener.
        if (downloadCallback == null) {
            downloadCallback = new DownloadCompletionListener(this);
        }
        // Loads or creates the queue; its result comes back through onQueueLoaded, which notifies
        // the init callback.
        startInitTask(context, true);
    }

    /**
     * Runs QueuedAdUpdateTask over the list held at call time, which may be null.
     */
    final void startRecordCleanup() {
        QueuedAdUpdateTask task = new QueuedAdUpdateTask();
        task.init(context, this, fetchRecords);
        task.execute();
    }

    /**
     * A missing file is silently skipped, and a failed delete is only logged.
     */
    private static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Logger.getInstance().d(TAG, "Existing DeleteFile :" + filePath);
            if(file.delete()) {
                Logger.getInstance().d(TAG, "Success DeleteFile :" + filePath);
            }else {
                Logger.getInstance().d(TAG, "Failed DeleteFile :" + filePath);
            }
        }
    }

    /**
     * Queues a write-back of the list, then starts PreDownloadTask for each served record. Both
     * get the list before the reference is dropped. The queue is cleared and the retry flag
     * lowered even when the list is empty; the retry thread sees the flag only after its current
     * sleep.
     */
    private void releaseRecords() {
        if (fetchRecords != null && fetchRecords.size() > 0) {
            WritebackDatabaseTask task = new WritebackDatabaseTask();
            task.init(context, fetchRecords);
            task.execute();
            // check download state
            for (ADDataRecord item : (CopyOnWriteArrayList<ADDataRecord>) fetchRecords) {
                if (item.getState() == PreDownloadState.AD_REPDOWNLOAD_SERVERED) {
                    PreDownloadTask task0 = new PreDownloadTask(this);
                    task0.init(context, item);
                    task0.execute();
                }
            }
        }
        fetchRecords = null;
        retryRunning = false;
    }

    /**
     * Counts only COMPLETE and DOWNLOADING records. With queueSize 3, one complete and one
     * downloading give 3 > 2, so more can be fetched; two complete and one downloading give false.
     * START, served and failed records do not count. Without a queue, nothing may be fetched.
     */
    private synchronized Boolean isQueueAvailable() {
        if (fetchRecords == null) {
            return false;
        }

        downloadingCount = completeCount = 0;
        for (ADDataRecord item : (CopyOnWriteArrayList<ADDataRecord>) fetchRecords) {
            if (item.getState() == PreDownloadState.AD_PREDOWNLOAD_COMPLETE) {
                completeCount ++;
            }

            if (item.getState() == PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING) {
                downloadingCount ++;
            }
        }

        Logger.getInstance().d(TAG, "isQueueSizeAvailable " + queueSize + ", " + completeCount + ", " + downloadingCount);
        if (queueSize > completeCount + downloadingCount) {
            return true;
        }

        return false;
    }

    /**
     * Asks only about the Wi-Fi network type; other connections count as not connected.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return networkinfo.isConnected();
    }

    /**
     * The caller's appId becomes findCompletedAd's packageId, and the stored appId fills its appId
     * slot. Claiming first turns the found record from COMPLETE to served, which frees a slot
     * before isQueueAvailable counts, so each served ad can trigger one replacement fetch of a
     * single ad.
     */
    @Override
    public ADDataRecord getBannerAd(String appId) {
        // find banner in the queue
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_BANNER, this.appId, appId, 0, 0);
        // trigger PreDownload if ad queue is available
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchBanner(appId, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_BANNER, appId, 0, 0);
        }

        return result;
    }

    @Override
    public ADDataRecord getPlacementAd(String appId, int width, int height) {
        Logger.getInstance().d(TAG, "tryFetchPlacement begin");

        // find placement ad in the queue
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_PLACEMENT, this.appId, appId, width, height);
        // trigger PreDownload if ad queue is available
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchPlacement(appId, width, height, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_PLACEMENT, appId, width, height);
        }

        return result;
    }

    protected void onReady() {

    }

    /**
     * Fields are set before initInternal because the init task ends in onQueueLoaded, which needs
     * initListener. requestBuilder must exist before any get*Ad call uses it.
     */
    @Override
    public void initialize(Context context, String appId,
                           String gameId, String userId, GameEngineType gameEngineType,
                           String gameEngineVer, ADCompletionCallback listener) {
        Logger.getInstance().d(TAG, "init");
        this.context = context;
        this.appId = appId;
        this.initListener = listener;

        requestBuilder = new ADFetcher2(this.context);
        requestBuilder.reportEvent(appId, gameId, userId, gameEngineType, gameEngineVer);
        // Fetch results arrive through this listener, which is built with this helper.
        requestBuilder.setFetcherListener(new FetchCompletionListener(this));

        initInternal();
    }

    /**
     * A null record is ignored. Runs the same PreDownloadTask that releaseRecords runs for served
     * records, then a QueuedAdUpdateTask over the current queue, which may be null.
     */
    @Override
    public void addAdData(ADDataRecord record) {
        if (record == null) {
            return;
        }
        Logger.getInstance().d(TAG, "RemoveServedAD Begin ID: " + record.getAdDataId());
        PreDownloadTask task = new PreDownloadTask(this);
        task.init(context, record);
        task.execute();

        QueuedAdUpdateTask updateTask = new QueuedAdUpdateTask();
        updateTask.init(context, this, fetchRecords);
        updateTask.execute();
    }

    /**
     * A null queue leaves any current queue in place. The given list replaces fetchRecords, the
     * state counts are rebuilt for the log, and the init callback fires on every call, not just
     * the first.
     */
    protected synchronized void onQueueLoaded(CopyOnWriteArrayList queue) {
        if (queue == null) {
            return;
        }
        fetchRecords = queue;
        // check the download record in the queue
        isQueueAvailable();
        Logger.getInstance().d(TAG, "Notify Init onInitCompleted queue AD size = " + fetchRecords.size() + " complete: " + completeCount + ", downloading: " + downloadingCount);
        if (initListener != null) {
            initListener.onComplete();
        }
    }

    protected boolean isAssetsReady(int resId, AD adContent) {
        if (adContent == null) {
            return false;
        }
        // stays false unless the ad has at least one asset
        boolean result = false;
        //3D model
        if (adContent.get3DModel() != null && adContent.get3DModel().getURL() != null) {
            String adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.get3DModel().getURL());
            if (!new File(adPath).exists()) {
                result = false;
                return result;
            }
            result = true;
            Logger.getInstance().d(TAG, "Existing: 3DModel Get Asset for : " + resId + " in File " + adPath );
            // use the local asset here and set the cache path
            adContent.get3DModel().setURL(FILE_PREFIX + adPath);

            // extra assets
            int i, count = adContent.get3DModel().getExtraAssetCount();
            for (i = 0; i < count; i++) {
                ADExtraAsset item = adContent.get3DModel().getExtraAsset(i);

                // Extra assets not named "dll" are neither checked nor rewritten.
                if (item.getName().equalsIgnoreCase("dll")) {
                    // extra dll
                    adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), item.getURL());
                    if (!new File(adPath).exists()) {
                        result = false;
                        return result;
                    }
                    item.setURL(FILE_PREFIX + adPath);
                }
            }
        }

        //image
        if (adContent.getImage() != null && adContent.getImage().getURL() != null) {
            String adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.getImage().getURL());
            if (!new File(adPath).exists()) {
                result = false;
                return result;
            }

            result = true;
            adContent.getImage().setURL(FILE_PREFIX + adPath);
        }

        //video
        if (adContent.getVideo() != null && adContent.getVideo().getURL() != null) {
            String adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.getVideo().getURL());
            if (!new File(adPath).exists()) {
                result = false;
                return result;
            }

            result = true;
            adContent.getVideo().setURL(FILE_PREFIX + adPath);

            // The cover is checked only when a video exists; a missing cover makes the whole ad
            // not ready.
            if (adContent.getVideo().getCover() != null && adContent.getVideo().getCover().getURL() != null) {
                adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.getVideo().getCover().getURL());
                if (!new File(adPath).exists()) {
                    result = false;
                    return result;
                }
                adContent.getVideo().getCover().setURL(FILE_PREFIX + adPath);
            }
        }

        //Child ADs
        if (adContent.getChildADCount() > 0) {
            // Starts from true so an ad with only children is ready when all of them are. "&="
            // does not short-circuit, so every child is visited and its URLs rewritten even after
            // one fails. A child with no assets returns false and makes the parent false.
            result = true;
            for (int i = 0; i < adContent.getChildADCount(); i++) {
                result &= isAssetsReady(resId, adContent.getChildAD(i));
            }
        }

        return result;
    }


    @Override
    public ADDataRecord getVideoAd(String appId) {
        //find video ad in the queue
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_VIDEO, this.appId, appId, 0, 0);
        // trigger PreDownload if ad queue is available
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchVideo(appId, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_VIDEO, appId, 0, 0);
        }

        return result;
    }


    @Override
    public ADDataRecord getVideoPlacementAd(String appId, int width, int height) {
        //find Video Placement in the queue
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_3DPLACEMENT, this.appId, appId, width, height);
        // trigger PreDownload if ad queue is available
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetch3DPlacement(appId, width, height, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_3DPLACEMENT, appId, width, height);
        }

        return result;
    }

    @Override
    public void release() {
        Logger.getInstance().d(TAG, "deinit");
        releaseRecords();
    }

    protected void downloadAdAssets(int resId, AD adContent) {
        Logger.getInstance().d(TAG, "downloadADAsset begin on FetchID : " + resId);
        // wifi only
        if (!isWifiConnected()) {
            Logger.getInstance().d(TAG, "not wifi connection; don't need to download anything");
            return;
        }
        if(adContent == null) {
            Logger.getInstance().d(TAG, "downloadADAsset ad is null");
            return;
        }
        if (adContent.get3DModel() != null && adContent.get3DModel().getURL() != null && !adContent.get3DModel().getURL().startsWith(FILE_PREFIX)) {
            String adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.get3DModel().getURL());
            Logger.getInstance().d(TAG, "downloadADAsset 3D Model on FetchID: " + resId + " path: " + adPath);
            downloadFile(adContent.get3DModel().getURL(), adPath, resId);

            // extra assets
            int i, count = adContent.get3DModel().getExtraAssetCount();
            for (i = 0; i < count; i++) {
                ADExtraAsset item = adContent.get3DModel().getExtraAsset(i);

                if (item.getName().equalsIgnoreCase("dll")) {
                    // extra dll
                    adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), item.getURL());
                    downloadFile(item.getURL(), adPath, resId);
                }
            }
        }

        if (adContent.getVideo() != null && adContent.getVideo().getURL() != null && !adContent.getVideo().getURL().startsWith(FILE_PREFIX)) {
            String adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.getVideo().getURL());
            Logger.getInstance().d(TAG, "downloadADAsset Video");
            downloadFile(adContent.getVideo().getURL(), adPath, resId);

            // The cover is considered only when the video itself still needs downloading.
            if (adContent.getVideo().getCover() != null && adContent.getVideo().getCover().getURL() != null && !adContent.getVideo().getCover().getURL().startsWith(FILE_PREFIX)) {
                adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.getVideo().getCover().getURL());
                Logger.getInstance().d(TAG, "downloadADAsset Video Cover");
                downloadFile(adContent.getVideo().getCover().getURL(), adPath, resId);
            }
        }

        if (adContent.getImage() != null && adContent.getImage().getURL() != null && !adContent.getImage().getURL().startsWith(FILE_PREFIX)) {
            String adPath = buildAdFilePath(context, Integer.toString(resId), adContent.getID(), adContent.getImage().getURL());
            Logger.getInstance().d(TAG, "downloadADAsset Image");
            downloadFile(adContent.getImage().getURL(), adPath, resId);
        }

        //Child ADs
        if (adContent.getChildADCount() > 0) {
            for (int i = 0; i < adContent.getChildADCount(); i++) {
                // Children share the parent's fetch id, so all their files use the same path
                // prefix.
                downloadAdAssets(resId, adContent.getChildAD(i));
            }
        }
    }

    @Override
    public ADDataRecord get360VideoAd(String appId) {
        // find 360 video ad in the queue
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_360VIDEO, this.appId, appId, 0, 0);
        // trigger PreDownload if ad queue is available
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetch360Video(appId, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_360VIDEO, appId, 0, 0);
        }

        return result;
    }

    @Override
    public ADDataRecord get360VideoPlacementAd(String appId, int width, int height) {
        // Looks up and fetches the in-scene expand type.
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_EXPANDADINSCENE, this.appId, appId, width, height);
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchExpandADInScene(appId, width, height, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_EXPANDADINSCENE, appId, width, height);
        }

        return result;
    }

    @Override
    public ADDataRecord getEndGameAd(String appId) {
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_ENDGAME, this.appId, appId, 0, 0);
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchEndGame(appId, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_ENDGAME, appId, 0, 0);
        }

        return result;
    }

    @Override
    public ADDataRecord getEndGamePlacementAd(String appId, int width, int height) {
        // Looks up and fetches the in-app expand type.
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_EXPANDADINAPP, this.appId, appId, width, height);
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchExpandADInApp(appId, width, height, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_EXPANDADINAPP, appId, width, height);
        }

        return result;
    }

    @Override
    public ADDataRecord get3DModelAd(String appId) {
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_3DMODEL, this.appId, appId, 0, 0);
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetch3DModel(appId, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_3DMODEL, appId, 0, 0);
        }

        return result;
    }

    @Override
    public ADDataRecord get3DModelPlacementAd(String appId, int width, int height) {
        // Looks up and fetches the expand type, with an empty string passed as the fourth
        // argument.
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_EXPANDAD, this.appId, appId, width, height);
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchExpandAD(appId, width, height, "", 1);
            addFetchRecord(requestId, ADType.AD_TYPE_EXPANDAD, appId, width, height);
        }

        return result;
    }

    @Override
    public ADDataRecord getMixedAd(String appId) {
        ADDataRecord result = findCompletedAd(ADType.AD_TYPE_MIXED, this.appId, appId, 0, 0);
        if (isQueueAvailable() && isWifiConnected()) {
            int requestId = requestBuilder.fetchMixed(appId, 1);
            addFetchRecord(requestId, ADType.AD_TYPE_MIXED, appId, 0, 0);
        }

        return result;
    }


}
