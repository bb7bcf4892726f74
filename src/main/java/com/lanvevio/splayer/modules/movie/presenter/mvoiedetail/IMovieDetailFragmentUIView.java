/*
 * Callbacks a detail page view receives when its requests finish: movie detail, comments, likes,
 * downloads, follows, favorites and comment reports. Most of them hand back the raw
 * RetrofitResponse, so each implementation checks success itself.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ientitybase.eventbus.NewCommentEvent;
import com.lanvevio.ientitybase.response.ResponseCommentList;
import com.lanvevio.ientitybase.response.ResponseCommentMessageInfo;
import com.lanvevio.ientitybase.response.ResponseMovieDetailInfo;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;

public interface IMovieDetailFragmentUIView extends BaseMvpView {

    void requestDataBack(RetrofitResponse<ResponseMovieDetailInfo> response);

    void requestCommentsBack(RetrofitResponse<ResponseCommentList> response);

    void requestIsGoodBack(RetrofitResponse<Object> response);

    void requestSetGoodBack(RetrofitResponse<Object> response);

    /**
     * Receives a plain URL string instead of a response wrapper.
     */
    void requestMp4DownLoadUrlBack(String url);

    /**
     * The sent message text comes back along with the server reply.
     */
    void requestAddCommentBack(RetrofitResponse<ResponseCommentMessageInfo> object, String msg);

    /**
     * The reply parameters come back with the result, so the view can tell which comment was
     * answered.
     */
    void requestAddReplyCommentBack(RetrofitResponse<ResponseCommentMessageInfo> object, NewCommentEvent.ReplyCommentParams params);

    /**
     * Reports only whether the download task was added.
     */
    void addNewMovieDownloadTaskResult(boolean isSuccess);

    void checkFollowBack(RetrofitResponse<Object> response);

    void addFollowBack(RetrofitResponse<Object> response);

    void delFollowBack(RetrofitResponse<Object> response);

    void queryIsUserFavoritesBack(RetrofitResponse<Object> response);

    void deleteUserFavoritesBack(RetrofitResponse<Object> response);

    void addUserFavoritesBack(RetrofitResponse<Object> response);

    /**
     * The comment id is passed along, so the view knows which comment the report concerned.
     */
    void reportMovieCommentBack(RetrofitResponse<Object> response, int id);
}
