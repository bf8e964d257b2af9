/*
 * When run, destroys the process held in TgStreamReader.consoleLogProcess, if any, and clears the
 * field.
 */
package com.obrozo.connection;

final class ReaderShutdownThread extends Thread
{
  @Override
  public final void run()
  {
    if (TgStreamReader.consoleLogProcess != null)
    {
      TgStreamReader.consoleLogProcess.destroy();
      TgStreamReader.consoleLogProcess = null;
    }
  }
}
