/*
 * Gathers the string codes the workflow engine shares, with static helpers built on them. The
 * codes cover participant types and relation ids, department levels, action and button codes,
 * document modes, condition types, and opinion and countersign settings. The getType overloads,
 * parseDataValue and parseDataTypeAndValue convert between typed values and their type names and
 * string forms. getTransactorMapUser and getWorkHandGrantUser pull one user's memberships out of a
 * transactor map or a work-handover list. ignoreUserRight checks an Actors set for the relation
 * ids that waive the two-person check. Apart from the DATA_*_TYPE names the fields are not final,
 * so assigning one changes it for every reader.
 */
package ixrano.platform6.bpm.parse;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;

import com.alibaba.fastjson.JSON;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 工作流引擎制定常量定义(工作流引擎包)
 */
public class ParseConstant
{
    /**
     * 参与者类型的用户
     */
    public static String ACTOR_TYPE_USER = "user";
    /**
     * 参与者类型的部门
     */
    public static String ACTOR_TYPE_DEPT = "dept";
    /**
     * 参与者类型的角色
     */
    public static String ACTOR_TYPE_ROLE = "role";
    /**
     * 参与者类型的用户组
     */
    public static String ACTOR_TYPE_GROUP = "group";
    /**
     * 参与者类型的职位
     */
    public static String ACTOR_TYPE_POSITION = "position";
    /**
     * 参与者类型的当前流程
     */
    public static String ACTOR_TYPE_CURRENTACTIVE = "currentactive";
    /**
     * 参与者类型的自定义用户组
     */
    public static String ACTOR_TYPE_DEFINEDGROUP = "definedgroup";
    /**
     * 参与者类型的关联人员
     */
    public static String ACTOR_TYPE_RELATION = "relation";
    /**
     * The relation ids from here on are compared with Actor.getId() when the actor's type is
     * ACTOR_TYPE_RELATION; ignoreUserRight does this for alluser, allorguser and currentdept.
     */
    public static String ACTOR_TYPE_RELATION_ALLUSER = "alluser";; // 所有用户
    public static String ACTOR_TYPE_RELATION_ALLORGUSER = "allorguser";; // 所有租户的员工
    public static String ACTOR_TYPE_RELATION_DRAFTUSER = "draftuser";; // 起草人
    public static String ACTOR_TYPE_RELATION_DRAFTDEPT = "draftdept";; // 起草人部门
    public static String ACTOR_TYPE_RELATION_CURRENTDEPT = "currentdept";; // 当前部门
    public static String ACTOR_TYPE_RELATION_CURRENTUSERGROUP = "currentusergroup";; // 当前办理人的用户组
    public static String ACTOR_TYPE_RELATION_CUSTOMFUNCTION = "customfunction";
    public static String ACTOR_TYPE_RELATION_VARIABLE = "variable";
    public static String ACTOR_TYPE_RELATION_SOMEACTIVE = "stepuser";//执行步骤对应的人(某活动节点的参与人)
    public static String ACTOR_TYPE_RELATION_EXPR = "expression";// 表达式类型
    public static String ACTOR_TYPE_RELATION_INTERSECTION = "intersection";//交集

    /**
     * 参与者类型的规则
     */
    public static String ACTOR_TYPE_RULE = "rule";

    /**
     * 参与者类型的相关业务数据
     */
    public static String ACTOR_TYPE_DATA = "relevantdata";

    /**
     * 参与者类型的用户自定义
     */
    public static String ACTOR_TYPE_JAVAFUNC = "javafunction";
    // 部门层次
    public static String DEPT_LEVEL_TOP = "1"; // 顶层部门
    public static String DEPT_LEVEL_ABOVE_ABOVE = "2"; // 上级的上级部门
    public static String DEPT_LEVEL_ABOVE = "3"; // 上级部门
    public static String DEPT_LEVEL_CURRENT = "4"; // 当前部门

    public static String IDEA = "globalidea";// 保存意见
    public static String JUMP = "globaljump"; // 跳转
    public static String SUSPEND = "globalsuspend";// 挂起
    public static String RESUME = "globalresume";// 恢复
    public static String END = "globalend";// 结束流程
    public static String GLOBALTRANSMIT = "globaltransmit";// 转
    public static String GLOBALREADER = "globalreader";// 加阅
    public static String RETREATTODRAFT = "retreattodraft";// 退回草稿
    public static String RETREATTOPREV = "retreattoprev";// 退回上一步骤
    public static String RETREATTOWANT = "retreattowant";// 退回指定步骤
    public static String RETREATTOACTIVITY = "retreattoactivity";// 退回中间节点选人
    public static String WITHDRAW = "withdraw";// 收回任务
    public static String WITHDRAWASSIGNEE = "withdrawassignee";// 启动子流程回收
    public static String SUPPLEMENT = "supplement";// 补签
    public static String SUPERSEDE = "supersede";// 代签
    public static String TRANSMIT = "transmit";// 知会
    public static String CARBONCOPY = "carbonCopy";//任务抄送
    public static String TASKREADER = "taskreader";//任务加阅
    public static String SUBMIT = "submit";// 提交
    public static String ADDUSER = "adduser";// 加签
    public static String ADDUSERANDSUBMIT = "adduserandsubmit";// 加签提交
    public static String WRITEIDEA = "writeidea";// 填写意见
    public static String USERDEFINED = "stepuserdefined";//用户自定义按钮

    public static String SUBMIT_UFLOW = "uflow";// 快捷提交
    public static String FOCUS = "focus";
    public static String RELATIONPROCESS = "relationprocess";// 关联
    public static String STARTSUBPROCESS = "startsubprocess";// 启动子流程
    public static String RELATIONPARENTPROCESS = "relationparentprocess";// 关联父流程
    public static String FORMSAVE = "formsave";//表单保存

    public static String WORDCREATE = "wordcreate";// 创建文档模式
    public static String WORDEDIT = "wordedit";// 编辑文档模式
    public static String WORDREAD = "wordread";// 只读模式
    public static String WORDREDTEMPLET = "wordredtemplet";// 修订模式

    public static String WSPARAMETERTYPE_IN = "in";
    public static String WSPARAMETERTYPE_OUT = "out";
    public static String VARIABLE = "variable";
    public static String CONSTANT = "constant";
    /**
     * Same name that ActorParserProxy reads with getVariable("id") and passes to SecretFilter.
     */
    public static String BUSINESS_ID = "id";
    public static String STARTACTIVENAME = "开始";

    public static String STARTACTIVEID = "0";

    public static String SPLITTER = "@@IXRANO@@";

    // decision表达式
    public static String TRANSITION_CONDITION_TYPE_BSH = "beanshell";
    public static String TRANSITION_CONDITION_TYPE_CLASS = "class";
    public static String TRANSITION_CONDITION_TYPE_EXPR = "expr";
    public static String TRANSITION_CONDITION_TYPE_EXPRCONFIG = "exprConfig";
    public static String TRANSITION_CONDITION_TYPE_JSCRIPT = "jScript";

    // 意见类型配置项
    public static String IDEA_TYPE = "ideaType";
    public static String IDEA_COMPEL_MANNER = "compelManner";
    public static String IDEA_DISPLAY_STYLE = "ideaDisplayStyle";
    public static String IDEA_STYLE_ADD = "add";
    public static String IDEA_STYLE_COVER = "cover";

    // 下一步选人配置
    public static String SELECT_USER_AUTOWORK = "auto";
    public static String SELECT_USER_HANDWORK = "manual";

    // 会签满足相关配置
    public static String FINISH_RULE_NUMBER = "number";//按人员总数
    public static String FINISH_RULE_PERCENT = "percent";//按比例
    public static String FINISH_RULE_ROLE_NUMBER = "role_number";//按角色总数
    public static String FINISH_RULE_ROLEID = "dealtype_4_roleId";//按角色
    public static String FINISH_RULE_POSITION_NUMBER = "position_number";//按岗位总数
    public static String FINISH_RULE_POSITIONID = "dealtype_4_positionId";//按岗位
    public static String FINISH_RULE_GROUP_NUMBER = "group_number";//按用户组总数
    public static String FINISH_RULE_GROUPID = "dealtype_4_groupId";//按用户组
    public static String FINISH_RULE_DEPT_ONE = "dept_one";//有部门节点 保证至少一个部门成员提交
    /**
     * 删除事例事件id
     */
    public static String DELETE_INSTANCE_EVNET = "deleteEvent";


    /**
     * Fully qualified class names, final unlike the fields above; the getType overloads return
     * them.
     */
    public static final String DATA_STRING_TYPE = "java.lang.String";
    public static final String DATA_INTEGER_TYPE = "java.lang.Integer";
    public static final String DATA_DOUBLE_TYPE = "java.lang.Double";
    public static final String DATA_LONG_TYPE = "java.lang.Long";
    public static final String DATA_FLOAT_TYPE = "java.lang.Float";
    public static final String DATA_CHAR_TYPE = "java.lang.Character";
    public static final String DATA_BYTE_TYPE = "java.lang.Byte";
    public static final String DATA_SHORT_TYPE = "java.lang.Short";
    public static final String DATA_BOOLAEN_TYPE = "java.lang.Boolean";

    /**
     * The overload is chosen at compile time from the argument's static type, and the value is
     * never read. A null Float variable still yields the Float name. A bare null literal matches
     * several overloads and does not compile.
     */
    public static String getType(Float value) {
        return DATA_FLOAT_TYPE;
    }

    public static String getType(Character value) {
        return DATA_CHAR_TYPE;
    }

    public static String getType(Byte value) {
        return DATA_BYTE_TYPE;
    }

    public static String getType(Short value) {
        return DATA_SHORT_TYPE;
    }

    public static String getType(Boolean value) {
        return DATA_BOOLAEN_TYPE;
    }

    public static String getType(Long value) {
        return DATA_LONG_TYPE;
    }

    public static String getType(Double value) {
        return DATA_DOUBLE_TYPE;
    }

    public static String getType(Integer value) {
        return DATA_INTEGER_TYPE;
    }

    public static String getType(String value) {
        return DATA_STRING_TYPE;
    }


    /**
     * 通过数据类型将字符串类型数据，转换为对应类型的对象数据
     *
     * @param dataType 数据类型
     * @param value    字符串类型数据
     * @return 该类型的对象数据
     */
    public static Object parseDataValue(String dataType, String value) {
        // Branches test the type name by equality for primitive spellings and by suffix for class
        // names, in this order. int or a name ending in Integer gives an Integer; a name ending in
        // Long gives a Long; Float gives a Float; exactly boolean gives a Boolean; date or a name
        // ending in Date gives a java.sql.Date in yyyy-mm-dd form. Every other name,
        // java.lang.Boolean and java.lang.Double included, returns the string unchanged. A null
        // dataType throws NullPointerException, and text that does not parse for the chosen type
        // throws too, e.g. Integer.valueOf of abc.
        Object obj = null;
        if (dataType.equals("int") || dataType.endsWith("Integer")) {
            obj = Integer.valueOf(value);
        } else if (dataType.endsWith("Long")) {
            obj = Long.valueOf(value);
        } else if (dataType.endsWith("Float")) {
            obj = Float.valueOf(value);
        } else if (dataType.equals("boolean")) {
            obj = Boolean.valueOf(value);
        } else if (dataType.equals("date") || dataType.endsWith("Date")) {
            obj = Date.valueOf(value);
        } else {
            obj = value;
        }
        return obj;
    }

    /**
     * 根据传入数据获取数据的类型名和字符串形式的值
     *
     * @param data 数据
     * @return 数组，[0]为类型名，[1]为值
     */
    public static String[] parseDataTypeAndValue(Object data) {
        String[] results = new String[2];
        // These defaults, Unknow with an empty value, are what a null argument returns.
        String dType = "Unknow";
        String dValue = "";
        if (data instanceof String) {
            dType = "String";
            dValue = String.valueOf(data);

        } else if (data instanceof Integer) {
            dType = "Integer";
            dValue = String.valueOf(data);

        } else if (data instanceof Long) {
            dType = "Long";
            dValue = String.valueOf(data);

        } else if (data instanceof Float) {
            dType = "Float";
            dValue = String.valueOf(data);

        } else if (data instanceof Boolean) {
            dType = "Boolean";
            dValue = String.valueOf(data);

        } else if (data instanceof Date) {
            dType = "Date";
           dValue = ComUtil.Date2String((Date)data);
        }
        // Types not matched above take their simple class name, e.g. a Double gives Double.
        if ((data != null) && (dType.equals("Unknow"))) {
            try {
                dType = data.getClass().getSimpleName();
            } catch (Exception ex) {
            }
        }
        // For any non-null data, the value set above is replaced by its fastjson text with every
        // double quote removed. The string abc serialises to a quoted abc and comes back as abc,
        // and a map holding a=1 becomes {a:1}. If serialisation throws, String.valueOf is used
        // instead.
        if (data != null) {
            try {
                dValue = JSON.toJSONString(data);
                dValue = dValue.replaceAll("\"", "");
            } catch (Exception ex) {
                dValue = String.valueOf(data);
            }
        }
        results[0] = dType;
        results[1] = dValue;
        return results;
    }

    /**
     * 从传过来的Map中取出某个用户的成员信息；userId为空或Map为空时返回NULL
     *
     * @param userId         用户id
     * @param transactorMap 传来的Map
     * @return
     */
    public static List<MembershipImpl> getTransactorMapUser(String userId, Map<String, List<MembershipImpl>> transactorMap) {
        if (ComUtil.EMPTY.equals(userId)) {
            return null;
        }
        if ((transactorMap == null) || (transactorMap.size() == 0)) {
            return null;
        }

        // The map is scanned in full rather than looked up by key. Each member is first copied
        // into a new MembershipImpl and kept only if its user id equals userId. A user found under
        // several keys therefore gets several entries, and no match gives an empty list rather
        // than null.
        List<MembershipImpl> res = new ArrayList<MembershipImpl>();
        for (Map.Entry<String, List<MembershipImpl>> entry : transactorMap.entrySet()) {
            List<MembershipImpl> memeberList = entry.getValue();
            if ((memeberList == null) || (memeberList.size() == 0)) {
                continue;
            }
            for (MembershipImpl member : memeberList) {
                MembershipImpl newMember = new MembershipImpl();
                PojoUtil.copyProperties(newMember, member);
                User user = newMember.getUser();
                // Members without a user are skipped.
                if ((user == null) || !user.getId().equals(userId))
                {
                    continue;
                }
                res.add(newMember);
            }
        }
        return res;
    }

    /**
     * 从工作交接中取出某个用户的用户的交接信息， 没有则返回null
     *
     * @param userId
     * @param workhandList
     * @return
     */
    public static MembershipImpl getWorkHandGrantUser(
            String userId, List<WorkHandUsers> workhandList) {
        if (ComUtil.EMPTY.equals(userId)) {
            return null;
        }
        if ((workhandList == null) || (workhandList.size() == 0)) {
            return null;
        }

        // Records are checked in list order, and the first one naming userId wins.
        for (WorkHandUsers workHandUser : workhandList) {
            // 交接人id
            String beginUserId = ComUtil.replaceNull2Space(workHandUser
                    .getBeginUserId());
            // 被交接人id
            String endUserId = ComUtil.replaceNull2Space(workHandUser
                    .getEndUserId());
            String endUserName = ComUtil.replaceNull2Space(workHandUser
                    .getEndUserName());
            String endDeptId = ComUtil.replaceNull2Space(workHandUser
                    .getEndDeptId());
            String endDeptName = ComUtil.replaceNull2Space(workHandUser
                    .getEndDeptName());
            String middleUserIds = ComUtil.replaceNull2Space(workHandUser
                    .getMiddleUserId());
            // Intermediate user ids are appended to the handing-over id with the same separator
            // the split uses, so a lookup for any of them matches. With begin u1 and middle u2;u3,
            // the split gives u1, u2 and u3, and userId u3 hits this record.
            if (!ComUtil.EMPTY.equals(middleUserIds)) {
                beginUserId += ComUtil.SEMICOLON + middleUserIds;
            }

            // 可能存在多个用户，以;分割
            String[] whuserArray = beginUserId.split(ComUtil.SEMICOLON);
            // 遍历交接用户列表
            for (String whuserId : whuserArray) {
                if (ComUtil.replaceNull2Space(whuserId).equals(userId)) {
                    // The result stands for the receiving user and department. Its name shows the
                    // receiver followed by the handing-over user in brackets, e.g. receiver B
                    // taking over from A becomes B(A).
                    MembershipImpl membership = new MembershipImpl();
                    UserImpl user = new UserImpl();
                    user.setId(ComUtil.replaceNull2Space(endUserId));
                    user.setName(ComUtil.replaceNull2Space(endUserName + "(" + workHandUser.getBeginUserName() + ")"));

                    DeptImpl dept = new DeptImpl();
                    dept.setId(ComUtil.replaceNull2Space(endDeptId));
                    dept.setName(ComUtil.replaceNull2Space(endDeptName));
                    membership.setUser(user);
                    membership.setDept(dept);
                    return membership;
                }
            }

        }
        return null;
    }

    /**
     * @param actors
     * @return 选关联人时 选择了特殊的关联人时（所有用户、所有租户用户、当前部门时）不做双人校验
     */
    public static boolean ignoreUserRight(Actors actors) {
        // Scans until the first relation-type actor whose id is alluser, allorguser or
        // currentdept, then returns true. Null entries and other types are ignored, so a user-type
        // actor with id alluser does not count. Both actors and its list must be non-null.
        boolean assignUser = false;
        for (Actor actor : actors.getActorlist()) {
            if (null != actor && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {

                assignUser = ParseConstant.ACTOR_TYPE_RELATION_ALLUSER.equals(actor.getId())
                        || ParseConstant.ACTOR_TYPE_RELATION_ALLORGUSER.equals(actor.getId())
                        || ParseConstant.ACTOR_TYPE_RELATION_CURRENTDEPT.equals(actor.getId());
                if (assignUser) {
                    return true;
                }

            }
        }
        return false;
    }
}
