/*
 * Fetches the ad configuration from the server once per sendRequest call and merges it into the
 * shared ADConfigManager. The call checks connectivity, sends a GET with five-second timeouts, and
 * on status 200 parses the body as a JSON object. Each recognised key replaces the matching
 * current value, each absent key keeps it, and updateSettings then stores the result. A failure at
 * any step leaves the stored settings and their last-update time untouched, so the next load tries
 * again.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.BiLoggerHelper;
import com.htc.ad.common.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ADConfigRequest {

    private static final String LOG_TAG = "htcAD.ADConfigRequest";

    /**
     * Server-side JSON key names; they differ from the preference keys in ADConfigManager, and
     * each feeds one updateSettings argument.
     */
    private static final String KEY_AD_BASE_URI = "Ad_Baseuri";
    private static final String KEY_REQ_META_URI = "AD_Req_Meta_Uri";
    private static final String KEY_PROFILE_META_URI = "AD_Profile_Meta_Uri";
    private static final String KEY_CONFIG_TTL = "Ad_Config_TTL";
    private static final String KEY_PLACE_EFFECT_MS = "Ad_Place_Effect_Minisec";
    private static final String KEY_VIDEO_EFFECT_PERCENT = "Ad_Video_Effect_Percent";
    private static final String KEY_PLACE_TRACK_ANGLE = "MobileVR_2DPlace_VTrack_Angel";
    private static final String KEY_PLACE_TRACK_RATIO = "MobileVR_2DPlace_VTrack_Ratio";
    private static final String KEY_VIDEO_TRACK_ANGLE = "MobileVR_2DVideo_VTrack_Angel";
    private static final String KEY_VIDEO_TRACK_RATIO = "MobileVR_2DVideo_VTrack_Ratio";
    private static final String KEY_SKIP_MS = "Mobile_Skip_Minisec";
    private static final String KEY_360_CONTROL_ANGLE = "MobileVR_360Video_Contro_Angel";
    private static final String KEY_360_CONTROL_SECOND = "MobileVR_360Video_Contro_Second";
    private static final String KEY_VIDEO_VOLUME_ENABLED = "MobileVR_Video_Volume_Enabled";
    private static final String KEY_LOADING_MS = "Mobile_Loading_Minisec";
    private static final String KEY_3D_EFFECT_MS = "3D_Model_EFT_View_Minisec";
    private static final String KEY_3D_SKIP_MS = "3D_Model_Skip_Minisec";
    private static final String KEY_PREDOWNLOAD_TTL = "Mobile_Predownload_TTL";
    private static final String KEY_DEVICE_QUEUE_SIZE = "Mobile_Device_Queue_Size";
    private static final String KEY_APP_QUEUE_SIZE = "Mobile_App_Queue_Size";
    private static final String KEY_RETRY_THRESHOLD = "Mobile_Retry_Threshold";
    private static final String KEY_DIRECT_ACCESS_AD_TYPES = "Mobile_Direct_Access_Ad_Types";
    private static final String KEY_SUPPORT_COUNTRY = "Support_Country";
    private static final String KEY_GDPR_PROTECT = "GDPR_Protect";
    private static final String KEY_CAROUSEL_INTERVAL_SECOND = "Carousel_Interval_Second";

    /**
     * Its string form is appended directly to host to build the URL.
     */
    private final ApiEndpoint requestType = ApiEndpoint.GET_CONFIG;
    private final Context context;
    /**
     * Base of the request URL, as chosen by ADConfigManager.
     */
    private final String host;

    public ADConfigRequest(Context context, String host) {
    	Logger.getInstance().i(LOG_TAG, "ADConfigRequest host:" + host);
        this.context = context;
        this.host = host;
    }

    /**
     * Blocks on network I/O, which Android forbids on the main thread; ADConfigManager runs it on
     * a new thread through ConfigRequestRunnable.
     */
    public void sendRequest() {
    	Logger.getInstance().i(LOG_TAG, "send");
        HttpURLConnection conn = null;
        try {
            // When offline it returns without touching the settings, so the last-update time stays
            // old and the next load retries.
            if (!DeviceInfo.isNetworkConnected(context)) {
                Logger.getInstance().i(LOG_TAG, "connection is not available");
                return;
			}

			// No separator is inserted, so host must end where the endpoint text can follow
			// directly.
			String url = host + requestType;
            Logger.getInstance().d(LOG_TAG, "request:" + url);
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-HTC-VAD-Device-Platform", "and");
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            // Connect and read each give up after 5000 ms, which surfaces as an IOException caught
            // below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();

            // Check response
            long startMillis = System.currentTimeMillis();
            // Timing starts after connect, so the duration reported on error covers only the wait
            // for the status line, not connecting.
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Logger.getInstance().d(LOG_TAG, "ResponseCode:" + Integer.toString(responseCode));
            Logger.getInstance().d(LOG_TAG, "ResponseMessage:" + responseMessage);
            long endMillis = System.currentTimeMillis();
            long requestDuration = endMillis - startMillis;
            String response = "";

			// Only 200 reads a body here. Other 2xx and 1xx codes fall through with an empty
			// response, which makes the JSON parse below throw and skips the update.
			if (responseCode == HttpURLConnection.HTTP_OK) {
                response = DeviceInfo.readStream(conn.getInputStream());

            } else if(responseCode >= 300){
            	// For 400 and above getInputStream throws, so the body comes from getErrorStream;
            	// for 3xx the normal stream may still be read.
            	try { 
                    response = DeviceInfo.readStream(conn.getInputStream());
                }catch (Exception e){
                    response = DeviceInfo.readStream(conn.getErrorStream());
                }
                Logger.getInstance().d(LOG_TAG, "Response:" + response);
            	// Send error BI
            	BiLoggerHelper.getInstance(context).sendHttpResult("", Integer.toString(responseCode),
                        Long.toString(requestDuration), responseMessage + ": " + response, requestType.toString());
                // Errors report the code, duration and body, then return without updating the
                // config.
                return;
            }

            // Starting from the current values means any key the server omits keeps its present
            // value. For example, a body holding only Ad_Config_TTL 3600 changes just the TTL, and
            // updateSettings still refreshes the last-update time.
            ADConfigManager config = ADConfigManager.getInstance(context);
            String baseUri = config.getBaseUri();
            String requestUri = config.getRequestUri();
            String profileUri = config.getProfileUri();
            int configTtl = config.getConfigTtl();
            int placementEffectMillisecond = config.getPlacementEffectMillisecond();
            int videoEffectPercentage = config.getVideoEffectPercentage();
            int placementTrackAngle = config.getPlacementTrackAngle();
            float placementTrackRatio = config.getPlacementTrackRatio();
            int videoTrackAngle = config.getVideoTrackAngle();
            float videoTrackRatio = config.getVideoTrackRatio();
            int skipMillisecond = config.getSkipMillisecond();
            int video360ControlAngle = config.getVideo360ControlAngle();
            int video360ControlMillisecond = config.getVideo360ControlMillisecond();
            boolean videoVolumeEnabled = config.isVideoVolumeEnabled();
            int loadingMillisecond = config.getLoadingMillisecond();
            int model3DEffectMillisecond = config.get3DModelEffectMillisecond();
            int model3DSkipMillisecond = config.get3DModelSkipMillisecond();
            int predownloadTtl = config.getPredownloadTtl();
            int predownloadDeviceQueueSize = config.getPredownloadDeviceQueueSize();
            int predownloadAppQueueSize = config.getPredownloadAppQueueSize();
            int predownloadRetryThreshold = config.getPredownloadRetryThreshold();
            ADType[] directAccessAdTypes = config.getDirectAccessAdTypes();
            boolean supportCountry = config.isSupportCountry();
            boolean gdprProtect = config.isGdprProtect();
            int carouselIntervalSecond = config.getCarouselIntervalSecond();


            // Throws JSONException on an empty or non-object body. A field whose value cannot be
            // read as the requested type also throws, so one bad field discards the whole update.
            JSONObject configJson = new JSONObject(response);
            if (configJson.has(KEY_AD_BASE_URI)) {
                baseUri = configJson.getString(KEY_AD_BASE_URI);
            }
            if (configJson.has(KEY_REQ_META_URI)) {
                requestUri = configJson.getString(KEY_REQ_META_URI);
            }
            if (configJson.has(KEY_PROFILE_META_URI)) {
                profileUri = configJson.getString(KEY_PROFILE_META_URI);
            }
            if (configJson.has(KEY_CONFIG_TTL)) {
                configTtl = configJson.getInt(KEY_CONFIG_TTL);
            }
            if (configJson.has(KEY_PLACE_EFFECT_MS)) {
                placementEffectMillisecond = configJson.getInt(KEY_PLACE_EFFECT_MS);
            }
            if (configJson.has(KEY_VIDEO_EFFECT_PERCENT)) {
                videoEffectPercentage = configJson.getInt(KEY_VIDEO_EFFECT_PERCENT);
            }
            if (configJson.has(KEY_PLACE_TRACK_ANGLE)) {
                placementTrackAngle = configJson.getInt(KEY_PLACE_TRACK_ANGLE);
            }
            if (configJson.has(KEY_PLACE_TRACK_RATIO)) {
                // JSON numbers are read as double and narrowed to float.
                placementTrackRatio = (float)configJson.getDouble(KEY_PLACE_TRACK_RATIO);
            }
            if (configJson.has(KEY_VIDEO_TRACK_ANGLE)) {
                videoTrackAngle = configJson.getInt(KEY_VIDEO_TRACK_ANGLE);
            }
            if (configJson.has(KEY_VIDEO_TRACK_RATIO)) {
                videoTrackRatio = (float)configJson.getDouble(KEY_VIDEO_TRACK_RATIO);
            }
            if (configJson.has(KEY_SKIP_MS)) {
                skipMillisecond = configJson.getInt(KEY_SKIP_MS);
            }
            if (configJson.has(KEY_360_CONTROL_ANGLE)) {
                video360ControlAngle = configJson.getInt(KEY_360_CONTROL_ANGLE);
            }
            if (configJson.has(KEY_360_CONTROL_SECOND)) {
                // The server's value goes as is into the millisecond field; no conversion from
                // seconds is done here.
                video360ControlMillisecond = configJson.getInt(KEY_360_CONTROL_SECOND);
            }
            if (configJson.has(KEY_VIDEO_VOLUME_ENABLED)) {
				videoVolumeEnabled = configJson.getBoolean(KEY_VIDEO_VOLUME_ENABLED);
            }
            if (configJson.has(KEY_LOADING_MS)) {
                loadingMillisecond = configJson.getInt(KEY_LOADING_MS);
            }
            if (configJson.has(KEY_3D_EFFECT_MS)) {
                model3DEffectMillisecond = configJson.getInt(KEY_3D_EFFECT_MS);
            }
            if (configJson.has(KEY_3D_SKIP_MS)) {
                model3DSkipMillisecond = configJson.getInt(KEY_3D_SKIP_MS);
            }
            if (configJson.has(KEY_PREDOWNLOAD_TTL)) {
                predownloadTtl = configJson.getInt(KEY_PREDOWNLOAD_TTL);
            }
            if (configJson.has(KEY_DEVICE_QUEUE_SIZE)) {
                predownloadDeviceQueueSize = configJson.getInt(KEY_DEVICE_QUEUE_SIZE);
            }
            if (configJson.has(KEY_APP_QUEUE_SIZE)) {
                predownloadAppQueueSize = configJson.getInt(KEY_APP_QUEUE_SIZE);
            }
            if (configJson.has(KEY_RETRY_THRESHOLD)) {
                predownloadRetryThreshold = configJson.getInt(KEY_RETRY_THRESHOLD);
            }
            if (configJson.has(KEY_SUPPORT_COUNTRY)) {
                supportCountry = configJson.getBoolean(KEY_SUPPORT_COUNTRY);
            }
            if (configJson.has(KEY_GDPR_PROTECT)) {
                gdprProtect = configJson.getBoolean(KEY_GDPR_PROTECT);
            }
            if (configJson.has(KEY_DIRECT_ACCESS_AD_TYPES)) {
                JSONArray typesStrArray = configJson.getJSONArray(KEY_DIRECT_ACCESS_AD_TYPES);
                // Replaces the whole list in received order, with each string passed through
                // ADType.fromText; an empty array leaves no direct-access types.
                directAccessAdTypes = new ADType[typesStrArray.length()];
                for (int i = 0; i < directAccessAdTypes.length; ++i) {
                    directAccessAdTypes[i] = ADType.fromText(typesStrArray.getString(i));
                }
            }

            if (configJson.has(KEY_CAROUSEL_INTERVAL_SECOND)) {
                carouselIntervalSecond = configJson.getInt(KEY_CAROUSEL_INTERVAL_SECOND);
            }

            // All values go back in one call, which persists them and restarts the TTL window.
            config.updateSettings(baseUri, requestUri, profileUri, configTtl, placementEffectMillisecond,
                    videoEffectPercentage, placementTrackAngle, placementTrackRatio, videoTrackAngle, videoTrackRatio,
                    skipMillisecond, video360ControlAngle, video360ControlMillisecond, videoVolumeEnabled,
                    loadingMillisecond, model3DEffectMillisecond, model3DSkipMillisecond, predownloadTtl,
                    predownloadDeviceQueueSize, predownloadAppQueueSize, predownloadRetryThreshold,
                    supportCountry, gdprProtect, directAccessAdTypes, carouselIntervalSecond);

        } catch (MalformedURLException e) {
        	// Each failure is only logged; nothing is stored and the last-update time stays
        	// unchanged.
        	Logger.getInstance().e(LOG_TAG, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
        	Logger.getInstance().e(LOG_TAG, e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
        	Logger.getInstance().e(LOG_TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, since they sit inside the try.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
