// Stands in for the interactive big screen (互动屏), another program the app talks to over UDP: a UDP peer on
// 127.0.0.1 only. It shows the QR code the app scans (HLM_ + Base64 of "ip#port" or "hosId#ip#port"), keeps every
// message the app sends (Base64 of "ip#port:<the app's receive port>#name#patId#picture#...") and sends the
// commands a run tells it to ("start#...", "exit#<dutyId>", ...), Base64-encoded like the app's own messages, to
// the receive port the app's last message named. Compiled with the tests.
package com.solvivel.screen;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BigScreen {
    private static final Pattern PORT = Pattern.compile("#port:(\\d+)");

    private final DatagramSocket socket;
    private final List<String> messages = new ArrayList<String>();
    private int appPort = -1;

    private BigScreen() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread receiver = new Thread(this::receive, "big-screen");
        receiver.setDaemon(true);
        receiver.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static BigScreen start() {
        try {
            return new BigScreen();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The QR code the screen shows: HLM_ + Base64 of "127.0.0.1#port", with the hospital id in front if given. */
    public String qrCode(String hosId) {
        String link = "127.0.0.1#" + socket.getLocalPort();
        if (hosId != null) {
            link = hosId + "#" + link;
        }
        return "HLM_" + Base64.getEncoder().encodeToString(link.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's messages so far, decoded. */
    public synchronized List<String> messages() {
        return new ArrayList<String>(messages);
    }

    /** Sends a command to the app's receive port (the one its last message named); false before any message. */
    public boolean send(String command) {
        int port;
        synchronized (this) {
            port = appPort;
        }
        if (port < 0) {
            return false;
        }
        byte[] data = Base64.getEncoder().encodeToString(command.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        socket.close();
    }

    private void receive() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
            String message;
            try {
                message = new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                message = text;
            }
            Matcher port = PORT.matcher(message);
            synchronized (this) {
                messages.add(message);
                if (port.find()) {
                    appPort = Integer.parseInt(port.group(1));
                }
            }
        }
    }
}
