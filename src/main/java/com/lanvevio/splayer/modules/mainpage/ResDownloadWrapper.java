/*
 * Decides which image and animation resources need fetching and hands them to the shared
 * ImgeResDownload and AnimResDownload managers. Each public method first makes sure its
 * internal-storage folder exists. It then compares each incoming item's name with the name stored
 * as currFileMd5 in the manager's saved record. A changed name gets a replacement info, an
 * unfinished record with a matching name is reused, and an item with no record gets a fresh info.
 * A second pass starts each queued entry, adding it when its state is null and resuming it
 * otherwise.
 */
package com.lanvevio.splayer.modules.mainpage;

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
import java.util.Iterator;
import java.util.List;

import org.xutils.ex.DbException;

public class ResDownloadWrapper {
    /**
     * Image folder ending in a separator; it is assigned at the start of each
     * startDownloadImmersionPackage call and read by getImgeResDownloadInfo, so that helper must
     * not run before it is set.
     */
    static String IMAGE_SAVED_DIR;

    public void startDownloadImmersionPackage(LiveResponseAnimRes.Image image) {
        IMAGE_SAVED_DIR = AppContext.mContext.getFilesDir()+ File.separator;

        // The target directory is internal app storage, so external storage state is not checked.
        {
            File savedDir = new File(IMAGE_SAVED_DIR);
            // When the folder is missing and cannot be created, the method returns without queuing
            // anything.
            if(savedDir.exists() || savedDir.mkdirs()) {
                ArrayList downloadList = new ArrayList();
                LiveResponseAnimRes.Image.Item liveroom = image.getLiveroom();
                LiveResponseAnimRes.Image.Item yard = image.getYard();
                LiveResponseAnimRes.Image.Item movietheatre = image.getMovietheatre();
                ImgeResDownloadInfo fileInfo;
                String currFileMd5;
                // Each of the three slots is skipped when null and otherwise handled alike: no
                // stored record gives a fresh download; a non-null stored name that differs gives
                // a rebuilt info; a matching or null stored name on an unfinished record queues
                // the record itself. A finished record in that last case queues nothing.
                if(liveroom != null) {
                    fileInfo = ImgeResDownload.getImgeResDownload().getFileInfoById(liveroom.getType());
                    if(fileInfo != null) {
                        currFileMd5 = fileInfo.getCurrFileMd5();
                        if(currFileMd5 != null && !currFileMd5.equals(liveroom.getName())) {
                            // A null state makes the dispatch loop below add this as a new
                            // download rather than resume it.
                            downloadList.add(this.getImgeResDownloadInfo(liveroom, (DownloadState)null));
                        } else if(fileInfo.getDownloadState() != DownloadState.SUCCESS) {
                            // Stamping the item's name keeps the record's stored name current,
                            // including when it was null before.
                            fileInfo.setCurrFileMd5(liveroom.getName());
                            downloadList.add(fileInfo);
                        }
                    } else {
                        downloadList.add(this.getImgeResDownloadInfo(liveroom, (DownloadState)null));
                    }
                }

                if(yard != null) {
                    fileInfo = ImgeResDownload.getImgeResDownload().getFileInfoById(yard.getType());
                    if(fileInfo != null) {
                        currFileMd5 = fileInfo.getCurrFileMd5();
                        if(currFileMd5 != null && !currFileMd5.equals(yard.getName())) {
                            // Here the rebuilt info carries the stored record's state, so when
                            // that state is non-null the dispatch loop resumes it instead of
                            // adding it.
                            downloadList.add(this.getImgeResDownloadInfo(yard, fileInfo.getDownloadState()));
                        } else if(fileInfo.getDownloadState() != DownloadState.SUCCESS) {
                            fileInfo.setCurrFileMd5(yard.getName());
                            downloadList.add(fileInfo);
                        }
                    } else {
                        downloadList.add(this.getImgeResDownloadInfo(yard, (DownloadState)null));
                    }
                }

                if(movietheatre != null) {
                    fileInfo = ImgeResDownload.getImgeResDownload().getFileInfoById(movietheatre.getType());
                    if(fileInfo != null) {
                        currFileMd5 = fileInfo.getCurrFileMd5();
                        if(currFileMd5 != null && !currFileMd5.equals(movietheatre.getName())) {
                            downloadList.add(this.getImgeResDownloadInfo(movietheatre, fileInfo.getDownloadState()));
                        } else if(fileInfo.getDownloadState() != DownloadState.SUCCESS) {
                            fileInfo.setCurrFileMd5(movietheatre.getName());
                            downloadList.add(fileInfo);
                        }
                    } else {
                        downloadList.add(this.getImgeResDownloadInfo(movietheatre, (DownloadState)null));
                    }
                }

                Iterator iterator = downloadList.iterator();

                while(iterator.hasNext()) {
                    ImgeResDownloadInfo info = (ImgeResDownloadInfo)iterator.next();
                    DefaultDownloadViewHolder holder = new DefaultDownloadViewHolder(info);

                    try {
                        // Null state means there is no stored record, so the manager creates one;
                        // any other state goes through resumeDownload.
                        if(info.getDownloadState() == null) {
                            ImgeResDownload.getImgeResDownload().addNewDownload(holder, true, true);
                        } else {
                            ImgeResDownload.getImgeResDownload().resumeDownload(info, holder);
                        }

                        // Starts are spaced 100 ms apart; an interrupt or a manager failure is
                        // only printed, and the loop goes on to the next entry.
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Builds a fresh image info whose id is the item's type, whose name and stored currFileMd5 are
     * the item's name, and whose save path is the image folder plus that name plus an extension.
     * The extension is .jpg when the URL contains ".jpg" anywhere and .png otherwise; for example,
     * a URL ending in .jpeg has no ".jpg" substring and is saved as name.png.
     */
    private ImgeResDownloadInfo getImgeResDownloadInfo(LiveResponseAnimRes.Image.Item item, DownloadState state) {
        ImgeResDownloadInfo info = new ImgeResDownloadInfo();
        info.setFileId(item.getType());
        info.setDownloadUrl(item.getUrl());
        info.setFileName(item.getName());
        if(item.getUrl().contains(".jpg")) {
            info.setFileSavePath(IMAGE_SAVED_DIR + item.getName() + ".jpg");
        } else {
            info.setFileSavePath(IMAGE_SAVED_DIR + item.getName() + ".png");
        }

        info.setCurrFileMd5(item.getName());
        info.setDownloadState(state);
        return info;
    }


    public void startDownloadAnimPackage(List<LiveResponseAnimRes.Item> items) {
        // The trailing slash lets file names be appended directly to the folder path.
        String animDir = AppContext.mContext.getFilesDir().getAbsolutePath() + "/boboanim/";

        // The target directory is internal app storage, so external storage state is not checked.
        {
            File dir = new File(animDir);
            if(dir.exists() || dir.mkdirs()) {
                ArrayList downloadList = new ArrayList();
                List existingList = AnimResDownload.getAnimResDownload().getDownloadInfoList();
                LogUtil.i("@@@", "1: init,   size: " + existingList.size());

                boolean found;
                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    LiveResponseAnimRes.Item item = (LiveResponseAnimRes.Item)iterator.next();
                    found = false;

                    // Scanning from the end and breaking on the first id match means only the last
                    // stored record with a given id is checked.
                    for(int index = existingList.size() - 1; index > -1; --index) {
                        AnimResDownloadInfo existing = (AnimResDownloadInfo)existingList.get(index);
                        if(existing.getFileId() == Integer.valueOf(item.getId()).intValue()) {
                            // A changed name removes the old record, printing any DbException, and
                            // leaves found false, so a fresh info is built below for the new
                            // version.
                            if(!existing.getCurrFileMd5().equals(item.getName())) {
                                try {
                                    AnimResDownload.getAnimResDownload().removeDownload(existing);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                                LogUtil.i("@@@", "md5 not matched: need to update resource!!!\nexistMd5: " + existing.getCurrFileMd5() + "\nnewMd5:" + item.getName());
                            } else {
                                // A matching name on a finished record queues nothing; an
                                // unfinished one is queued to resume with its stored state.
                                if(existing.getDownloadState() != DownloadState.SUCCESS) {
                                    LogUtil.i("@@@", "incomplete downloaded  state: " + existing.getDownloadState()+",id:"+existing.getFileId());
                                    existing.setCurrFileMd5(item.getName());
                                    downloadList.add(existing);
                                }

                                found = true;
                            }
                            break;
                        }
                    }

                    // This covers items never seen before and items whose old record was just
                    // removed. No state is set here; for id 7 the save path is the anim folder
                    // plus anim7.zip.
                    if(!found) {
                        AnimResDownloadInfo info = new AnimResDownloadInfo();
                        info.setFileId(Integer.valueOf(item.getId()));
                        info.setDownloadUrl(item.getUrl());
                        info.setFileName("anim" + item.getId());
                        info.setFileSavePath(animDir + "anim" + item.getId() + ".zip");
                        info.setCurrFileMd5(item.getName());
                        downloadList.add(info);
                    }
                }

                // This uses the same dispatch as for images, with null state adding and any other
                // state resuming, a 100 ms pause, and errors printed without stopping the loop.
                for(int i = 0; i < downloadList.size(); ++i) {
                    AnimResDownloadInfo info = (AnimResDownloadInfo)downloadList.get(i);
                    DefaultDownloadViewHolder holder = new DefaultDownloadViewHolder(info);

                    try {
                        if(info.getDownloadState() == null) {
                            AnimResDownload.getAnimResDownload().addNewDownload(holder, true, true);
                        } else {
                            AnimResDownload.getAnimResDownload().resumeDownload(info, holder);
                        }

                        Thread.sleep(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                LogUtil.i("@@@", "3: start,  size: " + downloadList.size());
            }
        }
    }




}
