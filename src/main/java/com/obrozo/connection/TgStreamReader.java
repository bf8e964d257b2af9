/*
 * Reads a byte stream from one of three sources (a Bluetooth RFCOMM socket, an InputStream
 * supplied by the caller, or a native serial port), feeds each chunk to a Parser and reports
 * decoded values through TgStreamHandler callbacks. The caller drives the lifecycle: connect()
 * opens the source, start() launches a read thread that polls the stream and calls the parser,
 * stop() ends reading, and close() releases the source. Each step moves an int state, and every
 * change is announced through onStatesChanged. While reading, the raw bytes can also be copied
 * into a buffered recording file, and static helpers can redirect logcat output into a dated file.
 */
package com.obrozo.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.util.Log;

import com.obrozo.connection.DataType.MindDataType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Public methods run on the caller's thread, while the connect and read threads assign socket,
 * inputStream, outputStream and state from their own threads; only setState is synchronized.
 */
public class TgStreamReader
{
   /**
    * Static, so it is shared by every instance. When it is non-null, logcat is already redirected
    * and redirectConsoleLogToDocumentFolder returns early; stopConsoleLog sets it back to null.
    */
   static Process consoleLogProcess = null;
   /**
    * Codes passed to onRecordFail. A failed open in createRawRecordFile reports 4, and when
    * startRecordRawData triggered that open it then also reports 1, because recordStream is still
    * null.
    */
   public static final int RECORD_ERROR_FILE_PATH_NOT_READY = 1;
   public static final int RECORD_ERROR_READ_THREAD_NOT_WORKING = 2;
   public static final int RECORD_ERROR_RECORD_IS_ALREADY_WORKING = 3;
   public static final int RECORD_ERROR_RECORD_OPEN_FILE_FAILED = 4;

   /**
    * Only debug messages depend on this flag; log() always writes error messages. startLog and
    * stopLog toggle it.
    */
   private boolean logEnabled = false;

   /**
    * Service record UUID passed to createRfcommSocketToServiceRecord by both Bluetooth connect
    * threads.
    */
   private static final UUID sppUuid = UUID.fromString("");
   /**
    * For type 0 this is the caller's stream. For type 1 a connect thread takes it from the socket,
    * and for type 2 connect() opens it on the serial descriptor. close() sets it to null, so a
    * type-0 reader reports STATE_FAILED on its next connect().
    */
   private InputStream inputStream = null;
   /**
    * Used only by sendCommandtoDevice. It is never set for type 0, so commands sent in that mode
    * are logged and dropped.
    */
   private OutputStream outputStream = null;

   /**
    * bluetoothAdapter is used by ConnectBondedThread and device by ConnectDeviceThread; deviceMode
    * decides which of the two connect() starts.
    */
   private BluetoothAdapter bluetoothAdapter = null;
   private BluetoothSocket socket = null;
   private BluetoothDevice device = null;
   private boolean deviceMode = false;
   private FileDescriptor fileDescriptor = null;

   /**
    * Holds one of the STATE_ constants. It is written only through setState but read without
    * locking by connect(), start() and close().
    */
   private int state = 0;

   /**
    * stop() and close() call requestStop and drop the reference; the thread itself ends at its
    * next stop check.
    */
   private StoppableThread connectThread; // connecting thread
   private StoppableThread readThread; // read_record thread
   private TgStreamHandler handler = null;

   /**
    * connect() installs a DefaultParser when none is set. start() only proceeds from CONNECTED or
    * STOPPED, states reached only after connect(), so the read threads always find a parser.
    */
   private Parser parser; // used to parse input stream

   /**
    * Fixed by the constructor: 0 = caller's InputStream, 1 = Bluetooth, 2 = native serial port.
    */
   private int connectionType;

   /**
    * Both fields are read on the read thread on every chunk, so recording is volatile to make
    * changes from the caller's thread visible to it.
    */
   private OutputStream recordStream = null;
   private volatile boolean recording = false;

   /**
    * Set by connectAndStart in Bluetooth mode. The connect thread consumes it by calling start()
    * once the streams exist, and clears it on failure so a later connect() does not start reading
    * on its own.
    */
   private volatile boolean startOnConnect = false;

   /**
    * In milliseconds. ReadThread ends with STATE_GET_DATA_TIME_OUT when no byte arrives for longer
    * than this; setGetDataTimeOutTime takes seconds.
    */
   private long dataTimeout = 5 * 1000; // default is 5 seconds
   /**
    * Used only by ReadFileThread to pace playback: at most readBlockSize bytes per read, then a
    * sleep of readDelay ms. With 8 and 2 that is at most about 8 / 0.002 s = 4000 bytes per
    * second.
    */
   private int readBlockSize = 8;
   private int readDelay = 2; // default is 2 mSec

   /**
    * Payloads written by the MWM15 filter methods through sendCommandtoDevice.
    */
   private byte[] filter50Command = {};
   private byte[] filter60Command = {};
   private byte[] filterQueryCommand = {};

   /**
    * Passed to Native.SerialJNI_open by connect() when connectionType is 2.
    */
   private String serialPath;


   /**
    * Bluetooth mode that tries the adapter's bonded devices one after another.
    */
   public TgStreamReader(BluetoothAdapter ba, TgStreamHandler handler)
   {
      this.bluetoothAdapter = ba;
      this.handler = handler;
      connectionType = 1;
   }


   /**
    * Bluetooth mode bound to a single device; changeBluetoothDevice can change it before the next
    * connect().
    */
   public TgStreamReader(BluetoothDevice bd, TgStreamHandler handler2)
   {
      this.device = bd;
      this.handler = handler2;
      connectionType = 1;
      deviceMode = true;
   }


   /**
    * Stream mode. ReadFileThread reads this stream until available() reports zero.
    */
   public TgStreamReader(InputStream is, TgStreamHandler handler)
   {
      this.inputStream = is;
      this.handler = handler;
      connectionType = 0;
   }


   /**
    * Constructor for a connection through a native serial port.
    * 
    * @param path
    *           The serial port to open
    * @param handler
    *           The handler passed in.
    */
   public TgStreamReader(String path, TgStreamHandler handler)
   {
      this.serialPath = path;
      this.handler = handler;
      this.connectionType = 2;
   }


   /**
    * Clamps the stored value to 0..101, so for example setState(-1) stores 101. STATE_FAILED (100)
    * lies inside the range. The handler callback runs on whichever thread called, which is often a
    * connect or read thread.
    */
   private synchronized void setState(int state)
   {
      if (state <= 101 && state >= 0)
      {
         this.state = state;
      }
      else
         this.state = 101;
      if (handler != null)
         handler.onStatesChanged(state);
   }


   /**
    * functionName is used as the logcat tag.
    */
   private void log(String functionName, String Message, boolean isErrorMsg)
   {

      if (isErrorMsg)
      {
         Log.e(functionName, Message);
      }
      else
      {
         if (logEnabled)
         {
            Log.d(functionName, Message);
         }
      }
   }


   /**
    * Opens the default recording file in an obrozo folder on external storage, creating the folder
    * first, behind a 100 KiB buffer. On IOException recordStream keeps its earlier value, which is
    * null when called from startRecordRawData, and the handler receives code 4.
    */
   private void createRawRecordFile()
   {
      String path = Environment.getExternalStorageDirectory().getPath() + "/obrozo";
      File file = new File(path);
      if (!file.exists())
      {
         file.mkdirs();
      }
      Date now = new Date();
      String fileName =
            path + "/" + String.format("", now.getTime()) + "-" + String.format("", now.getTime()) + "-"
                  + String.format("", now.getTime()) + "-" + String.format("", now.getTime())
                  + "-RawPackageRecording.txt";
      try
      {
         recordStream = new BufferedOutputStream(new FileOutputStream(new File(fileName)), 100 * 1024);
      }
      catch (IOException e)
      {
         if (handler != null)
         {
            handler.onRecordFail(RECORD_ERROR_RECORD_OPEN_FILE_FAILED);
         }
         log("TgStreamReader", "setRecordStreamFilePath error: " + e.toString(), true);
         e.printStackTrace();
      }
   }


   /**
    * Swallows close errors and always clears the field, so isBTConnected returns false afterwards.
    */
   private void closeSocket()
   {
      if (socket != null)
      {
         try
         {
            socket.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         socket = null;
      }
   }


   /**
    * The bonded set is captured when the thread object is built, which happens inside connect() on
    * the caller's thread. run() tries the devices in iteration order, closing each socket that
    * fails to connect, and stops at the first success.
    */
   private final class ConnectBondedThread extends StoppableThread
   {
      private Set bondedDeviceSet = bluetoothAdapter.getBondedDevices();
      private TgStreamReader reader = TgStreamReader.this; // Need to refer

      // the
      // outside class

      @Override
      @SuppressWarnings("unchecked")
      public final void run()
      {
         // With no paired device, the thread reports failure and ends before touching the socket.
         if (bondedDeviceSet.isEmpty())
         {
            reader.log("TgStreamReader", "There is no bonded device!", true);
            reader.setState(TgStreamReader.STATE_FAILED);
            return;
         }
         // Android documents that an active discovery slows an RFCOMM connect, so any discovery is
         // cancelled first.
         if (bluetoothAdapter.isDiscovering())
         {
            bluetoothAdapter.cancelDiscovery();
         }

         setStopRequested(false);
         bindCurrentThread();
         for (Iterator<BluetoothDevice> i = bondedDeviceSet.iterator(); i.hasNext();)
         {
            BluetoothDevice device = i.next();

            try
            {
               socket = device.createRfcommSocketToServiceRecord(sppUuid);
               reader.log("TgStreamReader", "build socket: " + socket.toString(), false);
            }
            catch (Exception e)
            {
               reader.log("TgStreamReader", "build socket: " + e.toString(), false);
               continue;
            }
            try
            {
               reader.log("TgStreamReader", "before socket connect ", false);
               // Blocks until the link is up or fails. A closeSocket() from close() on another
               // thread makes it throw.
               socket.connect();
               reader.setState(TgStreamReader.STATE_CONNECTED);
               reader.log("TgStreamReader", "connected device: " + device.getName() + ", " + device.getAddress(), false);

               break;
            }
            catch (Exception e)
            {
               reader.log("TgStreamReader", "socket connect error: " + e.toString(), false);
               closeSocket();
               continue;
            }
         }
         // Runs after the loop: the streams come from whichever socket connected, and a deferred
         // start() follows.
         try
         {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // start() accepts STATE_CONNECTED, which was set right after the successful connect.
            if (startOnConnect)
            {
               startOnConnect = false;
               start();
            }
         }
         catch (Exception e)
         {
            reader.setState(TgStreamReader.STATE_FAILED);
            if (startOnConnect)
            {
               startOnConnect = false;
            }
            closeSocket();
            reader.log("TgStreamReader", "get input stream: " + e.toString(), true);
         }

         // If close() asked this thread to stop while it was connecting, the socket opened
         // meanwhile is closed here.
         if (isStopRequested())
         {
            closeSocket();
         }
      }
   }

   /**
    * Connects to the one configured device. The socket, stream and deferred-start steps match
    * ConnectBondedThread, but any connect error ends the thread at once with STATE_FAILED.
    */
   private final class ConnectDeviceThread extends StoppableThread
   {
      private TgStreamReader reader = TgStreamReader.this; // Need to refer

      // the
      // outside class

      @Override
      public final void run()
      {
         setStopRequested(false);
         bindCurrentThread();

         try
         {
            // device is read when run() starts, so changeBluetoothDevice must be called before
            // connect().
            socket = device.createRfcommSocketToServiceRecord(sppUuid);
            reader.log("TgStreamReader", "will connect device: " + device.getName() + ", " + device.getAddress(), false);
            socket.connect();
            reader.setState(TgStreamReader.STATE_CONNECTED);
         }
         catch (Exception e)
         {
            reader.setState(TgStreamReader.STATE_FAILED);
            if (startOnConnect)
            {
               startOnConnect = false;
            }
            reader.log("TgStreamReader", "Connect to Device failed:" + e.toString(), false);
            return;
         }
         try
         {
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            if (startOnConnect)
            {
               startOnConnect = false;
               start();
            }
         }
         catch (Exception e)
         {
            reader.setState(TgStreamReader.STATE_FAILED);
            if (startOnConnect)
            {
               startOnConnect = false;
            }
            closeSocket();
            reader.log("TgStreamReader", "get input stream: " + e.toString(), true);
         }

         if (isStopRequested())
         {
            closeSocket();
         }
      }
   }

   /**
    * Plays back a finite stream in blocks. Each pass reads up to readBlockSize of the available
    * bytes, parses them and sleeps readDelay ms. With 20 bytes and a block size of 8 it reads 8, 8
    * and 4, then finds 0 and reports STATE_FILE_END. Exceptions are logged and the loop goes on.
    */
   private final class ReadFileThread extends StoppableThread
   {
      private TgStreamReader reader = TgStreamReader.this; // Need to refer

      // the
      // outside class

      @Override
      public final void run()
      {
         setStopRequested(false);
         bindCurrentThread();
         reader.setState(TgStreamReader.STATE_WORKING);

         // The buffer is sized once per run, so setReadFileBlockSize takes effect only at the next
         // start(). parse() receives only the count requested in that pass.
         byte[] b = new byte[readBlockSize];

         reader.log("TgStreamReader", "ReadFileThread: " + Thread.currentThread().getName(), false);

         while (!isStopRequested())
         {
            try
            {
               int tempInt = inputStream.available();
               if (tempInt > readBlockSize)
               {
                  tempInt = readBlockSize;
               }
               else if (tempInt == 0)
               {
                  reader.setState(TgStreamReader.STATE_FILE_END);
                  return;
               }

               inputStream.read(b, 0, tempInt);

               parser.parse(b, tempInt);

               Thread.sleep(readDelay);
            }
            catch (Exception e)
            {
               reader.log("TgStreamReader", e.toString(), true);
            }
         }
      }
   }

   /**
    * Polls a live stream. It waits until bytes are available or dataTimeout passes, reads
    * everything available, passes it to the parser and, while recording, appends the same bytes to
    * recordStream.
    */
   private final class ReadThread extends StoppableThread
   {
      private TgStreamReader reader = TgStreamReader.this; // Need to refer

      // the
      // outside class

      private boolean waiting = false;
      /**
       * waiting makes waitStartTime be taken once per stretch of silence, and it is cleared after
       * each read. With dataTimeout 5000 and the last data at t = 0 ms, the first empty poll after
       * t = 5000 reports STATE_GET_DATA_TIME_OUT and ends the thread.
       */
      private long waitStartTime = 0l;
      private long currentTime = 0l;

      @Override
      public final void run()
      {
         setStopRequested(false);
         bindCurrentThread();
         reader.setState(TgStreamReader.STATE_WORKING);

         int readCount = 0;
         reader.log("TgStreamReader", "ReadThread: " + Thread.currentThread().getName(), false);

         waiting = false;

         while (!isStopRequested())
         {
            try
            {
               readCount = 0;
               // Wait for data until the time out passes
               while ((readCount == 0) && (!isStopRequested()))
               {
                  if (!waiting)
                  {
                     waiting = true;
                     waitStartTime = System.currentTimeMillis();
                  }

                  // available() does not block, so this loop polls; sleep(0) only yields between
                  // polls.
                  int tempAvailable = inputStream.available();
                  readCount = tempAvailable;

                  if (readCount == 0)
                  {
                     currentTime = System.currentTimeMillis();
                     if (currentTime - waitStartTime > dataTimeout)
                     {
                        reader.setState(TgStreamReader.STATE_GET_DATA_TIME_OUT);
                        return;
                     }

                     try
                     {
                        Thread.sleep(0);
                     }
                     catch (InterruptedException e)
                     {
                        e.printStackTrace();
                     }
                  }
               }

               waiting = false;

               // A new array per chunk, sized to the available count, is what both the parser and
               // the recording receive.
               byte[] b = new byte[readCount];
               inputStream.read(b, 0, readCount);
               parser.parse(b, readCount);

               // stopRecordRawData clears recording before it closes the stream, so the next chunk
               // on this thread skips the write.
               if (recording && recordStream != null)
               {
                  recordStream.write(b);
               }
            }
            catch (Exception e)
            {
               // Any exception ends the thread, including one caused by stop() or close() closing
               // the source. STATE_FAILED is reported only when no stop was requested, so a
               // deliberate shutdown is not announced as a failure.
               reader.log("TgStreamReader", "Read thread Ex: " + e.toString(), true);
               if (!isStopRequested())
               {
                  reader.setState(TgStreamReader.STATE_FAILED);
               }
               break;
            }
         }

         Log.d("TgStreamReader", "ReadThread end");
      }
   }


   /**
    * Fixed version string, independent of any instance.
    */
   public static String getVersion()
   {
      return "1.3.2";
   }

   /**
    * Ends running logcat processes found through ps, then starts a new logcat writing timestamped
    * entries to a file under obrozo/Console_log on external storage and registers
    * ReaderShutdownThread as a JVM shutdown hook. It does nothing while a redirection is active.
    */
   public static void redirectConsoleLogToDocumentFolder()
   {

      Log.d("TgStreamReader", "redirectConsoleLogToDocumentFolder called ");
      if (consoleLogProcess != null)
      {
         return;
      }

      String psResult = "";
      String[] psResultSegment;
      java.lang.Process psProcess = null;
      try
      {
         psProcess = Runtime.getRuntime().exec("ps | grep logcat");

         InputStream psIn = psProcess.getInputStream();
         InputStreamReader psIsr = new InputStreamReader(psIn);
         BufferedReader br = new BufferedReader(psIsr);

         // The first line is logged and not matched, as a header.
         psResult = br.readLine();
         Log.d("TgStreamReader", "First line: " + psResult);
         while (null != (psResult = br.readLine()))
         {
            Log.d("TgStreamReader", "found one: " + psResult);
            psResultSegment = psResult.split("");
            // A line is acted on only when its ninth field is "logcat" and its third field parses
            // to 1; its second field is then used as the process id to kill. An index or number
            // error ends the scan through the catch below.
            if (("logcat".equals(psResultSegment[8])) && (Integer.parseInt(psResultSegment[2]) == 1))
            {
               int logcatPID = Integer.parseInt(psResultSegment[1]);
               android.os.Process.killProcess(logcatPID);
            }
         }
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         // The ps process is destroyed in every case, including after an exception.
         if (null != psProcess)
         {
            psProcess.destroy();
         }
      }

      // Without mounted external storage nothing is started and consoleLogProcess stays null.
      if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
      {
         Log.i("TgStreamReader", "Write file in external storage");
         File sdFile = android.os.Environment.getExternalStorageDirectory();
         File newFile = new File(sdFile + "/obrozo/Console_log/");
         if (!newFile.exists())
         {
            newFile.mkdirs();
         }
         java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("");
         String nowDate = sdf.format(new java.util.Date());
         String filename = nowDate + ".txt";
         File log = new File(newFile, filename);
         try
         {
            // When this log file does not yet exist, the logcat buffer is cleared first so the new
            // file starts without older entries. consoleLogProcess then ends up holding the
            // writing logcat process.
            if (!log.exists())
            {
               consoleLogProcess = Runtime.getRuntime().exec("logcat -c");
            }
            consoleLogProcess = Runtime.getRuntime().exec("logcat -v time -f " + log.getAbsolutePath());
            Runtime.getRuntime().addShutdownHook(new ReaderShutdownThread());
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      else
      {
         Log.e("TgStreamReader", "can't find sdcard, redirectConsoleLogToDocumentFolder failed");
      }

   }

   /**
    * Ends the logcat writer and allows redirectConsoleLogToDocumentFolder to run again.
    */
   public static void stopConsoleLog()
   {
      if (consoleLogProcess != null)
      {
         consoleLogProcess.destroy();
         consoleLogProcess = null;
      }
   }

   /**
    * Sends a command only when setParser(PARSER_TYPE_BMD200) installed a PacketParser; otherwise
    * it logs an error and returns.
    */
   public void BMD200_set1PacketMode(int count, int timeInterval)
   {
      if (!(parser instanceof PacketParser))
      {
         Log.e("TgStreamReader", "BMD200_set1PacketMode error: parser is not for BMD200");
         return;
      }

      byte[] commandpackage = {};
      sendCommandtoDevice(commandpackage);
   }

   public void BMD200_set8PacketMode(int count, int timeInterval)
   {
      if (!(parser instanceof PacketParser))
      {
         Log.e("TgStreamReader", "BMD200_set8PacketMode error: parser is not for BMD200");
         return;
      }

      byte[] commandpackage = {};
      sendCommandtoDevice(commandpackage);
   }

   /**
    * DefaultParser reports the device's answer under code 0xBC as data type 134.
    */
   public void MWM15_getFilterType()
   {
      log("TgStreamReader", "MWM15_ReadFilterHZ: send command", false);
      sendCommandtoDevice(filterQueryCommand);
   }

   /**
    * Filter types other than 50 Hz and 60 Hz send nothing.
    */
   public void MWM15_setFilterType(MindDataType.FilterType filterType)
   {
      if (filterType == MindDataType.FilterType.FILTER_50HZ)
      {
         log("TgStreamReader", "MWM15_SetFilter50HZ: send command", false);
         sendCommandtoDevice(filter50Command);
      }
      else if (filterType == MindDataType.FilterType.FILTER_60HZ)
      {
         log("TgStreamReader", "MWM15_SetFilter60HZ: send command", false);
         sendCommandtoDevice(filter60Command);
      }
   }


   /**
    * Only swaps the target; it takes effect at the next connect() in device mode.
    */
   public void changeBluetoothDevice(BluetoothDevice device)
   {
      this.device = device;
   }


   /**
    * Stops reading unless the state is already STOPPED, releases the transport for the connection
    * type, drops both streams and ends in STATE_COMPLETE. A type-0 stream is dropped but not
    * closed here.
    */
   public void close()
   {
      if (state != STATE_STOPPED)
      {
         stop();
      }

      if (connectionType == 1)
      {
         if (connectThread != null)
         {
            // requestStop lets a still-running connect thread close any socket it opens late,
            // while closeSocket() closes the current one at once.
            connectThread.requestStop();
            connectThread = null;
         }
         closeSocket();
      }
      else if (connectionType == 2)
      {
         Native.SerialJNI_close();
      }

      inputStream = null;
      outputStream = null;

      setState(STATE_COMPLETE);
   }


   /**
    * Ensures a parser exists, ignores the call while connecting or connected, and tears down any
    * other earlier session. It then sets STATE_CONNECTING and opens the source for the connection
    * type.
    */
   public void connect()
   {
      log("TgStreamReader", "connect() called", false);
      if (parser == null)
         parser = new DefaultParser(handler);

      if (state == STATE_CONNECTING || state == STATE_CONNECTED)
      {
         log("TgStreamReader", "connect(): current state is STATE_CONNECTING or STATE_CONNECTED just return", false);
         return;
      }

      // The one-second sleep runs on the caller's thread and gives the old read thread time to
      // leave its loop before a new session begins.
      if (state == STATE_WORKING)
      {
         log("TgStreamReader", "connect(): current state is STATE_WORKING, have to close it first", false);
         stop();
         close();
         try
         {
            Thread.sleep(1000);
         }
         catch (InterruptedException e)
         {
            e.printStackTrace();
         }
      }
      else if (state != STATE_INIT)
      {
         stop();
         close();
      }

      setState(STATE_CONNECTING);

      switch (connectionType)
      {
         // Completes synchronously; the stream itself is not probed.
         case 0: // InputStream Mode
            if (inputStream != null)
               setState(STATE_CONNECTED);
            else
               setState(STATE_FAILED);
            return;

         // Returns at once; the outcome reaches the handler later through onStatesChanged from the
         // connect thread.
         case 1: // Bluetooth Mode
            if (deviceMode)
            {
               connectThread = new ConnectDeviceThread();
            }
            else
            {
               connectThread = new ConnectBondedThread();
            }
            connectThread.start();
            return;

         case 2: // Native Serial Port
            // A null descriptor means the open failed. Otherwise both streams share the one
            // descriptor.
            fileDescriptor = Native.SerialJNI_open(serialPath);
            if (fileDescriptor == null)
            {
               setState(STATE_FAILED);
            }
            else
            {
               setState(STATE_CONNECTED);

               inputStream = new FileInputStream(fileDescriptor);
               outputStream = new FileOutputStream(fileDescriptor);
            }
            return;

         default:
            log("TgStreamReader", "Unsupport connection type!", false);
            return;
      }
   }


   /**
    * In Bluetooth mode start() is deferred to the connect thread. For the other modes connect()
    * finishes synchronously, so start() can follow at once, and it logs an error and returns if
    * the state is not CONNECTED.
    */
   public void connectAndStart()
   {
      if (connectionType == 1)
      {
         startOnConnect = true;
         connect();
      }
      else if (connectionType == 0 || connectionType == 2)
      {
         connect();
         start();
      }
   }


   /**
    * Reports only whether a socket object is held, not whether its link is still up.
    */
   public boolean isBTConnected()
   {
      return socket != null;
   }


   /**
    * Write errors are logged, not thrown, so a caller cannot tell whether a command was sent.
    */
   public void sendCommandtoDevice(byte[] command)
   {

      try
      {
         if (outputStream != null)
         {
            outputStream.write(command);
         }
         else
         {
            log("TgStreamReader", "sendCommandtoDevice failed, outputStream is null", false);
         }

      }
      catch (Exception e)
      {
         log("TgStreamReader", "sendCommandtoDevice Error: " + e.toString(), true);
      }
   }


   /**
    * Seconds are multiplied as long, so large values do not overflow int. For example, 3,000,000 s
    * becomes 3,000,000,000 ms.
    */
   public void setGetDataTimeOutTime(int timeOutTime)
   {
      this.dataTimeout = timeOutTime * 1000L;
   }


   /**
    * Selects the parser used for the incoming data.
    * 
    * @param type
    *           The parser type
    * @param rawdataCount
    *           2048 selects the 128-byte packets of the champion parser
    */

   public void setParser(ParserType type, int rawdataCount)
   {

      // Can be called at any time. The read thread uses the parser field on every chunk, so a new
      // parser starts in its sync state at the next chunk. Any count other than 2048 gives 64-byte
      // champion packets, and any type other than champion or BMD200 gives DefaultParser.
      if (type == ParserType.PARSER_TYPE_CHAMPION)
      {
         if (rawdataCount == 2048)
         {
            parser = new ChampionParser(handler, rawdataCount);
         }
         else
         {
            parser = new ChampionParser(handler);
         }
      }
      else if (type == ParserType.PARSER_TYPE_BMD200)
      {
         parser = new PacketParser(handler);
      }
      else
      {
         parser = new DefaultParser(handler);
      }
   }


   public void setReadFileBlockSize(int blockSize)
   {
      // ReadFileThread uses this only when it is started.
      this.readBlockSize = blockSize;
   }


   public void setReadFileDelay(int readDelay)
   {
      // ReadFileThread reads this on every pass, so a change applies immediately.
      this.readDelay = readDelay;
   }


   /**
    * A null path falls back to the default file. Otherwise it creates the folder, flushes and
    * closes any earlier recording file, and opens a new one in that folder. Recording itself
    * begins only with startRecordRawData. Open errors here are only logged, with no onRecordFail.
    */
   public void setRecordStreamFilePath(String path)
   {
      if (path == null)
      {
         createRawRecordFile();
         return;
      }
      File file = new File(path);
      if (!file.exists())
      {
         file.mkdirs();
      }
      Date now = new Date();
      String fileName =
            String.format("", now.getTime()) + "-" + String.format("", now.getTime()) + "-"
                  + String.format("", now.getTime()) + "-" + String.format("", now.getTime())
                  + "-RawPackageRecording.txt";

      try
      {
         if (recordStream != null)
         {
            recordStream.flush();
            recordStream.close();
            recordStream = null;
         }
         recordStream = new BufferedOutputStream(new FileOutputStream(new File(path, fileName)), 100 * 1024);
      }
      catch (IOException e)
      {
         log("TgStreamReader", "setRecordStreamFilePath error: " + e.toString(), true);
         e.printStackTrace();
      }
   }


   /**
    * The parsers keep the handler they were built with, so callbacks from a parser reach the new
    * handler only after setParser builds a new one.
    */
   public void setTgStreamHandler(TgStreamHandler handler)
   {
      this.handler = handler;
   }


   /**
    * Allowed only from CONNECTED or STOPPED, so it restarts after stop() but not after close().
    * Each call creates a new read thread matched to the connection type.
    */
   public void start()
   {
      if (!(state == STATE_CONNECTED || state == STATE_STOPPED))
      {
         log("TgStreamReader", "start() called error: current state is not STATE_CONNECTED or STATE_STOPED", true);
         return;
      }

      if (connectionType == 1 || connectionType == 2)
      {
         readThread = new ReadThread();
      }
      else if (connectionType == 0)
      {
         readThread = new ReadFileThread();
      }

      readThread.setPriority(Thread.MAX_PRIORITY);
      readThread.start();
   }


   public void startLog()
   {
      this.logEnabled = true;
   }


   /**
    * Needs a running read thread, no recording in progress and an open recordStream, creating the
    * default file when none is set. Each failed check reports its code to onRecordFail and
    * returns.
    */
   public void startRecordRawData()
   {

      if (readThread == null)
      {
         log("TgStreamReader", "startRecordRawData() called error: no read raw data thread", false);
         if (handler != null)
            handler.onRecordFail(RECORD_ERROR_READ_THREAD_NOT_WORKING);
         return;
      }

      if (recording)
      {
         log("TgStreamReader", "startRecordRawData() called error:  already stated", false);
         if (handler != null)
            handler.onRecordFail(RECORD_ERROR_RECORD_IS_ALREADY_WORKING);
         return;
      }

      log("TgStreamReader", "Start Record: ", false);

      if (recordStream == null)
      {
         createRawRecordFile();
         if (recordStream == null)
         {
            if (handler != null)
            {
               handler.onRecordFail(RECORD_ERROR_FILE_PATH_NOT_READY);
            }
            return;
         }
      }

      recording = true;

      setState(STATE_RECORDING_START);
   }


   /**
    * Safe to call with nothing running. Any recording is flushed and closed, and the state always
    * becomes STOPPED.
    */
   public void stop()
   {
      if (readThread != null)
      {
         readThread.requestStop();
         readThread = null;
      }

      if (recording)
      {
         stopRecordRawData();
      }
      setState(STATE_STOPPED);
   }


   public void stopLog()
   {
      this.logEnabled = false;
   }


   /**
    * recording is cleared before the stream is flushed and closed, so the read thread stops
    * writing first. The stream is then set to null, so the next recording opens a new file.
    */
   public void stopRecordRawData()
   {
      if (!recording)
      {
         log("TgStreamReader", "stopRecordRawData error: recording has not stated yet", false);
         return;
      }
      log("TgStreamReader", "Stop Record.", false);
      recording = false;
      setState(STATE_RECORDING_END);
      if (recordStream != null)
      {
         try
         {
            recordStream.flush();
            recordStream.close();
            recordStream = null;
         }
         catch (IOException e)
         {
            log("TgStreamReader", "stopRecordRawData error: " + e.toString(), true);
            e.printStackTrace();
         }
      }
   }


   /**
    * A byte-by-byte state machine that keeps its state across parse() calls, so a packet may be
    * split between chunks. A packet is two 0xAA bytes, a length byte, the payload and a checksum
    * byte. parse() returns -3 for a bad length argument and otherwise the result of the last
    * packet finished in this call: 1 when valid, -2 on a checksum error, 0 when none finished.
    */
   private final class DefaultParser implements Parser
   {
      private final int PARSER_STAT_SYNC_1 = 1;
      private final int PARSER_STAT_SYNC_2 = 2;
      private final int PARSER_STAT_LENGTH_1 = 3;
      private final int PARSER_STAT_PAYLOAD = 4;
      private final int PARSER_STAT_CHKSUM = 5;

      /**
       * 256 bytes cover any payload length a single unsigned byte can give.
       */
      private byte[] pLoad = new byte[256];
      private int checkSum;
      private int parserStatCode;
      private byte inputByte;
      private int payloadIndex;
      private int payloadLength;
      private int tempChecksum;

      private TgStreamReader reader = TgStreamReader.this;

      private TgStreamHandler handler;


      public DefaultParser(TgStreamHandler handler)
      {
         this.handler = handler;
         this.parserStatCode = PARSER_STAT_SYNC_1;
      }


      /**
       * Parses the bytes packet by packet and reports each decoded value to
       * the handler.
       */
      @Override
      public final int parse(byte[] bytes, int length)
      {
         if (length > bytes.length)
         {
            return -3;
         }

         int returnValue = 0;

         for (int readCount = 0; readCount < length; ++readCount)
         {

            inputByte = bytes[readCount];

            switch (parserStatCode)
            {
               case PARSER_STAT_SYNC_1:// 1
                  if ((inputByte & 0xFF) == 0xaa)
                     parserStatCode = PARSER_STAT_SYNC_2;
                  break;

               case PARSER_STAT_SYNC_2: // 2
                  if ((inputByte & 0xFF) == 0xAA)
                     parserStatCode = PARSER_STAT_LENGTH_1;
                  else
                     parserStatCode = PARSER_STAT_SYNC_1;
                  break;

               case PARSER_STAT_LENGTH_1: // 3
                  // Only lengths 4, 32 and 18 are accepted. For example, a length byte of 0x20
                  // leads to 32 payload bytes and then the checksum.
                  payloadLength = inputByte & 0xFF;
                  payloadIndex = 0;
                  checkSum = 0;

                  // Check for wrong packet payload length
                  boolean isValidPayload = false;
                  switch (payloadLength)
                  {
                     case 0x04:
                        isValidPayload = true;
                        break;
                     case 0x20:
                        isValidPayload = true;
                        break;
                     case 0x12:
                        isValidPayload = true;
                        break;
                     default:
                        break;
                  }

                  if (isValidPayload)
                  { // Capture packet payload
                     parserStatCode = PARSER_STAT_PAYLOAD;
                  }
                  else
                  { // Not valid payload, reset packet parsing
                     parserStatCode = PARSER_STAT_SYNC_1;

                     if (handler != null)
                     {
                        // A rejected length is reported with checksum 0; pLoad at that point still
                        // holds the previous packet's bytes.
                        handler.onChecksumFail(pLoad, payloadLength, 0);
                     }
                  }
                  break;

               case PARSER_STAT_PAYLOAD:
                  pLoad[payloadIndex++] = inputByte;
                  checkSum += inputByte & 0xFF;
                  if (payloadIndex >= payloadLength)
                     parserStatCode = PARSER_STAT_CHKSUM;
                  break;

               case PARSER_STAT_CHKSUM:
                  parserStatCode = PARSER_STAT_SYNC_1;
                  tempChecksum = inputByte & 0xFF;
                  // The checksum is the low byte of the inverted payload sum. For example, the
                  // payload 0x02 0x20 0x04 0x50 sums to 0x76, which inverts to 0x89.
                  checkSum &= 0xFF;
                  checkSum = ~checkSum;
                  checkSum &= 0xFF;

                  if (tempChecksum != checkSum)
                  {
                     if (handler != null)
                     {
                        handler.onChecksumFail(pLoad, payloadLength, tempChecksum);
                     }

                     returnValue = -2;
                     reader.log("Parser", "CheckSum ERROR!!!!!", false);
                     break;
                  }

                  int tempIndex = 0, code, valueLength;
                  while (tempIndex < payloadLength)
                  {
                     // Skip the extended code bytes
                     while (tempIndex < payloadLength && pLoad[tempIndex] == (byte) 0x55)
                     {
                        ++tempIndex;
                     }
                     if (tempIndex >= payloadLength)
                     {
                        break;
                     }
                     code = pLoad[tempIndex++] & 0xFF;

                     // Parse value length
                     if (code > 0x7F && code != 0xBC && code != 0xBA)
                     {
                        if (tempIndex >= payloadLength)
                        {
                           break;
                        }
                        valueLength = pLoad[tempIndex++] & 0xFF;
                     }
                     else
                     {
                        valueLength = 0x01;
                     }

                     // The value has to lie within the payload
                     if (tempIndex + valueLength > payloadLength && code != 0x84 && code != 0x85)
                     {
                        break;
                     }

                     // Parse data field
                     switch (code)
                     {
                        // Codes 0x02 to 0x05 are reported with a data type equal to the code and
                        // the unsigned value byte.
                        case 0x02:
                           int temp1 = pLoad[tempIndex] & 0xFF;
                           if (handler != null)
                              handler.onDataReceived(2, temp1, null);
                           break;
                        case 0x03:
                           int temp2 = pLoad[tempIndex] & 0xFF;
                           if (handler != null)
                              handler.onDataReceived(3, temp2, null);

                           break;
                        case 0x04:
                           int temp3 = pLoad[tempIndex] & 0xFF;
                           if (handler != null)
                              handler.onDataReceived(4, temp3, null);
                           break;
                        case 0x05:
                           int temp4 = pLoad[tempIndex] & 0xFF;
                           if (handler != null)
                              handler.onDataReceived(5, temp4, null);

                           break;
                        case 0x83: // EEG power
                           EEGPower power = new EEGPower(pLoad, tempIndex, valueLength);
                           if (power.isValidate())
                           {

                              if (handler != null)
                                 handler.onDataReceived(131, 0, power);
                           }
                           else
                           {
                              Log.e("Parser", "EEGPower object is invalidate, start is: " + tempIndex + " length is: " + valueLength);
                           }
                           break;
                        // Big-endian two's complement. For example, 0xFF 0x38 gives 65336, which
                        // is at least 32768, so the reported value is 65336 - 65536 = -200.
                        case 0x80: // 16-bit signed sample
                           if (valueLength == 2)
                           {
                              int temp5 = (pLoad[tempIndex] & 0xFF);
                              temp5 = (temp5 << 8) | (pLoad[tempIndex + 1] & 0xFF);
                              if (temp5 >= 32768)
                                 temp5 -= 65536;
                              if (handler != null)
                                 handler.onDataReceived(128, temp5, null);
                           }
                           break;
                        case 0x84:
                           // Other lengths go on right after the length byte
                           if (valueLength != 5)
                              continue;
                           break;
                        case 0x85:
                           // Other lengths go on right after the length byte
                           if (valueLength != 3)
                              continue;
                           break;

                        case 0xBC: // filter type
                           int temp8 = (pLoad[tempIndex] & 0xFF);
                           Log.d("Parser", " find PARSER_CODE_FILTER_TYPE: " + temp8);
                           if (handler != null)
                              handler.onDataReceived(134, temp8, null);

                           break;
                     }

                     // Advances past the value of every code that reaches this line, including
                     // codes with no case such as 0xBA, whose value is skipped by its length.
                     tempIndex += valueLength;
                  }

                  returnValue = 1;
                  parserStatCode = PARSER_STAT_SYNC_1;

                  break;

               default:
                  break;
            }
         }


         return returnValue;
      }
   }


   /**
    * The constructor copies the first offset bytes, so the handler gets a snapshot that later
    * packets, written into the parser's reused buffer, do not change.
    */
   public class ChampionData implements Serializable
   {

      public ChampionData(byte[] rawData,int offset)
      {
         data = new byte[offset];
         System.arraycopy(rawData, 0, data, 0, offset);
      }

      public byte[] getData()
      {
         return data;
      }
      private byte[] data;
      
   }

   // Parser for fixed-length packets that start with two 0xFF sync bytes.
   private final class ChampionParser implements Parser
   {
      /**
       * Packets have no length byte. After the two 0xFF sync bytes come exactly packetLen payload
       * bytes and then one checksum byte.
       */
      private final int PARSER_STAT_SYNC_1 = 1;
      private final int PARSER_STAT_SYNC_2 = 2;
      private final int PARSER_STAT_PAYLOAD = 4;
      private final int PARSER_STAT_CHKSUM = 5;

      private int checksum;
      private int parseState;
      private byte pByte;
      private int packetIndex;
      private int packetLen = 0;
      private int receivedChecksum;

      private TgStreamReader reader = TgStreamReader.this;

      private byte[] packetBuffer;
      private TgStreamHandler handler;


      public ChampionParser(TgStreamHandler handler)
      {
         this.handler = handler;
         this.parseState = PARSER_STAT_SYNC_1;
         // 64-byte packets, chosen by setParser for any rawdataCount other than 2048.
         this.packetLen = 64;
         packetBuffer = new byte[packetLen];
      }

      public ChampionParser(TgStreamHandler handler, int packetLen)
      {
         this.handler = handler;
         this.parseState = PARSER_STAT_SYNC_1;
         // Always 128-byte packets; setParser uses this constructor only when rawdataCount is
         // 2048.
         this.packetLen = 128;
         packetBuffer = new byte[this.packetLen];
      }


      @Override
      public final int parse(byte[] pData, int length)
      {
         if (length > pData.length)
         {
            return -3;
         }

         int returnValue = 0;

         for (int readCount = 0; readCount < length; ++readCount)
         {
            pByte = pData[readCount];

            switch (parseState)
            {
               case PARSER_STAT_SYNC_1:
                  if ((pByte & 0xFF) == 0xFF)
                     parseState = PARSER_STAT_SYNC_2;
                  break;

               case PARSER_STAT_SYNC_2: // 2
                  if ((pByte & 0xFF) == 0xFF)
                  {
                     packetIndex = 0;
                     checksum = 0;
                     parseState = PARSER_STAT_PAYLOAD;
                  }
                  else
                     parseState = PARSER_STAT_SYNC_1;
                  break;

               case PARSER_STAT_PAYLOAD:
                  packetBuffer[packetIndex++] = pByte;
                  checksum += (pByte & 0xFF);
                  if (packetIndex >= packetLen)
                     parseState = PARSER_STAT_CHKSUM;
                  break;

               case PARSER_STAT_CHKSUM:
                  receivedChecksum = pByte & 0xFF;
                  // The sum also counts the two 0xFF sync bytes, and the expected checksum is its
                  // two's complement modulo 256. For example, a payload sum of 0x1234 plus 0x1FE
                  // gives 0x1432; that is 0x32 modulo 0x100, so the expected value is 0xCE.
                  checksum += 0xFF;
                  checksum += 0xFF;
                  checksum %= 0x100;
                  if (checksum != 0)
                     checksum = 0x100 - checksum;
                  else
                     checksum = 0x00;
                  parseState = PARSER_STAT_SYNC_1;

                  if (receivedChecksum != checksum)
                  {
                     if (handler != null)
                     {
                        handler.onChecksumFail(packetBuffer, packetLen, receivedChecksum);
                     }

                     returnValue = -2;
                     // If "Checksum is invalid"
                     reader.log("ChampionParser", "CheckSum ERROR!!!!!", true);
                  }
                  else
                  {
                     // ChampionData is an inner class, so it is built on the enclosing reader
                     // instance.
                     ChampionData cData = reader.new ChampionData(packetBuffer,packetLen);
                     if (handler != null)
                     {
                        // Uses data type 128, the same as DefaultParser's sample code, but passes
                        // value 0 and carries the whole packet as the object.
                        handler.onDataReceived(128, 0, cData);
                     }

                     returnValue = 1;
                  }
                  break;

               default:
                  break;
            }
         }
         return returnValue;
      }

   }


   /**
    * setParser compares only against these constants; the int passed to each constant is not
    * stored.
    */
   public enum ParserType
   {
      PARSER_TYPE_DEFAULT(0),

      PARSER_TYPE_CHAMPION(1),

      /*
       * For BMD200 devices
       */
      PARSER_TYPE_BMD200(2);

      ParserType(int value)
      {
      }
   }

   /**
    * Values passed to onStatesChanged. They are private, so a handler receives them as plain ints;
    * STATE_FAILED sits inside setState's accepted range.
    */
   private static final int STATE_CONNECTED = 2;
   private static final int STATE_CONNECTING = 1;
   private static final int STATE_WORKING = 3;
   private static final int STATE_STOPPED = 4;
   private static final int STATE_INIT = 0;
   private static final int STATE_COMPLETE = 5;
   private static final int STATE_FAILED = 100;
   private static final int STATE_RECORDING_START = 7;
   private static final int STATE_RECORDING_END = 8;
   private static final int STATE_GET_DATA_TIME_OUT = 9;
   private static final int STATE_FILE_END = 6;
}
