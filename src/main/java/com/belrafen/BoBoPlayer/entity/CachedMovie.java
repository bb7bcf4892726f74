/*
 * Holds a list of cached video entries; each entry keeps a name, a first-frame image string, a
 * local path and two string flags.
 */
package com.belrafen.BoBoPlayer.entity;

import java.util.ArrayList;

public class CachedMovie {
	public ArrayList<MovieItem> body = new ArrayList<MovieItem>();

	public static class MovieItem {
		public String name; // 视频名称
		public String imageStr; // 视频的第一幅图存到imageStr这个字符串变量中
		public String localURL; // 本地路径
		public String is3d; // 是否3D服务，0：不是，1：是
		public String isover; // 是否是片尾，0表示不是，1表示是
	}
}
