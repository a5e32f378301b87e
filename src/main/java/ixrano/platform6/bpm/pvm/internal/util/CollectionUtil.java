package ixrano.platform6.bpm.pvm.internal.util;

import java.util.List;

/**
 * Turns an untyped query result into a typed list after checking every element.
 */
public abstract class CollectionUtil {

  private CollectionUtil() {
  }

  /**
   * Returns the same list, typed; throws ClassCastException when an element is not an instance of
   * the given type (null elements pass).
   */
  @SuppressWarnings("unchecked")
  public static <T> List<T> checkList(List<?> list, Class<T> type) {
    if (list == null) {
      return null;
    }
    for (Object element : list) {
      if (element != null && !type.isInstance(element)) {
        throw new ClassCastException("list element " + element.getClass().getName()
            + " is not a " + type.getName());
      }
    }
    return (List<T>) list;
  }
}
