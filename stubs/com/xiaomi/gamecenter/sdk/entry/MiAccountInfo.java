// Stand-in for the Xiaomi game SDK, which no registry serves: the logged-in account, unread here.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
