/*
 * Runs two UDP endpoints. createServer binds a socket to local port mySelfPort and starts a thread
 * that blocks on receive, turns each datagram into a String and passes any non-empty text to the
 * listener. createClient binds a second socket to mySelfPortClient, resolves serverIp and starts a
 * thread that takes one queued string every 100 ms and sends it as UTF-8 to serverIp:serverPort.
 * sendMessage only enqueues, so nothing leaves until createClient has succeeded. closeUdp stops
 * both threads and closes both sockets.
 */
package com.solvivel.user.utils;

import android.text.TextUtils;

import com.solvivel.user.listener.UdpCallBackListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UdpUtil {
    /**
     * These are static, so every instance binds the same two local ports: 1234 for receiving and
     * 9999 as the source of sent datagrams.
     */
    public static int mySelfPort = 1234;
    public static int mySelfPortClient = 9999;
    /**
     * The receive socket truncates any longer datagram to these 1024 bytes.
     */
    private static final int BUF_LENGTH = 1024;
    private byte[] bufClient = new byte[BUF_LENGTH];
    private byte[] bufServer = new byte[BUF_LENGTH];
    public String serverIp;
    public int serverPort;

    private DatagramSocket server;
    public DatagramSocket client;


    private DatagramPacket dpServerReceive;
    public InetAddress serverAddress;


    private Thread threadServer;
    private Thread threadClient;

    UdpCallBackListener udpCallBackListener;

    /**
     * sendMessage adds here and the send thread polls, so the concurrent queue needs no locking.
     * closeUdp does not clear it, so queued strings go out after the next createClient.
     */
    ConcurrentLinkedQueue<String> msgQueue = new ConcurrentLinkedQueue<String>();

    /**
     * 初始化Udp信息
     */
    public UdpUtil(String serverIp, int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    /**
     * Points the sending side at another screen when the ip or port differs from the current one.
     */
    public void changeServer(String serverIp, int serverPort) {
        if (!TextUtils.equals(serverIp, this.serverIp) || serverPort != this.serverPort) {
            this.serverIp = serverIp;
            this.serverPort = serverPort;
            // Nulling the cached address makes createClient resolve the new ip, while the bound
            // client socket is reused.
            serverAddress = null;
            createClient();
        }
    }

    public void setUdpCallBackListener(UdpCallBackListener udpCallBackListener) {
        this.udpCallBackListener = udpCallBackListener;
    }

    /**
     * 获取本地服务端端口
     */
    public int getMySelfPort() {
        return mySelfPort;
    }

    public DatagramSocket getServer() {
        return server;
    }

    public void createServer() {
        try {
            // Each step reuses what already exists, so a repeated call only restarts a receive
            // thread that has died.
            if (server == null) {
                server = new DatagramSocket(mySelfPort);
            }
            if (dpServerReceive == null) {
                dpServerReceive = new DatagramPacket(bufServer, BUF_LENGTH);
            }
            // A receive thread is started only when none is still running.
            if (threadServer == null || !threadServer.isAlive()) {
                startServerThread();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void startServerThread() {
        threadServer = new Thread(new Runnable() {
            @Override
            public void run() {
                // 接收出错（如套接字已关闭）时结束线程
                try {
                    while (true) {
                        if (server != null) {
                            // Blocks until a datagram arrives. The loop ends when closeUdp closes
                            // the socket, because this call then throws; the interrupt alone does
                            // not wake it.
                            server.receive(dpServerReceive);
                        }
                        if (dpServerReceive != null) {
                            // Uses the platform default charset and only the received length, so
                            // bytes left in the shared buffer by an earlier, longer datagram are
                            // not included.
                            String msg = new String(dpServerReceive.getData(), dpServerReceive.getOffset(), dpServerReceive.getLength());
                            if (udpCallBackListener != null && !TextUtils.isEmpty(msg)){
                                udpCallBackListener.clientMsgCallBack(msg);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        threadServer.start();
    }

    private String createReceiveData(DatagramPacket dpServerReceive) {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(dpServerReceive.getData(), dpServerReceive.getOffset(), dpServerReceive.getLength()));
        try {
            return input.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    public DatagramSocket getClient() {
        return client;
    }

    public void createClient() {
        try {
            if (client == null) {
                client = new DatagramSocket(mySelfPortClient);
            }
            // Resolved once and kept until closeUdp, or until changeServer clears it.
            // Any failure here is caught below, so the send thread never starts and queued
            // messages stay queued.
            if (serverAddress == null) {
                serverAddress = InetAddress.getByName(serverIp);
            }
            // The old send thread is interrupted so only one thread polls the queue; it leaves its
            // loop at its next sleep.
            if (threadClient != null) {
                threadClient.interrupt();
            }
            startClientThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startClientThread() {
        threadClient = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        long lastTime = System.currentTimeMillis();
                        String msg = msgQueue.poll();
                        // At most one message goes out per pass. For example, five queued strings
                        // take about half a second to send.
                        if (msg != null) {
                            byte[] data = msg.getBytes("utf-8");
                            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, serverPort);
                            client.send(packet);
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // closeUdp interrupts this thread: the loop ends
                        break;
                    } catch (Exception e) {
                        // Other failures, such as a send error, are logged and polling continues.
                        e.printStackTrace();
                    }
                }
            }
        });
        threadClient.start();
    }

    public void sendMessage(String s){
        // ConcurrentLinkedQueue rejects null, so sendMessage(null) throws NullPointerException on
        // the caller's thread.
        msgQueue.add(s);
    }

    public void closeUdp(){
        if (threadServer != null) {
            threadServer.interrupt();
        }
        // The fields are nulled after closing so a later createServer or createClient builds new
        // sockets rather than reusing closed ones.
        if (server != null) {
            server.close();
            server = null;
            dpServerReceive = null;
        }
        if (threadClient != null) {
            threadClient.interrupt();
        }
        if (client != null) {
            client.close();
            client = null;
            serverAddress = null;
        }
    }






}
