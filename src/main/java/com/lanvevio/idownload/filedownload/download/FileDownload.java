package com.lanvevio.idownload.filedownload.download;

import android.content.Context;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.callback.DownloadCallback;
import com.lanvevio.idownload.filedownload.downloadinfo.FileDownloadInfo;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DownloadViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Download management class extended for realize DbManager.DbUpgradeListener
 * @param <T> downloadInfo type.
 */
public abstract class FileDownload<T> implements DbManager.DbUpgradeListener {

    protected static final String TAG = "FileDownload";
    // 定时任务更新获取数据
    private Timer mDownloadTimer;
    private TimerTask mDownloadTimerTask;
    /*
     * 观察者设计模式 MVC MVP
     */
    //region 成员变量
    // 观察者队列 当下载数据变化时，会遍历观察者队列里每一个观察者通知，从而进行内容显示修改
    // 实质为ViewHolder，和动画下载或者电影下载绑定，用于管理Fragment
    private final List<DownloadObserver> mObservers = new ArrayList<>();
    /**
     * 同步锁
     */
    private final Object mMutex = new Object();
    /***
     * 下载回调队列，和DownloadInfo绑定
     * 采用ConcurrentHashMap保证多线程操作线程安全
     */
    public final ConcurrentHashMap<T, DownloadCallback<T>> mCallbackMap = new ConcurrentHashMap<T, DownloadCallback<T>>();

    /***
     * 下载信息队列，和DbManager绑定管理
     */
    public final List<T> mDownloadInfoList = new ArrayList<T>();

    /**
     * DownloadInfo管理器
     */
    public final DbManager mDbManager = x.getDb(new DbManager.DaoConfig()
            .setDbName("FileDownload")
            .setDbVersion(3)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                // Every subclass shares the "FileDownload" database at version 3. These upgrade
                // steps touch only MovieDownloadInfo.
                @Override
                public void onUpgrade(DbManager db,
                                      int oldVersion, int newVersion) {
                    // Each step runs for every older starting version. A failed addColumn is
                    // printed and the open continues.
                    if (oldVersion == 1) {
                        // 在MovieDownloadInfo中创建isover、is180、videoformat字段
                        try {
                            db.addColumn(MovieDownloadInfo.class, "isover");
                            db.addColumn(MovieDownloadInfo.class, "is180");
                            db.addColumn(MovieDownloadInfo.class, "videoformat");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    if (oldVersion <= 2) {
                        // Adds only "ishd".
                        try {
                            db.addColumn(MovieDownloadInfo.class, "ishd");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }));
    private String mMessage;  // 更新数据消息
    /**
     * 数据改变 是否需要刷新
     */
    private boolean mChanged = false;
    //endregion

    //region 成员接口

    /**
     * 将ViewHolder与当前下载状态绑定 同时 根据下载状态回调对应Fragment进行处理
     * @param viewHolder 和DownloadInfo 或者动画与电影绑定
     * @param state 当前下载状态
     */
    public final void switchViewHolder(DownloadViewHolder<T> viewHolder, DownloadState state) {
        // A null holder or info throws. A null, CANCELLED or SUCCESS state leaves the holder
        // unbound.
        if (viewHolder == null || viewHolder.getDownloadInfo() == null)
            throw new NullPointerException("ViewHolder or downloadInfo is not be null");
        if (state == null)
            return;
        if (state == DownloadState.CANCELLED || state == DownloadState.SUCCESS)
            return;
        // With no callback registered for the info, the holder is not rebound.
        DownloadCallback<T> downloadCallback = mCallbackMap.get(viewHolder.getDownloadInfo());
        if (downloadCallback != null) {
            downloadCallback.updateViewHolder(viewHolder);
        }
    }

    public static void updateInfo(final FileDownloadInfo movieDownloadInfo) {
    }

    /**
     * Expected bytes are fileLength - downloadStartSize + downloadSuccessEndSize. For example,
     * 1000 - 200 + 0 needs 800, so having 750 stops the download and returns false.
     */
    public final boolean checkDownloading(T downloadInfo, long fileLength, long downloadStartSize, long downloadSuccessEndSize, long downloadHaveSize) {
        if (downloadHaveSize < fileLength - downloadStartSize + downloadSuccessEndSize) {
            // 下载文件不完整 停止下载
            stopDownload(downloadInfo);
            return false;
        }
        // 下载完毕
        return true;
    }

    public void startTimerTask(final long fileId, final long fileLength) {
    }

    public void stopTimerTask() {
    }

    /**
     * DownloadInfo从网络端服务器获取
     * DownloadInfo里面包含的影片/动画的状态以及其他信息
     * 与本地存储的Info/影片/动画信息信息进行更新
     * @param items   网络端获取下载信息
     * @param dbItems 本地db数据列表
     */
    public final void updateData(List<T> items, List<T> dbItems) {
        // A null list does nothing.
        if (items == null || dbItems == null) return;
        for (int i = 0; i < items.size(); i++) {
            T downloadInfo = items.get(i);
            // dbItems is changed in place. Each equal entry is swapped for the network object,
            // keeping size and positions.
            for (int j = dbItems.size() - 1; j > -1; j--) {
                if (downloadInfo.equals(dbItems.get(j))) {
                    dbItems.remove(j);
                    dbItems.add(j, downloadInfo);
                    LogUtil.v(TAG, "add downloadInfo into current downloadList, size:  ");
                }
            }
        }
    }

    /**
     * Returns the first equal element of dbItems, or downloadInfo itself when there is none or an
     * argument is null.
     */
    public final T updateData(List<T> dbItems, T downloadInfo) {
        if (dbItems == null || downloadInfo == null) {
            return downloadInfo;
        }
        for (int j = 0; j < dbItems.size(); j++) {
            T t = dbItems.get(j);
            if (downloadInfo.equals(t)) {
                return t;   // 从db中获取downloadInfo数据
            }
        }

        return downloadInfo;
    }

    /**
     * 停止当前下载
     * @param downloadInfo 当前选中影片/动画
     */
    public final void stopDownload(T downloadInfo) {
        // 取消Callback请求
        Callback.Cancelable cancelable = mCallbackMap.get(downloadInfo);
        // The callback stays in mCallbackMap after cancelling, and no state is changed here.
        if (cancelable != null) {
            cancelable.cancel();
            LogUtil.i("I", "cancel request task!");
        }
    }

    /**
     * 在本地队列中查找相等的下载信息
     * @param downloadInfo  当前选中影片/动画信息
     * @return
     */
    public final T findFileDownloadInfo(T downloadInfo) {
        // downloadInfo must not be null, since its equals is called. The first equal entry is
        // returned.
        if (mDownloadInfoList != null) {
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                T info = mDownloadInfoList.get(i);
                if (downloadInfo.equals(info))
                    return info;
            }
        }
        return null;
    }

    /**
     * @param index 当前下载影片/动画索引
     * @return 返回对应下载Info对象
     */
    public final T getDownloadInfo(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        return mDownloadInfoList.get(index);
    }

    /**
     * 动画下载 或者 影片下载
     * @return
     */
    public final List<T> getDownloadInfoList() {
        // Returns the live list, so changes by the caller change this manager's state.
        return mDownloadInfoList;
    }

    /**
     * Register downloadObserver for the download Subject.
     *
     * @param downloadObserver The downloadObserver must not be null.
     * @throws NullPointerException if the downloadObserver is null.
     */
    public final void registerObserver(DownloadObserver downloadObserver) {
        if (downloadObserver == null) {
            throw new NullPointerException("observer can not be null");
        }
        // Registering the same observer twice keeps one entry.
        synchronized (mMutex) {
            if (!mObservers.contains(downloadObserver)) {
                mObservers.add(downloadObserver);
            }
        }
    }

    /**
     * Remove  downloadObserver from download Subject.
     *
     * @param downloadObserver The downloadObserver to remove.
     */
    public final void removeObserver(DownloadObserver downloadObserver) {
        synchronized (mMutex) {
            mObservers.remove(downloadObserver);
        }
    }

    /**
     * Get last change message from download Subject.
     *
     * @return the change message.
     */
    public final String getObserverMessage() {
        return mMessage;
    }

    /**
     * Notify DownloadObserver update.
     */
    private void notifyObservers() {
        // The snapshot is taken under the lock so onRefresh runs outside it and observers can
        // register or remove themselves meanwhile. Clearing mChanged means one change notifies at
        // most once.
        List<DownloadObserver> copyList;
        synchronized (mMutex) {
            if (!mChanged) return;
            copyList = new ArrayList<>(mObservers);
            mChanged = false;
        }

        for (DownloadObserver downloadObserver : copyList) {
            downloadObserver.onRefresh();
        }
    }

    /**
     * 通知所有已注册的观察者刷新数据
     * @param message 需要改变的消息
     */
    protected final void makeChanged(String message) {
        LogUtil.i(TAG, "The Download Subject make a change : " + message);
        // The message stays readable through getObserverMessage after notification.
        synchronized (mMutex) {
            this.mMessage = message;
            mChanged = true;
        }
        notifyObservers();
    }
    //endregion

    //region 抽象接口

    /**
     * 添加一个下载任务
     *
     * @param viewHolder   viewholder 更新展现
     * @param autoResume   true 文件下载到一般因为异常中断后，下次继续下载
     * @param autoRename   true 文件名如果已存在自动重命名
     * @return
     * @throws DbException
     */
    public abstract boolean addNewDownload(DownloadViewHolder<T> viewHolder,  boolean autoResume, boolean autoRename) throws DbException;

    /**
     * 开始下载 若在执行中取消下载 需要继续下载
     * @param downloadInfo
     * @param viewHolder
     * @return
     * @throws DbException
     */
    public abstract boolean resumeDownload(T downloadInfo, DownloadViewHolder<T> viewHolder) throws DbException;
    /**
     * DownloadInfo状态 将数据库内容做出变更
     * @param downloadInfo 当前下载数据实体
     * @throws DbException
     */
    public abstract void updateDownloadInfo(T downloadInfo) throws DbException;

    /**
     * 停止下载，删除下载信息
     * @param downloadInfo  当前下载数据实体
     * @return
     * @throws DbException
     */
    public abstract boolean removeDownload(T downloadInfo) throws DbException;

    /**
     * 恢复所有下载
     * @throws DbException
     */
    public abstract void restoreAllDownload() throws DbException;

    /**
     * 点击下载按钮响应事件
     * @param viewHolder 绑定下载ViewHolder，和界面关联
     * @param context
     */
    public abstract void onDownloadClickEvent(DownloadViewHolder<T> viewHolder, Context context);

    /**
     * 暂停所有下载任务
     */
    public abstract void cancelAllDownloadTask();

    /**
     * 获取非下载完成的Info数量
     * @return
     */
    public abstract  int getUnfinishedDownloadSize();

    /**
     * 获取当前下载任务数量
     * @return
     */
    public abstract  int getDownloadTaskSize();

    /**
     * 根据fileId判断当前fileId对应影片是否在下载列表中
     * @param fileId 根据fileId判断fileId对应影片是否在下载列表中
     * @return
     */
    public abstract boolean isInDownloadQueue(long fileId);

    /**
     * 获取当前正在下载的数量，包含正在下载和等待中的数量
     * @return 当前正在下载的数量，包含正在下载和等待中的数量
     */
    public abstract int getDownloadLoadingTaskSize();

    /**
     * 动画文件没有此接口
     * 当前正在下载文件需要下载的总大小
     * @return 当前正在下载文件需要下载的总大小
     */
    public abstract long getDownloadingNeededTotalSize();

    /**
     * 根据id查找下载项
     * @param fileId
     * @return
     */
    public abstract T getFileInfoById(int fileId);
    //endregion

    //region static 方法

    /**
     * 注册DownloadStateConverter转换器，用于DownloadState与Db存储类型转换
     */
    static {
        // This runs once when the class loads, before any instance's DbManager reads or writes
        // DownloadState columns.
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }
    //endregion
}
