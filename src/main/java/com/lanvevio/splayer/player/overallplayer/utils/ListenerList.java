package com.lanvevio.splayer.player.overallplayer.utils;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {

	private List<L> listenerList = new ArrayList<L>();

	public List<L> getListenerList() {
		return listenerList;
	}

	public void add(L l) {
		listenerList.add(l);
	}

	public void remove(L l) {
		listenerList.remove(l);
	}

	public void fireEvent(FireHandler<L> fireHandler) {
		// Copy the list and operate on the copy.
		// This way, if any handler wants to add or remove
		// a listeners to this listener list, we avoid a concurrently
		// modification exception.
		List<L> copy = new ArrayList<L>(listenerList);
		for (L l : copy) {
			fireHandler.fireEvent(l);
		}
	}

	public static interface FireHandler<L> {
		public void fireEvent(L l);
	}
}
