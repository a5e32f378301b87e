/*
 * Wraps a caller-supplied InputStream as a StreamInput named "input-stream", rejecting null when
 * constructed.
 */
package ixrano.platform6.bpm.pvm.internal.stream;

import ixrano.platform6.bpm.api.BpmException;

import java.io.InputStream;

/**
 * Title: InputStreamInput
 * Description:  Input InputStream
  */
public class InputStreamInput extends StreamInput
{

  protected InputStream inputStream;

  public InputStreamInput(InputStream inputStream)
  {
    if (inputStream == null)
    {
      throw new BpmException("inputStream is null");
    }
    this.name = "input-stream";
    this.inputStream = inputStream;
  }

  @Override
  public InputStream openStream()
  {
    // Returns the same instance on every call, so later reads continue where earlier ones stopped.
    return inputStream;
  }
}
