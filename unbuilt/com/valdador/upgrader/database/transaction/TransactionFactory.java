/*
 * Opens a connection from a DataSource and wraps it in a ConnectionTransactionManager inside a new
 * Transaction.
 */
package com.valdador.upgrader.database.transaction;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.transaction.TransactionSystemException;

public class TransactionFactory {

    public static Transaction getTransaction(DataSource dataSource) {
        try {
            return new Transaction(new ConnectionTransactionManager(dataSource.getConnection()));
        } catch (SQLException e) {
            // An SQLException from getConnection becomes Spring's unchecked
            // TransactionSystemException, so callers need no throws clause.
            throw new TransactionSystemException("Error while getting connection", e);
        }
    }

}
