package ixrano.platform6.bpm;

import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.web.service.BpmOperateService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Runs the test process processes/jobs-task.jpdl.xml (start, one task for jt-owner, end) through the
 * engine, with its users jt-owner, jt-del and jt-other in department jt-d1 (of organisation jt-o1:
 * the directory lists departments by organisation and expects each to have one).
 */
public abstract class ProcessRunSupport extends ProgramTestSupport {
  private static String processDefinitionId;

  protected static ProcessEngine engine() throws Exception {
    return program().getContext().getBean(ProcessEngine.class);
  }

  /** the id of the test process, deployed once per run (with its users) */
  protected static synchronized String processDefinitionId() throws Exception {
    if (processDefinitionId == null) {
      jdbc().update("delete from SYS_USER where id like 'jt-%'");
      jdbc().update("delete from SYS_DEPT where id like 'jt-%'");
      jdbc().update("delete from SYS_DEPT_TL where sys_dept_id like 'jt-%'");
      jdbc().update("delete from SYS_USER_DEPT_POSITION where id like 'jt-%'");
      jdbc().update("insert into SYS_USER(id, login_name, name, email) values ('jt-owner', 'jt-owner', 'Owner', 'owner@jt.test'),"
          + " ('jt-del', 'jt-del', 'Delegate', 'del@jt.test'), ('jt-other', 'jt-other', 'Other', 'other@jt.test')");
      jdbc().update("insert into SYS_DEPT(id, org_id) values ('jt-d1', 'jt-o1')");
      jdbc().update("insert into SYS_DEPT_TL(sys_dept_id, sys_language_code, dept_name) values ('jt-d1', 'zh_CN', 'Dept One')");
      jdbc().update("insert into SYS_USER_DEPT_POSITION(id, user_id, dept_id, chief_flag) values ('jt-1', 'jt-owner', 'jt-d1', '1'),"
          + " ('jt-2', 'jt-del', 'jt-d1', '1'), ('jt-3', 'jt-other', 'jt-d1', '1')");
      String xml;
      try (InputStream in = ProcessRunSupport.class.getResourceAsStream("/processes/jobs-task.jpdl.xml");
          Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
        xml = scanner.useDelimiter("\\A").next();
      }
      engine().getRepositoryService().createDeployment().addResourceFromString("jobs-task.jpdl.xml", xml).deploy();
      processDefinitionId = engine().getRepositoryService().findProcessDefinitionByKey("jobs").getId();
    }
    return processDefinitionId;
  }

  /** starts an instance as jt-owner of jt-d1; it waits in task1 for jt-owner. Returns its id. */
  protected static String startInstance() throws Exception {
    BpmOperateService operations = program().getContext().getBean(BpmOperateService.class);
    return operations.startProcessInstanceById(processDefinitionId(), null, "jt-owner", "jt-d1", new HashMap<String, Object>());
  }

  /** the id of the (only) task of the instance */
  protected static String taskOf(String processInstanceId) throws Exception {
    return jdbc().queryForObject("select DBID_ from BPM_HIST_TASK where PROCINST_ = ?", String.class, processInstanceId);
  }
}
