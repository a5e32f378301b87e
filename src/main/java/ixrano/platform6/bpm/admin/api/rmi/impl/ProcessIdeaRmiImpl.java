/*
 * Implements the process opinion interface. Three lookups go unchanged to the injected
 * IdeaStyleManagerService, while getIdeaStrByList formats each opinion locally into one display
 * line. Names for that line are resolved through the injected OrganAdapter. A style is a
 * comma-separated list of tokens whose order sets the order of the parts, and an opinion without a
 * style uses the default.
 */
package ixrano.platform6.bpm.admin.api.rmi.impl;

import ixrano.platform6.api.bpmbusiness.vo.Idea;
import ixrano.platform6.bpm.admin.api.rmi.ProcessIdeaRmi;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程意见Rmi实现
 * 
 */
@Component
public class ProcessIdeaRmiImpl implements ProcessIdeaRmi
{
    /**
     * Tokens recognised in a display style; each one selects one part of the formatted line.
     */
    private static String IDEA_STYLE_USER = "user";
    
    private static String IDEA_STYLE_DEPT = "dept";
    
    private static String IDEA_STYLE_DAY = "day";
    
    private static String IDEA_STYLE_TIME = "time";
    
    private static String IDEA_STYLE_IDEA = "idea";
    
    // 默认意见格式
    private static String IDEA_STYLE_DEFAULT = "user,dept,time,idea,";
    
    @Autowired
    private IdeaStyleManagerService ideaStyleManagerService;
    
    /**
     * Resolves an opinion's user value to the user's name and department while lines are
     * formatted.
     */
    @Autowired
    private OrganAdapter organregistration;
    


    @Override
    public List<String> getIdeaStrByList(List<Idea> ideaList)
    {
        List<String> mesList = new ArrayList<String>();
        for (Idea idea : ideaList)
        {
            String mesStyle = idea.getDisplayStyle();
            // A null or empty style falls back to the default, which gives user, department, time
            // and opinion in that order.
            if (mesStyle == null || mesStyle.equals(""))
            {
                mesStyle = IDEA_STYLE_DEFAULT; // 默认格式
            }
            if (idea.getIdea() != null && idea.getIdea().equals(""))
            {
            }
            
            // split drops the trailing empty piece of the default, leaving four tokens. Tokens are
            // not trimmed, so in "user, dept" the first token matches user and the second matches
            // nothing.
            String[] array = mesStyle.split(",");
            String content = "";
            for (String s : array)
            {
                if (IDEA_STYLE_USER.equals(s))
                {
                    User user = this.organregistration.getUserById(ComUtil.replaceNull2Space(idea.getUser()));
                    // When no user or department is found for the value, that part is left out of
                    // the line.
                    if (user != null)
                    {
                        content += user.getName() + " ";
                    }
                }
                if (IDEA_STYLE_DEPT.equals(s))
                {
                    Dept dept = this.organregistration.getDeptByUserId(ComUtil.replaceNull2Space(idea.getUser()));
                    if (dept != null)
                    {
                        content += dept.getName() + " ";
                    }
                }
                if (IDEA_STYLE_DAY.equals(s))
                {
                    // Day, time and opinion are appended as they are; a null one appears as the
                    // text null, since string concatenation writes null that way.
                    content += idea.getDay() + " ";
                }
                if (IDEA_STYLE_TIME.equals(s))
                {
                    content += idea.getTime() + " ";
                }
                if (IDEA_STYLE_IDEA.equals(s))
                {
                    content += idea.getIdea() + " ";
                }
            }
            // A line that is blank after trimming is dropped, but a kept line retains its trailing
            // space: for style dept,idea with department Sales and opinion Agree, the line is
            // "Sales Agree ".
            if (content != null && !content.trim().equals(""))
            {
                mesList.add(content);
            }
        }
        return mesList;
    }
    
    @Override
    public Map<String, List<Idea>> getIdeaMapByProcessInstanceId(String processInstanceId, String userId)
    {
        // This method and the next two pass their arguments unchanged to the injected service.
        return ideaStyleManagerService.getIdeaMapByProcessInstanceId(processInstanceId, userId);
    }
    
    @Override
    public List<Idea> getIdeaListByProcessInstIdeaAndCode(String processInstanceId, String code, String userId)
    {
        return ideaStyleManagerService.getIdeaListByProcessInstIdeaAndCode(processInstanceId, code, userId);
    }
    
    @Override
    public List<String> getIdeaSytleCode(String proceeInstanceId, String userId)
    {
        return ideaStyleManagerService.getIdeaSytleCode(proceeInstanceId, userId);
    }
    
}
