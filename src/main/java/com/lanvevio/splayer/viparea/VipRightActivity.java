/*
 * Shows the signed-in user's VIP benefits screen and lets them use those benefits. onCreate loads
 * fallback titles from stored preferences, shows a loading state and calls requestData, which
 * sends request 100004. The response comes back in onPostHandle, which hands a status-200 body to
 * renderVipRight. That method fills the remaining-days count, up to six game slots, two voucher
 * cards and one banner. It also keeps the response lists in fields, so the click handlers set up
 * in initViews can index into them later. A spinner and an error layout with a retry button are
 * switched between through the LoadDataView methods.
 */
package com.lanvevio.splayer.viparea;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.game.userInterface.GameDetailsActivity;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.util.ClickEventUtils;
import com.lanvevio.splayer.viparea.vipentity.ResponseVipRightEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class VipRightActivity extends BaseActivity implements View.OnClickListener, LoadDataView {

    private static final String TAG = "VipRightActivity";
    RelativeLayout mErrorLayout;
    ProgressBar mProgressView;
    ImageView mErrorRetry;
    LinearLayout contentView;
    Context mContext;

    TextView leftDay;
    TextView copyNum;
    TextView copyNum1;
    TextView voucherNum;
    TextView voucherNum1;
    TextView toMoreGames;
    LinearLayout gameMoreLayout;

    /**
     * The three view lists are filled in slot order 1 to 6 in initViews, so index i in each list,
     * and in mGames, refers to the same game slot.
     */
    List<CustomShapeImageView> imageGameList = new ArrayList<>();
    List<TextView> codeGameList = new ArrayList<>();
    List<LinearLayout> gameLayoutList = new ArrayList<>();
    /**
     * Replaced with the server's game list on each render; a tap handler reads the entry whose
     * index matches the tapped view's tag.
     */
    List<FeaturedEntity> mGames = new ArrayList<>();
    /**
     * Index 0 backs the first voucher card and the to_download button; index 1 backs the second
     * card and the to_shop button.
     */
    List<FeaturedEntity> centerData = new ArrayList<>();
    /**
     * Only index 0 is used: it backs the banner and the to_vip_list button.
     */
    List<FeaturedEntity> advEntityList = new ArrayList<>();
    String voucherNumber;
    /**
     * Fallback titles from preferences; entries 1 to 3 are shown on right_2 to right_4 when the
     * server sends a blank label.
     */
    List<String> rightList = new ArrayList<>();

    @Override
    public void onVoiceCommand(int commandId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_right);
        StatusBarUtil.setDefaultStateBar(this);
        mContext = this;
        // Views must be bound before hideRetry and showLoading, because those dereference
        // mErrorLayout and mProgressView.
        initViews();
        // Loaded before any request, so the fallback titles already exist when renderVipRight
        // needs them.
        initRightList();
        hideRetry();
        showLoading();
        // With the "delay" extra the first request waits 5 s, while the loading state above is
        // shown at once.
        if (getIntent().getBooleanExtra("delay", false)) {
            // A no-argument Handler posts to the looper of the thread that creates it, here the
            // main thread, so the delayed requestData runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 5000);
        } else {
            requestData();
        }
    }

    @Override
    protected void initViews() {
        mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        mErrorRetry = (ImageView) findViewById(R.id.error_retry);
        mProgressView = (ProgressBar) findViewById(R.id.common_progress_view);
        contentView = (LinearLayout) findViewById(R.id.content_view);

        // Retry checks connectivity first; if it is offline, only a toast appears and the error
        // layout stays visible.
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                hideRetry();
                showLoading();
                requestData();
            }
        });


        findViewById(R.id.buy_vip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        leftDay = (TextView) findViewById(R.id.vip_left_day);

        copyNum = (TextView) findViewById(R.id.copy_num);
        copyNum1 = (TextView) findViewById(R.id.copy_num1);

        voucherNum = (TextView) findViewById(R.id.voucher_num);
        voucherNum1 = (TextView) findViewById(R.id.voucher_num1);

        findViewById(R.id.to_shop).setOnClickListener(this);
        findViewById(R.id.to_download).setOnClickListener(this);
        findViewById(R.id.to_vip_list).setOnClickListener(this);

        copyNum.setOnClickListener(this);
        copyNum1.setOnClickListener(this);

        gameLayoutList.add((LinearLayout) findViewById(R.id.game1));
        gameLayoutList.add((LinearLayout) findViewById(R.id.game2));
        gameLayoutList.add((LinearLayout) findViewById(R.id.game3));
        gameLayoutList.add((LinearLayout) findViewById(R.id.game4));
        gameLayoutList.add((LinearLayout) findViewById(R.id.game5));
        gameLayoutList.add((LinearLayout) findViewById(R.id.game6));

        imageGameList.add((CustomShapeImageView) findViewById(R.id.game_recommend_icon_1));
        imageGameList.add((CustomShapeImageView) findViewById(R.id.game_recommend_icon_2));
        imageGameList.add((CustomShapeImageView) findViewById(R.id.game_recommend_icon_3));
        imageGameList.add((CustomShapeImageView) findViewById(R.id.game_recommend_icon_4));
        imageGameList.add((CustomShapeImageView) findViewById(R.id.game_recommend_icon_5));
        imageGameList.add((CustomShapeImageView) findViewById(R.id.game_recommend_icon_6));

        // Each icon stores its slot index as its tag, and the listener reads it back. If no game
        // exists at that index, as before data arrives, get throws and the catch only logs it.
        for (int i = 0; i < imageGameList.size(); i++) {
            imageGameList.get(i).setTag(i);
            imageGameList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        // The int id is joined with an empty string so the string blank check can
                        // be applied to it.
                        if (!StringUtil.isBlank(mGames.get(position).getId() + "")) {
                            toGameDetail(mGames.get(position).getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        codeGameList.add((TextView) findViewById(R.id.game1_get_code));
        codeGameList.add((TextView) findViewById(R.id.game2_get_code));
        codeGameList.add((TextView) findViewById(R.id.game3_get_code));
        codeGameList.add((TextView) findViewById(R.id.game4_get_code));
        codeGameList.add((TextView) findViewById(R.id.game5_get_code));
        codeGameList.add((TextView) findViewById(R.id.game6_get_code));

        // Same tag-to-index scheme as the icons, but here the code dialog opens only when the
        // game's code is non-blank.
        for (int i = 0; i < codeGameList.size(); i++) {

            codeGameList.get(i).setTag(i);
            codeGameList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        if (!StringUtil.isBlank(mGames.get(position).getCode())) {
                            showDialog(mGames.get(position).getCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        toMoreGames = (TextView) findViewById(R.id.to_game_list);
        gameMoreLayout = (LinearLayout) findViewById(R.id.game_more);
        gameMoreLayout.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy_vip:
                startActivity(new Intent(this, BuyVipActivity.class));
                break;
            // The copy buttons take the text shown on the voucher card, not the raw server code,
            // and strip blanks from it before copyToClipBoard processes it further.
            case R.id.copy_num:
                voucherNumber = StringUtil.replaceBlank2(voucherNum.getText().toString());
                copyToClipBoard(voucherNumber);
                break;
            case R.id.copy_num1:
                voucherNumber = StringUtil.replaceBlank2(voucherNum1.getText().toString());
                copyToClipBoard(voucherNumber);
                break;
            case R.id.game_more:
                startActivity(new Intent(this, VipGameListActivity.class));
                break;
            case R.id.to_download:
                // These size checks stop a tap from reading past the list, for example before data
                // arrives or when the server sends only one voucher.
                if (centerData.size() > 0 && centerData.get(0) != null) {
                    ClickEventUtils.setCommonClickEvent(this, centerData.get(0));
                }
                break;
            case R.id.to_shop:
                if (centerData.size() > 1 && centerData.get(1) != null) {
                    ClickEventUtils.setCommonClickEvent(this, centerData.get(1));
                }
                break;
            case R.id.to_vip_list:
                if (advEntityList.size() > 0) {
                    ClickEventUtils.setCommonClickEvent(this, advEntityList.get(0));
                }
                break;
        }
    }


    /**
     * Opens the game detail screen, passing the game's numeric id under the "gameId" extra.
     */
    private void toGameDetail(int id) {
        Intent intent = new Intent(this, GameDetailsActivity.class);
        intent.putExtra("gameId", id);
        startActivity(intent);
    }


    private void copyToClipBoard(String charText) {
        // The voucher text was shown through StringUtil.toSBC in renderVipRight, so toDBC is
        // applied here before copying and blanks are stripped again. A toast confirms the copy.
        String voucherNum = StringUtil.toDBC(charText);
        LogUtil.e("devlog", "voucherNum = " + voucherNum);
        String copyField = StringUtil.replaceBlank2(voucherNum);
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData clipData = ClipData.newPlainText("text", copyField);
        cm.setPrimaryClip(clipData);
        ToastUtil.showToast(AppContext.mContext, getResources().getString(R.string.copy_success));
    }

    /**
     * Sends the session and user ids as request 100004; the response arrives later through
     * bHandler into onPostHandle with the same msgId.
     */
    private void requestData() {
        HttpManger mHttpManger = new HttpManger(mContext, bHandler, this);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sessid", UserConstant.getSeesionId());
        paramsMap.put("userid", UserConstant.getUserId());

        boolean isRequestSuccess = mHttpManger.httpRequest(100004, paramsMap, false, ResponseVipRightEntity.class, false, false, true, true);

        // A false return means the request was not started, so the spinner is swapped for the
        // retry layout at once instead of waiting for a callback.
        if (!isRequestSuccess) {
            hideLoading();
            showRetry();
        }

    }

    @Override
    protected void onPostHandle(int msgId, Object data, boolean isSuccess,
                                int errorCode, Object objExtra, Object objExtra2) {
        // No data means the request failed, so loading gives way to retry whatever msgId this is.
        if (data == null) {
            hideLoading();
            showRetry();
            return;
        }

        hideLoading();
        hideRetry();

        if (msgId == 100004) {
            // The content becomes visible before the status is checked, so on status 202 the
            // content and the retry layout are shown together.
            contentView.setVisibility(View.VISIBLE);
            ResHeadAndBody resVipRightInfo = (ResHeadAndBody) data;
            // Status 202 starts AutoLoginService and offers retry, so the user can reissue the
            // request after that service runs. Statuses other than 200 and 202 only hide loading.
            if (resVipRightInfo.getHeader().getRetStatus() == 202) {
                Intent intentService = new Intent(this, AutoLoginService.class);
                startService(intentService);
                showRetry();

            } else if (resVipRightInfo.getHeader().getRetStatus() == 200) {
                ResponseVipRightEntity resVip = (ResponseVipRightEntity) resVipRightInfo.getBody();
                if (resVip == null) {
                    showRetry();
                    return;
                }
                renderVipRight(resVip);

            }
        }
    }

    /**
     * The caller has already checked that the argument is non-null. Each of the voucher and banner
     * sections has its own try block, so an exception in one does not stop the later section.
     */
    private void renderVipRight(ResponseVipRightEntity vipRightInfo) {

        // A missing or non-positive remain means the membership has lapsed. The stored VIP flag is
        // cleared, the purchase screen opens, and this screen closes before anything is rendered.
        if (vipRightInfo.getVip() == null || vipRightInfo.getVip().getRemain() <= 0) {
            UserConstant.putIsVip(false);
            startActivity(new Intent(this, BuyVipActivity.class));
            finish();
            return;
        }
        /*
        剩余时间
         */
        int day = 0;
        // remain is divided as seconds, giving whole hours and then days, both truncated. 200000
        // gives 55 hours and then 2 days; 90000 gives 25 hours and then 1 day. Exactly 86400 gives
        // 24 hours, which is not above 24, so day is forced to 1. Any positive value under a day
        // also shows 1, never 0.
        if (((int) (vipRightInfo.getVip().getRemain() / 60f / 60f) > 24)) {
            day = (int) (vipRightInfo.getVip().getRemain() / 60f / 60f / 24f);
        } else {
            day = 1;
        }
        leftDay.setText(day + "");

        FeaturedEntity gameEntity = vipRightInfo.getTop();
        // The game section is skipped entirely when top or its item list is null or empty; mGames
        // then keeps any earlier contents.
        if (gameEntity != null && gameEntity.getItemList() != null && !gameEntity.getItemList().isEmpty()) {
            mGames.clear();
            mGames.addAll(gameEntity.getItemList());
            int showGameCount = mGames.size();
            // The second row is shown only when there are more than three games, and at most six
            // slots are filled. With 8 games, row two appears, slots 1 to 6 are filled and the
            // more-games link is shown.
            if (mGames.size() > 3) {
                findViewById(R.id.game_container2).setVisibility(View.VISIBLE);
            }
            if (mGames.size() > 6) {
                showGameCount = 6;
            }
            LogUtil.i(TAG, "showGameCount = " + showGameCount);

            for (int i = 0; i < showGameCount; i++) {
                gameLayoutList.get(i).setVisibility(View.VISIBLE);
                // The icon URL is preferred, with the larger image used only when the icon is
                // blank.
                ImageLoader.getInstance().displayImage(StringUtil.isBlank(mGames.get(i).getIcon()) ? mGames.get(i).getImage() : mGames.get(i).getIcon(), imageGameList.get(i), ImageOptions.getDefaultImageOption(true, true));
            }
            if (mGames.size() <= 6) {
                gameMoreLayout.setVisibility(View.GONE);
            } else {
                gameMoreLayout.setVisibility(View.VISIBLE);
            }
            // The section title is chosen in the order label, then content, then title; if all are
            // blank, right_1 keeps its layout text.
            String intro1 = "";
            if (StringUtil.isBlank(gameEntity.getLabel())) {
                if (StringUtil.isBlank(gameEntity.getContent())) {
                    intro1 = gameEntity.getTitle();
                } else {
                    intro1 = gameEntity.getContent();
                }
            } else {
                intro1 = gameEntity.getLabel();
            }

            if (!StringUtil.isBlank(intro1)) {
                ((TextView) findViewById(R.id.right_1)).setText(intro1);
            }
        }
        // A null list from getList, or a rightList with too few entries for the fallback index,
        // throws here; the catch logs it so the banner section still runs.
        try {

            int voucherSize = vipRightInfo.getList().size();
            if (voucherSize > 0) {
                centerData.clear();
                centerData.addAll(vipRightInfo.getList());
                findViewById(R.id.center_item1).setVisibility(View.VISIBLE);
                if (!StringUtil.isBlank(centerData.get(0).getLabel())) {
                    ((TextView) findViewById(R.id.right_2)).setText(centerData.get(0).getLabel());
                } else {

                    ((TextView) findViewById(R.id.right_2)).setText(rightList.get(1));
                }
                // The code is displayed through toSBC; copy_num reads this text back and
                // copyToClipBoard applies toDBC to it.
                voucherNum.setText(StringUtil.toSBC(centerData.get(0).getCode()));
                ((TextView) findViewById(R.id.vip_right2_des)).setText(centerData.get(0).getContent());

                // The second card appears only when a second voucher exists; otherwise it is
                // hidden explicitly.
                if (voucherSize > 1) {
                    findViewById(R.id.center_item2).setVisibility(View.VISIBLE);
                    if (!StringUtil.isBlank(centerData.get(1).getLabel())) {
                        ((TextView) findViewById(R.id.right_3)).setText(centerData.get(1).getLabel());
                    } else {
                        ((TextView) findViewById(R.id.right_3)).setText(rightList.get(2));
                    }

                    voucherNum1.setText(StringUtil.toSBC(centerData.get(1).getCode()));
                    ((TextView) findViewById(R.id.vip_right3_des)).setText(centerData.get(1).getContent());
                } else {
                    findViewById(R.id.center_item2).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.center_item1).setVisibility(View.GONE);
                findViewById(R.id.center_item2).setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The banner is filled only when the first adv entry is non-null, which is the same
            // entry the to_vip_list click uses.
            if (vipRightInfo.getAdv() != null && vipRightInfo.getAdv().size() > 0 && vipRightInfo.getAdv().get(0) != null) {
                advEntityList.clear();
                advEntityList.addAll(vipRightInfo.getAdv());

                if (!StringUtil.isBlank(advEntityList.get(0).getLabel())) {
                    ((TextView) findViewById(R.id.right_4)).setText(advEntityList.get(0).getLabel());
                } else {
                    ((TextView) findViewById(R.id.right_4)).setText(rightList.get(3));
                }

                CustomShapeImageView imageVip = (CustomShapeImageView) findViewById(R.id.image_vip);
                ImageLoader.getInstance().displayImage(advEntityList.get(0).getImage(), imageVip, ImageOptions.getNoDefaultImgOptions(true, true));
                ((TextView) findViewById(R.id.vip_right4_des)).setText(advEntityList.get(0).getContent());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The dialog shows the game code and can be dismissed with back or an outside touch. The
     * positive button copies the raw code rather than displayed text, then dismisses the dialog.
     */
    private void showDialog(final String code) {
        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(VipRightActivity.this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("游戏兑换码：\n" + code);
        builder.setMessageTextColor(R.color.v4_color10);
        builder.setCancelButtonTextColor(R.color.color8);
        builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                copyToClipBoard(code);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reads the count under "rightSize" in store "sp_vip_rights", then the keys "right0" to
     * "right(n-1)" in order. For example, rightSize 4 loads right0 to right3. If a key is missing,
     * the method returns 0 and keeps the entries read before that key. onCreate ignores the return
     * value.
     */
    private int initRightList() {
        rightList.clear();

        int rightSize = BoboSp.getSP("sp_vip_rights").getInt("rightSize", 0);
        if (rightSize > 0) {
            for (int i = 0; i < rightSize; i++) {
                try {
                    rightList.add(i, BoboSp.getSP("sp_vip_rights").getString("right" + i));
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return rightSize;
        }
        return rightSize;

    }

    /**
     * These four methods only switch the visibility of the spinner and the error layout. Callers
     * pair them, for example hideRetry with showLoading, to move between states.
     */
    @Override
    public void showLoading() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the activity itself, which is stored in mContext during onCreate.
     */
    @Override
    public Context getContext() {
        return mContext;
    }
}
