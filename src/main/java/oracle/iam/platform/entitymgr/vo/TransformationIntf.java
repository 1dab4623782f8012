/*
 * Contract for converting a source object into another object, possibly throwing.
 */
package oracle.iam.platform.entitymgr.vo;

public interface TransformationIntf {

	public Object transform(Object sourceObject) throws Exception;
	
}
