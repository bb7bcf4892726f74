package cn.evledex.umcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化存储
 *
 */
public class SharePersist {


    //单例模式
    private static SharePersist sharePersist = null;

    /**
     * 获得单例对象
     * @return SharePersist对象
     */
    public static SharePersist getInstance(){
        if (null == sharePersist){
            sharePersist = new SharePersist();
        }

        return sharePersist;
    }

    /**
     * Changing this name points at a new preferences file, and values saved under the old name are
     * no longer read.
     */
    public final static String FILE_NAME = "UMC_DEMO";


    /**
     * 保存数据
     * @param context 上下文
     * @param key 存入map的键
     * @param value 存入map的值
     * @return true:成功
     */
    public boolean put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return sp.edit().putString(key, value).commit();
    }


    /**
     * 获取数据
     * @param key 键
     * @return 获取到的数据
     */
    public String get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // A missing key yields "" rather than null.
        return sp.getString(key, "");
    }
}
