/*
 * Reports list selections: all checked items, or one clicked item.
 */
package com.lanvevio.splayer.modules.mycenter;

import java.util.List;

public interface InteractionCallback<T> {

	void onCheckedListener(List<T> checkedArrays);

	void onItemClickListener(T classesEntity);
}
