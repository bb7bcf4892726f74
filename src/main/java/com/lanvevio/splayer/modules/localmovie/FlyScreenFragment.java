/*
 * Lists movies from a host on the local network and plays them. A refresh broadcasts a UDP query
 * from DEFAULT_PORT and listens on DEFAULT_IN_PORT for one reply, whose sender address is stored
 * in GlobalConstants.FlyScreenFragment_IP. It then issues HTTP request 76 through HttpManger, and
 * the result arrives in onPostHandle and fills the list shared with FlyScreenAdapter. Both UDP
 * steps run in order on one HandlerThread, so a listener still blocked in receive holds up later
 * posts until closeResponseSocket unblocks it. onActivityCreated must run before any refresh,
 * because it creates the handler and runnables, and onDestroy tears them down.
 */
package com.lanvevio.splayer.modules.localmovie;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ibobobase.util.ImmersionUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseMoviesGridEntityList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.NetworkStateReceiver;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.player.PadPlayerActivity;
import com.lanvevio.splayer.player.PlayerActivity;
import com.belrafen.BoBoPlayer.UDefaultPlayerActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlyScreenFragment extends BaseFragment implements LoadDataView {


    /**
     * Local port the query is sent from and also the destination port of the broadcast.
     */
    public static final int DEFAULT_PORT = 43707;

    /**
     * Port the reply listener binds to, so replies are expected here rather than on DEFAULT_PORT.
     */
    public static final int DEFAULT_IN_PORT = 43708;

    /**
     * Values for the video_mode extra; playMovie picks one from the playMode preference.
     */
    private static final int VIDEO_SIDEBYSIDE = 1;
    private static final int VIDEO_2D = 2;
    private static final int VIDEO_UP_DOWN = 3;

    /**
     * Values of the playMode preference read in playMovie; 12, 13 and 14 select the dual-channel
     * layouts sent as isOverall true.
     */
    public static final int PLAY_MODE_2D = 1;
    public static final int PLAY_MODE_3D = 2;
    public static final int PLAY_MODE_PANORAMIC_LEFT_RIGHT = 13;
    public static final int PLAY_MODE_PANORAMIC_UP_DOWN = 12;
    public static final int PLAY_MODE_PANORAMIC_SPLIT = 14;

    /**
     * Size of the buffer first handed to the broadcast packet; setData then swaps in the payload
     * bytes, so this does not cap the payload.
     */
    private static final int MAX_DATA_PACKET_LENGTH = 40;

    private static final String TAG = "FlyScreenFragment";

    /**
     * Gates the offline branch of refreshQueryMovieFlyScreen; only onHiddenChanged sets it, and
     * nothing resets it.
     */
    private boolean isFlyScreenFragmentPage = false;

    /**
     * Request code for the IP input screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 100;

    private LinearLayout mLinearLayoutFlyScreenCourse;
    private TextView mTextViewFlyScreenInstalled;

    /**
     * The same instance the adapter reads; onPostHandle changes it in place and then notifies the
     * adapter, so it must not be reassigned.
     */
    private LinkedList<RecommendEntity> data = new LinkedList<>();

    private FlyScreenAdapter adapter;

    private LinearLayout mLinearLayoutFlyScreenLoading;
    private LinearLayout mImageViewFlyScreenConnection;
    private ImageView mImageViewFlyScreenConnectionDot;

    private LinearLayout mLinearLayoutFlyScreenEmpty;
    private LinearLayout mLinearLayoutFlyScreenRefresh;
    private TextView mTextViewFlyScreenRefresh;
    private RelativeLayout mLinearLayoutIpAddressInput;
    private ListView mListViewFlyScreen;

    /**
     * Serial worker thread for the UDP broadcast and reply listener, created in onActivityCreated
     * and quit in onDestroy.
     */
    HandlerThread mHandlerThread;
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Fallback for the playMode preference; it equals PLAY_MODE_3D, which gives side-by-side,
     * single-channel output.
     */
    public static final int DEFAULT_PLAY_MODE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fly_screen, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds views and listeners. The refresh button hides the retry panel before querying again,
     * and rows open playMovie with their adapter position.
     */
    private void initView(View view) {
        mLinearLayoutFlyScreenCourse = (LinearLayout) view.findViewById(R.id.linearlayout_fly_screen_course);
        mTextViewFlyScreenInstalled = (TextView) view.findViewById(R.id.textview_fly_screen_installed);
        mLinearLayoutFlyScreenLoading = (LinearLayout) view.findViewById(R.id.linearlayout_fly_screen_loading);

        mImageViewFlyScreenConnection = (LinearLayout) view.findViewById(R.id.imageview_fly_screen_connection);
        mImageViewFlyScreenConnectionDot = (ImageView) view.findViewById(R.id.imageview_fly_screen_connection_dot);

        mLinearLayoutFlyScreenEmpty = (LinearLayout) view.findViewById(R.id.linearlayout_fly_screen_empty);
        mLinearLayoutFlyScreenRefresh = (LinearLayout) view.findViewById(R.id.linearlayout_fly_screen_refresh);
        mTextViewFlyScreenRefresh = (TextView) view.findViewById(R.id.textview_fly_screen_refresh);
        mTextViewFlyScreenRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRetry();
                refreshQueryMovieFlyScreen();
            }
        });
        mLinearLayoutIpAddressInput = (RelativeLayout) view.findViewById(R.id.linearlayout_ip_address_input);
        mLinearLayoutIpAddressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FlyScreenIPInputActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE);

            }
        });
        mListViewFlyScreen = (ListView) view.findViewById(R.id.listView_fly_screen);
        adapter = new FlyScreenAdapter(getActivity(), data);
        mListViewFlyScreen.setAdapter(adapter);
        mListViewFlyScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendEntity item = ((RecommendEntity) parent.getAdapter().getItem(position));
                playMovie(item, position);
            }
        });
    }

    /**
     * 测量View的高度
     *
     * @param view 需要测量的view
     * @return 返回高度
     */
    private int getMeasureViewHeight(View view) {
        // UNSPECIFIED specs with size 0 let the view report its natural height even before layout
        // has run.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();

    }

    /**
     * 加载动画
     */
    private void startTranslationAnimation(View view) {
        // The dot slides down by the container height minus its own height. For example, a 120 px
        // container and a 20 px dot give 100 px of travel, one second each way, reversing forever,
        // since a repeat count of -1 is INFINITE.
        final int viewHeight = getMeasureViewHeight(mImageViewFlyScreenConnection);
        int dotHeight = getMeasureViewHeight(mImageViewFlyScreenConnectionDot);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, viewHeight - dotHeight);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(translateAnimation);
        translateAnimation.start();
    }


    /**
     * URLs of the current list in adapter order, rebuilt in onPostHandle so the row position sent
     * as video_path_position indexes into it.
     */
    private List<String> videoPaths = new ArrayList<>();

    /**
     * 播放影片，跳转到播放界面
     *
     * @param entity   影片信息
     * @param position 影片对应的索引
     */
    private void playMovie(RecommendEntity entity, int position) {
        String url = entity.getWeb_url();
        if (StringUtil.isEmpty(url)) {
            return;
        }
        if (url.length() < 8) {
            return;
        }
        // All three flags come from the systemSettings preferences; controlHead falls back to
        // ImmersionUtil.checkEnable() when unset.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("systemSettings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean isImmersionMode = sharedPreferences.getBoolean("immersionMode", false);
        boolean controlHead = getActivity().getSharedPreferences("systemSettings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getBoolean("controlHead", ImmersionUtil.checkEnable());
        Intent intent;
        boolean tvDevice = getActivity().getSharedPreferences("systemSettings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getBoolean("tvDevice", false);
        // A TV device always gets PadPlayerActivity; otherwise immersion mode with controlHead
        // picks UDefaultPlayerActivity, and any other case gets PlayerActivity.
        if (tvDevice) {
            intent = new Intent(getActivity(), PadPlayerActivity.class);
        } else {
            if (isImmersionMode && controlHead) {
                intent = new Intent(getActivity(), UDefaultPlayerActivity.class);
                intent.putExtra("extra_portal", "portal_fly_from_preimmersion");
            } else {
                intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("immersionMode", isImmersionMode);
            }
        }
        intent.putExtra("video_path", url);
        LogUtil.i(TAG, "video_path = " + url);
        intent.putExtra("video_name", entity.getChinesename());
        intent.putExtra("isPlayerFlyScreenMovie", true);

        intent.putExtra("video_path_position", position);

        // The cast relies on videoPaths having been created as an ArrayList.
        intent.putStringArrayListExtra("video_paths", (ArrayList<String>) videoPaths);

        // Reads the same preferences file again; immersionMode here is the same preference as
        // isImmersionMode above.
        SharedPreferences immersionModesharedPreferences = getActivity().getSharedPreferences("systemSettings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean immersionMode = immersionModesharedPreferences.getBoolean("immersionMode", false);
        int playMode = immersionModesharedPreferences.getInt("playMode", DEFAULT_PLAY_MODE);
        LogUtil.i(TAG, "chao playMode = " + playMode);
        // These defaults hold outside immersion-with-controlHead and for any unlisted playMode.
        // For example, playMode 12 gives isOverall true and video_mode 3 (up-down), while the
        // default 2 gives false and 1 (side-by-side).
        boolean isDualChannel = false;//双通道
        int video_mode = VIDEO_SIDEBYSIDE;//影片模式 左右 上下
        if (isImmersionMode && controlHead) {
            switch (playMode) {
                case PLAY_MODE_2D:
                    isDualChannel = false;
                    video_mode = VIDEO_2D;
                    break;
                case PLAY_MODE_3D:
                    isDualChannel = false;
                    video_mode = VIDEO_SIDEBYSIDE;
                    break;
                case PLAY_MODE_PANORAMIC_UP_DOWN:
                    isDualChannel = true;
                    video_mode = VIDEO_UP_DOWN;
                    break;
                case PLAY_MODE_PANORAMIC_LEFT_RIGHT:
                    isDualChannel = true;
                    video_mode = VIDEO_SIDEBYSIDE;
                    break;
                case PLAY_MODE_PANORAMIC_SPLIT:
                    isDualChannel = true;
                    video_mode = VIDEO_2D;
                    break;
            }
        }
        intent.putExtra("immersionMode", immersionMode);
        intent.putExtra("video_mode", video_mode);
        intent.putExtra("isOverall", isDualChannel);

        // Movie fields go along as strings: the id and type are turned into text by concatenation,
        // and video_source is fixed at 0.
        Bundle bundle = new Bundle();
        bundle.putString("id", "" + entity.getId());
        bundle.putString("pptvid", entity.getPptvmovieid());
        bundle.putString("type", "" + entity.getType());
        bundle.putString("chinesename", entity.getChinesename());
        bundle.putString("images", entity.getImages());
        bundle.putString("web_url", entity.getWeb_url());
        bundle.putString("movie_definition", entity.getMovie_definition());
        bundle.putString("recommend", entity.getRecommend());
        bundle.putString("current_time", entity.getTime());
        bundle.putString("video_source", "0");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("chen", "requestCode = " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE:
                if (data == null) {
                    return;
                }
                //判断网络状态
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.Network_Diagnostics, Toast.LENGTH_LONG).show();
                    showRetry();
                    return;
                } else {
                    Bundle dd = data.getExtras();
                    GlobalConstants.FlyScreenFragment_IP = dd.getString("resultIpAddress");
                    showLoading();
                    queryMovieFlyScreen();
                    LogUtil.i("chen", "dd" + GlobalConstants.FlyScreenFragment_IP);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mHandlerThread = new HandlerThread("fly_movie_handler_thread");//创建实例对象
        mHandlerThread.start();//启动线程

        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mBroadCastUdp = new BroadCastUdp();
        mResponseUdpThread = new ResponseUdpThread();

        registerNetworkStateReceiver();

        // On the first visit the tutorial panel stays up and the query waits for a tap on the
        // installed text. The flag is cleared at once, so this happens only once.
        Boolean isFirst = PreferencesUtils.getBoolean(getActivity(), "FLY_SCREEN_FIRST", true);

        if (isFirst) {
            PreferencesUtils.putBoolean(getActivity(), "FLY_SCREEN_FIRST", false);
            mLinearLayoutFlyScreenCourse.setVisibility(View.VISIBLE);
            mTextViewFlyScreenInstalled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLinearLayoutFlyScreenCourse.setVisibility(View.GONE);
                    refreshQueryMovieFlyScreen();
                }
            });
        } else {
            refreshQueryMovieFlyScreen();
        }
    }

    /**
     * Connectivity changes drive the list: a valid network triggers a full refresh and a lost one
     * shows the retry panel. Registration errors are only printed.
     */
    private void registerNetworkStateReceiver() {
        try {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.setTag("GetCouponActivity");
            networkStateReceiver.setChangedListener(new NetwordSateListener());
            getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterNetworkStateReceiver() {
        // Skipped only when registration never created the receiver.
        if (networkStateReceiver != null) {
            getActivity().unregisterReceiver(networkStateReceiver);
        }
    }

    @Override
    public void showLoading() {
        // The dot is re-measured and its animation restarted each time the panel is shown.
        mLinearLayoutFlyScreenLoading.setVisibility(View.VISIBLE);
        startTranslationAnimation(mImageViewFlyScreenConnectionDot);
    }

    @Override
    public void hideLoading() {
        mLinearLayoutFlyScreenLoading.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        // Retry replaces the loading panel rather than sitting on top of it.
        hideLoading();
        mLinearLayoutFlyScreenRefresh.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideRetry() {
        mLinearLayoutFlyScreenRefresh.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return null;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Any show or hide sets the flag, whatever the value of hidden.
        super.onHiddenChanged(hidden);
        isFlyScreenFragmentPage = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // quit drops queued runnables, and closing the socket unblocks a listener waiting in
        // receive so the thread can finish.
        mHandlerThread.quit();
        closeResponseSocket();
        unRegisterNetworkStateReceiver();
    }

    /**
     * Called on the main thread while the listener may be blocked in receive on the worker;
     * closing makes receive throw, and the listener logs that and cleans up.
     */
    private void closeResponseSocket() {
        if (mResponseUdpThread != null) {
            DatagramSocket socket = mResponseUdpThread.udpSocket;
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Shows the retry panel only when offline and the flag is set. Otherwise it frees any waiting
     * listener, queues the broadcast and then the listener on the worker, and starts the HTTP
     * query at once, so that query may run before a UDP reply has set the IP.
     */
    private void refreshQueryMovieFlyScreen() {
        Context context = getActivity();
        if (!NetworkUtils.isNetworkAvailable(context) && isFlyScreenFragmentPage) {
            Toast.makeText(context, R.string.Network_Diagnostics, Toast.LENGTH_SHORT).show();
            showRetry();

        } else {
            showLoading();
            closeResponseSocket();
            mWorkHandler.post(mBroadCastUdp);
            mWorkHandler.post(mResponseUdpThread);
            queryMovieFlyScreen();
        }
    }

    /**
     * Each call builds a new HttpManger tied to bHandler and this fragment; the result comes back
     * through onPostHandle with request code 76.
     */
    public void queryMovieFlyScreen() {
        HttpManger httpManger = new HttpManger(getActivity(), bHandler, this);

        httpManger.httpRequest(76, null, false, ResponseMoviesGridEntityList.class, false, false, false);
    }

    class NetwordSateListener implements NetworkStateReceiver.OnNetworkStateChangedListener {

        public void onNetworkValid() {
            refreshQueryMovieFlyScreen();
        }

        public void onNetworkInvalid() {
            showRetry();

        }
    }

    @Override
    protected void onPostHandle(int requestCode, Object result, boolean isCache, int totalCount, Object success, Object failure) {
        super.onPostHandle(requestCode, result, isCache, totalCount, success, failure);
        LogUtil.i(TAG, "onPostHandle");
        // A null result shows the retry panel, which also hides loading, and leaves the list
        // untouched.
        if (result == null) {
            LogUtil.i(TAG, "response == null");
            showRetry();
            return;
        }

        hideLoading();

        switch (requestCode) {
            case 76:
                ResponseMoviesGridEntityList entityList = (ResponseMoviesGridEntityList) ((ResHeadAndBody) result).getBody();

                LogUtil.i(TAG, "onPostHandle");
                List<RecommendEntity> entities = entityList.getMovieList();
                // A missing or empty list shows the empty panel but keeps the previous rows in
                // data and videoPaths.
                if (entities == null || entityList.getMovieList().isEmpty()) {
                    mLinearLayoutFlyScreenEmpty.setVisibility(View.VISIBLE);

                } else {
                    LogUtil.i(TAG, "entityList.getMovieList() = " + entityList.getMovieList().size());
                    for (int i = 0; i < entityList.getMovieList().size(); i++) {
                        LogUtil.i(TAG, "name = " + entityList.getMovieList().get(i).getChinesename());
                    }

                    // data and videoPaths are rebuilt together from the same list, so positions in
                    // both match before the adapter is notified.
                    data.clear();
                    data.addAll(entityList.getMovieList());
                    videoPaths.clear();
                    for (int i = 0; i < data.size(); i++) {
                        String url = data.get(i).getWeb_url();
                        videoPaths.add(url);
                    }
                    mLinearLayoutFlyScreenEmpty.setVisibility(View.GONE);
                    hideRetry();
                    adapter.notifyDataSetChanged();

                }
                break;
        }
    }

    /**
     * Payload of the broadcast query, sent as bytes in the platform default charset.
     */
    private static String strBroadcast = "belrafen_query";

    /**
     * Created once in onActivityCreated; the same two runnables are posted again on every refresh.
     */
    Handler mWorkHandler;
    BroadCastUdp mBroadCastUdp;
    ResponseUdpThread mResponseUdpThread;

    /**
     * Runs through the worker handler instead of being started as its own thread. Each run binds
     * DEFAULT_PORT, sends one broadcast and closes its socket.
     */
    private static class BroadCastUdp extends Thread {
        private String dataString = strBroadcast;
        private byte buffer[] = new byte[MAX_DATA_PACKET_LENGTH];
        private DatagramSocket udpSocket;

        public BroadCastUdp() {

        }

        public void run() {
            DatagramPacket udpPacket = null;
            try {
                // If binding fails, for example because the port is still held, the exception is
                // logged, and the send below then fails as well and is only logged.
                udpSocket = new DatagramSocket(DEFAULT_PORT);

                if (!udpSocket.getBroadcast()) {
                    udpSocket.setBroadcast(true);
                }

                udpPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
                byte data[] = dataString.getBytes();
                udpPacket.setData(data);
                udpPacket.setLength(data.length);
                udpPacket.setPort(DEFAULT_PORT);

                InetAddress broadcastAddr;
                broadcastAddr = InetAddress.getByName("255.255.255.255");
                udpPacket.setAddress(broadcastAddr);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }
            try {
                udpSocket.send(udpPacket);
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
            if (null != udpSocket) {
                udpSocket.close();
            }
        }
    }

    /**
     * Waits for a single reply per run; the socket is volatile because closeResponseSocket reads
     * it from the main thread.
     */
    static class ResponseUdpThread implements Runnable {
        volatile DatagramSocket udpSocket;
        DatagramPacket udpPacket;

        public void run() {
            // Replies longer than 256 bytes are cut to the buffer size.
            int length = 256;
            byte[] buffer = new byte[length];
            try {
                // SO_REUSEADDR must be set before bind to take effect; it lets a fresh socket bind
                // DEFAULT_IN_PORT again after an earlier run.
                if (udpSocket == null) {
                    udpSocket = new DatagramSocket(null);
                    udpSocket.setReuseAddress(true);
                    udpSocket.bind(new InetSocketAddress(DEFAULT_IN_PORT));
                }

                udpPacket = new DatagramPacket(buffer, buffer.length);
            } catch (SocketException e1) {
                e1.printStackTrace();
            }

            if (udpPacket == null) {
                LogUtil.e(TAG, "ResponseUdpThread DatagramPacket is Null");
                return;
            }

            try {
                // Blocks until a datagram arrives or the socket is closed from another thread.
                udpSocket.receive(udpPacket);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, e.toString());
            }

            // A packet built without an address keeps a null address until receive fills it, so a
            // closed or failed receive skips storing the IP.
            if (udpPacket.getAddress() != null) {
                String ip = udpPacket.getAddress().toString();
                LogUtil.w(TAG, "code:" + new String(buffer, 0, udpPacket.getLength()) + " ip:" + ip);

                GlobalConstants.FlyScreenFragment_IP = (udpPacket.getAddress().toString()).substring(1);

                LogUtil.i(TAG, " ip1:" + GlobalConstants.FlyScreenFragment_IP);
            }
            udpSocket.close();
            // a closed socket can't be reused, so the next run binds a new one
            udpSocket = null;
        }
    }


}
