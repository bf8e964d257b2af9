/*
 * Thread with a cooperative stop flag: the running code calls bindCurrentThread and then polls
 * isStopRequested, while requestStop sets the flag and interrupts the bound thread.
 */
package com.obrozo.connection;

class StoppableThread extends Thread
{
  private volatile boolean stopRequested = false;
  private Thread worker = null;

  public final boolean isStopRequested()
  {
    return this.stopRequested;
  }

  public final void setStopRequested(boolean value)
  {
    this.stopRequested = value;
  }

  public final void bindCurrentThread()
  {
    this.worker = Thread.currentThread();
  }

  public final void requestStop()
  {
    this.stopRequested = true;
    if (this.worker != null)
      this.worker.interrupt();
  }
}
