/*
 * Click callbacks for list items, each passing the clicked position through one of three separate
 * methods.
 */
package com.solvivel.user.interfaces;

/**
 * item点击事件
 */
public interface OnItemClickListener {

    void onItemClick(int position);

    void onItemClicks(int position);

    void onItemClickss(int position);
}
