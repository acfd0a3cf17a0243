/*
 * Supplies the view shown for a given tab position.
 */
package com.velvidex.travel.product.ui;

import android.view.View;

public interface ProductTabAdapter {
	public View getView(int position);
}
