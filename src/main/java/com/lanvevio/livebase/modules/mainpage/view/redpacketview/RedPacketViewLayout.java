/*
 * Shows a red-packet popup over a supplied FrameLayout in one of two states. The grab state shows
 * the sender, avatar and message; the result state shows the amount and a background chosen by a
 * result code. A single shared instance is created by from(), filled with setViewElement, switched
 * by setIsRequestRedPacket and then added to the root by show(), which also starts the entry
 * animation or the spinning background light and wires the click handlers. One Animation object
 * drives both flows, and isAnimationFinish blocks clicks while it runs. Removal is posted through
 * a Handler, clears isShow and is reported through RedPacketViewListener.
 */
package com.lanvevio.livebase.modules.mainpage.view.redpacketview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.UiUtil;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.livebase.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Vector;

public class RedPacketViewLayout extends LinearLayout {

    // view对象
    private static RedPacketViewLayout instence;

    /**
     * Shared by every call. show() needs it non-null, and only from(activity, root) sets it.
     */
    private static FrameLayout rootView;

    // view
    View viewParent;

    // 领取红包layout
    private View obtainLayout;

    // 已领取红包layout
    private View obtainedLayout;

    // 已领取的只剩空壳
    private View obtainedEmptyLayout;

    // light背景
    private View bgLight;

    // 红包头像
    private ImageView mHeadImageObtain, mHeadImageObtained;

    // 关闭view按钮
    private ImageView mCloseView;

    // from user name
    private TextView mNameObtain, mNameObtained;

    // 红包留言
    private TextView mRedPacketMessageObatin;

    // 红包已领取数量
    private TextView mObtainedCount;

    // 红包操作按钮——领取
    private View mRedPacketOperationObatin;

    // 红包操作按钮——领取后
    private View mRedPacketOperationObatined;

    // activity
    private Activity mActivity;

    // 屏幕宽度
    private int screenW;

    // 屏幕高度
    private int screenH;

    // view的高度
    private int viewHeight = 0;
    // view的宽度
    private int viewWidth = 0;
    // 显示左边距
    private int viewMarginLeft = -1;
    // 显示上边距
    private int viewMarginTop = -1;

    // 实例化ImageLoader
    private ImageLoader imageLoader;

    // view imageview 点击回调接口
    RedPacketViewListener mRedPacketViewListener;

    // 回调接口列表
    Vector<RedPacketViewListener> configViewClickListeners = new Vector<>();

    // 是否已显示在页面
    private boolean isShow = false;

    // 允许显示多个view
    private boolean isAllowDisplayMultiview = false;

    // 显示红包样式——true 抢红包 false 红包结果
    private boolean isRequestRedPacket = true;

    // 动画设置
    private Animation animation;

    // 动画是否执行完成
    private boolean isAnimationFinish = true;

    // 红包id
    private int redPacketId = 0;

    /**
     * Inflation, measuring and the screen-size lookup all happen here, so they are fixed for the
     * life of the instance.
     */
    public RedPacketViewLayout(Activity activity) {
        super(activity);
        init(activity);
    }

    /**
     * The instance is made once and kept even when a different activity is passed; only the root
     * is replaced on each call. resetInstence() is what allows a new one to be built.
     */
    public static RedPacketViewLayout from(Activity activity, FrameLayout root) {
        if (instence == null) {
            instence = new RedPacketViewLayout(activity);
        }
        rootView = root;
        return instence;
    }

    /**
     * Leaves rootView as it is, so show() does nothing until some call has supplied a root.
     */
    public static RedPacketViewLayout from(Activity activity) {
        if (instence == null) {
            instence = new RedPacketViewLayout(activity);
        }
        return instence;
    }

    private void init(Activity activity) {
        mActivity = activity;
        // The layout is attached to this LinearLayout, so the returned view is this object itself
        // and setUpView searches its own children.
        viewParent = LayoutInflater.from(activity).inflate(R.layout.live_red_packet_layout, this, true);
        setUpView(viewParent);
        // 测量view的width和height
        measure(0, 0);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();


        // Index 0 is taken as the width and index 1 as the height; the margin scaling divides by
        // these.
        int[] screenH$W = UiUtil.getHasVirtualKey(activity);
        screenW = screenH$W[0];
        screenH = screenH$W[1];
        imageLoader = ImageLoader.getInstance();
        LogUtil.i("RedPacketView", "高=" + screenH + "宽=" + screenW);
    }

    /**
     * 设置view
     *
     * @param view
     */
    private void setUpView(View view) {
        obtainLayout = view.findViewById(R.id.obtain_red_packet_layout);
        obtainedLayout = view.findViewById(R.id.obtained_red_packet_layout);
        obtainedEmptyLayout = view.findViewById(R.id.obtained_red_packet_empty_layout);
        bgLight = view.findViewById(R.id.bg_light);
        mHeadImageObtain = (ImageView) view.findViewById(R.id.obtain_from_image);
        mHeadImageObtained = (ImageView) view.findViewById(R.id.obtained_from_image);
        mCloseView = (ImageView) view.findViewById(R.id.close_view);
        mNameObtain = (TextView) view.findViewById(R.id.obtain_from_name);
        mNameObtained = (TextView) view.findViewById(R.id.obtained_from_name);
        mRedPacketMessageObatin = (TextView) view.findViewById(R.id.obtain_red_packet_message);
        mRedPacketOperationObatin = view.findViewById(R.id.obtain_red_packet_operation);
        mRedPacketOperationObatined = view.findViewById(R.id.obtained_red_packet_operation);
        mObtainedCount = (TextView) view.findViewById(R.id.obtained_seed_count);
        // 动画
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.live_red_packet_in);
    }


    /**
     * 显示广告展示页面
     */
    public void show() {
        // Ignored while the popup is already shown or before a root is set.
        if (!isShow && rootView != null) {
            isShow = true;
            // Added at the last index so it draws above the root's other children.
            rootView.addView(this, rootView.getChildCount());
            // The result state plays the shared animation on the whole popup and starts the light
            // when it ends. The grab state spins the light at once and keeps the animation for the
            // grab button.
            if (!isRequestRedPacket) {
                startAnimation(animation);
            } else {
                // 给背景加个动画
                startBgAnimation();
            }
            // 设置所有监听器

            setAllEvent();
        }
    }

    /**
     * 设置所有监听器
     */
    private void setAllEvent() {
        // Runs on every show(). Each setter replaces the previous handler, so handlers do not pile
        // up. The animation listener is attached after startAnimation in show(), yet still covers
        // that run, because view animations start on the next drawn frame.
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("RedPacketView", "remove view");
                close();
            }
        });

        // 按钮领取点击事件
        mRedPacketOperationObatin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("RedPacketView", "点击");
                // Grab flow: the light stops and the shared animation plays. Its end handler then
                // removes the popup and calls onClickListener.
                if (isAnimationFinish) {
                    bgLight.clearAnimation();
                    startAnimation(animation);
                }
            }
        });

        mRedPacketOperationObatined.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("RedPacketView", "点击");
                // The result-state button removes the popup and reports onClickListener directly,
                // without any animation.
                if (isAnimationFinish) {
                    LogUtil.i("RedPacketView", "点击1");
                    bgLight.clearAnimation();
                    removeView();
                    if (mRedPacketViewListener != null) {
                        mRedPacketViewListener.onClickListener();
                    }
                }
            }
        });

        // 动画监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cleared here and set again at the end, so every handler guarded by
                // isAnimationFinish is ignored while the animation runs.
                isAnimationFinish = false;
                if (!isRequestRedPacket)
                    LogUtil.i("RedPacketView", "红包返回 动画开始 显示VIEW");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Branches on the state at the end of the animation. In the grab state the
                // animation is the exit; in the result state it is the entrance, after which the
                // light starts spinning.
                if (isRequestRedPacket) {
                    removeView();
                    LogUtil.i("RedPacketView", "动画结束 移除VIEW");
                    if (mRedPacketViewListener != null) {
                        mRedPacketViewListener.onClickListener();
                    }
                } else
                    startBgAnimation();
                isAnimationFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置View显示的左margin 和上margin
     *
     * @param left
     * @param top
     * @return
     */
    public RedPacketViewLayout setViewMarginLT(int left, int top) {
        // Takes 1080x1920 design units and stores scaled pixels. Negative values are ignored.
        if (left >= 0 && top >= 0) {
            viewMarginLeft = calculateRealWidth(left);
            viewMarginTop = calculateRealHeight(top);
        }
        return this;
    }

    /**
     * 设置距离屏幕边距
     *
     * @param v
     * @param left
     * @param top
     */
    private void setMargins(View v, int left, int top) {
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, 0, 0);
            v.requestLayout();
            LogUtil.i("RedPacketView", "设置margin left=" + p.leftMargin + "设置margin r=" + p.rightMargin + "设置margin t=" + p.topMargin + "设置margin b=" + p.bottomMargin);
        }
    }

    /**
     * 设置view位置，保证显示在屏幕内
     *
     * @param v
     */
    private void resetViewWH(View v) {
        if (viewHeight + viewMarginTop > screenH
                || viewWidth + viewMarginLeft > screenW) {
            if (viewWidth + viewMarginLeft > screenW) {
                viewMarginLeft = screenW - viewWidth;
            }
            if (viewHeight + viewMarginTop > screenH) {
                viewMarginTop = screenH - viewHeight;
            }
            LogUtil.i("RedPacketView", "屏幕外");
            setMargins(v, viewMarginLeft, viewMarginTop);
            viewMarginLeft = -1;
        } else {
            LogUtil.i("RedPacketView", "屏幕内");
            if (viewMarginLeft == -1) {
                viewMarginLeft = (screenW - viewWidth) / 2;
                viewMarginTop = (screenH - viewHeight) / 2;
                setMargins(v, viewMarginLeft, viewMarginTop);
                viewMarginLeft = -1;
            }
        }
    }

    /**
     * 启动背景动画
     */
    public void startBgAnimation() {
        // One turn from 0 to 359 degrees about the light's center every 10 seconds, at constant
        // speed, repeating.
        Animation rotateAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(10000);
        // 使用LinearInterpolator,因为可以让它匀速旋转
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // repeatCount属性是让动画循环播放
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        // 开始动画
        bgLight.startAnimation(rotateAnimation);
        // With an infinite repeat, the end callback comes only when the animation is stopped, as
        // bgLight.clearAnimation() in close() and in the click handlers does.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.i("RedPacketView", "红包背景光动画结束");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 设置是否允许显示多个View
     *
     * @param isAllowDisplay
     */
    public void setAllowDisplayMultiview(boolean isAllowDisplay) {
        isAllowDisplayMultiview = isAllowDisplay;
    }

    /**
     * 设置view or imageview 点击回调监听
     *
     * @return
     */
    public RedPacketViewLayout setRedPacketViewListener(RedPacketViewListener redPacketViewListener) {
        this.mRedPacketViewListener = redPacketViewListener;
        return this;
    }

    /**
     * 添加回调监听
     *
     * @param configViewClickListener
     */
    private void addListener(RedPacketViewListener configViewClickListener) {
        if (!configViewClickListeners.contains(configViewClickListener)) {
            configViewClickListeners.addElement(configViewClickListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i("RedPacketView", "isRequestRedPacket =" + isRequestRedPacket + "x=" + event.getX() + " y = " + event.getY() +
                " xx=" + bgLight.getLeft() + " yy=" + bgLight.getTop() + " bgLight.r" + bgLight.getRight() + "bb=" + bgLight.getBottom());
        // In the result state, a release inside bgLight's bounds is swallowed and one outside
        // closes the popup. Those bounds are in bgLight's parent coordinates.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isRequestRedPacket) {
                if (!(event.getX() < bgLight.getLeft() || event.getX() > bgLight.getRight() ||
                        event.getY() < bgLight.getTop() || event.getY() > bgLight.getBottom())) {
                    return true;
                }
                close();
            }
        }
        // Every touch that reaches here is consumed in either state, so touches landing on the
        // popup never pass to the views below it. In the grab state such touches change nothing.
        return true;
    }

    /**
     * 设置是否为抢红包状态
     *
     * @param isRequestRedPacket
     * @param code
     */

    public RedPacketViewLayout setIsRequestRedPacket(boolean isRequestRedPacket, int code) {
        // Call this before show(), which reads the flag to pick the animation. The animation end
        // handler reads it again.
        this.isRequestRedPacket = isRequestRedPacket;
        if (isRequestRedPacket) {
            obtainedLayout.setVisibility(GONE);
            obtainLayout.setVisibility(VISIBLE);
        } else {
            obtainLayout.setVisibility(GONE);
            // Only 200, 301 and 302 are handled. Any other code hides the grab layout and leaves
            // the result layouts as they were.
            switch (code) {
                // 200 shows the empty-shell layout over the obtained_redpacket_open background.
                // 301 and 302 hide that layout and use the past and late backgrounds.
                case 200:
                    obtainedLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.obtained_redpacket_open));
                    obtainedEmptyLayout.setVisibility(VISIBLE);
                    obtainedLayout.setVisibility(VISIBLE);
                    break;
                case 301:
                    obtainedEmptyLayout.setVisibility(GONE);
                    obtainedLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.obtained_redpacket_past));
                    obtainedLayout.setVisibility(VISIBLE);
                    break;
                case 302:
                    obtainedEmptyLayout.setVisibility(GONE);
                    obtainedLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.obtained_redpacket_late));
                    obtainedLayout.setVisibility(VISIBLE);
                    break;
            }
        }
        return this;
    }

    /**
     * 设置显示动画
     *
     * @param resid
     * @return
     */
    public RedPacketViewLayout setAnimationIn(int resid) {
        // Replaces the one shared Animation. The listener from setAllEvent is attached to the new
        // object only when show() runs next.
        animation = AnimationUtils.loadAnimation(mActivity, resid);
        return this;
    }


    /**
     * 设置移除动画
     *
     * @param resid
     * @return
     */
    public RedPacketViewLayout setAnimationOut(int resid) {
        // Writes the same field as setAnimationIn, so whichever of the two is called last decides
        // the single animation used in both flows.
        animation = AnimationUtils.loadAnimation(mActivity, resid);
        return this;
    }

    /**
     * 返回是显示状态
     *
     * @return
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 重置单例和根布局
     */
    public static void resetInstence() {
        // Clears both statics, so the next from() builds a new popup for whatever activity it
        // gets.
        rootView = null;
        instence = null;
    }

    /**
     * 设置RedpacketView参数
     */
    public RedPacketViewLayout setViewElement(RedBagEnity redBagEnity) {
        // A null entity leaves the current contents. The sender nick gets a fixed literal suffix
        // on the grab layout.
        if (redBagEnity != null) {
            redPacketId = redBagEnity.getPacket_id();
            ImageLoader.getInstance().displayImage(redBagEnity.getFrom_user_avatar(), mHeadImageObtain);
            mNameObtain.setText(redBagEnity.getFrom_user_nick() + "发的红包");
            mRedPacketMessageObatin.setText(redBagEnity.getText());
        }
        return this;
    }


    /**
     * 设置RedpacketView参数
     *
     * @param redbagObatainInfo
     */
    public RedPacketViewLayout setViewElement(RedbagObatainInfo redbagObatainInfo) {
        if (redbagObatainInfo != null) {
            redPacketId = redbagObatainInfo.getPacket_id();
            ImageLoader.getInstance().displayImage(redbagObatainInfo.getFromUserAvatar(), mHeadImageObtained);
            mNameObtained.setText(redbagObatainInfo.getFromUserNick() + "发的红包");
            // The amount shows as an x followed by the value, e.g. x5.
            mObtainedCount.setText("x" + redbagObatainInfo.getValue());
        }
        return this;
    }


    /**
     * 计算在不同分辨率下的对应高度
     *
     * @param value
     * @return
     */
    private int calculateRealHeight(int value) {
        // e.g. a value of 1920 maps to the full screenH.
        return value * screenH / 1920;
    }

    /**
     * 计算在不同分辨率下的对应宽度
     *
     * @param value
     * @return
     */
    private int calculateRealWidth(int value) {
        // e.g. a value of 1080 maps to the full screenW.
        return value * screenW / 1080;
    }

    /**
     * Shared removal step. It detaches the popup from whatever parent holds it, so it still works
     * after rootView was reset, and clears isShow so show() can add the popup again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(RedPacketViewLayout.this);
            }
            isShow = false;
        }
    };

    /**
     * Closes the popup and reports it to the close listener, as the close button and a release
     * outside bgLight do.
     */
    private void close() {
        // Ignored while the animation runs, so the popup cannot be closed mid-animation.
        if (isAnimationFinish) {
            bgLight.clearAnimation();
            removeView();
            if (mRedPacketViewListener != null) {
                mRedPacketViewListener.onCloseListener();
            }
        }
    }

    /**
     * 移除view
     */
    private void removeView() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread these handlers use. Posting makes the removal happen
        // after the current click, touch or animation callback returns.
        Handler handler = new Handler();
        handler.post(runnable);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    class MyInterpolator extends BaseInterpolator {

        @Override
        public float getInterpolation(float input) {
            if (input < 0.5) {
                return 2 * input;
            } else {
                return input - 1;
            }
        }
    }

}
