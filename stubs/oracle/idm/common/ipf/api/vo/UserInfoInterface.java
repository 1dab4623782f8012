// Stand-in for the identity platform's user-information type (only returned by a self-service interface).
package oracle.idm.common.ipf.api.vo;

public interface UserInfoInterface {
}
