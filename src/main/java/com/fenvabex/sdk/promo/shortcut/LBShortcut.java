package com.fenvabex.sdk.promo.shortcut;

/**
 * 快捷方式. LBPromo.startShortcut only constructs it; nothing is started.
 */
public class LBShortcut {
}
