package oracle.iam.application.vo;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Parses each script text once and hands out the same compiled script for it afterwards.
 */
public class GroovyScriptCachingBuilder {

    private final ConcurrentHashMap<String, Script> scripts = new ConcurrentHashMap<String, Script>();

    private final GroovyShell shell = new GroovyShell();

    public Script getScript(String scriptText) {
        // Keyed by the exact text, so texts differing only in whitespace are parsed apart; a
        // failed parse throws and stores nothing.
        return scripts.computeIfAbsent(scriptText, text -> shell.parse(text));
    }
}
