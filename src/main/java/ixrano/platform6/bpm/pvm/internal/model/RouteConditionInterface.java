package ixrano.platform6.bpm.pvm.internal.model;

/**
 *	流程路由条件类需要继承此接口<br/>
 *
 */

public interface RouteConditionInterface extends Condition {
}
