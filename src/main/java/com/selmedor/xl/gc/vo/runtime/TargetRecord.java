package com.selmedor.xl.gc.vo.runtime;

import java.io.Serializable;

/**
 * One raw record as a transport provider read it from the target, such as a line of a file.
 */
public class TargetRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object content;

    /**
     * The content's type is left to the transport and format providers to agree on.
     */
    public TargetRecord(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
