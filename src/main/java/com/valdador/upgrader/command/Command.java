/*
 * CommandFactory calls init with the arguments that follow the command name, before it returns the
 * command; execute then does the work.
 */
package com.valdador.upgrader.command;

public interface Command {

    void execute();

    void init(String[] args);

}
