/*
 * Works out which live-room images and gift-animation packages need downloading. It compares the
 * server's items with the records kept by the ImgeResDownload and AnimResDownload singletons,
 * using each item's name as a content fingerprint stored in currFileMd5. New or changed items get
 * fresh download records, and unfinished matching records are queued again with the fingerprint
 * refreshed. Each queued record with no download state starts as a new download, while one with a
 * state is resumed. The loop pauses 100 ms between records, so callers must not run it on the main
 * thread.
 */
package com.lanvevio.livebase.modules.mainpage;

import android.os.Environment;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.download.AnimResDownload;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.download.ImgeResDownload;
import com.lanvevio.idownload.filedownload.downloadinfo.AnimResDownloadInfo;
import com.lanvevio.idownload.filedownload.downloadinfo.ImgeResDownloadInfo;
import com.lanvevio.idownload.filedownload.viewholder.DefaultDownloadViewHolder;
import com.lanvevio.ientitybase.entity.live.LiveResponseAnimRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 资源下载器封装
 */
public class ResDownloadWrapper {

    /**
     * Shared by every instance. startDownloadImmersionPackage sets it, and getImgeResDownloadInfo
     * reads it to build save paths, so that helper depends on it having been set first.
     */
    static String IMAGE_SAVED_DIR;

    /**
     * 下载沉浸式直播间图片
     */
    public void startDownloadImmersionPackage(LiveResponseAnimRes.Image image) {
        IMAGE_SAVED_DIR = AppContext.mContext.getFilesDir() + File.separator;
        File fileStore = new File(IMAGE_SAVED_DIR);
        // If the directory cannot be created, the method returns before anything is queued.
        if (!fileStore.exists()) {
            if (!fileStore.mkdirs()) {
                return;
            }
        }

        List<ImgeResDownloadInfo> downloadInfoList = new ArrayList<>();
        final LiveResponseAnimRes.Image.Item liveroomImage = image.getLiveroom();
        final LiveResponseAnimRes.Image.Item yardImage = image.getYard();
        final LiveResponseAnimRes.Image.Item movietheatreImage = image.getMovietheatre();
        // Each of the three images follows the same rule. With no stored record, a fresh one is
        // queued. With a stored fingerprint that differs from the name, a fresh record is queued.
        // With the same or a null fingerprint, the stored record is queued only if it has not
        // succeeded.
        if (liveroomImage != null) {
            ImgeResDownloadInfo imgInfo = ImgeResDownload.getImgeResDownload().getFileInfoById(liveroomImage.getType());
            if (imgInfo != null) {
                String currFileMd5 = imgInfo.getCurrFileMd5();
                if (currFileMd5 != null && !currFileMd5.equals(liveroomImage.getName())) {
                    // Passing a null state makes the start loop treat this as a new download. The
                    // yard and movie-theatre branches instead carry the stored state over, which
                    // makes their replacement records resume.
                    downloadInfoList.add(getImgeResDownloadInfo(liveroomImage, null));
                } else {
                    // A record whose stored fingerprint is null also reaches this branch. It takes
                    // the server name as its fingerprint before being queued again.
                    if (imgInfo.getDownloadState() != DownloadState.SUCCESS) {
                        imgInfo.setCurrFileMd5(liveroomImage.getName());
                        downloadInfoList.add(imgInfo);
                    }
                }
            } else {
                downloadInfoList.add(getImgeResDownloadInfo(liveroomImage, null));
            }
        }
        if (yardImage != null) {
            ImgeResDownloadInfo imgInfo = ImgeResDownload.getImgeResDownload().getFileInfoById(yardImage.getType());
            if (imgInfo != null) {
                String currFileMd5 = imgInfo.getCurrFileMd5();
                if (currFileMd5 != null && !currFileMd5.equals(yardImage.getName())) {
                    downloadInfoList.add(getImgeResDownloadInfo(yardImage, imgInfo.getDownloadState()));
                } else {
                    if (imgInfo.getDownloadState() != DownloadState.SUCCESS) {
                        imgInfo.setCurrFileMd5(yardImage.getName());
                        downloadInfoList.add(imgInfo);
                    }
                }
            } else {
                downloadInfoList.add(getImgeResDownloadInfo(yardImage, null));
            }
        }
        if (movietheatreImage != null) {
            ImgeResDownloadInfo imgInfo = ImgeResDownload.getImgeResDownload().getFileInfoById(movietheatreImage.getType());
            if (imgInfo != null) {
                String currFileMd5 = imgInfo.getCurrFileMd5();
                if (currFileMd5 != null && !currFileMd5.equals(movietheatreImage.getName())) {
                    downloadInfoList.add(getImgeResDownloadInfo(movietheatreImage, imgInfo.getDownloadState()));
                } else {
                    if (imgInfo.getDownloadState() != DownloadState.SUCCESS) {
                        imgInfo.setCurrFileMd5(movietheatreImage.getName());
                        downloadInfoList.add(imgInfo);
                    }
                }
            } else {
                downloadInfoList.add(getImgeResDownloadInfo(movietheatreImage, null));
            }
        }

        // A null download state means the record was never started, so it goes to addNewDownload.
        // Any other state resumes it. An exception is printed and the loop goes on to the next
        // record.
        for (ImgeResDownloadInfo info : downloadInfoList) {
            DefaultDownloadViewHolder viewHolder = new DefaultDownloadViewHolder<>(info);
            try {
                if (info.getDownloadState() == null) {
                    ImgeResDownload.getImgeResDownload().addNewDownload(viewHolder, true, true);
                } else {
                    ImgeResDownload.getImgeResDownload().resumeDownload(info, viewHolder);
                }
                // Each start is followed by a 100 ms sleep on the calling thread. Three queued
                // images therefore block for at least 300 ms.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name becomes both the file name and the fingerprint, and the file id is the image type.
     * The extension follows the URL. For example, name "bg1" with a URL containing ".jpg" saves to
     * IMAGE_SAVED_DIR + "bg1.jpg", and any other URL saves to IMAGE_SAVED_DIR + "bg1.png".
     */
    private ImgeResDownloadInfo getImgeResDownloadInfo(LiveResponseAnimRes.Image.Item imageItem, DownloadState downloadState) {
        ImgeResDownloadInfo fileInfo = new ImgeResDownloadInfo();
        fileInfo.setFileId(imageItem.getType());
        fileInfo.setDownloadUrl(imageItem.getUrl());
        fileInfo.setFileName(imageItem.getName());
        if (imageItem.getUrl().contains(".jpg")) {
            fileInfo.setFileSavePath(IMAGE_SAVED_DIR + imageItem.getName() + ".jpg");
        } else {
            fileInfo.setFileSavePath(IMAGE_SAVED_DIR + imageItem.getName() + ".png");
        }
        fileInfo.setCurrFileMd5(imageItem.getName());
        fileInfo.setDownloadState(downloadState);
        return fileInfo;
    }


    /**
     * 开始礼物动画资源包下载
     */
    public void startDownloadAnimPackage(final List<LiveResponseAnimRes.Item> itemList) {
        // Packages are saved as zip files in a boboanim folder under the app's files directory. If
        // that folder cannot be created, the method returns before anything is queued.
        String DIR = AppContext.mContext.getFilesDir().getAbsolutePath() + "/boboanim/";
        File fileStore = new File(DIR);
        if (!fileStore.exists()) {
            if (!fileStore.mkdirs()) {
                return;
            }
        }

        List<AnimResDownloadInfo> animResDownloadInfosNew = new ArrayList<>();
        // Stored records are searched for each server item. A record removed inside the loop is
        // only deleted through removeDownload.
        List<AnimResDownloadInfo> animResDownloadInfoList = AnimResDownload.getAnimResDownload().getDownloadInfoList();
        LogUtil.i("@@@", "1: init,   size: " + animResDownloadInfoList.size());

        for (LiveResponseAnimRes.Item item : itemList) {
            boolean isNewResource = true;
            FORIN:
            for (int i = animResDownloadInfoList.size() - 1; i > -1; i--) {
                AnimResDownloadInfo info = animResDownloadInfoList.get(i);
                if (info.getFileId() == Integer.valueOf(item.getId())) {
                    // When the stored fingerprint differs from the item name, the old record is
                    // removed. isNewResource stays true, so a fresh record is queued below.
                    if (!info.getCurrFileMd5().equals(item.getName())) {  //确实了新资源，将原本旧的资源删除，下载新资源
                        try {
                            AnimResDownload.getAnimResDownload().removeDownload(info);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        LogUtil.i("@@@", "md5 not matched: need to update resource!!!\n" +
                                "existMd5: " + info.getCurrFileMd5() + "\n" +
                                "newMd5:" + item.getName());
                    } else {  //资源项存在，继续下载
                        // A match with the same fingerprint is not new. It is queued again only if
                        // its state is not SUCCESS, so completed packages are skipped.
                        isNewResource = false;
                        if (info.getDownloadState() != DownloadState.SUCCESS) {
                            LogUtil.i("@@@", "incomplete downloaded " + " state: " + info.getDownloadState() + ",id:" + info.getFileId());
                            info.setCurrFileMd5(item.getName());
                            animResDownloadInfosNew.add(info);
                        }
                    }
                    break FORIN;
                }
            }

            // The file name and path come from the id. For example, id "12" gives file name
            // "anim12" and path DIR + "anim12.zip". The new record has no download state, so it
            // goes to addNewDownload.
            if (isNewResource) {//新资源或旧资源已删除，下载新资源
                AnimResDownloadInfo fileInfo = new AnimResDownloadInfo();
                fileInfo.setFileId(Integer.valueOf(item.getId()));
                fileInfo.setDownloadUrl(item.getUrl());
                fileInfo.setFileName("anim" + item.getId());
                fileInfo.setFileSavePath(DIR + "anim" + item.getId() + ".zip");
                fileInfo.setCurrFileMd5(item.getName());
                animResDownloadInfosNew.add(fileInfo);
            }
        }

        for (int i = 0; i < animResDownloadInfosNew.size(); i++) {
            final AnimResDownloadInfo info = animResDownloadInfosNew.get(i);
            DefaultDownloadViewHolder viewHolder = new DefaultDownloadViewHolder<>(info);
            try {
                // The start rule is the same as for images: a null state starts a new download,
                // any other state resumes. Each start is followed by a 100 ms pause, and a failure
                // is printed before the loop moves on.
                if (info.getDownloadState() == null) {
                    AnimResDownload.getAnimResDownload().addNewDownload(viewHolder, true, true);
                } else {
                    AnimResDownload.getAnimResDownload().resumeDownload(info, viewHolder);
                }
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.i("@@@", "3: start,  size: " + animResDownloadInfosNew.size());
    }

}
