/*
 * Base hooks for password generation whose defaults do nothing; subclasses override constrain,
 * seed or reorder only for the steps they shape.
 */
package oracle.iam.passwordmgmt.domain.rules;

import java.util.List;

import oracle.iam.passwordmgmt.domain.generator.PasswordSpace;

public abstract class PasswordGenerationRule {

    public void constrain(final PasswordSpace passwordSpace) {

    }

    public void seed(final PasswordSpace passwordSpace) {

    }

    public void reorder(final List<Character> passwordCharList) {

    }
}
