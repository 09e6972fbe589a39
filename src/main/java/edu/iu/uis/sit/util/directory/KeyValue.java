package edu.iu.uis.sit.util.directory;

/**
 * A statement parameter: its index and its value.
 * 
 */
public class KeyValue {

    private int key;

    private String value;

    /**
     * @return the parameter index
     */
    public int getKey() {
        return key;
    }

    /**
     * @param key the parameter index
     */
    public void setKey(int key) {
        this.key = key;
    }

    /**
     * @return the parameter value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the parameter value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
