/*
 * A comment-entry bar for the movie detail screen that shows the current user's avatar beside a
 * clickable text prompt and forwards taps on the prompt to the detail fragment's UI callback. The
 * avatar is loaded only when setInterface is called. Until then the image stays as the layout
 * defines it and taps are ignored.
 */
package com.lanvevio.splayer.modules.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.presenter.mvoiedetail.IMovieDetailFragmentUIInterface;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MovieDetailCommentEditLayout extends LinearLayout {
    private Context mContext;
    private IMovieDetailFragmentUIInterface mInterface;
    private ImageView head;
    private TextView clickText;

    public MovieDetailCommentEditLayout(Context context) {
        this(context, null);
    }

    public MovieDetailCommentEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        inflate(context, R.layout.movie_detail_comment_edit_layout, this);
        head = (ImageView) findViewById(R.id.comment_my_head);
        clickText = (TextView) findViewById(R.id.comment_edittext);
        clickText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check turns taps made before setInterface into a no-op instead of a
                // NullPointerException.
                if (mInterface != null) {
                    mInterface.onEditClick();
                }
            }
        });
    }

    public void setInterface(IMovieDetailFragmentUIInterface aInterface) {
        mInterface = aInterface;
        // The avatar URL is read at this call, so a later change to the user's avatar appears only
        // after setInterface runs again.
        ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(), head, ImageOptions.getImgHeadImageOptions(true,true));
    }
}
