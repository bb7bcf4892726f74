/*
 * Connects each view field of a VrPanoMovieItemViewHolder to the matching view in an inflated item
 * layout, and later releases those links. The constructor finds twenty-nine views by resource id
 * inside the given source view and assigns them to the holder's fields. unbind sets the same
 * fields back to null. The holder reference in target is the only shared state: the constructor
 * sets it and the first unbind call clears it, so unbind must come after construction and can
 * succeed only once.
 */
package com.lanvevio.splayer.modules.vrpano.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvevio.ibobobase.view.GuideView;
import com.lanvevio.splayer.R;

/**
 * 全景视频实体绑定
 */
public class VrPanoMovieListAdapter$VrPanoMovieItemViewHolder_ViewBinding implements Unbinder {
	/**
	 * The holder whose view fields this binding fills. It is null after unbind, which is how a
	 * second unbind call is detected.
	 */
	private VrPanoMovieListAdapter.VrPanoMovieItemViewHolder target;

	/**
	 * Must run on the UI thread. Each lookup finds a view by its resource id inside source, casts
	 * it to the field's type and stores it in the holder. A missing id or a view of another type
	 * makes Utils.findRequiredViewAsType throw, and the description string names the field in that
	 * error. The layout passed in must therefore contain all twenty-nine ids with matching view
	 * types.
	 */
	@UiThread
	public VrPanoMovieListAdapter$VrPanoMovieItemViewHolder_ViewBinding(VrPanoMovieListAdapter.VrPanoMovieItemViewHolder target, View source) {
		this.target = target;

		target.idImageviewVideoproviderAvatar = Utils.findRequiredViewAsType(source, R.id.id_imageview_videoprovider_avatar, "field 'idImageviewVideoproviderAvatar'", ImageView.class);
		target.idLayoutAvatar = Utils.findRequiredViewAsType(source, R.id.id_layout_avatar, "field 'idLayoutAvatar'", RelativeLayout.class);
		target.idTextVideoproviderName = Utils.findRequiredViewAsType(source, R.id.id_text_videoprovider_name, "field 'idTextVideoproviderName'", TextView.class);
		target.idNumOfVideo = Utils.findRequiredViewAsType(source, R.id.id_num_of_video, "field 'idNumOfVideo'", TextView.class);
		target.tmpLayout2 = Utils.findRequiredViewAsType(source, R.id.tmp_layout2, "field 'tmpLayout2'", RelativeLayout.class);
		target.idLayoutAnchorSubContent1 = Utils.findRequiredViewAsType(source, R.id.id_layout_anchor_sub_content1, "field 'idLayoutAnchorSubContent1'", RelativeLayout.class);
		target.idImageBtnFollow = Utils.findRequiredViewAsType(source, R.id.id_image_btn_follow, "field 'idImageBtnFollow'", ImageView.class);
		target.idLayoutAnchorContent = Utils.findRequiredViewAsType(source, R.id.id_layout_anchor_content, "field 'idLayoutAnchorContent'", LinearLayout.class);
		target.idToLargess = Utils.findRequiredViewAsType(source, R.id.id_to_largess, "field 'idToLargess'", TextView.class);
		target.idLayoutVideoProviderDetails = Utils.findRequiredViewAsType(source, R.id.id_layout_video_provider_details, "field 'idLayoutVideoProviderDetails'", RelativeLayout.class);
		target.idImgPlay = Utils.findRequiredViewAsType(source, R.id.id_img_play, "field 'idImgPlay'", ImageView.class);
		// The view is cast to the app's GuideView class, so the layout must declare that custom
		// view at this id for the cast to succeed.
		target.guideView = Utils.findRequiredViewAsType(source, R.id.guide_view, "field 'guideView'", GuideView.class);
		target.idLayoutMovieLabelContainer = Utils.findRequiredViewAsType(source, R.id.id_layout_movie_label_container, "field 'idLayoutMovieLabelContainer'", LinearLayout.class);
		target.idTextMovieTitle = Utils.findRequiredViewAsType(source, R.id.id_text_movie_title, "field 'idTextMovieTitle'", TextView.class);
		target.idTextPlayVideoCount = Utils.findRequiredViewAsType(source, R.id.id_text_play_video_count, "field 'idTextPlayVideoCount'", TextView.class);
		target.idTextVideoDuration = Utils.findRequiredViewAsType(source, R.id.id_text_video_duration, "field 'idTextVideoDuration'", TextView.class);
		target.idTextVideoDesc1 = Utils.findRequiredViewAsType(source, R.id.id_text_video_desc_1, "field 'idTextVideoDesc1'", TextView.class);
		target.idHideDialog = Utils.findRequiredViewAsType(source, R.id.id_hide_dialog, "field 'idHideDialog'", TextView.class);
		target.idLayoutMovieDesc = Utils.findRequiredViewAsType(source, R.id.id_layout_movie_desc, "field 'idLayoutMovieDesc'", RelativeLayout.class);
		target.idImgComment = Utils.findRequiredViewAsType(source, R.id.id_img_comment, "field 'idImgComment'", ImageView.class);
		target.idTxtCommentNum = Utils.findRequiredViewAsType(source, R.id.id_txt_comment_num, "field 'idTxtCommentNum'", TextView.class);
		target.idImgLike = Utils.findRequiredViewAsType(source, R.id.id_img_like, "field 'idImgLike'", ImageView.class);
		target.idTxtLikeNum = Utils.findRequiredViewAsType(source, R.id.id_txt_like_num, "field 'idTxtLikeNum'", TextView.class);
		target.idImgDownload = Utils.findRequiredViewAsType(source, R.id.id_img_download, "field 'idImgDownload'", ImageView.class);
		target.idLayoutDownload = Utils.findRequiredViewAsType(source, R.id.id_layout_download, "field 'idLayoutDownload'", FrameLayout.class);
		target.idImgFavorite = Utils.findRequiredViewAsType(source, R.id.id_img_favorite, "field 'idImgFavorite'", ImageView.class);
		target.idImgShare = Utils.findRequiredViewAsType(source, R.id.id_img_share, "field 'idImgShare'", ImageView.class);
		target.idRootLayoutBtUserOptions = Utils.findRequiredViewAsType(source, R.id.id_root_layout_bt_user_options, "field 'idRootLayoutBtUserOptions'", LinearLayout.class);
		target.idLayoutRootVrPanoDetalis = Utils.findRequiredViewAsType(source, R.id.id_layout_root_vr_pano_detalis, "field 'idLayoutRootVrPanoDetalis'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		VrPanoMovieListAdapter.VrPanoMovieItemViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// The binding drops its own holder reference first. The local copy taken above is then
		// used to null the holder's fields.
		this.target = null;

		// Every field set in the constructor is reset to null, so the holder no longer points into
		// the layout. Code must not read these fields after unbind.
		target.idImageviewVideoproviderAvatar = null;
		target.idLayoutAvatar = null;
		target.idTextVideoproviderName = null;
		target.idNumOfVideo = null;
		target.tmpLayout2 = null;
		target.idLayoutAnchorSubContent1 = null;
		target.idImageBtnFollow = null;
		target.idLayoutAnchorContent = null;
		target.idToLargess = null;
		target.idLayoutVideoProviderDetails = null;
		target.idImgPlay = null;
		target.guideView = null;
		target.idLayoutMovieLabelContainer = null;
		target.idTextMovieTitle = null;
		target.idTextPlayVideoCount = null;
		target.idTextVideoDuration = null;
		target.idTextVideoDesc1 = null;
		target.idHideDialog = null;
		target.idLayoutMovieDesc = null;
		target.idImgComment = null;
		target.idTxtCommentNum = null;
		target.idImgLike = null;
		target.idTxtLikeNum = null;
		target.idImgDownload = null;
		target.idLayoutDownload = null;
		target.idImgFavorite = null;
		target.idImgShare = null;
		target.idRootLayoutBtUserOptions = null;
		target.idLayoutRootVrPanoDetalis = null;
	}
}
