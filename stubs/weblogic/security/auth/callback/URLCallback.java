// Stand-in for the application server's URLCallback: a JAAS callback that carries the server URL.
package weblogic.security.auth.callback;

import javax.security.auth.callback.Callback;

public class URLCallback implements Callback {

    private String url;

    public void setURL(String url) {
        this.url = url;
    }
}
