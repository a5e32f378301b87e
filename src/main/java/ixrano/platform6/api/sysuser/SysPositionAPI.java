package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysPosition;

import java.util.List;

/**
 * Reads positions and their names per language.
 */
public interface SysPositionAPI {

    /** The position, or null. */
    SysPosition getSysPositionBySysPositionId(String positionId);

    /** The position's name in the language, or null. */
    String getSysPositionNameBySysPositionId(String positionId, String languageCode);

    /**
     * The names in the language of the positions whose codes the string lists, split and joined by
     * separator, in the listed order; unknown codes are left out.
     */
    String getSysPositionNamesBySysPositionCodes(String positionCodes, String separator, String languageCode);

    /** Every position. */
    List<SysPosition> getAllSysPositionList();
}
