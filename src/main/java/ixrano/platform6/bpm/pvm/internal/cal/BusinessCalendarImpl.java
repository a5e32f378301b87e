/*
 * The constructor reads the three settings once and checks them into the working-day flags, the
 * ordered working periods and the holiday set, which stay fixed afterwards. add and subtract parse
 * the expression into Duration parts and hand them to shift. shift moves the calendar by plain
 * calendar arithmetic or by stepping business days, and sums business hours, minutes and seconds.
 * It then walks that sum forward or backward through the working periods of business days.
 */
package ixrano.platform6.bpm.pvm.internal.cal;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.load.BpmProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Business calendar over the working week of the engine settings (BpmProperties):
 * businessCalendar.workDays (day names, default monday..friday), businessCalendar.hours (working
 * periods of a day as HH:mm-HH:mm, comma separated, default 09:00-12:00,13:00-18:00) and
 * businessCalendar.holidays (dates yyyy-MM-dd, comma separated, none by default).
 * Business days step over non-working days and holidays; business hours, minutes and seconds
 * count only time inside the working periods of working days. Parts that are not business time
 * are plain calendar arithmetic.
 */
public class BusinessCalendarImpl implements BusinessCalendar {

  /**
   * Index i matches Calendar.DAY_OF_WEEK i + 1, since SUNDAY is 1; "monday" at index 1 sets
   * workDays[2], which is Calendar.MONDAY.
   */
  private static final String[] DAY_NAMES = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday",
      "saturday" };

  /** working days, indexed by Calendar.DAY_OF_WEEK */
  private final boolean[] workDays = new boolean[8];
  /** working periods of a day as [start, end) in minutes from midnight, ascending */
  private final List<int[]> periods = new ArrayList<int[]>();
  /**
   * Dates kept as yyyy-MM-dd text, the same pattern isBusinessDay formats with, so a lookup is a
   * string match.
   */
  private final Set<String> holidays = new HashSet<String>();

  public BusinessCalendarImpl() {
    // setting gives the default for a missing or empty value; empty items from stray commas are
    // skipped.
    String days = setting("businessCalendar.workDays", "monday,tuesday,wednesday,thursday,friday");
    for (String day : days.split(",")) {
      String name = day.trim().toLowerCase(Locale.ENGLISH);
      if (name.length() == 0) {
        continue;
      }
      // The name must match one of the seven names; anything else fails the constructor instead of
      // being ignored.
      boolean known = false;
      for (int i = 0; i < DAY_NAMES.length; i++) {
        if (DAY_NAMES[i].equals(name)) {
          workDays[i + 1] = true;
          known = true;
        }
      }
      if (!known) {
        throw new BpmException("unknown day '" + day + "' in businessCalendar.workDays");
      }
    }
    String hours = setting("businessCalendar.hours", "09:00-12:00,13:00-18:00");
    for (String period : hours.split(",")) {
      if (period.trim().length() == 0) {
        continue;
      }
      String[] bounds = period.trim().split("-");
      if (bounds.length != 2) {
        throw new BpmException("invalid period '" + period + "' in businessCalendar.hours");
      }
      int start = minutes(bounds[0]);
      int end = minutes(bounds[1]);
      // Each start must not be before the previous end, so touching periods such as 09:00-12:00
      // then 12:00-13:00 pass; end <= start rejects empty or reversed periods.
      if (end <= start || (!periods.isEmpty() && start < periods.get(periods.size() - 1)[1])) {
        throw new BpmException("businessCalendar.hours must be ascending, non-overlapping periods: " + hours);
      }
      periods.add(new int[] { start, end });
    }
    String holidayList = setting("businessCalendar.holidays", "");
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setLenient(false);
    for (String holiday : holidayList.split(",")) {
      if (holiday.trim().length() == 0) {
        continue;
      }
      try {
        // The non-lenient parse rejects a month of 13, and formatting the parsed date again gives
        // the exact text that isBusinessDay produces.
        holidays.add(format.format(format.parse(holiday.trim())));
      } catch (ParseException e) {
        throw new BpmException("invalid date '" + holiday + "' in businessCalendar.holidays");
      }
    }
    // Without a working period or working day, the search loops in addBusinessDays and
    // addBusinessSeconds would never end, so both are refused at construction.
    if (periods.isEmpty()) {
      throw new BpmException("businessCalendar.hours has no working period");
    }
    boolean anyWorkDay = false;
    for (boolean workDay : workDays) {
      anyWorkDay |= workDay;
    }
    if (!anyWorkDay) {
      throw new BpmException("businessCalendar.workDays has no working day");
    }
  }

  @Override
  public Date add(Date startDate, String timerRepeatExpression) {
    return shift(startDate, new Duration(timerRepeatExpression), 1);
  }

  @Override
  public Date subtract(Date startDate, String timerRepeatExpression) {
    return shift(startDate, new Duration(timerRepeatExpression), -1);
  }

  /**
   * Business time is applied only after every other part, whatever its place in the text. From a
   * Friday 16:00 with the defaults, "1 business day and 4 business hours" goes to Monday 16:00.
   * The hours then use 16:00-18:00 and continue Tuesday 09:00, ending at 11:00.
   */
  private Date shift(Date startDate, Duration duration, int direction) {
    if (startDate == null) {
      throw new BpmException("no start date for duration '" + duration + "'");
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(startDate);
    // calendar fields and business days first, then business time, as the parts are written
    long businessSeconds = 0;
    for (Duration.Part part : duration.getParts()) {
      if (!part.business) {
        calendar.add(part.field, direction * part.quantity);
      } else if (part.field == Calendar.DAY_OF_MONTH) {
        addBusinessDays(calendar, part.quantity, direction);
      } else if (part.field == Calendar.WEEK_OF_YEAR) {
        // A business week is as many business days as there are working days; with five working
        // days, 2 weeks are 10 business days.
        addBusinessDays(calendar, part.quantity * workDaysPerWeek(), direction);
      } else if (part.field == Calendar.HOUR_OF_DAY) {
        // Multiplying by a long keeps large quantities from overflowing int.
        businessSeconds += part.quantity * 3600L;
      } else if (part.field == Calendar.MINUTE) {
        businessSeconds += part.quantity * 60L;
      } else if (part.field == Calendar.SECOND) {
        businessSeconds += part.quantity;
      } else {
        // business months and years are whole calendar months and years
        calendar.add(part.field, direction * part.quantity);
      }
    }
    // A duration without business time leaves the time of day as is, even outside working hours.
    if (businessSeconds > 0) {
      if (direction > 0) {
        addBusinessSeconds(calendar, businessSeconds);
      } else {
        subtractBusinessSeconds(calendar, businessSeconds);
      }
    }
    return calendar.getTime();
  }

  /**
   * Each step moves one day and then skips non-business days, so from a Friday one business day
   * lands on Monday; the start day itself is never checked.
   */
  private void addBusinessDays(Calendar calendar, int days, int direction) {
    for (int i = 0; i < days; i++) {
      calendar.add(Calendar.DAY_OF_MONTH, direction);
      while (!isBusinessDay(calendar)) {
        calendar.add(Calendar.DAY_OF_MONTH, direction);
      }
    }
  }

  /**
   * now is the second of the day. Periods that already ended are skipped, and a gap jumps to the
   * next period start. From 11:30, one hour takes 30 minutes up to 12:00 and ends at 13:30. Each
   * later day starts at second 0.
   */
  private void addBusinessSeconds(Calendar calendar, long seconds) {
    long remaining = seconds;
    long now = secondOfDay(calendar);
    while (true) {
      if (isBusinessDay(calendar)) {
        for (int[] period : periods) {
          long start = period[0] * 60L;
          long end = period[1] * 60L;
          if (now >= end) {
            continue;
          }
          if (now < start) {
            now = start;
          }
          long available = end - now;
          // Using <= makes an exact fit end at the period end, such as 12:00, not at the start of
          // the next period.
          if (remaining <= available) {
            setSecondOfDay(calendar, now + remaining);
            return;
          }
          remaining -= available;
          now = end;
        }
      }
      calendar.add(Calendar.DAY_OF_MONTH, 1);
      now = 0;
    }
  }

  /**
   * This mirrors addBusinessSeconds, walking periods from the last one. An earlier day starts at
   * 24:00 so that all its periods count. An exact fit ends at the period start.
   */
  private void subtractBusinessSeconds(Calendar calendar, long seconds) {
    long remaining = seconds;
    long now = secondOfDay(calendar);
    while (true) {
      if (isBusinessDay(calendar)) {
        for (int i = periods.size() - 1; i >= 0; i--) {
          long start = periods.get(i)[0] * 60L;
          long end = periods.get(i)[1] * 60L;
          if (now <= start) {
            continue;
          }
          if (now > end) {
            now = end;
          }
          long available = now - start;
          if (remaining <= available) {
            setSecondOfDay(calendar, now - remaining);
            return;
          }
          remaining -= available;
          now = start;
        }
      }
      calendar.add(Calendar.DAY_OF_MONTH, -1);
      now = 24 * 3600L;
    }
  }

  private boolean isBusinessDay(Calendar calendar) {
    if (!workDays[calendar.get(Calendar.DAY_OF_WEEK)]) {
      return false;
    }
    // It is formatted with the same pattern as the stored holidays, so the string comparison
    // matches.
    return !holidays.contains(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
  }

  /**
   * Index 0 of workDays is never set, so only the seven real days are counted.
   */
  private int workDaysPerWeek() {
    int count = 0;
    for (boolean workDay : workDays) {
      if (workDay) {
        count++;
      }
    }
    return count;
  }

  private static long secondOfDay(Calendar calendar) {
    return calendar.get(Calendar.HOUR_OF_DAY) * 3600L + calendar.get(Calendar.MINUTE) * 60L
        + calendar.get(Calendar.SECOND);
  }

  /** sets the time of day; 24:00 is the end of the day (the last millisecond before midnight) */
  private static void setSecondOfDay(Calendar calendar, long secondOfDay) {
    // A period ending at 24:00 gives 86400; setting hour 24 would roll into the next day, so the
    // last millisecond of the same day is used.
    if (secondOfDay >= 24 * 3600L) {
      calendar.set(Calendar.HOUR_OF_DAY, 23);
      calendar.set(Calendar.MINUTE, 59);
      calendar.set(Calendar.SECOND, 59);
      calendar.set(Calendar.MILLISECOND, 999);
      return;
    }
    calendar.set(Calendar.HOUR_OF_DAY, (int) (secondOfDay / 3600));
    calendar.set(Calendar.MINUTE, (int) (secondOfDay % 3600 / 60));
    calendar.set(Calendar.SECOND, (int) (secondOfDay % 60));
    calendar.set(Calendar.MILLISECOND, 0);
  }

  /**
   * It accepts "HH" or "HH:mm", so "9" gives 540. 24 is allowed only as 24:00, which gives 1440,
   * the end of the day.
   */
  private static int minutes(String time) {
    String[] hm = time.trim().split(":");
    try {
      int hour = Integer.parseInt(hm[0].trim());
      int minute = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
      // Range errors are thrown as NumberFormatException, so the single catch reports them with
      // the same message as unparsable numbers.
      if (hm.length > 2 || hour < 0 || hour > 24 || minute < 0 || minute > 59 || (hour == 24 && minute > 0)) {
        throw new NumberFormatException(time);
      }
      return hour * 60 + minute;
    } catch (NumberFormatException e) {
      throw new BpmException("invalid time '" + time + "' in businessCalendar.hours");
    }
  }

  private static String setting(String key, String defaultValue) {
    String value = BpmProperties.getProperty(key);
    // BpmProperties trims values, so a blank setting also falls back to the default.
    return value == null || value.length() == 0 ? defaultValue : value;
  }
}
