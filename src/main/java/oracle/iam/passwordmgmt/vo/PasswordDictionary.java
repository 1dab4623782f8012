/*
 * Value object pairing a dictionary location string with a delimiter character. It is filled
 * either by the two-argument constructor or by the no-argument constructor plus setters.
 */
package oracle.iam.passwordmgmt.vo;

public class PasswordDictionary {

    private String passwordDictionaryLocation;
    /**
     * Boxed, so it stays null after the no-argument constructor and getDelimiter can then return
     * null, while the constructor and setter only accept a primitive char.
     */
    private Character delimiter;

    public PasswordDictionary(String passwordDictionaryLocation, char delimiter){
        this.passwordDictionaryLocation = passwordDictionaryLocation;
        this.delimiter = delimiter;
    }

    public PasswordDictionary() {
    }

    /**
     * @return the dictionary location
     */
    public String getPasswordDictionaryLocation() {
        return this.passwordDictionaryLocation;
    }

    /**
     * @return the delimiter
     */
    public Character getDelimiter() {
        return this.delimiter;
    }

    /**
     * @param passwordDictionaryLocation the passwordDictionaryLocation to set
     */
    public void setPasswordDictionaryLocation(String passwordDictionaryLocation) {
        this.passwordDictionaryLocation = passwordDictionaryLocation;
    }

    /**
     * @param delimiter the delimiter to set
     */
    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }
}
