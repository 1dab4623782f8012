/*
 * Reads keyword and value rows of the PTY table through one private query helper. The single
 * lookup binds the keyword as the query parameter, while the full listing binds nothing. Each call
 * opens and closes its own connection from the operational data source. Any SQLException surfaces
 * as a SystemConfigurationServiceException.
 */
package oracle.iam.conf.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.NoSuchSystemPropertyExistException;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;

/**
 * Reads the system properties from the PTY table of the operational database.
 */
public class SystemConfigurationServiceImpl implements SystemConfigurationService {

	private static final String GET_PROPERTY = "SELECT PTY_KEYWORD, PTY_VALUE FROM PTY WHERE PTY_KEYWORD = ?";

	private static final String GET_ALL_PROPERTIES = "SELECT PTY_KEYWORD, PTY_VALUE FROM PTY";

	/**
	 * A keyword that no property has fails with a SystemConfigurationServiceException whose cause is a
	 * NoSuchSystemPropertyExistException.
	 */
	public SystemProperty getSystemProperty(String keyword) throws SystemConfigurationServiceException {
		// The keyword is bound as a parameter rather than concatenated. If several rows match, the
		// first row the database returns wins.
		List<SystemProperty> properties = query(GET_PROPERTY, keyword);
		if (properties.isEmpty()) {
			throw new SystemConfigurationServiceException(keyword,
					new NoSuchSystemPropertyExistException(keyword));
		}
		return properties.get(0);
	}

	public List<SystemProperty> getAllSystemProperties() throws SystemConfigurationServiceException {
		return query(GET_ALL_PROPERTIES, null);
	}

	/**
	 * A null keyword sets no parameter, so it suits only SQL without placeholders. The list is
	 * empty, never null, when no row matches. Statement, result set and connection are all closed
	 * by try-with-resources, even when the query fails.
	 */
	private List<SystemProperty> query(String sql, String keyword) throws SystemConfigurationServiceException {
		List<SystemProperty> properties = new ArrayList<SystemProperty>();
		try (Connection connection = Platform.getOperationalDS().getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			if (keyword != null) {
				statement.setString(1, keyword);
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					properties.add(new SystemProperty(rs.getString("PTY_KEYWORD"), rs.getString("PTY_VALUE")));
				}
			}
		} catch (SQLException e) {
			throw new SystemConfigurationServiceException(e);
		}
		return properties;
	}
}
