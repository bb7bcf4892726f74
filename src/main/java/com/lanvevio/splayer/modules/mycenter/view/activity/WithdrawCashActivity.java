/*
 * Runs a cash-withdrawal screen. It takes the available balance and fee percentage from the
 * launching intent, shows the stored payout account, checks a typed amount, and then asks for a
 * password in a bottom dialog before sending the request. Control runs from the amount watcher,
 * which parses into withdrawBalance and enables the button, to the button's bounds checks, then
 * showPasswordInputDialog, requestWithdrawCash and finally onPostHandle. On success, onPostHandle
 * lowers balance locally and redraws the label. Changing the account opens SetCashAccountActivity,
 * and onActivityResult rereads the account from UserConstant.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.view.LoadingDialog;
import com.lanvevio.splayer.view.PasswordView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener
{
	private Button btnGetCash;
	private TextView cashBalance;
	/**
	 * Seeded from the "income" extra and reduced locally after a successful withdrawal; nothing in
	 * this class fetches it again.
	 */
	private float balance = 0.00f;
	/**
	 * Last parsed amount; it changes only when the field holds non-blank text that parses, so a
	 * blank field leaves the previous value in place.
	 */
	private float withdrawBalance = 0.00f;
	private TextView cashWarning;
	private TextView account;
	private TextView server;
	private String acc = "";
	private LoadingDialog mDialog;
	private static final String TAG = "WithdrawCashActivity";
	private TextView tvDeclare;
	/**
	 * Fee percentage shown in the declaration text; falls back to 2 when the extra is absent.
	 */
	private int fee = 2;
	private EditText editTextCash;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		StatusBarUtil.showSysBar(getWindow(), true);
		balance = getIntent().getFloatExtra("income", 0.0f);
		fee = getIntent().getIntExtra("fee", 2);
		acc = UserConstant.getAliAccount();

		// Spinner with a 15000 ms timeout that only shows a toast; requestWithdrawCash shows it
		// and onPostHandle dismisses it.
		mDialog = LoadingDialog.createProgressDialog(WithdrawCashActivity.this, R.style.loading_dialog, 15000, new LoadingDialog.OnLoadTimeOutListener() {
			
			@Override
			public void onTimeOut(LoadingDialog loadingDialog) {
				ToastUtil.showToast(getApplicationContext(), "连接超时");
			}
		});
		initViews();
		initEvents();
		// A blank account returns before refreshCashBalance, so the balance label is filled in
		// only once an account is set.
		if(StringUtil.isBlank(acc))
		{
			ToastUtil.showToast(getApplicationContext(), "提现账号信息不完整");
			return;
		}
		else
		{
			account.setText("提现账号："+acc+",");
		}
		refreshCashBalance();
	}
	
	@Override
	protected void initViews() 
	{
		btnGetCash = (Button) findViewById(R.id.btn_withdraw_cash);
		// The button starts dimmed and unclickable until the amount field is edited.
		setBtnGetCashState(false);
		cashBalance = (TextView) findViewById(R.id.cash);
		editTextCash = (EditText) findViewById(R.id.withdraw_cash_num);
		cashWarning = (TextView) findViewById(R.id.cash_warning);
		account = (TextView) findViewById(R.id.account);
		server = (TextView) findViewById(R.id.server);

		
		tvDeclare = (TextView) findViewById(R.id.declare);
		String text = getString(R.string.withdraw_cash_declare);
		// The fee gets a percent sign before formatting, so a fee of 2 fills the placeholder with
		// "2%".
		String str = String.format(text, fee + "%");
		tvDeclare.setText(str);
		
		// Colors the server text from its first "Q" to the end, so the layout text must contain a
		// "Q", because indexOf gives -1 otherwise.
		int index = server.getText().toString().indexOf("Q");
		SpannableString styledText = new SpannableString(server.getText());
		styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color8)), index, server.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		server.setText(styledText);
		
	}

	@Override
	protected void initEvents() 
	{
		server.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) 
			{
				// Returning true consumes the long press, so no regular click follows it.
				copyToClipBoard("1234567890");
				return true;
			}
		});
		findViewById(R.id.back).setOnClickListener(this);
		editTextCash.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				cashWarning.setVisibility(View.GONE);
				try {
					if(!StringUtil.isBlank(editTextCash.getText().toString())){
						// For example "12.5" parses to 12.5f. A parse failure shows a toast and
						// returns before the button is enabled, so the button keeps its earlier
						// state.
						withdrawBalance = Float.valueOf(editTextCash.getText().toString().trim());
					}
				} catch (NumberFormatException e) {
					ToastUtil.showToast(getApplicationContext(), "非法字符，请重新输入");
					return;
				}
				// Any parseable or blank edit enables the button; the amount limits are checked
				// only when it is clicked.
				setBtnGetCashState(true);
				cashWarning.setVisibility(View.GONE);
			}
		});
		String str = "提取现金(最低10元)";
		SpannableString styledText = new SpannableString(str);
		// The span starts at index 4, so the first four characters keep the default color and the
		// bracketed minimum hint is grayed.
		styledText.setSpan(new ForegroundColorSpan(0xffa3a3a3), 4, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.cash_withdraw)).setText(styledText);
		findViewById(R.id.change_account).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(WithdrawCashActivity.this, SetCashAccountActivity.class);
				// Forwards the original income and fee extras so the account screen can pass them
				// on; request code is 100.
				intent.putExtra("type", 1);
				intent.putExtra("income", getIntent().getFloatExtra("income", 0.0f));
				intent.putExtra("fee", getIntent().getIntExtra("fee", 2));
				startActivityForResult(intent, 100);
			}
		});
		btnGetCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				// Checks run in this order: below 10, above balance, above 200. Each failure shows
				// a warning and disables the button until the next edit. With a balance of 150, an
				// amount of 180 fails the balance check; with 500, an amount of 250 passes that
				// check and fails the 200 cap.
				if(withdrawBalance < 10.00){
					cashWarning.setText("*提现金额最低为10元");
					cashWarning.setVisibility(View.VISIBLE);
					setBtnGetCashState(false);
					return;
				}
				if(withdrawBalance > balance){
					cashWarning.setText("*余额不足");
					cashWarning.setVisibility(View.VISIBLE);
					setBtnGetCashState(false);
					return;
				}
				if(withdrawBalance > 200){
					cashWarning.setText("*每笔上限不得超过200元");
					cashWarning.setVisibility(View.VISIBLE);
					setBtnGetCashState(false);
					return;
				}				
				// The field can be blank here while withdrawBalance still holds an earlier value,
				// so the text is checked again.
				if(!StringUtil.isBlank(editTextCash.getText().toString()))
				{
					showPasswordInputDialog();
				}
				else
				{
					ToastUtil.showToast(getApplicationContext(), "请重新输入提现金额");
				}
			}
		});
		
	}
	

	private void refreshCashBalance() {
	    // Always two decimals, for example 12.5 becomes "12.50".
	    cashBalance.setText(new DecimalFormat("0.00").format(balance));
		cashBalance.invalidate();
	}

	/**
	 * Dimming plus clickable state together stand for enabled or disabled; the button keeps its
	 * listener either way.
	 */
	private void setBtnGetCashState(boolean enable){
		if(enable){
			btnGetCash.setAlpha(1.0f);
			btnGetCash.setClickable(true);
		}else{
			btnGetCash.setAlpha(0.6f);
			btnGetCash.setClickable(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void requestWithdrawCash(float selectBalance, String trim) {
		// Checked before the spinner is shown, so an offline attempt leaves no spinner open.
		if(!NetworkUtils.isNetworkAvailable(this)){
			ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
			return;
		}
		mDialog.show();
		String pwd = StringUtil.getEncodeString(trim);  
		HttpManger mHttpManger = new HttpManger(this, bHandler, this);
		// The amount is multiplied by 100 and concatenated as a float string, so 12.5 is sent as
		// "1250.0".
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("userid", UserConstant.getUserId());
		paramsMap.put("sessid", UserConstant.getSeesionId());
		paramsMap.put("passwd", pwd);
		//分为单位
		paramsMap.put("price", "" + selectBalance*100);
		// A false return means the request was not dispatched and onPostHandle will not run, so
		// the spinner is dismissed here.
		if(!mHttpManger.httpRequest(276, paramsMap, false, UserInfoEntity.class, false, false, false, true))
	    {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			ToastUtil.showToast(getApplicationContext(), "提现请求失败，请重试");
	    	return;
	    }
	}
	@Override
	protected void onPostHandle(int httpTyp, Object result, boolean cache, int id, Object param, Object header)
	{
		// The spinner is dismissed first so that every path below, including a null result, leaves
		// it closed.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		if(result == null)
		{
			LogUtil.i(TAG, "response == null");
			ToastUtil.showToast(getApplicationContext(), "请求失败，请重试");
			return;
		}
		ResHeadAndBody responseObj = (ResHeadAndBody)result;
		// Status 202 on any request type starts AutoLoginService and returns before the
		// request-type check.
		if(responseObj.getHeader() != null && responseObj.getHeader().getRetStatus() == 202)
		{
			// 启动自动登录的service
			Intent intent = new Intent(this, AutoLoginService.class);
			startService(intent);
			ToastUtil.showToast(getApplicationContext(), "连接超时");
			return;
		}
		if(httpTyp == 276){
			// On 200, clearing the field fires the text watcher, which sees blank text and
			// re-enables the button without changing withdrawBalance.
			if(responseObj.getHeader() != null && responseObj.getHeader().getRetStatus() == 200){
				ToastUtil.showToast(getApplicationContext(), "提现成功，将在一个工作日到账");
				balance -= withdrawBalance;
				editTextCash.setText("");
				refreshCashBalance();
				return;
			}
			// Status 300 shows the server's own message only when one is present; any other status
			// gets no feedback.
			if(responseObj.getHeader() != null && responseObj.getHeader().getRetStatus() == 300 && responseObj.getHeader().getRetMessage() != null){
				ToastUtil.showToast(getApplicationContext(), responseObj.getHeader().getRetMessage());
				return;
			}
		}
		
		
	}
	
	private void copyToClipBoard(String cId) {
		LogUtil.e(TAG, "qq = " + cId);
		// The id passes through replaceBlank2 before it goes on the clipboard as a plain-text clip
		// labelled "text".
		String str = StringUtil.replaceBlank2(cId);
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text",str));
        ToastUtil.showToast(AppContext.mContext,getResources().getString(R.string.copy_success));
    }
	
	private void showPasswordInputDialog() 
	{
		// The dialog is placed at the bottom at full width so the password pad sits above the
		// keyboard area.
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_input_password,null);
		
		final PasswordView passwordView = (PasswordView)contentView.findViewById(R.id.password);
		passwordView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
			
			@Override
			public void inputFinish() 
			{
				try {
					// The amount is parsed again from the field rather than taken from
					// withdrawBalance, and the dialog closes whether or not parsing succeeds.
					requestWithdrawCash(Float.valueOf(editTextCash.getText().toString()), passwordView.getStrPassword());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastUtil.showToast(getApplicationContext(), "请重新输入提现金额");
				}
				dialog.dismiss();
			}
		});


		passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Back or an outside tap can close the dialog as well as the cancel icon.
		dialog.setCancelable(true);
		dialog.setContentView(contentView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		//设置弹出窗体的宽
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void onVoiceCommand(int command) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 triggers a refresh, and the account is reread from UserConstant
		// instead of the returned intent.
		if(resultCode == 100){
			acc = UserConstant.getAliAccount();
			if(!StringUtil.isBlank(acc)){
				account.setText("提现账号："+acc+",");
				// This also fills the balance label when onCreate returned early because no
				// account was set.
				refreshCashBalance();
			}else{
				setBtnGetCashState(false);
			}
		}
	}
}
