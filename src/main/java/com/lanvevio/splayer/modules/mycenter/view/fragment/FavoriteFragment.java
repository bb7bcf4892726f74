/*
 * Shows the signed-in user's favorites in a list, lets the user open an entry's detail screen, and
 * lets them check entries and delete them on the server. Each resume sends request code 70 through
 * a new HttpManger; onPostHandle branches on the same codes, either passing the returned list to
 * FavoriteAdapter or, for code 71, removing the checked rows. The adapter reports check changes
 * through onCheckedListener, which stores the checked entries for the delete button to use. The
 * host activity must implement OnFragmentInteractionListener, and it toggles delete mode by
 * calling startDeleteMode and exitDeleteMode.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.AutoLogin;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ientitybase.entity.RecommendEntity;
import com.lanvevio.ientitybase.response.ResponseHistoryNotes;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieDetailActivity;
import com.lanvevio.splayer.modules.mycenter.InteractionCallback;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.mycenter.view.activity.ExchangeCenterActivity;
import com.lanvevio.splayer.modules.mycenter.view.adapter.FavoriteAdapter;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏模块
 */
public class FavoriteFragment extends BaseFragment implements LoadDataView, InteractionCallback<RecommendEntity> {
    private static final String TAG = FavoriteFragment.class.getSimpleName();

    /**
     * Starts as an empty list so the adapter and the emptiness checks work before the first load;
     * renderEntityList replaces it with the server list, and list clicks index it by position.
     */
    private List<RecommendEntity> mEntities = new ArrayList<RecommendEntity>();

    private FavoriteAdapter mAdapter;
    private ListView mSwipeMenuListViewMyCenterFavorite;
    //底部操作条
    private RelativeLayout mRelativeLayoutBottom;
    //全选button
    private Button mButtonCheckAll;
    //删除选中项button
    private Button mButtonDeleteChecked;
    private RelativeLayout mRelativeLayoutRetry;
    private RelativeLayout mRelativeLayoutProgress;
    private ImageView mImageViewRetry;
    /**
     * Stays null until the adapter first reports a check change; the delete button treats null the
     * same as an empty selection.
     */
    private List<RecommendEntity> mCheckedEntities;
    /**
     * Assigned in onActivityCreated, before onResume sends the first request; intents, dialogs and
     * requests all use it.
     */
    private Activity mActivity;

    /**
     * Fragment与Activity交互接口
     */
    private OnFragmentInteractionListener mListener;


    public static FavoriteFragment newInstance(Bundle arg) {
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    public FavoriteFragment() {
        // Required empty public constructor
    }

    /**
     * Fails at attach time with a ClassCastException if the host activity does not implement
     * OnFragmentInteractionListener, because later callbacks call mListener without checking it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                "must implement OnFragmentInteractionListener!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mycenter_favorite, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner shows from here until a response arrives in onPostHandle.
        mActivity = getActivity();
        showLoading();
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so the list is fetched again after returning from a detail
        // screen.
        super.onResume();
        loadUserPlayFavorite();
    }

    private void initView(View rootView) {
        mRelativeLayoutRetry = (RelativeLayout) rootView.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) rootView.findViewById(R.id.imageview_retry);
        mRelativeLayoutProgress = (RelativeLayout) rootView.findViewById(R.id.relaytivelayout_common_progress);
        // Retry hides the retry view, shows the spinner and reloads; the image only reacts to taps
        // in the no-network state, because the empty-list state sets it not clickable.
        mImageViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRetry();
                showLoading();
                loadUserPlayFavorite();
            }
        });
        setupBottomBar(rootView);
        setupRecyclerView(rootView);
    }

    //设置底部操作栏
    private void setupBottomBar(View rootView) {
        mRelativeLayoutBottom = (RelativeLayout) rootView.findViewById(R.id.relativelayout_mycenter_bottom_bar);
        mButtonCheckAll = (Button) rootView.findViewById(R.id.button_mycenter_check_all);
        mButtonDeleteChecked = (Button) rootView.findViewById(R.id.button_mycenter_delete_checked);
        mButtonCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll returns the new state, and the label flips to match: after checking
                // every row the button offers to uncheck all.
                if (mAdapter.selectAll()) {
                    mButtonCheckAll.setText(getResources().getString(R.string.uncheck_all));
                } else {
                    mButtonCheckAll.setText(getResources().getString(R.string.check_all));
                }
            }
        });
        // The delete label takes the checked count as a format argument and starts at 0 before
        // anything is checked.
        mButtonDeleteChecked.setText(getResources().getString(R.string.delete_checked, 0));
        mButtonDeleteChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the checked ids with commas, so ids 12, 34 and 56 become "12,34,56" and a
                // single id 12 stays "12"; no request is sent when nothing is checked.
                if (mCheckedEntities != null && mCheckedEntities.size() > 0) {
                    String movieId = String.valueOf(mCheckedEntities.get(0).getId());
                    for (int i = 1; i < mCheckedEntities.size(); i++) {
                        movieId = movieId + "," + mCheckedEntities.get(i).getId();
                    }
                    LogUtil.i("TAG", "movieId == " + movieId);
                    deleteUserFavorite(movieId);
                } else {
                    LogUtil.e("TAG", "checked nothing!!!");
                }
            }
        });
    }

    private void setupRecyclerView(View rootView) {
        mSwipeMenuListViewMyCenterFavorite = (ListView) rootView.findViewById(R.id.swipemenu_listView_mycenter_favorite);
        mAdapter = new FavoriteAdapter(getActivity(), mEntities, this);
        mSwipeMenuListViewMyCenterFavorite.setAdapter(mAdapter);
        mSwipeMenuListViewMyCenterFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry opens the VR panorama screen with extra "id" if getIsPanoType is 1 or
                // its datatype is "pano"; every other entry opens the movie screen with extra
                // "movieId".
                RecommendEntity entity = mEntities.get(position);
                Intent intent;
                if (entity.getIsPanoType() == 1 || entity.getDatatype().equals("pano")) {
                    intent = new Intent(mActivity, VrPanoDetailActivity.class);
                    intent.putExtra("id", "" + entity.getId());
                } else {
                    intent = new Intent(mActivity, MovieDetailActivity.class);
                    intent.putExtra("movieId", "" + entity.getId());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Called by the adapter after each check change. The delete button turns grey at zero checked
     * and takes the accent colour otherwise, and its label shows the count. If the list is now
     * empty, the top-right action is hidden and the non-clickable empty picture is shown.
     * Otherwise the check-all label follows the count: with 3 entries, 2 checked gives "check all"
     * and 3 checked gives "uncheck all".
     */
    @Override
    public void onCheckedListener(List<RecommendEntity> checkedEntities) {

        mCheckedEntities = checkedEntities;
        int checkedCount = checkedEntities.size();
        if (checkedCount == 0) {
            mButtonDeleteChecked.setTextColor(mActivity.getResources().getColor(R.color.v4_grey_dark));
        } else {
            mButtonDeleteChecked.setTextColor(mActivity.getResources().getColor(R.color.v4_color14));
        }
        mButtonDeleteChecked.setText(mActivity.getResources().getString(R.string.delete_checked, checkedCount));
        if (mEntities != null) {
            if (mEntities.size() == 0) {
                mListener.setRightTopbarVisible(View.INVISIBLE);
                mImageViewRetry.setImageResource(R.drawable.public_pic_watch);
                mImageViewRetry.setClickable(false);
                showRetry();
            } else if (checkedCount < mEntities.size()) {
                mButtonCheckAll.setText(getString(R.string.check_all));
            } else if (checkedCount == mEntities.size()) {
                mButtonCheckAll.setText(getString(R.string.uncheck_all));
            }
        }
    }

    /**
     * Adapter callback for opening an entry. A VIP-only entry opened by a user without VIP gets a
     * dialog whose confirm button opens ExchangeCenterActivity. Unlike the list click handler,
     * only getIsPanoType equal to 1 picks the panorama screen here.
     */
    @Override
    public void onItemClickListener(RecommendEntity entity) {
        if (entity.isIsbobovip() && !UserConstant.isBoboVip()) {
            CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mActivity);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setMessage(R.string.vip_reactive_hint);
            builder.setMessageTextColor(R.color.black);
            builder.setCancelButtonTextColor(R.color.black);
            builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(mActivity, ExchangeCenterActivity.class));
                    }
                });
            builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            builder.create().show();
        } else {
            Intent intent;
            if (entity.getIsPanoType() == 1) {
                intent = new Intent(mActivity, VrPanoDetailActivity.class);
                intent.putExtra("id", "" + entity.getId());
            } else {
                intent = new Intent(mActivity, MovieDetailActivity.class);
                intent.putExtra("movieId", "" + entity.getId());

            }
            startActivity(intent);
        }
    }


    /**
     * Sends the user id and session id, plus isbobovip as "1" only when the user is both logged in
     * and a VIP and "0" otherwise; the response is parsed as ResponseHistoryNotes.
     */
    private void loadUserPlayFavorite() {
        HttpManger mHttpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        String userid = UserConstant.getUserId();
        String sessid = UserConstant.getSeesionId();
        map.put("userid", userid);
        map.put("sessid", sessid);
        String isBoboVip = UserConstant.isLogin() && UserConstant.isBoboVip() ? "1" : "0";
        map.put("isbobovip", isBoboVip);
        mHttpManger.httpRequest(70, map, false,
            ResponseHistoryNotes.class, false, false, false);
    }

    /**
     * movieId is the comma-joined list built by the delete button; no response class is given for
     * this request.
     */
    private void deleteUserFavorite(String movieId) {
        HttpManger mHttpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> map = new HashMap<String, String>();
        String userid = UserConstant.getUserId();
        String sessid = UserConstant.getSeesionId();
        map.put("userid", userid);
        map.put("sessid", sessid);
        map.put("movieid", movieId);

        mHttpManger.httpRequest(71, map, false,
            null, false, false, false);
    }

    /**
     * A result counts as received only when it is non-null and its header status is 200 or 202;
     * anything else falls to the no-network branch at the end.
     */
    @Override
    protected void onPostHandle(int what, Object result, boolean encrypt, int taskId, Object param1, Object param2) {
        super.onPostHandle(what, result, encrypt, taskId, param1, param2);
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) result;
        if (result != null && (resHeadAndBody.getHeader().getRetStatus() == 200 || resHeadAndBody.getHeader().getRetStatus() == 202)) {
            hideLoading();
            hideRetry();
            ResponseHistoryNotes body = (ResponseHistoryNotes) resHeadAndBody.getBody();
            String msg = resHeadAndBody.getHeader().getRetMessage();
            int status = resHeadAndBody.getHeader().getRetStatus();
            // Status 202 starts an automatic login and shows the retry view without processing the
            // body, so the list is refreshed by a later reload.
            if (status == 202) {

                AutoLogin.instance().autoLogin();
                showRetry();
                return;
            } else if (status == 300) {
                LogUtil.e("devuser", "status==300, msg==" + msg);
                return;
            }
            switch (what) {
                case 70:
                    // A null notes list means there are no favorites: the empty picture is shown
                    // not clickable, and the top-right action is hidden because there is nothing
                    // to delete.
                    if (body.getNoteslist() == null) {
                        mImageViewRetry.setImageResource(R.drawable.public_pic_watch);
                        mImageViewRetry.setClickable(false);
                        mListener.setRightTopbarVisible(View.INVISIBLE);
                        showRetry();

                    } else {
                        // The top-right action is shown only once a list has arrived, since it is
                        // what starts delete mode.
                        mListener.setRightTopbarVisible(View.VISIBLE);
                        renderEntityList(body.getNoteslist());
                    }
                    break;
                case 71:
                    // taskId equal to 200 is taken as a successful delete: the adapter drops the
                    // checked rows, the delete counter is reset to 0 and the host is told to leave
                    // delete mode.
                    if (taskId == 200) {
                        mAdapter.removeCurrentChecked();
                        mButtonDeleteChecked.setText(getString(R.string.delete_checked, 0));
                        mListener.exitDeleteMode();
                        LogUtil.i(TAG, "删除收藏成功！");
                    } else {
                        LogUtil.e(TAG, "删除收藏失败！");
                    }
                    break;
            }
        } else {
            //如果网络有问题
            //如果没有收藏数据，则显示默认页面
            if (mEntities != null && mEntities.size() < 1) {
                hideLoading();
                mImageViewRetry.setImageResource(R.drawable.default_pic_nowifi);
                mImageViewRetry.setClickable(true);
                mListener.setRightTopbarVisible(View.INVISIBLE);
                showRetry();
            }
        }
    }

    /**
     * Shows the bottom bar and the adapter's check boxes.
     */
    public void startDeleteMode() {
        setBottomVisible(View.VISIBLE);
        mAdapter.setCheckBoxVisible(true);
    }

    public void exitDeleteMode() {
        // Hides the bar, clears every check and hides the check boxes.
        setBottomVisible(View.GONE);
        mAdapter.clearAllChecked();
        mAdapter.setCheckBoxVisible(false);
    }

    private void setBottomVisible(int visible) {
        mRelativeLayoutBottom.setVisibility(visible);
    }


    /**
     * Replaces the mEntities reference as well as the adapter's list, so list clicks and the
     * emptiness and count checks in onCheckedListener work on the new data.
     */
    private void renderEntityList(List<RecommendEntity> mEntity) {
        hideLoading();
        mEntities = mEntity;
        mAdapter.setEntityList(mEntity);
    }


    @Override
    public void showLoading() {
        mRelativeLayoutProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mRelativeLayoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        mRelativeLayoutRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        mRelativeLayoutRetry.setVisibility(View.GONE);
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the global image loader's memory cache when the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
    }

}
