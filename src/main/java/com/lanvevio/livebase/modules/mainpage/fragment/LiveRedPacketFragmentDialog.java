/*
 * Lets the user put a seed amount, a packet count and an optional message into a full-screen
 * dialog, then asks the host activity to send a red packet either to the whole current room or to
 * hand-picked chatroom members. The host must implement LiveCallback, which supplies the balance
 * bundle and the member list and receives the send request. Text watchers clamp the two number
 * fields and keep the hints and error labels in step, and focus listeners compare the packet count
 * with the seed amount. A second plain Dialog with a RecyclerView adapter picks recipients;
 * confirming copies the picks into the static lists and sets sendType to 1, while reverting sets
 * it back to 2. The fragment registers with LiveObservers in onResume so update() can refresh the
 * balance, and unregisters in onDestroyView.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.SoftKeyboardUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.activity.LiveUserRechargeCenterActivity;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveDialogListener;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveObservers;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.router.ClassUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @desc 发红包dialog
 */
public class LiveRedPacketFragmentDialog extends BaseFragmentDialog implements LiveDialogListener {
    private static final String TAG = "RedPacketDialog";       //tag
    /**
     * Public tag under which callers can show or find this dialog in a FragmentManager.
     */
    public static final String TAG_NAME = "live_red_packet_dialog";       //tag
    public static final int INDEX_CURRENT = 0;
    public static final int INDEX_ALL = 1;
    LinearLayout parentView;
    private Button mButton;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    Activity mActivity;
    LiveCallback mInteractionCallback;
    private TextView seedSend;          //发送的那种子数量
    private TextView presentSeed;          //当前账户种子数量
    private EditText countRedPacket;          //红包个数
    private EditText countSeed;          //种子数量
    private View countRedPacketHint;        //红包个数编辑框的提示view
    private View countSeedHint;        //种子数量编辑框的提示view
    private TextView remainCountError;          //账户种子数量不足
    private TextView countError;           //最大100个，红包个数超过种子数
    private EditText redPacketMessage;          //红包祝福语
    private Button confirmSelect;         //选择用户的确认
    private Button cancelSelect;           //选择用户的取消
    private FrameLayout userAvatarLayout;           //显示选择的用户的头像区域

    private TextView userSelectedCount;           //选择的人数

    /**
     * Packet count shared by the watchers, the focus listeners and the send handler; it starts at
     * 10, and the send handler resets it to 10 when the count field is blank.
     */
    int count = 10;
    /**
     * Seed amount last parsed from countSeed; it stays 0 until something is typed and keeps its
     * last value when the field is cleared.
     */
    int number = 0;

    private LiveBundle bundle;
    private boolean isShowKeyBoard = false;
    private SoftKeyboardUtil mKeyboardUtil;
    /**
     * Only 1 and 2 are ever assigned: 2 builds a room-wide packet, and 1 builds a packet for the
     * JSON-serialized selectedUserId list.
     */
    private int sendType = 2;     //当前发送的红包类型，默认是向当前房间发送

    private View selectUserLayout;          //选择用户入口
    private View cancelSelectUserLayout;          //“发送对象”区域，取消更多用户的选择

    LiveRedPacketFragmentDialog.UserSelectedAdapter userSelectedAdapter;

    private Dialog mDialog;             //用户选择的dialog
    /**
     * Filled once in onCreateView and handed to the adapter by reference, so the adapter reads
     * this same list.
     */
    private ArrayList<BoboChatroomMember> mChatroomMembers = new ArrayList<>();
    /**
     * Static, so the confirmed selection belongs to the class rather than to one dialog instance
     * and stays after a dismiss; the adapter copies these lists into its working selection in
     * setMemberList, and the confirm button writes them back.
     */
    private static ArrayList<String> selectedUserId = new ArrayList<>();
    private static ArrayList<String> selectedUserAvatar = new ArrayList<>();

    /**
     * Stores the bundle as fragment arguments so the framework can recreate the fragment with the
     * same arguments.
     */
    public static LiveRedPacketFragmentDialog newInstance(Bundle bundle) {
        LiveRedPacketFragmentDialog dialogFragment = new LiveRedPacketFragmentDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for the context, resource and keyboard calls made later; the cast
        // below fails fast with a ClassCastException if the host does not implement LiveCallback.
        this.mActivity = activity;
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as the callback so we can send events to it
            mInteractionCallback = (LiveCallback) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because onActivityCreated runs after onCreateView, so parentView, which the
        // keyboard callback animates, already exists.
        setKeyboardChangedListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, combined with a full-screen theme that has no title bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which the framework does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.live_red_packet_dialog, container);
        setupToolbar(rootView);
        setupView(rootView);
        //设置可以发送的用户列表
        if (mInteractionCallback.getBoboChatMemberList() != null) {
            for (int i = 0; i < mInteractionCallback.getBoboChatMemberList().size(); i++) {
                BoboChatroomMember member = mInteractionCallback.getBoboChatMemberList().get(i);
                //遇到anon开头的id时停止添加成员
                if (member.getUserid().startsWith("anon")) {
                    break;
                }
                mChatroomMembers.add(member);
            }
        }
        return rootView;
    }

    /**
     * Makes the window full width and height with a transparent background, zero decor padding and
     * no dimming; it returns without changes if the dialog has no window.
     */
    private void setLayout() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    private void setupToolbar(View rootView) {
        CustomTitlebar titlebar = rootView.findViewById(R.id.title_bar);
        // The left icon restores the host window's system-bar state and then dismisses; the right
        // text opens the history dialog through the child fragment manager, which ties it to this
        // fragment's lifecycle.
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                int id = view.getId();
                if (id == R.id.iv_left) {
                    StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
                    dismiss();
                } else if (id == R.id.tv_right) {
                    LiveRedPacketHistoryFragmentDialog dialog = LiveRedPacketHistoryFragmentDialog.newInstance(new Bundle());
                    dialog.show(getChildFragmentManager(), "live_red_packet_history_dialog");
                }
            }
        });
    }


    private void setupView(View rootView) {
        // The bundle's userSeedNum is the balance used by every balance check below; update()
        // replaces the bundle later.
        bundle = mInteractionCallback.getLiveBundle();
        parentView = rootView.findViewById(R.id.parent_view);
        countRedPacket = rootView.findViewById(R.id.red_packet_count);
        countSeed = rootView.findViewById(R.id.seed_count);
        countRedPacketHint = rootView.findViewById(R.id.red_packet_count_hint);
        countSeedHint = rootView.findViewById(R.id.seed_count_hint);
        redPacketMessage = rootView.findViewById(R.id.red_packet_message);
        remainCountError = rootView.findViewById(R.id.remain_count_error);
        countError = rootView.findViewById(R.id.count_error);

        presentSeed = rootView.findViewById(R.id.present_seed);
        presentSeed.setText("当前余额：" + bundle.userSeedNum);
        seedSend = rootView.findViewById(R.id.seed_send);
        userAvatarLayout = rootView.findViewById(R.id.user_avatar_layout);
        // The avatar strip reopens the picker without clearing (false), so the members confirmed
        // earlier show as checked.
        userAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserSelectDialog(false);
            }
        });

        selectUserLayout = rootView.findViewById(R.id.select_user_layout);
        cancelSelectUserLayout = rootView.findViewById(R.id.cancel_select_user_layout);
        userSelectedCount = rootView.findViewById(R.id.user_selected_count);

        //选择人
        rootView.findViewById(R.id.select_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserSelectDialog(true);
            }
        });

        //移出相关人，修改为发送全部
        rootView.findViewById(R.id.cancel_select_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomIOSDialog.Builder(mActivity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .setMessage("确定恢复为发送所有人吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showUserSelectEntrence();
                                sendType = 2;
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

        //马上充值
        rootView.findViewById(R.id.recharge_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the login activity when not logged in, otherwise to the
                // recharge center.
                if (!UserConstant.isLogin()) {
                    Intent intent = new Intent(mActivity, ClassUtil.getLoginActivityClass());
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, LiveUserRechargeCenterActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        });

        // Validation runs in a fixed order: blank seeds, then count 0, seeds 0, seeds over
        // balance, count over 100, and fewer seeds than packets. Only when all pass is the request
        // handed to the host and the dialog dismissed. For example, seeds "50", a blank count and
        // a balance of 100 give count 10 and number 50, which passes. Seeds "3" with count "5"
        // shows countError and keeps the dialog open.
        rootView.findViewById(R.id.send_red_packet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //种子数量为空
                if (StringUtil.isBlank(countSeed.getText().toString().trim())) {
                    ToastUtil.showToast(AppContext.mContext, "请填写种子数量");
                } else {
                    //红包个数为空默认设置为10
                    if (StringUtil.isBlank(countRedPacket.getText().toString().trim())) {
                        count = 10;
                    }
                    // A parse failure lands in the empty catch, so nothing is shown and the dialog
                    // stays open.
                    try {
                        //红包数量
                        if (!StringUtil.isBlank(countRedPacket.getText().toString().trim()))
                            count = Integer.parseInt(countRedPacket.getText().toString().trim());
                        //种子数量
                        number = Integer.parseInt(countSeed.getText().toString().trim());
                        if (count == 0) {
                            ToastUtil.showToast(AppContext.mContext, "红包数量不能为0");
                        } else if (number == 0) {
                            ToastUtil.showToast(AppContext.mContext, "种子数量不能为0");
                        } else if (number > bundle.userSeedNum) {
                            ToastUtil.showToast(AppContext.mContext, "种子数量不足请前往充值");
                        } else if (count > 100) {
                            ToastUtil.showToast(AppContext.mContext, "红包个数最多为100个");
                        } else if (number < count) {
                            countError.setVisibility(View.VISIBLE);
                            countError.setText("红包数量超过了种子数!");
                        } else {
                            // The blessing text falls back to a default message when left blank.
                            String wishes = redPacketMessage.getText().toString();
                            if (StringUtil.isBlank(wishes)) {
                                wishes = "土豪发红包啦，快来抢！";
                            }
                            if (sendType == 2) {
                                mInteractionCallback.requestSendRedPacket(RedBagEnity.buildCurrentRoomRedbag(1, number, count, wishes));
                            } else if (sendType == 1) {
                                // Gson turns the selected user ids into a JSON array string for
                                // the recipient-list packet builder.
                                Gson gson = new Gson();
                                mInteractionCallback.requestSendRedPacket(RedBagEnity.buildSomeoneRedbag(1, number, count, wishes, gson.toJson(selectedUserId)));
                            }
                            // Reached only after a request was passed to the host; every failed
                            // check above leaves the dialog open.
                            dismiss();
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });

        // Works in onTextChanged and also re-reads the count field, so the focus listeners compare
        // up-to-date values.
        countSeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changedCount) {
                //监控种子数量
                String numberSeedCount = countSeed.getText().toString().trim();

                String countString = countRedPacket.getText().toString().trim();
                if (!StringUtil.isBlank(countString)) {
                    count = Integer.parseInt(countString);
                }
                //如果输入的字符长度小于等于8
                if (!StringUtil.isBlank(numberSeedCount) && numberSeedCount.length() <= 8) {
                    number = Integer.parseInt(numberSeedCount);
                    //如果输入的字符串长度大于8那么进入判断（考虑到输入内容为空时的操作
                } else if (!StringUtil.isBlank(numberSeedCount) && numberSeedCount.length() > 8) {
                    //长度大于8时number重新赋值
                    number = 100000000;
                }
                //种子数量超过10000000时限制为10000000
                if (number > 10000000) {
                    countSeed.setText("10000000");
                    // Moves the cursor to the end, since setText would otherwise leave it at the
                    // start.
                    countSeed.setSelection(countSeed.getText().length());
                }
                //种子数量不为空时，隐藏输入提示
                if (!StringUtil.isBlank(numberSeedCount)) {
                    countSeedHint.setVisibility(View.GONE);
                    seedSend.setText(number + "");
                } else {
                    countSeedHint.setVisibility(View.VISIBLE);
                    seedSend.setText("0");
                }

                //监控余额
                if (!StringUtil.isBlank(numberSeedCount) && number > bundle.userSeedNum) {
                    remainCountError.setVisibility(View.VISIBLE);
                    remainCountError.setText("余额不足");
                    countSeed.setTextColor(mActivity.getResources().getColor(R.color.color41));
                } else {
                    remainCountError.setVisibility(View.INVISIBLE);
                    countSeed.setTextColor(mActivity.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clamps the packet count to 100. Inputs of up to 3 digits are parsed, and values over 100
        // become 100 and show countError; longer inputs become 100 without parsing. For example,
        // "250" gives count 100, the error is shown and the text is rewritten to "100". That
        // rewrite fires the watcher again, and since "100" equals the limit text, the rewrite
        // stops there.
        countRedPacket.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changedCount) {
                //监控红包个数
                String numberSeedCount = countSeed.getText().toString().trim();
                String countString = countRedPacket.getText().toString().trim();
                if (!StringUtil.isBlank(countString)) {
                    countRedPacketHint.setVisibility(View.GONE);
                } else {
                    countRedPacketHint.setVisibility(View.VISIBLE);
                }
                // Refreshes number from the seed field so the focus checks see the current seed
                // amount.
                if (!StringUtil.isBlank(numberSeedCount)) {
                    number = Integer.parseInt(numberSeedCount);
                }
                //红包不超过3位数
                if (!StringUtil.isBlank(countString) && countString.length() <= 3) {
                    count = Integer.parseInt(countString);
                    //红包最多100个
                    if (count > 100) {
                        count = 100;
                        countError.setVisibility(View.VISIBLE);
                        countError.setText("红包上限为100个");
                    }
                    //如果输入的字符串长度大于3那么进入判断（考虑到输入内容为空时的操作
                } else if (!StringUtil.isBlank(countString) && countString.length() > 3) {
                    count = 100;
                }
                //假如输入的个数到达界限
                if (count == 100 && !StringUtil.isBlank(countString) && !countString.equals("100")) {
                    countRedPacket.setText("100");
                    countRedPacket.setSelection(countRedPacket.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //监控焦点
        countSeed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 此处为失去焦点时的处理内容
                if (!hasFocus) {
                    if (countSeed.getText().toString().trim().length() > 0) {
                        if (count > number && number <= bundle.userSeedNum) {
                            remainCountError.setVisibility(View.VISIBLE);
                            remainCountError.setText("种子数不能少于红包数");
                        } else if (count <= number && number <= bundle.userSeedNum) {
                            remainCountError.setVisibility(View.INVISIBLE);
                            countError.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });


        //监控焦点
        countRedPacket.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 此处为失去焦点时的处理内容
                if (!hasFocus) {
                    if (countRedPacket.getText().toString().trim().length() > 0) {
                        if (count > number && number <= bundle.userSeedNum) {
                            countError.setVisibility(View.VISIBLE);
                            countError.setText("红包数量超过了种子数!");
                        } else if (count <= number && number <= bundle.userSeedNum) {
                            remainCountError.setVisibility(View.INVISIBLE);
                            countError.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

        });

        //监听键盘事件
        countSeed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                hideSoftInput();
                return false;
            }
        });
        countRedPacket.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                hideSoftInput();
                return false;
            }
        });
        redPacketMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                hideSoftInput();
                return false;
            }
        });
        //监听父布局的事件
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftInput();
                return false;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume and asks the host for the current balance; update() is the
        // method here that rewrites the balance label.
        LiveObservers.getInstance().register(this);
        mInteractionCallback.queryUserAccountBalance();
    }

    /**
     * Uses parentView's window token, so it needs the view to have been created.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parentView.getWindowToken(), 0); //隐藏键盘
    }

    private void setKeyboardChangedListener() {
        mKeyboardUtil = new SoftKeyboardUtil();
        // When the keyboard appears, parentView slides up by 65dp over 200 ms, and when it hides
        // it slides back to 0. Each animation starts from the current translation, so a reversal
        // mid-animation doesn't jump.
        mKeyboardUtil.observeSoftKeyboard(mActivity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                int translateY = DensityUtil.dp2px(mActivity, 65);
                float translateYStartValue = parentView.getTranslationY();
                LogUtil.i(TAG, "********** translateY = " + translateY);
                if (visible) {
                    isShowKeyBoard = true;
                    translateYAnimation(parentView, translateYStartValue, -translateY, 200);
                    LogUtil.d(TAG, "isShow--平移高度：" + translateY);
                } else {
                    translateYAnimation(parentView, translateYStartValue, 0f, 200);
                    LogUtil.d(TAG, "isHide--平移高度：" + translateY);
                    isShowKeyBoard = false;
                }
            }
        });
    }

    /**
     * 属性动画 平移
     */
    private void translateYAnimation(final View content, final float start, float end, int duration) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(content, "translationY", start, end);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the keyboard layout listener that observeSoftKeyboard attached, and leaves the
        // LiveObservers registry, before the views go away.
        if (mKeyboardUtil != null) {
            mKeyboardUtil.removeGlobalOnLayoutListener(mActivity);
        }
        LiveObservers.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No reaction to this listener callback in this dialog.
     */
    @Override
    public void applyShouHu(boolean shouHuStatus, boolean enterguardBtnIsVisible, boolean staticEnterguardBtnIsVisible, int shouhuUserNum) {

    }

    /**
     * Replacing the bundle makes later balance checks in the watchers, the focus listeners and the
     * send handler use the new userSeedNum.
     */
    @Override
    public void update(LiveBundle liveBundle) {
        presentSeed.setText("当前余额：" + liveBundle.userSeedNum);
        bundle = liveBundle;
    }

    //显示“发给”一栏
    private void showUserSelectEntrence() {
        selectUserLayout.setVisibility(View.VISIBLE);
        cancelSelectUserLayout.setVisibility(View.GONE);
    }

    //隐藏“发给”一栏，也就是显示选择用户列表
    private void hideUserSelectEntrence() {
        selectUserLayout.setVisibility(View.GONE);
        cancelSelectUserLayout.setVisibility(View.VISIBLE);
        setSelectedUserAvatar();
    }

    //本地化显示选择用户的头像功能
    private void setSelectedUserAvatar() {
        userAvatarLayout.removeAllViews();
        int size = selectedUserAvatar.size();
        if (size > 5) {
            userSelectedCount.setText("..." + "共" + size + "人");
            size = 5;
        } else {
            userSelectedCount.setText("共" + size + "人");
        }
        LogUtil.i("chen", "size = " + size);
        int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp28);
        int distance = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp20);
        int padding = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp1);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                    width);
            layoutParams.gravity = Gravity.END | Gravity.CENTER;
            layoutParams.rightMargin = distance * i;
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_circle_white));
            LogUtil.i("chen", "rightMargin = " + layoutParams.rightMargin + " padding = " + padding);
            userAvatarLayout.addView(imageView);
            ImageLoader.getInstance().displayImage(selectedUserAvatar.get(i), imageView, LiveImageOptions.getCircleImageOptions(true, false));
        }
    }

    //用户选择dialog
    private void showUserSelectDialog(boolean ifRemount) {
        // With no members the picker never opens, so the select_user entry and the avatar strip do
        // nothing.
        if (mChatroomMembers == null || mChatroomMembers.isEmpty()) {
            return;
        }
        // True only from select_user: the confirmed selection is cleared before the picker copies
        // it.
        if (ifRemount) {
            selectedUserId.clear();
            selectedUserAvatar.clear();
        }
        // The picker dialog and adapter are built on the first call; later calls reuse them,
        // reload the adapter from the static lists and refresh the button labels.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.FullScreenDialog);
            View rootView = mActivity.getLayoutInflater().inflate(R.layout.live_user_select_dialog, null);
            mDialog.setContentView(rootView);
            WindowManager.LayoutParams mLayoutParams = mDialog.getWindow().getAttributes();
            mLayoutParams.gravity = Gravity.BOTTOM;
            mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            mDialog.getWindow().setAttributes(mLayoutParams);

            cancelSelect = rootView.findViewById(R.id.cancel_select);
            confirmSelect = rootView.findViewById(R.id.confirm_select);

            //选择用户的titlebar事件
            CustomTitlebar customTitlebar = rootView.findViewById(R.id.title_bar);
            customTitlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
                // On back, this reverts to room-wide sending only if nothing was ever confirmed;
                // otherwise the earlier confirmed selection stays, and the unconfirmed checks are
                // replaced on the next open by setMemberList.
                @Override
                public void performAction(View view) {
                    if (view.getId() == R.id.iv_left) {
                        //没有已选用户时，恢复为发送所有人
                        if (selectedUserId.size() <= 0) {
                            showUserSelectEntrence();
                            sendType = 2;
                        }
                        mDialog.dismiss();
                    }
                }
            });
            customTitlebar.setLineIsVisible(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView userRecycler = rootView.findViewById(R.id.user_recycler);
            userRecycler.setLayoutManager(linearLayoutManager);
            userSelectedAdapter = new LiveRedPacketFragmentDialog.UserSelectedAdapter(mActivity);
            userRecycler.setAdapter(userSelectedAdapter);
            userSelectedAdapter.setOnItemClickListener(new LiveRedPacketFragmentDialog.UserSelectedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, boolean checkState) {
                    setSelectButtonState();
                }
            });
            userSelectedAdapter.setMemberList(mChatroomMembers);

            //取消选择
            cancelSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userSelectedAdapter.resetSelected();
                    cancelSelect.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    confirmSelect.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    confirmSelect.setText("确认");
                    userSelectedAdapter.notifyDataSetChanged();
                }
            });
            //确认选择
            confirmSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userSelectedAdapter.getSelectedId().size() > 0) {
                        selectedUserId.clear();
                        selectedUserAvatar.clear();
                        selectedUserId.addAll(userSelectedAdapter.getSelectedId());
                        selectedUserAvatar.addAll(userSelectedAdapter.getSelectedAvatar());
                        sendType = 1;
                        hideUserSelectEntrence();
                        mDialog.dismiss();
                    } else {
                        ToastUtil.showToast(AppContext.mContext, "您还没有选择");
                    }
                }
            });
            mDialog.show();
            LogUtil.i("chen", "dialog is null");
        } else {
            userSelectedAdapter.setMemberList(mChatroomMembers);
            mDialog.show();
            setSelectButtonState();
            LogUtil.i("chen", "dialog is not null");
        }
    }

    //改变确认和取消对应的选择数量
    private void setSelectButtonState() {
        if (userSelectedAdapter.getSelectedId().size() > 0) {
            cancelSelect.setTextColor(mActivity.getResources().getColor(R.color.black));
            confirmSelect.setTextColor(mActivity.getResources().getColor(R.color.color8));
            confirmSelect.setText("确认(" + userSelectedAdapter.getSelectedId().size() + ")");
        } else {
            cancelSelect.setTextColor(mActivity.getResources().getColor(R.color.gray));
            confirmSelect.setTextColor(mActivity.getResources().getColor(R.color.gray));
            confirmSelect.setText("确认");
        }
    }

    //用户头像列表的adapter
    private static class UserSelectedAdapter extends RecyclerView.Adapter<LiveRedPacketFragmentDialog.UserSelectViewHolder> {

        private Context mContext;
        private ArrayList<BoboChatroomMember> mChatroomMembers = new ArrayList<>();
        private ArrayList<String> selectedId = new ArrayList<>();
        private ArrayList<String> selectedAvatar = new ArrayList<>();

        private OnItemClickListener mOnItemClickListener;

        public UserSelectedAdapter(Context context) {
            mContext = context;

        }

        /**
         * Each call throws away the unconfirmed checks and starts again from the confirmed static
         * selection, then redraws every row.
         */
        public void setMemberList(ArrayList<BoboChatroomMember> members) {
            mChatroomMembers = members;
            selectedId.clear();
            selectedAvatar.clear();
            selectedId.addAll(selectedUserId);
            selectedAvatar.addAll(selectedUserAvatar);
            notifyDataSetChanged();
        }


        @Override
        public LiveRedPacketFragmentDialog.UserSelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.live_item_user_select, viewGroup, false);
            return new LiveRedPacketFragmentDialog.UserSelectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final LiveRedPacketFragmentDialog.UserSelectViewHolder holder, final int position) {
            holder.mUserName.setText(mChatroomMembers.get(position).getNickname());
            ImageLoader.getInstance().displayImage(mChatroomMembers.get(position).getAvatar(), holder.mUserAvatar, LiveImageOptions.getCircleImageOptions(true, false));

            // A tap toggles the row's checkbox and adds or removes that member's id and avatar by
            // value. The toggle runs only when an item listener is set, and the listener then
            // refreshes the buttons.
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        if (holder.mCheckBox.isChecked()) {
                            holder.mCheckBox.setChecked(false);
                            selectedId.remove(mChatroomMembers.get(position).getUserid());
                            selectedAvatar.remove(mChatroomMembers.get(position).getAvatar());
                            mOnItemClickListener.onItemClick(view, position, false);
                        } else {
                            holder.mCheckBox.setChecked(true);
                            selectedId.add(mChatroomMembers.get(position).getUserid());
                            selectedAvatar.add(mChatroomMembers.get(position).getAvatar());
                            mOnItemClickListener.onItemClick(view, position, true);
                        }
                    }
                }
            });

            //最后一项不显示分割线
            if (position == mChatroomMembers.size() - 1) {
                holder.mDividerLine.setVisibility(View.GONE);
            } else {
                holder.mDividerLine.setVisibility(View.VISIBLE);
            }

            // The checkbox is set from selectedId on each bind, so a recycled row shows the state
            // of its current member rather than its previous one.
            if (selectedId.contains(mChatroomMembers.get(position).getUserid())) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return mChatroomMembers.size();
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position, boolean checkState);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        public ArrayList<String> getSelectedId() {
            return selectedId;
        }

        public ArrayList<String> getSelectedAvatar() {
            return selectedAvatar;
        }

        /**
         * Does not notify the RecyclerView; the cancel handler calls notifyDataSetChanged itself.
         */
        public void resetSelected() {
            selectedAvatar.clear();
            selectedId.clear();
        }
    }

    /**
     * Caches a row's views; mParent is the whole row and serves as the click target.
     */
    private static class UserSelectViewHolder extends RecyclerView.ViewHolder {
        private View mParent, mDividerLine;
        private TextView mUserName;
        private ImageView mUserAvatar;
        private CheckBox mCheckBox;

        public UserSelectViewHolder(View view) {
            super(view);
            mParent = view;
            mUserName = view.findViewById(R.id.user_name);
            mUserAvatar = view.findViewById(R.id.user_avatar);
            mCheckBox = view.findViewById(R.id.id_checkbox);
            mDividerLine = view.findViewById(R.id.divider_line);
        }
    }


}
