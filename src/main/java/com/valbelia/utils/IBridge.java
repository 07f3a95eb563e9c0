/*
 * Marker interface with no members, implemented by AuthSDKManager.
 */
package com.valbelia.utils;

public interface IBridge {
}
