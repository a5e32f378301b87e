package ixrano.platform6.bpm.pvm.internal.cal;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A duration written in a process definition, for example "2 business days", "3 hours" or
 * "1 business day and 4 business hours": parts of a whole quantity, the optional word "business"
 * and a unit (second, minute, hour, day, week, month, year, singular or plural), joined by "and"
 * or ",". Business parts count only working time of the business calendar.
 */
public class Duration implements Serializable {

  private static final long serialVersionUID = 1L;

  /** one part: quantity of a Calendar field, in business time or not */
  static class Part implements Serializable {

    private static final long serialVersionUID = 1L;

    final int quantity;
    final int field;
    final boolean business;

    Part(int quantity, int field, boolean business) {
      this.quantity = quantity;
      this.field = field;
      this.business = business;
    }
  }

  private final String text;
  private final List<Part> parts;

  Duration(String text) {
    this.text = text;
    this.parts = Collections.unmodifiableList(parse(text));
  }

  List<Part> getParts() {
    return parts;
  }

  /**
   * The due date that lies the given duration after now, counted with the business calendar of the
   * current environment (or the default business calendar outside an environment).
   */
  public static Date calculateDueDate(String durationDescription) {
    BusinessCalendar businessCalendar = EnvironmentImpl.getFromCurrent(BusinessCalendar.class, false);
    if (businessCalendar == null) {
      businessCalendar = new BusinessCalendarImpl();
    }
    return businessCalendar.add(Clock.getTime(), durationDescription);
  }

  private static List<Part> parse(String text) {
    if (text == null || text.trim().length() == 0) {
      throw new BpmException("empty duration");
    }
    List<Part> parts = new ArrayList<Part>();
    String normalized = text.trim().toLowerCase(Locale.ENGLISH).replace(",", " and ");
    for (String partText : normalized.split("\\s+and\\s+")) {
      String[] words = partText.trim().split("\\s+");
      if (words.length < 2 || words.length > 3 || (words.length == 3 && !"business".equals(words[1]))) {
        throw new BpmException("invalid duration '" + text + "': expected '<quantity> [business] <unit>' parts");
      }
      int quantity;
      try {
        quantity = Integer.parseInt(words[0]);
      } catch (NumberFormatException e) {
        throw new BpmException("invalid quantity '" + words[0] + "' in duration '" + text + "'");
      }
      if (quantity < 0) {
        throw new BpmException("negative quantity in duration '" + text + "'");
      }
      int field = field(words[words.length - 1], text);
      parts.add(new Part(quantity, field, words.length == 3));
    }
    return parts;
  }

  private static int field(String unit, String text) {
    String singular = unit.endsWith("s") ? unit.substring(0, unit.length() - 1) : unit;
    if ("second".equals(singular)) {
      return Calendar.SECOND;
    }
    if ("minute".equals(singular)) {
      return Calendar.MINUTE;
    }
    if ("hour".equals(singular)) {
      return Calendar.HOUR_OF_DAY;
    }
    if ("day".equals(singular)) {
      return Calendar.DAY_OF_MONTH;
    }
    if ("week".equals(singular)) {
      return Calendar.WEEK_OF_YEAR;
    }
    if ("month".equals(singular)) {
      return Calendar.MONTH;
    }
    if ("year".equals(singular)) {
      return Calendar.YEAR;
    }
    throw new BpmException("unknown unit '" + unit + "' in duration '" + text + "'");
  }

  @Override
  public String toString() {
    return text;
  }
}
