/*
 * Task center screen: it shows the user's bean total and today's gain above a task list grouped
 * into sections, and handles taps on tasks by type. requestData runs on every onResume and
 * rebuilds taskList, inserting a view-type-1 title before each non-empty group and stamping group
 * tasks with view types 2, 3 or 4 for click routing. Some completions update myBean, addBean and
 * the tapped row locally. Others report to TaskBehaviorStatistics, either after a dialog, after a
 * share, or from a message delayed three seconds and handled in messageHandle. MyItemDecoration
 * draws section spacing, dividers and a faded top edge.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.view.TaskToast;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.mvp.BaseMvpActivity;
import com.lanvevio.ibobobase.dialog.BindPhoneDialog;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.iconstants.common.TaskTypeConstants;
import com.lanvevio.ientitybase.response.ResponseTaskCenter;
import com.lanvevio.ientitybase.response.ResponseTaskStatistics;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mainpage.userInterface.MainActivity;
import com.lanvevio.splayer.modules.mycenter.dialog.WeiXinCodeDialog;
import com.lanvevio.splayer.modules.mycenter.view.adapter.TaskCenterAdapter;
import com.lanvevio.splayer.util.ClickEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class TaskCenterActivity extends BaseMvpActivity {
    /**
     * The what code of the delayed message sent by timeLimitTaskClick and checked in
     * messageHandle.
     */
    private static final int REQUEST_TIME_LIMIT_TASK = 1;
    private TextView myBoBoBean;
    private TextView myObtainToday;//我今日获取的波粒
    private TextView btnConvert;
    private StateLayout mStateLayout;
    private RecyclerView mRecyclerView;
    private TaskCenterAdapter adapter;
    /**
     * Both totals are overwritten by each requestData response and raised locally by task rewards;
     * refreshMyBean renders them.
     */
    private int myBean;//波粒总数
    private int addBean;//今日新增波粒
    /**
     * A flat list shared with the adapter, holding title entities and task entities in display
     * order.
     */
    List<ResponseTaskCenter.TaskEntity> taskList = new ArrayList<>();
    /**
     * Both are built anew each time a daily share task is tapped; onActivityResult forwards every
     * result to mShareBoard.
     */
    private BBShareBoard.Builder mBBShareBoardBuilder;
    private BBShareBoard mShareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        setupToolbar();
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads totals and task states whenever the user
        // returns, for example from the profile, sync or exchange screens that task taps open.
        requestData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareBoard.setActivityResult(requestCode, resultCode, data);
    }

    private void setupToolbar(){
        CustomTitlebar ct_my_focus_title = (CustomTitlebar) findViewById(R.id.title_bar);
        ct_my_focus_title.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                if(view.getId() == R.id.iv_left){
                    finish();
                }else if(view.getId() == R.id.tv_right){
                    startActivity(new Intent(TaskCenterActivity.this,BoBoBeanRecordActivity.class));
                }
            }
        });
    }

    @Override
    protected void initViews() {
        myBoBoBean = (TextView) findViewById(R.id.my_bobo_bean);
        // Loads the bundled bold font used for the bean total.
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/helveticas_bold.ttf");
        myBoBoBean.setTypeface(tf);
        myObtainToday = (TextView) findViewById(R.id.my_obtain_today);
        btnConvert = (TextView) findViewById(R.id.btn_convert);
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    protected void initEvents() {
        btnConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TaskCenterActivity.this,ExchangeCenterActivity.class));
            }
        });
        // Routes clicks by the view type that requestData stamped on each group. Title rows (type
        // 1) and any other type match no case and do nothing.
        adapter = new TaskCenterAdapter(this, new TaskCenterAdapter.TaskCenterEventListener() {
            @Override
            public void onItemClick(ResponseTaskCenter.TaskEntity data, int position) {
                switch (data.getViewType()){
                    case 2: //新手任务
                        newTaskClick(data,position);
                        break;
                    case 3: //每日任务
                        dailyTaskClick(data);
                        break;
                    case 4: //限时任务
                        timeLimitTaskClick(data);
                        break;
                }
            }
        },taskList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // taskList is still empty at this point; rows appear when requestData's callback calls
        // notifyDataSetChanged.
        adapter.notifyDataSetChanged();
        mRecyclerView.addItemDecoration(new MyItemDecoration(this));
    }

    /**
     * 新手任务点击事件
     */
    private void newTaskClick(final ResponseTaskCenter.TaskEntity data, final int pos){
        // Types 200 and 203 credit the reward locally when their dialog reports success. Types 201
        // and 202 only open a screen, and their completion shows up in the next requestData on
        // resume.
        switch (data.getTypeInfo()){
            case 200://绑定手机
                BindPhoneDialog.newInstance(this)
                        .setBindPhoneListener(new BindPhoneDialog.BindPhoneListener() {
                            @Override
                            public void onBindSuccess() {
                                // The reward is added to both totals without a new request, the
                                // entity is marked complete, and only the row at the tapped
                                // position pos is redrawn.
                                myBean += data.getReward();
                                addBean += data.getReward();
                                data.setComplete(true);
                                refreshMyBean();
                                adapter.notifyItemChanged(pos);
                                TaskToast.newToast(AppContext.mContext).makeText(TaskTypeConstants.getToastTextByType(200,""+data.getReward())).show();
                            }
                        }).show();
                break;
            case 201://完善个人信息
                startActivity(new Intent(TaskCenterActivity.this,PersonalProfileActivity.class));
                break;
            case 202://网页同步
                startActivity(new Intent(TaskCenterActivity.this,SyncWebActivity.class));
                break;
            case 203://关注公众号
                WeiXinCodeDialog.newInstance(this,2)
                        .setWeiXinCodeListener(new WeiXinCodeDialog.WeiXinCodeListener(){
                            @Override
                            public void onJump2Scanner() {
                                // Reports type 203 with -1 as the id argument. The reward is
                                // applied only when the response header's retStatus is 200; a null
                                // response or header leaves the counts unchanged.
                                TaskBehaviorStatistics.statisticsTaskBehaviorWithAction(new Action1<RetrofitResponse<ResponseTaskStatistics>>() {
                                    @Override
                                    public void call(RetrofitResponse<ResponseTaskStatistics> responseTaskStatisticsRetrofitResponse) {
                                        if(responseTaskStatisticsRetrofitResponse != null){
                                            if(responseTaskStatisticsRetrofitResponse.getHeader() != null){
                                                if(responseTaskStatisticsRetrofitResponse.getHeader().getRetStatus() == 200){
                                                    myBean += data.getReward();
                                                    addBean += data.getReward();
                                                    data.setComplete(true);
                                                    refreshMyBean();
                                                    adapter.notifyItemChanged(pos);
                                                }
                                            }
                                        }
                                    }
                                },TaskCenterActivity.this,-1, 203);
                            }
                        }).show();
                break;
        }
    }

    /**
     * 每日任务点击回调
     */
    private void dailyTaskClick(ResponseTaskCenter.TaskEntity entity){
        // Type 108 goes to the share flow. Other daily tasks try the common click action on the
        // task data, and if setCommonClickEvent returns false they open MainActivity with
        // show_main_page set.
        if(entity.getTypeInfo() == 108){
            sharedDaily(entity);
        }else if( !ClickEventUtils.setCommonClickEvent(this,entity.getData())){
            startActivity(new Intent(this,MainActivity.class).putExtra("show_main_page",true));
        }
    }

    private void timeLimitTaskClick(ResponseTaskCenter.TaskEntity entity){
        // Whatever setCommonClickEvent opens, a report for this task id is queued, and
        // messageHandle decides three seconds later whether to send it.
        ClickEventUtils.setCommonClickEvent(this,entity.getData());
        Message msg = bHandler.obtainMessage(REQUEST_TIME_LIMIT_TASK);
        msg.arg1 = entity.getId();
        bHandler.sendMessageDelayed(msg,(long)3*1000);//延迟3秒,认定为是否完成
    }

    private void sharedDaily(final ResponseTaskCenter.TaskEntity entity){
        // Nothing happens when the task has no share data.
        if(entity.getData() != null){
            mShareBoard = new BBShareBoard(this);
            mBBShareBoardBuilder = new BBShareBoard.Builder()
                    .setShareContent(entity.getData().getContent())
                    .setShareImage(entity.getData().getImage())
                    .setTargetUrl(entity.getData().getUrl())
                    .setSharedTitle(entity.getData().getTitle());
            mShareBoard.showWebShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
                @Override
                public void onSharedSuccess(String shareMedia) {
                    // After a successful share, type 108 is reported and the list is reloaded
                    // whatever the report returns, so the server's completion state shows up.
                    TaskBehaviorStatistics.statisticsTaskBehaviorWithAction(new Action1<RetrofitResponse<ResponseTaskStatistics>>() {
                        @Override
                        public void call(RetrofitResponse<ResponseTaskStatistics> responseTaskStatisticsRetrofitResponse) {
                            requestData();
                        }
                    },TaskCenterActivity.this,-1, 108);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * A null response, body or task-group object leaves the current list and totals untouched.
     */
    private void requestData(){
        Map<String,String> requestParam = new HashMap<>();
        requestParam.put("userid",UserConstant.getUserId());
        requestParam.put("sessid",UserConstant.getSeesionId());
        HttpRequest.instance().queryTaskCenterList(requestParam, new Action1<RetrofitResponse<ResponseTaskCenter>>() {
            @Override
            public void call(RetrofitResponse<ResponseTaskCenter> response) {
                if(response == null || response.getBody() == null || response.getBody().getTasks() == null){
                    return;
                }
                ResponseTaskCenter body = response.getBody();
                myBean = body.getBeanNum();
                addBean = body.getAddbean();
                refreshMyBean();
                ResponseTaskCenter.ResponseTaskList tasks = body.getTasks();
                // The list is rebuilt from scratch on each response in a fixed order: groups with
                // view types 2, 3 and 4, each preceded by a title entity and included only if
                // hasTheTaskList accepts it.
                taskList.clear();
                if(tasks.hasTheTaskList(tasks.getTiro())){
                    taskList.add(getTitleEntity("新手任务"));
                    tasks.setTaskListViewType(tasks.getTiro(),2);
                    taskList.addAll(tasks.getTiro());
                }
                if(tasks.hasTheTaskList(tasks.getDaily())){
                    taskList.add(getTitleEntity("每日任务"));
                    tasks.setTaskListViewType(tasks.getDaily(),3);
                    taskList.addAll(tasks.getDaily());
                }
                if(tasks.hasTheTaskList(tasks.getTimeLimit())){
                    taskList.add(getTitleEntity("限时任务"));
                    tasks.setTaskListViewType(tasks.getTimeLimit(),4);
                    taskList.addAll(tasks.getTimeLimit());
                }
                adapter.notifyDataSetChanged();
            }
        },this);
    }


    private void refreshMyBean(){
        myBoBoBean.setText(""+myBean);
        // The today line is updated only when addBean is non-zero, so a zero leaves the text set
        // by the layout or an earlier call.
        if(addBean != 0){
            myObtainToday.setText("今日获取 播豆+"+addBean);
        }
    }

    /**
     * Title rows are bare entities with view type 1 and a title; this is the type that the click
     * switch ignores and MyItemDecoration spaces and divides.
     */
    private ResponseTaskCenter.TaskEntity getTitleEntity(String title){
        ResponseTaskCenter.TaskEntity entity = new ResponseTaskCenter.TaskEntity();
        entity.setViewType(1);
        entity.setTitle(title);
        return entity;
    }

    @Override
    protected void messageHandle(Message msg) {
        // Sends the time-limit report with the queued task id only when, three seconds after the
        // tap, the activity is not finishing and isFront is false.
        if(REQUEST_TIME_LIMIT_TASK == msg.what && !isFinishing() && !isFront){
            TaskBehaviorStatistics.statisticsTaskBehavior(msg.arg1,0);
        }
    }

    /**
     * Decorates the task list using the adapter's view types. Title rows (type 1) get extra top
     * space and a divider, and a white fade is painted over the list's top edge.
     */
    private static class MyItemDecoration extends RecyclerView.ItemDecoration{
        private Paint dividerPaint = new Paint();
        private Paint shaderPaint = new Paint();
        private int paddingLR;
        private int shaderHeight;
        private Shader mShaderTop;
        private int titleTop;
        private int titleLine;

        public MyItemDecoration(Context context){
            dividerPaint.setColor(context.getResources().getColor(R.color.divider));
            dividerPaint.setStrokeWidth(DensityUtil.dp2pxDimen(context, R.dimen.dp1));
            paddingLR = DensityUtil.dp2pxDimen(context,R.dimen.dp18);

            shaderPaint.setAntiAlias(true);
            shaderPaint.setStyle(Paint.Style.FILL);
            shaderHeight = DensityUtil.dp2pxDimen(context, R.dimen.dp28);
            // The divider sits titleLine above a title row's top, inside the titleTop gap that
            // getItemOffsets reserves, as long as titleLine is not larger than titleTop.
            titleTop = DensityUtil.dp2pxDimen(context,R.dimen.dp20);
            titleLine = DensityUtil.dp2pxDimen(context,R.dimen.dp18);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            // The fade is drawn only when more than one child is attached. The gradient is created
            // once and reused, since shaderHeight never changes after construction.
            if(childCount > 1){
                if(mShaderTop == null) {
                    // A vertical gradient from opaque white at y 0 to fully transparent white at
                    // shaderHeight, drawn over the rows so content fades out under the top edge.
                    mShaderTop = new LinearGradient(0.0f, 0.0f, 0.0f, shaderHeight, new int[]{0xffffffff, 0x00ffffff}, null, Shader.TileMode.REPEAT);
                }
                shaderPaint.setShader(mShaderTop);
                c.drawRect(0.0f, 0.0f, parent.getRight(),shaderHeight, shaderPaint);
            }

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                int viewType = parent.getAdapter().getItemViewType(pos);
                // Adapter position 0 is the first section title and gets no divider above it;
                // every later title gets one spanning the width minus paddingLR on each side.
                if(!(pos == 0) && (viewType == 1)){//pos == 0 顶部不需要画分割线
                    c.drawLine(paddingLR,child.getTop() - titleLine, parent.getRight() - paddingLR,child.getTop() - titleLine,dividerPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int viewType = parent.getAdapter().getItemViewType(pos);
            // Only title rows get extra top offset; task rows keep their own layout spacing.
            if(viewType == 1){
                outRect.top = titleTop;
            }
        }
    }

    @Override
    protected BaseActivityPresenter initPresenter() {
        // No presenter is supplied; this screen makes its requests directly.
        return null;
    }
}
