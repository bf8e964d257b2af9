/*
 * Callback that reports a click by the clicked item's position index.
 */
package com.solvivel.user.view;

public interface OnItemClickListener {
    public void onItemClick(int position);
}
