/*
 * Shows one recommended entry as either a game card or a movie card inside a single inflated
 * layout. initView runs from the constructor and caches every child view, so setEntity can be
 * called straight after construction. setEntity picks a card from its isGame flag and fills it
 * from the entity. It then attaches click listeners that route the tap through ClickEventUtils and
 * send an analytics event tagged with the entry's title and position. A movie entry with an author
 * avatar also gets a header that opens that user's MyCenterActivity.
 */
package com.lanvevio.splayer.modules.mainpage.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.util.FomatsUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.util.TagsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class HomeRecommend2WithDetailItem extends LinearLayout {

    /**
     * Kept so the click listeners can start activities and send analytics events after setEntity
     * returns.
     */
    private Context mContext;

    //电影控件
    private View movieLayout;
    private View movieHeadLayout;
    private ImageView movieMyHead;
    private CustomShapeImageView moviePoster;
    private TextView movieTitle;
    private TextView movieMyName;
    private TextView movieType;
    private TextView movieAdv;

    //游戏控件
    private View gameLayout;
    private View gameHeadLayout;
    private CustomShapeImageView gamePoster;
    private TextView gameTitle;
    private TextView gameTips;
    private TextView gameCount;
    private TextView gameDetail;
    private TextView gameAdv;
    /**
     * The most recently bound entry; the click listeners read this field when tapped rather than
     * capturing the entity, so a later setEntity changes what a tap reports.
     */
    private FeaturedEntity entity;

    public HomeRecommend2WithDetailItem(Context context) {
        this(context, null);
    }

    public HomeRecommend2WithDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates into this LinearLayout itself, so every findViewById below searches the new
     * children; all sixteen views must exist in the layout or the casts and later calls fail.
     */
    private void initView(Context context) {
        mContext = context;
        View.inflate(context, R.layout.home_fragment_recommend2_with_detail_item, this);
        movieLayout = findViewById(R.id.movie_recommend_layout);
        movieHeadLayout = findViewById(R.id.movie_head_layout);
        movieMyHead = (ImageView) findViewById(R.id.movie_image_head);
        moviePoster = (CustomShapeImageView) findViewById(R.id.image_poster);
        movieTitle = (TextView) findViewById(R.id.movie_title);
        movieMyName = (TextView) findViewById(R.id.movie_my_name);
        movieType = (TextView) findViewById(R.id.movie_type);
        movieAdv = (TextView) findViewById(R.id.movie_ads);
        gameLayout = findViewById(R.id.game_recommend_layout);
        gameHeadLayout = findViewById(R.id.game_head_layout);
        gamePoster = (CustomShapeImageView) findViewById(R.id.game_poster);
        gameTitle = (TextView) findViewById(R.id.game_title);
        gameTips = (TextView) findViewById(R.id.game_tips);
        gameCount = (TextView) findViewById(R.id.game_count);
        gameDetail = (TextView) findViewById(R.id.game_detail);
        gameAdv = (TextView) findViewById(R.id.game_ads);
    }

    /**
     * isGame decides which card is made visible; only that card's views are filled. imageSize is
     * passed unchanged into the image options for the poster and, for movies, the avatar. position
     * is captured by the click listeners and reported as "图" followed by the number, e.g. position
     * 2 is sent as 图2.
     */
    public void setEntity(FeaturedEntity entity, boolean isGame, int imageSize, final int position) {
        this.entity = entity;
        if (isGame) {
            gameLayout.setVisibility(VISIBLE);
            // Game cards load the entity's icon as the poster, while movie cards load its image.
            ImageLoader.getInstance().displayImage(this.entity.getIcon(), gamePoster, ImageOptions.getCustomImageOption(true, true, imageSize));
            gameTitle.setText(this.entity.getTitle());
            gameTips.setText(this.entity.getContent());
            // A missing data info counts as 0 downloads; the formatted count gets the suffix 人玩过,
            // so the line reads as a play count.
            gameCount.setText(FomatsUtils.formatCount(mContext, this.entity.getDataInfo() == null ? 0 : this.entity.getDataInfo().getDownloadnum()) + "人玩过");
            gameLayout.setOnTouchListener(new ClickEffectTouchEvent(false));
            gameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shared click handling runs first, then the analytics event with the title
                    // and position is built and sent.
                    ClickEventUtils.setCommonClickEvent(mContext, HomeRecommend2WithDetailItem.this.entity);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", HomeRecommend2WithDetailItem.this.entity.getTitle());
                    map.put("position", "图"+position);
                    StatService.onEvent(mContext, "main_recommend_three_with_game", "label_home", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                }

            });
            // Ad entries swap the author header for the ad label. Other entries get the header
            // back and the ad label hidden.
            if ("ad".equals(this.entity.getDatatype())) {
                gameHeadLayout.setVisibility(GONE);
                gameAdv.setVisibility(VISIBLE);
            } else {
                gameHeadLayout.setVisibility(VISIBLE);
                gameAdv.setVisibility(GONE);
            }

        } else {
            movieLayout.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(this.entity.getImage(), moviePoster, ImageOptions.getCustomImageOption(true, true, imageSize));
            // The header is shown only when data info exists and carries a non-blank avatar;
            // otherwise the ad label line takes its place under the title.
            if (this.entity.getDataInfo() == null || StringUtil.isBlank(this.entity.getDataInfo().getAvatar())) {
                movieHeadLayout.setVisibility(GONE);
                movieTitle.setText(this.entity.getTitle());
                movieAdv.setVisibility(View.VISIBLE);
                // The label first shows the entry's content text and is overwritten with 广告 when
                // the data type is ad.
                movieAdv.setText(this.entity.getContent());
                if ("ad".equals(this.entity.getDatatype())) {
                    movieAdv.setText("广告");
                }
            } else {
                movieHeadLayout.setVisibility(VISIBLE);
                movieHeadLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the user id from the current entity at tap time and passes it as
                        // the USER_ID extra.
                        mContext.startActivity(new Intent(mContext, MyCenterActivity.class).putExtra("USER_ID", HomeRecommend2WithDetailItem.this.entity.getDataInfo().getUserid()));
                    }
                });
                movieAdv.setVisibility(View.GONE);
                movieMyName.setText(this.entity.getDataInfo().getNickname());
                movieTitle.setText(this.entity.getTitle());
                ImageLoader.getInstance().displayImage(this.entity.getDataInfo().getAvatar(), movieMyHead, ImageOptions.getCustomImageOption(true, true, imageSize));
            }
            // The tag text is set only when non-blank; a blank result leaves movieType's existing
            // text in place.
            String type = TagsUtil.getBottomTags(this.entity.getDataInfo());
            if (!StringUtil.isBlank(type)) {
                movieType.setText(type);
            }
            movieLayout.setOnTouchListener(new ClickEffectTouchEvent(false));
            movieLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickEventUtils.setCommonClickEvent(mContext, HomeRecommend2WithDetailItem.this.entity);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("title", HomeRecommend2WithDetailItem.this.entity.getTitle());
                    map.put("position", "图"+position);
                    StatService.onEvent(mContext, "main_recommend_three", "label_home", 1, map);
                    LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
                }
            });
        }
    }

}
