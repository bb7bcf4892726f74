/*
 * A card showing a poster, title, play count with icon, upload time, divider and focus overlay,
 * inflated from a layout into this LinearLayout. The constructor looks the children up once, shows
 * the overlay only while the card has focus, and resizes the poster so two cards fill the screen
 * width on phones or four on TV devices. The public setters pass values straight to those children
 * without null checks, so the layout needs every id looked up here.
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

public class UploadStateView extends LinearLayout {
    private TextView title;
    private TextView playCounts;
    private ImageView poster;
    private ImageView playNumIcon;
    private TextView uploadTime;
    private View uploadDivider;
    private View showFocus;

    public UploadStateView(Context context) {
        this(context, null);
    }

    public UploadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot true adds the layout's views directly under this view, which the
        // findViewById calls then search.
        LayoutInflater.from(context).inflate(R.layout.upload_state_layout, this, true);
        poster = findViewById(R.id.upload_image);
        playNumIcon = findViewById(R.id.playnum_icon);
        title = findViewById(R.id.upload_title);
        playCounts = findViewById(R.id.play_count);
        uploadTime = findViewById(R.id.upload_time);
        uploadDivider = findViewById(R.id.upload_divider);
        showFocus = findViewById(R.id.show_focus);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showFocus.setVisibility(VISIBLE);
                } else {
                    showFocus.setVisibility(GONE);
                }
            }
        });

        final int recommendMovieWidth = getResources().getDimensionPixelOffset(R.dimen.recommend_movie_width);
        final int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // A missing preferences file or key reads as false, selecting the two-per-row phone
        // sizing.
        boolean isTvDevice = context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getBoolean("tvDevice", false);
        if (!isTvDevice) {  //2个
            // Params are replaced only when the dimen differs from half the screen; e.g. a 1080px
            // wide screen gives a 540 x 255 poster (1080 * 85 / 360 = 255), multiplying before
            // dividing to keep integer precision.
            if (recommendMovieWidth != widthPixels / 2) {
                LayoutParams layoutParams = new LayoutParams(widthPixels / 2, widthPixels * 85 / 360);
                poster.setLayoutParams(layoutParams);

            }
        } else { //4个
            if (recommendMovieWidth != widthPixels / 4) {
                // A 1920px wide screen gives 480 x 226 (1920 * 85 / 720 = 226.67, truncated), the
                // same aspect as the phone case at half the width share.
                LayoutParams layoutParams = new LayoutParams(widthPixels / 4, widthPixels * 85 / 720);
                poster.setLayoutParams(layoutParams);
                // The overlay gets the poster's width and its parent's full height, so it covers
                // one card column.
                RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(widthPixels / 4, RelativeLayout.LayoutParams.MATCH_PARENT);
                showFocus.setLayoutParams(flp);
            }
        }
    }

    public void setStateColor() {
        // Only the text color changes; nothing in this class sets it back.
        playCounts.setTextColor(getResources().getColor(R.color.orange));
    }

    public void setUploadTime(String time) {
        uploadTime.setText(time);
    }

    public void showDivider(boolean isShow) {
        if (isShow)
            uploadDivider.setVisibility(VISIBLE);
        else
            uploadDivider.setVisibility(GONE);
    }

    public void showPlayNum(boolean isShow) {
        if (isShow)
            playNumIcon.setVisibility(VISIBLE);
        else
            playNumIcon.setVisibility(GONE);
    }

    public void setImageResource(int id) {
        poster.setImageResource(id);
    }

    public ImageView getImageView() {
        return poster;
    }

    public void setTitle(String head) {
        title.setText(head);
    }

    public void setPlayCounts(String pCounts) {
        playCounts.setText(pCounts);
    }
}
