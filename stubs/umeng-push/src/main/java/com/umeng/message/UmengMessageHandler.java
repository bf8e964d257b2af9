/*
 * Stand-in for Umeng push's UmengMessageHandler (com.umeng.message): the handler of custom messages. The push cloud
 * cannot be had, so no message reaches it unless a run calls dealWithCustomMessage itself; the base does nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
