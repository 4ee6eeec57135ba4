/*
 * Adds nothing to MapApNewActivity and shows the same map page.
 */
package com.daltafen.wifichoupal.map;

public class MapAPActivity extends MapApNewActivity {
}
