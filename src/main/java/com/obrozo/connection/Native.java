package com.obrozo.connection;

import java.io.FileDescriptor;

/**
 * The serial-port JNI functions of TgStreamReader's serial connection. The native library is not part of this
 * build, so a call throws UnsatisfiedLinkError.
 */
class Native {
    static native FileDescriptor SerialJNI_open(String path);

    static native void SerialJNI_close();
}
