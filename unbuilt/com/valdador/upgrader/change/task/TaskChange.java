/*
 * A change made of an ordered list of tasks. run executes them first to last and stops at the
 * first exception, returning a failed result that wraps it in TaskExecutionException, so later
 * tasks are skipped. rollback walks the list last to first and throws on the first rollback that
 * fails.
 */
package com.valdador.upgrader.change.task;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.valdador.upgrader.change.Change;
import com.valdador.upgrader.change.ChangeResult;
import com.valdador.upgrader.change.ExecutionStatus;
import com.valdador.upgrader.database.SupportedDatabase;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskChange extends Change {

	private static final Logger log = LoggerFactory.getLogger(TaskChange.class);
	private final List<Task> tasks;
	
	public TaskChange(String id, String version, String project, boolean mandatory, Set<SupportedDatabase> target,
					  String comment, List<Task> tasks) {
		super(id, version, project, mandatory, target, comment, true);
		// Copied into an immutable list, so later edits to the caller's list do not change what
		// runs; a null list or null element makes this throw.
		this.tasks = ImmutableList.copyOf(tasks);
	}

	@Override
	public ChangeResult run() {
		for (Task task: tasks)
			try {
				log.debug("Executing task {}", task);
				task.run();
			}
			catch (Exception e) {
				return resultFailed(new TaskExecutionException("Error during task execution: " + task, e));
			}
		return result(ExecutionStatus.EXECUTED);
	}

	@Override
	public void rollback() {
		// tasks are rolled back in reverse order
		for (Task task: Lists.reverse(tasks)) {
			try {
				log.debug("Rolling back task {}", task);
				task.rollback();
			}
			catch (Exception e) {
				throw new TaskExecutionException("Error during task rollback: " + task, e);
			}
		}
	}

	public List<Task> getTasks() {
		return tasks;
	}

	@Override
	public String toString() {
		return "TaskChange[" + getId() + "]";
	}
}
