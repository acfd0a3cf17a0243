/*
 * Carries one row's selected state; a new row starts unselected.
 */
package com.velvidex.travel.data;

public class LvRow
{
	// 该行是否被选中
	public boolean selected;
}
