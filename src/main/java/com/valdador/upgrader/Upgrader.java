package com.valdador.upgrader;

import com.valdador.upgrader.cfg.AppConfig;
import com.valdador.upgrader.command.CommandFactory;
import com.valdador.upgrader.model.ReadableException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Start of the program: the first argument names the command, the others are its arguments.
 */
public class Upgrader {

	private static final Logger log = Logger.getLogger(Upgrader.class);

	public static void main(String[] args) {
		try {
			run(args);
		} catch (ReadableException e) {
			log.error(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Runs one command in a new context. A ReadableException that CommandFactory wrapped is thrown
	 * unwrapped.
	 */
	static void run(String[] args) {
		try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(AppConfig.class)) {
			ctx.getBean(CommandFactory.class).buildCommand(args).execute();
		} catch (RuntimeException e) {
			if (e.getCause() instanceof ReadableException) {
				throw (ReadableException) e.getCause();
			}
			throw e;
		}
	}
}
