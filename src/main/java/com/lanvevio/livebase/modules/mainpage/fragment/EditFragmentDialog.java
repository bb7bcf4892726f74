/*
 * Full-screen, transparent dialog fragment for typing chat messages. It reads state and sends
 * messages through the host activity, which must be a LiveCallback. The LiveBundle returned by the
 * host decides the hint text, whether the user is muted, and whether text goes out as a private or
 * a public message. A bad-word list from the fragment arguments is loaded in onActivityCreated and
 * checked before each send. The keyboard opens shortly after the view is built and is hidden on
 * close or pause.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveBundle;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EditFragmentDialog extends BaseFragmentDialog {

	private final static int MSG_FROM_USER = 0;

	private final static int MSG_FROM_ANCHOR = 1;

	public static final String TAG_NAME = "live_edit_dialog";

	private ImageView userIcon;

	/**
	 * Set from the host activity in onAttach; every send and every LiveBundle lookup goes through
	 * it.
	 */
	LiveCallback mInteractionCallback;

	EditText mEtSendMsg;

	TextView mTextViewSendMsg;

	Activity mActivity;

	/**
	 * Filled once from the 'badword' argument; StringUtil.checkBadWord tests each outgoing message
	 * against it.
	 */
	ArrayList<String> badWords = new ArrayList<>();

	private View view;

	/**
	 * The arguments should carry a string list under 'badword', which is read later in
	 * onActivityCreated.
	 */
	public static EditFragmentDialog newInstance(Bundle arg) {
		EditFragmentDialog editFragmentDialog = new EditFragmentDialog();
		editFragmentDialog.setArguments(arg);
		return editFragmentDialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		try {
			// A host that does not implement LiveCallback fails at attach time with a
			// ClassCastException naming the activity.
			mInteractionCallback = (LiveCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ChatFragmentCallback");
		}
	}

	@SuppressWarnings("deprecation")
    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// This has to run before the inflated content reaches the dialog window, because the
		// framework rejects feature requests made after content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = inflater.inflate(R.layout.live_layout_send_msg, container);
		setLayout();
		mTextViewSendMsg = (TextView) view.findViewById(R.id.id_send_msg);
		mEtSendMsg = (EditText) view.findViewById(R.id.id_edit_send_msg);
		if (mInteractionCallback.getLiveBundle().isShowPrivateChat) {
			mEtSendMsg.setHint("和主播说点什么");
		}
		mEtSendMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field instead of s; input made only of whitespace counts as empty and
				// keeps the inactive background.
				if (mEtSendMsg.getText().toString().trim().length() > 0) {
					mTextViewSendMsg.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
				} else {
					mTextViewSendMsg.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		view.findViewById(R.id.id_close_edit_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.hideKeyboard(mEtSendMsg);
				// Re-applies StatusBarUtil's hidden-bar state to the host activity window before
				// the dialog closes.
				StatusBarUtil.hideSysBarAndTransparentStatusBar(mActivity.getWindow());
				dismiss();
			}
		});

		TextView messageTv = (TextView) view.findViewById(R.id.id_send_msg);

		messageTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = mEtSendMsg.getText().toString();

				// Only the raw empty string stops here; blank text is rejected later, after the
				// mute and bad-word checks.
				if (text.isEmpty()) {
					return;
				}

				LiveBundle liveBundle = mInteractionCallback.getLiveBundle();
				if(!liveBundle.muted) {
					// A bad-word hit returns early, so the typed text stays in the field.
					if (StringUtil.checkBadWord(text, badWords, mActivity)) {
						return;
					}

					if(liveBundle.isShowPrivateChat) {
						if (StringUtil.isBlank(StringUtil.replaceBlank(text).trim())) {
							return;
						}
						// The private path sends the original untrimmed text, clears the field
						// itself and does not bump textCount.
						mInteractionCallback.sendPrivateLiveMessage(text);
						mEtSendMsg.setText("");
						return;
					}
					// Public messages are sent after replaceBlank and trim, blank ones are dropped,
					// and each send bumps textCount.
					String publicText = StringUtil.replaceBlank(text).trim();
					if (StringUtil.isBlank(publicText)) {
						return;
					}
					mInteractionCallback.sendLiveMessage(publicText);
					mInteractionCallback.getLiveBundle().textCount++;
				} else {
					// Muted users get a toast, and their text is still cleared below.
					ToastUtil.show(mActivity,mActivity.getResources().getString(R.string.you_have_been_prohibit_words));
				}

				mEtSendMsg.setText("");
			}
		});



		userIcon=(ImageView)view.findViewById(R.id.user_icon);
		// The avatar is loaded only when a non-blank URL is set; otherwise the layout's default
		// image stays.
		String url =UserConstant.getUserAvatarUrl();
		if(!StringUtil.isBlank(url)){
			ImageLoader.getInstance().displayImage(url,userIcon, LiveImageOptions.getCircleImageOptions(true,false));
		}
		// Posted 300 ms later on this thread's looper, so the keyboard is requested after
		// onCreateView has returned and the view sits in the dialog.
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	DeviceUtil.showKeyboard(mEtSendMsg);
		    }
		}, 300);
		return view;
	}

	/**
	 * Requests full-screen system UI with hidden navigation on the given window; above SDK 19,
	 * IMMERSIVE_STICKY is added so bars the user swipes in hide again.
	 */
	public void setHideVirtualKey(Window window){
		int uiOptions;
		if (Build.VERSION.SDK_INT > 19) {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		window.getDecorView().setSystemUiVisibility(uiOptions);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bad words are copied from the arguments into each new instance, including when state
		// is restored.
		if (badWords.isEmpty())
		{
			Bundle bundle=getArguments();
			ArrayList<String> list= bundle.getStringArrayList("badword");
			badWords.addAll(list);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The keyboard is hidden whenever the fragment pauses, not only on an explicit close.
		DeviceUtil.hideKeyboard(mEtSendMsg);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void setLayout() {
		Window window = getDialog().getWindow();
		if (null == window) {
			return;
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.dimAmount = 0.0f;
		window.setAttributes(wlp);
	}

	/**
	 * Input filter that caps the text at maxLength characters and shows a toast when input is cut.
	 */
	class MaxTextLengthFilter implements InputFilter {

		int maxLength;

		Toast toast;

		public MaxTextLengthFilter(int maxLength) {
			this.maxLength = maxLength;
			// One Toast is created up front and reused, so repeated cuts show the same message
			// again.
			this.toast = Toast.makeText(mActivity, "最多只能输入" + maxLength + "个字符哦~", Toast.LENGTH_SHORT);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// keep is the room left once the replaced span is removed. Example: maxLength 10, dest
			// of 8 chars, an insertion with dstart equal to dend, and a source of 5 chars give
			// keep = 10 - 8 = 2 and add = 5, so the toast shows and only the first 2 source chars
			// are returned.
			int keep = maxLength - (dest.length() - (dend - dstart));
			int add = end - start;
			if (keep < add) {
				this.toast.show();
			}
			if (keep <= 0) {
				// With no room left, the whole insertion is dropped.
				return "";
			} else if (keep >= end - start) {
				return null; // keep original
			} else {
				return source.subSequence(start, start + keep);
			}
		}
	}
}
