package oracle.iam.platform.utils.entityresolver;

import java.util.List;
import java.util.Map;

/**
 * Resolves ids of one type of external entity into entities, and converts the id forms.
 */
public interface IExternalEntityResolver {

	public static enum Transform {
		ID_STRING_TO_LONG, ID_LONG_TO_STRING
	}

	public IExternalEntity getExternalEntity(String entityId);

	/**
	 * The entities of the given ids, by id.
	 */
	public Map<String, IExternalEntity> getExternalEntities(List<String> entityIds);

	public IExternalEntity.EntityType getExternalEntityType();

	/**
	 * The caller's target type fixes T and nothing here checks it, so assigning the result to the
	 * wrong type fails with ClassCastException at the call site.
	 */
	public <T> T transform(Transform transformType, IExternalEntity entity);

	/**
	 * The type of the entity that holds entities of this type; null when they have no parent.
	 */
	public IExternalEntity.EntityType getParentEntityType();

	public IExternalEntity getParentEntity(String childEntityId);
}
