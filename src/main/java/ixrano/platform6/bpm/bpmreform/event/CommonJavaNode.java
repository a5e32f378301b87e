package ixrano.platform6.bpm.bpmreform.event;

/**
 * Empty placeholder class; doNothing has no effect.
 */
public class CommonJavaNode {

    public void doNothing(){
        // do nothing
        // 也可以在此方法中编写自己的逻辑
    }
}
