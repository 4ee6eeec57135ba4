/*
 * Single-method callback that receives the int position of a click.
 */
package com.daltafen.wifichoupal.listener;

public interface OnItemClicked {
    void click(int position);
}
