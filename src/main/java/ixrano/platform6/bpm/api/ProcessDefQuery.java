/*
 * Fluent filter over ProcessDef records: chain the filters, then call list, uniqueResult or count
 * to get results.
 */
package ixrano.platform6.bpm.api;

import java.util.List;

/**
 * @desc 查询流程定义.按流程定义key、流程定义名称等条件过滤.
 * 
 */
public interface ProcessDefQuery
{
    ProcessDefQuery key(String processDefId);

    ProcessDefQuery name(String processDefName);

    ProcessDefQuery state(String state);

    ProcessDefQuery processDefId(String dbid);

    List<ProcessDef> list();

    ProcessDef uniqueResult();

    long count();
}
