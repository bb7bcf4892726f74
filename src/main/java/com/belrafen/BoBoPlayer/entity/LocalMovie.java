package com.belrafen.BoBoPlayer.entity;

import java.util.ArrayList;

/**
 * The local videos sent to Unity ("SendLocalData"). Gson writes the field names as keys.
 */
public class LocalMovie {
	public ArrayList<LocalMovieEntity> body = new ArrayList<LocalMovieEntity>();

	public static class LocalMovieEntity {
		private String name; // 视频名称
		private String url; // 本地路径
		private String thumbnailFile; // 缩略图, "file://" + 路径

		public LocalMovieEntity() {
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setThumbnailFile(String thumbnailFile) {
			this.thumbnailFile = thumbnailFile;
		}
	}
}
