package com.lanvevio.splayer.util;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;

public class TagsUtil {
    /**
     * A null entity gives "". A non-blank label is returned whole, and flags are computed only
     * when the label is blank.
     */
    public static String getBottomTags(RecommendEntity entity) {
        if (entity == null) {
            return "";
        }
        if (!StringUtil.isBlank(entity.getLabel())) {
            return entity.getLabel();
        }
        StringBuilder mTagBuilder = new StringBuilder();
        boolean mIsInsertTag = false;
        boolean mIsInsertType = false;
        boolean mIsInsert3dVr = false;
        if (!StringUtil.isBlank(entity.getLabel())) mIsInsertTag = true;
        if (!StringUtil.isBlank(entity.getDatatype())) {
            // Any non-blank datatype other than "movie" counts as a panorama picture.
            if (!entity.getDatatype().equals("movie")) {
                // 不是视频时为全景图
                mIsInsertType = true;
            }
        }
        // "4K" needs both hd and pano type 1. That same pano type also sets mIsInsertVr, so the "
        // | " separator always follows "4K".
        if (entity.ishd() && entity.getIsPanoType() == 1) {
            // 全景，并且是4k
            mIsInsert3dVr = true;
        }
        boolean mIsInsert3d = false;
        // The 巨幕 tag needs is3d == 2 and excludes hd or pano-type-1 items.
        if (entity.getIs3d() == 2) {
            // 巨幕
            if (!entity.ishd() && entity.getIsPanoType() != 1) {
                mIsInsert3d = true;
            }
        }
        boolean mIsInsertVr = false;
        if (entity.getIsPanoType() == 1) {
            mIsInsertVr = true;
        }
        boolean mIsInsertRl = false;
        if (entity.getIs3d() == 1 || entity.getIs3d() == 3) {
            mIsInsertRl = true;
        }
        if (mIsInsert3dVr) {
            mTagBuilder.append("4K" + (mIsInsert3d || mIsInsertRl || mIsInsertVr || mIsInsertType ? " | " : ""));
        }
        if (mIsInsertTag) {
            String mLabel = entity.getLabel();
            int mMinLength = 4;
            if (mLabel.length() > mMinLength) {
                mTagBuilder.append(mLabel.substring(0, mMinLength));
            } else {
                mTagBuilder.append(mLabel);
            }
        } else if (mIsInsertVr && mIsInsertRl) {
            mTagBuilder.append("3DVR");
        } else if (mIsInsertVr) {
            mTagBuilder.append("VR");
        } else if (mIsInsertRl) {
            mTagBuilder.append("3D");
        } else if (mIsInsert3d) {
            mTagBuilder.append("巨幕");
        } else if (mIsInsertType) {
            mTagBuilder.append("全景图");
        }
        return mTagBuilder.toString();
    }
}
