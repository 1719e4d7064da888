/*
 * Holds fixed PostgreSQL settings and uses them to create the target database, build a DataSource
 * and open connections. One instance is kept in the companion object: initialize creates it once,
 * and the init block also records any handler built directly. ensureDatabaseExists queries
 * pg_database over an admin connection and runs CREATE DATABASE only when no matching row comes
 * back.
 */
package com.evtatia.islandcore.database

import org.postgresql.ds.PGSimpleDataSource
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import javax.sql.DataSource

class DatabaseConnectionHandler {

    private val dbHost = "localhost"
    private val dbPort = 5432 // Default PostgreSQL port is 5432
    private val adminDbName = "is"
    private val targetDbName = "is"
    private val dbUsername = "postgres"
    private val dbPassword = "CHANGE_ME"

    init {
        instance = this
    }

    /**
     * If the existence check hits an SQLException, it returns false and creation is attempted. A
     * database that already exists then shows up as SQLState 42P04 below instead of as an error.
     */
    fun ensureDatabaseExists() {
        val adminDbUrl = "jdbc:postgresql://$dbHost:$dbPort/$adminDbName"
        val createDbSql = "CREATE DATABASE $targetDbName"

        try {
            if (!checkDatabaseExists()) {
                DriverManager.getConnection(adminDbUrl, dbUsername, dbPassword).use { connection ->
                    connection.createStatement().use { statement ->
                        statement.executeUpdate(createDbSql)
                        println("Database '$targetDbName' created.")
                    }
                }
            } else {
                println("Database '$targetDbName' already exists.")
            }
        } catch (e: SQLException) {
            // This state is logged as the database already existing, for example when it appears
            // between the check and the CREATE. Any other SQLException is rethrown wrapped in a
            // RuntimeException.
            if (e.sqlState == "42P04") {
                println("Database '$targetDbName' already exists (caught specific SQLState).")
            } else {
                e.printStackTrace()
                println("Error creating or checking database '$targetDbName': ${e.message} (SQLState: ${e.sqlState})")
                throw RuntimeException("Failed to ensure database '$targetDbName' exists.", e)
            }
        }
    }

    private fun checkDatabaseExists(): Boolean {
        val adminDbUrl = "jdbc:postgresql://$dbHost:$dbPort/$adminDbName"
        val checkDbSql = "SELECT 1 FROM pg_database WHERE datname = ?"
        return try {
            DriverManager.getConnection(adminDbUrl, dbUsername, dbPassword).use { connection ->
                connection.prepareStatement(checkDbSql).use { preparedStatement ->
                    preparedStatement.setString(1, targetDbName)
                    // The return inside the inline use blocks exits checkDatabaseExists directly
                    // while still closing the result set, statement and connection. It gives true
                    // only if at least one row matches.
                    preparedStatement.executeQuery().use { resultSet ->
                        return resultSet.next()
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            println("Error checking if database '$targetDbName' exists: ${e.message}")
            false
        }
    }

    /**
     * Each call builds a new PGSimpleDataSource; nothing is cached.
     */
    fun getDataSource(): DataSource {
        val dataSource = PGSimpleDataSource()
        dataSource.setServerNames(arrayOf(dbHost))
        dataSource.portNumbers = intArrayOf(dbPort)
        dataSource.databaseName = targetDbName
        dataSource.user  = dbUsername
        dataSource.password = dbPassword
        return dataSource
    }

    /**
     * Opens a fresh connection on every call, which the caller closes. Failures are logged and
     * yield null instead of throwing.
     */
    fun getConnection(): Connection? {
        return try {
            getDataSource().connection
        } catch (e: SQLException) {
            e.printStackTrace()
            println("Failed to establish database connection via DataSource.")
            null
        }
    }

    companion object {
        private var instance: DatabaseConnectionHandler? = null

        fun getInstance(): DatabaseConnectionHandler {
            return instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
        }

        /**
         * Returns the existing instance when one is set, so repeated calls reuse the first
         * handler. getInstance throws until this or the constructor has run.
         */
        fun initialize(): DatabaseConnectionHandler {
            if (instance != null) {
                return getInstance()
            }
            instance = DatabaseConnectionHandler()
            return getInstance()
        }
    }
}
