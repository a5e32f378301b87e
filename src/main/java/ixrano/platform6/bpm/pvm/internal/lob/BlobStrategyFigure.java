/*
 * Binary strategy for figure images that stores bytes in the Lob's figure blob and caches them in
 * cachedBytesPng. It works like BlobStrategyBlob but uses a separate pair of fields, so one Lob
 * can hold both kinds of value.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

import ixrano.platform6.bpm.api.BpmException;

import java.sql.Blob;
import java.sql.SQLException;

import org.hibernate.engine.jdbc.BlobProxy;

public class BlobStrategyFigure implements BlobStrategy {

    public void set(byte[] bytes, Lob lob) {
        // A null array leaves the cached bytes and the figure blob unchanged.
        if (bytes != null) {
          lob.cachedBytesPng = bytes;
          lob.figure = BlobProxy.generateProxy(bytes);
        }
      }

      public byte[] get(Lob lob) {
        // The cached copy is returned first; the figure blob is read only when there is no cached
        // copy.
        if (lob.cachedBytesPng != null) {
          return lob.cachedBytesPng;
        }
        Blob blob = lob.figure;
        if (blob != null) {
          try {
            // Reads from position 1, the first byte in JDBC, up to the blob's length cast to int.
            return blob.getBytes(1, (int) blob.length());
          } catch (SQLException e) {
            throw new BpmException("couldn't extract bytes out of blob", e);
          }
        }
        return null;
      }
}
