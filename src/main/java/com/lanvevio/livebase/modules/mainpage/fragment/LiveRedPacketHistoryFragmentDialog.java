/*
 * Shows a full-screen dialog listing the user's red packet records in two tabs, received and sent.
 * Each tab has its own StateLayout, pull-to-load list, page counters and record list. Each request
 * sends the user id, session id, current page index, page size and a type code (2 for received, 1
 * for sent); its callback appends the records, advances that tab's page index and switches the
 * StateLayout between loading, content, empty and error. Pulling up loads the next page until the
 * pager data shows none remain, while the retry button resets the tab to page one. Tapping a
 * record opens a result dialog for that packet id.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.layoutmanager.LinearLayoutManagerWrapper;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ibobobase.view.pullrefresh.PullToLoadLayout;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.live.LiveRedPacketRecordEnity;
import com.lanvevio.inetwork.ResponsePager;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveDialogListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

//房间页-红包记录弹框
public class LiveRedPacketHistoryFragmentDialog extends BaseFragmentDialog implements LiveDialogListener {
    private static final String TAG = "RedPacketHistoryDialog";
    public static final String TAG_NAME = "live_red_packet_history_dialog";

    /**
     * Set in onAttach and used for inflating, network checks and resource lookups, so it is only
     * valid between attach and detach.
     */
    Activity mActivity;
    LiveCallback mInteractionCallback; //和activity的交互接口

    //======================获得红包记录界面====================================================
    private int mObtainedPageIndex = 1;               //第n页 获得红包记录支持分页
    //======================赠送红包记录界面====================================================
    private int mSendPageIndex = 1;               //第n页 赠送红包记录支持分页
    /**
     * Sent as the pagesize argument and compared against the returned count to decide whether a
     * further page can exist.
     */
    private int mPageSize = 10;                   //一页多少条
    /**
     * Taken from the pager's page count; load-more stops once mObtainedPageIndex has passed it.
     */
    private int mObtainedTotalPageCount = 0;      //获得红包记录接口分页总数
    private int mSendTotalPageCount = 0;          //赠送红包记录接口分页总数
    /**
     * Taken from pager.getCount() and kept from the last response that carried a pager; it starts
     * at 0, so a first page with no pager data is shown as empty.
     */
    private int mObtainedDataConuts; //获得红包记录 返回的记录条数
    private int mSendDataConuts;     //赠送红包记录 返回的记录条数


    /**
     * Stores the bundle as fragment arguments, which Android keeps across fragment recreation.
     */
    public static LiveRedPacketHistoryFragmentDialog newInstance(Bundle parameter) {
        LiveRedPacketHistoryFragmentDialog f = new LiveRedPacketHistoryFragmentDialog();
        f.setArguments(parameter);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must implement LiveCallback; otherwise attaching fails at once with a
        // ClassCastException naming the activity.
        try {
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both tabs are requested whenever no records are held, which covers a fresh start and a
        // restore from saved state, since the lists are not saved.
        if (mObtainedList.isEmpty() && mSendList.isEmpty()) {
            requestObatinedHistoryList();
            requestSendHistoryList();
            mObtainedStateLayout.showLoadingView();
            mSendStateLayout.showLoadingView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, title-less theme, so the dialog covers the whole activity rather than
        // floating as a small window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, which is why this runs
        // before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
        setLayout();
        //初始化顶部tootlbar
        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_red_packet_history_dialog, container);
        setupToolbar(view);
        setupView(view); //设置控件好点击事件
        return view;
    }




    //=========================设置自定义样式======================================
    private void setLayout() {
        Window dialogWindow = getDialog().getWindow();
        // With no window there is nothing to style, so the dialog keeps the theme's defaults.
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去掉默认的白色背景
        //获取窗口属性
        WindowManager.LayoutParams at = dialogWindow.getAttributes();
        //设置窗口宽高为填满
        at.width = ViewGroup.LayoutParams.MATCH_PARENT;
        at.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zero dim leaves whatever shows through the transparent background undarkened.
        at.dimAmount = 0f;
        dialogWindow.setAttributes(at);
    }


    //设置顶部titlebar
    private void setupToolbar(View view) {
        CustomTitlebar titlebar = (CustomTitlebar) view.findViewById(R.id.title_bar);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                if (view.getId() == R.id.iv_left) {
                    // The host window's status bar setup is reapplied before the dialog closes, so
                    // the activity goes back to a hidden system bar and transparent status bar.
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                    dismiss(); //关闭 当前界面
                }
            }
        });
        titlebar.setLineIsVisible(View.VISIBLE);
    }

    private StateLayout mObtainedStateLayout;
    private StateLayout mSendStateLayout;
    private PullToLoadLayout mObtainedLoadLayout;
    private PullToLoadLayout mSendLoadLayout;
    private RecyclerView mObtainedRecyclerView;
    private RecyclerView mSendRecyclerView;

    //======设置布局文件中的控件的事件处理
    private void setupView(View view) {
        mObtainedStateLayout = (StateLayout) view.findViewById(R.id.state_layout_obtained);
        mObtainedStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                // When offline, the retry button leaves the error view in place and shows a toast
                // instead of sending a request.
                if (!NetworkUtils.isNetworkAvailable(mActivity)){
                    mObtainedStateLayout.showErrorView();
                    ToastUtil.showToast(getActivity().getApplicationContext(),mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return ;
                }
                // Clearing the list and going back to page 1 makes the next callback treat its
                // answer as a first page, so failures and empty results use the full-screen error
                // and empty views, not the load-more footer.
                mObtainedList.clear();
                mObtainedPageIndex = 1;
                requestObatinedHistoryList();
                mObtainedStateLayout.showLoadingView();
            }

            @Override
            public void loginClick() {

            }
        });


        // Same retry flow as the received tab, working on the sent-tab list, page index and
        // layouts.
        mSendStateLayout = (StateLayout) view.findViewById(R.id.state_layout_send);
        mSendStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (!NetworkUtils.isNetworkAvailable(mActivity)){
                    mSendStateLayout.showErrorView();
                    ToastUtil.showToast(getActivity().getApplicationContext(),mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return ;
                }
                mSendList.clear();
                mSendPageIndex = 1;
                requestSendHistoryList();
                mSendStateLayout.showLoadingView();
            }

            @Override
            public void loginClick() {

            }
        });

        //======初始化recyclerview
        initRecyclerView(view);

        // These two text views act as a segmented control; the received tab is the initial one
        // only as far as the layout file sets it.
        mObtainedTextView = (TextView) view.findViewById(R.id.obtained_textview);
        mSendTextView = (TextView) view.findViewById(R.id.send_textview);

        //"获得"点击事件处理
        mObtainedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showObtainedView(); //显示获得界面
            }
        });

        //"赠送"点击事件处理
        mSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSendView(); //显示赠送界面
            }
        });

    }

    private void initRecyclerView(View view) {
        mObtainedLoadLayout = (PullToLoadLayout) view.findViewById(R.id.red_packet_history_pull_obtained);
        mSendLoadLayout = (PullToLoadLayout) view.findViewById(R.id.red_packet_history_pull_send);

        mObtainedRecyclerView = (RecyclerView) view.findViewById(R.id.red_packet_history_recyclerview_obtained);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //纵向显示
        mObtainedRecyclerView.setLayoutManager(linearLayoutManager);
        mObtainedAdapter = new HistoryListAdapter(mActivity);
        mObtainedRecyclerView.setAdapter(mObtainedAdapter);
        // Opens the result dialog as a child fragment with type 2, the same code the received-list
        // request sends.
        mObtainedAdapter.setOnItemClickListener(new HistoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String packetid) {
                Bundle parameter = new Bundle();
                parameter.putString("packet_id",packetid);
                parameter.putInt("type",2);
                LiveRedPacketResultFragmentDialog f
                        = LiveRedPacketResultFragmentDialog.newInstance(parameter);
                f.show(LiveRedPacketHistoryFragmentDialog.this.getChildFragmentManager(), "live_red_packet_result_dialog");
            }
        });

        mObtainedLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // loadMoreError marks the footer as failed and loadMoreComplete then stops its
                // loading state, so the user can pull again once online.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    mObtainedLoadLayout.loadMoreError();
                    mObtainedLoadLayout.loadMoreComplete();
                    return;
                }

                // For example, if the last pager count was 7 with page size 10, the page could not
                // have been full, so the footer ends without a request. With count 10 and page
                // count 3, pages 1 to 3 load and the index reaches 4, which is greater than 3, so
                // the footer ends there.
                if (mObtainedDataConuts < mPageSize) { //最后一页数据不够pagesize
                    //加载最后一页的时候 如果 UI层不能通过 加载结果动态设置 hasMoreData就需要手动设置
                    mObtainedLoadLayout.loadMoreEnd();
                } else if (mObtainedPageIndex > mObtainedTotalPageCount) {
                    mObtainedLoadLayout.loadMoreEnd();
                } else {
                    requestObatinedHistoryList();
                }
            }
        });

        mSendRecyclerView = (RecyclerView) view.findViewById(R.id.red_packet_history_recyclerview_send);
        LinearLayoutManagerWrapper sendLinearLayoutManager = new LinearLayoutManagerWrapper(mActivity);
        sendLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //纵向显示
        mSendRecyclerView.setLayoutManager(sendLinearLayoutManager);
        mSendAdapter = new HistoryListAdapter(mActivity);
        mSendRecyclerView.setAdapter(mSendAdapter);
        // Sent records open the same result dialog but with type 1, matching the sent-list request
        // code.
        mSendAdapter.setOnItemClickListener(new HistoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String packetid) {
                Bundle parameter = new Bundle();
                parameter.putString("packet_id",packetid);
                parameter.putInt("type",1);
                LiveRedPacketResultFragmentDialog f
                        = LiveRedPacketResultFragmentDialog.newInstance(parameter);
                f.show(LiveRedPacketHistoryFragmentDialog.this.getChildFragmentManager(), "live_red_packet_result_dialog");
            }
        });

        mSendLoadLayout.setOnLoadListener(new PullToLoadLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    mSendLoadLayout.loadMoreError();
                    mSendLoadLayout.loadMoreComplete();
                    return;
                }

                // Same end-of-list test as the received tab, using the sent tab's own count, page
                // index and page total.
                if (mSendDataConuts < mPageSize) { //最后一页数据不够pagesize
                    //加载最后一页的时候 如果 UI层不能通过 加载结果动态设置 hasMoreData就需要手动设置
                    mSendLoadLayout.loadMoreEnd();

                } else if (mSendPageIndex > mSendTotalPageCount) {
                    mSendLoadLayout.loadMoreEnd();
                } else {
                    requestSendHistoryList();
                }
            }
        });



    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers this dialog with LiveObservers each time it resumes; the matching unregister
        // happens when the view is destroyed.
        LiveObservers.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LiveObservers.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

//============================数据区=========================================
    ArrayList<LiveRedPacketRecordEnity.PacketListBean> mObtainedList = new ArrayList<>(); //储存获得红包记录
    /**
     * Both lists grow by appending each page; the adapters hold these same list objects after
     * setHistoryList.
     */
    ArrayList<LiveRedPacketRecordEnity.PacketListBean> mSendList = new ArrayList<>(); //储存发送红包记录


    //======================请求获得红包服务器======================
    private void requestObatinedHistoryList() {
        // pageindex is the next page to fetch. It starts at 1 and grows only after a page with
        // records arrives, so a failed page is asked for again with the same index.
        HashMap<String,String> urlArgs = new HashMap<>();
        urlArgs.put("userid", UserConstant.getUserId());
        urlArgs.put("sessid", UserConstant.getSeesionId());
        urlArgs.put("pageindex",mObtainedPageIndex + "");
        urlArgs.put("pagesize",mPageSize + "");
        urlArgs.put("type","2"); //1(赠送) 2(获得)

        LiveHttpRequest.instance().requestPacketObatinedHistoryList(urlArgs, new Action1<RetrofitResponse<LiveRedPacketRecordEnity>>() {
            @Override
            public void call(RetrofitResponse<LiveRedPacketRecordEnity> response) {
                // Called first on every response path, so the footer's loading state ends whatever
                // the outcome.
                mObtainedLoadLayout.loadMoreComplete();

                // Only header statuses 200 and 202 count as success. A failure on page 1 replaces
                // the whole tab with the error view, while a failure on a later page only marks
                // the load-more footer.
                if (response==null || (response.getHeader().getRetStatus()!=200 && response.getHeader().getRetStatus()!=202)){
                    if (mObtainedPageIndex == 1){
                        mObtainedStateLayout.showErrorView();
                    }else {
                        mObtainedLoadLayout.loadMoreError();
                    }
                    return;
                }

                // Without pager data the page total and count keep their earlier values.
                ResponsePager pager = response.getPage();
                if (pager != null){
                    mObtainedTotalPageCount = pager.getPageCount();
                    mObtainedDataConuts = pager.getCount();
                }

                // A zero or negative count on the first page means the user has no records of this
                // type.
                if (mObtainedDataConuts<=0 && mObtainedPageIndex == 1) {
                    mObtainedStateLayout.showEmptyView();
                    return;
                }

                LiveRedPacketRecordEnity redPacketRecordEnity = response.getBody();
                // Records are appended to the shared list and handed to the adapter, which redraws
                // everything. The page index then moves on, so the next load-more asks for the
                // following page.
                if (redPacketRecordEnity != null && redPacketRecordEnity.getPacket_list().size()>0) {
                    mObtainedList.addAll(redPacketRecordEnity.getPacket_list());
                    mObtainedAdapter.setHistoryList(mObtainedList);
                    mObtainedStateLayout.showContentView();
                    mObtainedPageIndex++;
                }else {
                    // A success with an empty body counts as no records on page 1, but as a footer
                    // error on later pages.
                    if (mObtainedPageIndex == 1){
                        mObtainedStateLayout.showEmptyView();
                    }else {
                        mObtainedLoadLayout.loadMoreError();
                    }
                }
            }
        },this);
    }

    //======================请求发出红包服务器======================
    private void requestSendHistoryList() {
        // Mirrors the received request with type 1 and the sent tab's own page index, counters and
        // layouts.
        HashMap<String,String> urlArgs = new HashMap<>();
        urlArgs.put("userid", UserConstant.getUserId());
        urlArgs.put("sessid", UserConstant.getSeesionId());
        urlArgs.put("pageindex",mSendPageIndex + "");
        urlArgs.put("pagesize",mPageSize + "");
        urlArgs.put("type","1"); //1(赠送) 2(获得)

        // Both tabs use the same request method; only the type argument tells the server which
        // records to return.
        LiveHttpRequest.instance().requestPacketObatinedHistoryList(urlArgs, new Action1<RetrofitResponse<LiveRedPacketRecordEnity>>() {
            @Override
            public void call(RetrofitResponse<LiveRedPacketRecordEnity> response) {
                mSendLoadLayout.loadMoreComplete();

                if (response==null || (response.getHeader().getRetStatus()!=200 && response.getHeader().getRetStatus()!=202)){
                    if (mSendPageIndex == 1){
                        mSendStateLayout.showErrorView();
                    }else {
                        mSendLoadLayout.loadMoreError();
                    }
                    return;
                }

                ResponsePager pager = response.getPage();
                if (pager != null){
                    mSendTotalPageCount = pager.getPageCount();
                    mSendDataConuts = pager.getCount();
                }

                if (mSendDataConuts<=0 && mSendPageIndex == 1) {
                    mSendStateLayout.showEmptyView();
                    return;
                }

                LiveRedPacketRecordEnity redPacketRecordEnity = response.getBody();
                if (redPacketRecordEnity != null && redPacketRecordEnity.getPacket_list().size()>0) {
                    mSendList.addAll(redPacketRecordEnity.getPacket_list());
                    mSendAdapter.setHistoryList(mSendList);
                    mSendStateLayout.showContentView();
                    mSendPageIndex++;
                }else {
                    if (mSendPageIndex == 1){
                        mSendStateLayout.showEmptyView();
                    }else {
                        mSendLoadLayout.loadMoreError();
                    }
                }
            }
        },this);
    }

    private HistoryListAdapter mObtainedAdapter;
    private HistoryListAdapter mSendAdapter;

    private TextView mObtainedTextView;
    private TextView mSendTextView;

    // 获取，发送 分段控制点击事件处理 begin
    //显示获得界面
    private void showObtainedView() {
        // Highlights the left segment and greys the right one, then shows only the received tab.
        // Both tabs keep their loaded data, so switching sends no request.
        mObtainedTextView.setTextColor(getResources().getColor(R.color.black)); //按钮颜色要和布局文件里面一样
        mObtainedTextView.setBackgroundResource(R.drawable.bg_round_half_left_white);
        mSendTextView.setBackgroundResource(R.drawable.transparent_bg); //这里需要手动设置透明背景 否则会出现明暗处理高亮显示
        mSendTextView.setTextColor(getResources().getColor(R.color.gray)); //按钮颜色要和布局文件里面一样
        mObtainedStateLayout.setVisibility(View.VISIBLE);
        mSendStateLayout.setVisibility(View.GONE);
    }

    //显示赠送界面
    private void showSendView() {
        // Mirror of showObtainedView: highlights the right segment and shows only the sent tab.
        mSendTextView.setTextColor(getResources().getColor(R.color.black)); //按钮颜色要和布局文件里面一样
        mSendTextView.setBackgroundResource(R.drawable.bg_round_half_right_white);
        mObtainedTextView.setBackgroundResource(R.drawable.transparent_bg); //这里需要手动设置透明背景 否则会出现明暗处理高亮显示
        mObtainedTextView.setTextColor(getResources().getColor(R.color.gray)); //按钮颜色要和布局文件里面一样
        mObtainedStateLayout.setVisibility(View.GONE);
        mSendStateLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Holds the row views of live_red_packet_history_item, looked up once per inflated row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        ImageView mImageAvatar; //用户头像
        TextView mUserName;     //用户名字
        TextView mTime;         //时间
        TextView mSeedCount;   //种子数量
        View mDividerLine;      //当前项底部分割线


        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent_layout);
            mImageAvatar = (ImageView) itemView.findViewById(R.id.id_img_avatar);
            mUserName = (TextView) itemView.findViewById(R.id.id_user_name);
            mTime = (TextView) itemView.findViewById(R.id.id_time);
            mSeedCount = (TextView) itemView.findViewById(R.id.seed_count);
            mDividerLine = itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * One instance per tab. It shows whatever list it was last given and passes the clicked
     * record's packet id to its listener.
     */
    static private class HistoryListAdapter extends RecyclerView.Adapter<ViewHolder> {
        Context mContext;
        List<LiveRedPacketRecordEnity.PacketListBean> mData;
        private OnItemClickListener mOnItemClickListener;

        public HistoryListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list object rather than copying it, then redraws every row.
         */
        public void setHistoryList(List<LiveRedPacketRecordEnity.PacketListBean> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_red_packet_history_item,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


            //设置点击事件监听
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v,mData.get(position).getPacketid());
                    }
                }
            });

            String value = "";
            // The sign of the total value selects the row style: a leading plus is formatted as a
            // received packet, a leading minus as a sent one.
            String totalValue = mData.get(position).getTotal_value();
            if (totalValue.startsWith("+")){
                // For a plus value, a 12-character nickname becomes its first 10 characters plus
                // "...的红包"; names of 10 characters or fewer are used whole.
                value = "<font color='#ff2951'>" + totalValue + "</font>种子";
                String tempName = mData.get(position).getNick_name();
                if (tempName.length()>10){
                    holder.mUserName.setText(tempName.substring(0,10)+"...的红包");
                }else {
                    holder.mUserName.setText(tempName+"的红包");
                }
                
            }else if (totalValue.startsWith("-")){
                value = "<font color='#00b0ff'>" + totalValue + "</font>种子";
                String tempName = mData.get(position).getNick_name();
                // For a minus value the cutoff is 9 characters, so a 12-character nickname becomes
                // 9 characters plus "...的直播间".
                if (tempName.length()>9){
                    holder.mUserName.setText(tempName.substring(0,9)+"...的直播间");
                }else {
                    holder.mUserName.setText(tempName+"的直播间");
                }
                
            }
            // Html.fromHtml renders the font tag so only the number is colored. A value starting
            // with neither sign leaves value empty and sets no user name in this bind.
            holder.mSeedCount.setText(Html.fromHtml(value));
            holder.mTime.setText(mData.get(position).getTime());

            ImageLoader imageLoader = ImageLoader.getInstance();
            // The avatar is loaded asynchronously and cropped to a circle by the shared image
            // options.
            imageLoader.displayImage(mData.get(position).getAvatar(), holder.mImageAvatar, LiveImageOptions.getCircleImageOptions(true,false));
            
            // The last row hides its bottom divider, and every other row shows it again because
            // recycled rows keep their earlier visibility.
            if (mData.size()-1 == position){
                holder.mDividerLine.setVisibility(View.GONE);
            }else {
                holder.mDividerLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Before the first setHistoryList the data is null, so the list shows no rows.
            return mData != null ? mData.size() : 0;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, String packetid);
        }
    }


    //============LiveDialogListener==============
    //直播间监听的通知
    @Override
    public void update(LiveBundle bundle) {

    }

    //申请守护的回调
    @Override
    public void applyShouHu(boolean isShouHu, boolean isSendGift, boolean isFromCardShow, int cur_left_days) {

    }

}
