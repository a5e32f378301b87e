package ixrano.platform6.bpm.api;

/**
 * @desc: 流程实例
 * 
 */
public interface ProcessInstance extends Execution
{
}
