/*
 * Contract for work run on a supplied JDBC connection that returns a typed result.
 */
package com.valdador.upgrader.database.transaction;

import java.sql.Connection;
import java.sql.SQLException;

public interface TransactionCallback<T> {

    T doInTransaction(Connection connection) throws RuntimeException, SQLException;

}
