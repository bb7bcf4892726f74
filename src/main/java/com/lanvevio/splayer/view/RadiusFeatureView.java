/*
 * Inflates its fixed layout into itself once, caches each child view in a field, and afterwards
 * only sets text, backgrounds and visibility on them; no method loads images, so callers fill the
 * poster and avatar through getPoster and getUserAvatar. The play icons and medal start hidden,
 * while the cover, label rows and live state keep the visibility the layout gives them until a
 * show or hide call.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.splayer.R;

/**
 * 横版圆角影片卡片：海报（下部的遮罩上写标签，右上角可显示会员勋章、左上角可显示直播状态、
 * 中间可显示播放图标），海报下面是标题，再下面是介绍行（播放图标+介绍文字）或主播行（头像+昵称）。
 * 子 View 来自 splayer_shared_radius_feature_view，加载到本 LinearLayout 里。
 */
public class RadiusFeatureView extends LinearLayout {
    private ImageView poster;
    private View cover;
    private TextView tags;
    private ImageView playIcon;
    private View mMedal;
    private TextView liveState;
    private TextView title;
    private View descLayout;
    private ImageView descPlayIcon;
    private TextView introduction;
    private View anchorLayout;
    private ImageView userAvatar;
    private TextView userName;

    public RadiusFeatureView(Context context) {
        this(context, null);
    }

    public RadiusFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this makes the inflated views children of this LinearLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.splayer_shared_radius_feature_view, this, true);
        // Each id must exist in the layout with the cast type: a wrong type throws
        // ClassCastException here, and a missing id leaves the field null so the method using it
        // throws NullPointerException later.
        poster = (ImageView) findViewById(R.id.rfv_poster);
        cover = findViewById(R.id.rfv_cover);
        tags = (TextView) findViewById(R.id.rfv_tags);
        playIcon = (ImageView) findViewById(R.id.rfv_play_icon);
        mMedal = findViewById(R.id.rfv_medal);
        liveState = (TextView) findViewById(R.id.rfv_live_state);
        title = (TextView) findViewById(R.id.rfv_title);
        descLayout = findViewById(R.id.rfv_desc_layout);
        descPlayIcon = (ImageView) findViewById(R.id.rfv_desc_play_icon);
        introduction = (TextView) findViewById(R.id.rfv_introduction);
        anchorLayout = findViewById(R.id.rfv_anchor_layout);
        userAvatar = (ImageView) findViewById(R.id.rfv_user_avatar);
        userName = (TextView) findViewById(R.id.rfv_user_name);
        // The play icon and medal start hidden; callers reveal them with showPlayIcon /
        // showMedalIcon.
        hidePlayIcon();
        hideMedalIcon();
    }

    public ImageView getPoster() {
        return poster;
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    /**
     * 写海报底部遮罩上的标签，并让遮罩显示出来
     */
    public void setBottomTags(String tagStr) {
        tags.setText(tagStr);
        // Setting tags always reveals the cover, undoing an earlier hideCover.
        cover.setVisibility(VISIBLE);
    }

    public void hideCover() {
        // Only the cover's visibility changes; the tags text is left as it was.
        cover.setVisibility(GONE);
    }

    /**
     * 播放图标：海报中间一个，介绍行里播放数前面一个
     */
    public void showPlayIcon() {
        // Both icons switch together; no method shows one without the other.
        playIcon.setVisibility(VISIBLE);
        descPlayIcon.setVisibility(VISIBLE);
    }

    public void hidePlayIcon() {
        playIcon.setVisibility(GONE);
        descPlayIcon.setVisibility(GONE);
    }

    public void showMedalIcon() {
        mMedal.setVisibility(VISIBLE);
    }

    public void hideMedalIcon() {
        mMedal.setVisibility(GONE);
    }

    /**
     * 隐藏标题下面的介绍行、主播行和直播状态，之后由调用方按类型显示其中之一
     */
    public void hideAllLabels() {
        // The title, cover and icons are left untouched.
        descLayout.setVisibility(GONE);
        anchorLayout.setVisibility(GONE);
        liveState.setVisibility(GONE);
    }

    public void showIntro() {
        descLayout.setVisibility(VISIBLE);
    }

    public void setIntroduction(String introStr) {
        // Sets text only; the intro row stays hidden until showIntro.
        introduction.setText(introStr);
    }

    public View getDescLayout() {
        return descLayout;
    }

    public void showAnchorLayout() {
        anchorLayout.setVisibility(VISIBLE);
    }

    public View getAnchorLayout() {
        return anchorLayout;
    }

    public ImageView getUserAvatar() {
        return userAvatar;
    }

    public void setUserName(String name) {
        userName.setText(name);
    }

    /**
     * 在海报左上角显示直播状态："1" 为直播中，其他为休息中
     */
    public void showLiveState(String state) {
        liveState.setVisibility(VISIBLE);
        // Only the exact string "1" counts as live; null, "0" or any other value gets the off text
        // and background.
        if ("1".equals(state)) {
            liveState.setText(R.string.splayer_shared_live_on);
            liveState.setBackgroundResource(R.drawable.splayer_shared_live_on_bg);
        } else {
            liveState.setText(R.string.splayer_shared_live_off);
            liveState.setBackgroundResource(R.drawable.splayer_shared_live_off_bg);
        }
    }
}
