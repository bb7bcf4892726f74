/*
 * Stands in for a native ad loader that the kernel builds in the background. Until that loader
 * exists, setters keep their values in fields; loadAdsOfType creates it on a background task, then
 * under the object lock applies the kept values and starts the load. After that, setters and loads
 * go straight to the loader. Each failed step posts an AdLoadFailureNotifier to the main thread,
 * and destroy clears the kept values and destroys any loader.
 */
package com.ak.torch.shell.nativeload;

import android.content.Context;

import com.ak.threadpool.DefaultExecutorManager;
import com.ak.threadpool.kernel.PriorityRunnable;
import com.ak.torch.common.task.TaskExecutor;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.kernel.Kernel;
import com.ak.torch.shell.kernel.KernelManager;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class NativeAdProxy<T extends TorchNativeAdLoader> {

    private boolean destroyed = false;
    private T loader;

    TorchAdLoaderListener<? extends TorchNativeAd> listener;
    private HashSet<String> keyWords;//推荐词
    private HashMap<String, String> extras;//自定义字段
    private Context context;
    private HashSet<String> recomTagIds;
    private String recomAppId;
    private String recomAppKey;
    private TorchAdSpace[] adSpaces;

    public NativeAdProxy(Context context, TorchAdLoaderListener<? extends TorchNativeAd> listener, TorchAdSpace[] adSpaces) {
        this.context = context;
        this.listener = listener;
        this.adSpaces = adSpaces;
    }

    public final void loadAds() {
        // Integer.MIN_VALUE acts as a marker for no type, so that value can never be requested as
        // a real ad type.
        loadAdsOfType(Integer.MIN_VALUE);
    }

    // Integer.MIN_VALUE 表示不指定类型
    public final synchronized void loadAdsOfType(final int adType) {
        // Once a loader exists, the load runs directly on the caller's thread with no background
        // hop.
        if (loader != null) {
            if (adType == Integer.MIN_VALUE){
                loader.loadAds();
            }else {
                loader.loadAds(adType);
            }
            return;
        }
        // The loader is built on the task executor, so this method returns before any load starts.
        TaskExecutor.getInstance().execute(new PriorityRunnable("load_ads_proxy", 99) {
            @Override
            public final void run() {
                //此时在子线程中读 spaces：如果有修改操作就不对
                try {
                    Kernel kernel = KernelManager.getInstance().getKernel(context);
                    // Without a kernel no loader can be made; the failure is posted and the task
                    // stops.
                    if (kernel == null) {
                        DefaultExecutorManager.getInstance().forMain(new AdLoadFailureNotifier(NativeAdProxy.this, "未与内核建立连接"));
                        return;
                    }
                    ArrayList<JSONObject> adSpace;

                    // Read once into a local, and null entries are skipped: an array of {space,
                    // null, space} yields two JSON objects.
                    TorchAdSpace[] spaces = NativeAdProxy.this.adSpaces;
                    if (spaces != null && spaces.length > 0) {
                        adSpace = new ArrayList<>();
                        for (int i = 0; i < spaces.length; i++) {
                            if (spaces[i] != null) {
                                adSpace.add(spaces[i].toJson());
                            }
                        }
                    } else {
                        // A null or zero-length array gives a null list; the size check below also
                        // catches an array holding only nulls, and both cases are reported as an
                        // empty AdSpace.
                        adSpace = null;
                    }
                    T created;
                    if (adSpace != null && adSpace.size() > 0) {
                        // Unchecked cast: the kernel's loader is assumed to be of type T.
                        created = (T) kernel.createNativeAdLoader(context, listener, adSpace);
                    } else {
                        DefaultExecutorManager.getInstance().forMain(new AdLoadFailureNotifier(NativeAdProxy.this, "AdSpace 数组为空"));
                        return;
                    }
                    if (created == null) {
                        DefaultExecutorManager.getInstance().forMain(new AdLoadFailureNotifier(NativeAdProxy.this, "内核Loader创建失败"));
                        return;
                    }
                    // Holding the lock that the setters use means each setter call either lands in
                    // the fields before they are copied here or goes straight to the assigned
                    // loader.
                    synchronized (NativeAdProxy.this) {
                        loader = created;
                        // If destroy ran while the loader was being built, the loader is destroyed
                        // and receives no settings and no load.
                        if (!destroyed) {
                            // Kept values are applied before the load so the first request carries
                            // them; a setter never called passes null.
                            loader.setExtras(extras);
                            loader.setKeyWords(keyWords);
                            loader.setRecomTagIds(recomTagIds);
                            loader.setRecomApp(recomAppId, recomAppKey);
                            if (adType == Integer.MIN_VALUE){
                                loader.loadAds();
                            }else {
                                loader.loadAds(adType);
                            }
                        } else {
                            loader.destroy();
                        }
                    }
                } catch (Throwable th2) {
                    // Any throwable, including one from creating the loader or starting the load,
                    // is reported with the same message as a missing kernel.
                    DefaultExecutorManager.getInstance().forMain(new AdLoadFailureNotifier(NativeAdProxy.this, "未与内核建立连接"));
                }
            }
        });
    }

    /**
     * Before the loader exists the value is kept, replacing any earlier one, and applied when the
     * loader is created; afterwards it is forwarded at once.
     */
    public final synchronized void setExtras(HashMap<String, String> extras) {
        if (loader != null) {
            loader.setExtras(extras);
        } else {
            this.extras = extras;
        }
    }

    public final synchronized void setKeyWords(HashSet<String> keyWords) {
        if (loader != null) loader.setKeyWords(keyWords);
        else this.keyWords = keyWords;
    }

    /**
     * The flag makes later calls do nothing; clearing the kept values drops settings that were
     * never applied.
     */
    public final synchronized void destroy() {
        if (!destroyed) {
            this.destroyed = true;
            extras = null;
            keyWords = null;
            recomTagIds = null;
            recomAppId = null;
            recomAppKey = null;
            // If the loader is still being built, the background task destroys it when it sees the
            // flag.
            if (loader != null) loader.destroy();
        }
    }

    public final synchronized void setRecomTagIds(HashSet<String> tagIds) {
        if (loader != null) loader.setRecomTagIds(tagIds);
        else recomTagIds = tagIds;
    }

    public final synchronized void setRecomApp(String appId, String appKey) {
        if (loader != null) loader.setRecomApp(appId, appKey);
        else {
            this.recomAppId = appId;
            this.recomAppKey = appKey;
        }
    }
}
