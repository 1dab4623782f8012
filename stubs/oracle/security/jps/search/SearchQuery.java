// Stand-in for the security services' search query base: how a value is matched.
package oracle.security.jps.search;

public class SearchQuery {

    public enum MATCHER {
        EXACT
    }
}
