/*
 * Grants the form-save right when the document right's type, lower-cased after null replacement,
 * equals ParseConstant.FORMSAVE; any exception, such as a null docRight, is logged with its
 * message and yields false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.commons.utils.ComUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormSaveRight {
    static Logger logger = LoggerFactory.getLogger(FormSaveRight.class);
    protected DocRightDefinition docRight;
    public FormSaveRight(DocRightDefinition docRight)
    {
        this.docRight = docRight;
    }
    public boolean execute(Environment environment)
            throws Exception {
        try {

            String magicType = ComUtil.replaceNull2Space(docRight.getType()).toLowerCase();
            if (!ParseConstant.FORMSAVE.equals(magicType)) {
                return false;
            }

            return true;
        } catch (Exception e) {
            logger.error(e.getMessage());
        }

        return false;
    }
}
