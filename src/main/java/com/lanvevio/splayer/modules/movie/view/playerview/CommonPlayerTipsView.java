/*
 * Overlay for the player that shows one state at a time: a loading spinner, a replay prompt, a
 * network-error prompt, or nothing. Each show method first hides everything and resets viewType,
 * then sets its own type and reveals its views. The stored viewType decides what a tap on the
 * replay layout does. The two prompts share one layout, image and label, and differ only in icon
 * and text. A retry hides the overlay and hands control back through the registered callback.
 */
package com.lanvevio.splayer.modules.movie.view.playerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerTipsCallBack;

public class CommonPlayerTipsView extends FrameLayout implements View.OnClickListener{

    private static final int NONE = -1;
    private static final int LOADING = 0;
    private static final int REPLAY = 1;
    private static final int NET_ERROR = 2;

    /**
     * Holds the state now shown; hideAllView sets it back to NONE, so an empty overlay has no tap
     * action.
     */
    private int viewType = NONE;

    private ProgressBar loading;
    private View replayLayout;
    private ImageView imgReplay;
    private TextView tvReplay;

    private ICommonPlayerTipsCallBack tipsCallBack;

    public CommonPlayerTipsView(Context context) {
        this(context,null);
    }

    public CommonPlayerTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.common_player_tips_view, this);
        loading = (ProgressBar) findViewById(R.id.loading_progress);
        replayLayout = findViewById(R.id.replay_layout);
        replayLayout.setOnClickListener(this);
        imgReplay = (ImageView) findViewById(R.id.img_replay);
        tvReplay = (TextView) findViewById(R.id.tv_replay);
    }

    @Override
    public void onClick(View view) {
        // Only the replay layout registers this listener; in LOADING or NONE the switch has no
        // matching case, so the tap is ignored.
        if(view.getId() == R.id.replay_layout){
            switch (viewType){
                case REPLAY:// 重新播放
                    loadPlayer();
                    break;
                case NET_ERROR:
                    // A retry from the error prompt happens only with a connection; otherwise a
                    // toast is shown and the prompt and viewType stay as they are.
                    if(NetworkUtils.isNetworkAvailable(getContext())){
                        loadPlayer();
                    }else{
                        Toast.makeText(getContext(),"网络未连接",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    private void loadPlayer(){
        // The overlay is hidden before the callback runs; with no callback set, it stays hidden
        // and no load starts.
        hideAllView();
        if(tipsCallBack != null){
            tipsCallBack.loadPlayer();
        }
    }

    public void showLoading(){
        hideAllView();
        setViewType(LOADING);
        loading.setVisibility(VISIBLE);
    }

    public void showReplayView(){
        hideAllView();
        setViewType(REPLAY);
        replayLayout.setVisibility(VISIBLE);
        imgReplay.setImageResource(R.drawable.player_icon_replay);
        tvReplay.setText("重新播放");
    }

    public void showNetErrorView(){
        hideAllView();
        setViewType(NET_ERROR);
        replayLayout.setVisibility(VISIBLE);
        imgReplay.setImageResource(R.drawable.player_icon_network_error);
        tvReplay.setText("网络异常");
    }

    public void showEmpty(){
        hideAllView();
    }

    private void setViewType(int viewType) {
        this.viewType = viewType;
    }

    private void hideAllView(){
        // Because this resets the type, each show method must set its own type after calling
        // hideAllView, not before.
        setViewType(NONE);
        loading.setVisibility(GONE);
        replayLayout.setVisibility(GONE);
    }

    public void setPlayerTipsCallBack(ICommonPlayerTipsCallBack tipsCallBack) {
        this.tipsCallBack = tipsCallBack;
    }


}
