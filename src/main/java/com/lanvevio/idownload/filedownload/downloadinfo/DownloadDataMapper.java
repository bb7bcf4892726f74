/*
 * Converts server entities into FileDownloadInfo subclasses and back: games into GameDownloadInfo,
 * live gifts into AnimResDownloadInfo, and movies into MovieDownloadInfo. The list overloads merge
 * fresh entities with records the caller already holds, matched by fileId. Matched records are
 * reused and updated in place, so their download state survives, while unmatched entities get new
 * records. Output order follows the entity list, and stored records with no matching entity are
 * left out. Instance methods depend on mContext; the static movie methods use AppContext.mContext.
 */
package com.lanvevio.idownload.filedownload.downloadinfo;

import android.content.Context;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.StoragePathUtils;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.idownload.filedownload.utils.DownloadUtil;
import com.lanvevio.ientitybase.entity.GameNewDetailEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据重组
 */
public final class DownloadDataMapper {

    /**
     * Used by the game conversions for the storage setting, the download directory and size
     * formatting.
     */
    private Context mContext;

    public DownloadDataMapper(Context context) {
        mContext = context;
    }

    /**
     * Returns null for a null entity. The save path is the game download directory plus the
     * cleaned name plus ".zip" when the URL contains ".gpk?", otherwise ".apk". Example: name
     * "A/B" with URL "x.gpk?v=1" becomes dir + "A_B.zip". getUrl must not be null, since contains
     * is called on it.
     */
    public GameDownloadInfo dataTransform(final GameNewDetailEntity gameDetailEntity) {
        if (gameDetailEntity == null) {
            return null;
        }

        // 没有外置存储时使用主存储
        if (!StoragePathUtils.isExistenceSecondaryStorage()) {
            // Switches to main storage before getGameDownloadDir is read below, so the path is
            // built under the storage that is actually present.
            GlobalConstants.setSettinsMainStorage(mContext);
        }

        GameDownloadInfo gameDownloadInfo = new GameDownloadInfo();
        gameDownloadInfo.setFileId(gameDetailEntity.getId());
        gameDownloadInfo.setCoverUrl(gameDetailEntity.getIcon());
        gameDownloadInfo.setDownloadCount(gameDetailEntity.getDownload());
        gameDownloadInfo.setDownloadUrl(gameDetailEntity.getUrl());
        gameDownloadInfo.setFileSize(FomatsUtils.formatSize(mContext, gameDetailEntity.getFilesize()));
        gameDownloadInfo.setFileLength(gameDetailEntity.getFilesize());
        gameDownloadInfo.setItemName(gameDetailEntity.getName());
        gameDownloadInfo.setPackageName(gameDetailEntity.getPackagename());
        gameDownloadInfo.setFileName(gameDetailEntity.getName());
        if(gameDownloadInfo.getDownloadUrl().contains(".gpk?")){
            gameDownloadInfo.setFileSavePath(GlobalConstants.getGameDownloadDir(mContext) + toPathName(gameDownloadInfo.getFileName()) + ".zip");
        }else {
            gameDownloadInfo.setFileSavePath(GlobalConstants.getGameDownloadDir(mContext) + toPathName(gameDownloadInfo.getFileName()) + ".apk");
        }

        gameDownloadInfo.setMd5(gameDetailEntity.getFilemd5());
        gameDownloadInfo.setTag("game");
        return gameDownloadInfo;
    }

    /**
     * Returns null for a null list. A null entity inside the list adds a null entry, because the
     * single-entity overload returns null for it.
     */
    private List<GameDownloadInfo> dataTransform(final List<GameNewDetailEntity> gameDetailEntitys, int size) {
        if (gameDetailEntitys == null) {
            return null;
        }

        List<GameDownloadInfo> gameDownloadInfos = new ArrayList<>();
        for (GameNewDetailEntity gameDetailEntity : gameDetailEntitys) {
            GameDownloadInfo downloadInfo = dataTransform(gameDetailEntity);
            gameDownloadInfos.add(downloadInfo);
        }
        return gameDownloadInfos;
    }

    /**
     * Returns null when gameDetailEntitys is null. It falls back to plain conversion when there
     * are no stored records. Example: stored [id 5] and entities [5, 7] give [stored 5 with its
     * URL refreshed, new 7]. A stored record not present in the entities is dropped from the
     * result.
     */
    public List<GameDownloadInfo> dataTransform(final List<GameDownloadInfo> downloadInfos ,
                                                final List<GameNewDetailEntity> gameDetailEntitys,
                                                int size){

        if (gameDetailEntitys == null) {
            return null;
        }

        if(downloadInfos == null){
            return dataTransform(gameDetailEntitys , size);
        }
        List<GameDownloadInfo> gameDownloadInfos = new ArrayList<>();

        for (GameNewDetailEntity gameDetailEntity : gameDetailEntitys) {
            boolean isNew = true;
            for (GameDownloadInfo downLoadinfo : downloadInfos) {
                if (downLoadinfo.getFileId() == gameDetailEntity.getId()) {
                    isNew = false;
                    // Only the URL is refreshed on a reused record; name, size, save path and md5
                    // keep their stored values.
                    downLoadinfo.setDownloadUrl(gameDetailEntity.getUrl());// 如果下载地址有变更，更新下载地址
                    gameDownloadInfos.add(downLoadinfo);
                    break;
                }
            }
            if (isNew) {
                GameDownloadInfo downloadInfo = dataTransform(gameDetailEntity);
                gameDownloadInfos.add(downloadInfo);
            }
        }

        return gameDownloadInfos;
    }

    /**
     * Returns null when liveGiftEntityList is null, while a null downloadInfos throws
     * NullPointerException because it is iterated directly. Reused records get every gift field
     * overwritten. New records get the gift fields and fileId only, with no URL or save path set
     * here.
     */
    public static List<AnimResDownloadInfo> animDataTransform(List<AnimResDownloadInfo> downloadInfos ,List<LiveGiftEntity> liveGiftEntityList){

        if (liveGiftEntityList == null) {
            return null;
        }
        List<AnimResDownloadInfo> gameDownloadInfos = new ArrayList<>();

        for (LiveGiftEntity liveGiftEntity : liveGiftEntityList) {
            boolean isNew = true;
            for (AnimResDownloadInfo downLoadinfo : downloadInfos) {
                // Parses the gift id on every comparison, so a non-numeric id throws
                // NumberFormatException before any match is found.
                if (downLoadinfo.getFileId() == Integer.valueOf(liveGiftEntity.getGift_id())) {
                    //Animation resource already exists
                    isNew = false;
                    downLoadinfo.setGift_id(liveGiftEntity.getGift_id());
                    downLoadinfo.setFileId(Integer.valueOf(liveGiftEntity.getGift_id()));
                    downLoadinfo.setGift_name(liveGiftEntity.getGift_name());
                    downLoadinfo.setGift_price(liveGiftEntity.getGift_price());
                    downLoadinfo.setGift_descript(liveGiftEntity.getGift_descript());
                    downLoadinfo.setGift_time(liveGiftEntity.getGift_time());
                    downLoadinfo.setImageurl(liveGiftEntity.getImageurl());
                    downLoadinfo.setDouble_hit(liveGiftEntity.getDouble_hit());
                    downLoadinfo.setSend_type(liveGiftEntity.getSend_type());
                    downLoadinfo.setSpecial_effects(liveGiftEntity.getSpecial_effects());
                    downLoadinfo.setGuard(liveGiftEntity.getGuard());
                    downLoadinfo.setNum(liveGiftEntity.getNum());
                    downLoadinfo.setIs_prize(liveGiftEntity.getIs_prize());
                    downLoadinfo.setIs_new(liveGiftEntity.getIs_new());
                    downLoadinfo.setIcon(liveGiftEntity.getIcon());
                    gameDownloadInfos.add(downLoadinfo);
                    break;

                }
            }
            if (isNew) {//Animation resources need to be re-downloaded
                AnimResDownloadInfo downloadInfo = new AnimResDownloadInfo();
                downloadInfo.setGift_id(liveGiftEntity.getGift_id());
                downloadInfo.setFileId(Integer.valueOf(liveGiftEntity.getGift_id()));
                downloadInfo.setGift_name(liveGiftEntity.getGift_name());
                downloadInfo.setGift_price(liveGiftEntity.getGift_price());
                downloadInfo.setGift_descript(liveGiftEntity.getGift_descript());
                downloadInfo.setGift_time(liveGiftEntity.getGift_time());
                downloadInfo.setImageurl(liveGiftEntity.getImageurl());
                downloadInfo.setDouble_hit(liveGiftEntity.getDouble_hit());
                downloadInfo.setSend_type(liveGiftEntity.getSend_type());
                downloadInfo.setSpecial_effects(liveGiftEntity.getSpecial_effects());
                downloadInfo.setGuard(liveGiftEntity.getGuard());
                downloadInfo.setNum(liveGiftEntity.getNum());
                downloadInfo.setIs_prize(liveGiftEntity.getIs_prize());
                downloadInfo.setIs_new(liveGiftEntity.getIs_new());
                downloadInfo.setIcon(liveGiftEntity.getIcon());
                gameDownloadInfos.add(downloadInfo);
            }
        }

        return gameDownloadInfos;
    }

    /**
     * Throws NullPointerException on null input. num, fileId and all download fields are not
     * carried over to the entity.
     */
    public static LiveGiftEntity giftDataTransform(final AnimResDownloadInfo animResDownLoadinfo){
        if (animResDownLoadinfo == null) {
            throw new NullPointerException("gift info can't be null");
        }
        LiveGiftEntity liveGift = new LiveGiftEntity();
        liveGift.setGift_id(animResDownLoadinfo.getGift_id());
        liveGift.setGift_name(animResDownLoadinfo.getGift_name());
        liveGift.setGift_price(animResDownLoadinfo.getGift_price());
        liveGift.setImageurl(animResDownLoadinfo.getImageurl());
        liveGift.setDouble_hit(animResDownLoadinfo.getDouble_hit());
        liveGift.setSpecial_effects(animResDownLoadinfo.getSpecial_effects());
        liveGift.setGift_time(animResDownLoadinfo.getGift_time());
        liveGift.setGift_descript(animResDownLoadinfo.getGift_descript());
        liveGift.setSend_type(animResDownLoadinfo.getSend_type());
        liveGift.setGuard(animResDownLoadinfo.getGuard());
        liveGift.setIs_prize(animResDownLoadinfo.getIs_prize());
        liveGift.setIs_new(animResDownLoadinfo.getIs_new());
        liveGift.setIcon(animResDownLoadinfo.getIcon());

        return liveGift;
    }

    /**
     * A null entity or title throws NullPointerException. The title is trimmed, then each ASCII
     * apostrophe is replaced with U+2018 before the path name is built.
     */
    public static MovieDownloadInfo transformMovieDetails(RecommendEntity movieDetailsEntity , String downloadUrl) {
        MovieDownloadInfo movieDownloadInfo = new MovieDownloadInfo();
        movieDownloadInfo.setFileId(movieDetailsEntity.getId());

        // 片名中的单引号替换为全角引号
        String fileName = movieDetailsEntity.getTitle().trim().replaceAll("'", "\u2018");
        String pathName = toPathName(fileName);
        // All three candidate paths share the directory and the cleaned name. They differ only by
        // no suffix, ".tmp" or ".mp4", and a clash on any one of them sends the name through
        // chooseUniqueFilename.
        File file = new File(GlobalConstants.getMovieDownloadDir(AppContext.mContext) + pathName);
        File tmpFile = new File(GlobalConstants.getMovieDownloadDir(AppContext.mContext) + pathName+".tmp");
        File mp4File = new File(GlobalConstants.getMovieDownloadDir(AppContext.mContext) + pathName+".mp4");
        // If "A_B", "A_B.tmp" or "A_B.mp4" exists, the base path is dir + "A_B": the text before the last dot
        // of the .tmp path. The unique name is then built with an empty extension, so this branch
        // has no ".mp4" suffix.
        if(tmpFile.exists() || file.exists() || mp4File.exists()){
            String tmpFilePath = tmpFile.getAbsolutePath();
            String basePath = tmpFilePath.substring(0,tmpFilePath.lastIndexOf("."));
            String destPath = DownloadUtil.chooseUniqueFilename(basePath, "");
            movieDownloadInfo.setFileName(FileUtil.getFileName(destPath));
            movieDownloadInfo.setFileSavePath(destPath);
        }else {
            // With no clash the file name keeps the cleaned title and the path ends in ".mp4".
            // Example: title "A/B" gives the name "A/B" and the path dir + "A_B.mp4".
            movieDownloadInfo.setFileName(fileName);
            movieDownloadInfo.setFileSavePath(GlobalConstants.getMovieDownloadDir(AppContext.mContext) + pathName + ".mp4");
        }


        movieDownloadInfo.setCoverUrl(movieDetailsEntity.getCoverurl());
        movieDownloadInfo.setDownloadUrl(downloadUrl);

        movieDownloadInfo.setPptvmovieid(movieDetailsEntity.getPptvmovieid());
        // Any positive value maps to true, and zero or negative maps to false.
        movieDownloadInfo.setIs180(movieDetailsEntity.is180() > 0 ? true : false);
        movieDownloadInfo.setIsover(movieDetailsEntity.getIsOver());
        movieDownloadInfo.setVideoformat(movieDetailsEntity.getVideoformat());
        movieDownloadInfo.setIshd(movieDetailsEntity.ishd());

        return movieDownloadInfo;
    }

    /**
     * Replaces '/' and the platform separator with '_'; on systems where the separator is '/' only
     * that one character changes. Example: "A/B" becomes "A_B". Returns null for null.
     */
    private static String toPathName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace(File.separatorChar, '_');
    }

    /**
     * Returns null for null input. The title comes from the stored file name, so a name from the
     * clash branch is returned as that generated name. ishd is always set to false here, and an
     * exception from any setter is printed and the partly filled entity is returned.
     */
    public static RecommendEntity transformMovieDownload(MovieDownloadInfo downloadInfo) {

        if(downloadInfo == null){
            return null;
        }
        RecommendEntity moviedetail = new RecommendEntity();
        try {
            moviedetail.setId(downloadInfo.getFileId());
            moviedetail.setTitle(downloadInfo.getFileName());
            moviedetail.setCoverurl(downloadInfo.getCoverUrl());

            moviedetail.setPptvmovieid(downloadInfo.getPptvmovieid());
            moviedetail.setIs180(downloadInfo.is180() ? 1 :0);
            moviedetail.setIsover(downloadInfo.getIsover());
            moviedetail.setVideoformat(downloadInfo.getVideoformat());
            moviedetail.setIshd(false);

        }catch (Exception e){
            e.printStackTrace();
        }
        return moviedetail;
    }
}
