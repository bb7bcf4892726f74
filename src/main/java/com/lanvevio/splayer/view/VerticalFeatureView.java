/*
 * Inflates a poster card with a title, a row of optional format labels (HD, 4K, 3D, panorama, 2D)
 * with dividers, and a VIP tag and medal. The constructor caches each child and then calls
 * hideAllLabels, so every label, divider, tag and medal starts GONE. Callers switch on the ones an
 * item needs with the show methods and showDivider. Labels are hidden again only by hideAllLabels,
 * so a reused view needs that call before it is filled with new data.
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

import com.lanvevio.splayer.R;

public class VerticalFeatureView extends LinearLayout {
    private ImageView poster;
    private TextView title;
    private ImageView vipTag;
    private TextView labelHD;
    private TextView label4K;
    private TextView label3D;
    private TextView labelPanorama;
    private TextView label2D;
    private RelativeLayout parentLayout;
    private TextView divider3D;
    private TextView divider4K;
    private TextView dividerPano;
    private View cover;
    private ImageView mVipMedal;

    public VerticalFeatureView(Context context) {
        this(context, null);
    }

    public VerticalFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this makes the inflated children part of this layout, so the lookups below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.vertical_feature_view, this, true);
        poster = (ImageView) findViewById(R.id.recommend_image);
        title = (TextView) findViewById(R.id.recommend_title);
        vipTag = (ImageView) findViewById(R.id.tag_vip);
        labelHD = (TextView) findViewById(R.id.label_hd);
        label4K = (TextView) findViewById(R.id.label_4k);
        label3D = (TextView) findViewById(R.id.label_3D);
        labelPanorama = (TextView) findViewById(R.id.label_panorama);
        label2D = (TextView) findViewById(R.id.label_2D);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        divider3D = (TextView) findViewById(R.id.divider_3D);
        divider4K = (TextView) findViewById(R.id.divider_4k);
        dividerPano = (TextView) findViewById(R.id.divider_pano);
        cover = findViewById(R.id.cover);
        mVipMedal = (ImageView) findViewById(R.id.id_iv_medal);
        hideAllLabels();
    }

    public void setPosterResource(int resId) {
        poster.setImageResource(resId);
    }

    public ImageView getPoster() {
        return poster;
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void setTitleMaxWidth(int maxWidth) {
        title.setMaxWidth(maxWidth);
    }

    public void showHDLabel() {
        labelHD.setVisibility(VISIBLE);
    }

    public void show4KLabel() {
        label4K.setVisibility(VISIBLE);
    }

    public void show3DLabel() {
        label3D.setVisibility(VISIBLE);
    }

    public void showPanoramaLabel() {
        labelPanorama.setVisibility(VISIBLE);
    }

    public void show2DLabel() {
        label2D.setVisibility(VISIBLE);
    }

    /**
     * Each divider is chosen from the combination of flags, not from whether the labels are
     * visible. For example, hasHD and has4K alone make only dividerPano visible; adding has3D also
     * shows divider3D; adding hasPanorama as well shows all three. Every divider that is not
     * chosen is set to GONE, so each call replaces the result of the previous one.
     */
    public void showDivider(boolean hasHD, boolean has3D, boolean has4K, boolean hasPanorama) {
        boolean show4k = false;
        boolean show3D = false;
        boolean showPanoma = false;
        if (hasPanorama && (has3D || hasHD || has4K)) {
            show4k = true;
        }
        if (has3D && (has4K || hasHD)) {
            show3D = true;
        }
        if (has4K && hasHD){
            showPanoma = true;
        }

        divider3D.setVisibility(show3D?VISIBLE:GONE);
        dividerPano.setVisibility(showPanoma?VISIBLE:GONE);
        divider4K.setVisibility(show4k?VISIBLE:GONE);
    }

    public void hideCover() {
        cover.setVisibility(GONE);
    }


    public void showVipTag() {
        vipTag.setVisibility(VISIBLE);
    }

    public void hideVipTag() {
        vipTag.setVisibility(GONE);
    }

    public void showVipMedal() { mVipMedal.setVisibility(VISIBLE);}

    public void hideVipMedal() { mVipMedal.setVisibility(GONE);}

    /**
     * Besides the labels and dividers, this also hides the VIP medal and the VIP tag.
     */
    public void hideAllLabels(){
        labelHD.setVisibility(GONE);
        label4K.setVisibility(GONE);
        label3D.setVisibility(GONE);
        labelPanorama.setVisibility(GONE);
        label2D.setVisibility(GONE);
        divider4K.setVisibility(GONE);
        divider3D.setVisibility(GONE);
        dividerPano.setVisibility(GONE);
        mVipMedal.setVisibility(GONE);
        hideVipTag();
    }


}
