package oracle.iam.platform.entitymgr.provider.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.ProviderException;
import oracle.iam.platform.entitymgr.jaxb.RelationDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.RelationEntityType;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.relation.Listable;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipNavigateResult;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * The provider of the relations between entries of a directory server ("LDAPDataProvider"): the
 * first participant is a group, whose attribute (the participant's field, such as uniquemember)
 * holds the names of its members; the second is the member, whose field is its name ("dn"). It
 * lists, by unique id, the groups that hold an entry given by its unique id, found under the
 * control "Reconciliation Search Base" (else anywhere in the directory); the groups are searched
 * in the whole directory.
 */
public class LDAPRelationshipProvider implements Listable {

    /**
     * The participants are read by position: index 0 is the group, whose field holds member names,
     * and index 1 is the member. The relation type labels every error.
     */
    private final RelationDefinitionType definition;
    private final EntityManager entities;
    /** The ids of the groups found and not yet handed out. */
    private final List<String> pending = new ArrayList<String>();

    public LDAPRelationshipProvider(RelationDefinitionType definition, EntityManager entities) {
        this.definition = definition;
        this.entities = entities;
    }

    /**
     * The next count ids of the groups that hold the entry; the first call for an entry finds
     * them all.
     */
    public RelationshipNavigateResult list(String entityId, int count, HashMap<String, Object> controls) {
        // A new search runs only once every pending id has been handed out. Until then entityId is
        // not read and the call only pages out what is left.
        if (!hasNext()) {
            RelationEntityType group = definition.getParticipant().get(0);
            RelationEntityType member = definition.getParticipant().get(1);
            Set<String> names = new HashSet<String>();
            // Only the name is asked for, since that is the value a group's field holds for its
            // members.
            names.add(LDAPDataProvider.DN);
            HashMap<String, Object> base = new HashMap<String, Object>();
            // Of the caller's controls, only the search base is passed on, and only to the member
            // search.
            if (null != controls && null != controls.get(LDAPDataProvider.SEARCH_BASE)) {
                base.put(LDAPDataProvider.SEARCH_BASE, controls.get(LDAPDataProvider.SEARCH_BASE));
            }
            // An id that matches no entry adds nothing, so the call returns an empty page.
            for (DataProviderResult found : search(member, LDAPDataProvider.GUID, entityId, names, base)) {
                String dn = (String) ((DataProviderLookupResult) found).getResult().get(LDAPDataProvider.DN);
                Set<String> ids = new HashSet<String>();
                ids.add(LDAPDataProvider.GUID);
                // The groups are searched with no controls, so the whole directory is searched,
                // for an exact match of the member's name.
                for (DataProviderResult holder : search(group, group.getField(), dn, ids, new HashMap<String, Object>())) {
                    pending.add((String) ((DataProviderLookupResult) holder).getResult().get(LDAPDataProvider.GUID));
                }
            }
        }
        List<String> page = new ArrayList<String>();
        // A count of zero or less returns an empty page and leaves the pending ids as they are.
        while (!pending.isEmpty() && page.size() < count) {
            page.add(pending.remove(0));
        }
        return new RelationshipNavigateResult(page);
    }

    public boolean hasNext() {
        return !pending.isEmpty();
    }

    /**
     * A thrown exception and a FAILURE status both become a ProviderException, so callers only
     * ever iterate a successful result set.
     */
    private List<DataProviderResult> search(RelationEntityType participant, String field, String value, Set<String> retAttrs,
            HashMap<String, Object> controls) {
        DataProviderSearchResult found;
        try {
            found = new LDAPDataProvider(entities.getEntityMetadata(participant.getEntityType())).search(
                    new SearchCriteria(field, value, SearchCriteria.Operator.EQUAL), retAttrs, 1L, -1L, null, null, controls);
        } catch (Exception e) {
            throw new ProviderException(definition.getRelationType(), e);
        }
        if (DataProviderResult.Status.FAILURE == found.getStatus()) {
            throw new ProviderException(definition.getRelationType() + ": " + found.getError(), found.getException());
        }
        return found.getResultSet();
    }
}
