/*
 * Shows the signed-in user's play history in a list, lets the user open an item or pick several
 * for deletion, and switches between progress, retry/empty and list states. onResume sends history
 * request 61 through HttpManger, and the reply comes back in onPostHandle, which fills mEntities
 * and the HistoryAdapter through renderEntityList. In delete mode the adapter reports the checked
 * rows through onCheckedListener. The bottom bar's delete button joins their ids into request 62,
 * and a successful reply removes those rows and asks the host to leave delete mode. The host
 * activity must implement OnFragmentInteractionListener, which the fragment uses to toggle the
 * top-right bar and end delete mode.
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
import com.lanvevio.splayer.modules.mycenter.view.adapter.HistoryAdapter;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends BaseFragment implements LoadDataView, InteractionCallback<RecommendEntity> {

    private static final String TAG = "HistoryFragment";
    /**
     * Factory that attaches the given bundle as the fragment's arguments before the system
     * attaches it.
     */
    public static HistoryFragment newInstance(Bundle args) {
        HistoryFragment historyFragment = new HistoryFragment();
        historyFragment.setArguments(args);
        return historyFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a clearer message if the host activity does not implement
        // OnFragmentInteractionListener, because mListener is used later without null checks.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnFragmentInteractionListener!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mycenter_history, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is reloaded every time the fragment resumes, so returning from a detail
        // screen refreshes the list; the progress panel is shown right after the request starts
        // and is hidden again in onPostHandle.
        loadUserPlayHistory();
        showLoading();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is set here rather than in onAttach; onCheckedListener returns early while it
        // is null, and the requests and dialogs use it as their context.
        mActivity = getActivity();
    }

    private void initView(View rootView) {
        mRelativeLayoutProgress = (RelativeLayout) rootView.findViewById(R.id.relaytivelayout_common_progress);
        mRelativeLayoutRetry = (RelativeLayout) rootView.findViewById(R.id.relaytivelayout_retry);
        mImageViewRetry = (ImageView) rootView.findViewById(R.id.imageview_retry);
        // Tapping the retry image requests the history again; onPostHandle and onCheckedListener
        // make this image non-clickable when it is used as the empty-history picture, so the tap
        // only acts after a failed load.
        mImageViewRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideRetry();
                showLoading();
                loadUserPlayHistory(); //再次记载出错了的 fragment 数据
            }
        });
        setupBottomBar(rootView);
        setupRecyclerView(rootView);
    }

    private void setupBottomBar(View rootView) {
        mRelativeLayoutBottom = (RelativeLayout) rootView.findViewById(R.id.relativelayout_mycenter_bottom_bar);
        mButtonCheckAll = (Button) rootView.findViewById(R.id.button_mycenter_check_all);
        mButtonDeleteChecked = (Button) rootView.findViewById(R.id.button_mycenter_delete_checked);

        mButtonCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectAll's return value picks the label: true means every row is now checked,
                // so the button offers to uncheck all, and false means all checks were cleared.
                if (mAdapter.selectAll()) { // 全选
                    mButtonCheckAll.setText(getResources().getString(R.string.uncheck_all)); // 改变 全选--> 全不选
                } else { //全不选
                    mButtonCheckAll.setText(getResources().getString(R.string.check_all)); // 改变全不选-->  全选
                }
            }
        });
        // Starts with a count of 0 because nothing is checked yet; onCheckedListener rewrites this
        // label on every checkbox change.
        mButtonDeleteChecked.setText(getResources().getString(R.string.delete_checked, 0));
        mButtonDeleteChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCheckedEntities stays null until the adapter first reports a check change, so
                // both null and empty mean there is nothing to delete and no request is sent.
                if (mCheckedEntities != null && mCheckedEntities.size() > 0){
                    // Ids are joined with commas and no trailing separator; for example, checked
                    // ids 5, 9 and 12 give "5,9,12", which is sent as one movieid value.
                    String movieId = mCheckedEntities.get(0).getId() + "";
                    for (int i = 1; i < mCheckedEntities.size(); i++){
                        movieId += "," + mCheckedEntities.get(i).getId();
                    }
                    LogUtil.i("TAG", "movieId == " + movieId);
                    deleteUserPlayHistory(movieId);
                }else {
                    LogUtil.e("TAG", "checked nothing!!!");
                }
            }
        });
    }

    private void setupRecyclerView(View rootView) {
        mSwipeMenuListViewMyCenterHistory = (ListView) rootView.findViewById(R.id.swipemenu_listView_mycenter_history);
        // The adapter starts on the empty mEntities list and gets this fragment as its
        // InteractionCallback, which is how checkbox changes and item taps come back here.
        mAdapter = new HistoryAdapter(getActivity(), mEntities, this);
        mSwipeMenuListViewMyCenterHistory.setAdapter(mAdapter);
        mSwipeMenuListViewMyCenterHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into mEntities, so this list must always be the one
                // the adapter is showing; renderEntityList keeps the two in step.
                RecommendEntity model = mEntities.get(position);
                startMovieDetailActivity(model);
            }
        });
    }

    @Override // 当 checkbox 状态改变的 监听
    public void onCheckedListener(List<RecommendEntity> entities) {
        // Checkbox changes that arrive before onActivityCreated has set mActivity are ignored.
        if (mActivity == null) return;
        mCheckedEntities = entities;
        int size = entities.size();

        // The delete label is grey when nothing is checked and uses the other colour for any count
        // above zero; the count itself is formatted into the label just below.
        if (size == 0) {
            mButtonDeleteChecked.setTextColor(mActivity.getResources().getColor(R.color.v4_grey_dark));
        } else {
            mButtonDeleteChecked.setTextColor(mActivity.getResources().getColor(R.color.v4_color14));
        }
        mButtonDeleteChecked.setText(mActivity.getResources().getString(R.string.delete_checked, size));

        if (mEntities != null) {
            // The empty case is tested first, so when no rows are left the check-all label is not
            // updated at all.
            if (mEntities.size() == 0) { // 历史列表全删除空了，我的界面还原。
                mListener.setRightTopbarVisible(View.INVISIBLE);
                mImageViewRetry.setImageResource(R.drawable.public_pic_watch);
                mImageViewRetry.setClickable(false);
                showRetry();
            } else if (size < mEntities.size()) { //说明 部分资源被选中了，全选按钮肯定全不选 <---  全选
                mButtonCheckAll.setText(getString(R.string.check_all));
            } else if (size == mEntities.size()) { // 说明被选中的个数，等于列表的总数，全不选状态
                mButtonCheckAll.setText(getString(R.string.uncheck_all));
            }
        }

    }

    @Override
    public void onItemClickListener(RecommendEntity entity) {
        startMovieDetailActivity(entity);
    }

    private void startMovieDetailActivity(final RecommendEntity entity) {
        // VIP-only items are blocked for users without VIP: a dialog offers to open
        // ExchangeCenterActivity instead, and the method returns without opening any detail
        // screen.
        if (entity.isIsbobovip() && !UserConstant.isBoboVip()) {
            CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(mActivity);
            builder.setCancelable(true);
            builder.setCanceledOnTouchOutside(true);
            builder.setMessage(R.string.vip_reactive_hint);
            builder.setMessageTextColor(R.color.black);
            builder.setCancelButtonTextColor(R.color.black);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //领取会员
                    Intent intent = new Intent(mActivity, ExchangeCenterActivity.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }

        Intent intent;
        // Panorama items (type 1) go to VrPanoDetailActivity with the id as a String extra "id".
        // All other types go to MovieDetailActivity with "movieId" carrying getId()'s own type, so
        // each receiver must read the extra with the matching getter.
        if (entity.getIsPanoType() == 1) {
            intent = new Intent(getActivity(), VrPanoDetailActivity.class);
            intent.putExtra("id",   ""+entity.getId() );
        } else{
            intent = new Intent(getActivity(), MovieDetailActivity.class);
            intent.putExtra("movieId", entity.getId());
        }

        startActivity(intent);
    }

    private void loadUserPlayHistory() {
        // A new HttpManger is created for each request with this fragment's bHandler, and the
        // reply reaches onPostHandle with what set to 61.
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> mMap = new HashMap<>();
        String userId = UserConstant.getUserId();
        String sessId = UserConstant.getSeesionId();

        mMap.put("userid", userId);
        mMap.put("sessid", sessId);
        // isbobovip is "1" only when the user is both logged in and VIP; otherwise it is "0".
        mMap.put("isbobovip", (UserConstant.isLogin() && UserConstant.isBoboVip()) ? "1" : "0");
        httpManger.httpRequest(61, mMap, false, ResponseHistoryNotes.class,
                false, false, false);
    }

    /**
     * movieId may hold several comma-joined ids; no response class is given, and onPostHandle
     * judges the outcome under what 62 from structId.
     */
    private void deleteUserPlayHistory(String movieId) {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> mMap = new HashMap<>();
        String userId = UserConstant.getUserId();
        String sessId = UserConstant.getSeesionId();

        mMap.put("userid", userId);
        mMap.put("sessid", sessId);
        mMap.put("movieid", movieId);
        httpManger.httpRequest(62, mMap, false, null, false, false, false);
    }


    @Override
    protected void onPostHandle(int what, Object obj, boolean isRunToCancled, int structId, Object iparams, Object iparamsEx) {
        super.onPostHandle(what, obj, isRunToCancled, structId, iparams, iparamsEx);

        // Casting before the null test is harmless for a null reference; any reply that is missing
        // or has a status other than 200 or 202 is treated as a failure.
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        if (obj == null || (resHeadAndBody.getHeader().getRetStatus() != 200) && resHeadAndBody.getHeader().getRetStatus() != 202) {
            // A failure only replaces the screen when no rows are loaded; with rows already shown,
            // the list stays and the failure is dropped. The retry image is made clickable again
            // because an empty-history state may have disabled it.
            if (mEntities != null && mEntities.size() < 1) {
                hideLoading();
                mImageViewRetry.setClickable(true);
                mImageViewRetry.setImageResource(R.drawable.default_pic_nowifi);
                showRetry();
            }
            return;
        }
        hideLoading();
        hideRetry();
        ResponseHistoryNotes responseHistoryNotes = (ResponseHistoryNotes) resHeadAndBody.getBody();
        String retMessage = resHeadAndBody.getHeader().getRetMessage();
        int status = resHeadAndBody.getHeader().getRetStatus();

        // Status 202 starts AutoLogin and leaves the retry panel visible so the user can request
        // the history again.
        if (status == 202) {
            AutoLogin.instance().autoLogin();
            showRetry();
            return;
        }

        if (status == 300) {
            LogUtil.e(TAG, "status==" + status + ", msg==" + retMessage);
            return;
        }

        switch (what) {
            case 61:
                // A null notes list is treated as no history: it shows the same non-clickable
                // empty picture that onCheckedListener uses and hides the top-right bar.
                if (responseHistoryNotes.getNoteslist() == null) {
                    mListener.setRightTopbarVisible(View.INVISIBLE);
                    mImageViewRetry.setImageResource(R.drawable.public_pic_watch);
                    mImageViewRetry.setClickable(false);
                    showRetry();
                } else {
                    List<RecommendEntity> recommendEntityList = responseHistoryNotes.getNoteslist();
                    renderEntityList(recommendEntityList);
                    mListener.setRightTopbarVisible(View.VISIBLE);
                }
                break;
            case 62:
                // Deletion success is judged by structId rather than the header status; on success
                // the adapter drops the checked rows and the host is told to leave delete mode.
                if (structId == 200) {
                    mAdapter.removeCurrentChecked();
                    mListener.exitDeleteMode();
                    LogUtil.i(TAG, "删除历史成功！");
                } else {
                    LogUtil.e(TAG, "删除历史失败！");
                }
                break;

        }
    }


    public void startDeleteMode() {
        // The delete label is reset to 0 before the checkboxes are shown, so a count from an
        // earlier delete session is not displayed.
        mButtonDeleteChecked.setText(getResources().getString(R.string.delete_checked, 0));
        setBottomVisible(View.VISIBLE);
        mAdapter.setCheckBoxVisible(true);
    }

    public void exitDeleteMode() {
        // Hides the bottom bar and clears every check before hiding the checkboxes, so the next
        // startDeleteMode begins with nothing selected.
        setBottomVisible(View.GONE);
        mAdapter.clearAllChecked();
        mAdapter.setCheckBoxVisible(false);
    }

    private void setBottomVisible(int visbility) {
        mRelativeLayoutBottom.setVisibility(visbility);
    }

    private void renderEntityList(List<RecommendEntity> entities) {
        hideLoading();
        // mEntities becomes the server's list object itself, the same one given to the adapter, so
        // position lookups in item clicks match the rows shown.
        mEntities = entities;
        mAdapter.setEntityList(entities);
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

    @Override
    public Context getContext() {
        // Equivalent to returning getActivity(), which is null before attach and after detach.
        return getActivity() != null ? getActivity() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader instance, which drops images cached
        // anywhere in the app, not just in this list.
        ImageLoader.getInstance().clearMemoryCache();
    }

    private OnFragmentInteractionListener mListener;


    private Activity mActivity;

    private ListView mSwipeMenuListViewMyCenterHistory;
    private List<RecommendEntity> mEntities = new ArrayList<>();
    private HistoryAdapter mAdapter;

    private RelativeLayout mRelativeLayoutBottom;
    private Button mButtonCheckAll;
    private Button mButtonDeleteChecked;
    /**
     * Filled from the adapter's callback; it stays null until the first check change.
     */
    private List<RecommendEntity> mCheckedEntities; // 被选中的 entities

    private RelativeLayout mRelativeLayoutProgress;
    private RelativeLayout mRelativeLayoutRetry;
    private ImageView mImageViewRetry;


}
