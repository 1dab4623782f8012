/*
 * Builds an EclipseLink project with one relational descriptor for OimPasswordPolicy and derives
 * its direct mappings by reflection over the class's @Column fields. register installs that
 * descriptor in a live session, together with the PWR_SEQ sequence the descriptor relies on, but
 * only when the session has no descriptor for the class yet.
 */
package oracle.iam.passwordmgmt.domain.repository;

import java.lang.reflect.Field;

import javax.persistence.Column;

import oracle.iam.passwordmgmt.vo.OimPasswordPolicy;

import org.eclipse.persistence.descriptors.RelationalDescriptor;
import org.eclipse.persistence.mappings.DirectToFieldMapping;
import org.eclipse.persistence.mappings.converters.ObjectTypeConverter;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.DatasourceLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;

/**
 * The mapping of the stored password policy (OimPasswordPolicy, table PWR) that
 * DBPasswordPolicyRepository reads and writes: each field to the column its @Column names, the
 * flags as '1' and '0', the key from PWR_SEQ. Policies are read fresh on every query.
 */
public class PasswordPolicyProject extends Project {

    private static final long serialVersionUID = 1L;

    public PasswordPolicyProject() {
        setName("PasswordPolicy");
        RelationalDescriptor d = new RelationalDescriptor();
        d.setJavaClass(OimPasswordPolicy.class);
        d.setTableName("PWR");
        d.setPrimaryKeyFieldName("PWR_KEY");
        d.setSequenceNumberFieldName("PWR_KEY");
        d.setSequenceNumberName("PWR_SEQ");
        d.useNoIdentityMap();
        // Existence checks answer yes without querying the table, so a policy is treated as
        // already stored unless it is written as new.
        d.getQueryManager().assumeExistenceForDoesExist();
        // getDeclaredFields sees only fields declared in OimPasswordPolicy itself, not inherited
        // ones, and a field without @Column stays unmapped.
        for (Field field : OimPasswordPolicy.class.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            DirectToFieldMapping mapping = (DirectToFieldMapping) d.addDirectMapping(field.getName(), column.name());
            // Only the wrapper Boolean type gets the '1'/'0' converter; a primitive boolean field
            // would be mapped without it.
            if (field.getType() == Boolean.class) {
                ObjectTypeConverter flag = new ObjectTypeConverter(mapping);
                flag.addConversionValue("1", Boolean.TRUE);
                flag.addConversionValue("0", Boolean.FALSE);
                mapping.setConverter(flag);
            }
        }
        addDescriptor(d);
    }

    /**
     * Adds the mapping to the program's session, once.
     */
    public static synchronized void register(Session session) {
        // The sequence goes on the login before the descriptor that names it is added. The casts
        // require a DatabaseSession whose login is a DatasourceLogin.
        if (null == session.getClassDescriptor(OimPasswordPolicy.class)) {
            ((DatasourceLogin) session.getDatasourceLogin()).addSequence(new NativeSequence("PWR_SEQ", 1, false));
            ((DatabaseSession) session).addDescriptors(new PasswordPolicyProject());
        }
    }
}
