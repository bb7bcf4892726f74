/*
 * Shows a header (title, text, view count and image) above a grid of movies, either for one topic
 * given by topicId or, when the isNewMovie extra is true, for new releases. onCreate wires the
 * adapter to a shared list and sends the first request. onPostHandle fills the header and appends
 * movies; for topics it also advances mCurrentPageIndex against the page count, so the footer and
 * a DPAD down near the end can fetch later pages. The topic path also sends a one-off GET with the
 * topic id on a background thread and only logs the response code. Selecting a movie opens the
 * movie detail screen with its id.
 */
package com.lanvevio.splayer.pptv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseNewMovieEntityList;
import com.lanvevio.ientitybase.response.ResponseTopicDetailEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.common.BaseActivity;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.view.LoadingDialog;
import com.lanvevio.splayer.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/** 
 * VR专题详情
 */
public class PPTVVRTopicDetailActivity extends BaseActivity {

    private static final String TAG = "VRTopicDetailActivity";

    private GridView topicDetailList;//专题列表
    /**
     * Shared by reference with the adapter; replies append to it and then call
     * notifyDataSetChanged.
     */
    private LinkedList<RecommendEntity> topicDetailData;//专题信息

    private PullToRefreshView mPullToRefreshView; // 加载更多的容器
    /**
     * Set false by onPostHandle on every reply.
     */
    public boolean firstLoad = true;

    private TextView themeTitle;
    private TextView topic_playnum;
    private TextView themeContent;
    private ImageView themeImage;
    private LinearLayout show_parent_layout;//显示以上布局

    private TopicDetailAdapter adapter;
    /**
     * Starts at 0, so with the page index at 1 both paging triggers stay off until a topic reply
     * sets it; the new-release path never sets it, so that list is never paged.
     */
    private int mTotalPageCount;

    private LoadingDialog mDialog;

    private int mCurrentPageIndex = 1;
    /**
     * Number of movies requested per topic page.
     */
    private int mPageSize = 12;

    private int topicId;
    
    private int currentPosition;

    /**
     * True from a sent topic page request until any what == 48 reply arrives.
     */
    private boolean mPageLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.land_activity_vrtopic);
        topicDetailData = new LinkedList<RecommendEntity>();

        
        themeTitle = (TextView) findViewById(R.id.topic_detail_theme_title);
        topic_playnum = (TextView)findViewById(R.id.topic_playnum);
        themeContent = (TextView) findViewById(R.id.topic_detail_theme_content);
        themeImage = (ImageView) findViewById(R.id.topic_detail_theme_logo);
        show_parent_layout = (LinearLayout)findViewById(R.id.show_parent_layout);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.topic_PullToRefreshView);
        topicDetailList = (GridView) findViewById(R.id.topic_theme_list);
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PPTVVRTopicDetailActivity.this.finish();
            }
        });
        mDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog,
                20000L, new LoadingDialog.OnLoadTimeOutListener() {

                    @Override
                    public void onTimeOut(LoadingDialog dialog) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.dialog_timeout), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
        mDialog.setCanceledOnTouchOutside(false);
        adapter = new TopicDetailAdapter(PPTVVRTopicDetailActivity.this,
                topicDetailData);
        topicDetailList.setAdapter(adapter);
        topicDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendEntity m = (RecommendEntity) parent.getAdapter().getItem(position);
                playMovie(m);
            }
        });
        
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(final PullToRefreshView view) {
                // Only the page count gates the footer: after 2 of 2 pages the index is 3, so the
                // footer is released at once.
                if (mCurrentPageIndex <= mTotalPageCount) {
                    queryTopicDetail();
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }
        });
        
        topicDetailList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	currentPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        //按请求回来的数据为空时，隐藏上面一排的图片和标题
        if(topicDetailData.size()<1){
        	// The list is always empty at this point, so the header always starts invisible and is
        	// shown by the first non-null reply.
        	show_parent_layout.setVisibility(View.INVISIBLE);
        }

        // getExtras() must be non-null here; a missing isNewMovie key reads as false and leads to
        // the topic path.
        if(getIntent().getExtras().getBoolean("isNewMovie")){
        	((TextView)(findViewById(R.id.activity_title))).setText(getResources().getString(R.string.new_releases));
        	// New releases hide the counts row and are fetched with one request that has no paging
        	// parameters.
        	findViewById(R.id.counts_layout).setVisibility(View.GONE);
        	queryNewMovies();
        }else{        	
        	topicId = getIntent().getExtras().getInt("topicId");
        	queryTopicDetail(); //查询数据
        	// The GET for this topic runs on its own thread alongside the page request.
        	setTopicPlayCounts(topicId);
        }

        // The dialog only appears when a network is available; onPostHandle and onStop dismiss it.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }
    /* 查询专题详情 */
    private void queryTopicDetail() {
        HttpManger http = new HttpManger(PPTVVRTopicDetailActivity.this, this.bHandler, this);
        Map<String, String> httpParams = new HashMap<String, String>();
        httpParams.put("topic_id", String.valueOf(topicId));
        httpParams.put("pageindex", mCurrentPageIndex + "");
        httpParams.put("pagesize", mPageSize + "");
        // Request 48 sends the topic id, page index and a page size of 12.
        // A send that is refused brings no reply, so only a sent request marks a page as loading.
        mPageLoading = http.httpRequest(48, httpParams, false,
                ResponseTopicDetailEntityList.class , false ,false ,false);
    }
    
    //新发布的电影，没有专属的，和专题详情在一个界面。请求地址不一样。
    private void queryNewMovies() {
        // Sends request 77 with no parameters; its reply is handled once and never touches the
        // page index or the page count.
        HttpManger http = new HttpManger(PPTVVRTopicDetailActivity.this, this.bHandler, this);
        Map<String, String> httpParams = new HashMap<String, String>();
        http.httpRequest(77, httpParams, false,
                ResponseNewMovieEntityList.class , false ,false ,false);
    }
    
    @Override
    protected void onPostHandle(int what, Object response, boolean isSucess, int errorCode,
            Object objExtra, Object objExtra2) {
        super.onPostHandle(what, response, isSucess, errorCode, objExtra, objExtra2);
        // Any reply to request 48, even a null one, clears mPageLoading so DPAD paging can try
        // again.
        firstLoad = false;
        if (what == 48) {
            mPageLoading = false;
        }
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
        
        //专题详情
        if (what == 48 && response != null) {
        	// The first non-null reply reveals the header that onCreate hid.
        	if(show_parent_layout.getVisibility() == View.INVISIBLE){
            	show_parent_layout.setVisibility(View.VISIBLE);
        	}
        	ResHeadAndBody headAndBody = ((ResHeadAndBody) response);
            ResponseTopicDetailEntityList detailEntityList = ((ResponseTopicDetailEntityList) headAndBody.getBody());
            // Each topic page replaces the page count and refills the header from getTopicdata
            // before its movies are appended.
            mTotalPageCount = headAndBody.getPage().getPageCount();
            topicDetailData.addAll(detailEntityList.getMovieList());
            RecommendEntity entity = detailEntityList.getTopicdata();
            themeTitle.setText(entity.getTitle());
            themeContent.setText(entity.getContent());
            topic_playnum.setText(String.valueOf(entity.getViewnum()));
            // The image loader is initialised with the default configuration on each reply, before
            // the header image is displayed.
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
            ImageLoader.getInstance()
            .displayImage(entity.getImages(), themeImage,
            ImageOptions.getDefaultImageOption(true, true));
           
            // The footer is hidden and its more-pages state is saved; if the header reports 3
            // pages, the index becomes 4 after page 3 and false is saved.
            mPullToRefreshView.hideFooter();
            adapter.notifyDataSetChanged();
            mCurrentPageIndex++;
            if (mCurrentPageIndex <= mTotalPageCount) {
                mPullToRefreshView.saveRecordLoadState(true);
            } else {
                mPullToRefreshView.saveRecordLoadState(false);
            }
            mPullToRefreshView.onFooterRefreshComplete();

        }
        
      //新发布的电影。。。
        if(what == 77 && response != null){
        	if(show_parent_layout.getVisibility() == View.INVISIBLE){
            	show_parent_layout.setVisibility(View.VISIBLE);
        	}
        	ResHeadAndBody headAndBody = ((ResHeadAndBody) response);
        	ResponseNewMovieEntityList newMovieEntityList = ((ResponseNewMovieEntityList) headAndBody.getBody());
        	// An empty or null list returns after the header was made visible but before it is
        	// filled or any movie is appended.
        	if (newMovieEntityList.getNewsmovieList() == null || newMovieEntityList.getNewsmovieList().isEmpty()) {
				return;
			}
        	topicDetailData.addAll(newMovieEntityList.getNewsmovieList());
            adapter.notifyDataSetChanged();
            RecommendEntity entity = newMovieEntityList.getNewsheader();
            themeTitle.setText(entity.getTitle());
            themeContent.setText(entity.getContent());
            topic_playnum.setText(String.valueOf(entity.getViewnum()));
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
            ImageLoader.getInstance()
            .displayImage(entity.getImages(), themeImage,
            ImageOptions.getDefaultImageOption(true, true));
        }
    }
    
    
    //当快速按键到达最后两个的时候，启动网络去请求下一页数据
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		if(topicDetailData.size() >0){			
			// Only the press counts, so one key stroke sends at most one request; with 24 items
			// the trigger is a selection past 20 (24-1-3), that is positions 21 to 23.
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
				if(currentPosition > (topicDetailData.size() - 1 - 3)){
					// The page count gates this request, and no new one is sent while a page is loading.
					if (mCurrentPageIndex <= mTotalPageCount && !mPageLoading) {
						queryTopicDetail();
					}
				}
			}
		}
		// The event is always passed on, so grid navigation still happens.
		return super.dispatchKeyEvent(event);
    }
    

    //电影播放
    private void playMovie(RecommendEntity m) {
        // Only the movie id is passed to the detail screen.
        Intent intent = new Intent(this, PPTVMovieDetailActivity.class);
        intent.putExtra("movieId", m.getId());
        this.startActivity(intent);
    }
    
    private void setTopicPlayCounts(int topicId){
    	// The query string is built here, and the URL for request 49 is built and opened on a new
    	// thread so the network call stays off the main thread.
    	final String query = "?topicid=" + topicId;
		new Thread(){
			public void run(){
				String url = HttpManger.initUrl(49);
				url += query;
				Log.i(TAG, "url="+url);
				HttpURLConnection conn = null;
				try {
					URL httpUrl = new URL(url);
					conn = (HttpURLConnection) httpUrl.openConnection();
					// Only a 5000 ms connect timeout is set; no read timeout is set.
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					// Only the status code is checked and logged; the response body is never read.
					int code = conn.getResponseCode();
					if(code == 200){
						Log.i(TAG, "统计发成功---" + code);
					}else{
						Log.i(TAG, "统计发失败---" + code);
					}
				} catch (Exception e) {
				} finally {
					// The connection is disconnected whether or not the request threw.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	// super.onStop runs first here, then the dialog is dismissed if it is still showing.
    	if(mDialog.isShowing()){
    		mDialog.dismiss();
    	}
    }
    
}
