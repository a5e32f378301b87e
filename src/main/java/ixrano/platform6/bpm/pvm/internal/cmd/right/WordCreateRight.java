/*
 * Grants the right to create a Word document for a process instance only while none exists yet.
 * execute first requires the doc-right type to match the create constant. It then fetches
 * SysWordService from the Spring factory and looks up a document by the execution's process
 * instance id. A found document denies and a missing one grants, and errors log their message and
 * deny.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 新建Word文档权限
 */
public class WordCreateRight
{
    static Logger logger = LoggerFactory.getLogger(WordCreateRight.class);
    protected ExecutionImpl execution;
    protected DocRightDefinition docRight;


    public WordCreateRight(ExecutionImpl execution, DocRightDefinition docRight)
    {
        this.execution = execution;
        this.docRight = docRight;
    }

    public boolean execute(Environment environment) throws Exception
    {
        try
        {
            // The type is lowercased before comparison, so the create constant must be lower case
            // to match.
            String magicType = ComUtil.replaceNull2Space(this.docRight.getType()).toLowerCase();
            //判断是否是新建；
            if (!ParseConstant.WORDCREATE.equals(magicType))
            {
                return false;
            }
            // The service is fetched from the Spring factory on each call rather than held in a
            // field.
            SysWordService sysWordService = (SysWordService) SpringFactory.getBean(SysWordService.class);
            // The lookup passes the process instance id, with the other two arguments as empty
            // strings.
            SysWord wordDocu = sysWordService.getSysWordById(this.execution.getProcessInstanceId(), "", "");
            if (wordDocu != null)
            {
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            // Only the exception message is logged, at error level, and the result is a denial.
            logger.error(ex.getMessage());
            return false;
        }
    }
}
