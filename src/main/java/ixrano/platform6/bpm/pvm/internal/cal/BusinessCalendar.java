package ixrano.platform6.bpm.pvm.internal.cal;

import java.util.Date;

/**
 * 用于根据时间和持续间隔计算结果时间的接口。
 */
public interface BusinessCalendar {

  /**
   * calculates a due date by adding a timer repeat expression to the given start date.
   * 
   * @param startDate      the start date to which the timer repeat expression should be added
   * @param timerRepeatExpression timer expression in timer repeat format.
   * 
   * @return a due date calculated by adding the timer repeat expression to the start date
   */
  public Date add(Date startDate, String timerRepeatExpression);

  /**
   * calculates a due date by subtracting a timer repeat expression from the given start date.
   * 
   * @param startDate      the start date from which the timer repeat expression should be subtracted
   * @param timerRepeatExpression timer expression in timer repeat format.
   * 
   * @return a due date calculated by subtracting the timer repeat expression from the start date
   */
  public Date subtract(Date startDate, String timerRepeatExpression);
}
