/*
 * Parses a JSON ad response into an ADTranslateResult of AD objects and drops each ad that lacks
 * the assets or tracker URLs its type needs. parseAdResponse reads the "ad_items" array and hands
 * each item to parseAd. parseAd fills an AD field by field, recursing into child ads and
 * delegating to the image, video, 3D model and tracker parsers. Every tracker URL passes through
 * parseTrackerUrls, which substitutes macros from the stored MAC address and client id, so the
 * setters must run before parsing to affect the stored URLs. The isValid* methods then accept or
 * reject each parsed ad according to its ADType.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ADJsonTranslator {

	private static final String logTag = "htcAD.ADJsonTranslator";

	/**
	 * Handed to every AD built in parseAd and used to reach ADConfigManager when a 3D model
	 * duration tracker has no explicit value.
	 */
	private Context context = null;
	/**
	 * Substituted for {{MAC}} in tracker URLs; changes only through setMacAddress, which ignores
	 * null.
	 */
	private String macAddress = "";
	private String clientId = "";

	/**
	 * Holds only the context; the MAC address and client id keep their initial values until the
	 * setters are called.
	 */
	public ADJsonTranslator(Context context) {
		Logger.getInstance().i(logTag, "ADJsonTranslator");
		this.context = context;
	}
	
	/**
	 * A null argument leaves the previous value in place. Calling this after parseAdResponse does
	 * not change URLs already built, because substitution happens while parsing.
	 */
	public void setMacAddress(String macAddress) {
		if (null != macAddress) {
			this.macAddress = macAddress;
		}
	}

	/**
	 * Same rules as setMacAddress: null is ignored, and only URLs parsed after this call see the
	 * new {{CLIENT_ID}} value.
	 */
	public void setClientId(String clientId) {
		if (null != clientId) {
			this.clientId = clientId;
		}
	}

	/**
	 * Result codes: NOAD when "ad_items" is an empty array; FAILED when the key is missing, the
	 * JSON is malformed or no item passes isValidAd; otherwise OK. For example, with three items
	 * of which one is valid, the result is OK with one ad. Invalid items are dropped with only a
	 * log line.
	 */
	public ADTranslateResult parseAdResponse(String response) {
		ADTranslateResult adTranslatorResult = new ADTranslateResult();

		try {
			// Malformed text makes the constructor throw JSONException, which lands in the catch
			// below as FAILED.
			JSONObject rootObject = new JSONObject(response);

			if (rootObject.has("ad_items")) {
				JSONArray ads = rootObject.getJSONArray("ad_items");
				// An empty array is reported as NOAD rather than FAILED, so callers can tell
				// "server had nothing" from "response unusable".
				if (ads.length() == 0) {
					Logger.getInstance().e(logTag, "no ad!");
					adTranslatorResult.setErrorType(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_NOAD);
					return adTranslatorResult;
				}

				ADFetcherErrorType ec;

				// A JSONException while parsing any single item aborts the whole loop and turns
				// the result into FAILED. Ads already added earlier stay in the returned object.
				for (int i = 0; i < ads.length(); ++i) {
					AD ad = parseAd(ads.getJSONObject(i));

					if (isValidAd(ad)) {
						adTranslatorResult.addAd(ad);
					}
				}

				// OK requires at least one ad that survived validation. A non-empty array whose
				// ads are all invalid reports FAILED.
				if (adTranslatorResult.getAdCount() > 0) {					
					ec = ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK;
				} else {					
					ec = ADFetcherErrorType.ADFETCHER_ERROR_TYPE_FAILED;
				}

				adTranslatorResult.setErrorType(ec);
			} else {
				Logger.getInstance().e(logTag, "no ads object!");				
				adTranslatorResult.setErrorType(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_FAILED);
				return adTranslatorResult;
			}

		} catch (JSONException e) {
			// The stack trace goes to standard error rather than through Logger, so it will not
			// appear under this class's log tag.
			e.printStackTrace();
			adTranslatorResult.setErrorType(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_FAILED);
			return adTranslatorResult;
		}

		return adTranslatorResult;
	}

	/**
	 * Each branch demands what that ad type needs in order to be shown and tracked. A null ad and
	 * any type outside the five handled groups are rejected. The checks run in order and stop at
	 * the first failure, so only the first missing piece is logged.
	 */
	private boolean isValidAd(AD ad) {
		if (null == ad) {
			Logger.getInstance().e(logTag, "invalid ad!");
			return false;
		}

		ADType adType = ad.getADType();

		// Placement ads need an image with a non-empty URL and impression tracking with both a
		// start and an end tracker.
		if (adType == ADType.AD_TYPE_PLACEMENT) {
			if (!isValidImage(ad.getImage())) {
				Logger.getInstance().e(logTag, "invalid image for placement ad!");
				return false;
			}

			if (!isValidImpressionTracker(ad.getImpressionTracker())) {
				Logger.getInstance().e(logTag, "invalid tracker for placement ad!");
				return false;
			}
		} else if (adType == ADType.AD_TYPE_VIDEO || adType == ADType.AD_TYPE_360VIDEO) {
			// video
			if (!isValidVideo(ad.getVideo())) {
				Logger.getInstance().e(logTag, "invalid video for video ad!");
				return false;
			}

			// Video and 360 video ads share these checks: a video URL plus a video tracker that
			// has start, complete and at least one action tracker.
			if (!isValidVideoTracker(ad.getVideoADTracker())) {
				Logger.getInstance().e(logTag, "invalid tracker for video ad!");
				return false;
			}
		} else if (adType == ADType.AD_TYPE_ENDGAME) {
			// End game ads need an image and a video. They reuse the video tracker but only
			// require its start and complete entries (see isValidEndGameTracker).
			if (!isValidImage(ad.getImage())) {
				Logger.getInstance().e(logTag, "invalid image for end game ad!");
				return false;
			}

			if (!isValidVideo(ad.getVideo())) {
				Logger.getInstance().e(logTag, "invalid video for end game ad!");
				return false;
			}

			if (!isValidEndGameTracker(ad.getVideoADTracker())) {
				Logger.getInstance().e(logTag, "invalid tracker for end game ad!");
				return false;
			}
		} else if (adType == ADType.AD_TYPE_3DMODEL) {
			// 3D model ads need a model with URL, on_click, named animations and named extra
			// events, plus start, complete, skip and duration trackers.
			if (!isValid3DModel(ad.get3DModel())) {
				Logger.getInstance().e(logTag, "invalid 3D model for 3D model ad!");
				return false;
			}

			if (!isValidThreeDModelTracker(ad.get3DModelADTracker())) {
				Logger.getInstance().e(logTag, "invalid 3D model tracker for 3D model ad!");
				return false;
			}
		} else if (adType == ADType.AD_TYPE_3DPLACEMENT) {
			// 3D placement ads are checked exactly like plain placement ads.
			if (!isValidImage(ad.getImage())) {
				Logger.getInstance().e(logTag, "invalid image for 3d placement ad!");
				return false;
			}
			
			if (!isValidImpressionTracker(ad.getImpressionTracker())) {
				Logger.getInstance().e(logTag, "invalid tracker for 3d placement ad!");
				return false;
			}		
		} else {
			// Reached for any type outside the groups above, including whatever ADType.fromText
			// produced for unrecognised text.
			Logger.getInstance().e(logTag, "invalid ad type! " + adType);
			return false;
		}

		return true;
	}

	/**
	 * Every key is optional, and an absent key leaves the AD default. A key that is present with
	 * the wrong shape makes getJSONObject, getJSONArray or getDouble throw, and the exception
	 * propagates up to parseAdResponse. This method does not validate the ad itself; callers do
	 * that with isValidAd.
	 */
	private AD parseAd(JSONObject rootObject) throws JSONException {
		AD ad = new AD(this.context);

		if (rootObject.has("id")) {
			ad.setID(rootObject.getString("id"));
		}

		if (rootObject.has("cid")) {
			ad.setCID(rootObject.getString("cid"));
		}

		if (rootObject.has("pid")) {
			ad.setPID(rootObject.getString("pid"));
		}

		if (rootObject.has("ad_type")) {
			// The raw text is converted through ADType.fromText; the result decides which
			// validation branch the ad later takes.
			ad.setADType(ADType.fromText(rootObject.getString("ad_type")));
		}

		if (rootObject.has("title")) {
			ad.setTitle(rootObject.getString("title"));
		}

		if (rootObject.has("sub_title")) {
			ad.setSubtitle(rootObject.getString("sub_title"));
		}

		if (rootObject.has("cta")) {
			ad.setCTA(rootObject.getString("cta"));
		}

		if (rootObject.has("body")) {
			ad.setBody(rootObject.getString("body"));
		}

		if (rootObject.has("rating")) {
			// JSON numbers are read as double and narrowed to float.
			ad.setRating((float) rootObject.getDouble("rating"));
		}

		if (rootObject.has("m_id")) {
			ad.setMID(rootObject.getString("m_id"));
		}

		// The icon is parsed but no validation path checks it; image, video and 3d_model feed the
		// type-specific checks.
		if (rootObject.has("creative")) {
			JSONObject creativeObject = rootObject.getJSONObject("creative");

			if (creativeObject.has("icon")) {
				ad.setIcon(parseImage(creativeObject.getJSONObject("icon")));
			}

			if (creativeObject.has("image")) {
				ad.setImage(parseImage(creativeObject.getJSONObject("image")));
			}

			if (creativeObject.has("video")) {
				ad.setVideo(parseVideo(creativeObject.getJSONObject("video")));
			}

			if (creativeObject.has("3d_model")) {
				ad.set3DModel(parse3DModel(creativeObject.getJSONObject("3d_model")));
			}			
		}

		// Each tracker kind is parsed independently. Which ones are required is decided later in
		// isValidAd by ad type.
		if (rootObject.has("trackers")) {
			JSONObject trackerObject = rootObject.getJSONObject("trackers");

			if (trackerObject.has("impression")) {
				ad.setImpressionTracker(parseImpressionTracker(trackerObject.getJSONArray("impression")));
			}

			// A "click" object must contain "urls", or getJSONArray throws. The click tracker is
			// never validated.
			if (trackerObject.has("click")) {
				JSONObject clickObject = trackerObject.getJSONObject("click");
				ADTracker clickTracker = new ADTracker();

				parseTrackerUrls(clickTracker, clickObject.getJSONArray("urls"));

				ad.setClickTracker(clickTracker);
			}

			if (trackerObject.has("video")) {
				ad.setVideoADTracker(parseVideoTracker(trackerObject.getJSONArray("video")));
			}

			if (trackerObject.has("3d_model")) {
				ad.set3DModelADTracker(parse3DModelTracker(trackerObject.getJSONArray("3d_model")));
			}
		}

		// Children are parsed by the same method, so they can nest further. Each child is
		// validated on its own and silently dropped if invalid, while the parent is kept. A
		// JSONException inside a child still aborts the whole response.
		if (rootObject.has("child_ads")) {
			JSONArray children = rootObject.getJSONArray("child_ads");
			for (int i = 0; i < children.length(); ++i) {
				AD childAd = parseAd(children.getJSONObject(i));
				
				// The child's check happens here, but the parent's own validity is checked by
				// whoever called parseAd.
				if ( isValidAd(childAd) ) {
					// only add the valid ad.
					ad.addChildAD(childAd);
				}
			}
		}

		return ad;
	}

	/**
	 * Width, height and on_click are read but not validated. Only the URL and the extra event
	 * names matter to isValidImage.
	 */
	private ADImage parseImage(JSONObject rootObject) throws JSONException {
		ADImage image = new ADImage();

		if (rootObject.has("url")) {
			image.setURL(rootObject.getString("url"));
		}

		if (rootObject.has("w")) {
			image.setWidth(rootObject.getInt("w"));
		}

		if (rootObject.has("h")) {
			image.setHeight(rootObject.getInt("h"));
		}

		if (rootObject.has("on_click")) {
			image.setOnClick(rootObject.getString("on_click"));
		}

		// Events are added even without "event_name", in array order. isValidImage later rejects
		// an image holding such an unnamed event.
		if (rootObject.has("extra_events")) {
			JSONArray extraEvents = rootObject.getJSONArray("extra_events");

			for (int i = 0; i < extraEvents.length(); ++i) {
				JSONObject extraEventObject = extraEvents.getJSONObject(i);
				ADExtraEvent extraEvent = new ADExtraEvent();

				if (extraEventObject.has("event_name")) {
					extraEvent.setName(extraEventObject.getString("event_name"));
				}

				if (extraEventObject.has("action")) {
					extraEvent.setAction(extraEventObject.getString("action"));
				}

				image.addExtraEvent(extraEvent);
			}
		}

		return image;
	}

	/**
	 * Video fields are optional. Only the URL is required later by isValidVideo.
	 */
	private ADVideo parseVideo(JSONObject rootObject) throws JSONException {
		ADVideo video = new ADVideo();

		if (rootObject.has("url")) {
			video.setURL(rootObject.getString("url"));
		}

		if (rootObject.has("w")) {
			video.setWidth(rootObject.getInt("w"));
		}

		if (rootObject.has("h")) {
			video.setHeight(rootObject.getInt("h"));
		}

		if (rootObject.has("v_type")) {
			video.setVideoType(rootObject.getString("v_type"));
		}

		if (rootObject.has("size")) {
			video.setSize(rootObject.getLong("size"));
		}

		// "time" and "skip" use optDouble, which yields NaN for a non-numeric value instead of
		// throwing. "w", "h" and "size" use getInt and getLong, which throw on a wrong type.
		if (rootObject.has("time")) {
			video.setTime((float) rootObject.optDouble("time"));
		}
		
		if (rootObject.has("skip")) {
			video.setSkipTime((float) rootObject.optDouble("skip"));
		}

		if (rootObject.has("skip_rate")) {
			video.setSkipRate(rootObject.getString("skip_rate"));
		}

		if (rootObject.has("on_click")) {
			video.setOnClick(rootObject.getString("on_click"));
		}

		// The cover goes through parseImage but is not validated anywhere in this class.
		if (rootObject.has("cover")) {
			video.setCover(parseImage(rootObject.getJSONObject("cover")));
		}

		return video;
	}

	/**
	 * Builds the model from its URL, on_click, animations, extra events and extra assets. Entries
	 * missing a name or URL are still added here; isValid3DModel is what rejects them.
	 */
	private AD3DModel parse3DModel(JSONObject rootObject) throws JSONException {
		AD3DModel model = new AD3DModel();
		
		if (rootObject.has("url")) {
			model.setURL(rootObject.getString("url"));
		}

		if (rootObject.has("on_click")) {
			model.setOnClick(rootObject.getString("on_click"));
		}
		
		// Each animation object becomes one AD3DModelAnimation, even with no "name". An unnamed
		// animation later fails isValidAnimation and thus the whole ad.
		if (rootObject.has("animations")) {
			JSONArray animations = rootObject.getJSONArray("animations");
			
			
			for (int i = 0; i < animations.length(); ++i) {
				JSONObject animationObject = animations.getJSONObject(i);
				AD3DModelAnimation animation = new AD3DModelAnimation();
				
				if (animationObject.has("name")) {
					animation.setName(animationObject.getString("name"));
				}
				
				model.addAnimation(animation);
			}
		}
		
		if (rootObject.has("extra_events")) {
			JSONArray extraEvents = rootObject.getJSONArray("extra_events");
			
			
			for (int i = 0; i < extraEvents.length(); ++i) {
				JSONObject extraEventObject = extraEvents.getJSONObject(i);
				ADExtraEvent extraEvent = new ADExtraEvent();
				
				if (extraEventObject.has("event_name")) {
					extraEvent.setName(extraEventObject.getString("event_name"));
				}
				
				if (extraEventObject.has("action")) {
					extraEvent.setAction(extraEventObject.getString("action"));
				}
				
				model.addExtraEvent(extraEvent);
			}
		}
		
			
		// Extra assets are optional for validity, but every one present must carry both a name and
		// a URL.
		if (rootObject.has("extra_assets")) {
			JSONArray extraAssets = rootObject.getJSONArray("extra_assets");
			
			for (int i = 0; i < extraAssets.length(); ++i) {
				JSONObject extraAssetObject = extraAssets.getJSONObject(i);
				ADExtraAsset extraAsset = new ADExtraAsset();
				
				if (extraAssetObject.has("name")) {
					extraAsset.setName(extraAssetObject.getString("name"));
				}
				
				if (extraAssetObject.has("url")) {
					extraAsset.setURL(extraAssetObject.getString("url"));
				}
				
				model.addExtraAsset(extraAsset);
			}
		}
		
		return model;
	}
		
	/**
	 * Each element must have "event" and "urls", or the parse throws. Only "start" and "end" are
	 * recognised; other events are skipped. A repeated event builds a fresh ADTracker and passes
	 * it to the setter again, e.g. two "start" entries with URLs a then b end with b's tracker
	 * being the last one set.
	 */
	private ADImpressionTracker parseImpressionTracker(JSONArray array) throws JSONException {
		ADImpressionTracker tracker = new ADImpressionTracker();

		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.getJSONObject(i);

			// getString throws JSONException when "event" is missing, failing the whole response.
			String event = object.getString("event");

			if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_START))) {
				ADTracker trackerStart = new ADTracker();
				parseTrackerUrls(trackerStart, object.getJSONArray("urls"));
				tracker.setStartedTracker(trackerStart);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_END))) {
				ADTracker trackerEnd = new ADTracker();
				parseTrackerUrls(trackerEnd, object.getJSONArray("urls"));
				tracker.setCompletedTracker(trackerEnd);
			}
		}

		return tracker;
	}

	/**
	 * Both the started and completed trackers must exist and each hold at least one non-empty URL.
	 */
	private boolean isValidImpressionTracker(ADImpressionTracker tracker) {
		if (null == tracker) {
			return false;
		}

		if (false == isValidTracker(tracker.getStartedTracker())) {
			return false;
		}

		if (false == isValidTracker(tracker.getCompletedTracker())) {
			return false;
		}

		return true;
	}

	/**
	 * Maps event names to tracker slots. start and complete fill single trackers. The three
	 * quartile names become percentage trackers at 25, 50 and 75. Each action name becomes an
	 * action tracker labelled with that name. "duration" and "percentage" take extra numeric
	 * fields. Unrecognised names, including "end", are ignored.
	 */
	private VideoADTracker parseVideoTracker(JSONArray array) throws JSONException {
		VideoADTracker tracker = new VideoADTracker();

		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.getJSONObject(i);

			String event = object.getString("event");

			if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_START))) {
				ADTracker trackerStart = new ADTracker();
				parseTrackerUrls(trackerStart, object.getJSONArray("urls"));
				tracker.setStartedTracker(trackerStart);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_FIRST))) {
				VideoADPercentageTracker percentageTracker = new VideoADPercentageTracker();
				parseTrackerUrls(percentageTracker, object.getJSONArray("urls"));
				// The quartile events carry no value in the JSON; their percentage is fixed here
				// (25, then 50 and 75 below).
				percentageTracker.setPercentage(25);
				tracker.addPercentageTracker(percentageTracker);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_MID))) {
				VideoADPercentageTracker percentageTracker = new VideoADPercentageTracker();
				parseTrackerUrls(percentageTracker, object.getJSONArray("urls"));
				percentageTracker.setPercentage(50);
				tracker.addPercentageTracker(percentageTracker);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_THIRD))) {
				VideoADPercentageTracker percentageTracker = new VideoADPercentageTracker();
				parseTrackerUrls(percentageTracker, object.getJSONArray("urls"));
				percentageTracker.setPercentage(75);
				tracker.addPercentageTracker(percentageTracker);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_COMPLETE))) {
				ADTracker trackerEnd = new ADTracker();
				parseTrackerUrls(trackerEnd, object.getJSONArray("urls"));
				tracker.setCompletedTracker(trackerEnd);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_MUTE))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_MUTE));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_UNMUTE))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_UNMUTE));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_ACCEPTINVITATIONLINEAR))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_ACCEPTINVITATIONLINEAR));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_PAUSE))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_PAUSE));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_RESUME))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_RESUME));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_REWIND))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_REWIND));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_SKIP))) {
				VideoADActionTracker actionTracker = new VideoADActionTracker();
				parseTrackerUrls(actionTracker, object.getJSONArray("urls"));
				actionTracker.setActionName(videoActionName(VideoAdActionType.VIDEO_AD_ACTION_TYPE_SKIP));
				tracker.addActionTracker(actionTracker);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_DURATION))) {
				VideoADDurationTracker durationTracker = new VideoADDurationTracker();
				parseTrackerUrls(durationTracker, object.getJSONArray("urls"));
				// All four of start_time, end_time, repeat and value are mandatory; a missing one
				// throws and fails the whole response.
				durationTracker.setStartTime((float) object.getDouble("start_time"));
				durationTracker.setEndTime((float) object.getDouble("end_time"));
				durationTracker.setRepeated(object.getBoolean("repeat"));
				durationTracker.setInterval((float) object.getDouble("value"));
				tracker.addDurationTracker(durationTracker);
			} else if (event.equals(adEventName(ADEventType.AD_EVENT_TYPE_PERCENTAGE))) {
				VideoADPercentageTracker percentageTracker = new VideoADPercentageTracker();
				parseTrackerUrls(percentageTracker, object.getJSONArray("urls"));
				// The percentage is truncated toward zero, e.g. a value of 33.9 is stored as 33.
				int value = (int) object.getDouble("value");
				percentageTracker.setPercentage(value);
				tracker.addPercentageTracker(percentageTracker);
			}
		}

		return tracker;
	}

	/**
	 * Start and complete are mandatory, and so is at least one action tracker. Percentage and
	 * duration trackers may be absent, but every one present must hold non-empty URLs.
	 */
	private boolean isValidVideoTracker(VideoADTracker tracker) {
		if (null == tracker) {
			return false;
		}

		if (false == isValidTracker(tracker.getStartedTracker())) {
			return false;
		}

		if (false == isValidTracker(tracker.getCompletedTracker())) {
			return false;
		}
		
		// A video tracker with only start and complete is rejected here even though end game ads
		// accept the same tracker.
		if ( 0 == tracker.getActionTrackerCount() ) {
			return false;
		}

		for (int i = 0; i < tracker.getActionTrackerCount(); ++i) {
			if (false == isValidTracker(tracker.getActionTracker(i))) {
				return false;
			}
		}

		// Quartile and "percentage" entries share this list, so one bad entry of either kind
		// rejects the ad.
		for (int i = 0; i < tracker.getPercentageTrackerCount(); ++i) {
			if (false == isValidTracker(tracker.getPercentageTracker(i))) {
				return false;
			}
		}

		for (int i = 0; i < tracker.getDurationTrackerCount(); ++i) {
			if (false == isValidTracker(tracker.getDurationTracker(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Uses literal event names rather than adEventName. A later duplicate of any event is passed
	 * to the setter again. Unrecognised events are ignored.
	 */
	private ThreeDModelADTracker parse3DModelTracker(JSONArray array) throws JSONException {
		ThreeDModelADTracker tracker = new ThreeDModelADTracker();

		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.getJSONObject(i);

			String event = object.getString("event");

			if (event.equals("start")) {
				ADTracker trackerStart = new ADTracker();
				parseTrackerUrls(trackerStart, object.getJSONArray("urls"));
				tracker.setStartedTracker(trackerStart);
			} else if (event.equals("complete")) {
				ADTracker trackerComplete = new ADTracker();
				parseTrackerUrls(trackerComplete, object.getJSONArray("urls"));
				tracker.setCompletedTracker(trackerComplete);
			} else if (event.equals("skip")) {				
				ADTracker trackerSkip = new ADTracker();
				parseTrackerUrls(trackerSkip, object.getJSONArray("urls"));
				tracker.setSkipTracker(trackerSkip);
			} else if (event.equals("duration")) {
				ThreeDModelADDurationTracker durationTracker = new ThreeDModelADDurationTracker();
				parseTrackerUrls(durationTracker, object.getJSONArray("urls"));

				// An explicit value is taken as seconds, and no {{EVENT_VALUE}} parameter is added
				// in this branch.
				if ( object.has("value") ) {
					float durationInSecond = (float)object.getDouble("value");
					durationTracker.setDuration(durationInSecond);
				} else {
					// set a default duration value					
					ADConfigManager configMgr = ADConfigManager.getInstance(this.context);
					// The configured milliseconds are converted to seconds, e.g. 2500 ms gives
					// 2.5f.
					float threeDEffectSecond = configMgr.get3DModelEffectMillisecond()/1000.0f;
					
					durationTracker.setDuration(threeDEffectSecond);
					// Only the default path fills {{EVENT_VALUE}}, with Float.toString of the
					// seconds, e.g. "2.5".
					durationTracker.putParameter("{{EVENT_VALUE}}", Float.toString(threeDEffectSecond));
				}
				
				tracker.setDurationTracker(durationTracker);
			} else if (event.equals("engagement")){
				ADTracker trackerEngagement = new ADTracker();
				parseTrackerUrls(trackerEngagement, object.getJSONArray("urls"));
				tracker.setEngagementTracker(trackerEngagement);
			} else if (event.equals("focus")) {
				ADTracker trackerFocus = new ADTracker();
				parseTrackerUrls(trackerFocus, object.getJSONArray("urls"));
				tracker.setFocusTracker(trackerFocus);
			}
		}

		return tracker;
	}

	/**
	 * Start, complete, skip and duration must all be present with non-empty URLs. Engagement and
	 * focus trackers are optional.
	 */
	private boolean isValidThreeDModelTracker(ThreeDModelADTracker tracker) {
		if (null == tracker) {
			return false;
		}

		if (false == isValidTracker(tracker.getStartedTracker())) {
			return false;
		}
		
		if (false == isValidTracker(tracker.getCompletedTracker())) {
			return false;
		}
		
		if (false == isValidTracker(tracker.getSkipTracker())) {
			return false;
		}
		
		if ( false == isValidTracker(tracker.getDurationTracker())) {
			return false;
		}

		return true;
	}

	/**
	 * Unlike isValidVideoTracker, no action, percentage or duration trackers are required or
	 * checked.
	 */
	private boolean isValidEndGameTracker(VideoADTracker tracker) {
		if (null == tracker) {
			return false;
		}

		if (false == isValidTracker(tracker.getStartedTracker())) {
			return false;
		}

		if (false == isValidTracker(tracker.getCompletedTracker())) {
			return false;
		}

		return true;
	}

	/**
	 * Null, zero URLs, or any null or empty URL makes the tracker invalid. Every URL is checked,
	 * not just the first.
	 */
	private boolean isValidTracker(ADTracker tracker) {
		if (null == tracker) {
			return false;
		}

		if (0 == tracker.getURLCount()) {
			return false;
		}

		for (int i = 0; i < tracker.getURLCount(); ++i) {
			if (false == isNotEmpty(tracker.getURL(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Each URL is stored after macro substitution, so the tracker keeps final strings. A
	 * non-string array element is converted by getString rather than rejected.
	 */
	private void parseTrackerUrls(ADTracker tracker, JSONArray urls) throws JSONException {
		for (int i = 0; i < urls.length(); ++i) {
			String url = urls.getString(i);
			url = replaceMacros(url);
			tracker.addURL(url);
		}
	}

	/**
	 * String.replace swaps every occurrence, e.g. two {{OS}} tokens both become "0". Other
	 * placeholders such as {{EVENT_VALUE}} are left untouched.
	 */
	private String replaceMacros(String original) {
		String replaced = original;
		replaced = replaced.replace("{{OS}}", "0");
		replaced = replaced.replace("{{MAC}}", this.macAddress);
		replaced = replaced.replace("{{CLIENT_ID}}", this.clientId);

		return replaced;
	}

	/**
	 * Null and "" are both treated as empty; whitespace-only strings count as non-empty.
	 */
	private boolean isNotEmpty(String str) {
		if (null != str) {
			return !str.isEmpty();
		} else {
			return false;
		}
	}

	/**
	 * Returned strings are compared case-sensitively with the JSON "event" field, so
	 * "acceptInvitationLinear" must match exactly.
	 */
	private String videoActionName(VideoAdActionType actionType) {
		switch (actionType) {
		case VIDEO_AD_ACTION_TYPE_MUTE:
			return "mute";
		case VIDEO_AD_ACTION_TYPE_UNMUTE:
			return "unmute";
		case VIDEO_AD_ACTION_TYPE_ACCEPTINVITATIONLINEAR:
			return "acceptInvitationLinear";
		case VIDEO_AD_ACTION_TYPE_PAUSE:
			return "pause";
		case VIDEO_AD_ACTION_TYPE_RESUME:
			return "resume";
		case VIDEO_AD_ACTION_TYPE_REWIND:
			return "rewind";
		case VIDEO_AD_ACTION_TYPE_SKIP:
			return "skip";
		default:
			return "unknown";
		}
	}

	/**
	 * "end" is matched only by impression trackers and "complete" only by video trackers, so the
	 * two parsers expect different names for the final event.
	 */
	private String adEventName(ADEventType eventType) {
		switch (eventType) {
		case AD_EVENT_TYPE_START:
			return "start";
		case AD_EVENT_TYPE_END:
			return "end";
		case AD_EVENT_TYPE_FIRST:
			return "firstQuartile";
		case AD_EVENT_TYPE_MID:
			return "midpoint";
		case AD_EVENT_TYPE_THIRD:
			return "thirdQuartile";
		case AD_EVENT_TYPE_COMPLETE:
			return "complete";
		case AD_EVENT_TYPE_DURATION:
			return "duration";
		case AD_EVENT_TYPE_PERCENTAGE:
			return "percentage";
		default:
			return "unknown";
		}
	}
	
	/**
	 * Requires a non-empty URL and on_click, at least one animation, and at least one extra event,
	 * each with a non-empty name. Any extra assets present must also be complete.
	 */
	private boolean isValid3DModel(AD3DModel model) {
		if (null == model) {
			return false;
		}
		
		if ( false == isNotEmpty(model.getURL())) {
			return false;
		}
		
		if ( false == isNotEmpty(model.getOnClick()) ) {
			return false;
		}
		
		// check animations.
		int animationCount = model.getAnimationCount();
		if ( animationCount <= 0 ) {
			return false;
		}
		
		for ( int i = 0; i < animationCount; ++i ) {
			if (false == isValidAnimation(model.getAnimation(i)) ) {
				return false;
			}
		}
		
		// check extra events		
		int extraEventCount = model.getExtraEventCount();
		// Images accept zero extra events, but a 3D model with none is rejected.
		if ( extraEventCount <= 0 ) {
			return false;
		}
		
		for ( int i = 0;  i < extraEventCount; ++i ) {
			if ( false == isValidExtraEvent(model.getExtraEvent(i)) ) {
				return false;
			}
		}
		
		// No minimum count here, so a model without extra assets passes.
		int extraAssetCount = model.getExtraAssetCount();
		for ( int i = 0; i < extraAssetCount; ++i ) {
			if (false == isValidExtraAsset(model.getExtraAsset(i))) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Only the URL is mandatory. Extra events are optional, but each one present needs a name.
	 */
	private boolean isValidImage(ADImage image) {
		if ( null == image ) {
			return false;
		}
		
		if ( false == isNotEmpty(image.getURL()) ) {
			return false;
		}
		
		for (int i = 0; i < image.getExtraEventCount(); ++i) {
			if (false == isValidExtraEvent(image.getExtraEvent(i))) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only the name is checked; a missing action still passes.
	 */
	private boolean isValidExtraEvent(ADExtraEvent extraEvent) {
		if ( null == extraEvent ) {
			return false;
		}
		
		if ( false == isNotEmpty(extraEvent.getName()) ) {
			return false;
		}
		
		return true;
	}
	
	private boolean isValidAnimation(AD3DModelAnimation animation) {
		if ( null == animation ) {
			return false;
		}
		
		if (false == isNotEmpty(animation.getName())) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the URL is checked; size, type, time and cover are not.
	 */
	private boolean isValidVideo(ADVideo video) {
		if ( (null == video) ) {
			return false;
		}
		
		if ( false == isNotEmpty(video.getURL()) ) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Both name and URL must be non-null and non-empty.
	 */
	private boolean isValidExtraAsset(ADExtraAsset extraAsset) {
		if ( null == extraAsset ) {
			return false;
		}

		if ( false == isNotEmpty(extraAsset.getName())) {
			return false;
		}

		if ( false == isNotEmpty(extraAsset.getURL())) {
			return false;
		}

		return true;
	}
}
