/*
 * Inflates a card layout into this LinearLayout and exposes setters that fill its poster, title,
 * introduction and tag text, and that toggle its play icon, medal and cover. The constructor looks
 * each child view up once, so every later call only updates a cached reference. The play icon and
 * medal start hidden until showPlayIcon or showMedalIcon is called, while the cover is shown by
 * setBottomTags and hidden only by hideCover.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.splayer.R;

public class RadiusVertivalFeatureView extends LinearLayout {
    private CustomShapeImageView poster;
    private TextView title;
    private TextView content;
    private ImageView playIcon;
    private TextView tags;
    private RelativeLayout parentLayout;
    private View cover;
    private View mMedal;

    public RadiusVertivalFeatureView(Context context) {
        this(context, null);
    }

    public RadiusVertivalFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this (third argument true) makes the inflated views children of this
        // layout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.radius_vertical_feature_view, this, true);
        poster = (CustomShapeImageView) findViewById(R.id.recommend_image);
        title = (TextView) findViewById(R.id.recommend_title);
        content = (TextView) findViewById(R.id.movie_introduction);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        tags = (TextView) findViewById(R.id.tags);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        cover = findViewById(R.id.cover);
        mMedal = findViewById(R.id.id_iv_medal);
        // Both icons start GONE, so a fresh card shows neither until a caller asks for it.
        hidePlayIcon();
        hideMedalIcon();
    }

    public void setPosterResource(int resId) {
        poster.setImageResource(resId);
    }

    /**
     * Returned so callers can load an image into the poster view directly instead of going through
     * setPosterResource.
     */
    public CustomShapeImageView getPoster() {
        return poster;
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void setContent(String contentText) {
        content.setText(contentText);
    }

    public void setBottomTags(String tagsText) {
        tags.setText(tagsText);
        cover.setVisibility(VISIBLE);
    }


    public void setTitleMaxWidth(int maxWidth) {
        title.setMaxWidth(maxWidth);
    }

    public void showPlayIcon() {
        playIcon.setVisibility(VISIBLE);
    }

    public void hidePlayIcon() {
        playIcon.setVisibility(GONE);
    }


    /**
     * setBottomTags shows the cover again, so a recycled view does not keep it hidden.
     */
    public void hideCover() {
        cover.setVisibility(GONE);
    }

    public void showMedalIcon() {
        mMedal.setVisibility(VISIBLE);
    }

    public void hideMedalIcon() {
        mMedal.setVisibility(GONE);
    }

}
