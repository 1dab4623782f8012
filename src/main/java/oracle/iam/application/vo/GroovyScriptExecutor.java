/*
 * Runs Groovy script text against a map of variables, then copies the variable values back so the
 * script can change them. The two static bind methods fill that map from single-valued attributes
 * and child tables, turn names into script identifiers and record the name mapping. Compiled
 * scripts come from a shared caching builder and are locked per instance while they are bound and
 * run.
 */
package oracle.iam.application.vo;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroovyScriptExecutor {


	// Create a Map for script variables --->
	// --->put to Groovy Binding object ----->
	// Execute User Script -----> Get variables out.

	private static GroovyScriptCachingBuilder groovyScriptCachingBuilder = new GroovyScriptCachingBuilder();

	public static void bindSingleValuedAttrs(Map<String, Object> variables, Map<String, Object> singleValuedAttrs,
			Map<String, String> mappings) {

		String scriptVarName = null;

		for (Map.Entry<String, Object> entry : singleValuedAttrs.entrySet()) {
			String key = entry.getKey();

			// Trims, then turns each whitespace character into an underscore, e.g. " First Name "
			// becomes "First_Name". Keys that differ only in spacing collide, and the later one
			// wins.
			scriptVarName = key.trim().replaceAll("\\s", "_");
			// Here the mapping is original name to script name, while bindChildTableAttrs records
			// script name to original name.
			mappings.put(key, scriptVarName);
			variables.put(scriptVarName, entry.getValue());
		}

	}

	public static void bindChildTableAttrs(Map<String, Object> variables,
			HashMap<String, List<Map<String, Object>>> childTables, Map<String, String> mappings) {

		String scriptVarName = null;

		for (Map.Entry<String, List<Map<String, Object>>> entry : childTables.entrySet()) {

			String chFormName = entry.getKey();

			scriptVarName = chFormName.trim().replaceAll("\\s", "_");
			mappings.put(scriptVarName, chFormName);
			List<Map<String, Object>> chTableValues = entry.getValue();
			variables.put(scriptVarName, chTableValues);

		}

	}

	public Object runScript(Map<String, Object> variables, String scriptText) {

		Object value = null;
		Binding binding = new Binding(variables);
		Script script = groovyScriptCachingBuilder.getScript(scriptText);
		// A cached Script can be shared across threads; holding its lock keeps another thread from
		// swapping the binding during this run.
		synchronized (script) {
			script.setBinding(binding);
			value = script.run();
		}

		// Copies back only names already in the map and skips "context", so variables the script
		// newly creates are not returned.
		for (Map.Entry<String, Object> entry : variables.entrySet()) {
			if (!entry.getKey().equals("context")) {
				variables.put(entry.getKey(), binding.getProperty(entry.getKey()));
			}
		}

		return value;
	}

	public static void validateScript(String scriptText) throws Exception {
		
		GroovyShell shell = null;
		shell = new GroovyShell();

		// Parsing compiles the script without running it, so only syntax and compile errors throw
		// here.
		shell.parse(scriptText);
		shell = null;

	}
}
