/*
 * Callbacks that hand a received message string to the client or server side.
 */
package com.solvivel.user.listener;

public interface UdpCallBackListener {
    void clientMsgCallBack(String msg);

    void serverMsgCallBack(String msg);
}
