// Stand-in overlay of ConnId's AttributeBuilder (copied, comments left out) that adds buildCurrentAttributes and accepts EmbeddedObject values.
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
 * Portions Copyrighted 2016 Evolveum
 */
package org.identityconnectors.framework.common.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.api.operations.CreateApiOp;
import org.identityconnectors.framework.api.operations.SearchApiOp;
import org.identityconnectors.framework.common.FrameworkUtil;

public final class AttributeBuilder {

    private final static String NAME_ERROR = "Name must not be blank!";

    String name;

    List<Object> value;
    
   AttributeValueCompleteness attributeValueCompleteness = AttributeValueCompleteness.COMPLETE;

    public static Attribute build(final String name) {
        AttributeBuilder bld = new AttributeBuilder();
        bld.setName(name);
        return bld.build();
    }

    public static Attribute build(final String name, final Object... args) {
        AttributeBuilder bld = new AttributeBuilder();
        bld.setName(name);
        bld.addValue(args);
        return bld.build();
    }

    public static Attribute build(final String name, final Collection<?> obj) {
        AttributeBuilder bld = new AttributeBuilder();
        bld.setName(name);
        bld.addValue(obj);
        return bld.build();
    }

    public String getName() {
        return name;
    }

    public AttributeBuilder setName(final String name) {
        if (StringUtil.isBlank(name)) {
            throw new IllegalArgumentException(NAME_ERROR);
        }
        this.name = name;
        return this;
    }

    public List<Object> getValue() {
        return value == null ? null : CollectionUtil.asReadOnlyList(value);
    }

    public AttributeBuilder addValue(final Object... objs) {
        if (objs != null) {
            addValuesInternal(Arrays.asList(objs));
        }
        return this;
    }

    public AttributeBuilder addValue(final Collection<?> obj) {
        addValuesInternal(obj);
        return this;
    }

    public Attribute build() {
        if (StringUtil.isBlank(name)) {
            throw new IllegalArgumentException(NAME_ERROR);
        }
        if (Uid.NAME.equals(name)) {
            return new Uid(getSingleStringValue());
        } else if (Name.NAME.equals(name)) {
            return new Name(getSingleStringValue());
        }
        return new Attribute(name, value, attributeValueCompleteness);
    }

    private void checkSingleValue() {
        if (value == null || value.size() != 1) {
            throw new IllegalArgumentException(
                    "Value of attribute '" + name + "' must be a single value, but it has "
                    + (value == null ? null : value.size()) + "values");
        }
    }

    private String getSingleStringValue() {
        checkSingleValue();
        if (!(value.get(0) instanceof String)) {
            throw new IllegalArgumentException("Value of attribute '" + name + "' must be an instance of String.");
        }
        return (String) value.get(0);
    }

    private void addValuesInternal(final Iterable<?> values) {
        if (values != null) {
            if (value == null) {
                value = new ArrayList<Object>();
            }
            for (Object v : values) {
                if (!(v instanceof EmbeddedObject)) {
                    FrameworkUtil.checkAttributeValue(name, v);
                }
                value.add(v);
            }
        }
    }

    public AttributeValueCompleteness getAttributeValueCompleteness() {
		return attributeValueCompleteness;
	}

	public void setAttributeValueCompleteness(AttributeValueCompleteness attributeValueCompleteness) {
		this.attributeValueCompleteness = attributeValueCompleteness;
	}

    public static Attribute buildPasswordExpirationDate(final Date dateTime) {
        return buildPasswordExpirationDate(dateTime.getTime());
    }

    public static Attribute buildPasswordExpirationDate(final long dateTime) {
        return build(OperationalAttributes.PASSWORD_EXPIRATION_DATE_NAME, dateTime);
    }

    public static Attribute buildPassword(final GuardedString password) {
        return build(OperationalAttributes.PASSWORD_NAME, password);
    }

    public static Attribute buildPassword(final char[] password) {
        return buildPassword(new GuardedString(password));
    }

    public static Attribute buildCurrentPassword(final GuardedString password) {
        return build(OperationalAttributes.CURRENT_PASSWORD_NAME, password);
    }

    public static Attribute buildCurrentPassword(final char[] password) {
        return buildCurrentPassword(new GuardedString(password));
    }

    public static Attribute buildEnabled(final boolean value) {
        return build(OperationalAttributes.ENABLE_NAME, value);
    }

    public static Attribute buildEnableDate(final Date date) {
        return buildEnableDate(date.getTime());
    }

    public static Attribute buildEnableDate(final long date) {
        return build(OperationalAttributes.ENABLE_DATE_NAME, date);
    }

    public static Attribute buildDisableDate(final Date date) {
        return buildDisableDate(date.getTime());
    }

    public static Attribute buildDisableDate(final long date) {
        return build(OperationalAttributes.DISABLE_DATE_NAME, date);
    }

    public static Attribute buildLockOut(final boolean lock) {
        return build(OperationalAttributes.LOCK_OUT_NAME, lock);
    }

    public static Attribute buildPasswordExpired(final boolean value) {
        return build(OperationalAttributes.PASSWORD_EXPIRED_NAME, value);
    }

    public static Attribute buildLastLoginDate(final Date date) {
        return buildLastLoginDate(date.getTime());
    }

    public static Attribute buildLastLoginDate(final long date) {
        return build(PredefinedAttributes.LAST_LOGIN_DATE_NAME, date);
    }

    public static Attribute buildLastPasswordChangeDate(final Date date) {
        return buildLastPasswordChangeDate(date.getTime());
    }

    public static Attribute buildLastPasswordChangeDate(final long date) {
        return build(PredefinedAttributes.LAST_PASSWORD_CHANGE_DATE_NAME, date);
    }

    public static Attribute buildPasswordChangeInterval(final long value) {
        return build(PredefinedAttributes.PASSWORD_CHANGE_INTERVAL_NAME, value);
    }

    public static Attribute buildCurrentAttributes(final ObjectClass objectClass, final Set<Attribute> attributes) {
        return build(OperationalAttributes.CURRENT_ATTRIBUTES,
                new EmbeddedObjectBuilder().setObjectClass(objectClass).addAttributes(attributes).build());
    }
}
