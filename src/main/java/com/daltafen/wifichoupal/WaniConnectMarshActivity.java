package com.daltafen.wifichoupal;

/**
 * The portal page screen used from API 23 on.
 */
public class WaniConnectMarshActivity extends WaniConnectActivity {
}
