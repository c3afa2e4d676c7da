/*
 * Variant of DB2Upgrader that reads scripts from the db2as400 directory, skips table
 * reorganisation with an empty reorgTable, and casts columns through jdbc.castColumnBrutal.
 */
package com.valdador.upgrader.v31;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component("db2as400upgrader")
@Lazy(true)
public class DB2AS400Upgrader extends DB2Upgrader {

    private String scriptDirectory = "db2as400";

    @Override
    public String getScriptDirectory() {
        return scriptDirectory;
    }

    @Override
    protected void reorgTable(String tableName) {
    }

    @Override
    protected void castColumn(String tableName, String columnName, String newType) {
        jdbc.castColumnBrutal(tableName, columnName, newType);
    }

}
