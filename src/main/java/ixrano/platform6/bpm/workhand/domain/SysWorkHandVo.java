/*
 * Empty value class in the workhand domain package, with no fields or methods.
 */
package ixrano.platform6.bpm.workhand.domain;

public class SysWorkHandVo {
}
