package ixrano.platform6.bpm.pvm.internal.stream;

import java.io.InputStream;

/**
 * A named source of bytes, read by the xml parsers.
 */
public abstract class StreamInput {

  protected String name;

  public String getName() {
    return name;
  }

  /** opens the stream; the caller closes it */
  public abstract InputStream openStream();
}
