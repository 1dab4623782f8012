package oracle.iam.configservice.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.lookup.plugin.CustomizableLookupQuery;

/**
 * The lookup query plugin of the configuration service (asked for by its class name): runs a
 * query on the program's database and gives each row as a map of column label to value.
 */
public class CustomizableLookupQueryImpl implements CustomizableLookupQuery {

    @Override
    public List<Map<String, Object>> getLookupResults(String query) throws Exception {
        // An empty result gives an empty list, never null.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // All three resources close in reverse order when the block ends, even when the query or a
        // read throws.
        try (Connection connection = Platform.getOperationalDS().getConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                // LinkedHashMap keeps columns in select order; a repeated label keeps its first
                // position but takes the later value.
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    // JDBC columns count from 1; the label is the alias when the query gives one.
                    row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
