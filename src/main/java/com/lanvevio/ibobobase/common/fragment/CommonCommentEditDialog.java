/*
 * Full-screen comment dialog with the user's avatar, a text field and a send button. It writes a
 * new comment, or, after setParams, a reply whose hint names the user being replied to. Sending
 * goes through preAddComment, which opens login for a logged-out user and rejects blank text.
 * addComment then rejects emoji, URL-encodes the text and hands the raw and encoded forms to a
 * weakly held CommentDialogCallBack before hiding the keyboard and dismissing. The keyboard is
 * raised by a delayed message that messageHandle receives.
 */
package com.lanvevio.ibobobase.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.EmojiUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.R;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.imageloader.CircleImageDisplayer;
import com.lanvevio.ientitybase.eventbus.NewCommentEvent;
import com.lanvevio.router.ClassUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class CommonCommentEditDialog extends BaseFragmentDialog {
    public static final String TAG = "CommonCommentEditDialog";
    /**
     * Used as the message code for showing the keyboard, not as the delay; the 100 ms delay is
     * passed separately where the message is sent.
     */
    private static final int SHOW_SOFT_BOARD_DELAY = 100;
    private EditText editText;
    private ImageView head;
    private TextView addComment;
    private Activity mActivity;
    /**
     * Null until setDialogCallBack is called. If it is unset or collected, addComment sends
     * nothing but still hides the keyboard and dismisses.
     */
    private WeakReference<CommentDialogCallBack> callBack;
    private boolean isReply;
    /**
     * Set only together with isReply; initView and addComment read it only when isReply is true.
     */
    private NewCommentEvent.ReplyCommentParams replyCommentParams;

    private DisplayImageOptions options;

    public static CommonCommentEditDialog newInstance() {
        CommonCommentEditDialog fragment = new CommonCommentEditDialog();
        return fragment;
    }

    /**
     * Goes through setParams, so the dialog is in reply mode.
     */
    public static CommonCommentEditDialog newInstance(NewCommentEvent.ReplyCommentParams params) {
        CommonCommentEditDialog fragment = new CommonCommentEditDialog();
        fragment.setParams(params);
        return fragment;
    }

    public void setParams(NewCommentEvent.ReplyCommentParams params) {
        this.isReply = true;
        this.replyCommentParams = params;
    }

    public CommonCommentEditDialog() {
        // The default head drawable covers loading, failure and an empty URL; the avatar is cached
        // in memory and on disk and drawn as a circle in RGB_565.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.img_head)
                .showImageOnLoading(R.drawable.img_head)
                .showImageForEmptyUri(R.drawable.img_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new CircleImageDisplayer())
                .build();
        this.isReply = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for launching the login screen and for getting the input method service when hiding
        // the keyboard.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Asked for before the content view exists, which the no-title feature requires; setLayout
        // then makes the window full screen and transparent.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();
        View rootView = inflater.inflate(R.layout.common_comment_edit_dialog, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View rootView) {
        head = (ImageView) rootView.findViewById(R.id.comment_my_head);
        addComment = (TextView) rootView.findViewById(R.id.add_comment);
        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preAddComment();
            }
        });
        editText = (EditText) rootView.findViewById(R.id.comment_edittext);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done and go all submit. The listener returns false, so the editor's
                // default handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    preAddComment();
                }
                return false;
            }
        });
        // Only restyles the send button as the text changes; validation still happens in
        // preAddComment.
        editText.addTextChangedListener(new MyTextWatcher(this));
        ImageLoader.getInstance().displayImage(UserConstant.getUserAvatarUrl(), head, this.options);
        // Shows the keyboard shortly after the view is built, via messageHandle, rather than
        // immediately.
        bHandler.sendEmptyMessageDelayed(SHOW_SOFT_BOARD_DELAY, 100);
        // 添加关闭dialog的响应事件
        rootView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 需要回复别人
        if (isReply) {
            // The hint is "回复：" followed by the replied-to user's name.
            editText.setHint("回复：" + replyCommentParams.getReplyUserName());
        }
    }

    private void preAddComment() {
        // A logged-out user is sent to the login activity, and the dialog stays open with its text
        // kept.
        if (!UserConstant.isLogin()) {
            // 需要判断是否需要登陆
            Intent intent = new Intent(mActivity, ClassUtil.getLoginActivityClass());
            mActivity.startActivity(intent);
        } else {

            // Prefixing "" turns the Editable into a String; whitespace-only input counts as empty
            // and shows a toast.
            if (("" + editText.getText()).trim().equals("")) {
                ToastUtil.showToast(AppContext.mContext.getResources().getString(R.string.input_msg_is_empty));
            } else {
                addComment("" + editText.getText());
            }
        }
    }

    private void addComment(String content) {
        // 表情判断
        if (EmojiUtils.containsEmoji(content)) {
            ToastUtil.show(AppContext.mContext, "评论不能含有表情图");
            return;
        }
        // The raw text, with backslashes and without encoding, is kept for the callback next to
        // the encoded form.
        String originContent = content;
        content = content.replaceAll("\\\\", "");

        try {
            // For example, "a b" followed by a newline and "c" encodes to "a+b%0Ac". The plus
            // becomes %20, and %0A becomes a literal newline again, because the replacement's
            // escaped backslash yields a plain newline.
            content = URLEncoder.encode(content, "UTF-8");
            content = content.replaceAll("\\+", "%20");
            content = content.replaceAll("%0A", "\\\n");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, but if this were thrown, the backslash-stripped,
            // unencoded text would be sent.
            e.printStackTrace();
        }
        if (callBack != null && callBack.get() != null) {
            // 如果是回复别人的评论
            if (isReply) {
                // The reply parameters receive the raw text through originComment and the encoded
                // text through encodeComment, and the result of those chained calls is passed to
                // the callback.
                callBack.get().requestAddReplyComment(replyCommentParams.originComment(originContent).encodeComment(content));
            } else {
                callBack.get().requestAddComment(content, originContent);
            }
        }

        // The keyboard is hidden before dismiss, while editText still has a window token to hide
        // it from.
        hideSoftBoard();
        dismiss();
    }

    public void setDialogCallBack(CommentDialogCallBack mCallBack) {
        this.callBack = new WeakReference<>(mCallBack);
    }

    @Override
    protected void messageHandle(Message msg) {
        if (msg == null) return;
        // Ignores every message code except the delayed keyboard request sent from initView.
        if (msg.what == SHOW_SOFT_BOARD_DELAY) {
            showSoftBoard();
        }
    }

    private void setLayout() {
        Window win = getDialog().getWindow();
        // Without a window the dialog keeps its default layout.
        if (win == null) return;
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves whatever is behind the full-screen dialog undarkened.
        lp.dimAmount = 0.0f;
        win.setAttributes(lp);
    }

    /**
     * Static with a weak reference, so the watcher attached to editText does not keep the dialog
     * alive on its own.
     */
    private static class MyTextWatcher implements TextWatcher {

        private WeakReference<CommonCommentEditDialog> reference;

        private MyTextWatcher(CommonCommentEditDialog fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (reference.get() == null) {
                return;
            }
            CommonCommentEditDialog dialog = reference.get();
            // Non-blank text gets the first drawable and blank text the second, so the button
            // looks active only when there is something to send.
            if (s.toString().trim().length() > 0) {
                dialog.addComment.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
            } else {
                dialog.addComment.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 弹出手机软键盘
     */
    private void showSoftBoard() {
        // Flags 0 request an ordinary, non-forced show for editText.
        InputMethodManager inputMethod = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.showSoftInput(editText, 0);
    }

    /**
     * 隐藏手机软键盘
     */
    private void hideSoftBoard() {
        InputMethodManager inputMethod = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * requestAddComment receives the encoded text first and the raw text second;
     * requestAddReplyComment receives both inside the reply parameters.
     */
    public interface CommentDialogCallBack {
        /**
         * 提交普通的评论
         *
         * @param comment
         */
        void requestAddComment(String comment, String originComment);

        /**
         * 提交回复别人的评论
         *
         * @param replyCommentParams
         */
        void requestAddReplyComment(NewCommentEvent.ReplyCommentParams replyCommentParams);
    }
}
