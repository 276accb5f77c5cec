/*
 * MessageBody subtype for bodies that JPushReceiver builds from JPush pushes.
 */
package com.zero.xbzx.common.push.jpush;

import com.zero.xbzx.common.message.base.model.MessageBody;

public class JPushMessageBody extends MessageBody {

}
