/*
 * A slide-up panel showing a movie's title, an HTML-formatted info line and a plain description.
 * The owner fills it with initInfo and reveals it with show, passing the parent's height so the
 * panel starts fully below view. The close text runs hide, which slides the panel down by its own
 * height, sets it GONE once the animation ends and logs an analytics event.
 */
package com.lanvevio.splayer.modules.movie.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.splayer.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MovieDetailIntroLayout extends LinearLayout {

    private TextView closeView;
    private TextView movieTitle;
    private TextView movieInfo;
    private TextView intro;

    public MovieDetailIntroLayout(Context context) {
        this(context, null);
    }

    public MovieDetailIntroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.movie_detail_intro_layout, this);
        closeView = (TextView) findViewById(com.lanvevio.splayer.R.id.close_view);
        movieTitle = (TextView) findViewById(com.lanvevio.splayer.R.id.movie_title);
        movieInfo = (TextView) findViewById(R.id.movie_info);
        intro = (TextView) findViewById(R.id.intro);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void initInfo(String title, String extra, String desc) {
        movieTitle.setText(title);
        // Html.fromHtml turns markup in extra into styled text, while title and desc are shown as
        // given.
        movieInfo.setText(Html.fromHtml(extra));
        intro.setText(desc);

    }

    /**
     * With parentHeight 1200 the panel becomes visible 1200 px below its resting place and
     * decelerates to 0 over 250 ms. Visibility is set first so the movement is drawn.
     */
    public void show(int parentHeight) {
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", parentHeight, 0);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void hide() {
        // Slides from 0 to the panel's current height, accelerating, so it leaves the screen the
        // way show brought it in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, this.getHeight());
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(250);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the slide ends, so the panel stays drawn while it moves.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The analytics event is sent as soon as close is tapped, not when the slide finishes.
        Map<String,String> map=new HashMap<>();
        map.put("operation","收起");
        MobclickAgent.onEvent(getContext(),"movie_3d_detail_action",map);
    }

}
