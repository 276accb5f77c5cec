/*
 * Declares a package-private subclass of ShareDialog.MoneyBase that adds no members.
 */
package com.zero.xbzx.module.chat.presenter;

import com.zero.xbzx.module.money.api.ShareDialog;

class ChatActivityAlias extends ShareDialog.MoneyBase {
}
