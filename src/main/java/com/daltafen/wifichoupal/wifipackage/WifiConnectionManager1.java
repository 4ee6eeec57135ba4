package com.daltafen.wifichoupal.wifipackage;

/**
 * Only the type of a field in WaniListActivity; nothing calls into it.
 */
public class WifiConnectionManager1 {
}
