/*
 * Data object for sdl rows, keyed by sdl_key, that seeds a newly inserted version from the version
 * it was derived from. After insert, eventPostInsert copies the form's column definitions from sdc
 * at sdl_parent_version to sdl_current_version, skipping those marked as default. It copies each
 * column's sdp properties onto the new column and re-creates the form's sdh child links for the
 * new parent version. The package recompile for SDL runs in a finally block, whether or not the
 * copy succeeded, before the parent class's post-insert hook.
 */
package com.selmedor.xl.dataobj;

import com.oracle.iam.platform.utils.dbschema.RecompilePackages;
import com.selmedor.xl.orb.dataobj._tcSDLIntfOperations;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSDL extends com.selmedor.xl.dataobj.tcTableDataObj
		implements _tcSDLIntfOperations {
	private static com.selmedor.util.logging.Logger logger = com.selmedor.util.logging.Logger.getLogger("Xellerate.Server");

	public tcSDL() {
		isTableName = "sdl";
		isKeyName = "sdl_key";
	}

	protected tcSDL(final com.selmedor.xl.server.tcOrbServerObject poCreator) {
		super(poCreator);
		isTableName = "sdl";
		isKeyName = "sdl_key";
	}

	public tcSDL(final com.selmedor.xl.server.tcOrbServerObject poCreator,
			final String psSdlKey, final String psSdkKey,
			final byte[] poSdlRowver) {
		super(poCreator);
		isTableName = "sdl";
		isKeyName = "sdl_key";
		initialize(psSdlKey, psSdkKey, poSdlRowver);
	}

	/**
	 * Forwards to initialize under a separate name.
	 */
	public void SDL_initialize(final String psSdlKey, final String psSdkKey,
			final byte[] poSdlRowver) {
		initialize(psSdlKey, psSdkKey, poSdlRowver);
	}

	/**
	 * psSdkKey is not used; only the sdl key and row version reach the parent initialize.
	 */
	public void initialize(final String psSdlKey, final String psSdkKey,
			final byte[] poSdlRowver) {
		super.initialize(psSdlKey, poSdlRowver);
	}

	protected void eventPostInsert() {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
				"tcSDL/eventPostInsert"));
		try {
			// The copy is guarded by sdl_parent_version, reads from that version and writes
			// everything under sdl_current_version.
			if (!isNull("sdl_parent_version")
					|| getInt("sdl_parent_version") != 0) {
				// Rows whose sdc_default equals '1' are left out, so only columns not marked
				// default are copied.
				String msSdcQuery = "select sdc.sdc_key,sdc_name,sdc_variant_type,sdc_sql_length,"
						+ " sdc_label,sdc_field_type,sdc_order,sdc_default,sdc_note,sdc_default_value," +
								" sdc_profile_enabled,sdc_encrypted from sdc "
						+ " where sdk_key="
						+ getSqlText("sdk_key")
						+ " and sdc_default!='1'"
						+ " and sdc_version = "
						+ getSqlText("sdl_parent_version");
				final tcDataSet moSdcDS = new tcDataSet();
				moSdcDS.setQuery(getDataBase(), msSdcQuery);
				moSdcDS.executeQuery();
				for (int i = 0; i < moSdcDS.getRowCount(); i++) {
					moSdcDS.goToRow(i);
					// Each copied column is a new tcSDC with this object as creator, versioned at
					// the new current version; only non-null source fields are set, the rest stay
					// unset on the new row.
					tcSDC moSDC = new tcSDC(this, null, getString("sdk_key"),
							null);
					moSDC.setString("sdk_key", getString("sdk_key"));
					moSDC.setString("sdc_version",
							getString("sdl_current_version"));
					moSDC.setBypassPasswordFieldCheck(true);
					if (!moSdcDS.isNull("sdc_name"))
						moSDC.setString("sdc_name", moSdcDS
								.getString("sdc_name"));
					if (!moSdcDS.isNull("sdc_variant_type"))
						moSDC.setString("sdc_variant_type", moSdcDS
								.getString("sdc_variant_type"));
					if (!moSdcDS.isNull("sdc_sql_length"))
						moSDC.setString("sdc_sql_length", moSdcDS
								.getString("sdc_sql_length"));
					if (!moSdcDS.isNull("sdc_label"))
						moSDC.setString("sdc_label", moSdcDS
								.getString("sdc_label"));
					if (!moSdcDS.isNull("sdc_field_type"))
						moSDC.setString("sdc_field_type", moSdcDS
								.getString("sdc_field_type"));
					if (!moSdcDS.isNull("sdc_order"))
						moSDC
								.setString("sdc_order", moSdcDS
										.getString("sdc_order"));
					if (!moSdcDS.isNull("sdc_default"))
						moSDC.setString("sdc_default", moSdcDS
								.getString("sdc_default"));
					if (!moSdcDS.isNull("sdc_note"))
						moSDC.setString("sdc_note", moSdcDS
								.getString("sdc_note"));
					if (!moSdcDS.isNull("sdc_default_value"))
						moSDC.setString("sdc_default_value", moSdcDS
								.getString("sdc_default_value"));
					if (!moSdcDS.isNull("sdc_profile_enabled"))
						moSDC.setString("sdc_profile_enabled", moSdcDS
								.getString("sdc_profile_enabled"));
					if (!moSdcDS.isNull("sdc_encrypted"))
						moSDC.setString("sdc_encrypted", moSdcDS
								.getString("sdc_encrypted"));
					moSDC.save();
					// The source sdc_key picks which properties to copy, while the sdc_key read
					// from moSDC after save attaches them to the new column row rather than the
					// source one.
					final String msSdpQuery = "select sdp_property_name,sdp_property_value,sdp_note from sdp where sdc_key = "
							+ moSdcDS.getSqlText("sdc_key");
					final tcDataSet moSdpDS = new tcDataSet();
					moSdpDS.setQuery(getDataBase(), msSdpQuery);
					moSdpDS.executeQuery();
					for (int j = 0; j < moSdpDS.getRowCount(); j++) {
						moSdpDS.goToRow(j);
						tcSDP moSDP = new tcSDP(this, null, moSDC
								.getString("sdc_key"), null);
						moSDP.setString("sdc_key", moSDC.getString("sdc_key"));
						if (!moSdpDS.isNull("sdp_property_name"))
							moSDP.setString("sdp_property_name", moSdpDS
									.getString("sdp_property_name"));
						if (!moSdpDS.isNull("sdp_property_value"))
							moSDP.setString("sdp_property_value", moSdpDS
									.getString("sdp_property_value"));
						if (!moSdpDS.isNull("sdp_note"))
							moSDP.setString("sdp_note", moSdpDS
									.getString("sdp_note"));
						moSDP.save();
					}
				}
				// Reads every link where this form is the parent, joined to the child's sdk row
				// for its active version; the links are not filtered by version.
				final String msSdhQuery = "select sdh_parent_key,sdh_child_key,sdh_note,sdk_active_version"
						+ " from sdh sdh,sdk sdk"
						+ " where sdh_child_key=sdk_key and sdh_parent_key = "
						+ getSqlText("sdk_key");
				final tcDataSet moSdhDS = new tcDataSet();
				moSdhDS.setQuery(getDataBase(), msSdhQuery);
				moSdhDS.executeQuery();
				for (int i = 0; i < moSdhDS.getRowCount(); i++) {
					moSdhDS.goToRow(i);
					// This constructor sets ibBypassChecks, so only the circular-reference check
					// runs on these saves; the child version comes from the child form's active
					// version and the parent version from the new current version.
					tcSDH moSDH = new tcSDH(this,
							getSqlText("sdk_key"),
							moSdhDS.getString("sdh_child_key"),
							getString("sdl_current_version"),
							moSdhDS.getString("sdk_active_version"), null);
					moSDH.setString("sdh_child_version",
							moSdhDS.getString("sdk_active_version"));
					moSDH.setString("sdh_parent_version",
							getString("sdl_current_version"));
					if (!moSdhDS.isNull("sdh_parent_key"))
						moSDH.setString("sdh_parent_key", moSdhDS
								.getString("sdh_parent_key"));
					if (!moSdhDS.isNull("sdh_child_key"))
						moSDH.setString("sdh_child_key", moSdhDS
								.getString("sdh_child_key"));
					if (!moSdhDS.isNull("sdh_note"))
						moSDH.setString("sdh_note", moSdhDS
								.getString("sdh_note"));
					moSDH.save();
				}
			}
		} catch (Exception e) {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
					"tcSDL/eventPostInsert", e.getMessage()), e);
			handleError("DOBJ.GEN_ERROR", new String[] { "Error occurred in Event Post Insert of the SDL object, contact system administrator."
			}, new String[0], e);
		} finally {
			RecompilePackages.recompilePackages("SDL");
		} 
		super.eventPostInsert();
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
				"tcSDL/eventPostInsert"));
	}
}
