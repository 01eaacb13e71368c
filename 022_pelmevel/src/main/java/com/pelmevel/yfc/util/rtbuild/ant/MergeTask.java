package com.pelmevel.yfc.util.rtbuild.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Base of the merge tasks: execute runs executeTask and hands any failure to Ant as a
 * BuildException at the task's place in the build file.
 */
public abstract class MergeTask extends Task {

    protected abstract void executeTask() throws Exception;

    @Override
    public void execute() throws BuildException {
        try {
            executeTask();
        } catch (BuildException e) {
            throw e;
        } catch (Exception e) {
            throw new BuildException(e, getLocation());
        }
    }
}
