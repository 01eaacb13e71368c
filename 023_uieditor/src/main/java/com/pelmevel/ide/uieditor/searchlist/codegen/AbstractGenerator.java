package com.pelmevel.ide.uieditor.searchlist.codegen;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.uieditor.UieditorPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base job that generates nothing; its run only reports one unit of progress and returns OK.
 */
public class AbstractGenerator extends Job {


	/**
	 * Constructor for the AbstractGenerator object
	 *
	 * @param model
	 */
	public AbstractGenerator(String job, Object model) {
		// The model argument is not kept.
		super(job);
	}


	/**
	 * Generates file contents from the file model and save on disk
	 *
	 * @param monitor
	 */
	protected IStatus run(IProgressMonitor monitor) {
		try {
			monitor.beginTask(getName(), 1);
			YDEUtils.println("Noting to generate");
			monitor.worked(1);
		} catch (Exception ex) {
			// Any exception inside the task is turned into an ERROR status instead of being thrown
			// out of the job.
			return new Status(IStatus.ERROR, UieditorPlugin.PLUGIN_ID, IStatus.ERROR,
					"Generation task failed", ex);
		}

		return Status.OK_STATUS;
	}


}
