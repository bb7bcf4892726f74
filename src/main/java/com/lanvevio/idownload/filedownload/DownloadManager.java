/*
 * Lazily creates one shared movie, game and scene-background downloader each, and sends restore,
 * cancel and size calls to the game and then the movie downloader. It also migrates rows from
 * older SQLite databases into MovieDownloadInfo and GameDownloadInfo lists through
 * DataBaseTransfer, deleting the old database in a finally block so each one is read at most once.
 * A static initializer restores downloads when the class first loads, provided AppContext.mContext
 * is already set.
 */
package com.lanvevio.idownload.filedownload;

import android.content.Context;
import android.database.Cursor;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.idownload.filedownload.download.DownloadState;
import com.lanvevio.idownload.filedownload.download.GameDownload;
import com.lanvevio.idownload.filedownload.download.MovieDownload;
import com.lanvevio.idownload.filedownload.download.SceneBgDownload;
import com.lanvevio.idownload.filedownload.downloadinfo.GameDownloadInfo;
import com.lanvevio.idownload.filedownload.downloadinfo.MovieDownloadInfo;
import com.lanvevio.idownload.filedownload.utils.DataBaseTransfer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public final class DownloadManager {
    /**
     * These fields are volatile for the double-checked locking below, so a thread that sees a
     * non-null reference also sees a fully constructed downloader.
     */
    private static volatile MovieDownload MOVIE_DOWNLOAD_INSTANCE;
    private static volatile GameDownload GAME_DOWNLOAD_INSTANCE;
    private static volatile SceneBgDownload SCENEN_BG_DOWNLAOD;

    private DownloadManager() {

    }

    /**
     * The first null check avoids taking the lock once the instance exists, and the second check
     * inside the lock stops two racing threads from each building a downloader; all three getters
     * share the DownloadManager.class lock.
     */
    public static MovieDownload getMovieDownload() {
        if (MOVIE_DOWNLOAD_INSTANCE == null) {
            synchronized (DownloadManager.class) {
                if (MOVIE_DOWNLOAD_INSTANCE == null) {
                    MOVIE_DOWNLOAD_INSTANCE = new MovieDownload();
                }
            }
        }
        return MOVIE_DOWNLOAD_INSTANCE;
    }

    public static GameDownload getGameDownload() {
        if (GAME_DOWNLOAD_INSTANCE == null) {
            synchronized (DownloadManager.class) {
                if (GAME_DOWNLOAD_INSTANCE == null) {
                    GAME_DOWNLOAD_INSTANCE = new GameDownload();
                }
            }
        }
        return GAME_DOWNLOAD_INSTANCE;
    }

    /**
     * Same lazy pattern as the other getters, but this downloader is not included in the restore,
     * stop or size helpers below.
     */
    public static SceneBgDownload getSceneDownload(){
        if(SCENEN_BG_DOWNLAOD == null){
            synchronized (DownloadManager.class){
                if(SCENEN_BG_DOWNLAOD==null){
                    SCENEN_BG_DOWNLAOD = new SceneBgDownload();
                }
            }
        }
        return SCENEN_BG_DOWNLAOD;
    }

    /**
     * Both restores share one try block, so a DbException from the game restore skips the movie
     * restore; the exception is printed here rather than rethrown.
     */
    public static void bootRestoreDownloadTask() throws DbException {
        try {
            getGameDownload().bootRestoreAllDownload();
            getMovieDownload().bootRestoreAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same game-then-movie order as the boot variant but calls restoreAllDownload;
     * DownloadReceiver calls this when Wi-Fi, or an already-accepted mobile link, comes up.
     */
    public static void restoreDownloadTask() throws DbException {
        try {
            getGameDownload().restoreAllDownload();
            getMovieDownload().restoreAllDownload();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception, so a failure while cancelling game tasks leaves movie tasks running.
     */
    public static void stopDownloadingTask() {
        try {
            getGameDownload().cancelAllDownloadTask();
            getMovieDownload().cancelAllDownloadTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the two downloaders' figures and logs the sum, e.g. 100 and 250 log as "100+250= 350"
     * and 350 is returned.
     */
    public static long getAllDownloadNeededTotalSize() {
        long first = getGameDownload().getDownloadingNeededTotalSize();
        long second = getMovieDownload().getDownloadingNeededTotalSize();
        long total = first + second;
        LogUtil.i("", "" + first + "+" + second + "= " + total);
        return total;
    }

    /**
     * Returns null when the database file does not exist, otherwise a list that may be empty; each
     * row becomes a MovieDownloadInfo with its state renumbered, and the database is deleted
     * afterwards whatever happens.
     */
    public static List<MovieDownloadInfo> getLegacyMovieList(Context context, String dbName, String cacheDir, int dbVersion) {
        if (!context.getDatabasePath(dbName).exists()) {
            return null;
        }
        DataBaseTransfer dataBaseTransfer = new DataBaseTransfer(context, dbName, cacheDir, dbVersion);
        dataBaseTransfer.open();
        Cursor cursor = null;
        try {
            // If findAll fails, the cursor stays null, the loop is skipped and an empty list is
            // returned, while the database is still deleted in the finally block.
            cursor = dataBaseTransfer.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MovieDownloadInfo> result = new ArrayList<MovieDownloadInfo>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MovieDownloadInfo movieDownloadInfo = new MovieDownloadInfo();
                        movieDownloadInfo.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
                        movieDownloadInfo.setPptvmovieid(cursor.getString(cursor.getColumnIndex("pptvmovieid")));
                        int state = cursor.getInt(cursor.getColumnIndex("state"));
                        // Stored state codes are renumbered before DownloadState.valueOf: 3
                        // becomes 5, 5 becomes 6, 6 becomes 3, and any other value passes through
                        // unchanged, so a stored 3 ends up as DownloadState.valueOf(5).
                        if (state == 3) {
                            state = 5;
                        } else if (state == 5) {
                            state = 6;
                        } else if (state == 6) {
                            state = 3;
                        }
                        movieDownloadInfo.setDownloadState(DownloadState.valueOf(state));
                        movieDownloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                        movieDownloadInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                        movieDownloadInfo.setFileSavePath(cursor.getString(cursor.getColumnIndex("fileSavePath")));
                        movieDownloadInfo.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
                        movieDownloadInfo.setFileLength(cursor.getLong(cursor.getColumnIndex("fileLength")));
                        movieDownloadInfo.setDownloadCount(cursor.getInt(cursor.getColumnIndex("downloadCount")));
                        movieDownloadInfo.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                        movieDownloadInfo.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                        // Every migrated row gets error code -1 instead of reading one from the
                        // old table.
                        int errCode = -1;
                        movieDownloadInfo.setErrorCode(errCode);
                        result.add(movieDownloadInfo);
                        LogUtil.i("", "Legacy Info:" + movieDownloadInfo.getFileName() + ": " + movieDownloadInfo.getFileId());
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            cursor.close();
            dataBaseTransfer.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dataBaseTransfer.close();
            // Deleting here, after both the success and failure paths, means a later call finds no
            // file and returns null.
            context.deleteDatabase(dbName);
        }

        return result;
    }

    /**
     * Reads the older m3u8 table, whose columns are named differently; only the id, cover URL and
     * name are copied for every row.
     */
    public static List<MovieDownloadInfo> getLegacyM3u8List(Context context, String dbName, String cacheDir, int dbVersion) {
        if (!context.getDatabasePath(dbName).exists()) {
            return null;
        }
        DataBaseTransfer dataBaseTransfer = new DataBaseTransfer(context, dbName, cacheDir, dbVersion);
        dataBaseTransfer.open();
        Cursor cursor = null;
        try {
            cursor = dataBaseTransfer.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MovieDownloadInfo> result = new ArrayList<MovieDownloadInfo>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MovieDownloadInfo movieDownloadInfo = new MovieDownloadInfo();
                        movieDownloadInfo.setFileId(cursor.getInt(cursor.getColumnIndex("movie_id")));
                        movieDownloadInfo.setCoverUrl(cursor.getString(cursor.getColumnIndex("cover_url")));
                        movieDownloadInfo.setFileName(cursor.getString(cursor.getColumnIndex("movie_name")));
                        String destFilePath = cursor.getString(cursor.getColumnIndex("local_downloaded_path"));
                        int state = cursor.getInt(cursor.getColumnIndex("download_state"));
                        // A row is marked SUCCESS with its save path only when its stored state is
                        // 3 and the file still exists; for example, state 1 or a missing file
                        // deletes the local path and adds the row with no state or save path set.
                        if (state == 3 && FileUtil.isExsistsFile(destFilePath)) {
                            movieDownloadInfo.setFileSavePath(destFilePath);
                            movieDownloadInfo.setDownloadState(DownloadState.SUCCESS);
                        } else {
                            FileUtil.deleteFile(destFilePath);
                        }
                        result.add(movieDownloadInfo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            cursor.close();
            dataBaseTransfer.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dataBaseTransfer.close();
            context.deleteDatabase(dbName);
        }

        return result;
    }

    /**
     * Maps 0 to WAITING, 1 to LOADING, 2 to CANCELLED and 3 to SUCCESS; any other value, negatives
     * included, gives CANCELLED.
     */
    private static DownloadState downloadStateTransfer(int state) {
        DownloadState downloadState;
        switch (state) {
            case 0:
                downloadState = DownloadState.WAITING;
                break;
            case 1:
                downloadState = DownloadState.LOADING;
                break;
            case 2:
                downloadState = DownloadState.CANCELLED;
                break;
            case 3:
                downloadState = DownloadState.SUCCESS;
                break;
            default:
                downloadState = DownloadState.CANCELLED;
        }

        return downloadState;
    }

    /**
     * Game counterpart of getLegacyMovieList: it applies the same state renumbering and error-code
     * reset and also copies fileSize (as a string), packageName, dataPackagePath and md5.
     */
    public static List<GameDownloadInfo> getLegacyGameList(Context context, String dbName, String cacheDir, int dbVersion) {
        if (!context.getDatabasePath(dbName).exists()) {
            return null;
        }
        DataBaseTransfer dataBaseTransfer = new DataBaseTransfer(context, dbName, cacheDir, dbVersion);
        dataBaseTransfer.open();
        Cursor cursor = null;
        try {
            cursor = dataBaseTransfer.findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<GameDownloadInfo> result = new ArrayList<GameDownloadInfo>();
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        GameDownloadInfo gameDownloadInfo = new GameDownloadInfo();
                        gameDownloadInfo.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
                        int state = cursor.getInt(cursor.getColumnIndex("state"));
                        if (state == 3) {
                            state = 5;
                        } else if (state == 5) {
                            state = 6;
                        } else if (state == 6) {
                            state = 3;
                        }
                        gameDownloadInfo.setDownloadState(DownloadState.valueOf(state));
                        gameDownloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                        gameDownloadInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                        gameDownloadInfo.setFileSavePath(cursor.getString(cursor.getColumnIndex("fileSavePath")));
                        gameDownloadInfo.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
                        gameDownloadInfo.setFileSize(cursor.getString(cursor.getColumnIndex("fileSize")));
                        gameDownloadInfo.setFileLength(cursor.getLong(cursor.getColumnIndex("fileLength")));
                        gameDownloadInfo.setDownloadCount(cursor.getInt(cursor.getColumnIndex("downloadCount")));
                        gameDownloadInfo.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                        gameDownloadInfo.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                        int errCode = -1;
                        gameDownloadInfo.setErrorCode(errCode);
                        gameDownloadInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                        gameDownloadInfo.setDataPackagePath(cursor.getString(cursor.getColumnIndex("dataPackagePath")));
                        gameDownloadInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));

                        result.add(gameDownloadInfo);
                        LogUtil.i("", "Legacy Info:" + gameDownloadInfo.getFileName() + ": " + gameDownloadInfo.getFileId());
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            cursor.close();
            dataBaseTransfer.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dataBaseTransfer.close();
            context.deleteDatabase(dbName);
        }

        dataBaseTransfer.close();
        return result;
    }

    static {
        // Runs once on first use of the class, for example when DownloadReceiver's field
        // initializers call a getter; with no AppContext.mContext at that moment, nothing is
        // restored here.
        try {
            if (AppContext.mContext != null) {
                DownloadManager.bootRestoreDownloadTask();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
