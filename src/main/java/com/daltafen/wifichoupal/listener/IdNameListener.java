package com.daltafen.wifichoupal.listener;

import com.daltafen.wifichoupal.adapter.Key_Value;

/**
 * Told which item of an id/name list was tapped.
 */
public interface IdNameListener {
    void selectedIdName(Key_Value keyValue);
}
