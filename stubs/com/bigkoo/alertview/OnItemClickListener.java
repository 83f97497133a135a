// Stand-in for AlertView's item listener: position is the item's index, -1 for cancel.
package com.bigkoo.alertview;

public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
