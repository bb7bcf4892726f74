package com.lanvevio.splayer.modules.splitscreen;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class ResourceImageAdapter extends AbstractCoverFlowAdapter{
	private List<VideoEntity> infoList;
	private int mIs2D = 0;

	public ResourceImageAdapter(Context context, List<VideoEntity> infoList,	int is2D) {
		super(context, infoList, is2D);
		this.infoList = infoList;
		mIs2D = is2D;
	}
	@Override
	public synchronized int getCount() {
		// More than one item reports Integer.MAX_VALUE so the gallery scrolls without end, with
		// positions wrapped in createBitmap. Otherwise the list size itself is reported, so an
		// empty list has no items to draw.
		if (infoList.size()>1){
			return Integer.MAX_VALUE;
		}else{
			return infoList.size();
		}
	}

	@Override
	protected Bitmap createBitmap(int position) {
		position = position % infoList.size();
		return infoList.get(position).bmp;
	}
}
