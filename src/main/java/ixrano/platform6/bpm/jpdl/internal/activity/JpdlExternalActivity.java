package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ExternalActivityBehaviour;

/**
 * 类JpdlExternalActivity.java的实现描述：外部活动，需要外部信号触发后继续执行的活动
 *
 */
public abstract class JpdlExternalActivity extends JpdlActivity implements ExternalActivityBehaviour{

}
