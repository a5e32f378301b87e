/*
 * Holds four values of independent types in one object, one field per position. No constructor is
 * declared, so a new bean has every field null and is filled through its setters.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * POST body of a REST method that takes 4 arguments: dto1 … dto4, in that order.
 */
public class Muti4Bean<T1, T2, T3, T4> implements Serializable {

    /**
     * Changing this fixed version makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private T1 dto1;

    private T2 dto2;

    private T3 dto3;

    private T4 dto4;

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
}
