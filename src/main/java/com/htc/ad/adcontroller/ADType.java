package com.htc.ad.adcontroller;

/**
 * @hide
 * @~english 
 * Type of an ad on the server.\n
 */
public enum ADType {
	
	/*!
	 * @~english a undefined ad type
	 */
	AD_TYPE_UNKNOWN(-1, ""),
	/*!
	 * @~english banner ad
	 */
    AD_TYPE_BANNER(0, "banner"),
    /*!
     * @~english 2d overlay ad
     */
    AD_TYPE_PLACEMENT(1, "2d_placement"),
    /*!
     * @~english video ad's format for stage3d app
     */
    AD_TYPE_VIDEO(2, "video"),
    /*!
     * @~english 360 video ad's definetion
     */
    AD_TYPE_360VIDEO(3, "360video"),        
    /*!
     * @~english end game ad's definetio
     */
    AD_TYPE_ENDGAME(4, "end_game"),    
    /*!
     * @~english 3D model ad
     */
    AD_TYPE_3DMODEL(5, "3d_model"),
    /*!
     * @~english 3D overplay ad
     */
    AD_TYPE_3DPLACEMENT(6, "3d_placement"),
    /*!
     * @~english get many ads with different type , such as banner and video
     */
    AD_TYPE_MIXED(7, "multiple"),
    /*!
     * @hide
     */
    AD_TYPE_EXPANDADINSCENE(8, "expand_ad_in_scene"),
    /*!
     * @hide
     */
    AD_TYPE_EXPANDADINAPP(9, "expand_ad_in_app"),
    /*!
     * @hide
     */
    AD_TYPE_EXPANDAD(10, "expand_ad")
    ;
	
    /**
     * value is the public code. text is the server name, sent as the adtype parameter and matched
     * by fromText.
     */
    private final int value;
    private final String text;
    
    ADType(int ivalue, String name) {
        value = ivalue;
        text = name;
    }
    
    static ADType fromText(String text)
    {
		// Exact, case-sensitive match. No match, including null, returns AD_TYPE_UNKNOWN.
		for (ADType t : ADType.values()) {
			if (t.text.equals(text))
				return t;
		}
		return AD_TYPE_UNKNOWN;
    }
    
    /*!
	 * @~english Get Enum value of ADType. \n
     */
	public int getValue()
	{
		return value;
	}	
	public boolean isValid()
	{
		// Only AD_TYPE_UNKNOWN uses -1, so this is false for it alone.
		return value!=-1;
	}
	
	@Override
	public String toString() {
		return text;
	}
}
