/*
 * Turns command-line arguments into a Command bean. The first argument is matched against the
 * UpgraderCommand name of each annotated class that Reflections finds in the commands package, and
 * the remaining arguments are passed to init. With no arguments, the class flagged defaultCommand
 * is used and it receives an empty array. Commands are fetched from the Spring context, so their
 * autowired fields are filled in, and prototype-scoped commands are new on each call.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.UpgraderConstants;
import com.valdador.upgrader.model.UpgraderCommand;

import java.util.Arrays;
import java.util.Set;

import org.reflections.Reflections;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class CommandFactory {

    private Reflections reflections = new Reflections(UpgraderConstants.COMMANDS_PACKAGE);

    private Set<Class<?>> commandClasses;

    @Autowired
    private ApplicationContext ctx;

    /**
     * Every failure, including an unknown name, which the inner method already raises as a
     * RuntimeException, is wrapped in a new RuntimeException.
     */
    public Command buildCommand(String[] args) {
        try {
            return buildCommandThrows(args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Command buildCommandThrows(String[] args) throws InstantiationException, IllegalAccessException {
        Command cmd = null;
        if (noArgs(args)) {
            cmd = findDefaultCommand();
        } else {
            cmd = findByName(args[0]);
        }

        cmd.init(cutArgs(args));
        return cmd;
    }

    /**
     * Drops the command name; for example, {"list","3.1"} becomes {"3.1"}.
     */
    private String[] cutArgs(String[] args) {
        if (noArgs(args)) {
            return new String[0];
        }
        return Arrays.copyOfRange(args, 1, args.length);
    }

    private Command findByName(String name) throws InstantiationException, IllegalAccessException {
        // The set's iteration order is not defined, so if two classes share a name, which one is
        // picked is not fixed.
        for (Class<?> cl : getCommandClasses()) {
            UpgraderCommand uv = cl.getAnnotation(UpgraderCommand.class);
            if (uv.value().equals(name)) {
                return (Command) ctx.getBean(cl);
            }
        }

        throw new RuntimeException("Nie znaleziono komendy o nazwie: " + name);
    }

    private Command findDefaultCommand() throws InstantiationException, IllegalAccessException {
        for (Class<?> cl : getCommandClasses()) {
            UpgraderCommand uv = cl.getAnnotation(UpgraderCommand.class);
            if (uv.defaultCommand()) {
                return (Command) ctx.getBean(cl);
            }
        }

        throw new RuntimeException("Nie znaleziono domyślnej komendy");
    }

    /**
     * A null array is handled the same way as an empty one.
     */
    private boolean noArgs(String[] args) {
        if (args == null || args.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * The scan runs on the first lookup and its result is cached for later calls.
     */
    private Set<Class<?>> getCommandClasses() {
        if (commandClasses == null) {
            commandClasses = reflections.getTypesAnnotatedWith(UpgraderCommand.class);
        }
        return commandClasses;
    }
}
