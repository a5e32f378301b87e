/*
 * Binary strategy that stores bytes in the Lob's blob field and also caches them in
 * cachedBytesXml, so reads in the same object skip the JDBC blob.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

import ixrano.platform6.bpm.api.BpmException;

import java.sql.Blob;
import java.sql.SQLException;

import org.hibernate.engine.jdbc.BlobProxy;

public class BlobStrategyBlob implements BlobStrategy {

  public void set(byte[] bytes, Lob lob) {
    // A null array is ignored, so the Lob's earlier cache and blob stay as they were.
    if (bytes != null) {
      lob.cachedBytesXml = bytes;
      lob.blob = BlobProxy.generateProxy(bytes);
    }
  }

  public byte[] get(Lob lob) {
    // The cache is read first; the blob is only touched when the cache is empty, for example on a
    // Lob loaded from the database.
    if (lob.cachedBytesXml != null) {
      return lob.cachedBytesXml;
    }
    Blob blob = lob.blob;
    if (blob != null) {
      try {
        // JDBC blob positions start at 1, so this reads the whole value; the length is cast to
        // int, which limits it to Integer.MAX_VALUE bytes.
        return blob.getBytes(1, (int) blob.length());
      } catch (SQLException e) {
        throw new BpmException("couldn't extract bytes out of blob", e);
      }
    }
    // Reached when neither the cache nor the blob is set.
    return null;
  }
}
