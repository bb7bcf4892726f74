/*
 * Builds a short display tag for a recommendation item. A non-blank label is returned unchanged.
 * Otherwise the tag comes from the HD flag, the panorama type, the 3D mode and the data type. The
 * result is an optional "4K | " prefix followed by at most one tag, chosen by the priority order
 * of the else-if chain.
 */
package com.lanvevio.splayer.util;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ientitybase.entity.RecommendEntity;

public class TagsUtil {
    public static String getBottomTags(RecommendEntity entity) {
        if (entity == null) {
            return "";
        }
        if (!StringUtil.isBlank(entity.getLabel())) {
            return entity.getLabel();
        }
        StringBuilder tagBuilder = new StringBuilder();
        boolean isInsertTag = false;
        boolean isInsertType = false;
        boolean isInsert4k = false;
        if (!StringUtil.isBlank(entity.getLabel())) isInsertTag = true;
        // Any non-blank datatype other than "movie" (matched case-sensitively) marks the item as a
        // panorama image.
        if (!StringUtil.isBlank(entity.getDatatype())) {
            if (!entity.getDatatype().equals("movie")) {
                // 不是视频时为全景图
                isInsertType = true;
            }
        }
        // "4K" needs both hd and pano type 1. That same pano type also sets isInsertVr, so the "
        // | " separator always follows "4K".
        if (entity.ishd() && entity.getIsPanoType() == 1) {
            // 全景，并且是4k
            isInsert4k = true;
        }
        boolean isInsert3d = false;
        // A 3D mode of 2 counts only when the item is neither HD nor panorama type 1.
        if (entity.getIs3d() == 2) {
            // 巨幕
            if (!entity.ishd() && entity.getIsPanoType() != 1) {
                isInsert3d = true;
            }
        }
        boolean isInsertVr = false;
        if (entity.getIsPanoType() == 1) {
            isInsertVr = true;
        }
        boolean isInsertRl = false;
        // Modes 1 and 3 both give "3D"; combined with panorama type 1 they give "3DVR".
        if (entity.getIs3d() == 1 || entity.getIs3d() == 3) {
            isInsertRl = true;
        }
        if (isInsert4k) {
            // Example: HD, panorama type 1 and 3D mode 1 set 4K, VR and 3D, giving "4K | 3DVR".
            tagBuilder.append("4K" + (isInsert3d || isInsertRl || isInsertVr || isInsertType ? " | " : ""));
        }
        if (isInsertTag) {
            String label = entity.getLabel();
            int maxLength = 4;
            if (label.length() > maxLength) {
                tagBuilder.append(label.substring(0, maxLength));
            } else {
                tagBuilder.append(label);
            }
        } else if (isInsertVr && isInsertRl) {
            tagBuilder.append("3DVR");
        } else if (isInsertVr) {
            tagBuilder.append("VR");
        } else if (isInsertRl) {
            tagBuilder.append("3D");
        } else if (isInsert3d) {
            tagBuilder.append("巨幕");
        } else if (isInsertType) {
            tagBuilder.append("全景图");
        }
        // An empty string comes back when no flag is set.
        return tagBuilder.toString();
    }
}
