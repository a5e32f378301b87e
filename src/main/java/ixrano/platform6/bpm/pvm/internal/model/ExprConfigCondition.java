/*
 * Decides whether a process route may be taken by turning a JSON tree of AND/OR groups and
 * comparison leaves into an Aviator expression string and evaluating it to a Boolean. evaluate
 * parses the stored expression text into an ExprTreeNode and hands it to parseExpr. parseExpr
 * walks the tree depth-first; at each comparison leaf, setEnv first stores the left-hand field
 * value in a shared env map under the name from getVarName, then getExpr writes the comparison
 * text, with getCompareValue fetching and quoting the right-hand value. Values come from process
 * variables, main-table and sub-table rows found by the process "id" variable, chained history
 * tables of referenced forms, or user, department, role, group and position ids. With a null
 * execution, process-variable, main-table and referenced-form fields are read from tempVariables
 * instead. Any exception thrown while parsing the tree or evaluating it turns the result into
 * false.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.bpmreform.domain.TaskInfo;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllBeLikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllEqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllGtFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllGteqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllInFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllLikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllLtFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllLteqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllNotEqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.AllNotInFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.BeLikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.InFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.LikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.NotInFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.NotLikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartBeLikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartEqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartGtFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartGteqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartInFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartLikeFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartLtFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartLteqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartNotEqFunction;
import ixrano.platform6.bpm.pvm.internal.model.exprFunction.PartNotInFunction;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eformbpms.dto.TableColData;
import ixrano.platform6.eformbpms.dto.TableData;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.utils.BpmsControlUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.Options;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operation自定义条件扩展
 */
public class ExprConfigCondition implements Condition {

  /** 序列化ID. */
  private static final long serialVersionUID = 1L;

  /**
   * Written to in evaluate with the final expression text, the filled env map and the result, and
   * in the value conversions when a NUMBER text cannot be parsed.
   */
  static Logger logger = LoggerFactory.getLogger(ExprConfigCondition.class);

  /**
   * JSON text of the condition tree. It is parsed again on every evaluate call, so setExpression
   * has to be called before the first evaluation.
   */
  protected String expression;

  protected String language;

  /**
   * Business data used in place of process variables when evaluate receives a null execution. Keys
   * are field ids; the key "quoteform" may hold JSON text of a map from form id to a field map. It
   * must be set before such an evaluation, otherwise the lookups throw and evaluate answers false.
   */
  protected Map<String, Object> tempVariables;

  /**
   * @Fields COMPARE_VALUE_SPLIT : 多个值分割字符
   */
  public static String COMPARE_VALUE_SPLIT = "@@@";

  /**
   * @Fields EXPRTREE_ROOT : 树顶级节点
   */
  public static String EXPRTREE_ROOT = "root";

  /**
   * @Fields TYPE_AND : 与
   */
  public static String TYPE_AND = "1";
  /**
   * @Fields TYPE_OR : 或
   */
  public static String TYPE_OR = "2";
  /**
   * @Fields TYPE_EXPR : 判断表达式
   */
  public static String TYPE_EXPR = "3";

  /**
   * @Fields FIELDTYPE_PROCESS_VAR : 流程变量
   */
  public static String FIELDTYPE_PROCESS_VAR = "1";

  /**
   * @Fields FIELDTYPE_MAINTALBE_FIELD : 主表字段
   */
  public static String FIELDTYPE_MAINTALBE_FIELD = "2";

  /**
   * @Fields FIELDTYPE_SUBTALBE_FIELD : 子表字段
   */
  public static String FIELDTYPE_SUBTALBE_FIELD = "3";

  /**
   * @Fields FIELDTYPE_PROCESS_CONSTANT : 流程常量
   */
  public static String FIELDTYPE_PROCESS_CONSTANT = "4";

  /**
   * @Fields FIELDTYPE_QUOTEFORM_FIELD : 引用实体字段
   */
  public static String FIELDTYPE_QUOTEFORM_FIELD = "5";

  /**
   * Compare types that getExpr writes as function calls instead of infix operators. Key and value
   * are the same text and only containsKey is used, with the compare type lowercased first, so
   * "AllIn" and "allin" both match the same entry.
   */
  private static Map<String, String> funMap = new HashMap<>();
  static {
    funMap.put("in", "in");
    funMap.put("notin", "notin");
    funMap.put("like", "like");
    funMap.put("notlike", "notlike");
    funMap.put("belike", "belike");
    funMap.put("allgt", "allgt");
    funMap.put("allgteq", "allgteq");
    funMap.put("alllt", "alllt");
    funMap.put("alllteq", "alllteq");
    funMap.put("alleq", "alleq");
    funMap.put("allnoteq", "allnoteq");
    funMap.put("allin", "allin");
    funMap.put("allnotin", "allnotin");
    funMap.put("alllike", "alllike");
    funMap.put("allbelike", "allbelike");
    funMap.put("partgt", "partgt");
    funMap.put("partgteq", "partgteq");
    funMap.put("partlt", "partlt");
    funMap.put("partlteq", "partlteq");
    funMap.put("parteq", "parteq");
    funMap.put("partnoteq", "partnoteq");
    funMap.put("partin", "partin");
    funMap.put("partnotin", "partnotin");
    funMap.put("partlike", "partlike");
    funMap.put("partbelike", "partbelike");

    // Registers the custom functions on Aviator's static evaluator once, when the class loads.
    // getFunction writes the lowercased compare type as the called function's name, so every key
    // in funMap needs a registered function of the same name or the expression fails to run and
    // evaluate answers false.
    AviatorEvaluator.addFunction(new InFunction());
    AviatorEvaluator.addFunction(new NotInFunction());
    AviatorEvaluator.addFunction(new LikeFunction());
    AviatorEvaluator.addFunction(new NotLikeFunction());
    AviatorEvaluator.addFunction(new BeLikeFunction());

    AviatorEvaluator.addFunction(new AllGtFunction());
    AviatorEvaluator.addFunction(new AllGteqFunction());
    AviatorEvaluator.addFunction(new AllLtFunction());
    AviatorEvaluator.addFunction(new AllLteqFunction());
    AviatorEvaluator.addFunction(new AllEqFunction());
    AviatorEvaluator.addFunction(new AllNotEqFunction());
    AviatorEvaluator.addFunction(new AllInFunction());
    AviatorEvaluator.addFunction(new AllNotInFunction());
    AviatorEvaluator.addFunction(new AllLikeFunction());
    AviatorEvaluator.addFunction(new AllBeLikeFunction());

    AviatorEvaluator.addFunction(new PartGtFunction());
    AviatorEvaluator.addFunction(new PartGteqFunction());
    AviatorEvaluator.addFunction(new PartLtFunction());
    AviatorEvaluator.addFunction(new PartLteqFunction());
    AviatorEvaluator.addFunction(new PartEqFunction());
    AviatorEvaluator.addFunction(new PartNotEqFunction());
    AviatorEvaluator.addFunction(new PartInFunction());
    AviatorEvaluator.addFunction(new PartNotInFunction());
    AviatorEvaluator.addFunction(new PartLikeFunction());
    AviatorEvaluator.addFunction(new PartBeLikeFunction());
    // With this sugar turned off, Aviator reads a dotted name such as "_processvar.amount" as one
    // variable key instead of walking nested properties. getVarName builds exactly such dotted
    // names and setEnv puts them into env as flat keys, so lookup depends on this setting. The
    // option is set on the static evaluator and so affects every other Aviator call in the same
    // class loader.
    AviatorEvaluator.setOption(Options.ENABLE_PROPERTY_SYNTAX_SUGAR, false);
  }

  /**
   * Entry point for the route condition. It builds a fresh env for each call, lets parseExpr fill
   * env and build the expression text in one pass, then runs that text with Aviator. A result that
   * is not a Boolean causes a ClassCastException, which is caught like any other failure and
   * yields false.
   */
  @Override
  public boolean evaluate(OpenExecution execution) {
    // The JSON is read before the try block, so an exception thrown while reading the tree is not
    // turned into false here and reaches the caller instead.
    ExprTreeNode exprTree = (ExprTreeNode) JsonHelper.getInstance().readValue(expression,
    // 生成表达式树
        new TypeReference<ExprTreeNode>() {
        });
    // Receives one entry per comparison leaf whose value could be found; keys are the variable
    // names that getVarName writes into the expression, so the same name ties a value to its place
    // in the text.
    Map<String, Object> env = new HashMap<>();
    // Starts as false so a failure anywhere in the try block leaves the route closed.
    Boolean result = false;
    try {
      // 解析表达式
      String expr = parseExpr(exprTree, env, execution);
      // Runs the expression against env. A variable that setEnv never stored is simply missing
      // from env, and how Aviator compares it is then up to the operator or custom function
      // involved.
      result = (Boolean) AviatorEvaluator.execute(expr, env);
      logger.info("路由表达式：" + expr + " 变量值：" + env + " 表达式计算结果：" + result);
    } catch (Exception e) {
      // Every failure, from a database lookup, a bad number, a wrong cast or an Aviator syntax
      // error, ends here, so the route is treated as not matching instead of stopping the process.
      result = false;
      logger.info("路由表达式计算错误:" + e.getMessage(), e);
    }
    return result;
  }

  /**
   * 解析表达式
   *
   * @param exprTree 表达式树
   * @return 路由表达式
   */
  public String parseExpr(ExprTreeNode exprTree, Map<String, Object> env, OpenExecution execution) {
    // A node without children is a leaf. Only a leaf of type "3" (TYPE_EXPR) produces text, and it
    // must fill env before getExpr runs so the name written into the text already has its value.
    // An AND or OR node with no children returns an empty string. getChildren must not return
    // null.
    if (exprTree.getChildren().size() < 1) {
      if (exprTree.getType().equals(TYPE_EXPR)) {
        setEnv(exprTree, env, execution);
        return getExpr(exprTree, execution);
      }
      return "";
    }
    String expr = "";
    // The node with id "root" is written without surrounding parentheses; every other group is
    // wrapped, so nesting in the tree becomes nesting in the text.
    if (!exprTree.getId().equals(EXPRTREE_ROOT)) {
      expr = "(";
    }
    for (int i = 0; i < exprTree.getChildren().size(); i++) {
      ExprTreeNode childExprTree = (ExprTreeNode) exprTree.getChildren().get(i);
      String andor = "";
      // The joiner is taken from the parent node's own type, "1" giving && and "2" giving ||; a
      // node of any other type joins its children with an empty string.
      if (exprTree.getType().equals(TYPE_AND)) {
        andor = "&&";
      } else if (exprTree.getType().equals(TYPE_OR)) {
        andor = "||";
      }
      // The joiner follows every child except the last. For a root AND node with leaf A and an OR
      // group holding leaves C and D, the text is " (A)  &&( (C)  || (D) )", where each leaf adds
      // its own spaces and outer parentheses.
      if (i != exprTree.getChildren().size() - 1) {
        expr = expr + parseExpr(childExprTree, env, execution) + " " + andor;
      } else {
        expr = expr + parseExpr(childExprTree, env, execution);
      }
    }
    if (!exprTree.getId().equals(EXPRTREE_ROOT)) {
      expr = expr + ")";
    }
    return expr;
  }

  /**
   * 设置解析表达式时环境变量键值对
   *
   * @param exprTree
   * @param env
   * @param execution
   */
  private void setEnv(ExprTreeNode exprTree, Map<String, Object> env, OpenExecution execution) {
    // Fills env for the left-hand side of one comparison leaf, chosen by the leaf's field type.
    // Nothing is returned; when a value cannot be found, no key is written for that leaf. The
    // right-hand side is resolved separately by getCompareValueValue.
    if (FIELDTYPE_PROCESS_VAR.equals(exprTree.getFieldType())) {
      // 获取流程变量
      if (null == execution) {
        // 没有流程实例时从传入的业务数据中取值，约定变量名称就是字段名称
        String varKey = exprTree.getFieldId();
        // Without a process instance the field id is used directly as the key into tempVariables.
        Object varValue = tempVariables.get(varKey);
        // NUMBER values are expected as text here: "12.50" becomes a BigDecimal of 12.50. A value
        // that is not a String, or is null, throws inside the try; the error is logged and the
        // original value is kept.
        if ("NUMBER".equalsIgnoreCase(exprTree.getFieldDataType())) {
          try {
            varValue = new BigDecimal((String) varValue);
          } catch (Exception e) {
            logger.error("路由条件转换数值异常:" + varValue + ",错误信息：" + e.getMessage());
          }
        } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {

          // 把精确到天的时间转换为精确到毫秒的时间yyyy-MM-dd HH:mm:ss:SSS
          varValue = varValue + " 00:00:00:00";

        }
        // For DATE the text was padded with a midnight time so it has the same shape as the
        // right-hand date text built in getCompareValue; a missing value becomes "null
        // 00:00:00:00" through string concatenation.
        env.put(getVarName(exprTree), varValue);
      } else {
        String varKey = exprTree.getFieldId();
        // With a process instance the variable is stored exactly as held by the execution, without
        // the NUMBER or DATE conversion used for tempVariables.
        Object varValue = execution.getVariable(varKey);
        env.put(getVarName(exprTree), varValue);
      }
    } else if (FIELDTYPE_MAINTALBE_FIELD.equals(exprTree.getFieldType())) {
      // 获取主表字段值
      if (null == execution) {
        // 没有流程实例时从传入的业务数据中取值，约定变量名称就是字段名称
        String varKey = exprTree.getFieldId();
        Object varValue = tempVariables.get(varKey);
        if ("NUMBER".equalsIgnoreCase(exprTree.getFieldDataType())) {
          try {
            varValue = new BigDecimal((String) varValue);
          } catch (Exception e) {
            logger.error("路由条件转换数值异常:" + varValue + ",错误信息：" + e.getMessage());
          }
        } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {

          // 把精确到天的时间转换为精确到毫秒的时间yyyy-MM-dd HH:mm:ss:SSS
          varValue = varValue + " 00:00:00:00";

        }
        env.put(getVarName(exprTree), varValue);
      } else {

        // A table name containing "@" means the field is held in a process variable named by the
        // field id instead of a table row; getVarName drops the first character of such a table
        // name when building the key. A null variable leaves env without this key.
        if (exprTree.getTableName().indexOf("@") > -1) {
          // 通过变量赋值
          Object value = execution.getVariable(exprTree.getFieldId());
          if (value != null) {
            // A Clob is read in full into a String so Aviator compares text instead of a JDBC
            // object.
            if (value instanceof Clob) {
              String valueStr = clobToString((Clob) value);
              env.put(getVarName(exprTree), valueStr);
            } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
              // A DATE variable must hold a Long of epoch milliseconds. It is formatted as
              // yyyy-MM-dd in the JVM's default time zone and padded with midnight, so the time of
              // day is dropped: any moment of a given day yields the same string.
              long longValue = (Long) value;
              Date dateValue = new Date(longValue);
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
              String dataStr = sdf.format(dateValue) + " 00:00:00:00";
              env.put(getVarName(exprTree), dataStr);
            } else if ("NUMBER".equalsIgnoreCase(exprTree.getFieldDataType())) {
              // A NUMBER variable on this path must be a String; the cast or parse failure is not
              // caught here and makes evaluate answer false.
              value = new BigDecimal((String) value);
              env.put(getVarName(exprTree), value);
            } else {
              env.put(getVarName(exprTree), value);
            }
          }
        } else {

          // 直接查数据库
          // 获取流程数据ID
          String businessId = (String) execution.getVariable("id");

          // Looks up the main-table row whose ID column equals the process "id" variable, using an
          // equality filter typed as VARCHAR.
          List<TableColData> tableColDataList = new ArrayList<>();
          TableColData col1 = new TableColData();
          col1.setColName("ID");
          col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
          col1.setColValue(businessId);
          col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
          tableColDataList.add(col1);
          TableData tableData = new TableData();
          tableData.setTableName(exprTree.getTableName());
          tableData.setTableColDataList(tableColDataList);
          BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
          List<Map<String, Object>> dataList = bpmsControlUtils.getDataList(tableData);
          if (null != dataList && dataList.size() > 0) {
            // Only the first returned row is read. No rows, or a null field value, leaves env
            // without the key.
            Map<String, Object> obj = dataList.get(0);
            // The column is looked up with the field id exactly as given, so it has to match the
            // key spelling in the maps returned by getDataList. Unlike the variable path, a NUMBER
            // value is stored in the type the query returned.
            Object value = obj.get(exprTree.getFieldId());
            if (value != null) {
              if (value instanceof Clob) {
                String valueStr = clobToString((Clob) value);
                env.put(getVarName(exprTree), valueStr);
              } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
                long longValue = (Long) value;
                Date dateValue = new Date(longValue);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dataStr = sdf.format(dateValue) + " 00:00:00:00";
                env.put(getVarName(exprTree), dataStr);
              } else {
                env.put(getVarName(exprTree), value);
              }
            }
          }
        }

      }

    } else if (FIELDTYPE_SUBTALBE_FIELD.equals(exprTree.getFieldType())) {
      // 获取子表字段值
      String version = (String) execution.getVariable("BPM_EX_EFORM_VERSION");
      // 查询子表信息
      DbControlUtil dbContrlUtil = SpringFactory.getBean(DbControlUtil.class);
      // The sub-table branch has no tempVariables path and calls execution.getVariable before this
      // line, so a null execution throws and evaluate answers false. The form version comes from
      // the process variable "BPM_EX_EFORM_VERSION".
      DbTable dbTable = dbContrlUtil.selectDbTableByTableName(exprTree.getTableName());
      BpmsCacheUtils bpmsCacheUtil = SpringFactory.getBean(BpmsCacheUtils.class);
      EformTableRelation eformTableRelation = new EformTableRelation();
      try {
        // Finds the form for the leaf's form id and version, then the table relations whose child
        // table is this sub-table and whose target is that form.
        EformTabForm eformTabForm = bpmsCacheUtil.getRestEformTabForm(exprTree.getFormId(), version);
        eformTableRelation.setChildTableId(dbTable.getId());
        eformTableRelation.setTargetId(eformTabForm.getId());
        List<EformTableRelation> relationList = bpmsCacheUtil.getEformTableRelation(eformTableRelation);
        if (relationList != null && relationList.size() > 0) {
          // 只取第一条关系数据
          EformTableRelation eformTableRelationData = relationList.get(0);
          // 获取外键列名
          String fkColName = eformTableRelationData.getFkColName();
          // 获取流程数据ID
          String businessId = (String) execution.getVariable("id");

          // 直接查数据库
          List<TableColData> tableColDataList = new ArrayList<>();
          // Filters the sub-table on the relation's foreign key column equal to the process "id",
          // which returns every child row of the current record.
          TableColData col1 = new TableColData();
          col1.setColName(fkColName);
          col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
          col1.setColValue(businessId);
          col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
          tableColDataList.add(col1);
          TableData tableData = new TableData();
          tableData.setTableName(exprTree.getTableName());
          tableData.setTableColDataList(tableColDataList);
          BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
          List<Map<String, Object>> dataList = bpmsControlUtils.getDataList(tableData);

          // Collects one value per child row in the order returned, converting Clob and DATE like
          // the main-table path; a non-DATE null is added as null. The env value is therefore a
          // List, suited to the all* and part* functions.
          List<Object> filedList = new ArrayList<>();
          if (null != dataList && dataList.size() > 0) {
            for (Map<String, Object> objData : dataList) {
              Object value = objData.get(exprTree.getFieldId());
              if (value instanceof Clob) {
                String valueStr = clobToString((Clob) value);
                filedList.add(valueStr);
              } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
                long longValue = (Long) value;
                Date dateValue = new Date(longValue);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dataStr = sdf.format(dateValue) + " 00:00:00:00";
                filedList.add(dataStr);
              } else {
                filedList.add(value);
              }
            }
            // The key is written only when at least one child row exists, and also not when no
            // relation is found.
            env.put(getVarName(exprTree), filedList);
          }
        }
      } catch (Exception e) {
        // Any failure here is passed on, so evaluate treats the whole condition as false.
        e.printStackTrace();
        throw new IllegalStateException("路由条件子表数据读取异常", e);
      }
    } else if (FIELDTYPE_QUOTEFORM_FIELD.equals(exprTree.getFieldType())) {
      // 引用表单字段
      if (null == execution) {
        // 没有流程实例时从传入的业务数据中取值，约定变量名称就是字段名称
        String varKey = exprTree.getFieldId();
        // Without a process instance, a direct key equal to the field id wins over the "quoteform"
        // map.
        if (tempVariables.containsKey(varKey)) {
          env.put(getVarName(exprTree), tempVariables.get(varKey));
        } else if (tempVariables.containsKey("quoteform")) {
          // 获取引用实体Map
          Map quoteformMaps = JsonHelper.getInstance().readValue((String) tempVariables.get("quoteform"), Map.class);
          // Reads the nested form map by form id, then the field: with "quoteform" holding
          // {"f1":{"name":"x"}}, form id f1 and field name give "x". A missing form id leaves env
          // without the key.
          if (quoteformMaps.containsKey(exprTree.getFormId())) {
            Map formMap = (Map) quoteformMaps.get(exprTree.getFormId());
            Object varValue = formMap.get(varKey);
            env.put(getVarName(exprTree), varValue);
          }
        }
      } else {
        // 获取流程数据ID
        String businessId = (String) execution.getVariable("id");
        // 主表和引用表单实体对应的历史表
        String histables = exprTree.getHisTable();
        // 引用表单实体的外键
        String hisfks = exprTree.getHisFk();
        // HisTable and HisFk are comma-separated lists paired by position, and HisFk needs at
        // least as many entries. Each step queries one table where its foreign key equals the
        // current id and then takes the first row's ID as the id for the next step. For "T1,T2"
        // with "F1,F2": T1 rows with F1 equal to the process id give an ID a, then T2 rows with F2
        // equal to a supply the field. A step with no rows keeps the previous id.
        if (StringUtils.isNotEmpty(histables)) {
          // 获取主表实体，直接从数据库查询主实体的id
          String[] histableArray = histables.split(",");
          String[] hisfkArray = hisfks.split(",");
          List<Map<String, Object>> dataList = null;
          for (int i = 0; i < histableArray.length; i++) {
            String histable = histableArray[i];
            String hisfk = hisfkArray[i];
            // 直接查数据库
            List<TableColData> tableColDataList = new ArrayList<>();
            TableColData col1 = new TableColData();
            col1.setColName(hisfk);
            col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
            col1.setColValue(businessId);
            col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
            tableColDataList.add(col1);
            TableData tableData = new TableData();
            tableData.setTableName(histable);
            tableData.setTableColDataList(tableColDataList);
            BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
            dataList = bpmsControlUtils.getDataList(tableData);
            if (null != dataList && dataList.size() > 0) {
              Map<String, Object> obj = dataList.get(0);
              businessId = (String) obj.get("ID");
            }
          }
          // 直接查数据库
          if (null != dataList && dataList.size() > 0) {
            Map<String, Object> obj = dataList.get(0);
            Object value = obj.get(exprTree.getFieldId());
            if (value != null) {
              if (value instanceof Clob) {
                String valueStr = clobToString((Clob) value);
                env.put(getVarName(exprTree), valueStr);
              } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
                long longValue = (Long) value;
                Date dateValue = new Date(longValue);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dataStr = sdf.format(dateValue) + " 00:00:00:00";
                env.put(getVarName(exprTree), dataStr);
              } else {
                env.put(getVarName(exprTree), value);
              }
            }
          }
        }
      }

    } else
    // 获取流程常量(主要是根据人员相关的常量类型进行转换)
    if (FIELDTYPE_PROCESS_CONSTANT.equals(exprTree.getFieldType())) {
      // 把流程常量值存储到流程表达式环境变量
      String appId = SessionHelper.getApplicationId();
      // The current user comes from the thread context attribute "CURRENT_LOGINUSER" and may be
      // null; appId limits role lookups to the current application.
      SysUser currentuser = (SysUser) ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");

      // The three user services are fetched for every constant leaf, whichever constant it names.
      SysUserDeptPositionAPI sysUserDeptPositionAPI = SpringFactory.getBean(SysUserDeptPositionAPI.class);
      SysUserRoleAPI sysUserRoleAPI = SpringFactory.getBean(SysUserRoleAPI.class);
      SysUserGroupAPI sysUserGroupAPI = SpringFactory.getBean(SysUserGroupAPI.class);

      // The starter is the user of the first membership in the process variable
      // "ixrano_bpm_starter". When that list is missing or empty, no env entry is made.
      if (exprTree.getFieldId().equals("starter")) { // 发起人
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          env.put(getVarName(exprTree), userList.get(0).getUser().getId());
        }
      } else if (exprTree.getFieldId().equals("starterDept")) { // 发起人部门
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          // The env value is a List of department ids of the starter, in the order the service
          // returns them.
          List<SysDept> sysDeptList = sysUserDeptPositionAPI.getSysDeptListBySysUserId(userList.get(0).getUser().getId());
          List<Object> filedList = new ArrayList<>();
          for (SysDept sysDept : sysDeptList) {
            filedList.add(sysDept.getId());
          }
          env.put(getVarName(exprTree), filedList);
        }
      } else if (exprTree.getFieldId().equals("starterRole")) { // 发起人角色
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(userList.get(0).getUser().getId(), appId);
          if (null != roleList) {
            List<Object> filedList = new ArrayList<>();
            for (SysRole sysRole : roleList) {
              filedList.add(sysRole.getId());
            }
            env.put(getVarName(exprTree), filedList);
          }
        }
      } else if (exprTree.getFieldId().equals("starterGroup")) { // 发起人用户组
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysGroup> groupList = sysUserGroupAPI.getSysGroupListBySysUserId(userList.get(0).getUser().getId());
          if (null != groupList) {
            List<Object> filedList = new ArrayList<>();
            for (SysGroup sysGroup : groupList) {
              filedList.add(sysGroup.getId());
            }
            env.put(getVarName(exprTree), filedList);
          }
        }
      } else if (exprTree.getFieldId().equals("starterPosition")) { // 发起人岗位
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(userList.get(0).getUser().getId());
          if (null != positionList) {
            List<Object> filedList = new ArrayList<>();
            for (SysPosition sysPosition : positionList) {
              filedList.add(sysPosition.getId());
            }
            env.put(getVarName(exprTree), filedList);
          }
        }
      } else if (exprTree.getFieldId().equals("currPerfomer")) { // 当前执行人
        // The current performer is the logged-in user of this thread; with no user in context, no
        // key is written. This is the only group of constants that never reads execution.
        if (currentuser != null) {
          env.put(getVarName(exprTree), currentuser.getId());
        }
      } else if (exprTree.getFieldId().equals("currPerfomerDept")) { // 当前执行人部门
        if (currentuser != null) {
          List<SysDept> sysDeptList = sysUserDeptPositionAPI.getSysDeptListBySysUserId(currentuser.getId());
          List<Object> filedList = new ArrayList<>();
          for (SysDept sysDept : sysDeptList) {
            filedList.add(sysDept.getId());
          }
          env.put(getVarName(exprTree), filedList);
        }
      } else if (exprTree.getFieldId().equals("currPerfomerRole")) { // 当前执行人角色
        if (currentuser != null) {
          List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(currentuser.getId(), appId);
          if (null != roleList) {
            List<Object> filedList = new ArrayList<>();
            for (SysRole sysRole : roleList) {
              filedList.add(sysRole.getId());
            }
            env.put(getVarName(exprTree), filedList);
          }
        }
      } else if (exprTree.getFieldId().equals("currPerfomerGroup")) { // 当前执行人用户组
        if (currentuser != null) {
          List<SysGroup> groupList = sysUserGroupAPI.getSysGroupListBySysUserId(currentuser.getId());
          if (null != groupList) {
            List<Object> filedList = new ArrayList<>();
            for (SysGroup sysGroup : groupList) {
              filedList.add(sysGroup.getId());
            }
            env.put(getVarName(exprTree), filedList);
          }
        }
      } else if (exprTree.getFieldId().equals("currPerfomerPosition")) { // 当前执行人岗位
        if (currentuser != null) {
          List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(currentuser.getId());
          if (null != positionList) {
            List<Object> filedList = new ArrayList<>();
            for (SysPosition sysPosition : positionList) {
              filedList.add(sysPosition.getId());
            }
            env.put(getVarName(exprTree), filedList);
          }
        }
      } else if (exprTree.getFieldId().equals("somePerfomer")) { // 某节点执行人
        // Collects the assignee of each history task of this process instance at the configured
        // activity, one entry per task, so an assignee who handled two tasks appears twice.
        if (exprTree.getActivityId() != null && !"".equals(exprTree.getActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<Object> filedList = new ArrayList<>();
            for (TaskInfo task : taskList) {
              filedList.add(task.getAssignee());
            }
            env.put(getVarName(exprTree), filedList);
          } catch (Exception e) {
            // A failing history search is printed and leaves env without the key, so the
            // evaluation continues.
            e.printStackTrace();
          }
        } else {
          // Without an activity id an empty list is stored, so the name is present in env with no
          // members.
          env.put(getVarName(exprTree), new ArrayList<Object>());
        }
      } else if (exprTree.getFieldId().equals("somePerfomerDept")) { // 某节点执行人部门
        if (exprTree.getActivityId() != null && !"".equals(exprTree.getActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<Object> filedList = new ArrayList<>();
            // dataMap serves as a seen-set so each department id is added once, in first-seen
            // order: assignees u1 in d1 and d2 and u2 in d2 and d3 give [d1, d2, d3].
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysDept> sysDeptList = sysUserDeptPositionAPI.getSysDeptListBySysUserId(task.getAssignee());
              for (SysDept sysDept : sysDeptList) {
                if (!dataMap.containsKey(sysDept.getId())) {
                  dataMap.put(sysDept.getId(), sysDept.getId());
                  filedList.add(sysDept.getId());
                }
              }
            }
            env.put(getVarName(exprTree), filedList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          env.put(getVarName(exprTree), new ArrayList<Object>());
        }
      } else if (exprTree.getFieldId().equals("somePerfomerRole")) {// 某节点执行人角色
        if (exprTree.getActivityId() != null && !"".equals(exprTree.getActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<Object> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(task.getAssignee(), appId);
              for (SysRole sysRole : roleList) {
                if (!dataMap.containsKey(sysRole.getId())) {
                  dataMap.put(sysRole.getId(), sysRole.getId());
                  filedList.add(sysRole.getId());
                }
              }
            }
            env.put(getVarName(exprTree), filedList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          env.put(getVarName(exprTree), new ArrayList<Object>());
        }
      } else if (exprTree.getFieldId().equals("somePerfomerRole")) {// 某节点执行人角色
        if (exprTree.getActivityId() != null && !"".equals(exprTree.getActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<Object> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(task.getAssignee(), appId);
              for (SysRole sysRole : roleList) {
                if (!dataMap.containsKey(sysRole.getId())) {
                  dataMap.put(sysRole.getId(), sysRole.getId());
                  filedList.add(sysRole.getId());
                }
              }
            }
            env.put(getVarName(exprTree), filedList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          env.put(getVarName(exprTree), new ArrayList<Object>());
        }
      } else if (exprTree.getFieldId().equals("somePerfomerGroup")) {// 某节点执行人用户组
        // Same as the department case, collecting distinct group ids of all assignees of the
        // activity.
        if (exprTree.getActivityId() != null && !"".equals(exprTree.getActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<Object> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysGroup> groupList = sysUserGroupAPI.getSysGroupListBySysUserId(task.getAssignee());
              for (SysGroup sysGroup : groupList) {
                if (!dataMap.containsKey(sysGroup.getId())) {
                  dataMap.put(sysGroup.getId(), sysGroup.getId());
                  filedList.add(sysGroup.getId());
                }
              }
            }
            env.put(getVarName(exprTree), filedList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          env.put(getVarName(exprTree), new ArrayList<Object>());
        }
      } else if (exprTree.getFieldId().equals("somePerfomerPosition")) {// 某节点执行人岗位
        // Same again for positions: distinct position ids of all assignees, in first-seen order.
        if (exprTree.getActivityId() != null && !"".equals(exprTree.getActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<Object> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(task.getAssignee());
              for (SysPosition sysPosition : positionList) {
                if (!dataMap.containsKey(sysPosition.getId())) {
                  dataMap.put(sysPosition.getId(), sysPosition.getId());
                  filedList.add(sysPosition.getId());
                }
              }
            }
            env.put(getVarName(exprTree), filedList);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          env.put(getVarName(exprTree), new ArrayList<Object>());
        }
      }
    }
  }

  /**
   * 解析路由表达式生成路由表达式
   *
   * @param exprTree 表达式树
   * @param execution
   * @return 路由表达式
   */
  private String getExpr(ExprTreeNode exprTree, OpenExecution execution) {

    // Produces the text for one leaf. Compare types found in funMap become a function call; the
    // rest become an infix comparison. getCompareType must not be null because it is lowercased
    // before the lookup.
    String expr = "";
    if (funMap.containsKey(exprTree.getCompareType().toLowerCase())) {
      // 根据不同的比较类型拼接表达式
      expr = getFunction(exprTree, execution);
    } else {
      // 根据不同的比较类型拼接表达式
      // 解析出字段对应的变量名
      expr = " (" + getVarName(exprTree) + " " + getCompareTypeValue(exprTree) + " " + getCompareValue(exprTree, execution) + ") ";

    }

    return expr;
  }

  /**
   * 获取符号
   *
   * @param exprTree
   * @return
   */
  private String getCompareTypeValue(ExprTreeNode exprTree) {
    // Maps the six infix compare types to Aviator operators, for example "gteq" to ">=". This
    // match is case-sensitive, unlike the funMap lookup, and any other text gives an empty
    // operator.
    String cpmareTypeValue = "";
    if ("gt".equals(exprTree.getCompareType())) {
      cpmareTypeValue = ">";
    } else if ("gteq".equals(exprTree.getCompareType())) {
      cpmareTypeValue = ">=";
    } else if ("lt".equals(exprTree.getCompareType())) {
      cpmareTypeValue = "<";
    } else if ("lteq".equals(exprTree.getCompareType())) {
      cpmareTypeValue = "<=";
    } else if ("eq".equals(exprTree.getCompareType())) {
      cpmareTypeValue = "==";
    } else if ("noteq".equals(exprTree.getCompareType())) {
      cpmareTypeValue = "!=";
    }
    return cpmareTypeValue;
  }

  /**
   * 获取比较值
   *
   * @param exprTree
   * @return
   */
  private Object getCompareValue(ExprTreeNode exprTree, OpenExecution execution) {
    // Resolves the right-hand value and turns it into expression text according to the left
    // field's data type, since the compared value must have the same type as the variable in env.
    Object compareValue = getCompareValueValue(exprTree, execution);
    // 字符串类型添加引号
    if ("string".equalsIgnoreCase(exprTree.getFieldDataType()) || "VARCHAR2".equalsIgnoreCase(exprTree.getFieldDataType())) {
      // String, VARCHAR2 and CLOB values are quoted. NUMBER values are read as a decimal and go
      // into the expression text unquoted as plain digits. A null value
      // becomes the quoted text 'null', because String.valueOf turns null into "null".
      compareValue = toStringLiteral(compareValue);
    } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
      // 把精确到天的时间转换为精确到毫秒的时间yyyy-MM-dd HH:mm:ss:SSS
      String newValue = "";
      if (null != compareValue) {
        newValue = (String) compareValue;
      }
      // A DATE text shorter than 12 characters is taken as a bare yyyy-MM-dd day (10 characters)
      // and padded with midnight; longer text is kept as is. A null value becomes the quoted text
      // " 00:00:00:00".
      if (newValue.length() < 12) {
        compareValue = toStringLiteral(newValue + " 00:00:00:00");
      } else {
        compareValue = toStringLiteral(newValue);
      }

    } else if ("CLOB".equalsIgnoreCase(exprTree.getFieldDataType())) {
      // CLOB values are quoted the same way as strings, matching setEnv, which turns Clob values
      // into String.
      compareValue = toStringLiteral(compareValue);
    } else if ("NUMBER".equalsIgnoreCase(exprTree.getFieldDataType()) && null != compareValue) {
      // NUMBER text is trimmed, parsed and written without an exponent: " 1E+3" becomes "1000".
      // Text that is not a number, including the empty string, throws and evaluate answers false.
      // Other data types pass through unchanged and are later concatenated as their string form.
      compareValue = new BigDecimal(String.valueOf(compareValue).trim()).toPlainString();
    }
    return compareValue;

  }

  /**
   * 将值转换为表达式中的字符串常量（转义反斜杠和单引号）
   *
   * @param value
   * @return
   */
  private String toStringLiteral(Object value) {
    // Backslashes are doubled before quotes are escaped. In the other order the backslash added
    // before each quote would be doubled too and end the literal early. Example: it's becomes
    // 'it\'s' and a\b becomes 'a\\b'.
    String text = String.valueOf(value);
    return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
  }

  private String clobToString(Clob clob) {
    try {
      // Clob positions start at 1, so this reads the whole content in one call, with its length
      // narrowed to int. A SQLException becomes unchecked; outside the sub-table branch it reaches
      // evaluate and yields false.
      return clob.getSubString(1, (int) clob.length());
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Finds the raw right-hand value using the leaf's compareValue fields, mirroring setEnv, while
   * conversions still follow the left field's data type. A compare field type outside the known
   * constants returns the literal value stored in the tree. Any branch that finds nothing falls
   * through to the empty string at the end.
   */
  private Object getCompareValueValue(ExprTreeNode exprTree, OpenExecution execution) {
    if (FIELDTYPE_PROCESS_VAR.equals(exprTree.getCompareValueFieldType())) {
      // 获取流程变量
      if (null == execution) {
        // 没有流程实例时从传入的业务数据中取值，约定变量名称就是字段名称
        String varKey = exprTree.getCompareValueFieldId();
        Object varValue = tempVariables.get(varKey);
        if ("NUMBER".equalsIgnoreCase(exprTree.getFieldDataType())) {
          try {
            varValue = new BigDecimal((String) varValue);
          } catch (Exception e) {
            logger.error("路由条件转换数值异常:" + varValue + ",错误信息：" + e.getMessage());
          }
        } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {

          // 把精确到天的时间转换为精确到毫秒的时间yyyy-MM-dd HH:mm:ss:SSS
          varValue = varValue + " 00:00:00:00";

        }
        // With tempVariables the NUMBER value may already be a BigDecimal here; getCompareValue
        // later formats it with String.valueOf either way.
        return varValue;
      }
      String varKey = exprTree.getCompareValueFieldId();
      Object varValue = execution.getVariable(varKey);
      // With a process instance the variable is returned unchanged; a null is later quoted as
      // 'null' or passed on as null, depending on the data type.
      return varValue;

    } else if (FIELDTYPE_MAINTALBE_FIELD.equals(exprTree.getCompareValueFieldType())) {
      // 获取主表字段值
      if (null == execution) {
        // 没有流程实例时从传入的业务数据中取值，约定变量名称就是字段名称
        String varKey = exprTree.getCompareValueFieldId();
        Object varValue = tempVariables.get(varKey);
        if ("NUMBER".equalsIgnoreCase(exprTree.getFieldDataType())) {
          try {
            varValue = new BigDecimal((String) varValue);
          } catch (Exception e) {
            logger.error("路由条件转换数值异常:" + varValue + ",错误信息：" + e.getMessage());
          }
        } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
          // 把精确到天的时间转换为精确到毫秒的时间yyyy-MM-dd HH:mm:ss:SSS
          varValue = varValue + " 00:00:00:00";

        }
        return varValue;
      }
      // The same "@" rule as setEnv applies to the compare table name. A null variable falls
      // through and returns the empty string.
      if (exprTree.getCompareValueTableName().indexOf("@") > -1) {
        // 通过变量赋值
        Object value = execution.getVariable(exprTree.getCompareValueFieldId());
        if (value != null) {
          if (value instanceof Clob) {
            String valueStr = clobToString((Clob) value);
            return valueStr;
          } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
            long longValue = (Long) value;
            Date dateValue = new Date(longValue);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dataStr = sdf.format(dateValue) + " 00:00:00:00";
            return dataStr;
          } else {
            return value;
          }
        }
      } else {

        // 直接查数据库
        // 获取流程数据ID
        String businessId = (String) execution.getVariable("id");

        List<TableColData> tableColDataList = new ArrayList<>();
        TableColData col1 = new TableColData();
        col1.setColName("ID");
        col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
        col1.setColValue(businessId);
        col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
        tableColDataList.add(col1);
        TableData tableData = new TableData();
        tableData.setTableName(exprTree.getCompareValueTableName());
        tableData.setTableColDataList(tableColDataList);
        BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
        // Reads the row with ID equal to the process "id" from the compare table and uses its
        // first row; no rows gives the empty string.
        List<Map<String, Object>> dataList = bpmsControlUtils.getDataList(tableData);
        if (null != dataList && dataList.size() > 0) {
          Map<String, Object> obj = dataList.get(0);
          Object value = obj.get(exprTree.getCompareValueFieldId());
          // Unlike the "@" path, a null field value is not skipped here: a DATE type would try to
          // unbox it and throw, and other types return null.
          if (value instanceof Clob) {
            String valueStr = clobToString((Clob) value);
            return valueStr;

          } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
            long longValue = (Long) value;
            Date dateValue = new Date(longValue);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(dateValue) + " 00:00:00:00";
            return dateStr;
          } else {
            return value;
          }
        }
      }

    } else if (FIELDTYPE_QUOTEFORM_FIELD.equals(exprTree.getCompareValueFieldType())) {

      if (null == execution) {
        // 没有流程实例时从传入的业务数据中取值，约定变量名称就是字段名称
        String varKey = exprTree.getCompareValueFieldId();
        // Like setEnv, a direct key in tempVariables wins over the "quoteform" map, but the form
        // map is chosen by the left leaf's form id.
        if (tempVariables.containsKey(varKey)) {
          Object varValue = tempVariables.get(varKey);
          return varValue;

        } else if (tempVariables.containsKey("quoteform")) {
          // 获取引用实体Map
          Map quoteformMaps = JsonHelper.getInstance().readValue((String) tempVariables.get("quoteform"), Map.class);

          if (quoteformMaps.containsKey(exprTree.getFormId())) {
            Map formMap = (Map) quoteformMaps.get(exprTree.getFormId());
            Object varValue = formMap.get(varKey);

            return varValue;
          }
        }
      } else {
        // 获取流程数据ID
        String businessId = (String) execution.getVariable("id");
        // 主表和引用表单实体对应的历史表
        String histables = exprTree.getHisTable();
        // 引用表单实体的外键
        String hisfks = exprTree.getHisFk();
        // Follows the same table chain as setEnv, with HisTable and HisFk paired by position and
        // each step keyed by the previous first row's ID. The field is read from the first row of
        // the last table's result.
        if (StringUtils.isNotEmpty(histables)) {
          // 获取主表实体，直接从数据库查询主实体的id
          String[] histableArray = histables.split(",");
          String[] hisfkArray = hisfks.split(",");
          List<Map<String, Object>> dataList = null;
          for (int i = 0; i < histableArray.length; i++) {
            String histable = histableArray[i];
            String hisfk = hisfkArray[i];
            // 直接查询被关联的实体
            List<TableColData> tableColDataList = new ArrayList<>();
            TableColData col1 = new TableColData();
            col1.setColName(hisfk);
            col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
            col1.setColValue(businessId);
            col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
            tableColDataList.add(col1);
            TableData tableData = new TableData();
            tableData.setTableName(histable);
            tableData.setTableColDataList(tableColDataList);
            BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
            dataList = bpmsControlUtils.getDataList(tableData);
            if (null != dataList && dataList.size() > 0) {
              Map<String, Object> obj = dataList.get(0);
              businessId = (String) obj.get("ID");
            }
          }
          // 直接查询引用字段的值
          if (null != dataList && dataList.size() > 0) {
            Map<String, Object> obj = dataList.get(0);
            Object value = obj.get(exprTree.getCompareValueFieldId());
            if (value instanceof Clob) {
              String valueStr = clobToString((Clob) value);
              return valueStr;

            } else if ("DATE".equalsIgnoreCase(exprTree.getFieldDataType())) {
              long longValue = (Long) value;
              Date dateValue = new Date(longValue);
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
              String dateStr = sdf.format(dateValue) + " 00:00:00:00";
              return dateStr;
            } else {
              return value;
            }
          }
        }

      }

    } else if (FIELDTYPE_PROCESS_CONSTANT.equals(exprTree.getCompareValueFieldType())) {
      // Unlike setEnv, list-valued constants on this side are returned as one string joined with
      // COMPARE_VALUE_SPLIT, for example roles r1 and r2 as "r1@@@r2". The left side of a leaf
      // therefore holds a List while the right side holds a joined string.
      SysUser currentuser = (SysUser) ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");
      String appId = SessionHelper.getApplicationId();
      SysUserDeptPositionAPI sysUserDeptPositionAPI = SpringFactory.getBean(SysUserDeptPositionAPI.class);
      SysUserRoleAPI sysUserRoleAPI = SpringFactory.getBean(SysUserRoleAPI.class);
      SysUserGroupAPI sysUserGroupAPI = SpringFactory.getBean(SysUserGroupAPI.class);

      if (exprTree.getCompareValueFieldId().equals("starter")) {// 发起人
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          // Returns the starter's user id; an empty or missing starter list falls through to the
          // empty string.
          return userList.get(0).getUser().getId();
        }
      } else if (exprTree.getCompareValueFieldId().equals("starterDept")) { // 发起人部门
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysDept> sysDeptList = sysUserDeptPositionAPI.getSysDeptListBySysUserId(userList.get(0).getUser().getId());
          StringBuffer varBuf = new StringBuffer();
          // Writes the separator after every id except the last, so a single department yields
          // just its id and no departments yield "".
          for (int i = 0; i < sysDeptList.size(); i++) {
            SysDept sysDept = sysDeptList.get(i);
            if (i != sysDeptList.size() - 1) {
              varBuf.append(sysDept.getId()).append(COMPARE_VALUE_SPLIT);
            } else {
              varBuf.append(sysDept.getId());
            }
          }
          return varBuf.toString();
        }
      } else if (exprTree.getCompareValueFieldId().equals("starterRole")) { // 发起人角色
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(userList.get(0).getUser().getId(), appId);
          if (null != roleList) {
            StringBuffer varBuf = new StringBuffer();
            for (int i = 0; i < roleList.size(); i++) {
              SysRole sysRole = roleList.get(i);
              if (i != roleList.size() - 1) {
                varBuf.append(sysRole.getId()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(sysRole.getId());
              }
            }
            return varBuf.toString();
          }
        }
      } else if (exprTree.getCompareValueFieldId().equals("starterGroup")) { // 发起人用户组
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysGroup> groupList = sysUserGroupAPI.getSysGroupListBySysUserId(userList.get(0).getUser().getId());
          if (null != groupList) {
            StringBuffer varBuf = new StringBuffer();
            for (int i = 0; i < groupList.size(); i++) {
              SysGroup sysGroup = groupList.get(i);
              if (i != groupList.size() - 1) {
                varBuf.append(sysGroup.getId()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(sysGroup.getId());
              }
            }
            return varBuf.toString();
          }
        }
      } else if (exprTree.getCompareValueFieldId().equals("starterPosition")) { // 发起人岗位
        @SuppressWarnings("unchecked")
        List<MembershipImpl> userList = (List<MembershipImpl>) execution.getVariable("ixrano_bpm_starter");
        if (userList != null && userList.size() > 0) {
          List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(userList.get(0).getUser().getId());
          if (null != positionList) {
            StringBuffer varBuf = new StringBuffer();
            for (int i = 0; i < positionList.size(); i++) {
              SysPosition sysPosition = positionList.get(i);
              if (i != positionList.size() - 1) {
                varBuf.append(sysPosition.getId()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(sysPosition.getId());
              }
            }
            return varBuf.toString();
          }
        }
      } else if (exprTree.getCompareValueFieldId().equals("currPerfomer")) { // 当前执行人
        if (currentuser != null) {
          // With no logged-in user this falls through and the compared value is the empty string.
          return currentuser.getId();
        }
      } else if (exprTree.getCompareValueFieldId().equals("currPerfomerDept")) { // 当前执行人部门
        if (currentuser != null) {
          List<SysDept> sysDeptList = sysUserDeptPositionAPI.getSysDeptListBySysUserId(currentuser.getId());
          StringBuffer varBuf = new StringBuffer();
          for (int i = 0; i < sysDeptList.size(); i++) {
            SysDept sysDept = sysDeptList.get(i);
            if (i != sysDeptList.size() - 1) {
              varBuf.append(sysDept.getId()).append(COMPARE_VALUE_SPLIT);
            } else {
              varBuf.append(sysDept.getId());
            }
          }
          return varBuf.toString();
        }
      } else if (exprTree.getCompareValueFieldId().equals("currPerfomerRole")) { // 当前执行人角色
        if (currentuser != null) {
          List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(currentuser.getId(), appId);
          if (null != roleList) {
            StringBuffer varBuf = new StringBuffer();
            for (int i = 0; i < roleList.size(); i++) {
              SysRole sysRole = roleList.get(i);
              if (i != roleList.size() - 1) {
                varBuf.append(sysRole.getId()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(sysRole.getId());
              }
            }
            return varBuf.toString();
          }
        }
      } else if (exprTree.getCompareValueFieldId().equals("currPerfomerGroup")) { // 当前执行人用户组
        if (currentuser != null) {
          List<SysGroup> groupList = sysUserGroupAPI.getSysGroupListBySysUserId(currentuser.getId());
          if (null != groupList) {
            StringBuffer varBuf = new StringBuffer();
            for (int i = 0; i < groupList.size(); i++) {
              SysGroup sysGroup = groupList.get(i);
              if (i != groupList.size() - 1) {
                varBuf.append(sysGroup.getId()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(sysGroup.getId());
              }
            }
            return varBuf.toString();
          }
        }
      } else if (exprTree.getCompareValueFieldId().equals("currPerfomerPosition")) { // 当前执行人岗位
        if (currentuser != null) {
          List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(currentuser.getId());
          if (null != positionList) {
            StringBuffer varBuf = new StringBuffer();
            for (int i = 0; i < positionList.size(); i++) {
              SysPosition sysPosition = positionList.get(i);
              if (i != positionList.size() - 1) {
                varBuf.append(sysPosition.getId()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(sysPosition.getId());
              }
            }
            return varBuf.toString();
          }
        }
      } else if (exprTree.getCompareValueFieldId().equals("somePerfomer")) { // 某节点执行人
        // Always returns a string for this constant: empty when no value activity id is set, when
        // the history search fails, or when no tasks exist. The value side uses ValueActivityId,
        // not the left side's ActivityId.
        StringBuffer varBuf = new StringBuffer();
        if (exprTree.getValueActivityId() != null && !"".equals(exprTree.getValueActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getValueActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            for (int i = 0; i < taskList.size(); i++) {
              TaskInfo task = taskList.get(i);
              if (i != taskList.size() - 1) {
                varBuf.append(task.getAssignee()).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(task.getAssignee());
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return varBuf.toString();
      } else if (exprTree.getCompareValueFieldId().equals("somePerfomerDept")) { // 某节点执行人部门
        StringBuffer varBuf = new StringBuffer();
        if (exprTree.getValueActivityId() != null && !"".equals(exprTree.getValueActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getValueActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            // Duplicates across assignees are removed in first-seen order before joining, so two
            // assignees sharing a department contribute it once.
            List<String> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysDept> sysDeptList = sysUserDeptPositionAPI.getSysDeptListBySysUserId(task.getAssignee());
              for (SysDept sysDept : sysDeptList) {
                if (!dataMap.containsKey(sysDept.getId())) {
                  dataMap.put(sysDept.getId(), sysDept.getId());
                  filedList.add(sysDept.getId());
                }
              }
            }
            for (int i = 0; i < filedList.size(); i++) {
              String id = filedList.get(i);
              if (i != filedList.size() - 1) {
                varBuf.append(id).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(id);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return varBuf.toString();
      } else if (exprTree.getCompareValueFieldId().equals("somePerfomerRole")) {// 某节点执行人角色
        StringBuffer varBuf = new StringBuffer();
        if (exprTree.getValueActivityId() != null && !"".equals(exprTree.getValueActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getValueActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<String> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(task.getAssignee(), appId);
              for (SysRole sysRole : roleList) {
                if (!dataMap.containsKey(sysRole.getId())) {
                  dataMap.put(sysRole.getId(), sysRole.getId());
                  filedList.add(sysRole.getId());
                }
              }
            }
            for (int i = 0; i < filedList.size(); i++) {
              String id = filedList.get(i);
              if (i != filedList.size() - 1) {
                varBuf.append(id).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(id);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return varBuf.toString();
      } else if (exprTree.getCompareValueFieldId().equals("somePerfomerRole")) {// 某节点执行人角色
        StringBuffer varBuf = new StringBuffer();
        if (exprTree.getValueActivityId() != null && !"".equals(exprTree.getValueActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getValueActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<String> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysRole> roleList = sysUserRoleAPI.getSysRoleListBySysUserId(task.getAssignee(), appId);
              for (SysRole sysRole : roleList) {
                if (!dataMap.containsKey(sysRole.getId())) {
                  dataMap.put(sysRole.getId(), sysRole.getId());
                  filedList.add(sysRole.getId());
                }
              }
            }
            for (int i = 0; i < filedList.size(); i++) {
              String id = filedList.get(i);
              if (i != filedList.size() - 1) {
                varBuf.append(id).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(id);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return varBuf.toString();
      } else if (exprTree.getCompareValueFieldId().equals("somePerfomerGroup")) {// 某节点执行人用户组
        // Groups are collected and joined in the same way, distinct and in first-seen order.
        StringBuffer varBuf = new StringBuffer();
        if (exprTree.getValueActivityId() != null && !"".equals(exprTree.getValueActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getValueActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<String> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysGroup> groupList = sysUserGroupAPI.getSysGroupListBySysUserId(task.getAssignee());
              for (SysGroup sysGroup : groupList) {
                if (!dataMap.containsKey(sysGroup.getId())) {
                  dataMap.put(sysGroup.getId(), sysGroup.getId());
                  filedList.add(sysGroup.getId());
                }
              }
            }
            for (int i = 0; i < filedList.size(); i++) {
              String id = filedList.get(i);
              if (i != filedList.size() - 1) {
                varBuf.append(id).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(id);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return varBuf.toString();
      } else if (exprTree.getCompareValueFieldId().equals("somePerfomerPosition")) {// 某节点执行人岗位
        // Positions are collected and joined in the same way, distinct and in first-seen order.
        StringBuffer varBuf = new StringBuffer();
        if (exprTree.getValueActivityId() != null && !"".equals(exprTree.getValueActivityId())) {
          BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
          TaskInfo queryTaskInfo = new TaskInfo();
          queryTaskInfo.setProcessInstance(execution.getProcessInstanceId());
          queryTaskInfo.setActivityDefId(exprTree.getValueActivityId());
          try {
            List<TaskInfo> taskList = bpmReformService.searchHistTask(queryTaskInfo);
            List<String> filedList = new ArrayList<>();
            Map<String, String> dataMap = new HashMap<>();
            for (TaskInfo task : taskList) {
              List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(task.getAssignee());
              for (SysPosition sysPosition : positionList) {
                if (!dataMap.containsKey(sysPosition.getId())) {
                  dataMap.put(sysPosition.getId(), sysPosition.getId());
                  filedList.add(sysPosition.getId());
                }
              }
            }
            for (int i = 0; i < filedList.size(); i++) {
              String id = filedList.get(i);
              if (i != filedList.size() - 1) {
                varBuf.append(id).append(COMPARE_VALUE_SPLIT);
              } else {
                varBuf.append(id);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        return varBuf.toString();
      }
    } else {
      // A literal compare value typed into the tree; getCompareValue then quotes or parses it by
      // data type.
      return exprTree.getCompareValue();
    }
    // Reached when a known field type finds no value, such as a missing row or an empty starter
    // list.
    return "";
  }

  /**
   * 解析路由表达式生成路由表达式
   *
   * @param exprTree 表达式树
   * @return 路由表达式
   */
  private String getFunction(ExprTreeNode exprTree, OpenExecution execution) {

    // Writes the lowercased compare type as the function name with the variable and compared value
    // as arguments: compare type "In" on currPerfomerRole with string value "r1@@@r2" gives
    // "(in(_processconstant.currPerfomerRole,'r1@@@r2'))".
    return "(" + exprTree.getCompareType().toLowerCase() + "(" + getVarName(exprTree) + "," + getCompareValue(exprTree, execution) + "))";
  }

  /**
   * 获取变量名标识
   *
   * @param exprTree
   * @return
   */
  private String getVarName(ExprTreeNode exprTree) {
    // Builds the env key for the leaf's left field; setEnv and getExpr both call it, so a value
    // and its place in the text always share one name. A field type outside the five constants
    // gives an empty name.
    String varName = "";
    if (FIELDTYPE_PROCESS_VAR.equals(exprTree.getFieldType())) {
      varName = "_processvar." + exprTree.getFieldId();
    } else if (FIELDTYPE_MAINTALBE_FIELD.equals(exprTree.getFieldType())) {
      String tableName = exprTree.getTableName();
      // A main table marked with "@" has its first character dropped: "@ORDER" with field AMT
      // gives "_maintalbe.ORDER.AMT", the same name as the unmarked table, whichever source
      // supplied the value.
      if (tableName.indexOf("@") > -1) {
        tableName = tableName.substring(1, tableName.length());
      }
      varName = "_maintalbe." + tableName + "." + exprTree.getFieldId();
    } else if (FIELDTYPE_SUBTALBE_FIELD.equals(exprTree.getFieldType())) {
      // Sub-table names include the main table name, so two main tables sharing a sub-table name
      // give different keys.
      varName = "_suntalbe." + exprTree.getMainTableName() + "." + exprTree.getTableName() + "." + exprTree.getFieldId();
    } else if (FIELDTYPE_PROCESS_CONSTANT.equals(exprTree.getFieldType())) {
      varName = "_processconstant." + exprTree.getFieldId();
    } else if (FIELDTYPE_QUOTEFORM_FIELD.equals(exprTree.getFieldType())) {
      // Referenced-form names carry the form id after an underscore, for example
      // "_quoteform._f1.name".
      varName = "_quoteform._" + exprTree.getFormId() + "." + exprTree.getFieldId();
    }

    return varName;
  }

  /**
   * Takes the JSON of the condition tree; it is only parsed later, when evaluate runs.
   */
  public void setExpression(String expression) {
    this.expression = expression;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public Map<String, Object> getTempVariables() {
    return tempVariables;
  }

  /**
   * Needed before evaluate is called without a process instance; the map is stored as given and
   * read on each lookup.
   */
  public void setTempVariables(Map<String, Object> tempVariables) {
    this.tempVariables = tempVariables;
  }
}
