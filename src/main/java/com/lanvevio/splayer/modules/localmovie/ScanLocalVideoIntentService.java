/*
 * Scans the device's external video MediaStore table on the service's worker thread and turns each
 * row into a VideoInfo. It drops rows whose file is missing or empty, files that are too small
 * when the user setting asks for it, names ending in lowercase .mds or .tp, and names listed as
 * deleted. Each kept video gets a thumbnail from a JPEG cache named by the MD5 of its path; on
 * first sight the thumbnail is made from a cropped frame or a placeholder. The surviving list is
 * sorted by title and posted once as a LocalMovieMessageEvent on the default EventBus.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.entity.immesion.VideoInfo;
import com.lanvevio.ientitybase.eventbus.LocalMovieMessageEvent;
import com.lanvevio.splayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ScanLocalVideoIntentService extends IntentService {
    private static final String TAG = "sheng";

    public static final String SP_DELETE_VIDEO_LIST = "sp_delete_video_list";

    /**
     * Threshold for the small-file filter: 2 * 1024 * 1024 = 2,097,152 bytes, compared with the
     * length on disk, not the MediaStore size column.
     */
    private final int FILTT_FILE_SIZE = 2 * 1024 * 1024;



    /**
     * Reused across intents and cleared only when the query returns a cursor, so a null cursor
     * posts the list left by the previous scan (empty on the first).
     */
    private List<VideoInfo> videoInfos;

    public ScanLocalVideoIntentService() {
        super("com.lanvevio.splayer.modules.localmovie.ScanLocalVideoIntentService");
        videoInfos = new ArrayList<>();
    }

    /**
     * Ignores its argument and always enables redelivery, so an intent whose onHandleIntent had
     * not returned when the process died is delivered again.
     */
    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(true);
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. Any Throwable, such as a
     * missing column from getColumnIndexOrThrow or a null title during sorting, is only printed,
     * and then no event is posted.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver == null) {
                return;
            }
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , null, null, null, null);
            if (null != cursor){
                videoInfos.clear();
                // Deleted names are matched as whole comma-separated entries of this stored
                // string.
                String filterList = getSharedPreferences(SP_DELETE_VIDEO_LIST, MODE_PRIVATE).getString(SP_DELETE_VIDEO_LIST, "");
                // 检查"过滤小文件"的CheckedBox是否被选中
                boolean fileFiltChecked = getSharedPreferences("systemSettings", MODE_PRIVATE).getBoolean("filefiltchecked", false);

                try {
                while (cursor.moveToNext()) {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    videoInfo.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    videoInfo.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                    videoInfo.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    videoInfo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    videoInfo.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    videoInfo.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    videoInfo.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    videoInfo.resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));

                    // A null DATA value makes this constructor throw, which ends the whole scan
                    // through the outer catch.
                    File videoFile = new File(videoInfo.path);
                    if(!videoFile.exists() || videoInfo.size == 0){
                        continue;
                    }
                    // 如果选中了"过滤小文件"的CheckedBox，则过滤小于2M的文件
                    if (fileFiltChecked && videoFile.length() < FILTT_FILE_SIZE){
                        continue;
                    }

                    // 去除.mds和.tp文件,注意:大写的.MDS和.TP文件不能过滤掉
                    if (videoFile.getName().endsWith(".mds") || videoFile.getName().endsWith(".tp")){
                        continue;
                    }

                    // 过滤删除的视频文件
                    if (videoInfo.displayName != null && (filterList + ",").contains("," + videoInfo.displayName + ",")){
                        continue;
                    }

                    // Because the name depends on the full path, the same file keeps its thumbnail
                    // across scans, while a moved or renamed file gets a new entry.
                    File cacheVideoFilePath = new File(GlobalConstants.APP_CACHE_DIRECTORY + File.separator
                            + StringUtil.getMD5(videoInfo.path));
                    if(cacheVideoFilePath.exists()){
                        videoInfo.bmp = BitmapUtil.getBitMapFromFilePath(cacheVideoFilePath.getAbsolutePath());
                    }else{
                        // If no frame can be made, the placeholder is used and also cached, so
                        // later scans load the placeholder without trying extraction again.
                        videoInfo.bmp = getBitmapFormVideo(videoInfo.path);
                        if (videoInfo.bmp == null){
                            videoInfo.bmp = BitmapUtil.getBitMapFromResource(ScanLocalVideoIntentService.this, R.drawable.public_pic_gary);
                            storageBitmap(videoInfo.bmp, cacheVideoFilePath.getAbsolutePath());
                        } else {
                            storageBitmap(videoInfo.bmp, cacheVideoFilePath.getAbsolutePath());
                        }
                    }
                    videoInfos.add(videoInfo);
                }
                } finally {
                // 关闭cursor
                cursor.close();
                }

                // 过滤完之后按标题排序
                sortVideo(videoInfos);
            }
            // Posted even when the query gave no cursor; the event holds a reference to this
            // service's list and its size at posting time.
            EventBus.getDefault().post(new LocalMovieMessageEvent(videoInfos, videoInfos.size()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Crops a MINI_KIND frame. At least 1200x380 gives a 600x380 box, and above 850x275 gives a
     * 425x275 box; each box starts at x = width/4 minus half the box width and is centred
     * vertically. Smaller frames give the left half of the width and the middle half of the
     * height. For 1280x720, x = (640 - 600) / 2 = 20 and y = (720 - 380) / 2 = 170. The source
     * frame is recycled, and null comes back if no frame was made.
     */
    private Bitmap getBitmapFormVideo(String path){
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        Bitmap videoThumb = null;
        if (bitmap != null){
            if (bitmap.getWidth() >= 1200 && bitmap.getHeight() >= 380){
                videoThumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() / 2 - 600) / 2,(bitmap.getHeight() - 380) / 2, 600, 380);
            } else if (bitmap.getWidth() > 850 && bitmap.getHeight() > 275){
                videoThumb = Bitmap.createBitmap(bitmap, (bitmap.getWidth() / 2 - 425) / 2,(bitmap.getHeight() - 275) / 2, 425, 275);
            } else {
                videoThumb = Bitmap.createBitmap(bitmap, 0,bitmap.getHeight() / 4, bitmap.getWidth() / 2,bitmap.getHeight() / 2);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        return videoThumb;
    }


    /**
     * Replaces any file at path with the bitmap as a JPEG at quality 100; an IOException is only
     * printed and may leave no cache entry.
     */
    private void storageBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts in place using String.compareTo on title, which is case-sensitive (uppercase before
     * lowercase) and throws on a null title.
     */
    private void sortVideo(List<VideoInfo> videoInfos){

        Collections.sort(videoInfos, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo mediaInfo, VideoInfo otherInfo) {
                return mediaInfo.title.compareTo(otherInfo.title);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
