/*
 * A composite list item for featured content that inflates its own layout, caches references to
 * every child view once in the constructor, and then lets callers drive it through small setters.
 * The constructor starts every label, divider, medal and the icon hidden, so callers must turn on
 * each one they want. Label visibility and divider visibility are separate calls: the show…Label
 * methods reveal labels, and showDivider decides which separators appear between them from the
 * same flags. The poster may be resized to half the screen width when the resource width does not
 * already match.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.splayer.R;

public class FeaturedView extends LinearLayout {

	private ImageView poster;
	private ImageView icon;
	private TextView title;
	private TextView state;
	private TextView introduction;

	private TextView labelHD;
	private TextView label4K;
	private TextView label3D;
	private TextView labelPanorama;
	private TextView label2D;
	private TextView labelSelfDefine;
	private ImageView mVipMedal;
	private View cover;
	private RelativeLayout parentLayout;
	private LinearLayout recommendTitleParent;

	private TextView divider3D;
	private TextView divider4K;
	private TextView dividerPano;
	private TextView dividerSelfDefine;

	public FeaturedView(Context context) {
		this(context, null);
	}

	public FeaturedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Passing this with attachToRoot true makes the inflated views children of this
		// LinearLayout, so the findViewById calls below search this view's own subtree.
		LayoutInflater.from(context).inflate(R.layout.featured_view_layout, this, true);

		poster = (ImageView) findViewById(R.id.recommend_image);
		icon = (ImageView) findViewById(R.id.recommend_icon);
		title = (TextView) findViewById(R.id.recommend_title);
		state = (TextView) findViewById(R.id.recommend_state);
		introduction = (TextView) findViewById(R.id.recommend_introduction);

		labelHD = (TextView) findViewById(R.id.label_hd);
		label4K = (TextView) findViewById(R.id.label_4k);
		label3D = (TextView) findViewById(R.id.label_3D);
		labelPanorama = (TextView) findViewById(R.id.label_panorama);
		label2D = (TextView) findViewById(R.id.label_2D);
		labelSelfDefine = (TextView) findViewById(R.id.label_self_define);
		mVipMedal = (ImageView) findViewById(R.id.id_iv_medal);
		parentLayout =(RelativeLayout)findViewById(R.id.parent_layout);
		recommendTitleParent = (LinearLayout)findViewById(R.id.recommend_title_parent);

		divider3D = (TextView) findViewById(R.id.divider_3D);
		divider4K = (TextView) findViewById(R.id.divider_4k);
		dividerPano = (TextView) findViewById(R.id.divider_pano);
		dividerSelfDefine = (TextView) findViewById(R.id.divider_self_define);
		cover = findViewById(R.id.cover);

		// The poster is forced to half the screen width only when the dimension resource
		// disagrees; its height is screenWidth*95/360, multiplied before the integer division,
		// e.g. a 1080 px screen gives 540 x 285.
		int posterWidth = context.getResources().getDimensionPixelOffset(R.dimen.recommend_movie_width);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
               int layoutWidth = screenWidth / 2;

		if (posterWidth != layoutWidth) {
			poster.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, ((screenWidth*95)/360)));
			// The parent is switched to wrap content so it follows the resized poster rather than
			// its inflated size.
			parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		// Runs last so that the view always starts with no badges, dividers, medal or icon
		// showing, whatever the layout file declares.
		hideAllLabels();
	}

	public void setPosterResource(int res) {
		poster.setImageResource(res);
	}

	public ImageView getPoster() {
		return poster;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setTitleMaxWidth(int pixels) {
		this.title.setMaxWidth(pixels);
	}

	public void setStateVisibility(int visibility) {
		state.setVisibility(visibility);
	}

	public void setState(String state) {
		this.state.setText(state);
	}

	public void setStateBackgroundResource(int resid) {
		this.state.setBackgroundResource(resid);
	}

	public void setIntroduction(String introduction) {
		this.introduction.setText(introduction);
	}

	/**
	 * Has the side effect of making the icon visible, so callers that only want to load an image
	 * into it need no separate visibility call.
	 */
	public ImageView getIcon() {
		icon.setVisibility(View.VISIBLE);
		return icon;
	}

	public void setIconResource(int iconResource) {
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(iconResource);
	}

	/**
	 * Hides both the introduction and the whole title row, so the title and state text disappear
	 * along with their container.
	 */
	public void hideTitleView() {
		introduction.setVisibility(View.GONE);
		recommendTitleParent.setVisibility(View.GONE);
	}

	public void showHDLabel() {
		labelHD.setVisibility(View.VISIBLE);
	}

	public void show4KLabel() {
		label4K.setVisibility(View.VISIBLE);
	}

	public void show3DLabel() {
		label3D.setVisibility(View.VISIBLE);
	}

	public void showPanoramaLabel() {
		labelPanorama.setVisibility(View.VISIBLE);
	}

	public void show2DLabel() {
		label2D.setVisibility(View.VISIBLE);
	}

	public void showSelfDefineLabel() {
		labelSelfDefine.setVisibility(View.VISIBLE);
	}

	/**
	 * A blank name hides the label and its divider; a non-blank name only sets the text, and
	 * showSelfDefineLabel is still needed to make it visible.
	 */
	public void setLabelSelfDefine(String name){
		if(StringUtil.isBlank(name)){
			labelSelfDefine.setVisibility(View.GONE);
			dividerSelfDefine.setVisibility(View.GONE);
		}else{
			labelSelfDefine.setText(name);
		}
	}
	/**
	 * Each divider shows only when its own flag is set and at least one flag later in the sequence
	 * 3D, panorama, HD is also set. For example, hd and pano true with the others false shows only
	 * the panorama divider. Pass the same flags used for the show…Label calls, or separators can
	 * appear next to hidden labels.
	 */
	public void showDivider(boolean hd, boolean threeD, boolean pano, boolean fourK) {
		boolean divider4KRes = (fourK && (threeD || hd || pano));
		boolean divider3DRes = (threeD && (pano || hd));
		boolean dividerPanoRes = (pano && hd);

		divider3D.setVisibility(divider3DRes ? View.VISIBLE : View.GONE);
		dividerPano.setVisibility(dividerPanoRes ? View.VISIBLE : View.GONE);
		divider4K.setVisibility(divider4KRes ? View.VISIBLE : View.GONE);
	}

	/**
	 * The self-defined divider shows when that label is on and any other flag is set; the
	 * remaining dividers are then resolved by the four-flag overload.
	 */
	public void showDivider(boolean hd, boolean threeD, boolean pano, boolean fourK, boolean selfdefine) {
		boolean dividerSelfDefineRes = (selfdefine && (fourK || threeD || hd || pano));
		dividerSelfDefine.setVisibility(dividerSelfDefineRes ? View.VISIBLE : View.GONE);
		showDivider(hd,threeD,pano,fourK);
	}

	public void hideCover(){
		cover.setVisibility(View.GONE);
	}

	public void showCover(){
		cover.setVisibility(View.VISIBLE);
	}

	public void showVipMedal(){
		mVipMedal.setVisibility(View.VISIBLE);
	}

    public void hideVipMedal(){
		mVipMedal.setVisibility(View.GONE);
    }

	/**
	 * Besides labels and dividers, this also hides the VIP medal and the icon, so calling it to
	 * reset labels clears those too.
	 */
	public void hideAllLabels() {
		labelHD.setVisibility(View.GONE);
		label4K.setVisibility(View.GONE);
		label3D.setVisibility(View.GONE);
		labelPanorama.setVisibility(View.GONE);
		label2D.setVisibility(View.GONE);
		labelSelfDefine.setVisibility(View.GONE);
		mVipMedal.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);

		dividerSelfDefine.setVisibility(View.GONE);
		divider4K.setVisibility(View.GONE);
		divider3D.setVisibility(View.GONE);
		dividerPano.setVisibility(View.GONE);
	}
}
