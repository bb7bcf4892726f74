/*
 * Holds the app id and key pair used for authorization as mutable static fields, plus carrier
 * labels and one id/key constant pair per environment and auth level. isAuthorize records the
 * chosen mode and, for modes 1 to 3, copies one constant pair into APP_ID and APP_KEY;
 * getAppAuthorize reads the mode back. Read APP_ID and APP_KEY only after isAuthorize has run, or
 * they keep their initial values.
 */
package cn.evledex.umcsdk.util;

/**
 * 常量
 *
 */
public class Constant {
	/**
	 * Not final: isAuthorize overwrites this and APP_KEY, so their value depends on which mode was
	 * last applied.
	 */
	public static String APP_ID = "YOUR_CMCC_APP_ID";
	public static String APP_KEY = "YOUR_CMCC_APP_KEY";
	
	
	/**获取号码，手机当前网络运营商类型 */
    public static final String OPERATOR_CTCC = "电信运营商";
    public static final String OPERATOR_CUCC = "联通运营商";
    public static final String OPERATOR_CMCC = "移动运营商";
    public static final String OPERATOR_NONE = "未知运营商";
    
    /**重定向URl*/
    public static String REDIRECT_URL = "http://dev.10086.cn";


	/**线上普通鉴权正式APPId和AppKey*/
    public static final String PRODUCT_ORDINARY_AUTH_APP_ID = "YOUR_CMCC_APP_ID";
    public static final String PRODUCT_ORDINARY_AUTH_APP_KEY = "YOUR_CMCC_APP_KEY";
    /**线上高级鉴权正式APPId和AppKey*/
    public static final String PRODUCT_SENIOR_AUTH_APP_ID = "YOUR_CMCC_SENIOR_APP_ID";
    public static final String PRODUCT_SENIOR_AUTH_APP_KEY = "YOUR_CMCC_SENIOR_APP_KEY";
    /**线上普通鉴权灰度APPId和AppKey*/
    public static final String GRAY_ORDINARY_AUTH_APP_ID = "YOUR_CMCC_GRAY_APP_ID";
    public static final String GRAY_ORDINARY_AUTH_APP_KEY = "YOUR_CMCC_GRAY_APP_KEY";
    /**线上高级鉴权灰度APPId和AppKey*/
    public static final String GRAY_SENIOR_AUTH_APP_ID = "YOUR_CMCC_SENIOR_APP_ID";
    public static final String GRAY_SENIOR_AUTH_APP_KEY = "YOUR_CMCC_SENIOR_APP_KEY";
    /**测试普通鉴权APPId和AppKey*/
    public static final String TEST_ORDINARY_AUTH_APP_ID = "YOUR_CMCC_TEST_APP_ID";
    public static final String TEST_ORDINARY_AUTH_APP_KEY = "YOUR_CMCC_TEST_APP_KEY";
    /**测试高级鉴权APPId和AppKey*/
    public static final String TEST_SENIOR_AUTH_APP_ID = "YOUR_CMCC_TEST_SENIOR_APP_ID";
    public static final String TEST_SENIOR_AUTH_APP_KEY = "YOUR_CMCC_TEST_SENIOR_APP_KEY";

    /**需要使用的模式*/
    private static int TYPE_MODE;
    
    /**
     * Returns TYPE_MODE, as last set by isAuthorize.
     */
    public static int getAppAuthorize(){
        // Stays 0 until isAuthorize is first called.
        return TYPE_MODE;
    }

	/**
	 * 用于初始化：鉴权的参数
	 * @param type_mode 接入模式
	 */
	public static void isAuthorize(int type_mode){
	    // The mode is stored before the switch, so an unmatched value such as 4 is still reported
	    // by getAppAuthorize even though the credentials are left unchanged.
	    TYPE_MODE = type_mode;
	    switch (type_mode){
	        // Mode 1 selects the product ordinary pair, 2 the product senior pair, 3 the gray
	        // ordinary pair; the test and gray senior constants are never selected here.
	        case 1:
	            Constant.APP_ID = Constant.PRODUCT_ORDINARY_AUTH_APP_ID;
	            Constant.APP_KEY = Constant.PRODUCT_ORDINARY_AUTH_APP_KEY;
	            break;
	        case 2:
	            Constant.APP_ID = Constant.PRODUCT_SENIOR_AUTH_APP_ID;
                Constant.APP_KEY = Constant.PRODUCT_SENIOR_AUTH_APP_KEY;
	            break;
	        case 3:
                Constant.APP_ID = Constant.GRAY_ORDINARY_AUTH_APP_ID;
                Constant.APP_KEY = Constant.GRAY_ORDINARY_AUTH_APP_KEY;
	            break;
	        // Any other value leaves the pair as it was: isAuthorize(2) then isAuthorize(5) keeps
	        // the senior pair while the mode reads 5.
	        default:
	            break;
	    }
	}

}
