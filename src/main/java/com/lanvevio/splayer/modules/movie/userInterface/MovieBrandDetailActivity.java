/*
 * Shows one brand: its header image, introduction, play count and name, a large poster for the
 * first item in its list and a grid of the remaining items. onCreate resolves the brand id from
 * the intent, wires the views and sends the request. onPostHandle then fills mData, which the
 * adapter shares, and sets the header views from the reply. Scrolling fades the title bar in over
 * the first 150 dp. Tapping the large poster goes through playMovie, which asks for confirmation
 * on 3G before opening the VR detail screen or the player, while grid taps go through
 * ClickEventUtils.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.BitmapUtil;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.ObservableScrollView;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.ientitybase.entity.BrandEntity;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseBrandDetailEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.adapter.MovieBrandDetailAdapter;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.player.VirPlayer;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大咖馆详情页
 */
public class MovieBrandDetailActivity extends BaseActivity implements View.OnClickListener , LoadDataView {

    private List<RecommendEntity> mData = new ArrayList<>();
    private GridView mGridView;
    private ImageView mBrandPoster;
    private TextView mBrandPlayNum, mBrandIntroduce;
    private ObservableScrollView mObservableScrollView;
    private RelativeLayout titleBar;
    public TextView brandTitle;

    private MovieBrandDetailAdapter mAdapter;
    /**
     * mCurrentPageIndex starts at 1 and is sent as pageindex; nothing in this class changes it.
     * brandId is set once, in onCreate.
     */
    private int mTotalPageCount, mCurrentPageIndex = 1, brandId;
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private ImageView goBack;
    private ImageView goBackWhite;
    private ImageView firstBrandPoster;
    /**
     * Image of the first list item, kept so that onResume can show it again in firstBrandPoster.
     */
    private String crossImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
        StatusBarUtil.setDefaultStateBar(this);
        BitmapUtil.initImageLoader(this);
        // Lookup order is string extra "id", then string extra "brandId", then int extra "brandId"
        // with a default of 0. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException. From BrandLogoListActivity the extra is an int, so both string
        // lookups return null and the last branch runs.
        if(getIntent().getStringExtra("id") !=null && !getIntent().getStringExtra("id").equals("")) {
            brandId = Integer.parseInt(getIntent().getStringExtra("id"));
        } else if(getIntent().getStringExtra("brandId") !=null && !getIntent().getStringExtra("brandId").equals("")) {
            brandId = Integer.parseInt(getIntent().getStringExtra("brandId"));
        } else {
            brandId = getIntent().getIntExtra("brandId",0);
        }
        goBack = (ImageView)findViewById(R.id.brand_go_back);
        goBackWhite = (ImageView)findViewById(R.id.brand_go_back_white);
        titleBar = (RelativeLayout)findViewById(R.id.title_bar);
        // On this one model the title bar gets full width and a fixed height of 142 pixels with no
        // padding; the new params replace any rules or margins set in the layout.
        if (DeviceUtil.getMobileModel(this).equals("100C")) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 142);
            titleBar.setLayoutParams(params);
            titleBar.setPadding(0, 0, 0, 0);
        }
        brandTitle = (TextView)findViewById(R.id.brand_title);
        // Start state: the title, the bar background and the dark back icon are invisible and the
        // white back icon is opaque; the scroll listener then cross-fades them.
        brandTitle.setAlpha(0.0f);
        titleBar.getBackground().setAlpha(0);
        goBack.setAlpha(0.0f);
        goBackWhite.setAlpha(1.0f);
        mObservableScrollView = (ObservableScrollView)findViewById(R.id.scrollView);
        mObservableScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                // Negative offsets, as from overscroll, are ignored.
                if (t < 0)
                    return;
                // Skips calls made before the bar is laid out, while its height is still 0.
                if(titleBar != null && titleBar.getHeight() > 0) {
                    int scaleInt = 150;
                    // The fade spans 150 dp. At density 2.0 that is 300 px, and t = 150 gives
                    // fAlpha 0.5, a background alpha of 127 (127.5 truncated by the cast) and 0.5
                    // for the white back icon.
                    int scaleInt2 = convertDpToPixel(getApplicationContext(),scaleInt);
                    if(t < scaleInt2){
                        int iAlpha;
                        float fAlpha;
                        iAlpha =(int) (Float.valueOf(t) / Float.valueOf(scaleInt2) * 255);
                        fAlpha = (Float.valueOf(t) / Float.valueOf(scaleInt2));
                        titleBar.getBackground().setAlpha(iAlpha);
                        brandTitle.setAlpha(fAlpha);
                        goBack.setAlpha(fAlpha);
                        goBackWhite.setAlpha(1.0f-fAlpha);
                    }else {
                        // Past the threshold everything is set to its fully faded-in state, so
                        // with 300 px in the example above any further scrolling keeps the bar
                        // fully shown.
                        titleBar.getBackground().setAlpha(255);
                        brandTitle.setAlpha(1.0f);
                        goBack.setAlpha(1.0f);
                        goBackWhite.setAlpha(0.0f);
                    }

                }
            }
        });
        // Only the dark icon gets this listener; goBackWhite has none here.
        goBack.setOnClickListener(this);
        mBrandIntroduce = (TextView)findViewById(R.id.brand_introduce);
        mBrandPlayNum = (TextView)findViewById(R.id.play_num);
        mBrandPoster = (ImageView)findViewById(R.id.brand_poster);
        firstBrandPoster = (ImageView)findViewById(R.id.first_brand_poster);
        mGridView = (GridView)findViewById(R.id.brand_detail_listview);
        mAdapter = new MovieBrandDetailAdapter(this, mData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entity in mData is itself rewritten: pano items, and movies with
                // isPanoType 1, become "panodetail" before being converted for ClickEventUtils.
                RecommendEntity movie = (RecommendEntity) parent.getAdapter().getItem(position);
                if ("pano".equals(movie.getDatatype())) {
                    movie.setDatatype("panodetail");
                } else if ("movie".equals(movie.getDatatype())
                        && movie.getIsPanoType() == 1) {
                    movie.setDatatype("panodetail");
                }
                ClickEventUtils.setCommonClickEvent(MovieBrandDetailActivity.this, movie.convertToFeature());
            }
        });
        mProgressBar = (ProgressBar)findViewById(R.id.common_progress_view);
        errorLoading = (ImageView)findViewById(R.id.error_retry);
        // Retry turns the spinner on and the retry image off, then sends the same request again.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestData();
            }
        });
        showLoading();
        requestData();
    }

    @Override
    public void onResume() {
        // Also runs on first start, before any reply has set crossImage, and again whenever the
        // screen comes back to the front.
        ImageLoader.getInstance().displayImage(crossImage, firstBrandPoster,ImageOptions.getDefaultImageOption(true, true));
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.brand_go_back){
            finish();
        }
    }

    private void requestData() {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        // Both values are sent as decimal strings; for example, brand 12 on page 1 sends "12" and
        // "1".
        params.put("brand", "" + brandId);
        params.put("pageindex", "" + mCurrentPageIndex);
        // 请求大咖馆详情的数据
        httpManger.httpRequest(150, params, false,
                ResponseBrandDetailEntity.class, false, false, true);
    }

    @Override
    protected void onPostHandle(int requestCode, Object object, boolean result, int rawCode, Object request, Object request2) {
        ResHeadAndBody resBody = (ResHeadAndBody) object;
        switch (requestCode) {
            // 请求大咖馆详情的数据
            case 150:
                // On failure, a screen that already shows items is left as it is; otherwise the
                // spinner gives way to the retry image.
                if(null == object || resBody.getHeader().getRetStatus() != 200) {
                    if(mData.size() < 1){
                        hideLoading();
                        showRetry();
                    }
                    return;
                }
                // Each successful reply shows the scroll view with an entry animation, which also
                // brings it back after showRetry has hidden it.
                Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.act_back_enter);
                this.mObservableScrollView.setAnimation(mAnimation);
                mObservableScrollView.setVisibility(View.VISIBLE);
                ResponseBrandDetailEntity entity = (ResponseBrandDetailEntity) resBody.getBody();
                //设置Loading 消失
                hideLoading();
                // Cleared before refilling so that a second reply replaces the items instead of
                // adding to them.
                mData.clear();
                // With no items, the retry image doubles as an empty-state picture and is made
                // unclickable, so tapping it sends no new request.
                if(entity.getMovieList() == null || entity.getMovieList().isEmpty()){
                    errorLoading.setImageResource(R.drawable.default_pic_nothing);
                    errorLoading.setVisibility(View.VISIBLE);
                    errorLoading.setClickable(false);
                } else {
                    // The first item appears only as the large poster, and tapping that poster
                    // plays it through playMovie.
                    final RecommendEntity firstData = entity.getMovieList().get(0);
                    crossImage = firstData.getCrossimages();
                    ImageLoader.getInstance().displayImage(crossImage, firstBrandPoster,ImageOptions.getDefaultImageOption(true, true));
                    firstBrandPoster.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playMovie(firstData);
                        }
                    });
                    // subList(1, size) skips that first item, so 5 items put 4 into the grid and 1
                    // item puts none; addAll copies the elements into mData.
                    mData.addAll(entity.getMovieList().subList(1,entity.getMovieList().size()));
                    mAdapter.notifyDataSetChanged();
                    // The scroll reset is posted 10 ms later on this thread's looper rather than
                    // run at once, so it happens after this callback has returned and the grid has
                    // been told about the new items.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mObservableScrollView.scrollTo(0, 0);
                        }
                    }, 10);
                }

                // Brand info is applied whether or not the item list was empty.
                BrandEntity brandEntity = entity.getBrandInfo();
                if(null != brandEntity) {
                    ImageLoader.getInstance().displayImage(brandEntity.getImage(), mBrandPoster,ImageOptions.getDefaultImageOption(true, true));
                    mBrandIntroduce.setText(brandEntity.getContent());
                    //设置播放总次数
                    String playTotal = brandEntity.getPlaytotal();
                    // A missing value and the literal string "null" both display as "(0)", while
                    // "1234" displays as "(1234)".
                    if(null == playTotal || playTotal.equals("null")) {
                        playTotal = "0";
                    }
                    mBrandPlayNum.setText("(" + playTotal + ")");
                    //设置title
                    brandTitle.setText(brandEntity.getName());
                }
                break;
        }
    }

    private void playMovie(RecommendEntity tempMovie) {
        // Copies getChinesename() into the title before the entity is passed on.
        tempMovie.setTitle(tempMovie.getChinesename());
        // When is3G reports true, a dialog asks first; its confirm button dismisses the dialog and
        // then makes the same choice as the else branch below.
        if (NetworkUtils.is3G(MovieBrandDetailActivity.this)) {
            final Dialog dialog = new Dialog(this, R.style.message_alert_dialog);
            final RecommendEntity movieInfo = tempMovie;
            dialog.setContentView(R.layout.dialog_3g_alert);
            Button confirm = (Button) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // isPanoType 1 opens VrPanoDetailActivity with the id as the string extra
                    // "id"; any other value starts VirPlayer with ForceDecoderMode.NONE.
                    if (movieInfo.getIsPanoType() == 1) {
                        startActivity(new Intent(MovieBrandDetailActivity.this,
                                        VrPanoDetailActivity.class)
                                        .putExtra("id", "" + movieInfo.getId())
                        );
                    } else {
                        VirPlayer.CreatePlayer(MovieBrandDetailActivity.this, movieInfo, false,
                                PlayerConstants.ForceDecoderMode.NONE, false);
                    }
                }
            });
            ImageView cancel = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_3g_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only dismisses the dialog; nothing is played.
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            if (tempMovie.getIsPanoType() == 1) {
                startActivity(new Intent(
                        MovieBrandDetailActivity.this,
                        VrPanoDetailActivity.class).putExtra("id",
                        "" + tempMovie.getId()));
            } else {
                VirPlayer.CreatePlayer(MovieBrandDetailActivity.this, tempMovie, false,
                        PlayerConstants.ForceDecoderMode.NONE, false);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    public static int convertDpToPixel(Context context, int dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds dp times density, so 150 dp is 225 px at density 1.5 and 450 px at 3.0.
        int px = Math.round(dp * (metrics.density));
        return px;
    }

    @Override
    public void onVoiceCommand(int typeID) {

    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
        // Also hides the scroll view so the retry image stands alone; the next successful reply
        // makes the scroll view visible again.
        mObservableScrollView.setVisibility(View.GONE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader singleton when this screen is
        // destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
