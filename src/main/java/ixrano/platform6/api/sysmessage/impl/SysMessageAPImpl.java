package ixrano.platform6.api.sysmessage.impl;

import ixrano.platform6.api.sysmessage.SysMessageAPI;

import org.springframework.stereotype.Service;

/**
 * The bean behind SysMessageAPI.
 */
@Service("sysMessageAPI")
public class SysMessageAPImpl implements SysMessageAPI {
}
