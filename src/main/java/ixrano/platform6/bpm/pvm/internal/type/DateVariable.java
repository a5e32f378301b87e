package ixrano.platform6.bpm.pvm.internal.type;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A variable holding a date and time (DATE_VALUE_).
 */
@Entity
@DiscriminatorValue("date")
public class DateVariable extends Variable {

  private static final long serialVersionUID = 1L;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "DATE_VALUE_")
  protected Date date;

  public Object getValue() {
    return date == null ? null : new Date(date.getTime());
  }

  protected void setObject(Object value) {
    this.date = value == null ? null : new Date(((Date) value).getTime());
  }

  public boolean isStorable(Object value) {
    return value == null || value instanceof Date;
  }
}
