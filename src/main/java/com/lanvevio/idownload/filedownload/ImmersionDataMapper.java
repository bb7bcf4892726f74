/*
 * Converts movie request parameters into a MovieDownloadInfo and a finished download back into an
 * ImmersionMovieEntity. dataTransform cleans the supplied name and picks a save path: next to an
 * existing download with the same cleaned name, or inside the movie download directory after
 * checking the resolved path stays within it.
 */
package com.lanvevio.idownload.filedownload;

import android.content.Context;

import com.lanvevio.base.util.FileUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.ientitybase.entity.immesion.ImmersionMovieEntity;

import java.io.File;
import java.io.IOException;

public class ImmersionDataMapper {
    private Context mContext;

    public ImmersionDataMapper(Context context) {
        mContext = context;
    }

    /**
     * Uses 0 for both the video format and isOver.
     */
    public MovieDownloadInfo dataTransform(int id, String actor, String imgUrl){
        return dataTransform(id,actor,imgUrl,0,0);
    }

    /**
     * Copies only the id, name, cover URL, download URL and local path; other entity fields keep
     * their defaults.
     */
    public ImmersionMovieEntity downloadedMovieTransform(MovieDownloadInfo fileInfo){
        ImmersionMovieEntity movieEntity = new ImmersionMovieEntity();
        movieEntity.setId(fileInfo.getFileId());
        movieEntity.setChinesename(fileInfo.getFileName());
        movieEntity.setCrossimages(fileInfo.getCoverUrl());
        movieEntity.setWeb_url(fileInfo.getDownloadUrl());
        movieEntity.setLocalPath(fileInfo.getFileSavePath());
        return movieEntity;
    }

    public MovieDownloadInfo dataTransform(int id, String actor, String imgUrl, int videoFormat, int isOver) {
        MovieDownloadInfo movieDownloadInfo = new MovieDownloadInfo();
        movieDownloadInfo.setFileId(id);
        // actor must not be null; it is trimmed, and each single quote is replaced with two U+FFFD
        // characters before the name lookup.
        actor = actor.trim();
        actor = actor.replaceAll("'", "\ufffd\ufffd");
        MovieDownloadInfo existingInfo = DownloadManager.getMovieDownload().getFileInfoByFileName(actor);
        if (existingInfo != null) {
            String savePath = existingInfo.getFileSavePath();
            savePath += ".tmp";
            // Appending ".tmp" and then cutting at the last dot gives back the same path, e.g.
            // "/d/a.mp4" becomes "/d/a.mp4.tmp" and then "/d/a.mp4".
            savePath = savePath.substring(0, savePath.lastIndexOf("."));
            savePath = DownloadUtil.chooseUniqueFilename(savePath, "");
            // The file name is taken from the path chosen by chooseUniqueFilename, so it can
            // differ from actor.
            movieDownloadInfo.setFileName(FileUtil.getFileName(savePath));
            movieDownloadInfo.setFileSavePath(savePath);
        } else {
            movieDownloadInfo.setFileName(actor);
            // The name is appended directly to the directory string, so the directory is expected
            // to end with a separator; otherwise resolveInDir rejects the path.
            movieDownloadInfo.setFileSavePath(resolveInDir(GlobalConstants.getMovieDownloadDir(mContext.getApplicationContext()), actor));
        }
        movieDownloadInfo.setCoverUrl(imgUrl);
        movieDownloadInfo.setVideoformat(videoFormat);
        movieDownloadInfo.setIsover(isOver);

        return movieDownloadInfo;
    }

    /**
     * Accepts a name only when dir + name resolves canonically to a path strictly under dir. For
     * example, "../x" or a directory without a trailing separator ("/d/movies" + "a" gives
     * "/d/moviesa") throws IllegalArgumentException, as does an IOException; on success the
     * uncanonicalized dir + name is returned.
     */
    private static String resolveInDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + name).getCanonicalPath();
            if (target.startsWith(base + File.separator)) {
                return dir + name;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new IllegalArgumentException("Invalid file name: " + name);
    }



}
