/*
 * Lets subclasses write transaction work that has no result: doInTransaction delegates to
 * doInTransactionVoid and then returns null.
 */
package com.valdador.upgrader.database.transaction;

import java.sql.Connection;

public abstract class TransactionVoidCallback implements TransactionCallback<Void> {

    @Override
    public Void doInTransaction(Connection connection) throws RuntimeException {
        doInTransactionVoid(connection);
        return null;
    }

    protected abstract void doInTransactionVoid(Connection connection);

}
