/*
 * Lets business code supply a priority code for a given process instance, task and user.
 */
package ixrano.platform6.bpm.pvm.internal.task;

/**
 * 业务中实现，返回性质代码
 */
public interface TaskPriorityInter {

	String getPriority(String proinstid,String taskid,String userid);
}
