/*
 * Lifecycle contract around one JDBC connection: obtain it, prepare it with setUp, commit or
 * rollback, then finalization.
 */
package com.valdador.upgrader.database.transaction;

import java.sql.Connection;
import java.sql.SQLException;

public interface TransactionManager {

    Connection getConnection();

    void setUp() throws SQLException;

    void commit() throws SQLException;

    void rollback() throws SQLException;

    void finalization() throws SQLException;

}
