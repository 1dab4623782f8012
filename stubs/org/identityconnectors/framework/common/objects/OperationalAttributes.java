// Stand-in overlay of ConnId's OperationalAttributes (copied, comments left out) that adds CURRENT_ATTRIBUTES, the attribute holding an object's values before a change.
/*
 * ====================
 * DO NOT ALTER OR REMOVE COPYRIGHT NOTICES OR THIS HEADER.
 *
 * Copyright 2008-2009 Sun Microsystems, Inc. All rights reserved.
 *
 * The contents of this file are subject to the terms of the Common Development
 * and Distribution License("CDDL") (the "License").  You may not use this file
 * except in compliance with the License.
 *
 * You can obtain a copy of the License at
 * http://opensource.org/licenses/cddl1.php
 * See the License for the specific language governing permissions and limitations
 * under the License.
 *
 * When distributing the Covered Code, include this CDDL Header Notice in each file
 * and include the License file at http://opensource.org/licenses/cddl1.php.
 * If applicable, add the following below this CDDL Header, with the fields
 * enclosed by brackets [] replaced by your own identifying information:
 * "Portions Copyrighted [year] [name of copyright owner]"
 * ====================
 * Portions Copyrighted 2018 Evolveum
 */
package org.identityconnectors.framework.common.objects;

import static org.identityconnectors.framework.common.objects.AttributeUtil.createSpecialName;

import java.util.Set;

import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.framework.spi.Connector;
import org.identityconnectors.framework.spi.operations.CreateOp;

public final class OperationalAttributes {

    private OperationalAttributes() {
    }

    public static final String ENABLE_NAME = createSpecialName("ENABLE");

    public static final String ENABLE_DATE_NAME = createSpecialName("ENABLE_DATE");

    public static final String DISABLE_DATE_NAME = createSpecialName("DISABLE_DATE");

    public static final String LOCK_OUT_NAME = createSpecialName("LOCK_OUT");

    public static final String PASSWORD_EXPIRATION_DATE_NAME =
            createSpecialName("PASSWORD_EXPIRATION_DATE");

    public static final String PASSWORD_EXPIRED_NAME = createSpecialName("PASSWORD_EXPIRED");

    public static final String PASSWORD_NAME = createSpecialName("PASSWORD");

    public static final String CURRENT_PASSWORD_NAME = createSpecialName("CURRENT_PASSWORD");
    
    public static final String FORCE_PASSWORD_CHANGE_NAME = createSpecialName("FORCE_PASSWORD_CHANGE");

    public static final String CURRENT_ATTRIBUTES = createSpecialName("CURRENT_ATTRIBUTES");

    public final static Set<String> OPERATIONAL_ATTRIBUTE_NAMES = CollectionUtil.newReadOnlySet(
            LOCK_OUT_NAME, ENABLE_NAME, ENABLE_DATE_NAME, DISABLE_DATE_NAME,
            PASSWORD_EXPIRATION_DATE_NAME, PASSWORD_NAME, CURRENT_PASSWORD_NAME,
            PASSWORD_EXPIRED_NAME, FORCE_PASSWORD_CHANGE_NAME, CURRENT_ATTRIBUTES);

    public static Set<String> getOperationalAttributeNames() {
        return CollectionUtil.newReadOnlySet(OPERATIONAL_ATTRIBUTE_NAMES);
    }

    public static boolean isOperationalAttribute(Attribute attr) {
        String name = (attr != null) ? attr.getName() : null;
        return OPERATIONAL_ATTRIBUTE_NAMES.contains(name);
    }
}
