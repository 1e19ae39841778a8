/*
 * Wraps another FrameWriter, and each method here passes the call straight through to it,
 * returning its result or propagating its IOException unchanged. Subclasses extend this class and
 * override only the frame methods whose behaviour they need to change, leaving the rest to the
 * delegate.
 */
package ua;

import java.io.IOException;
import java.util.List;

import f5.Preconditions;

import wa.ErrorCode;
import wa.FrameWriter;
import wa.Header;
import wa.Settings;

import zc.Buffer;

public abstract class ForwardingFrameWriter implements FrameWriter {
  /**
   * Final, so it is fixed at construction, and every method below forwards to it.
   */
  public final FrameWriter delegate;

  public ForwardingFrameWriter(FrameWriter delegate) {
    // A null delegate is rejected here with the message "delegate", so the forwarding calls always
    // have a non-null target.
    this.delegate = Preconditions.checkNotNull(delegate, "delegate");
  }

  @Override
  public void connectionPreface() throws IOException {
    delegate.connectionPreface();
  }

  @Override
  public void ping(boolean ack, int payload1, int payload2) throws IOException {
    delegate.ping(ack, payload1, payload2);
  }

  @Override
  public void flush() throws IOException {
    delegate.flush();
  }

  @Override
  public void rstStream(
      int streamId, ErrorCode errorCode) throws IOException {
    delegate.rstStream(streamId, errorCode);
  }

  @Override
  public void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData)
      throws IOException {
    delegate.goAway(lastGoodStreamId, errorCode, debugData);
  }

  @Override
  public void D(Settings settings) throws IOException {
    // D and h each forward their Settings argument unchanged.
    delegate.D(settings);
  }

  @Override
  public void h(Settings settings) throws IOException {
    delegate.h(settings);
  }

  @Override
  public void close() throws IOException {
    delegate.close();
  }

  @Override
  public void synStream(
      boolean outFinished,
      boolean inFinished,
      int streamId,
      int associatedStreamId,
      List<Header> headerBlock) throws IOException {
    delegate.synStream(outFinished, inFinished, streamId, associatedStreamId, headerBlock);
  }

  @Override
  public int maxDataLength() {
    // Also forwarded, so a wrapper reports the same maximum data length as its delegate unless a
    // subclass overrides this.
    return delegate.maxDataLength();
  }

  @Override
  public void data(boolean outFinished, int streamId, Buffer source, int byteCount)
      throws IOException {
    delegate.data(outFinished, streamId, source, byteCount);
  }

  @Override
  public void windowUpdate(int streamId, long windowSizeIncrement) throws IOException {
    delegate.windowUpdate(streamId, windowSizeIncrement);
  }
}
