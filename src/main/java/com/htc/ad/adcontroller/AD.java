package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.Logger;

import java.util.ArrayList;

public class AD {
	private static final String TAG = "htcAD.AD";
	
	/**
	 * Passed to every TrackingRequest that fireTracking builds.
	 */
	private Context context = null;
	
	private String pid = "";
    private String title = ""; // AD title
    private String subtitle = ""; // AD subtitle
    private String body = ""; // AD body
    private String cta = ""; // AD call-to-action button text
    private String cid = ""; // AD campaign id (may be empty string)
    private String id = ""; // AD id
    private ADType adType = ADType.AD_TYPE_UNKNOWN;
    /**
     * Stays 0.0 unless setRating receives a value from 0 to 5.
     */
    private float rating = 0.0f;
    private ADImage icon = null;
    private ADImage image = null;
    private ADVideo video = null;
    private ADCampaign campaign = null;
    private String mid = "";
    
    // Tracker
    private String targetURL;
    private ADImpressionTracker impressionTracker = null;
    private ADTracker clickTracker = null;
    private VideoADTracker videoADTracker = null;
    private ThreeDModelADTracker threeDModelADTracker = null;
    
    private AD3DModel model3D = null;
    /**
     * Raw list that holds only AD objects. It stays empty for a single ad, so getChildADCount
     * returns 0.
     */
    private ArrayList childADs = new ArrayList();
    
    /**
     * A null tracker only logs a warning. Otherwise it builds one TrackingRequest per URL and
     * starts a separate thread for each one. For example, a tracker with 3 URLs starts 3 threads,
     * and this method returns at once.
     */
    private void fireTracking(ADTracker tracker) {
    	if ( tracker == null ) {
    		Logger.getInstance().w("FireTracking invalid tracker!");
    	    return;
   		}
       	Logger.getInstance().i(TAG, "FireTracking count:" + tracker.getURLCount());
       	for ( int i = 0 ; i < tracker.getURLCount() ; i++ ) {
       		String url = tracker.getURL(i);
       		TrackingRequest request = new TrackingRequest(this.context, url);
   			Thread thread = new Thread(new TrackingRunnable(this, request));
   			thread.start();
       	}
    }
    
    public AD(Context context) {
    	this.context = context;
    }
        
    /**
     * Every setter that takes an object ignores null, so the field keeps its earlier value or its
     * default. For example, setPID("A") followed by setPID(null) leaves "A".
     */
    void setPID(String pid) {
    	if ( pid != null )
    	    this.pid = pid;
    }
    
    void setTitle(String title) {
    	if ( title != null ) {
    		this.title = title;
    	}
    }
    
    void setSubtitle(String subtitle) {
    	if ( subtitle != null )
    	    this.subtitle = subtitle;
    }
    
    void setBody(String body) {
    	if ( body != null )
    	    this.body = body;
    }
    
    void setCTA(String cta) {
    	if ( cta != null )
    	    this.cta = cta;
    }
    
    void setCID(String cid) {
    	if ( cid != null )
    	    this.cid = cid;
    }
    
    void setID(String id) {
    	if ( id != null )
    	    this.id = id;
    }
    
    /**
     * Both bounds are inclusive, so 0.0 and 5.0 are accepted. A value such as 5.1 or -1 is ignored
     * and the earlier rating is kept.
     */
    void setRating(float rating) {
    	if ( rating >= 0.0f && rating <= 5.0f)
    	    this.rating = rating;
    }
    
    void setTargetURL(String targetURL) {
    	if ( targetURL != null )
    	    this.targetURL = targetURL;
    }
    
    void setIcon(ADImage icon) {
    	if ( icon != null )
    	    this.icon = icon;
    }
    
    void setImage(ADImage image) {
    	if ( image != null )
			this.image = image;
    }
    
    void setCampaign(ADCampaign campaign) {
    	if ( campaign != null )
    	    this.campaign = campaign;
    }
    
    void setMID(String mid) {
    	if ( mid != null ) {
    	    this.mid = mid;
    	}
    }
    
    void setImpressionTracker(ADImpressionTracker tracker) {
    	if ( tracker != null )
    	    this.impressionTracker = tracker;
    }
    
    void setClickTracker(ADTracker tracker) {
    	if ( tracker != null )
    	    this.clickTracker = tracker;
	}
    
    void setADType(ADType adType) {
		// Only a type whose isValid() returns true replaces the current one. Otherwise the AD
		// keeps AD_TYPE_UNKNOWN or the last valid type.
		if (adType.isValid()) {
			this.adType = adType;
		}
	}

    void set3DModel(AD3DModel threeDModel) {
    	if ( threeDModel != null )
    	    this.model3D = threeDModel;
    }
    
    void setVideo(ADVideo video) {
		if (video != null) {
			this.video = video;
		}
    }
	
    void setVideoADTracker(VideoADTracker tracker) {
    	if(tracker != null) {
    		this.videoADTracker = tracker;
    	}
    }
    
    void set3DModelADTracker(ThreeDModelADTracker threeDModelADTracker){
    	if(threeDModelADTracker != null) {
    		this.threeDModelADTracker = threeDModelADTracker;
    	}
    }
    /**
     * Children are stored in insertion order, so getChildAD(int) indexes them in the order
     * addChildAD was called.
     */
    void addChildAD(AD childAD) {
    	if ( childAD != null )
    	    this.childADs.add(childAD);
    }
   
    public String getPID() {
    	return pid;
    }
    
    public String getTitle() {
    	return title;
    }
    
    public String getSubtitle() {
    	return subtitle;
    }
    
    public String getBody() {
    	return body;
    }
    
    public String getCTA() {
    	return cta;
    }
    
    public String getCID() {
    	return cid;
    }
    
    public String getID() {
    	return id;
    }
    
    public float getRating() {
    	return rating;
    }
    
    public String getTargetURL() {
    	return targetURL;
    }
    
    public ADImage getIcon() {
    	return icon;
    }

    public ADImage getImage() {
		return image;
    }
    
    public AD3DModel get3DModel() {
    	return model3D;
	}
    
    public ADVideo getVideo() {
		return video;
    }

	public VideoADTracker getVideoADTracker() {
    	return videoADTracker;
    }
    
    public ThreeDModelADTracker get3DModelADTracker() {
    	return threeDModelADTracker;
    }
    
    public ADCampaign getCampaign() {
		return campaign;
	}

	public ADType getADType() {
		return adType;
	}

	public String getMID() {
    	return mid;
    }
    
    public ADImpressionTracker getImpressionTracker() {
    	return impressionTracker;
	}
    
    public ADTracker getClickTracker() {
    	return clickTracker;
    }
    
    // return number of childADs, 0 for non-batch ad
    public int getChildADCount() {
    	return childADs.size();
    }
     
	// return the child ad whose id is given by an "extad://aid/" action URI,
	// or null if the URI has another form or no child has that id
	public AD getChildAD(String actionURI) {
		if ( actionURI.startsWith("extad://aid/") ) {
			String id = actionURI.substring("extad://aid/".length());
			for ( int i = 0 ; i < childADs.size() ; i++ ) {
				AD ad = (AD)childADs.get(i);
				if ( id.equals(ad.getID()) ) {
					return (AD)childADs.get(i);
				}
			}
		}
		return null;
	}
	
	public AD getChildAD(int index) {
		// Valid indexes run from 0 to size-1. With 2 children, both 2 and -1 return null.
		if ( index < 0 || index >= childADs.size() ) {
			return null;
		}
		return (AD)childADs.get(index);
	}
	
	/**
	 * Each fire method does nothing when its tracker is unset. Otherwise it logs and passes the
	 * chosen sub-tracker to fireTracking, which only warns if that sub-tracker is null.
	 */
	public void fireImpressionStartedTracking() {
		if ( impressionTracker != null ) {
			Logger.getInstance().i(TAG, "fireImpressionStartedTracking");
			fireTracking(impressionTracker.getStartedTracker());
		}
	}
	
	public void fireImpressionCompletedTracking() {
		if ( impressionTracker != null ) {
			Logger.getInstance().i(TAG, "fireImpressionCompletedTracking");
			fireTracking(impressionTracker.getCompletedTracker());
		}
	}
	
	public void fireClickTracking() {
		if ( clickTracker != null ) {
			Logger.getInstance().i(TAG, "fireClickTracking");
			fireTracking(clickTracker);
		}
	}
	
	/**
	 * Same pattern as the other fire methods, using the 3D model tracker's skip URL list.
	 */
	public void fire3DModelSkipTracking() {
		if ( threeDModelADTracker != null ) {
			Logger.getInstance().i(TAG, "fire3DModelSkipTracking");
			fireTracking(threeDModelADTracker.getSkipTracker());
		}
	}
	
	public void fire3DModelStartedTracking() {
		if ( threeDModelADTracker != null ) {
			Logger.getInstance().i(TAG, "fire3DModelStartedTracking");
			fireTracking(threeDModelADTracker.getStartedTracker());
		}
	}
	
	public void fire3DModelCompletedTracking() {
		if ( threeDModelADTracker != null ) {
			Logger.getInstance().i(TAG, "fire3DModelCompletedTracking");
			fireTracking(threeDModelADTracker.getCompletedTracker());
		}
	}
	
	public void fire3DModelEngagementTracking() {
		if ( threeDModelADTracker != null ) {
			Logger.getInstance().i(TAG, "fire3DModelEngagementTracking");
			fireTracking(threeDModelADTracker.getEngagementTracker());
		}
	}
	
	public void fire3DModelDurationTracking() {
		if ( threeDModelADTracker != null ) {
			Logger.getInstance().i(TAG, "fire3DModelDurationTracking");
			fireTracking(threeDModelADTracker.getDurationTracker());
		}
	}
	
	public void fire3DModelFocusTracking() {
		if ( threeDModelADTracker != null ) {
			Logger.getInstance().i(TAG, "fire3DModelFocusTracking");
			fireTracking(threeDModelADTracker.getFocusTracker());
		}
	}

	public void fireVideoStartedTracking() {
		if ( videoADTracker != null ) {
			Logger.getInstance().i(TAG, "fireVideoStartedTracking");
			fireTracking(videoADTracker.getStartedTracker());
		}
	}
	
	public void fireVideoCompletedTracking() {
		if ( videoADTracker != null ) {
			Logger.getInstance().i(TAG, "fireVideoCompletedTracking");
			fireTracking(videoADTracker.getCompletedTracker());
		}
	}
	
	/**
	 * The percent is passed unchanged to getPercentageTracker, which chooses the URL list. Here it
	 * is only logged.
	 */
	public void fireVideoPercentageTracking(int percent) {
		if ( videoADTracker != null ) {
			Logger.getInstance().i(TAG, "fireVideoPercentageTracking " + percent);
			fireTracking(videoADTracker.getPercentageTracker(percent));
		}
	}
	
	/**
	 * The second value selects the duration URL list through getDurationTracker.
	 */
	public void fireVideoDurationTracking(int second) {
		if ( videoADTracker != null ) {
			Logger.getInstance().i(TAG, "fireVideoDurationTracking " + second);
			fireTracking(videoADTracker.getDurationTracker(second));
		}
	}
	
	/**
	 * The action code selects the URL list through getActionTracker. If no list is returned,
	 * fireTracking logs a warning.
	 */
	public void fireVideoActionTracking(int action) {
		if ( videoADTracker != null ) {
			Logger.getInstance().i(TAG, "fireVideoActionTracking " + action);
			fireTracking(videoADTracker.getActionTracker(action));
		}
	}
}
