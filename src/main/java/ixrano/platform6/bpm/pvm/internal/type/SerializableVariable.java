package ixrano.platform6.bpm.pvm.internal.type;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.lob.Lob;
import ixrano.platform6.commons.utils.ComUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A variable holding any serializable object, stored Java-serialized in a BPM_LOB row (LOB_).
 */
@Entity
@DiscriminatorValue("serializable")
public class SerializableVariable extends Variable {

  private static final long serialVersionUID = 1L;

  @JsonIgnore
  @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumn(name = "LOB_")
  protected Lob lob;

  @Transient
  protected transient Object cachedValue;

  @Transient
  protected transient boolean cached;

  public Object getValue() {
    if (!cached) {
      byte[] bytes = lob == null ? null : lob.getXmlBytes();
      cachedValue = bytes == null ? null : deserialize(bytes);
      cached = true;
    }
    return cachedValue;
  }

  protected void setObject(Object value) {
    cachedValue = value;
    cached = true;
    if (value == null) {
      lob = null;
      return;
    }
    byte[] bytes = serialize(value);
    if (lob == null) {
      lob = new Lob(ComUtil.getId(), key);
    }
    lob.setXmlBytes(bytes);
  }

  public boolean isStorable(Object value) {
    return value == null || value instanceof Serializable;
  }

  private byte[] serialize(Object value) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream objectOut = new ObjectOutputStream(out);
      objectOut.writeObject(value);
      objectOut.close();
      return out.toByteArray();
    } catch (IOException e) {
      throw new BpmException("couldn't serialize value of variable " + key, e);
    }
  }

  private Object deserialize(byte[] bytes) {
    try {
      ObjectInputStream objectIn = new ContextObjectInputStream(new ByteArrayInputStream(bytes));
      try {
        return objectIn.readObject();
      } finally {
        objectIn.close();
      }
    } catch (IOException e) {
      throw new BpmException("couldn't deserialize value of variable " + key, e);
    } catch (ClassNotFoundException e) {
      throw new BpmException("couldn't deserialize value of variable " + key, e);
    }
  }

  /** resolves classes through the thread's context class loader (deployment classes included) */
  private static class ContextObjectInputStream extends ObjectInputStream {

    ContextObjectInputStream(InputStream in) throws IOException {
      super(in);
    }

    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
      ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
      if (classLoader != null) {
        try {
          return Class.forName(desc.getName(), false, classLoader);
        } catch (ClassNotFoundException e) {
          // fall back to the default resolution below
        }
      }
      return super.resolveClass(desc);
    }
  }
}
