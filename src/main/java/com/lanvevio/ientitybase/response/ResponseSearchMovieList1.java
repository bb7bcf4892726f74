/*
 * Holds the result of a movie search as five lists of MovieItem plus the keyword, each reached
 * through a plain getter and setter that neither copies nor checks. MovieItem keeps most values as
 * strings; only getIsOver and getIsPanoType derive anything, by parsing the isover text into a
 * number and folding that into a 0 or 1 flag. Lists stay null until set, so callers must check
 * them before iterating.
 */
package com.lanvevio.ientitybase.response;

import java.util.List;

public class ResponseSearchMovieList1 {
	/**
	 * These fields are package-private, so classes in this package can read or replace them
	 * without going through the accessors.
	 */
	List<MovieItem> brand;
	List<MovieItem> rel;
	List<MovieItem> movie;
	List<MovieItem> boke;
	List<MovieItem> recommend;
	String keyword;

	public List<MovieItem> getBrand() {
		return brand;
	}

	public void setBrand(List<MovieItem> brand) {
		this.brand = brand;
	}

	public List<MovieItem> getRel() {
		return rel;
	}

	public void setRel(List<MovieItem> rel) {
		this.rel = rel;
	}

	public List<MovieItem> getMovie() {
		return movie;
	}

	public void setMovie(List<MovieItem> movie) {
		this.movie = movie;
	}

	public List<MovieItem> getBoke() {
		return boke;
	}

	public void setBoke(List<MovieItem> boke) {
		this.boke = boke;
	}

	public List<MovieItem> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<MovieItem> recommend) {
		this.recommend = recommend;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Static nested, so a MovieItem can be created without an enclosing ResponseSearchMovieList1.
	 */
	public static class MovieItem {
		private String id;
		private String chinesename;
		private String datatype;
		private String web_url;
		/**
		 * Kept as raw text and read only through getIsOver, which parses it.
		 */
		private String isover;
		private String is3d;
		private String playnum;
		private String crossimages;
		private String score;
		private String name;
		private String logo;
		private String wf_chl_id;
		private int total;
		private boolean ishd;
		private String icon;
		/**
		 * Its accessors are isBrand and setBrand, the same names as the outer class's list
		 * accessors, but they act on this boolean.
		 */
		private boolean isBrand = false;
		private boolean showScore;
		private int isbobovip;

		public int getIsbobovip() {
			return isbobovip;
		}

		public void setIsbobovip(int isbobovip) {
			this.isbobovip = isbobovip;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getChinesename() {
			return chinesename;
		}

		public void setChinesename(String chinesename) {
			this.chinesename = chinesename;
		}

		public String getDatatype() {
			return datatype;
		}

		public void setDatatype(String datatype) {
			this.datatype = datatype;
		}

		public String getWeb_url() {
			return web_url;
		}

		public void setWeb_url(String web_url) {
			this.web_url = web_url;
		}

		/**
		 * Integer.parseInt throws NumberFormatException for null, empty, padded or out-of-range
		 * text, and each of these becomes 0; for example "2" gives 2, "-1" gives -1, while " 1",
		 * "abc" and "9999999999" give 0.
		 */
		public int getIsOver() {
			try {
				return Integer.parseInt(isover);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/**
		 * 判断类型是电影还是全景
		 * 
		 * @return isover 为 1 或 2 时返回 1，否则返回 0
		 */
		public int getIsPanoType() {
			// Parses isover twice through getIsOver; "3", "0" and unparseable text (read as 0) all
			// give 0.
			return getIsOver() == 1 || getIsOver() == 2 ? 1 : 0;
		}

		public String getIs3d() {
			return is3d;
		}

		public void setIs3d(String is3d) {
			this.is3d = is3d;
		}

		public boolean isIshd() {
			return ishd;
		}

		public void setIshd(boolean ishd) {
			this.ishd = ishd;
		}

		public String getCrossimages() {
			return crossimages;
		}

		public void setCrossimages(String crossimages) {
			this.crossimages = crossimages;
		}

		public String getPlaynum() {
			return playnum;
		}

		public void setPlaynum(String playnum) {
			this.playnum = playnum;
		}

		public boolean isShowScore() {
			return showScore;
		}

		public void setShowScore(boolean showScore) {
			this.showScore = showScore;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getWf_chl_id() {
			return wf_chl_id;
		}

		public void setWf_chl_id(String wf_chl_id) {
			this.wf_chl_id = wf_chl_id;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public boolean isBrand() {
			return isBrand;
		}

		public void setBrand(boolean isBrand) {
			this.isBrand = isBrand;
		}

	}
}
