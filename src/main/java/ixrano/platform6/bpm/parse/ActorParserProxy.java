/*
 * Resolves workflow participants by handing each Actor to every registered ActorParser in turn,
 * with all of them appending to one caller-supplied list. The static initializer runs once, on
 * first use of the class. It fetches the OrganAdapter and the process engine from Spring,
 * registers seventeen built-in parsers in a fixed order, then appends every ActorParser bean from
 * the application context after them. parseToUserList and parseToList walk an Actors set.
 * parseActorToUsers turns mixed organisation objects into users and, when a parameter map is
 * supplied, runs the secrecy and RepeatFilter passes.
 */
package ixrano.platform6.bpm.parse;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.impl.ParseAllOrgUser;
import ixrano.platform6.bpm.parse.impl.ParseAllUser;
import ixrano.platform6.bpm.parse.impl.ParseClass;
import ixrano.platform6.bpm.parse.impl.ParseCurrentActivity;
import ixrano.platform6.bpm.parse.impl.ParseCurrentDept;
import ixrano.platform6.bpm.parse.impl.ParseDefinedGroup;
import ixrano.platform6.bpm.parse.impl.ParseDept;
import ixrano.platform6.bpm.parse.impl.ParseDraftDept;
import ixrano.platform6.bpm.parse.impl.ParseExpr;
import ixrano.platform6.bpm.parse.impl.ParseGroup;
import ixrano.platform6.bpm.parse.impl.ParseIntersection;
import ixrano.platform6.bpm.parse.impl.ParsePosition;
import ixrano.platform6.bpm.parse.impl.ParseRole;
import ixrano.platform6.bpm.parse.impl.ParseSomeActivity;
import ixrano.platform6.bpm.parse.impl.ParseStarter;
import ixrano.platform6.bpm.parse.impl.ParseUser;
import ixrano.platform6.bpm.parse.impl.ParseVariable;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.identity.impl.RepeatFilter;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ActorParserProxy
{
    /**
     * Shared by all callers. List order is the order in which parsers see each actor.
     * getActorParserList hands out this same instance, so changes made through it affect every
     * later parse.
     */
    private static List<ActorParser> actorParserList = null;
    private static OrganAdapter organAdapter;
    private static ProcessEngine processEngine;

    /**
     * If any Spring lookup here throws, class initialization fails and every later use of this
     * class fails too, so the Spring context must be ready before first use.
     */
    static
    {
        actorParserList = new ArrayList<ActorParser>();
        organAdapter = (OrganAdapter) SpringHelper.getBean(OrganAdapter.class);
        processEngine = (ProcessEngine) SpringHelper.getBean("processEngine");
        actorParserList.add(new ParseUser());
        actorParserList.add(new ParseDept());
        actorParserList.add(new ParseRole());
        actorParserList.add(new ParseGroup());
        actorParserList.add(new ParsePosition());
        actorParserList.add(new ParseStarter());
        actorParserList.add(new ParseDraftDept());
        actorParserList.add(new ParseCurrentDept());
        actorParserList.add(new ParseCurrentActivity());
        actorParserList.add(new ParseSomeActivity());
        actorParserList.add(new ParseDefinedGroup());
        actorParserList.add(new ParseAllUser());
        actorParserList.add(new ParseAllOrgUser());
        actorParserList.add(new ParseClass());
        actorParserList.add(new ParseVariable());
        actorParserList.add(new ParseExpr());
        actorParserList.add(new ParseIntersection());
        // Context beans are added after the built-ins, so for every actor they run last and their
        // results land after the built-in results.
        Collection<ActorParser> actorParsers = SpringFactory.getApplicationContext().getBeansOfType(ActorParser.class).values();

        for (ActorParser actorParser : actorParsers)
        {
            actorParserList.add(actorParser);
        }
    }

    /**
     * Only static members are used; the class is never instantiated.
     */
    private ActorParserProxy()
    {

    }

    /**
     * 返回parser的实现列表
     *
     * @return 返回列表
     */
    public static List<ActorParser> getActorParserList()
    {
        return actorParserList;
    }

    /**
     * Nothing here picks a parser by actor type: each parser receives the same actor and list, and
     * any type check lives inside the parser. Results pile up in userlist in registration order.
     */
    public static void getBaseUserList(Actor actor, List<User> userlist, HashMap<String, ?> parameterMap)
    {
        for (ActorParser bpmParseInter : actorParserList)
        {
            bpmParseInter.parseToUserList(actor, userlist, parameterMap);
        }
    }

    /**
     * Same walk as getBaseUserList, but it fills a list of arbitrary objects through each parser's
     * parseToList.
     */
    public static void getBaseObjectList(Actor actor, List<Object> objlist, HashMap<String, ?> parameterMap)
    {
        for (ActorParser bpmParseInter : actorParserList)
        {
            bpmParseInter.parseToList(actor, objlist, parameterMap);
        }
    }

    public static void parseToUserList(Actors actors, List<User> list, HashMap<String, ?> parameterMap)
    {
        // A null Actors leaves the list untouched and null entries are skipped, but getActorlist()
        // itself must not return null or the loop throws.
        if (actors == null)
        {
            return;
        }
        List<Actor> actorList = actors.getActorlist();
        for (Actor actor : actorList)
        {
            if (actor == null)
            {
                continue;
            }
            getBaseUserList(actor, list, parameterMap);
        }
    }

    public static void parseToList(Actors actors, List<Object> list, HashMap<String, ?> parameterMap)
    {
        // Same null handling as parseToUserList, feeding getBaseObjectList instead.
        if (actors == null)
        {
            return;
        }
        List<Actor> actorList = actors.getActorlist();
        for (Actor actor : actorList)
        {
            if (actor == null)
            {
                continue;
            }
            getBaseObjectList(actor, list, parameterMap);
        }
    }

    /**
     * Expands mixed organisation objects into users. A User is added as is. A Dept, Group, Role or
     * Position is replaced by the users OrganAdapter returns for its id. Null entries and other
     * types are dropped. For example, [user A, dept D] where D yields A and B gives [A, A, B]
     * before the filters.
     */
    public static List<User> parseActorToUsers(List<Object> actorList, HashMap<String, ?> parameterMap)
    {
        List<User> userAllList = new ArrayList<>();
        for (Object obj : actorList)
        {
            if ((obj != null) && (obj instanceof Dept))
            {
                Dept dept = (Dept) obj;
                if (dept != null)
                {
                    userAllList.addAll(organAdapter.getUserListByDeptId(dept.getId()));
                }
            }
            else if ((obj != null) && (obj instanceof User))
            {
                User user = (User) obj;
                if (user != null)
                {
                    userAllList.add(user);
                }
            }
            else if ((obj != null) && (obj instanceof Group))
            {
                Group group = (Group) obj;
                if (group != null)
                {
                    userAllList.addAll(organAdapter.getUserListByGroupId(group.getId()));
                }
            }
            else if ((obj != null) && (obj instanceof Role))
            {
                Role role = (Role) obj;
                if (role != null)
                {
                    userAllList.addAll(organAdapter.getUserListByRoleId(role.getId()));
                }

            }
            else if ((obj != null) && (obj instanceof Position))
            {
                Position postition = (Position) obj;
                if (postition != null)
                {
                    userAllList.addAll(organAdapter.getUserListByPositionId(postition.getId()));
                }
            }
        }
        // Without a parameter map the expanded list is returned directly, skipping both the
        // secrecy filter and RepeatFilter.
        if (parameterMap == null)
        {
            return userAllList;
        }
        // These values are cast to String, so a non-String entry under any of these keys throws
        // ClassCastException.
        String isSecret = (String) parameterMap.get("isSecret");
        String secretVar = (String) parameterMap.get("secretVar");
        String executionId = (String) parameterMap.get("executionId");

        // 按密级过滤用户
        if ((isSecret != null) && !isSecret.equals("") && (secretVar != null) && !secretVar.equals("") && (executionId != null) && !executionId.equals("") && (isSecret != null) && isSecret.equals("yes"))
        {
            try
            {
                // secretVar is an expression evaluated in the scope of the execution found by
                // executionId. Its String result, together with that execution's id variable, is
                // passed to SecretFilter.
                Execution execution = processEngine.getExecutionService().findExecutionById(executionId);
                ExecutionImpl executionImpl = (ExecutionImpl) execution;
                Expression expression = Expression.create(secretVar);
                String secretValue = (String) expression.evaluateInScope(executionImpl);
                userAllList = SecretFilter.doFilter(userAllList, secretValue, (String) executionImpl.getVariable("id"));
            } catch (Exception e)
            {
                e.printStackTrace();
                userAllList = new ArrayList<>();
            }
        }
        // Runs whenever a parameter map was given, whether or not the secrecy filter ran.
        userAllList = RepeatFilter.doFilter(userAllList);
        return userAllList;
    }
}
