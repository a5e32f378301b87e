/*
 * Adapts a URL to StreamInput: the name is the URL text, and each openStream call opens a fresh
 * stream from the URL.
 */
package ixrano.platform6.bpm.pvm.internal.stream;

import ixrano.platform6.bpm.api.BpmException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Title: UrlStreamInput
 * Description:  Input URL
 */
public class UrlStreamInput extends StreamInput
{

  protected URL url;

  public UrlStreamInput(URL url)
  {
    if (url == null)
    {
      throw new BpmException("url is null");
    }
    this.name = url.toString();
    this.url = url;
  }

  @Override
  public InputStream openStream()
  {
    InputStream stream = null;
    try
    {
      stream = url.openStream();
    }
    catch (IOException e)
    {
      // Rethrows as the unchecked BpmException, keeping the IOException as cause, so callers need
      // no IOException handling.
      throw new BpmException("couldn't open URL stream", e);
    }

    return stream;
  }
}
