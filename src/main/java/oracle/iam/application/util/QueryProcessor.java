/*
 * Callback that turns a still-open ResultSet into a single result value.
 */
package oracle.iam.application.util;

import java.sql.ResultSet;

public interface QueryProcessor<T> {
	T process(ResultSet rs) throws Exception;
}
