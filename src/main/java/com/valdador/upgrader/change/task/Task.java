package com.valdador.upgrader.change.task;

/**
 * Represents an action which is executed during {@link TaskChange} run
 * and can be rolled back.
 */
public interface Task {
	
	/**
	 * This method will be called for {@link TaskChange} containing this task.
	 * 
	 * @throws Exception if any problem occurs during task run, returned exception
	 * 		   will be wrapped in {@link TaskExecutionException}. If exception is
	 * 		   thrown, execution of {@link TaskChange} will be stopped and a
	 * 		   failed result is returned.
	 */
	public void run() throws Exception;
	
	/**
	 * This method will be called for {@link TaskChange} during rollback operation.
	 * 
	 * @throws Exception if any problem occurs during task rollback, returned exception
	 * 		   will be wrapped in {@link TaskExecutionException}. If exception is
	 * 		   thrown, execution of {@link TaskChange} rollback will be stopped.
	 */
	public void rollback() throws Exception;
}
