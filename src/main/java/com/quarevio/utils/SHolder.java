/*
 * Caches child views by id in a SparseArray and carries a position, group and selection index that
 * the caller sets and reads.
 */
package com.quarevio.utils;

import android.util.SparseArray;
import android.view.View;

public class SHolder {

	private SparseArray<View> mMap = new SparseArray<View>();

    public boolean isDraw = false;
    public int selectedPos = -1;

    private int position;
    private int group;

    public View findViewById(Integer val) {
		return mMap.get(val);
	}

	/**
	 * Looks up the child of view with this id and stores it under that same id, or stores null if
	 * there is no such child.
	 */
	public void saveID(Integer key, View view) {
		mMap.put(key, view.findViewById(key));
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

}
