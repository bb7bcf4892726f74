/*
 * Models a movie detail reply as a tree of non-static inner classes: the outer object holds a
 * header and a body, the body holds one MovieDetailEntity, and that entity holds a list of
 * RecommendmovieEntity plus one WasudataEntity. Every class is a plain bean whose accessors read
 * or write a single field, with no checks, conversion or copying. Each level is null until its
 * setter runs, so a chain such as getBody().getMovieDetail().getWasudata() throws
 * NullPointerException if any link is unset. Because the classes are inner rather than static,
 * each can only be created through an instance of the class that encloses it.
 */
package com.lanvevio.ientitybase.response;

import java.util.List;

public class ResponseWasuMovieDetail {

	/**
	 * Null until setBody is called; getBody hands back this same instance, so changes made through
	 * it alter this object.
	 */
	private BodyEntity body;
	/**
	 * Status and request metadata are kept here, apart from the content in body.
	 */
	private HeaderEntity header;

	public void setBody(BodyEntity body) {
		this.body = body;
	}

	public void setHeader(HeaderEntity header) {
		this.header = header;
	}

	public BodyEntity getBody() {
		return body;
	}

	public HeaderEntity getHeader() {
		return header;
	}

	/**
	 * New instances need an enclosing ResponseWasuMovieDetail, written outer.new BodyEntity(), and
	 * each keeps a hidden reference to it.
	 */
	public class BodyEntity {
		private MovieDetailEntity movieDetail;

		public void setMovieDetail(MovieDetailEntity movieDetail) {
			this.movieDetail = movieDetail;
		}

		public MovieDetailEntity getMovieDetail() {
			return movieDetail;
		}

		/**
		 * Nested one level deeper, so creating one takes a BodyEntity instance, as in body.new
		 * MovieDetailEntity(). Its fields mix ints for counts and some flags with strings for ids,
		 * dates and other flags.
		 */
		public class MovieDetailEntity {
			private String coverurl;
			private String coverurl1;
			/**
			 * Reads 0 when never set, which looks the same as a real count of zero.
			 */
			private int cmtcount;
			/**
			 * Text score, held apart from the int score field; nothing here keeps the two in step.
			 */
			private String moviescore;
			private String wasuid;
			private String publishdate;
			private String movietime;
			/**
			 * Defaults to 0 when unset, as do the other int fields islive, iscs, sourcetype and
			 * videocount.
			 */
			private int score;
			private String nickname;
			/**
			 * Kept as text here; the search response's MovieItem turns a field of the same name
			 * into a number through getIsOver, but this class does no such parsing.
			 */
			private String isover;
			private String type;
			private String title;
			/**
			 * An int flag, while is3d and isover beside it are strings, so this one compares with
			 * == and those need equals.
			 */
			private int islive;
			private String classid;
			private String userid;
			private String is3d;
			private String pptvmovieid;
			/**
			 * Setter and getter pass the same list object; it is null, not empty, when never set.
			 */
			private List<RecommendmovieEntity> recommendmovie;
			private int iscs;
			private String id;
			private int sourcetype;
			private String web_url;
			private String summary;
			/**
			 * Repeats director, score, type and id under its own fields; its values are not synced
			 * with this entity's fields.
			 */
			private WasudataEntity wasudata;
			private String director;
			private String avatar;
			/**
			 * Size is kept as a string, so any arithmetic needs parsing first.
			 */
			private String filesize;
			private int videocount;
			private String source;
			private String playnum;
			private String starring;

			public void setSummary(String summary) {
				this.summary = summary;
			}

			public void setWasudata(WasudataEntity wasudata) {
				this.wasudata = wasudata;
			}

			public void setIslive(int islive) {
				this.islive = islive;
			}

			public void setCmtcount(int cmtcount) {
				this.cmtcount = cmtcount;
			}

			public void setUserid(String userid) {
				this.userid = userid;
			}

			public void setMovietime(String movietime) {
				this.movietime = movietime;
			}

			public void setScore(int score) {
				this.score = score;
			}

			public void setType(String type) {
				this.type = type;
			}

			public void setPublishdate(String publishdate) {
				this.publishdate = publishdate;
			}

			public void setPptvmovieid(String pptvmovieid) {
				this.pptvmovieid = pptvmovieid;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setIsover(String isover) {
				this.isover = isover;
			}

			public void setWasuid(String wasuid) {
				this.wasuid = wasuid;
			}

			public void setCoverurl(String coverurl) {
				this.coverurl = coverurl;
			}

			public void setSourcetype(int sourcetype) {
				this.sourcetype = sourcetype;
			}

			public void setClassid(String classid) {
				this.classid = classid;
			}

			public void setMoviescore(String moviescore) {
				this.moviescore = moviescore;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setIscs(int iscs) {
				this.iscs = iscs;
			}

			public void setWeb_url(String web_url) {
				this.web_url = web_url;
			}

			public void setIs3d(String is3d) {
				this.is3d = is3d;
			}

			public void setCoverurl1(String coverurl1) {
				this.coverurl1 = coverurl1;
			}

			public void setRecommendmovie(
					List<RecommendmovieEntity> recommendmovie) {
				this.recommendmovie = recommendmovie;
			}

			public void setDirector(String director) {
				this.director = director;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public void setFilesize(String filesize) {
				this.filesize = filesize;
			}

			public void setVideocount(int videocount) {
				this.videocount = videocount;
			}

			public void setSource(String source) {
				this.source = source;
			}

			public void setPlaynum(String playnum) {
				this.playnum = playnum;
			}

			public void setStarring(String starring) {
				this.starring = starring;
			}

			public String getSummary() {
				return summary;
			}

			public WasudataEntity getWasudata() {
				return wasudata;
			}

			public int getIslive() {
				return islive;
			}

			public int getCmtcount() {
				return cmtcount;
			}

			public String getUserid() {
				return userid;
			}

			public String getMovietime() {
				return movietime;
			}

			public int getScore() {
				return score;
			}

			public String getType() {
				return type;
			}

			public String getPublishdate() {
				return publishdate;
			}

			public String getPptvmovieid() {
				return pptvmovieid;
			}

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getIsover() {
				return isover;
			}

			public String getWasuid() {
				return wasuid;
			}

			public String getCoverurl() {
				return coverurl;
			}

			public int getSourcetype() {
				return sourcetype;
			}

			public String getClassid() {
				return classid;
			}

			public String getMoviescore() {
				return moviescore;
			}

			public String getNickname() {
				return nickname;
			}

			public int getIscs() {
				return iscs;
			}

			public String getWeb_url() {
				return web_url;
			}

			public String getIs3d() {
				return is3d;
			}

			public String getCoverurl1() {
				return coverurl1;
			}

			public List<RecommendmovieEntity> getRecommendmovie() {
				return recommendmovie;
			}

			public String getDirector() {
				return director;
			}

			public String getAvatar() {
				return avatar;
			}

			public String getFilesize() {
				return filesize;
			}

			public int getVideocount() {
				return videocount;
			}

			public String getSource() {
				return source;
			}

			public String getPlaynum() {
				return playnum;
			}

			public String getStarring() {
				return starring;
			}

			/**
			 * Inner class of MovieDetailEntity, created as detail.new RecommendmovieEntity(). It
			 * carries only an id, a title and two cover links, the same four names
			 * MovieDetailEntity uses for its own movie.
			 */
			public class RecommendmovieEntity {
				private String id;
				private String title;
				private String coverurl;
				private String coverurl1;

				public void setId(String id) {
					this.id = id;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public void setCoverurl(String coverurl) {
					this.coverurl = coverurl;
				}

				public void setCoverurl1(String coverurl1) {
					this.coverurl1 = coverurl1;
				}

				public String getId() {
					return id;
				}

				public String getTitle() {
					return title;
				}

				public String getCoverurl() {
					return coverurl;
				}

				public String getCoverurl1() {
					return coverurl1;
				}

			}

			/**
			 * Every field is a String, including score, length, hot and the time fields, so
			 * numeric use needs parsing. It is created as detail.new WasudataEntity().
			 */
			public class WasudataEntity {
				private String director;
				private String comment;
				private String imageLink;
				private String workName;
				private String score;
				/**
				 * The only snake_case field in this class; its accessors keep the underscore, as
				 * getSource_type and setSource_type.
				 */
				private String source_type;
				private String updateTime;
				/**
				 * mplayLink, playLink, swfUrl and mp4Url are four separate link fields; nothing
				 * here chooses between them or checks that they are set.
				 */
				private String mplayLink;
				private String resolution;
				private String status;
				private String showTime;
				private String length;
				private String playLink;
				private String definition;
				private String hot;
				private String imageLink2;
				private String resourceTime;
				private String tags;
				/**
				 * Independent of MovieDetailEntity's own id and wasuid; nothing here links them.
				 */
				private String id;
				private String introduction;
				private String swfUrl;
				private String starrings;
				private String language;
				private String region;
				private String mp4Url;
				private String type;

				public void setRegion(String region) {
					this.region = region;
				}

				public void setImageLink2(String imageLink2) {
					this.imageLink2 = imageLink2;
				}

				public void setScore(String score) {
					this.score = score;
				}

				public void setShowTime(String showTime) {
					this.showTime = showTime;
				}

				public void setSource_type(String source_type) {
					this.source_type = source_type;
				}

				public void setResolution(String resolution) {
					this.resolution = resolution;
				}

				public void setType(String type) {
					this.type = type;
				}

				public void setId(String id) {
					this.id = id;
				}

				public void setWorkName(String workName) {
					this.workName = workName;
				}

				public void setMplayLink(String mplayLink) {
					this.mplayLink = mplayLink;
				}

				public void setLength(String length) {
					this.length = length;
				}

				public void setPlayLink(String playLink) {
					this.playLink = playLink;
				}

				public void setStarrings(String starrings) {
					this.starrings = starrings;
				}

				public void setResourceTime(String resourceTime) {
					this.resourceTime = resourceTime;
				}

				public void setTags(String tags) {
					this.tags = tags;
				}

				public void setDefinition(String definition) {
					this.definition = definition;
				}

				public void setUpdateTime(String updateTime) {
					this.updateTime = updateTime;
				}

				public void setStatus(String status) {
					this.status = status;
				}

				public void setDirector(String director) {
					this.director = director;
				}

				public void setImageLink(String imageLink) {
					this.imageLink = imageLink;
				}

				public void setHot(String hot) {
					this.hot = hot;
				}

				public void setLanguage(String language) {
					this.language = language;
				}

				public void setMp4Url(String mp4Url) {
					this.mp4Url = mp4Url;
				}

				public void setComment(String comment) {
					this.comment = comment;
				}

				public void setIntroduction(String introduction) {
					this.introduction = introduction;
				}

				public void setSwfUrl(String swfUrl) {
					this.swfUrl = swfUrl;
				}

				public String getRegion() {
					return region;
				}

				public String getImageLink2() {
					return imageLink2;
				}

				public String getScore() {
					return score;
				}

				public String getShowTime() {
					return showTime;
				}

				public String getSource_type() {
					return source_type;
				}

				public String getResolution() {
					return resolution;
				}

				public String getType() {
					return type;
				}

				public String getId() {
					return id;
				}

				public String getWorkName() {
					return workName;
				}

				public String getMplayLink() {
					return mplayLink;
				}

				public String getLength() {
					return length;
				}

				public String getPlayLink() {
					return playLink;
				}

				public String getStarrings() {
					return starrings;
				}

				public String getResourceTime() {
					return resourceTime;
				}

				public String getTags() {
					return tags;
				}

				public String getDefinition() {
					return definition;
				}

				public String getUpdateTime() {
					return updateTime;
				}

				public String getStatus() {
					return status;
				}

				public String getDirector() {
					return director;
				}

				public String getImageLink() {
					return imageLink;
				}

				public String getHot() {
					return hot;
				}

				public String getLanguage() {
					return language;
				}

				public String getMp4Url() {
					return mp4Url;
				}

				public String getComment() {
					return comment;
				}

				public String getIntroduction() {
					return introduction;
				}

				public String getSwfUrl() {
					return swfUrl;
				}
			}

		}
	}

	/**
	 * Inner class of the outer response, so it needs that instance to be created; retStatus is its
	 * only int field and the rest are strings.
	 */
	public class HeaderEntity {
		private String sign;
		private String packageName;
		/**
		 * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
		 */
		private int retStatus;
		private String reqtime;
		/**
		 * Held as a string rather than a boolean, so it is compared as text.
		 */
		private String isTV;
		private String versionCode;
		private String versionName;
		private String retMessage;

		public void setSign(String sign) {
			this.sign = sign;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public void setRetStatus(int retStatus) {
			this.retStatus = retStatus;
		}

		public void setReqtime(String reqtime) {
			this.reqtime = reqtime;
		}

		public void setIsTV(String isTV) {
			this.isTV = isTV;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public void setRetMessage(String retMessage) {
			this.retMessage = retMessage;
		}

		public String getSign() {
			return sign;
		}

		public String getPackageName() {
			return packageName;
		}

		public int getRetStatus() {
			return retStatus;
		}

		public String getReqtime() {
			return reqtime;
		}

		public String getIsTV() {
			return isTV;
		}

		public String getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public String getRetMessage() {
			return retMessage;
		}

	}

}
