/*
 * Callback for a list item click, giving its position and whether it was long-pressed.
 */
package com.lanleno;

import android.view.View;

public interface ItemClickListner {

    void onClick(View view, int pos, boolean isLongClick);
}
