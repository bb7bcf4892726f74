/*
 * A profile row with avatar, nickname, work count and a follow button, bound to one FeaturedEntity
 * through either setEntity overload. The constructor inflates the layout and then applies the
 * styled text colors and sizes, which needs the views to exist first. Each bind replaces the click
 * listeners: tapping the row opens the user's center page, and the follow button sends users who
 * are not logged in to the login screen, otherwise calling the follow service and updating the
 * entity and button once the response header reports status 200. The six-argument overload also
 * records Baidu statistics events and only supports following, while the two-argument overload
 * toggles between follow and unfollow.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.ClickEffectTouchEvent;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class CommonFollowLayout extends LinearLayout implements View.OnClickListener {
	private ImageView imageHead;
	private TextView  name, count;
	private Button follow;
	private View parent;
	private Context mContext;
	private FeaturedEntity entity;

	public CommonFollowLayout(Context context) {
		this(context, null);
	}

	public CommonFollowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initAttrs(context, attrs);
	}

	//初始化控件
	private void initView(Context context) {
		mContext = context;
		// With this as the root the inflated views are attached here and the returned view is this
		// layout, so a click on parent covers the whole row.
		parent = View.inflate(context, R.layout.common_follow_upmaster,this);
		imageHead = (ImageView) findViewById(R.id.image_head);
		name = (TextView) findViewById(R.id.my_name);
		count = (TextView) findViewById(R.id.count);
		follow = (Button) findViewById(R.id.image_follow);
		follow.setOnTouchListener(new ClickEffectTouchEvent().minScale(0.9f));
	}

	public void setCountSize(int sp) {
		// Size is taken in sp here, whereas initAttrs applies its sizes in pixels.
		count.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setCountColor(int color) {
		count.setTextColor(color);
	}

	public void setNameSize(int sp) {
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setNameColor(int color) {
		name.setTextColor(color);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		// Indices 0 to 3 are taken as name color, name size, count color and count size, so they
		// rely on the declaration order in the styleable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonFollowLayout);
		int nameColor = a.getColor(0, getResources().getColor(R.color.black));
		// Defaults go through sp2px because the sizes are applied with COMPLEX_UNIT_PX below; a
		// 13sp default at scaledDensity 3 becomes 39px.
		float nameSize = a.getDimension(1, sp2px(context, 13));
		int countColor = a.getColor(2, getResources().getColor(R.color.v4_color3));
		float countSize = a.getDimension(3, sp2px(context, 11.5f));
		name.setTextColor(nameColor);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
		count.setTextColor(countColor);
		count.setTextSize(TypedValue.COMPLEX_UNIT_PX, countSize);
		a.recycle();
	}

	//可以上传百度点击事件
	public void setEntity(final FeaturedEntity entity, final BaseMvpView view, final int defaultHead, final String eventId, final String eventLabel, final int position) {
		this.entity = entity;
		// Without data info the bind stops here, so the avatar, texts and listeners from any
		// earlier bind stay as they were.
		if (this.entity.getDataInfo() == null)
			return;
		ImageLoader.getInstance().displayImage(this.entity.getDataInfo().getAvatar(),
				imageHead,ImageOptions.getCustomImageOption(true,true,defaultHead));
		name.setText(this.entity.getDataInfo().getNickname());
		count.setText(this.entity.getDataInfo().getVideocount() + "个作品");
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MyCenterActivity.class)
						.putExtra("USER_ID",CommonFollowLayout.this.entity.getDataInfo().getUserid()));
				Map<String, String> map = new HashMap<>();
				map.put("title" , entity.getDataInfo().getTitle());
				// For position 3 the label reads 图3 - 头像; the follow click below builds the same
				// pattern with its own suffix.
				map.put("position" , "图" + position + " - " + "头像");
				//点击头像事件，上传百度
				StatService.onEvent(mContext, eventId, eventLabel, 1, map);
				LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
			}
		});
		//处理关注显示不同样式
		if (this.entity.getDataInfo().isFollow()) {
			// A followed user gets a disabled button, so this overload has no unfollow path.
			follow.setEnabled(false);
			follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_s));
		} else {
			follow.setEnabled(true);
			follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_n));
		}
		//关注点击事件
		follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while not logged in open login and return before any statistics event or
				// request.
				if (!UserConstant.isLogin()) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				Map<String, String> map = new HashMap<>();
				map.put("title" , CommonFollowLayout.this.entity.getDataInfo().getTitle());
				map.put("position" , "图" + position + " - " + "关注button");
				//点击关注事件，上传百度接口
				StatService.onEvent(mContext, eventId, eventLabel, 1, map);
				LogUtil.i("baidu", "title = " + map.get("title") + "      position = " + map.get("position"));
				Map<String, String> map1 = new HashMap<>();
				map1.put("userid", UserConstant.getUserId());
				map1.put("follow_userid", CommonFollowLayout.this.entity.getDataInfo().getUserid());
				// Requests only when not yet following; the success callback disables the button
				// so no second request can start from it.
				if (!CommonFollowLayout.this.entity.getDataInfo().isFollow()) {
					HttpRequest.instance().addUgcFollow(map1, new Action1<RetrofitResponse<Object>>() {
						@Override
						public void call(RetrofitResponse<Object> o) {
							// Only a non-null response whose header status is 200 counts as
							// success; anything else leaves the entity and button unchanged.
							if (o != null && o.getHeader().getRetStatus() == 200) {
								CommonFollowLayout.this.entity.getDataInfo().setFollow(true);
								follow.setEnabled(false);
								follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_s));
								ToastUtil.showToast(AppContext.mContext, "关注成功");
							}
						}
					}, view);
				}
			}
		});
	}

	//不需上传百度接口
	public void setEntity(final FeaturedEntity entity, final BaseMvpView view) {

		// The placeholder is fixed to home_pic_green rather than passed in.
		ImageLoader.getInstance().displayImage(entity.getDataInfo().getAvatar(),
				imageHead,ImageOptions.getCustomImageOption(true,true,R.drawable.home_pic_green));
		name.setText(entity.getDataInfo().getNickname());
		count.setText(entity.getDataInfo().getVideocount() + "个作品");
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MyCenterActivity.class).
						putExtra("USER_ID", entity.getDataInfo().getUserid()));
			}
		});
		//处理关注显示不同样式
		if (entity.getDataInfo().isFollow()) {
			// This overload never changes the button's enabled flag, so the button stays tappable
			// in both states and can toggle.
			follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_s));
		} else {
			follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_n));
		}
		//关注点击事件
		follow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserConstant.isLogin()) {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				Map<String, String> map = new HashMap<>();
				map.put("userid", UserConstant.getUserId());
				map.put("follow_userid", entity.getDataInfo().getUserid());
 				// The entity's follow flag picks the call: add when not following, delete when
 				// following, and each success flips the flag and background so the next tap does
 				// the opposite.
 				if (!entity.getDataInfo().isFollow()) {
					HttpRequest.instance().addUgcFollow(map, new Action1<RetrofitResponse<Object>>() {
						@Override
						public void call(RetrofitResponse<Object> o) {
							if (o != null && o.getHeader().getRetStatus() == 200) {
								entity.getDataInfo().setFollow(true);
								follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_s));
								ToastUtil.showToast(AppContext.mContext, "关注成功");
							}
						}
					}, view);
				} else {
					HttpRequest.instance().delUgcFollow(map, new Action1<RetrofitResponse<Object>>() {
						@Override
						public void call(RetrofitResponse<Object> o) {
							if (o != null && o.getHeader().getRetStatus() == 200) {
								entity.getDataInfo().setFollow(false);
								follow.setBackground(mContext.getResources().getDrawable(R.drawable.home_btn_attention_n));
								ToastUtil.showToast(AppContext.mContext, "取消关注");
							}
						}
					}, view);
				}
			}
		});
	}

	public static int dp2px(Context context, float dpValue) {
		// The cast truncates, so 1.5dp at density 2 gives 3 and 1.3dp gives 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
	}
}
