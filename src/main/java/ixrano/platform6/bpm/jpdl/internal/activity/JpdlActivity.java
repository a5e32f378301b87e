/*
 * Abstract base for jPDL activity behaviours, giving subclasses a shared dbid field.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityBehaviour;

/**
 * 类JpdlActivity.java的实现描述：Jpdl 活动
 *
 */
public abstract class JpdlActivity implements ActivityBehaviour {

    private static final long serialVersionUID = 1L;

    protected String dbid;
}
