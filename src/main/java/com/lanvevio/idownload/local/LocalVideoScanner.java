/*
 * Scans the MediaStore external video table on the AsyncTask worker thread and keeps only files
 * that exist and pass the size and name filters. It hands the resulting VideoInfo list to the
 * callback on the main thread. Entries with no cached thumbnail file are also put in nullBmp.
 * After the list is delivered, an RxJava chain builds and crops those thumbnails on an io thread
 * and writes them as JPEG files into the app cache directory. It then reports each item's position
 * to the callback on the main thread. Both lists are instance fields, cleared at the start of each
 * scan whose query succeeds.
 */
package com.lanvevio.idownload.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.R;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 本地视频查找的AsyncTask
 */
public class LocalVideoScanner extends AsyncTask<Object, Object, List<VideoInfo>> {
    private final static String TAG = "DataAdapter_Cinema";
    /**
     * Base for local video ids; onUpdateItem gets id minus this value, so the first kept video (id
     * 10000000) is position 0 and the third is position 2.
     */
    public static int LOCAL_MOVIE_ID = 10000000;
    /**
     * 2 * 1024 * 1024 = 2097152 bytes; when the filter setting is on, files shorter than this are
     * skipped.
     */
    private final int FILTT_FILE_SIZE = 2 * 1024 * 1024;
    private ScannerCallback mScannerCallback;
    private List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    /**
     * Holds the same VideoInfo objects as videoList, so setting bmp here later also fills the
     * entries the callback already received.
     */
    private List<VideoInfo> nullBmp = new ArrayList<VideoInfo>();
    private Context mContext;

    public LocalVideoScanner(ScannerCallback scannerCallback) {
        mContext = AppContext.mContext;
        mScannerCallback = scannerCallback;
    }

    @Override
    protected List<VideoInfo> doInBackground(Object... params) {
        return scanVideoList();
    }

    @Override
    protected void onPostExecute(List<VideoInfo> videoInfoList) {
        // The list goes out before any thumbnail work starts, so items first show without an image
        // and are then refreshed one by one through onUpdateItem. The list is null if the scan
        // found no content resolver.
        mScannerCallback.onScannerComplete(videoInfoList);
        if (!nullBmp.isEmpty()) {
            Observable.from(nullBmp)
                    .filter(new Func1<VideoInfo, Boolean>() {
                        @Override
                        public Boolean call(VideoInfo videoInfo) {
                            return videoInfo.bmp == null;
                        }
                    })
                    .map(new Func1<VideoInfo, VideoInfo>() {
                        @Override
                        public VideoInfo call(VideoInfo videoInfo) {
                            // Runs on an io thread because of subscribeOn below.
                            videoInfo.bmp = getBitmapFormVideo(videoInfo.path);
                            if (videoInfo.bmp != null) {
                                storageBitmap(videoInfo.bmp, videoInfo.image_url);
                            } else {
                                // When no frame can be read, the placeholder drawable is saved
                                // under the cache path too, so the next scan finds the file and
                                // does not retry this video.
                                videoInfo.bmp = BitmapUtil.getBitMapFromResource(mContext, R.drawable.public_pic_gary);
                                storageBitmap(videoInfo.bmp, videoInfo.image_url);
                            }
                            return videoInfo;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<VideoInfo>() {
                        @Override
                        public void call(VideoInfo videoInfo) {
                            // Example: id 10000005 gives position 5.
                            mScannerCallback.onUpdateItem(videoInfo.getId() - LOCAL_MOVIE_ID);
                            LogUtil.i("local", "id = " + (videoInfo.getId() - LOCAL_MOVIE_ID) + " size = " + videoList.size());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // In RxJava an error ends the whole stream, so the items after the
                            // failing one get no thumbnail in this run.
                            LogUtil.e("local", "LocalVideoScanner throwable = " + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Returns null only when there is no content resolver; in every other case it returns
     * videoList, which may be partly filled if the query throws part-way.
     */
    private List<VideoInfo> scanVideoList() {
        Cursor c = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            if (cr == null) {
                return null;
            }

            c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (c == null) {
                // This return comes before the clear below, so the list from any earlier scan is
                // returned unchanged.
                return videoList;
            }
            videoList.clear();
            nullBmp.clear();

            boolean isFilted = mContext.getSharedPreferences("systemSettings", Context.MODE_PRIVATE).getBoolean("filefiltchecked", false);

            int i = LOCAL_MOVIE_ID;
            while (c.moveToNext()) {
                // The try covers one row, so a missing column or bad row drops only that video and
                // the scan goes on.
                try {
                    VideoInfo video = new VideoInfo();
                    video.title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    video.album = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    video.artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                    video.displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    video.mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    video.path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    video.duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    video.size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    video.resolution = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));

                    if (video.path == null) {
                        continue;
                    }
                    File file = new File(video.path);
                    // A row is skipped if the file is gone, its size is zero, the size filter is
                    // on and the file is under 2 MiB, its name ends in .mds or .tp, or its path
                    // contains SWOpeacock.
                    if (!file.exists() || video.size == 0 || (isFilted && file.length() < FILTT_FILE_SIZE) || file.getName().endsWith(".mds") || file.getName().endsWith(".tp") || video.path.contains("SWOpeacock")) {
                        continue;
                    }
                    // The cache file name is the MD5 of the video path, so the same video maps to
                    // the same thumbnail file in every scan.
                    File bitmapFile = new File(GlobalConstants.APP_CACHE_DIRECTORY + File.separator + StringUtil.getMD5(video.path));
                    video.image_url = bitmapFile.getAbsolutePath();
                    video.setId(i++);
                    if (bitmapFile.exists()) {
                        video.bmp = BitmapUtil.getBitMapFromFilePath(bitmapFile.getAbsolutePath());
                    } else {
                        nullBmp.add(video);
                    }

                    videoList.add(video);
                } catch (Throwable rowTh) {
                    rowTh.printStackTrace();
                }
            }

            return videoList;
        } catch (Throwable th) {
            th.printStackTrace();
            return videoList;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Bitmap getBitmapFormVideo(String path) {
        // Takes a MINI_KIND frame from the video, or null if none can be read; the crop below
        // depends on its size.
        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        Bitmap resultBmp = null;
        if (bmp != null) {
            // Example: a 1280x720 frame gives x = (640 - 600) / 2 = 20 and y = (720 - 380) / 2 =
            // 170, so a 600x380 region is cut out.
            if ((bmp.getWidth() >= 1200) && (bmp.getHeight() >= 380)) {
                resultBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() / 2 - 600) / 2, (bmp.getHeight() - 380) / 2, 600, 380);
            } else if (bmp.getWidth() > 850 && bmp.getHeight() > 275) {
                // Example: a 1000x500 frame gives x = (500 - 425) / 2 = 37 and y = (500 - 275) / 2
                // = 112, so a 425x275 region is cut out.
                resultBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() / 2 - 425) / 2, (bmp.getHeight() - 275) / 2, 425, 275);
            } else {
                // For smaller frames this takes the left half of the width and the middle half of
                // the height; a 512x384 frame gives a 256x192 region at y = 96.
                resultBmp = Bitmap.createBitmap(bmp, 0, bmp.getHeight() / 4, bmp.getWidth() / 2, bmp.getHeight() / 2);
            }
            if (bmp != null && !bmp.isRecycled()) {
                // The full frame is freed once the crop has been made, leaving only the cropped
                // bitmap in memory.
                bmp.recycle();
            }
        }
        return resultBmp;
    }

    private void storageBitmap(Bitmap bmp, String path) {
        File bitmapFile = new File(path);
        if (bitmapFile.exists()) {
            // Any old file is deleted first, so the new JPEG fully replaces it.
            bitmapFile.delete();
        }
        try {
            bitmapFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(bitmapFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both methods are called on the main thread: one from onPostExecute and one through
     * observeOn(mainThread).
     */
    public interface ScannerCallback {
        /**
         * 本地视频扫描完成
         *
         * @param result 结果
         */
        void onScannerComplete(List<VideoInfo> result);

        /**
         * 更新item
         *
         * @param position item
         */
        void onUpdateItem(int position);
    }
}
