/*
 * Holds eight values of independent types in one object, one field per position, so each value
 * keeps its own declared type. No constructor is declared, so a new bean has every field null and
 * is filled through its setters.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * POST body of a REST method that takes 8 arguments: dto1 … dto8, in that order.
 */
public class Muti8Bean<T1, T2, T3, T4, T5, T6, T7, T8> implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier unreadable, and
     * serializing works only when every value held is serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the getter and setter pair names this property dto1.
     */
    private T1 dto1;

    private T2 dto2;

    private T3 dto3;

    private T4 dto4;

    private T5 dto5;

    private T6 dto6;

    private T7 dto7;

    private T8 dto8;

    public T1 getDto1() {
        return dto1;
    }

    public void setDto1(T1 dto1) {
        this.dto1 = dto1;
    }

    public T2 getDto2() {
        return dto2;
    }

    public void setDto2(T2 dto2) {
        this.dto2 = dto2;
    }

    public T3 getDto3() {
        return dto3;
    }

    public void setDto3(T3 dto3) {
        this.dto3 = dto3;
    }

    public T4 getDto4() {
        return dto4;
    }

    public void setDto4(T4 dto4) {
        this.dto4 = dto4;
    }

    public T5 getDto5() {
        return dto5;
    }

    public void setDto5(T5 dto5) {
        this.dto5 = dto5;
    }

    public T6 getDto6() {
        return dto6;
    }

    public void setDto6(T6 dto6) {
        this.dto6 = dto6;
    }

    public T7 getDto7() {
        return dto7;
    }

    public void setDto7(T7 dto7) {
        this.dto7 = dto7;
    }

    public T8 getDto8() {
        return dto8;
    }

    public void setDto8(T8 dto8) {
        this.dto8 = dto8;
    }
}
