package com.belrafen.BoBoPlayer.entity;

public class MovieEnity {

	public String id = ""; // 视频id
	public String is3D = "0"; // 是否3D服务，0：不是，1：是
	public String isOver = "1";//是否是片尾，0表示不是，1表示是
	public String videoName = ""; // 视频名称
	public String url = ""; // 视频链接
	public String is180 = "0"; // 是否为180视频，1表示是，0表示不是
	public String source = ""; // 来源路径
}
