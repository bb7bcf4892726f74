/*
 * Adds and removes push tags through one shared PushAgent, with each request asynchronous and its
 * result only logged, so callers never learn whether it worked. Two static initializers run in
 * textual order on first use of the class: the first takes the agent from AppContext.mContext,
 * read once at that moment, and the second asks for the current tags and stores a non-empty reply
 * in tags.
 */
package com.lanvevio.istatistics;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;

public class TagOfUmengPushUtil {
    private static final String TAG = "TagOfUmengPushUtil";
    static PushAgent pushAgent;
    static{
        pushAgent = PushAgent.getInstance(AppContext.mContext);
    }

    /**
     * Holds the startup reply only: addTag and deleteTag never update it, and it stays null until
     * that callback fills it.
     */
    static List<String> tags; // 关注的标签都存在这里

    static{
        if (null != pushAgent) {
            pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                // 获取推送的 tag 的回调
                @Override
                public void onMessage(boolean isSuccess, List<String> ts) {
                    // isSuccess is not consulted, and a null or empty reply leaves tags as it was.
                    if(null == ts || ts.isEmpty()){
                        LogUtil.i(TAG,"umeng get tags , tags.isEmpty");
                    }else{
                        tags = ts;
                        LogUtil.i(TAG,"umeng get tags , tags.size() = " + ts.size());
                    }
                }
            });
        }
    }

    // 增加一个标签
    public static void addTag(final String tag){
        if(null == pushAgent || StringUtil.isBlank(tag)){
            return;
        }
        LogUtil.i(TAG,"tag = " + tag);
        pushAgent.getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                LogUtil.i(TAG,"umeng add \"" + tag + "\" to tagList , result = " + result.toString());
            }
        }, tag);
    }

    // 增加多个标签
    public static void addMultTags(List<String> list){
        if(null == pushAgent || null == list || list.isEmpty()){
            return;
        }
        // Each element becomes its own request, and addTag drops blank ones.
        for(int i = 0; i < list.size(); i ++){
            addTag(list.get(i));
        }
    }

    // 删除一个标签
    public static void deleteTag(final String tag){
        if(null == pushAgent || StringUtil.isBlank(tag)){
            return;
        }
        LogUtil.i(TAG,"delete Tag : " + tag);
        pushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                LogUtil.i(TAG,"umeng delete \"" + tag + "\", result = " + result.toString());
            }
        }, tag);
    }

    public static void deleteAllTags(){
        // Does nothing until the startup query has returned a non-empty list; tags is not cleared
        // afterwards, so a second call sends the same deletes again.
        if(null == pushAgent || null == tags || tags.isEmpty()){
            return;
        }
        for(int i = 0; i < tags.size(); i ++){
            deleteTag(tags.get(i));
        }
    }



}
