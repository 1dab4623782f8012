/*
 * Runs a SQL query against the platform's operational data source and passes the open ResultSet to
 * a QueryProcessor, whose return value becomes the method's result. Each call takes its own
 * connection and closes the connection, statement and result set before returning, so the
 * processor must finish reading inside process(). Runtime exceptions pass through unchanged.
 * Checked ones are wrapped in DBAccessException along with the failing SQL. Elapsed time is logged
 * at FINEST either way.
 */
package oracle.iam.application.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.logging.Level;

import oracle.iam.application.exception.DBAccessException;
import oracle.iam.application.impl.ApplicationLogger;
import oracle.iam.platform.Platform;

import org.springframework.util.StopWatch;

public class DBAccessTemplate  {

	public <T> T executeQuery(final String sql, final QueryProcessor<T> handler) {
		ApplicationLogger.LOGGER.log(Level.FINEST, "IAM-9050001", sql);
		final StopWatch stopWatch = new StopWatch(sql);
		stopWatch.start();
		try (
				Connection con = Platform.getOperationalDS().getConnection();
				final Statement stmt = con.createStatement();
				final ResultSet rs = stmt.executeQuery(sql);
				)
		{
			return handler.process(rs);
		} catch (RuntimeException exp) {
			throw exp;
		} catch (Exception exp) {
			throw new DBAccessException("Failed SQL:: " + sql, exp);
		} finally {
			stopWatch.stop();
			ApplicationLogger.LOGGER.log(Level.FINEST, stopWatch.shortSummary());
		}
	}

	public <T> T executeQuery(final String sql, final Object[] args, final QueryProcessor<T> handler) {
		ApplicationLogger.LOGGER.log(Level.FINEST, "IAM-9050001", sql);
		ApplicationLogger.LOGGER.log(Level.FINEST, "IAM-9050001", "Params = " + Arrays.toString(args));
		final StopWatch stopWatch = new StopWatch(sql);
		stopWatch.start();
		try (
				Connection con = Platform.getOperationalDS().getConnection();
				final PreparedStatement stmt = con.prepareStatement(sql);
				) {
			if (null != args) {
				// JDBC parameter indexes start at 1, so placeholder i takes args[i-1]; with a null
				// array, nothing is bound.
				for (int i=1; i<=args.length; i++) {
					stmt.setObject(i, args[i-1]);
				}
			}
			try (
					final ResultSet rs = stmt.executeQuery();
					)
			{
				return handler.process(rs);
			}
		} catch (RuntimeException exp) {
			throw exp;
		} catch (Exception exp) {
			throw new DBAccessException("Failed SQL:: " + sql + " =>PARAMS:: " + Arrays.toString(args), exp);
		} finally {
			stopWatch.stop();
			ApplicationLogger.LOGGER.log(Level.FINEST,stopWatch.shortSummary());
		}
	}
}
