/*
 * Runs the content of a reward dialog for a host that supplies a BaseMvpView and a Callback, and
 * it keeps no dialog of its own. The host must call onAttach, then onCreateView with non-null
 * arguments, then onActivityCreated, because inflation uses the activity and the request reads the
 * master id taken from the arguments. The reward-list response fills an overlapping strip with up
 * to three avatars and sets the "people rewarded" label. Clicks close the dialog, hand a pay
 * bundle or a list bundle to the Callback, or raise the amount. Each click that sets a title is
 * also reported to the Baidu and Umeng analytics services.
 */
package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.RewardListEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.view.CommonOverLapLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BBRewardDialogProxy implements View.OnClickListener {
    public static final String TAG = "BBRewardDialogProxy";
    private Activity mActivity;
    /**
     * Holds at most three avatar URLs. The same list instance is given to the adapter, so clearing
     * it here also empties the adapter's data until it is refilled.
     */
    private List<String> headUrl = new ArrayList<>();
    private String masterId = "";
    /**
     * The amount is kept in hundredths and shown divided by 100, so the starting value of 80
     * displays as "￥0.80". It only grows: each sugar click adds to it, and nothing resets it.
     */
    private int rewardMoney = 80;
    /**
     * Set to the full size of the fetched list, not to the number of avatars shown.
     */
    private int rewardPersonCount = 0;
    private TextView rewardCount;
    private TextView rewardPeopleCount;
    private CommonOverLapLayout overLapLayout;
    private OverLapAdapter adapter;
    private View layoutRewardPeople;
    private View reawrdButton;
    private ImageView masterAvatar;
    private String avatar = "";
    private String type = "";
    private String movieId = "";
    private BaseMvpView mBaseMvpView;
    Callback mCallback;
    private List<RewardListEntity.UpInfo> data = new ArrayList<>();

    public BBRewardDialogProxy(BaseMvpView baseMvpView, Callback callback) {
        mBaseMvpView = baseMvpView;
        mCallback = callback;
    }

    /**
     * Must run before onCreateView, which uses mActivity for inflation and resources.
     */
    public void onAttach(Activity activity) {
        mActivity = activity;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState, Bundle arguments) {
        // With a non-null container, inflate attaches the layout and returns the container itself,
        // so the lookups below search the container.
        View rootView = LayoutInflater.from(mActivity)
                .inflate(R.layout.bobo_group_fragment_dialog, container);
        rewardCount = (TextView) rootView.findViewById(R.id.reward_money_count);
        rewardPeopleCount = (TextView) rootView.findViewById(R.id.reward_people_count);
        overLapLayout = (CommonOverLapLayout) rootView.findViewById(R.id.over_lap_layout);
        reawrdButton = rootView.findViewById(R.id.reward_button);
        // The cast assumes the button background is a GradientDrawable. mutate() gives this button
        // its own drawable state, so the recolouring does not reach other views that share the
        // same background.
        GradientDrawable bg = (GradientDrawable) reawrdButton.getBackground().mutate();
        bg.setColor(mActivity.getResources().getColor(R.color.color8));
        masterAvatar = (ImageView) rootView.findViewById(R.id.master_avatar);

        rootView.findViewById(R.id.id_close_dialog).setOnClickListener(this);
        rootView.findViewById(R.id.user_reward_layout).setOnClickListener(this);
        rootView.findViewById(R.id.sugar_1).setOnClickListener(this);
        rootView.findViewById(R.id.sugar_2).setOnClickListener(this);
        rootView.findViewById(R.id.close_view).setOnClickListener(this);
        reawrdButton.setOnClickListener(this);
        adapter = new OverLapAdapter(mActivity);
        overLapLayout.setAdapter(adapter);
        // The arguments must be non-null. Missing keys fall back to these defaults, and type and
        // movie id default to "0".
        masterId = arguments.getString("up_master_id", "");
        avatar = arguments.getString("master_avatar", "");
        type = arguments.getString("type", "0");
        movieId = arguments.getString("reward_movie_id", "0");
        // This is the same view that was registered as a click target above.
        // setRewardPeopleCountLayout hides it when nobody has rewarded.
        layoutRewardPeople = rootView.findViewById(R.id.user_reward_layout);
        ImageLoader.getInstance().displayImage(avatar, masterAvatar, ImageOptions.getImgHeadImageOptions(true, true));


        return rootView;
    }

    /**
     * The list is fetched on every creation, including after a restore.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        requestList();
    }

    /**
     * Picks the label from the count. Zero hides the layout, 1 to 3 gives "N人赏过", and more gives
     * "等N人赏过"; for example, 5 gives "等5人赏过".
     */
    private void setRewardPeopleCountLayout() {
        if (rewardPersonCount == 0) {
            layoutRewardPeople.setVisibility(View.GONE);
            return;
        }
        if (rewardPersonCount <= 3) {
            rewardPeopleCount.setText(rewardPersonCount + "人赏过");
        } else {
            rewardPeopleCount.setText("等" + rewardPersonCount + "人赏过");

        }
    }

    /**
     * Each branch either sets a title for analytics or leaves it null. Branches that return early
     * skip the reporting at the end.
     */
    @Override
    public void onClick(View view) {
        // Stays null for clicks that report no statistics event
        String title = null;
        HashMap<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.close_view:
            case R.id.id_close_dialog:
                title = "关闭";
                mCallback.dismissDialog();
                break;
            case R.id.reward_button:
                // A user who is not logged in is sent to login. The method returns before any
                // analytics, so no event is recorded.
                if (!UserConstant.isLogin()) {
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    return;
                }
                // Carries the four values from the opening arguments plus the current amount in
                // hundredths, so the pay dialog gets whatever the sugar clicks have added.
                Bundle payBundle = new Bundle();
                payBundle.putString("up_master_id", masterId);
                payBundle.putString("master_avatar", avatar);
                payBundle.putString("type", type);
                payBundle.putString("reward_movie_id", movieId);
                payBundle.putInt("pay_money", rewardMoney);
                mCallback.toPayDialog(payBundle);
                title = "赏他";
                break;
            case R.id.sugar_1:
                title = "加点糖";
                // Worked example: 80 + 80 = 160 shows "￥1.60". A later sugar_2 click gives 360 and
                // shows "￥3.60".
                rewardMoney += 80;
                rewardCount.setText("￥" + String.format("%.2f", rewardMoney * 1.f / 100));
                break;
            case R.id.sugar_2:
                title = "甜死主播";
                rewardMoney += 200;
                rewardCount.setText("￥" + String.format("%.2f", rewardMoney * 1.f / 100));
                break;
            case R.id.user_reward_layout:
                // With no rewarders known, the click does nothing and reports nothing.
                if (rewardPersonCount == 0) {
                    break;
                }
                title = "打赏列表";
                Bundle bundle = new Bundle();
                bundle.putString("up_master_id", masterId);
                bundle.putString("master_avatar", avatar);
                mCallback.toRewardListDialog(bundle);
                break;
            default:
                break;
        }

        // Only clicks that set a title are sent, with the same event id and title map, to both
        // analytics services.
        if (title != null) {
            map.put("title", title);
            StatService.onEvent(mActivity,"reward_page_button","label_public",1,map);

            MobclickAgent.onEvent(mActivity, "reward_page_button", map);
            LogUtil.i("umeng", "title = " + map.get("title"));
        }

        // Runs for every click, so it logs a null title when nothing was reported.
        LogUtil.i("baidu", "title = " + map.get("title"));
    }

    /**
     * Caches the avatar view of a recycled row so that getView does not repeat the lookup.
     */
    private static class ViewHolder {
        CustomShapeImageView head;

        public ViewHolder(View rootView) {
            head = (CustomShapeImageView) rootView.findViewById(R.id.image_head);
        }
    }

    /**
     * Keeps the list reference it is given rather than a copy. getCount is 0 until setData is
     * called.
     */
    private static class OverLapAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<String> headUrl;

        public OverLapAdapter(Activity activity) {
            mActivity = activity;
        }

        public void setData(List<String> data) {
            headUrl = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return headUrl == null ? 0 : headUrl.size();
        }

        @Override
        public Object getItem(int position) {
            return headUrl.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View rootView;
            ViewHolder viewHolder;
            // A new row is inflated only when there is no view to recycle. Otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bobo_group_dialog_fragment_adapter_item, viewGroup, false);
                viewHolder = new ViewHolder(rootView);
                rootView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                rootView = convertView;
            }
            ImageLoader.getInstance().displayImage(headUrl.get(position), viewHolder.head, ImageOptions.getDefaultImageOption(true, false));
            return rootView;
        }
    }

    /**
     * Requests the rewarders of masterId, which is set in onCreateView. The response callback
     * updates the views, so the views must already exist when it runs.
     */
    private void requestList() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", masterId);
        HttpRequest.instance().requestRewardList(map, new Action1<RetrofitResponse<RewardListEntity>>() {
            @Override
            public void call(RetrofitResponse<RewardListEntity> response) {
                // If any part of the response is missing, the error is logged and the strip and
                // label keep their current state.
                if (response == null || response.getHeader() == null || response.getBody() == null) {
                    LogUtil.e(TAG, "response error!");
                    return;
                }
                data = response.getBody().getList();
                // A null or empty list also leaves the existing avatars and count untouched.
                if (data != null && data.size() > 0) {
                    headUrl.clear();
                    int i = 0;
                    // Only the first three avatars are shown in the overlap layout
                    for (RewardListEntity.UpInfo upInfo : data) {
                        if (i >= 3) {
                            break;
                        }
                        headUrl.add(upInfo.getAvatar());
                        i++;
                    }
                    adapter.setData(headUrl);
                    // Example: 7 entries show three avatars and the label "等7人赏过".
                    rewardPersonCount = data.size();
                    setRewardPeopleCountLayout();
                }
            }
        }, mBaseMvpView);
    }

    /**
     * The host implements this to close the dialog, open the pay dialog, or open the full reward
     * list with the given bundle.
     */
    public interface Callback {
        public void dismissDialog();

        public void toPayDialog(Bundle bundle);

        public void toRewardListDialog(Bundle bundle);
    }
}
