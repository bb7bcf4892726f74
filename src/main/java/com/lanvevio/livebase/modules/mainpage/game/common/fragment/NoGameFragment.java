/*
 * Shown when no game is available in the live room: a page with a background image and a button
 * that leaves the room and finishes the host activity. The host activity must implement
 * LiveGameCallBack, which supplies both the exit call and the background bitmaps. The fragment
 * registers with GameSubject while resumed and unregisters on pause. Its update, coin and record
 * hooks do nothing.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevio.base.mvp.BaseFragmentPresenter;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.GameSubject;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;

/**
 * Description: 未找到小游戏
 * <p>
 */
public class NoGameFragment extends AbstractGameFragment implements NoGameInterface {
    public static final String TAG_NAME = "live_no_game_fragment";
    private Activity mActivity;
    private ImageView noGameBg;
    LiveGameCallBack mInteractionCallback;

    public static NoGameFragment newInstance(Bundle bundle) {
        NoGameFragment fragment = new NoGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
        // A host that does not implement LiveGameCallBack fails here at attach time, with a
        // message naming the activity, rather than later when the button is tapped.
        try {
            mInteractionCallback = (LiveGameCallBack) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement LiveGameCallBack");
        }
    }

    @Override
    public void showRecordHistoryDialog() {
    }

    @Override
    protected void messageHandle(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_fragment_no_game, container, false);
        noGameBg = (ImageView) view.findViewById(R.id.no_game_bg);
        view.findViewById(R.id.close_live_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is left through the callback first, and only then is the host activity
                // finished.
                mInteractionCallback.leaveLiveRoom();
                mActivity.finish();
            }
        });
        // 优先使用模糊背景，没有时用未模糊的
        Bitmap bitmap = mInteractionCallback.getBluredBitmap() == null ?
                mInteractionCallback.getUnBluredBitmap() : mInteractionCallback.getBluredBitmap();
        // Uses the blurred background when the callback returns one and the unblurred one
        // otherwise. If both are null, the image view is given no bitmap.
        noGameBg.setImageBitmap(bitmap);
        return view;
    }

    @Override
    public BaseFragmentPresenter initPresenter() {
        // No presenter is created for this page.
        return null;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so notifications from GameSubject reach
        // this page only while it is in the foreground.
        GameSubject.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GameSubject.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setCoinKind(int coinKind) {

    }

    @Override
    public void update(LiveBundle bundle) {

    }
}
