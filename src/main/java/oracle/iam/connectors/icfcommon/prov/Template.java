package oracle.iam.connectors.icfcommon.prov;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Map;

/**
 * Template interface for value extension 
 * 
 */
abstract class Template {
	private static Template instance;
	
	
	/**
	 * Lazily created singleton; the synchronized block keeps concurrent first calls from creating
	 * two instances.
	 */
	public static synchronized Template getInstance() {
		if (instance==null) {
			instance = new GroovyTemplate();
		}
		return instance;
	}
	
	/**
	 * Evaluates template
	 * 
	 * @param variables to be used
	 * @param template to be executed/evaluated
	 * @return result of template execution
	 */
	protected abstract Object evaluate(Map<String,Object> variables, String template);
	
	
	private static final class GroovyTemplate extends Template {
		@Override
		protected Object evaluate(Map<String, Object> variables, String template) {
			// Each call creates a fresh shell over the given variables, so no state is carried
			// between evaluations. Template text runs as Groovy code.
			Binding binding = new Binding(variables);
			GroovyShell shell = new GroovyShell(binding);
			return shell.evaluate(template); 
		}
	}
}
