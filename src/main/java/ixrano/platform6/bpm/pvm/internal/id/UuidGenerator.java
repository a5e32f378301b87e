/*
 * Supplies new ids, such as TrackImpl's dbid, by delegating each call to ComUtil.getId().
 */
package ixrano.platform6.bpm.pvm.internal.id;

import ixrano.platform6.commons.utils.ComUtil;

public class UuidGenerator {
  
  public static String getNextId() {
    return ComUtil.getId();
  }
}
